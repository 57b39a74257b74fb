/*
 * Looks up downloads in the system DownloadManager by their source URI, giving either a status
 * code or a progress percentage, and reports the external storage path. A single shared instance
 * keeps the Context given on the first getInstance call, and both query methods reach the download
 * service through it. Each scans the returned cursor for the first row whose URI equals the given
 * string and closes the cursor before returning.
 */
package com.sytarel;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.text.NumberFormat;

public final class DownloadTracker
{
  private static DownloadTracker instance = null;
  private Context context;

  private DownloadTracker(Context paramContext)
  {
    this.context = paramContext;
  }

  /**
   * Creates the instance only on the first call, so any Context passed later is ignored and the
   * first caller's Context is the one used.
   */
  public static DownloadTracker getInstance(Context paramContext)
  {
    if (instance == null)
      instance = new DownloadTracker(paramContext);
    return instance;
  }

  public static String getSdCardPath()
  {
    // null when no external storage is mounted
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      return null;
    return Environment.getExternalStorageDirectory().toString();
  }

  /**
   * Returns the status column of the first matching row, or -1 when the cursor is null or no row's
   * URI equals url.
   */
  public final int getDownloadStatus(String url)
  {
    Cursor localCursor = ((DownloadManager)this.context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
    if (localCursor != null)
      while (localCursor.moveToNext())
        if (url.equals(localCursor.getString(localCursor.getColumnIndex(DownloadManager.COLUMN_URI))))
        {
          int status = localCursor.getInt(localCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
          localCursor.close();
          return status;
        }
    GameFolderHelper.closeQuietly(localCursor);
    return -1;
  }

  public final String getDownloadPercent(int status, String url)
  {
    DownloadManager localDownloadManager = (DownloadManager)this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    NumberFormat localNumberFormat = NumberFormat.getPercentInstance();
    localNumberFormat.setMinimumFractionDigits(0);
    DownloadManager.Query localQuery = new DownloadManager.Query();
    // Only the running and paused statuses narrow the query; any other value queries all
    // downloads.
    switch (status)
    {
    case DownloadManager.STATUS_RUNNING:
      localQuery.setFilterByStatus(DownloadManager.STATUS_RUNNING);
      break;
    case DownloadManager.STATUS_PAUSED:
      localQuery.setFilterByStatus(DownloadManager.STATUS_PAUSED);
      break;
    default:
      break;
    }
    Cursor localCursor = localDownloadManager.query(localQuery);
    if (localCursor != null)
      while (localCursor.moveToNext())
        if (url.equals(localCursor.getString(localCursor.getColumnIndex(DownloadManager.COLUMN_URI))))
        {
          // The fraction is formatted as a locale percentage with no fraction digits, so 512 of
          // 2048 bytes gives 0.25, shown as 25%.
          double bytesSoFar = localCursor.getInt(localCursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
          int totalSize = localCursor.getInt(localCursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
          localCursor.close();
          // Empty while the total size is not known yet.
          return totalSize > 0 ? localNumberFormat.format(bytesSoFar / totalSize) : "";
        }
    GameFolderHelper.closeQuietly(localCursor);
    return "";
  }
}
