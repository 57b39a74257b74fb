/*
 * Params gather in a form-encoded builder until send, which checks connectivity on the calling
 * thread and then runs the whole HTTP exchange on a new thread. That thread turns the outcome into
 * a Runnable that makes one callback and posts it to the main looper, so no callback ever runs on
 * the worker.
 */
package com.sytarel.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sytarel.GameFolderHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Posts its params to one action of the SDK's server in the background. The server's address is
 * the system property sytarel.server (such as http://host:port/), which the action follows. A 200
 * reply reaches onSuccess as its parsed JSON; any other reply reaches onError with its status and
 * the error_type and error_message of its JSON body. Callbacks run on the main thread.
 */
public final class ApiRequest {

	private final Context context;
	private final String method;
	private final String action;
	private final Uri.Builder params = new Uri.Builder();

	public ApiRequest(Context context, String method, String action) {
		this.context = context;
		this.method = method;
		this.action = action;
	}

	public void addParam(String key, Object value) {
		// Values go through String.valueOf, so a null value is sent as the text null, and a
		// repeated key is appended again rather than replaced.
		params.appendQueryParameter(key, String.valueOf(value));
	}

	public void send(final ApiCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Even this outcome is posted rather than called directly, so it too arrives on the main
		// thread after send returns.
		if (connectivity.getActiveNetworkInfo() == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onNetworkUnavailable();
				}
			});
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(call(callback));
			}
		}).start();
	}

	private Runnable call(final ApiCallback callback) {
		// Stays -1 if the exception comes before a response code, so onError then receives -1 with
		// the exception's class name as its type.
		int status = -1;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("sytarel.server") + action).openConnection();
			connection.setRequestMethod(method);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = connection.getOutputStream();
			os.write(String.valueOf(params.build().getEncodedQuery()).getBytes("UTF-8"));
			os.close();
			status = connection.getResponseCode();
			// For codes of 400 and above the body is on the error stream, because the input stream
			// throws for them.
			String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
			if (status == HttpURLConnection.HTTP_OK) {
				// nextValue accepts any JSON value, so the response may be an object, array,
				// string, number or boolean.
				final Object response = new JSONTokener(body).nextValue();
				return new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(response);
					}
				};
			}
			// Every non-200 body is parsed as a JSON object; a 204 with an empty body, for
			// example, throws here and reaches onError as 204 with JSONException.
			JSONObject error = new JSONObject(body);
			return error(callback, status, error.optString("error_type"), error.optString("error_message"));
		} catch (Exception e) {
			return error(callback, status, e.getClass().getSimpleName(), e.getMessage());
		}
	}

	private static Runnable error(final ApiCallback callback, final int status, final String errorType, final String errorMessage) {
		return new Runnable() {
			@Override
			public void run() {
				callback.onError(status, errorType, errorMessage);
			}
		};
	}

	private static String read(InputStream is) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			GameFolderHelper.copyStream(is, bytes, null, 4096);
		} finally {
			GameFolderHelper.closeQuietly(is);
		}
		return bytes.toString("UTF-8");
	}
}
