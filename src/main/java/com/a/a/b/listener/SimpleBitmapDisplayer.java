/*
 * Accepts a loaded bitmap for display and does nothing with it.
 */
package com.a.a.b.listener;

import android.graphics.Bitmap;

public class SimpleBitmapDisplayer {

	// no-op by default
	public void display(Bitmap loadedBitmap) {
	}

}
