package com.sytarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

final class TestSupport {

	/** Clears the SDK's process-wide singletons, which would keep an earlier test's context. */
	static void resetSingletons() throws Exception {
		for (Class<?> type : new Class<?>[] {DownloadTracker.class, NMAdManager.class, NMIconManager.class}) {
			Field field = type.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Robolectric's download cursor reads only the status as an int; this one reads the sizes too. */
	@Implements(DownloadManager.class)
	public static class DownloadProgressShadow extends ShadowDownloadManager {
		@Implementation
		@Override
		protected Cursor query(DownloadManager.Query query) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"uri", "status", "bytes_so_far", "total_size"});
			for (int id = 0; id < getRequestCount(); id++) {
				ShadowRequest request = shadowOf(getRequest(id));
				cursor.addRow(new Object[] {request.getUri().toString(), request.getStatus(), request.getBytesSoFar(), request.getTotalSize()});
			}
			return cursor;
		}
	}
}
