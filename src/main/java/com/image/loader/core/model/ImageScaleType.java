/*
 * The two scale modes the sample-size math tells apart: fitting the whole image inside the target,
 * or covering the target at the cost of cutting the image.
 */
package com.image.loader.core.model;

import android.widget.ImageView;

public enum ImageScaleType {
	FIT_INSIDE, CROP;

	// CENTER_CROP and CENTER may cut the image, so they take the crop size; the others fit it inside
	public static ImageScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
			case CENTER_CROP:
			case CENTER:
				return CROP;
			default:
				return FIT_INSIDE;
		}
	}
}
