/*
 * Drives the game folder activity end to end under Robolectric against the server from
 * TestSupport: both game lists and their caching, the empty and error states, launching, detail
 * cards, web games, downloads and their progress. Most tests begin with open, which builds the
 * activity and waits until every cell shows its real icon. touch and tap fake taps through
 * dispatchTouchEvent, and detail fetches the card from the latest dialog. Stat events and server
 * events confirm what the activity reports.
 */
package com.sytarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solrovo.duang.R;
import com.sytarel.ui.GameCardView;
import com.sytarel.ui.GridItemView;
import com.sytarel.ui.ThemeColors;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import stubs.DeviceApps;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.DownloadProgressShadow.class)
public class GameFolderActivityTest extends TestSupport {

	/** Opens the folder as its shortcut does, and waits for the server's lists and their icons. */
	private GameFolderActivity open(boolean deviceApps) throws Exception {
		// The device app list comes from the JSON file only when asked; otherwise the test
		// installs its own apps beforehand.
		if (deviceApps) DeviceApps.install(app, new File("stubs/device-apps.json"));
		NMAdManager.getInstance(app).init("pub-1", false);
		final GameFolderActivity activity = Robolectric.buildActivity(GameFolderActivity.class).setup().get();
		// Drawables loaded from one resource share a ConstantState, so comparing states spots a
		// cell still showing the loading icon even though each cell holds its own Drawable.
		final Drawable.ConstantState loading = app.getResources().getDrawable(R.drawable.sytarel_ic_loading).getConstantState();
		waitFor(() -> {
			for (Object cell : activity.itemViews.values()) {
				// Index 1 of getCompoundDrawables is the top drawable, where a cell carries its
				// icon.
				if (((GridItemView) cell).getLabelView().getCompoundDrawables()[1].getConstantState() == loading) return false;
			}
			return !activity.itemViews.isEmpty();
		});
		return activity;
	}

	/**
	 * Reads the label text of each cell of one GridView page in child order.
	 */
	private static List<String> labels(Object page) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < ((GridView) page).getChildCount(); i++) {
			labels.add(((GridItemView) ((GridView) page).getChildAt(i)).getLabelView().getText().toString());
		}
		return labels;
	}

	/**
	 * One touch at point (1, 1) stamped now; callers pair DOWN and UP for a tap, or send DOWN
	 * alone where the view acts on it.
	 */
	private static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	/**
	 * itemViews is keyed by position in the recommended list: 0 is Rocket Pop and 5 is Web Puzzle
	 * in the tests below.
	 */
	private static void tap(GameFolderActivity activity, int item) {
		View cell = ((GridItemView) activity.itemViews.get(item)).getLabelView();
		touch(cell, MotionEvent.ACTION_DOWN);
		touch(cell, MotionEvent.ACTION_UP);
	}

	/**
	 * The latest dialog must be showing, and its content's first child is the game card.
	 */
	private static GameCardView detail() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return (GameCardView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void showsTheServersListsAndKeepsThemForNextTime() throws Exception {
		GameFolderActivity activity = open(true);
		assertEquals(View.VISIBLE, activity.listContainer.getVisibility());
		assertEquals(View.GONE, activity.emptyText.getVisibility());
		// Ten installed games split eight to a page: a full first page, then two.
		assertEquals(2, activity.installedPages.size());
		assertEquals(8, labels(activity.installedPages.get(0)).size());
		assertEquals(Arrays.asList("Chess Club", "Pixel Farm"), labels(activity.installedPages.get(1)));
		// Recommendations page four at a time, so six give pages of four and two.
		assertEquals(Arrays.asList("Rocket Pop", "Maze Mouse", "Fruit Slice", "Dragon Duel"), labels(activity.recommendedPages.get(0)));
		assertEquals(Arrays.asList("Snow Board", "Web Puzzle"), labels(activity.recommendedPages.get(1)));
		// Both lists are stored in full, not just the page on screen.
		assertEquals(10, new JSONArray(activity.gamesPrefs.getString("installed_games", null)).length());
		assertEquals(6, new JSONArray(activity.gamesPrefs.getString("recommended_games", null)).length());
		// Only the first recommended page's ids are reported as shown at this point.
		assertEquals("[\"g11\",\"g12\",\"g13\",\"g14\"]", statEvent("ad_show").get("ad_ids"));
		// A second activity shows the list right after setup, without waiting, from the lists the
		// first one kept.
		assertEquals(View.VISIBLE, Robolectric.buildActivity(GameFolderActivity.class).setup().get().listContainer.getVisibility());
	}

	@Test
	public void showsTheEmptyTextWhenNoInstalledAppIsAGame() throws Exception {
		// The only installed app is not a game, and open(false) skips the device list file, so no
		// installed page is built.
		installApps("[{\"label\": \"Notes\", \"package\": \"com.example.notes\", \"color\": \"#9E9E9E\"}]");
		GameFolderActivity activity = open(false);
		assertEquals(View.VISIBLE, activity.emptyText.getVisibility());
		assertEquals(0, activity.installedPages.size());
	}

	@Test
	public void saysSoOnAServerErrorOrWithoutNetwork() throws Exception {
		// Points the API at a path the server does not answer properly, so the request ends in
		// onError and an alert.
		System.setProperty("sytarel.server", server.getAddress() + "nowhere/");
		Robolectric.buildActivity(GameFolderActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("\u51fa\u9519\u4e86\uff01", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Without an active network ApiRequest posts onNetworkUnavailable instead of sending;
		// idling the main looper delivers it.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GameFolderActivity activity = Robolectric.buildActivity(GameFolderActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The loading view stays up, since the lists never arrive.
		assertEquals(View.VISIBLE, activity.loadingContainer.getVisibility());
		assertEquals("\u7f51\u7edc\u4e0d\u53ef\u7528", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void tappingAGameLaunchesIt() throws Exception {
		GameFolderActivity activity = open(true);
		// Cell 1 of the first installed page is Brick Breaker; tapping it launches that package
		// and logs an app_click with its name.
		View cell = ((GridItemView) ((GridView) activity.installedPages.get(0)).getChildAt(1)).getLabelView();
		touch(cell, MotionEvent.ACTION_DOWN);
		touch(cell, MotionEvent.ACTION_UP);
		assertEquals("com.example.brickbreaker", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertEquals("Brick Breaker", statEvent("app_click").get("name"));
		// With its launcher activity removed, the game in cell 0 has nothing to start, so the tap
		// starts no activity.
		shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.starjumper", "com.example.starjumper.MainActivity"));
		cell = ((GridItemView) ((GridView) activity.installedPages.get(0)).getChildAt(0)).getLabelView();
		touch(cell, MotionEvent.ACTION_DOWN);
		touch(cell, MotionEvent.ACTION_UP);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void nextBatchCyclesTheRecommendedPagesAndTheIndicatorFollowsTheGames() throws Exception {
		final GameFolderActivity activity = open(true);
		// DOWN alone is enough here: the button acts on touch down and moves the recommended pager
		// to page 1.
		touch(activity.nextBatchButton, MotionEvent.ACTION_DOWN);
		assertEquals(1, activity.recommendPager.getCurrentItem());
		// The show event for the second page's two games arrives asynchronously, hence the wait.
		waitFor(() -> server.getEvents().toString().contains("ad_ids=[\"g15\",\"w01\"]"));
		assertTrue(server.getEvents().toString().contains("ad_ids=[\"g15\",\"w01\"]"));
		touch(activity.nextBatchButton, MotionEvent.ACTION_DOWN);
		// A second press wraps back to page 0, as there are only two pages.
		assertEquals(0, activity.recommendPager.getCurrentItem());
		// Moving the game pager updates the indicator's private currentIndex, read through the
		// field helper.
		activity.gamePager.setCurrentItem(1);
		assertEquals(1, field(activity.pageIndicator, "currentIndex"));
	}

	@Test
	public void tappingARecommendedGameShowsItsDetailOrOpensItsWebPage() throws Exception {
		GameFolderActivity activity = open(true);
		tap(activity, 0);
		// Runs work the tap left on the main looper before detail() looks for the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Rocket Pop", detail().getTitleView().getText().toString());
		assertEquals("g11", statEvent("ad_click").get("ad_id"));
		// Item 5 is a web game: the tap opens its page, and the last broadcast asks the launcher
		// for a shortcut named after it.
		tap(activity, 5);
		assertEquals(Uri.parse("https://games.example.com/puzzle/"), shadowOf(app).getNextStartedActivity().getData());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());
		assertEquals("Web Puzzle", sent.get(sent.size() - 1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}

	@Test
	public void tappingAnInstalledOrDownloadedRecommendedGameLaunchesOrInstallsIt() throws Exception {
		GameFolderActivity activity = open(true);
		// Once Rocket Pop is installed, tapping it launches the app instead of showing its card.
		installApps("[{\"label\": \"Rocket Pop\", \"package\": \"com.example.rocketpop\", \"color\": \"#FF7043\"}]");
		tap(activity, 0);
		assertEquals("com.example.rocketpop", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		String url = server.getAddress() + "apk/g12.apk";
		DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// A finished download entry for g12's URL plus an empty file at the md5-named path is all
		// the tap needs to start the installer.
		shadowOf(shadowOf(downloadManager).getRequest(downloadManager.enqueue(new DownloadManager.Request(Uri.parse(url)))))
				.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		File apk = new File(DownloadTracker.getSdCardPath() + "/sytarel_download/apk/" + GameFolderHelper.md5Hex(url) + ".apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		tap(activity, 1);
		// The installer is started from the activity, so it is read from the activity's shadow
		// rather than the application's.
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void installButtonDownloadsTheApkUnderItsMd5Name() throws Exception {
		GameFolderActivity activity = open(true);
		tap(activity, 0);
		Button install = detail().getActionButton();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no network the click only shows a toast; the request count of 1 below proves it
		// enqueued nothing.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		install.performClick();
		assertEquals("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528!", ShadowToast.getTextOfLatestToast());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		install.performClick();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		String url = server.getAddress() + "apk/g11.apk";
		assertEquals(DownloadTracker.getSdCardPath() + "/sytarel_download/apk/" + GameFolderHelper.md5Hex(url) + ".apk",
				shadowOf(downloads.getRequest(0)).getDestination().getPath());
		// After enqueueing, the button shows the downloading text, takes the shadow colour and
		// stops being clickable.
		assertEquals("\u4e0b\u8f7d\u4e2d...", install.getText().toString());
		assertEquals(ThemeColors.shadowColor, ((ColorDrawable) install.getBackground()).getColor());
		assertFalse(install.isClickable());
		// The game id g11 is recorded under key "0" in the downloads preferences.
		assertEquals("g11", activity.downloadsPrefs.getString("0", null));
	}

	@Test
	public void aRunningDownloadShowsItsPercentOnTheItem() throws Exception {
		GameFolderActivity activity = open(true);
		DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// A download for g12's URL that was enqueued outside the app still shows on g12's cell,
		// item 1, because downloads are matched by URL.
		long id = downloadManager.enqueue(new DownloadManager.Request(Uri.parse(server.getAddress() + "apk/g12.apk")));
		ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(downloadManager).getRequest(id));
		download.setStatus(DownloadManager.STATUS_RUNNING);
		download.setBytesSoFar(512);
		download.setTotalSize(2048);
		// A second of main-looper time lets the activity refresh the cell; 512 of 2048 bytes shows
		// as 25%.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView status = ((GridItemView) activity.itemViews.get(1)).getStatusView();
		assertEquals("25%", status.getText().toString());
		assertEquals(View.VISIBLE, status.getVisibility());
		// Once the download succeeds, the next refresh hides the percent again.
		download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, status.getVisibility());
	}
}
