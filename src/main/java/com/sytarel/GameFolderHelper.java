/*
 * Takes the game folder's server reply and turns it into the activity's two paged grids: installed
 * games at eight per page and recommended games at four per page. onSuccess compares the new lists
 * with those the activity already holds, grows or trims the page lists, refreshes the shared
 * static adapters, saves the JSON into gamesPrefs, and reports the ads on the first recommended
 * page. The other callbacks show dialogs and manage the loading view. The static helpers cover
 * reflective resource lookup, cache directories, hex digests, stream copying and parsing the saved
 * game list.
 */
package com.sytarel;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.a.a.util.Logger;
import com.sytarel.adapter.GridPageAdapter;
import com.sytarel.adapter.JsonGridAdapter;
import com.sytarel.adapter.PageViewPagerAdapter;
import com.sytarel.adapter.StaticPageViewAdapter;
import com.sytarel.auth.Credential;
import com.sytarel.core.ApiCallback;
import com.sytarel.core.InstalledAppsLoader;
import com.sytarel.util.CopyProgressListener;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFolderHelper implements ApiCallback {

	final GameFolderActivity activity;

	GameFolderHelper(GameFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNetworkUnavailable() {

		// The dialog appears only when at least one list has never been loaded, so a device with
		// both lists cached stays silent. The loading view is hidden only when both lists exist;
		// otherwise it stays behind the dialog.
		if (activity.savedGames == null || activity.recommendedGames == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("\u7f51\u7edc\u4e0d\u53ef\u7528");
			builder.setMessage("\u6570\u636e\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u786e\u4fdd\u60a8\u5df2\u7ecf\u8054\u7f51\uff01");
			final AlertDialog dialog = builder.create();
			dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "\u786e\u5b9a",
					new DismissDialogListener(this, dialog));
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.show();
		}
		if (activity.savedGames != null && activity.recommendedGames != null) {
			activity.loadingContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows errorType and errorMessage in a dialog with no buttons set. statusCode is not
	 * displayed.
	 */
	@Override
	public void onError(int statusCode, String errorType, String errorMessage) {
		new AlertDialog.Builder(activity)
				.setTitle("\u51fa\u9519\u4e86\uff01")
				.setMessage(
						"errorType:" + errorType + "\n errorMessage:"
								+ errorMessage).create().show();
	}

	@Override
	public void onSuccess(Object response) {
		// The cast comes before the null check. A null response casts without error and skips all
		// parsing, so only the view switch at the end runs.
		JSONObject jsonResponse = (JSONObject) response;
		ArrayList<Credential> installedGamesFromServer = new ArrayList<Credential>();
		if (response != null) {
			try {
				// Each server entry becomes a Credential with key = name and secret =
				// package_name, the same mapping parseGameList uses. A JSONException stops the
				// loop and keeps the entries read so far.
				activity.installedGamesJson = jsonResponse.getJSONArray("installed_games");
				if (activity.installedGamesJson.length() == 0) {
					activity.emptyText.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < activity.installedGamesJson.length(); i++) {
					Credential result = new Credential();
					result.setKey(activity.installedGamesJson.getJSONObject(i).getString("name"));
					result.setSecret(activity.installedGamesJson.getJSONObject(i).getString(
							"package_name"));
					installedGamesFromServer.add(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// ArrayList.equals compares element by element through Credential.equals. A null
			// savedGames never matches, so the first reply always builds the pages.
			if (!installedGamesFromServer.equals(activity.savedGames)) {
				activity.installedPackages = InstalledAppsLoader.getInstance(
						activity.getApplicationContext()).getInstalledPackages(
						installedGamesFromServer); // 服务器返回已安装应用的结果
				// setPackages is static, so every GridPageAdapter reads the same list. That is why
				// each grid below is notified, not only the new ones.
				GridPageAdapter.setPackages(activity.installedPackages);
				if (activity.savedGames != null) {
					int oldPagesCount = activity.installedPages.size();
					// Example: 17 packages need divideCeil(17, 8) = 3 pages. With 2 old pages, one
					// is created at index 2; with 4 old pages, the last one is removed.
					int newPagesCount = divideCeil(activity.installedPackages.size(), 8);
					if (oldPagesCount < newPagesCount) {
						for (int i = 0; i < newPagesCount - oldPagesCount; i++) {
							GridView gridView = activity
									.createGamePage(oldPagesCount + i);
							activity.installedPages.add(gridView);
						}
					} else {
						while (activity.installedPages.size() > newPagesCount) {
							activity.installedPages.remove(activity.installedPages.size() - 1);
						}
					}
					for (int i = 0; i < activity.installedPages.size(); i++) {
						((GridPageAdapter) ((GridView) activity.installedPages.get(i))
								.getAdapter()).notifyDataSetChanged();
					}
					// The pager adapter is told only when the page count changed. Same-count
					// updates are covered by the per-grid notifications above.
					if (oldPagesCount != newPagesCount) {
						PageViewPagerAdapter.setPageViews(activity.installedPages);
						activity.gamePager.getAdapter()
								.notifyDataSetChanged();
					}
				} else {
					// First build: the static adapter settings must be in place before
					// buildGamePages creates the grids that read them.
					GridPageAdapter.setSizeConfig(activity.layoutMetrics);
					GridPageAdapter.setContext(activity);
					activity.buildGamePages();
					PageViewPagerAdapter.setPageViews(activity.installedPages);

					activity.gamePager.setAdapter(new PageViewPagerAdapter());
				}
				if (activity.installedGamesJson != null) {
					// Saves the raw server array of name and package_name objects, which is the
					// form parseGameList accepts.
					activity.gamesPrefs.edit()
							.putString("installed_games", activity.installedGamesJson.toString())
							.commit();
				}
				// After any change to the installed list, the indicator is resized and moved back
				// to the first page.
				activity.pageIndicator.setCount(activity.installedPages.size());
				activity.pageIndicator.setCurrentIndex(0);
			}
			try {
				JSONArray newrecommendedGames = jsonResponse
						.getJSONArray("recommended_games");
				// The static adapter data is replaced before the checks below, so the grids see
				// the new array even when neither branch runs.
				JsonGridAdapter
						.setItems(newrecommendedGames);
				// First reply: set the shared adapter config, build the pages and attach a new
				// pager adapter.
				if (activity.recommendedGames == null) {
					JsonGridAdapter.setContext(activity);
					JsonGridAdapter
							.setSizeConfig(activity.layoutMetrics);
					activity.recommendedGames = newrecommendedGames;
					activity.buildRecommendPages();
					StaticPageViewAdapter.setPageViews(activity.recommendedPages);
					activity.recommendPager.setAdapter(new StaticPageViewAdapter());
					activity.gamesPrefs.edit()
							.putString("recommended_games",
									activity.recommendedGames.toString()).commit();
				} else if (activity.recommendedGames != null
						&& !sameGameNames(newrecommendedGames,
								activity.recommendedGames)) {
					// A change is detected only by comparing each entry's name in order. Changes
					// to other fields under the same names are neither applied to the pages nor
					// saved.
					activity.recommendedGames = newrecommendedGames;
					int oldPagesCount = activity.recommendedPages.size();
					// Example: 10 recommended games give divideCeil(10, 4) = 3 pages, holding 4, 4
					// and 2 entries.
					int newPagesCount = divideCeil(
							activity.recommendedGames.length(), 4);
					if (oldPagesCount < newPagesCount) {
						for (int i = 0; i < newPagesCount - oldPagesCount; i++) {
							GridView gridView = activity
									.createRecommendPage(oldPagesCount + i);
							activity.recommendedPages.add(gridView);
						}
					} else {
						while (activity.recommendedPages.size() > newPagesCount) {
							activity.recommendedPages.remove(activity.recommendedPages.size() - 1);
						}
					}
					for (int i = 0; i < activity.recommendedPages.size(); i++) {
						((JsonGridAdapter) ((GridView) activity.recommendedPages
								.get(i)).getAdapter())
								.notifyDataSetChanged();
					}
					if (oldPagesCount != newPagesCount) {
						StaticPageViewAdapter.setPageViews(activity.recommendedPages);
						activity.recommendPager.getAdapter()
								.notifyDataSetChanged();
					}
					activity.gamesPrefs.edit()
							.putString("recommended_games",
									activity.recommendedGames.toString()).commit();
				}
				// Reports the ids on the first recommended page, at most four; with 3 games, all
				// three are sent. An entry without an id is logged and skipped.
				ArrayList<String> showAdAppIds = new ArrayList<String>();
				int count = activity.recommendedGames.length() < 4 ? activity.recommendedGames
						.length() : 4;
				for (int i = 0; i < count; i++) {
					try {
						showAdAppIds.add(activity.recommendedGames
								.getJSONObject(i).getString("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				StatReporter.getInstance().reportEvents(
						activity.getApplicationContext(), "game_folder",
						"ad_show", showAdAppIds);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// These two lines run even for a null response, swapping the loading view for the list.
		activity.loadingContainer.setVisibility(View.GONE);
		activity.listContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Rounds the quotient up through float division: divideCeil(17, 8) is 2.125, rounded up to 3.
	 * A zero numerator gives 0.
	 */
	public static int divideCeil(int numerator, int denom) {
		return (int) Math.ceil(((float) numerator) / ((float) denom));
	}

	/**
	 * 获取资源文件的ID.
	 * 
	 * @param context
	 * @param resourceType
	 * @param resourceName
	 * @return
	 */
	public static int getResourceId(Context context, String resourceType,
			String resourceName) {
		// Finds the running package's generated R class by reflection. Nested classes are named
		// like R$drawable, so the part after '$' is matched against resourceType, and the static
		// field resourceName is read from the matching class. Every failure path returns 0.
		String resPackageName = context.getPackageName();
		Class<?>[] classes = null;
		try {
			classes = Class.forName(resPackageName + ".R").getClasses();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
		Class<?> desireClass = null;
		for (int i = 0; i < classes.length; i++) {
			// Example: a nested class named ...R$drawable splits into two parts, and part [1] is
			// drawable.
			if (classes[i].getName().split("\\$")[1].equals(resourceType)) {
				desireClass = classes[i];
				break;
			}
		}
		if (desireClass != null) {
			int resId = 0;
			try {
				// The field is static, so the object passed to getInt is not used as an instance.
				resId = desireClass.getField(resourceName).getInt(desireClass);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				resId = 0;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				resId = 0;
			} catch (NoSuchFieldException e) {
				resId = 0;
				e.printStackTrace();
			}
			return resId;
		} else {
			return 0;
		}
	}

	/** Returns <b>absolute</b> path to application external cache directory. Cache directory will be created if it doesn't exist. */
	private static File getExternalCacheDir(Context context) {
		// Builds <external storage>/Android/data/<package>/cache. On first creation it adds an
		// empty .nomedia file so media scanners skip the folder; failing to create that file is
		// only logged. Returns null when the directories cannot be made.
		File dataDir = new File(
				new File(Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				Logger.warn("Unable to create external cache directory");
				return null;
			}
			try {
				new File(appCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				Logger.info("Can't create \".nomedia\" file in application external cache directory");
			}
		}
		return appCacheDir;
	}

	/**
	 * 获取SD卡上的下载缓存目录.
	 * 
	 * @param context
	 * @param uniqueName
	 * @return
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		// This folder sits directly under the external storage root, not under the app's data
		// folder. The internal cache is used instead when storage is unmounted, the permission is
		// missing, or mkdirs fails.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& hasWriteStoragePermission(context)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					uniqueName);
		}
		if (cacheDir == null || (!cacheDir.exists() && !cacheDir.mkdirs())) {
			cacheDir = context.getCacheDir();
		}
		return cacheDir;
	}

	/**
	 * Returns application cache directory. Cache directory will be created on SD card
	 * <i>("/Android/data/[app_package_name]/cache")</i> (if card is mounted and app has appropriate permission) or
	 * on device's file system depending incoming parameters.
	 *
	 * @param context Application context
	 * @param preferExternal Whether prefer external location for cache
	 * @return Cache {@link File directory}.
	 */
	public static File getCacheDirectory(Context context, boolean preferExternal) {
		File appCacheDir = null;
		String externalStorageState;
		// A NullPointerException from getExternalStorageState is treated as storage not being
		// mounted.
		try {
			externalStorageState = Environment.getExternalStorageState();
		} catch (NullPointerException e) {
			externalStorageState = "";
		}
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)
				&& hasWriteStoragePermission(context)) {
			appCacheDir = getExternalCacheDir(context);
		}
		// The fallback order is: external app cache, then context.getCacheDir(), then a hard-coded
		// internal path. That last path is only logged and is not created.
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		if (appCacheDir == null) {
			String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
			Logger.warn("Can't define system cache directory! '%s' will be used.", cacheDirPath);
			appCacheDir = new File(cacheDirPath);
		}
		return appCacheDir;
	}

	/**
	 * sha1加密.
	 * 
	 * @param text
	 * @return
	 */
	public static String sha1Hex(String text) {
		String strDes = "";
		try {
			// Encodes the text with the platform default charset and writes each digest byte as
			// two lowercase hex digits, padding values below 16: byte 0x0a becomes "0a". Returns
			// an empty string if SHA-1 is unavailable.
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(text.getBytes());
			byte[] b = md.digest();

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				int integer = b[i] & 0xff;
				if (Integer.toHexString(integer).length() < 2) {
					sb.append(0);
				}
				sb.append(Integer.toHexString(integer));
			}
			strDes = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return strDes;
	}

	/**
	 * Accepts null and swallows any Exception thrown by close.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
			// ignore exception
		}
	}

	/**
	 * 启动已安装的App.
	 * 
	 * @param packageName 要启动app的packageName
	 * @param context
	 */
	public static void launchApp(String packageName, Context context) {
		// getLaunchIntentForPackage gives null when the package has no launcher entry or is not
		// installed. In that case nothing happens and no error reaches the caller.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launchIntent != null)
			context.startActivity(launchIntent);
	}

	/**
	 * 复制Stream .
	 * 
	 * @param is
	 * @param os
	 * @param progressListener
	 * @return
	 * @throws IOException
	 */
	public static boolean copyStream(InputStream is, OutputStream os, CopyProgressListener progressListener, int bufferSize) throws IOException {

		boolean result = false;
		int current = 0;
		// available() is only an estimate of the bytes readable without blocking. When it reports
		// 0 or less, 512000 is used as the progress total, so the percentage never divides by
		// zero.
		int total = is.available();
		if (total <= 0)
			total = 512 * 1000;
		byte[] bytes = new byte[bufferSize];
		int count;
		// Checked once before the first read, at current 0, so a listener can cancel before
		// anything is written.
		if (shouldAbort(progressListener, current, total))
			return result;

		// Example with a total of 1000: if the listener refuses at current 500 (50%), the copy
		// returns false without flushing. If it refuses at 800 (80%), the copy carries on to the
		// end. Neither stream is closed here.
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);
			current += count;
			if (shouldAbort(progressListener, current, total))
				return result;
		}
		os.flush();

		// True only after the whole input has been copied and flushed.
		return true;
	}

	// Stops the copy when the listener refuses to go on before 75% of the data is done.
	private static boolean shouldAbort(CopyProgressListener progressListener, int current, int total) {
		// A listener, when present, is asked at every step, even past 75%. A null listener never
		// aborts.
		return progressListener != null && !progressListener.onProgress(current, total) && (current * 100 / total) < 75;
	}

	/**
	 * 判断两个JSONArray的内容是否一致(对应位置元素的name属性是否一致).
	 * 
	 * @param array1
	 * @param array2
	 * @return
	 */
	public static boolean sameGameNames(JSONArray array1, JSONArray array2) {
		// Names are compared by position, so the same games in a new order count as different. An
		// element that throws JSONException is logged and treated as matching.
		if (array1.length() != array2.length()) {
			return false;
		} else {
			for (int i = 0; i < array1.length(); i++) {
				try {
					if (!((JSONObject) array1.get(i)).getString("name").equals(((JSONObject) array2
							.get(i)).getString("name"))) {
						return false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}

	/**
	 * Only the passes with i = 5 and i = 6 add to the result. Each appends one char computed from
	 * i and then i as a digit, so the result always has four characters.
	 */
	public static String makeSuffix() {
		String suffix = "";
		for (int i = 0; i < 7; i++) {
			if (i >= 5) {
				suffix += (char) ((char) (i - 3) + 'c');
				suffix += i;
			}
		}
		return suffix;
	}

	/**
	 * 将JSON转换成游戏名与包名对应的列表.
	 * 
	 * @param json JSON
	 * @return 包含游戏名与包名的封装类列表
	 */
	public static ArrayList<Credential> parseGameList(String json) {

		ArrayList<Credential> list = null;
		// Null or blank input gives null, and so does any JSONException. A partly bad array
		// therefore yields no list rather than a partial one, while "[]" gives an empty list. Each
		// entry maps name to key and package_name to secret.
		if (json != null && !json.trim().equals("")) {
			try {
				JSONArray array = new JSONArray(json);
				list = new ArrayList<Credential>();
				for (int index = 0; index < array.length(); index++) {

					Credential pstu = new Credential();
					JSONObject obj = array.getJSONObject(index);
					pstu.setKey(obj.getString("name"));
					pstu.setSecret(obj.getString("package_name"));
					list.add(pstu);
				}
			} catch (JSONException e) {
				list = null;
			}
		}

		return list;
	}

	/**
	 * 是否有写文件到SD卡的权限.
	 * 
	 * @param context
	 * @return
	 */
	private static boolean hasWriteStoragePermission(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}

	public static String md5Hex(String text) {
		String result = null;
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// OR-ing in 0x100 forces three hex digits, and substring(1, 3) keeps the last two:
				// 0x0a becomes 0x10a, then "10a", then "0a". Unlike sha1Hex, a missing algorithm
				// yields null.
				String s = Integer.toHexString(bytes[i] & 0xff | 0x100).substring(1, 3);
				sb.append(s);
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {}

		return result;
	}
}
