/*
 * Puts the two paths into the start.apps and start.catalog properties that GameFolderRun reads,
 * runs it through JUnitCore, prints each failure's trace to standard error, and exits with 1 on
 * failure and 0 on success.
 */
package com.solrovo.duang;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs GameFolderRun, the app's part and Android's, under Robolectric. Arguments: the
 * device's apps file and the stand-in server's catalog, by default those in stubs/.
 */
public final class GameFolderStart {

	public static void main(String[] args) {
		System.setProperty("start.apps", args.length > 0 ? args[0] : "stubs/device-apps.json");
		System.setProperty("start.catalog", args.length > 1 ? args[1] : "stubs/catalog.json");
		Result result = JUnitCore.runClasses(GameFolderRun.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric's main thread would keep the JVM alive
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
