/*
 * Accepts every API callback and does nothing with it; the StatReporter passed to the constructor
 * is not kept.
 */
package com.sytarel;

import com.sytarel.core.ApiCallback;

final class NoOpCallback
  implements ApiCallback
{
  NoOpCallback(StatReporter paramStatReporter)
  {
  }

  @Override
  public final void onNetworkUnavailable()
  {
  }

  @Override
  public final void onError(int statusCode, String errorType, String errorMessage)
  {
  }

  @Override
  public final void onSuccess(Object response)
  {
  }
}
