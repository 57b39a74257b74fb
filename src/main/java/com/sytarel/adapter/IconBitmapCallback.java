package com.sytarel.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.a.a.b.ViewHolder;
import com.a.a.b.listener.SimpleBitmapDisplayer;

/**
 * On load, shows the bitmap as the label's top drawable at the adapter's icon size and hides the
 * holder's status view.
 */
final class IconBitmapCallback extends SimpleBitmapDisplayer
{
  private final ViewHolder holder;
  private JsonGridAdapter adapter;

  IconBitmapCallback(JsonGridAdapter paramJsonGridAdapter, ViewHolder paramViewHolder)
  {
    this.adapter = paramJsonGridAdapter;
    this.holder = paramViewHolder;
  }

  @Override
  public final void display(Bitmap paramBitmap)
  {
    Drawable localDrawable = new BitmapDrawable(JsonGridAdapter.context.getResources(), paramBitmap);
    localDrawable.setBounds(0, 0, this.adapter.iconWidth, this.adapter.iconHeight);
    this.holder.labelView.setCompoundDrawables(null, localDrawable, null, null);
    this.holder.statusView.setVisibility(View.GONE);
    localDrawable.setAlpha(255);
  }
}
