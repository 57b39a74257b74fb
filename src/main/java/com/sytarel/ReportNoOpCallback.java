/*
 * Serves as the callback for stat requests and ignores every outcome, so a failed report is
 * neither retried nor passed back to the caller.
 */
package com.sytarel;

import com.sytarel.core.ApiCallback;

final class ReportNoOpCallback
  implements ApiCallback
{
  ReportNoOpCallback(StatReporter paramStatReporter)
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
