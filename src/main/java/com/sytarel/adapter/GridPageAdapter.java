/*
 * Binds installed-package entries into grid cells, one adapter per page. Each adapter maps its
 * cell positions onto a slice of the shared package list. It builds cells as GridItemView
 * instances on first use and reuses them through a ViewHolder tag. It shows a loading drawable at
 * once and then lets AppIconLoader replace it through IconLoadCallback, which sizes the icon with
 * this adapter's iconWidth and iconHeight.
 */
package com.sytarel.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.a.a.b.ViewHolder;
import com.sytarel.GameFolderHelper;
import com.sytarel.util.AppIconLoader;
import com.sytarel.ui.GridItemView;
import com.sytarel.ui.LayoutMetrics;

import java.util.ArrayList;

/**
 * Shows one page of up to eight packages in a grid. Context, sizes and packages are static and
 * shared by all pages, so their setters must run before construction or binding.
 */
public final class GridPageAdapter extends BaseAdapter
{
  private static Context context;
  private static LayoutMetrics sizeConfig;
  private static ArrayList packages;
  private int pageIndex;
  private int itemsPerPage;
  private GridView gridView;
  int iconWidth;
  int iconHeight;

  /**
   * Reads the item size from the shared LayoutMetrics, so setSizeConfig must have been called
   * first or construction throws a NullPointerException.
   */
  public GridPageAdapter(int paramInt, GridView paramGridView)
  {
    this.pageIndex = paramInt;
    this.gridView = paramGridView;
    this.iconWidth = sizeConfig.getItemWidth();
    this.iconHeight = sizeConfig.getItemHeight();
    this.itemsPerPage = 8;
  }

  public static void setContext(Context paramContext)
  {
    context = paramContext;
  }

  public static void setSizeConfig(LayoutMetrics paramLayoutMetrics)
  {
    sizeConfig = paramLayoutMetrics;
  }

  public static void setPackages(ArrayList paramArrayList)
  {
    packages = paramArrayList;
  }

  /**
   * With 19 packages, 19 / 8 = 2, so pages 0 and 1 return 8 and page 2 returns 19 % 8 = 3. With 16
   * packages, page 2 would return 0.
   */
  @Override
  public final int getCount()
  {
    // full pages hold 8 items, the last page the remainder
    return this.pageIndex < packages.size() / this.itemsPerPage ? this.itemsPerPage : packages.size() % this.itemsPerPage;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return null;
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return 0L;
  }

  /**
   * New cells get their size, a padding of a tenth of the icon width and their holder tag once.
   * Recycled cells only have position, placeholder, icon and label rebound, since they may still
   * show another package.
   */
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder;
    if (paramView == null)
    {
      localViewHolder = new ViewHolder();
      GridItemView localGridItemView = new GridItemView(context);
      paramView = localGridItemView;
      localViewHolder.labelView = localGridItemView.getLabelView();
      localViewHolder.labelView.setGridView(this.gridView);
      localViewHolder.iconLoader = new AppIconLoader();
      ViewGroup.LayoutParams localLayoutParams = localViewHolder.labelView.getLayoutParams();
      localLayoutParams.width = sizeConfig.getDoubleWidth();
      localLayoutParams.height = sizeConfig.getBigWidth();
      localViewHolder.labelView.setLayoutParams(localLayoutParams);
      localViewHolder.labelView.setCompoundDrawablePadding(this.iconWidth / 10);
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    localViewHolder.labelView.setPosition(paramInt);
    // The loading placeholder replaces whatever icon a recycled cell still shows until the new
    // icon arrives.
    Drawable localDrawable = context.getResources().getDrawable(GameFolderHelper.getResourceId(context, "drawable", "sytarel_ic_loading"));
    localDrawable.setBounds(0, 0, this.iconWidth, this.iconHeight);
    localViewHolder.labelView.setCompoundDrawables(null, localDrawable, null, null);
    // Absolute index is page times itemsPerPage plus position, so item 3 on page 2 reads package 2*8+3
    // = 19.
    PackageInfo localPackageInfo = (PackageInfo)packages.get(this.pageIndex * this.itemsPerPage + paramInt);
    localViewHolder.iconLoader.loadIcon(context, localPackageInfo, 1, new IconLoadCallback(this, localViewHolder));
    localViewHolder.labelView.setText(localPackageInfo.applicationInfo.loadLabel(context.getPackageManager()));
    return paramView;
  }
}
