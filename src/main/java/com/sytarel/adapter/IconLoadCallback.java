/*
 * Receives the drawable loaded for one grid cell and sets it as the label's top compound drawable,
 * sized to the owning GridPageAdapter's icon width and height. The bounds are needed because
 * setCompoundDrawables draws with the bounds as given.
 */
package com.sytarel.adapter;

import android.graphics.drawable.Drawable;

import com.a.a.b.ViewHolder;
import com.sytarel.util.DrawableLoadListener;

final class IconLoadCallback
  implements DrawableLoadListener
{
  private GridPageAdapter adapter;
  private final ViewHolder holder;

  IconLoadCallback(GridPageAdapter paramGridPageAdapter, ViewHolder paramViewHolder)
  {
    this.adapter = paramGridPageAdapter;
    this.holder = paramViewHolder;
  }

  @Override
  public final void onDrawableLoaded(Drawable paramDrawable)
  {
    paramDrawable.setBounds(0, 0, this.adapter.iconWidth, this.adapter.iconHeight);
    this.holder.labelView.setCompoundDrawables(null, paramDrawable, null, null);
  }
}
