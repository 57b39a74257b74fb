/*
 * Computes decode sample sizes and display scales for images, bounded by a maximum size taken once
 * from the GL maximum texture size. computeImageSampleSize picks a subsampling factor for a target
 * size and scale type, then raises it until the result fits that bound. computeImageScale gives
 * the float factor for drawing, and defineTargetSize fills in unknown view dimensions.
 */
package com.a.a.util;

import android.opengl.GLES10;

import com.image.loader.core.model.ImageScaleType;
import com.image.loader.core.model.ImageSize;
import com.sytarel.util.ImageAware;

public final class ImageSizeUtils {

	private static ImageSize maxImageSize;

    static {
        final int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        int maxSize = 2048;
        // The bound is never below 2048 per side, whatever the GL query returns.
        int max = Math.max(maxTextureSize[0], maxSize);
        maxImageSize = new ImageSize(max, max);
    }

	public static int computeMinSampleSize(ImageSize srcSize) {
		int srcWidth = srcSize.getWidth();
		int srcHeight = srcSize.getHeight();
		int targetWidth = maxImageSize.getWidth();
		int targetHeight = maxImageSize.getHeight();

		// Ceiling division per axis, and the larger result wins: a 5000x3000 source against 2048
		// gives ceil(2.44)=3 and ceil(1.46)=2, so 3.
		int widthScale = (int) Math.ceil((float) srcWidth / targetWidth);
		int heightScale = (int) Math.ceil((float) srcHeight / targetHeight);

		return Math.max(widthScale, heightScale); // max
	}

	public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ImageScaleType viewScaleType, boolean powerOf2Scale) {
		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		int scale = 1;
		switch (viewScaleType) {
			case FIT_INSIDE:
				if (powerOf2Scale) {
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;
					// Doubles until both halves fit. For 4000x3000 into 500x500, the halves
					// 2000x1500 are still too big at scales 1 and 2; at 4 they become 500x375 and
					// fit.
					while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) { // ||
						scale *= 2;
					}
				} else {
					scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight); // max
				}
				break;
			case CROP:
				if (powerOf2Scale) {
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;
					// With && the loop stops as soon as either half fits, so cropping keeps the
					// image at least as large as the target on one side.
					while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) { // &&
						scale *= 2;
					}
				} else {
					scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight); // min
				}
				break;
		}

		if (scale < 1) {
			scale = 1;
		}

		// keep the result within the maximum texture size
		final int maxWidth = maxImageSize.getWidth();
		final int maxHeight = maxImageSize.getHeight();
		while (true) {
			// Checks the full source, not its halves, against the texture bound, and grows the
			// scale by doubling or by one until both sides fit.
			if ((srcWidth / scale) > maxWidth || (srcHeight / scale) > maxHeight) { // ||
				if (powerOf2Scale) {
					scale *= 2;
				} else {
					scale++;
				}
			} else {
				break;
			}
		}

		return scale;
	}

	/**
	 * The parameter shadows the static bound; a width or height of zero or less from the target is
	 * replaced by the given maximum.
	 */
	public static ImageSize defineTargetSize(ImageAware imageAware, ImageSize maxImageSize) {
		int width = imageAware.getWidth();
		if (width <= 0) width = maxImageSize.getWidth();

		int height = imageAware.getHeight();
		if (height <= 0) height = maxImageSize.getHeight();

		return new ImageSize(width, height);
	}

	public static float computeImageScale(ImageSize srcSize, ImageSize targetSize, ImageScaleType viewScaleType, boolean stretch) {

		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		final float widthScale = (float) srcWidth / targetWidth;
		final float heightScale = (float) srcHeight / targetHeight;

		final int destWidth;
		final int destHeight;
		// FIT_INSIDE fits the side with the larger ratio to the target, and CROP the side with the
		// smaller ratio. For 1000x500 into 200x200 with FIT_INSIDE, the scales 5 and 2.5 give
		// 200x100 and a result of 0.2.
		if ((viewScaleType == ImageScaleType.FIT_INSIDE && widthScale >= heightScale) || (viewScaleType == ImageScaleType.CROP && widthScale < heightScale)) {
			destWidth = targetWidth;
			destHeight = (int) (srcHeight / widthScale);
		} else {
			destWidth = (int) (srcWidth / heightScale);
			destHeight = targetHeight;
		}

		float scale = 1;
		if ((!stretch && destWidth < srcWidth && destHeight < srcHeight) || (stretch && destWidth != srcWidth && destHeight != srcHeight)) {
			scale = (float) destWidth / srcWidth; // only one 'scale' because width/heightScale-value were the same (except mistake of course)
		}
		return scale;
	}
}
