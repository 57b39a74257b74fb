/*
 * Serves a ViewPager from a static list of prebuilt page views, which setPageViews must supply
 * before the pager asks for a count. instantiateItem adds the view at a position and returns that
 * same view as the page key, which lets isViewFromObject match by identity. destroyItem removes
 * the view at that position.
 */
package com.sytarel.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class PageViewPagerAdapter extends PagerAdapter
{
  private static ArrayList pageViews;

  public static void setPageViews(ArrayList paramArrayList)
  {
    pageViews = paramArrayList;
  }

  @Override
  public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    ((ViewPager)paramViewGroup).removeView((View)pageViews.get(paramInt));
  }

  @Override
  public final int getCount()
  {
    return pageViews.size();
  }

  @Override
  public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    ((ViewPager)paramViewGroup).addView((View)pageViews.get(paramInt));
    return pageViews.get(paramInt);
  }

  @Override
  public final boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }
}
