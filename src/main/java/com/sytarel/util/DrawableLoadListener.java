/*
 * Receives a drawable once a loader has it, such as AppIconLoader's icon.
 */
package com.sytarel.util;

import android.graphics.drawable.Drawable;

public interface DrawableLoadListener {

	void onDrawableLoaded(Drawable drawable);
}
