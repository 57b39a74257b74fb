/*
 * Passes API callback results on to a GetOnlineParamListener: network-unavailable and error calls
 * go through unchanged, and a success hands over the response's string form.
 */
package com.sytarel;

import com.sytarel.nminterface.GetOnlineParamListener;
import com.sytarel.core.ApiCallback;

final class OnlineParamForwarder
  implements ApiCallback
{
  private final GetOnlineParamListener listener;

  OnlineParamForwarder(NMAdManager paramNMAdManager, GetOnlineParamListener paramGetOnlineParamListener)
  {
    this.listener = paramGetOnlineParamListener;
  }

  @Override
  public final void onNetworkUnavailable()
  {
    this.listener.onNetworkUnavailable();
  }

  @Override
  public final void onError(int statusCode, String errorType, String errorMessage)
  {
    this.listener.onError(statusCode, errorType, errorMessage);
  }

  @Override
  public final void onSuccess(Object response)
  {
    // A null response is dropped, so the listener gets no call at all in that case.
    if (response != null)
      this.listener.onGetOnlineParamSuccess(response.toString());
  }
}
