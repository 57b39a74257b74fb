/*
 * Runs a whole game-folder scenario in one Robolectric test with native graphics, so drawing the
 * window gives real pixels. The apps file and catalog paths arrive as system properties from
 * GameFolderStart, and the local server's address goes out through sytarel.server. The SDK calls
 * come first; the recorded INSTALL_SHORTCUT broadcast then supplies the intent that builds
 * GameFolderActivity. The test pumps the looper until the param, the folder's content and its
 * icons are in, prints what is shown, waits for stat events to stop arriving, and saves a
 * screenshot. The onlineParam buffer is shared between the listener and the waiting loop.
 */
package com.solrovo.duang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sytarel.GameFolderActivity;
import com.sytarel.NMAdManager;
import com.sytarel.NMIconManager;
import com.sytarel.nminterface.GetOnlineParamListener;
import com.sytarel.ui.GameListLayout;
import com.sytarel.ui.GridItemView;
import com.sytarel.ui.PageIndicatorView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.AdServerStandIn;
import stubs.DeviceApps;

/**
 * What a user's app and Android do, run by GameFolderStart: the app initialises the SDK, asks for an
 * online parameter and adds the home-screen shortcut; the shortcut opens the game folder, whose
 * content, shortcut, parameter and stat events are printed, and whose window is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameFolderRun {

	/**
	 * Writes straight to the process's standard output descriptor and flushes on every println.
	 */
	private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
	/**
	 * Stays empty until a listener callback fills it, so zero length means no reply yet.
	 */
	private final StringBuilder onlineParam = new StringBuilder();

	@Test
	public void run() throws Exception {
		// Robolectric's native graphics look up their JNI classes on the first file decode, which has to be on
		// this thread: the image loader's threads would use its JNIEnv. Any file does, this one is no image.
		BitmapFactory.decodeFile(System.getProperty("start.apps"));
		AdServerStandIn server = new AdServerStandIn(new File(System.getProperty("start.catalog")));
		System.setProperty("sytarel.server", server.getAddress());
		Application app = RuntimeEnvironment.getApplication();
		DeviceApps.install(app, new File(System.getProperty("start.apps")));

		// the app's part
		NMAdManager manager = NMAdManager.getInstance(app);
		manager.init("pub-start", false);
		manager.getOnlineParam("welcome_text", new GetOnlineParamListener() {
			public void onNetworkUnavailable() { onlineParam.append("no network"); }
			public void onError(int status, String type, String message) { onlineParam.append("error " + status + " " + type + ": " + message); }
			public void onGetOnlineParamSuccess(String value) { onlineParam.append(value); }
		});
		NMIconManager.getInstance(app).createGameFolderIcon();
		Intent shortcut = null;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			// The last shortcut broadcast wins. If there is none, shortcut stays null and building
			// the activity throws.
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) shortcut = sent;
		}

		// Android's part: the shortcut opens the folder, then the server's reply and the icons arrive
		Activity activity = Robolectric.buildActivity(GameFolderActivity.class,
				(Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).setup().get();
		GameListLayout folder = find(activity.getWindow().getDecorView(), GameListLayout.class).get(0);
		// showsLoadingIcon compares this by identity with each cell's top drawable state.
		Drawable.ConstantState loading = app.getResources().getDrawable(R.drawable.sytarel_ic_loading).getConstantState();
		// Up to 500 passes of 20 ms, about ten seconds. The loop ends once the param reply is in,
		// the loading view is gone, and the recommended pager has cells, none of which still shows
		// the loading icon. On timeout it prints whatever is there.
		for (int i = 0; i < 500 && (onlineParam.length() == 0 || folder.getLoadingContainer().getVisibility() != View.GONE
				|| showsLoadingIcon(folder.getRecommendPager(), loading)); i++) {
			pass(20);
		}

		out.println("Title: " + folder.getTitleView().getText());
		printPages("My games", folder.getGamePager());
		// PageIndicatorView's count is private, so it is read by reflection.
		Field count = PageIndicatorView.class.getDeclaredField("count");
		count.setAccessible(true);
		out.println("Page indicator: " + count.get(folder.getIndicator()) + " pages");
		printPages("Recommended", folder.getRecommendPager());
		out.println("Shortcut broadcast: " + shortcut.getAction() + " \"" + shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)
				+ "\" -> " + ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		out.println("Online param welcome_text: " + onlineParam);
		// Starting from -1 forces at least one 500 ms pass. Waiting stops when a pass brings no
		// new events: for example 3 events, then 3 again, stops.
		for (int seen = -1; seen != server.getEvents().size(); ) {
			seen = server.getEvents().size();
			pass(500);
		}
		out.println("Stat events received by the stand-in:");
		for (Map<String, String> event : server.getEvents()) {
			out.println("  " + event);
		}

		// printPages left each pager on its last page, so both return to the first one before
		// drawing.
		folder.getGamePager().setCurrentItem(0, false);
		folder.getRecommendPager().setCurrentItem(0, false);
		pass(100);
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target folder must already exist, or opening the file throws.
		File png = new File("target/game-folder.png");
		try (FileOutputStream file = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		out.println("Screenshot: " + png.getPath());
		server.stop();
	}

	private static void pass(long millis) throws InterruptedException {
		// Half the time is real sleep so background threads can deliver; the other half advances
		// the main looper's clock so the posts they made run.
		Thread.sleep(millis / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 2));
	}

	private static boolean showsLoadingIcon(ViewPager pager, Drawable.ConstantState loading) {
		List<GridItemView> cells = find(pager, GridItemView.class);
		for (GridItemView cell : cells) {
			// Index 1 is the top compound drawable.
			if (cell.getLabelView().getCompoundDrawables()[1].getConstantState() == loading) return true;
		}
		// A pager with no cells yet also counts as still loading.
		return cells.isEmpty();
	}

	// shows each page in turn and prints the labels of its cells
	private void printPages(String name, ViewPager pager) throws InterruptedException {
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			// Changing the page without animation, then a pass, lays the page out before its
			// labels are read.
			pager.setCurrentItem(page, false);
			pass(100);
			StringBuilder labels = new StringBuilder();
			for (GridView grid : find(pager, GridView.class)) {
				// ViewPager places pages side by side and scrolls to the shown one, so only the
				// grid whose left edge equals scrollX is on screen. With pages 480 wide, page 2
				// has scrollX 480 and the grid at left 480.
				if (grid.getLeft() != pager.getScrollX()) continue;
				for (GridItemView cell : find(grid, GridItemView.class)) {
					labels.append(labels.length() == 0 ? "" : ", ").append(cell.getLabelView().getText());
				}
			}
			out.println(name + ", page " + (page + 1) + ": " + labels);
		}
	}

	/**
	 * Depth-first and in child order. The search does not look inside a view that already matched.
	 */
	private static <T> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}
}
