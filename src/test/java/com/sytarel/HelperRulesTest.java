/*
 * Checks the helpers' rules in isolation under Robolectric: partial stream copies, game-list
 * parsing, resource lookup, grid paging, download lookup by URL and decode sample sizes. Each test
 * drives a static helper directly with small hand-built input and asserts exact results.
 */
package com.sytarel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.GridView;

import com.a.a.util.ImageSizeUtils;
import com.image.loader.core.model.ImageScaleType;
import com.image.loader.core.model.ImageSize;
import com.solrovo.duang.R;
import com.sytarel.adapter.GridPageAdapter;
import com.sytarel.adapter.JsonGridAdapter;
import com.sytarel.auth.Credential;
import com.sytarel.ui.LayoutMetrics;
import com.sytarel.util.CopyProgressListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest extends TestSupport {

	/**
	 * Copies 1000 zero bytes in 100-byte chunks while the listener approves only progress below
	 * stopAt.
	 */
	private static boolean copyStopping(final int stopAt, ByteArrayOutputStream out) throws Exception {
		return GameFolderHelper.copyStream(new ByteArrayInputStream(new byte[1000]), out, new CopyProgressListener() {
			@Override
			public boolean onProgress(int current, int total) {
				return current < stopAt;
			}
		}, 100);
	}

	@Test
	public void copyStreamStopsOnlyWhenTheListenerRefusesBeforeThreeQuarters() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Refused at 500, half the total, the copy stops with 500 bytes written and returns false.
		assertFalse(copyStopping(500, out));
		assertEquals(500, out.size());
		out = new ByteArrayOutputStream();
		// Refused at 800, past three quarters of 1000, the refusal is ignored and all 1000 bytes
		// arrive.
		assertTrue(copyStopping(800, out));
		assertEquals(1000, out.size());
	}

	@Test
	public void gameListsCompareAndParseByNameAndPackage() throws Exception {
		JSONArray a = new JSONArray("[{\"name\":\"A\",\"package_name\":\"p.a\"},{\"name\":\"B\",\"package_name\":\"p.b\"}]");
		// sameGameNames compares only names, in order and count: missing packages don't matter,
		// but C in place of B or a missing entry does.
		assertTrue(GameFolderHelper.sameGameNames(a, new JSONArray("[{\"name\":\"A\"},{\"name\":\"B\"}]")));
		assertFalse(GameFolderHelper.sameGameNames(a, new JSONArray("[{\"name\":\"A\"},{\"name\":\"C\"}]")));
		assertFalse(GameFolderHelper.sameGameNames(a, new JSONArray("[{\"name\":\"A\"}]")));

		// parseGameList maps name to key and package_name to secret; Credential equality compares
		// both, as the check on B shows.
		ArrayList<Credential> games = GameFolderHelper.parseGameList(a.toString());
		Credential b = new Credential();
		b.setKey("B");
		b.setSecret("p.b");
		assertEquals(2, games.size());
		assertEquals(b, games.get(1));
		// Null, not an empty list, comes back for an entry without package_name, for text that is
		// not JSON and for blank text.
		assertNull(GameFolderHelper.parseGameList("[{\"name\":\"A\"}]"));
		assertNull(GameFolderHelper.parseGameList("not json"));
		assertNull(GameFolderHelper.parseGameList(" "));
	}

	@Test
	public void resourceIdsAreLookedUpInTheAppsR() {
		assertEquals(R.drawable.sytarel_ic_loading, GameFolderHelper.getResourceId(app, "drawable", "sytarel_ic_loading"));
		// Zero means not found, both for an unknown name and for a known name under the wrong
		// type.
		assertEquals(0, GameFolderHelper.getResourceId(app, "drawable", "missing"));
		assertEquals(0, GameFolderHelper.getResourceId(app, "layout", "sytarel_ic_loading"));
	}

	@Test
	public void gridPagesAreFullButTheLast() throws Exception {
		LayoutMetrics metrics = LayoutMetrics.getInstance(app.getResources().getDisplayMetrics());
		ArrayList<PackageInfo> packages = new ArrayList<PackageInfo>();
		for (int i = 0; i < 10; i++) packages.add(new PackageInfo());
		// Both adapters read static config and data, so these setters run before any adapter is
		// constructed.
		GridPageAdapter.setSizeConfig(metrics);
		GridPageAdapter.setPackages(packages);
		// With these display metrics an installed page holds eight, so ten packages give 8 and
		// then 2.
		assertEquals(8, new GridPageAdapter(0, new GridView(app)).getCount());
		assertEquals(2, new GridPageAdapter(1, new GridView(app)).getCount());

		JsonGridAdapter.setSizeConfig(metrics);
		JsonGridAdapter.setContext(app);
		JsonGridAdapter.setItems(new JSONArray("[{},{},{},{},{},{}]"));
		// A recommended page holds four, so six items give 4 and then 2.
		assertEquals(4, new JsonGridAdapter(0, new GridView(app)).getCount());
		assertEquals(2, new JsonGridAdapter(1, new GridView(app)).getCount());
	}

	@Test
	@Config(shadows = TestSupport.DownloadProgressShadow.class)
	public void downloadTrackerReadsStatusAndPercentByUrl() {
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://h/a.apk")));
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
		request.setStatus(DownloadManager.STATUS_RUNNING);
		request.setBytesSoFar(512);
		request.setTotalSize(2048);
		DownloadTracker tracker = DownloadTracker.getInstance(app);
		// Status is found by URL; an unknown URL gives -1.
		assertEquals(DownloadManager.STATUS_RUNNING, tracker.getDownloadStatus("http://h/a.apk"));
		assertEquals(-1, tracker.getDownloadStatus("http://h/other.apk"));
		// 512 of 2048 bytes is 25%; an unknown URL gives empty text rather than a percent.
		assertEquals("25%", tracker.getDownloadPercent(DownloadManager.STATUS_RUNNING, "http://h/a.apk"));
		assertEquals("", tracker.getDownloadPercent(DownloadManager.STATUS_RUNNING, "http://h/other.apk"));
	}

	@Test
	public void sampleSizeHalvesUntilTheTargetFitsOrIsCovered() {
		// For 400x200 into 100x100 the ratios are 4 across and 2 down. Without the power-of-two
		// flag FIT_INSIDE takes the larger, 4, and CROP the smaller, 2; with the flag each result
		// is one halving lower, 2 and 1.
		ImageSize src = new ImageSize(400, 200);
		ImageSize target = new ImageSize(100, 100);
		assertArrayEquals(new int[] {2, 1, 4, 2}, new int[] {
				ImageSizeUtils.computeImageSampleSize(src, target, ImageScaleType.FIT_INSIDE, true),
				ImageSizeUtils.computeImageSampleSize(src, target, ImageScaleType.CROP, true),
				ImageSizeUtils.computeImageSampleSize(src, target, ImageScaleType.FIT_INSIDE, false),
				ImageSizeUtils.computeImageSampleSize(src, target, ImageScaleType.CROP, false)});
	}
}
