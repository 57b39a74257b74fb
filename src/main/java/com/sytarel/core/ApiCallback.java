/*
 * Each send ends in exactly one of these; onNetworkUnavailable means no request was made.
 */
package com.sytarel.core;

/**
 * Outcome of an ApiRequest, called on the main thread.
 */
public interface ApiCallback {

	void onNetworkUnavailable();

	void onError(int statusCode, String errorType, String errorMessage);

	void onSuccess(Object response);
}
