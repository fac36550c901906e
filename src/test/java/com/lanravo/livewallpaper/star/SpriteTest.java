/*
 * Checks Sprite's frame cutting, timing and bounds through ParticleStar and BitmapStar, plus
 * ParticleStar's own falling, wrapping and touch rules. Time moves only through ShadowSystemClock,
 * so frame steps happen exactly when a test advances the clock. drawn reads the frame back as a
 * pixel colour.
 */
package com.lanravo.livewallpaper.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The sprite library, through the stars set up as the engine sets them up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteTest {

	@Test
	public void theFrameIsCutFromTheSheetAndAdvancesAfterTheDelay() {
		// A sheet like star1's, 8 frames a row, each frame i in a colour of its own.
		Bitmap sheet = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// Red i * 8 keeps all 32 cells distinct and below 256. Frame 9 is red 72 in the cell at
		// (64, 64).
		for (int i = 0; i < 32; i++) {
			paint.setColor(Color.rgb(i * 8, 0, 0));
			new Canvas(sheet).drawRect(i % 8 * 64, i / 8 * 64, i % 8 * 64 + 64, i / 8 * 64 + 64, paint);
		}
		ParticleStar star = new ParticleStar();
		star.setSpriteSheet(30, 512, 64, 64);
		star.setAnimated(true);
		star.setSize(64, 64);
		// An origin of (32, 32) at position (32, 32) puts the bounds at (0, 0, 64, 64), filling
		// drawn's 64x64 screen.
		star.setOrigin(32, 32);
		star.setFrameDelay(100);
		star.prepare();
		star.moveTo(32, 32);
		star.setFrame(9);

		// prepare just set frameTime, and 0 ms have passed, so frame 9 stays.
		star.update();
		assertEquals(Color.rgb(9 * 8, 0, 0), drawn(star, sheet));
		// Exactly 100 ms meets the >= test in update, so frame 10 follows.
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		star.update();
		assertEquals(Color.rgb(10 * 8, 0, 0), drawn(star, sheet));

		star.setFrame(29);
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		star.update();
		// Frame 29 is the last of 30, so the next is frame 0, red 0. Color.rgb is opaque, so this
		// black differs from the screen's untouched transparent pixels.
		assertEquals(Color.rgb(0, 0, 0), drawn(star, sheet));
	}

	private static int drawn(ParticleStar star, Bitmap sheet) {
		Bitmap screen = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		Rect bounds = star.getBounds();
		star.draw(new Canvas(screen), sheet, null, bounds.left, bounds.top, bounds.width(), bounds.height());
		// The centre pixel lies inside the frame whatever frame is shown.
		return screen.getPixel(32, 32);
	}

	@Test
	public void boundsFollowScaleAndOrigin() {
		BitmapStar star = new BitmapStar();
		star.setSize(6, 10);
		star.setScale(2);
		star.setOrigin(3, 5);
		star.setPosition(100, 100);
		// 100 - 3 * 2 = 94 and 100 - 5 * 2 = 90 for the corner, and 6 * 2 and 10 * 2 for the size.
		assertEquals(new Rect(94, 90, 106, 110), star.getBounds());
	}

	@Test
	public void aMovingStarFallsWithItsVerticalSpeedClamped() {
		ParticleStar star = new ParticleStar();
		star.setMoving(true);
		star.motion.set(1, 5);
		star.update();
		// Clamped to 1.2, then gravity 0.02 adds 0.002; sideways motion decays by 2%.
		assertEquals(1.202f, star.motion.y, 1e-6);
		// Position gains the updated motion, so from 0 it moves by the same 1.202.
		assertEquals(1.202f, star.position.y, 1e-6);
		assertEquals(0.98f, star.position.x, 1e-6);
	}

	@Test
	public void wrapAroundBouncesOffTheSidesAndRespawnsAbove() {
		ParticleStar star = new ParticleStar();
		star.setSize(64, 64);
		star.position.set(330, 100);
		star.motion.x = 1;
		star.wrapAround(320, 470);
		// 288 is the width 320 less half the star's 64.
		assertEquals(288, star.position.x, 0);
		assertEquals(-1.06f, star.motion.x, 1e-6);

		star.position.set(100, 470 + 64 + 31);
		star.wrapAround(320, 470);
		// 565 lies past the height plus the star's size, so the star is expected back above the
		// top at -30.
		assertEquals(-30, star.position.y, 0);
	}

	@Test
	public void aTouchPushesANearStarAway() {
		ScreenSize.setScreenWidth(800);
		ParticleStar star = new ParticleStar();
		star.position.set(100, 100);
		// 300 px from the touch leaves the star still, while 50 px away pushes it.
		assertFalse(star.onTouch(400, 100));
		assertEquals(0, star.motion.x, 0);

		assertTrue(star.onTouch(150, 100));
		// pushed left, away from the touch: ((100 + 200) - 150) * 0.02
		assertEquals(-3, star.motion.x, 1e-6);
	}
}
