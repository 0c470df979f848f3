/*
 * Holds a result string and a barcode bitmap in static fields shared across the process.
 */
package com.zt.e2g.dev.utils;

import android.graphics.Bitmap;

/**
 * common save
 */
public class Comm {
	public static String result;

	public static Bitmap barcode;
}
