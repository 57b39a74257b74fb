package com.sytarel;

import com.sytarel.nminterface.GetOnlineParamListener;
import com.sytarel.core.ApiCallback;

/**
 * Adapts request callbacks to a GetOnlineParamListener and passes errors and network loss through
 * unchanged.
 */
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
  public final void onError(int paramInt, String paramString1, String paramString2)
  {
    this.listener.onError(paramInt, paramString1, paramString2);
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // A null result is dropped silently, and any other result reaches the listener as its
    // toString() text.
    if (paramObject != null)
      this.listener.onGetOnlineParamSuccess(paramObject.toString());
  }
}
