/*
 * Polled during stream copies with the bytes copied so far and the total.
 */
package com.sytarel.util;

public interface CopyProgressListener {

	/**
	 * @return whether the copy should go on
	 */
	boolean onProgress(int current, int total);
}
