/*
 * Like ApiCallback, but a success delivers a single string value.
 */
package com.sytarel.nminterface;

public interface GetOnlineParamListener {

	void onNetworkUnavailable();

	void onError(int statusCode, String errorType, String errorMessage);

	void onGetOnlineParamSuccess(String value);
}
