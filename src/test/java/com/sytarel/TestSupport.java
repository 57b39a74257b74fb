/*
 * Base class for the SDK tests. Before each test it clears the SDK's singletons, takes
 * Robolectric's application and starts the local HTTP server on stubs/catalog.json; after each
 * test it stops that server. Helpers let tests poll for background results, look up stat events,
 * install fake apps and read private fields. DownloadProgressShadow replaces DownloadManager's
 * query for tests that register it.
 */
package com.sytarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import stubs.AdServerStandIn;
import stubs.DeviceApps;

/** Starts the stand-in server, which ApiRequest's setting points at, with a fresh SDK. */
abstract class TestSupport {

	Application app;
	AdServerStandIn server;

	@Before
	public void startStandIn() throws Exception {
		resetSdk();
		app = RuntimeEnvironment.getApplication();
		server = new AdServerStandIn(new File("stubs/catalog.json"));
		// The port is picked when the server starts, so its address is only known now; the SDK
		// reads it from this property.
		System.setProperty("sytarel.server", server.getAddress());
	}

	/** Clears the SDK's process-wide singletons, as a new process would: they would keep an earlier test's context. */
	static void resetSdk() throws Exception {
		// Each class must declare a static field named instance; otherwise getDeclaredField throws
		// and the test fails before it starts. Passing null as the owner works only because the
		// field is static.
		for (Class<?> type : new Class<?>[] {DownloadTracker.class, NMAdManager.class, NMIconManager.class}) {
			Field field = type.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@After
	public void stopStandIn() {
		server.stop();
	}

	/**
	 * DeviceApps reads its apps from a file, so the JSON goes to a temp file first.
	 */
	void installApps(String appsJson) throws Exception {
		File file = File.createTempFile("apps", ".json");
		java.nio.file.Files.write(file.toPath(), appsJson.getBytes("UTF-8"));
		DeviceApps.install(app, file);
	}

	/** Lets background replies and main-thread work run until done holds, for up to ten seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Each round sleeps 5 ms so other threads can run, then advances the paused main looper by
		// 5 ms so posted work runs. After 1000 rounds it returns silently, and the caller's
		// assertion reports the failure.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		}
	}

	/** The first stat event of that name that reaches the stand-in, or null. */
	Map<String, String> statEvent(final String name) throws InterruptedException {
		// If the event never arrives, both finds give null.
		waitFor(() -> find(name) != null);
		return find(name);
	}

	private Map<String, String> find(String name) {
		// Events are searched in arrival order, so the first match wins.
		for (Map<String, String> event : server.getEvents()) {
			if (name.equals(event.get("event"))) return event;
		}
		return null;
	}

	/**
	 * Only fields declared on the owner's own runtime class are found, not inherited ones.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Robolectric's download cursor reads only the status as an int; this one reads the sizes too. */
	@Implements(DownloadManager.class)
	public static class DownloadProgressShadow extends ShadowDownloadManager {
		@Implementation
		@Override
		protected Cursor query(DownloadManager.Query query) {
			// One row for every recorded request; the query's filter is ignored.
			MatrixCursor cursor = new MatrixCursor(new String[] {"uri", "status", "bytes_so_far", "total_size"});
			for (int id = 0; id < getRequestCount(); id++) {
				ShadowRequest request = shadowOf(getRequest(id));
				cursor.addRow(new Object[] {request.getUri().toString(), request.getStatus(), request.getBytesSoFar(), request.getTotalSize()});
			}
			return cursor;
		}
	}
}
