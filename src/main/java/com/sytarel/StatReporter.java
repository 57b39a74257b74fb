package com.sytarel;

import android.content.Context;

import com.sytarel.core.ApiRequest;
import com.sytarel.core.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Reports stat events to the "stat" endpoint. Every report is skipped in test mode or when no
 * publisher id is known.
 */
public final class StatReporter
{
  private static StatReporter instance = null;

  public static StatReporter getInstance()
  {
    if (instance == null)
      instance = new StatReporter();
    return instance;
  }

  /**
   * The event, ad_id and ad_ids params are added only when non-null, and the response is ignored.
   */
  private void sendStat(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    ApiRequest localApiRequest = new ApiRequest(paramContext, "POST", "stat");
    if (NMAdManager.getInstance(paramContext).isTestMode())
      return;
    String str = NMAdManager.getInstance(paramContext).getPublisherId();
    if (str == null)
    {
      // fall back to the stored publisher id; nothing is sent without one
      str = paramContext.getSharedPreferences("sytarel_developer", Context.MODE_PRIVATE).getString("publisher_id", null);
      if (str == null)
        return;
    }
    localApiRequest.addParam("type", paramString1);
    DeviceInfo.getInstance();
    localApiRequest.addParam("uuid", DeviceInfo.getUuid(paramContext));
    localApiRequest.addParam("publisher_id", String.valueOf(str));
    if (paramString2 != null)
      localApiRequest.addParam("event", paramString2);
    if (paramString3 != null)
      localApiRequest.addParam("ad_id", paramString3);
    if (paramString4 != null)
      localApiRequest.addParam("ad_ids", paramString4);
    localApiRequest.send(new ReportNoOpCallback(this));
  }

  public final void reportEvent(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    sendStat(paramContext, paramString1, paramString2, paramString3, null);
  }

  public final void reportEvents(Context paramContext, String paramString1, String paramString2, ArrayList paramArrayList)
  {
    // The list goes out as a single JSON array string under ad_ids, e.g. ["a","b"].
    sendStat(paramContext, paramString1, paramString2, null, new JSONArray(paramArrayList).toString());
  }
}
