/*
 * Static screen state shared across the app: an orientation flag, the longest screen side, and
 * screenRatio, which is that side divided by 800 (for example, 1600 gives 2.0). Sprite scales and
 * touch radii multiply by this ratio.
 */
package com.lanravo.livewallpaper.star;

import android.util.Log;

public class ScreenSize {
	public static Boolean landscape;
	public static int screenWidth = 1024;
	public static float screenRatio = 0;
	
	public static void setLandscape(Boolean landscape) {
		ScreenSize.landscape = landscape;
		Log.v("ScreenSizeRatio", "Landscape: " + ScreenSize.landscape);
	}
	
	public static void setScreenWidth(int width) {
		ScreenSize.screenRatio = (float) width / 800;
		ScreenSize.screenWidth = width;
	}
}
