/*
 * Maps the theme and star-color preference strings to drawable ids, held statically for the
 * engine's loaders; any unrecognized value falls back to a default. The ids stay 0 until the
 * setters run, so the setters must be called before loading.
 */
package com.lanravo.livewallpaper.star;

public class ThemeResources {
	public static int backgroundRes = 0;
	public static int starRes = 0;
	
	public static void setTheme(String value){
		if (value.equals("Purple"))
			backgroundRes = R.drawable.bg2;
		else if (value.equals("Blue"))
			backgroundRes = R.drawable.bg3;
		else if (value.equals("Pink"))
			backgroundRes = R.drawable.bg4;
		else //default theme
			backgroundRes = R.drawable.bg1;
	}
	
	public static void setStarColor(String value){
		if (value.equals("Green"))
			starRes = R.drawable.star2;
		else if (value.equals("Pink"))
			starRes = R.drawable.star3;
		else //default star color
			starRes = R.drawable.star1;
	}
}
