/*
 * Sends usage statistics as POST requests to the "stat" endpoint through ApiRequest, using a
 * lazily created shared instance. Both public methods go through one private sender, which sends
 * nothing in test mode or when no publisher id can be found. Otherwise it attaches type, device
 * uuid, publisher id and whichever optional event and ad fields are non-null. Responses are
 * discarded.
 */
package com.sytarel;

import android.content.Context;

import com.sytarel.core.ApiRequest;
import com.sytarel.core.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONArray;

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
   * The request object is built before the test-mode check, but in test mode it is never sent.
   */
  private void sendStat(Context paramContext, String type, String event, String adId, String adIds)
  {
    ApiRequest localApiRequest = new ApiRequest(paramContext, "POST", "stat");
    if (NMAdManager.getInstance(paramContext).isTestMode())
      return;
    String publisherId = NMAdManager.getInstance(paramContext).getPublisherId();
    if (publisherId == null)
    {
      // fall back to the stored publisher id; nothing is sent without one
      publisherId = paramContext.getSharedPreferences("sytarel_developer", Context.MODE_PRIVATE).getString("publisher_id", null);
      if (publisherId == null)
        return;
    }
    localApiRequest.addParam("type", type);
    localApiRequest.addParam("uuid", DeviceInfo.getUuid(paramContext));
    localApiRequest.addParam("publisher_id", publisherId);
    if (event != null)
      localApiRequest.addParam("event", event);
    if (adId != null)
      localApiRequest.addParam("ad_id", adId);
    if (adIds != null)
      localApiRequest.addParam("ad_ids", adIds);
    localApiRequest.send(new ReportNoOpCallback(this));
  }

  public final void reportEvent(Context paramContext, String type, String event, String adId)
  {
    sendStat(paramContext, type, event, adId, null);
  }

  public final void reportEvents(Context paramContext, String type, String event, ArrayList adIds)
  {
    // The list goes out as one JSON array string, for example ["a1","a2"], in the ad_ids field
    // instead of ad_id.
    sendStat(paramContext, type, event, null, new JSONArray(adIds).toString());
  }
}
