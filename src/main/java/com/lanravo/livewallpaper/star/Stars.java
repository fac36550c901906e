/*
 * Gives each wallpaper instance a new StarWallpaperEngine bound to this service.
 */
package com.lanravo.livewallpaper.star;

import android.service.wallpaper.WallpaperService;

/**
 * The wallpaper service: the system asks it for the engine that draws the wallpaper.
 */
public class Stars extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new StarWallpaperEngine(this);
	}
}
