// A stand-in for the device's installed apps, not a device: puts the apps listed in a JSON file
// ([{"label", "package", "color"}]) into Robolectric's package manager, each with a launcher
// activity and a solid colour icon, and mounts the external storage.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public final class DeviceApps {

	public static void install(Context context, File appsFile) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
		JSONArray apps = new JSONArray(new String(Files.readAllBytes(appsFile.toPath()), StandardCharsets.UTF_8));
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			PackageInfo info = new PackageInfo();
			info.packageName = app.getString("package");
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			info.applicationInfo.nonLocalizedLabel = app.getString("label");
			packageManager.installPackage(info);
			ComponentName main = new ComponentName(info.packageName, info.packageName + ".MainActivity");
			packageManager.addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			packageManager.addIntentFilterForActivity(main, filter);
			packageManager.setApplicationIcon(info.packageName, new ColorDrawable(Color.parseColor(app.getString("color"))));
		}
	}
}
