/*
 * Shared ARGB colours, held in mutable static fields and read by the card and list views.
 */
package com.sytarel.ui;

import android.graphics.Color;

public final class ThemeColors {
	public static int white = Color.WHITE;
	public static int transparent = Color.TRANSPARENT;
	public static int textGray = 0xff555555;
	public static int buttonColor = 0xff42e51a;
	public static int cardBackground = 0xdf000000;
	public static int shadowColor = 0x78aaaaaa;
}
