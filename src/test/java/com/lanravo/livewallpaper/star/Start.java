/*
 * Draws the launcher screen and a wallpaper frame offscreen with Robolectric and saves each as a
 * PNG under target. The launcher is drawn from its decor view at the size Robolectric laid it out.
 * The wallpaper starts through StarsTest's helpers, waits until its background shows, and is drawn
 * 60 more times before it is hidden and destroyed.
 */
package com.lanravo.livewallpaper.star;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Starts the app in Robolectric, its host here: opens the launcher, runs the wallpaper and writes
 * a picture of each. Run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		View screen = Robolectric.buildActivity(AppLauncherInfo.class).setup().get().getWindow().getDecorView();
		// A decor view laid out to zero width or height would make createBitmap throw
		// IllegalArgumentException.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		write(shot, "target/launcher.png");

		StarWallpaperEngine engine = StarsTest.start();
		engine.onVisibilityChanged(true);
		// The engine's surface is never valid here, so frames are drawn as DrawThread would.
		Bitmap frame = StarsTest.frameShowing(engine, StarsTest.colour(ThemeResources.backgroundRes));
		for (int i = 0; i < 60; i++) {
			// Each call draws a new frame into a fresh bitmap, so only the last is kept.
			frame = StarsTest.frame(engine);
		}
		write(frame, "target/wallpaper.png");
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}

	private static void write(Bitmap picture, String file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so Android ignores the quality of 100.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
