/*
 * Tests of the SDK's public calls under Robolectric, each starting from the fresh SDK, application
 * and local HTTP server that TestSupport sets up before every test. A test drives NMAdManager,
 * NMIconManager, StatReporter or the image loader, then checks what reached the server, the
 * broadcasts recorded on the shadow application, or listener callbacks. Replies come back on other
 * threads, so each check first polls with waitFor or statEvent.
 */
package com.sytarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.a.a.b.listener.SimpleBitmapDisplayer;
import com.a.a.b.view.ImageViewAware;
import com.image.loader.core.ImageLoader;
import com.sytarel.core.DeviceInfo;
import com.sytarel.nminterface.GetOnlineParamListener;
import com.sytarel.util.ImageCacheFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest extends TestSupport {

	@Test
	public void initKeepsThePublisherIdAndTestMode() throws Exception {
		// Nothing has called init yet, so test mode is the default.
		assertTrue(NMAdManager.getInstance(app).isTestMode());
		// resetSdk only nulls the static instance field, so the values read below come from
		// whatever getInstance builds anew, not from this object.
		NMAdManager.getInstance(app).init("pub-1", false);
		resetSdk(); // a new process reads them back
		assertEquals("pub-1", NMAdManager.getInstance(app).getPublisherId());
		assertEquals(false, NMAdManager.getInstance(app).isTestMode());
	}

	@Test
	public void onlineParamReachesTheListener() throws Exception {
		// The listener adds one entry per call, so the list's size counts finished calls. Waiting
		// after each call also fixes their order in the list.
		final List<String> got = new ArrayList<String>();
		GetOnlineParamListener listener = new GetOnlineParamListener() {
			public void onNetworkUnavailable() { got.add("no network"); }
			public void onError(int status, String type, String message) { got.add(status + " " + type); }
			public void onGetOnlineParamSuccess(String value) { got.add(value); }
		};
		NMAdManager manager = NMAdManager.getInstance(app);
		manager.init("pub-1", true);
		manager.getOnlineParam("welcome_text", listener);
		waitFor(() -> got.size() == 1);
		// The catalog has no param of this name, so the server answers 404 with error_type
		// unknown_key, which onError turns into "404 unknown_key".
		manager.getOnlineParam("missing", listener);
		waitFor(() -> got.size() == 2);
		// With no active network the SDK should not reach the server at all, so the third call
		// ends in onNetworkUnavailable.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		manager.getOnlineParam("welcome_text", listener);
		waitFor(() -> got.size() == 3);
		assertEquals(Arrays.asList("Hello from the stand-in", "404 unknown_key", "no network"), got);
	}

	@Test
	public void shortcutIsBroadcastOnceAndOnlyWithAPublisherId() throws Exception {
		// Before init there is no publisher id, so this call must broadcast nothing.
		NMIconManager.getInstance(app).createGameFolderIcon();
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		NMAdManager.getInstance(app).init("pub-1", false);
		NMIconManager.getInstance(app).createGameFolderIcon();
		// The second call after init must not broadcast again, so exactly one intent is expected.
		NMIconManager.getInstance(app).createGameFolderIcon();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		// The shortcut's target intent is what the launcher would start, and it must open
		// GameFolderActivity.
		Intent target = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(GameFolderActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("pub-1", statEvent("icon_create").get("publisher_id"));
	}

	@Test
	public void statEventsReachTheServerOutsideTestMode() throws Exception {
		// In test mode this event must never reach the server; the size check at the end proves
		// it.
		NMAdManager.getInstance(app).init("pub-1", true);
		StatReporter.getInstance().reportEvent(app, "game_folder", "in_test_mode", "g01");
		// init is called again on the same instance to switch test mode off.
		NMAdManager.getInstance(app).init("pub-1", false);
		StatReporter.getInstance().reportEvent(app, "game_folder", "ad_click", "g01");
		Map<String, String> event = statEvent("ad_click");
		assertEquals("game_folder", event.get("type"));
		assertEquals("g01", event.get("ad_id"));
		assertEquals("pub-1", event.get("publisher_id"));
		assertEquals(DeviceInfo.getUuid(app), event.get("uuid"));
		// One event means ad_click arrived and in_test_mode did not.
		assertEquals(1, server.getEvents().size());
	}

	@Test
	public void imageLoaderShowsADownloadedIconAndThenTheCachedOne() throws Exception {
		ImageLoader loader = ImageCacheFactory.getImageLoader(app);
		final List<Bitmap> shown = new ArrayList<Bitmap>();
		SimpleBitmapDisplayer listener = new SimpleBitmapDisplayer() {
			@Override
			public void display(Bitmap bitmap) {
				shown.add(bitmap);
			}
		};
		// The first pass downloads the icon. Stopping the server after it means the second pass
		// can only succeed from the image cache.
		for (int i = 0; i < 2; i++) {
			ImageView view = new ImageView(app);
			loader.displayImage(server.getAddress() + "icons/g01.png", new ImageViewAware(view), ImageCacheFactory.getDisplayOptions(app), listener, null);
			waitFor(() -> view.getDrawable() != null);
			// The catalog's g01 icon must decode to a bitmap 64 pixels wide on both passes.
			assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
			server.stop(); // the second load reads the cache
		}
		// The displayer runs once per load, the cached one included.
		assertEquals(2, shown.size());
	}
}
