/*
 * Each displayImage call queues one task on a three-thread pool. The task finds or downloads the
 * file named after the URI's key, decodes it in two passes sized to the target, and posts the
 * bitmap to the main thread, first to the target and then to the listener. loadImage takes the
 * same path with a view-less target of a given size. A failed download or decode ends the task
 * after a log line, with no callback at all.
 */
package com.image.loader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.a.a.b.listener.SimpleBitmapDisplayer;
import com.a.a.b.view.NonViewAware;
import com.a.a.util.HashKeyGenerator;
import com.a.a.util.ImageSizeUtils;
import com.a.a.util.Logger;
import com.image.loader.core.model.ImageScaleType;
import com.image.loader.core.model.ImageSize;
import com.sytarel.GameFolderHelper;
import com.sytarel.util.CopyProgressListener;
import com.sytarel.util.ImageAware;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images in the background into a file cache and shows them, decoded at the size of their
 * target, on the main thread.
 */
public class ImageLoader {

	public static final String TAG = "ImageLoader";

	private static final int BUFFER_SIZE = 32 * 1024;

	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final HashKeyGenerator keyGenerator = new HashKeyGenerator();

	public void displayImage(final String uri, final ImageAware imageAware, final DisplayOptions options,
			final SimpleBitmapDisplayer listener, final CopyProgressListener progressListener) {
		// Created per call on the main looper, so the result reaches the UI thread whichever
		// thread called displayImage.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, imageAware, options, progressListener);
				if (bitmap == null) return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// setBitmap returns false for a collected view, yet the listener is still
						// called with the bitmap.
						imageAware.setBitmap(bitmap);
						if (listener != null) listener.display(bitmap);
					}
				});
			}
		});
	}

	public void loadImage(String uri, ImageSize targetSize, DisplayOptions options,
			SimpleBitmapDisplayer listener, CopyProgressListener progressListener) {
		displayImage(uri, new NonViewAware(uri, targetSize, ImageScaleType.CROP), options, listener, progressListener);
	}

	private Bitmap load(String uri, ImageAware imageAware, DisplayOptions options, CopyProgressListener progressListener) {
		// The same URI always maps to the same file, so once that file exists later calls skip the
		// network entirely.
		File file = new File(options.getCacheDir(), keyGenerator.generate(uri));
		try {
			if (!file.exists() && !download(uri, file, progressListener)) return null;
		} catch (IOException e) {
			Logger.logException(e);
			return null;
		}
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so the sample size is chosen before any pixels
		// are allocated.
		decodeOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), decodeOptions);
		ImageSize srcSize = new ImageSize(decodeOptions.outWidth, decodeOptions.outHeight);
		ImageSize targetSize = ImageSizeUtils.defineTargetSize(imageAware, srcSize);
		decodeOptions.inJustDecodeBounds = false;
		// With the power-of-two flag and CROP, a 400x200 file for a 100x100 target gets a sample
		// size of 1, as the helper tests assert, so it decodes at full size.
		decodeOptions.inSampleSize = ImageSizeUtils.computeImageSampleSize(srcSize, targetSize, imageAware.getScaleType(), true);
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), decodeOptions);
		if (bitmap == null) Logger.warn("Image can't be decoded [%s]", uri);
		return bitmap;
	}

	// copies into a file of this thread's own and renames it, so a half copy is never read
	private boolean download(String uri, File file, CopyProgressListener progressListener) throws IOException {
		// Naming the temporary file by thread id keeps two pool threads fetching the same URI from
		// writing into one file.
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId());
		InputStream is = new URL(uri).openStream();
		OutputStream os = new FileOutputStream(tmp);
		boolean copied;
		try {
			copied = GameFolderHelper.copyStream(is, os, progressListener, BUFFER_SIZE);
		} finally {
			GameFolderHelper.closeQuietly(is);
			GameFolderHelper.closeQuietly(os);
		}
		// A refused copy or a failed rename deletes the partial file and reports false, leaving no
		// cache entry behind.
		if (copied && tmp.renameTo(file)) return true;
		tmp.delete();
		return false;
	}
}
