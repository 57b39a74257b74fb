/*
 * Fills grid pages from a shared JSON array whose objects carry an "icon" URL and a "name" text,
 * four cells per page. Static setters supply the context, image loader, sizes and items that every
 * page adapter reads. The constructor already reads the sizes and context, so those must be set
 * first. getView builds or reuses a GridItemView cell and shows a loading drawable. It then asks
 * the image loader for the icon at the adapter's icon size, with IconBitmapCallback as receiver,
 * and records the cell view in a shared map keyed by absolute item index.
 */
package com.sytarel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.a.a.b.ViewHolder;
import com.image.loader.core.DisplayOptions;
import com.image.loader.core.ImageLoader;
import com.image.loader.core.model.ImageSize;
import com.sytarel.GameFolderHelper;
import com.sytarel.util.ImageCacheFactory;
import com.sytarel.ui.GridItemView;
import com.sytarel.ui.LayoutMetrics;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonGridAdapter extends BaseAdapter
{
  static Context context;
  private static LayoutMetrics sizeConfig;
  private static ImageLoader imageLoader;
  private static JSONArray jsonArray;
  private int pageIndex;
  private int itemsPerPage;
  private GridView gridView;
  private DisplayOptions displayOptions;
  private ImageSize targetSize;
  /**
   * Keyed by absolute item index. The first view stored for an index stays, because later binds
   * only add keys that are missing.
   */
  public static HashMap viewCache = new HashMap();
  int iconWidth;
  int iconHeight;

  public JsonGridAdapter(int paramInt, GridView paramGridView)
  {
    this.pageIndex = paramInt;
    this.iconHeight = sizeConfig.getItemHeight();
    this.iconWidth = sizeConfig.getItemWidth();
    this.itemsPerPage = 4;
    this.gridView = paramGridView;
    this.targetSize = new ImageSize(this.iconWidth, this.iconHeight);
    this.displayOptions = ImageCacheFactory.getDisplayOptions(context);
  }

  public static void setContext(Context paramContext)
  {
    context = paramContext;
  }

  public static void setImageLoader(ImageLoader paramImageLoader)
  {
    imageLoader = paramImageLoader;
  }

  public static void setSizeConfig(LayoutMetrics paramLayoutMetrics)
  {
    sizeConfig = paramLayoutMetrics;
  }

  public static void setItems(JSONArray paramJSONArray)
  {
    jsonArray = paramJSONArray;
  }

  /**
   * With 10 items, 10 / 4 = 2, so pages 0 and 1 show 4 cells and page 2 shows 10 % 4 = 2.
   */
  @Override
  public final int getCount()
  {
    // full pages hold itemsPerPage items, the last page the remainder
    return this.pageIndex < jsonArray.length() / this.itemsPerPage ? this.itemsPerPage : jsonArray.length() % this.itemsPerPage;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return null;
  }

  /**
   * The position within the page is used as id, so ids repeat across pages.
   */
  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    try
    {
      ViewHolder localViewHolder;
      if (paramView != null)
      {
        localViewHolder = (ViewHolder)paramView.getTag();
      }
      else
      {
        localViewHolder = new ViewHolder();
        GridItemView localGridItemView = new GridItemView(context);
        paramView = localGridItemView;
        localViewHolder.labelView = localGridItemView.getLabelView();
        localViewHolder.statusView = localGridItemView.getStatusView();
        localViewHolder.labelView.setGridView(this.gridView);
        ViewGroup.LayoutParams localLayoutParams = localViewHolder.labelView.getLayoutParams();
        localLayoutParams.width = sizeConfig.getDoubleWidth();
        localLayoutParams.height = sizeConfig.getBigWidth();
        localViewHolder.labelView.setLayoutParams(localLayoutParams);
        localViewHolder.labelView.setCompoundDrawablePadding(this.iconWidth / 10);
        paramView.setTag(localViewHolder);
      }
      localViewHolder.labelView.setPosition(paramInt);
      // The placeholder stays until IconBitmapCallback swaps in the loaded bitmap and hides the
      // status view.
      Drawable localDrawable = context.getResources().getDrawable(GameFolderHelper.getResourceId(context, "drawable", "sytarel_ic_loading"));
      localDrawable.setBounds(0, 0, this.iconWidth, this.iconHeight);
      localViewHolder.labelView.setCompoundDrawables(null, localDrawable, null, null);
      // The absolute index is pageIndex times 4 plus the position, so position 1 on page 2 reads
      // item 9. A missing "icon" or "name" key throws JSONException.
      JSONObject localJSONObject = jsonArray.getJSONObject(this.pageIndex * this.itemsPerPage + paramInt);
      imageLoader.loadImage(localJSONObject.getString("icon"), this.targetSize, this.displayOptions, new IconBitmapCallback(this, localViewHolder), null);
      localViewHolder.labelView.setText(localJSONObject.getString("name"));
      if (!viewCache.containsKey(Integer.valueOf(this.pageIndex * this.itemsPerPage + paramInt)))
        viewCache.put(Integer.valueOf(this.pageIndex * this.itemsPerPage + paramInt), paramView);
      return paramView;
    }
    catch (JSONException localJSONException)
    {
      // On a JSON error the cell is returned in whatever state binding reached, instead of failing
      // the adapter.
      localJSONException.printStackTrace();
      return paramView;
    }
  }

  @Override
  public final boolean isEnabled(int paramInt)
  {
    return super.isEnabled(paramInt);
  }
}
