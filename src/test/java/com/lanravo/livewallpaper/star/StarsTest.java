/*
 * Creates StarWallpaperEngine as the system would: Stars.onCreateEngine, then onCreate, then
 * onSurfaceChanged at 320x470. It checks what the frames show. The engine loads its images on
 * threads of its own and its surface never becomes valid here. So frames are drawn by calling
 * drawFrame on a bitmap canvas under the holder's lock, and frameShowing retries until the
 * expected colours appear. SettingsTest and Start reuse the static helpers.
 */
package com.lanravo.livewallpaper.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * The wallpaper engine as Stars creates it and the system drives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarsTest {
	/**
	 * The surface size given to onSurfaceChanged and the size of every frame bitmap.
	 */
	static final int WIDTH = 320, HEIGHT = 470;

	private StarWallpaperEngine engine;

	@After
	public void destroy() throws InterruptedException {
		// Tests that call onDestroy themselves meet it again here, so the engine must accept a
		// second call.
		engine.onDestroy();
		// The engine's loaders and draw threads end within the test, before the next one sets up.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("Thread-"))
				thread.join(5000);
	}

	@Test
	public void drawsTheStoredSettings() throws Exception {
		// commit writes before the engine is created, so the engine reads Blue and Green from the
		// start; they show as bg3 and star2.
		settings().edit().putString("theme", "Blue").putString("color", "Green").commit();
		engine = start();
		frameShowing(engine, colour(R.drawable.bg3), colour(R.drawable.star2));

		// A background that already has the size of the screen's longer side, 64 px, is not scaled.
		ScreenSize.setScreenWidth(64);
		// Called directly so the background is rebuilt for the new width.
		engine.loadBackground();
		frameShowing(engine, colour(R.drawable.bg3));
	}

	@Test
	public void touchDownPushesTheStarsNearIt() throws Exception {
		engine = start();
		frameShowing(engine, colour(R.drawable.bg2));
		ParticleStar star = ((ParticleStar[]) field(engine, "particles"))[0];
		float motion = star.motion.x;

		// A move is expected to be ignored; only a down one pixel right of the star pushes it
		// left.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, star.position.x + 1, star.position.y, 0));
		assertEquals(motion, star.motion.x, 0);
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, star.position.x + 1, star.position.y, 0));
		assertTrue(star.motion.x < motion);
	}

	@Test
	public void parallaxFollowsTheHomeScreenOrTheStoredPosition() throws Exception {
		engine = start();
		// The background is a square of the longer side, 470, so 150 px are left to pan.
		engine.onOffsetsChanged(0.5f, 0, 0, 0, 0, 0);
		// field returns a boxed Float, so the expected value is a float literal for equals to
		// match.
		assertEquals(75f, field(engine, "scrollOffset"));

		// With parallax off, stored position 1 is expected to pin the pan at its full 150 px,
		// whatever offset follows.
		settings().edit().putBoolean("parallax", false).putString("parallax_pos", "1").commit();
		engine.onVisibilityChanged(true);
		engine.onOffsetsChanged(0.2f, 0, 0, 0, 0, 0);
		assertEquals(150f, field(engine, "scrollOffset"));
	}

	@Test
	public void visibilityRunsTheDrawThreadAndDestroyReleasesAll() throws Exception {
		engine = start();
		frameShowing(engine, colour(R.drawable.bg2));
		engine.onVisibilityChanged(true);
		DrawThread thread = (DrawThread) field(engine, "drawThread");
		assertTrue(thread.isAlive());
		engine.onVisibilityChanged(false);
		thread.join(5000);
		assertFalse(thread.isAlive());

		engine.onDestroy();
		// After onDestroy, a frame is expected to draw nothing, leaving the bitmap fully
		// transparent.
		assertTrue(frame(engine).sameAs(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)));
		settings().edit().putString("theme", "Pink").commit();
		// Pink would select bg4, so an unchanged backgroundRes shows the engine no longer follows
		// the settings.
		assertNotEquals(R.drawable.bg4, ThemeResources.backgroundRes);
	}

	@Test
	public void destroyWaitsForTheFrameBeingDrawn() throws Exception {
		engine = start();
		frameShowing(engine, colour(R.drawable.bg2));
		// drawing opens once the frame reaches its first bitmap; destroyed opens once onDestroy
		// has returned.
		CountDownLatch drawing = new CountDownLatch(1), destroyed = new CountDownLatch(1);
		Throwable[] failure = new Throwable[1];
		// The frame pauses at its background until onDestroy has returned, or for a second.
		Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				if (drawing.getCount() > 0) {
					drawing.countDown();
					try {
						// The timeout lets the frame go on if onDestroy waits for the holder's
						// lock, so the test cannot hang.
						destroyed.await(1, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				}
				super.drawBitmap(bitmap, src, dst, paint);
			}
		};
		Thread frame = new Thread(() -> {
			// Holds the lock as DrawThread does, so onDestroy runs while a frame holds it.
			synchronized (engine.getSurfaceHolder()) {
				try {
					engine.drawFrame(canvas);
				} catch (Throwable t) {
					// Kept for the main thread, since an exception on this thread would not fail
					// the test.
					failure[0] = t;
				}
			}
		});
		frame.start();
		// Destroys only once the frame is mid-draw.
		drawing.await();
		engine.onDestroy();
		destroyed.countDown();
		frame.join();
		// The frame must finish without throwing even though onDestroy ran during it.
		assertNull(failure[0]);
	}

	static SharedPreferences settings() {
		// Mode 0 is Context.MODE_PRIVATE; the file name matches the one Settings uses.
		return RuntimeEnvironment.getApplication().getSharedPreferences("starssettings", 0);
	}

	/**
	 * Creates the engine and shows it, as the system does.
	 */
	static StarWallpaperEngine start() {
		StarWallpaperEngine engine = (StarWallpaperEngine) Robolectric.setupService(Stars.class).onCreateEngine();
		// onCreate comes before onSurfaceChanged, the order the system uses.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, WIDTH, HEIGHT);
		return engine;
	}

	/**
	 * Draws a frame as DrawThread does, under the holder's lock.
	 */
	static Bitmap frame(StarWallpaperEngine engine) {
		Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		synchronized (engine.getSurfaceHolder()) {
			engine.drawFrame(new Canvas(frame));
		}
		return frame;
	}

	/**
	 * Draws frames until one shows every colour, give or take the engine's 16-bit colour: the
	 * engine loads its assets on a thread of its own.
	 */
	static Bitmap frameShowing(StarWallpaperEngine engine, int... colours) throws InterruptedException {
		// 100 tries 100 ms apart give the loaders about 10 seconds.
		for (int tries = 0; tries < 100; tries++) {
			Bitmap frame = frame(engine);
			int[] pixels = new int[WIDTH * HEIGHT];
			frame.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
			int found = 0;
			for (int colour : colours) {
				for (int pixel : pixels) {
					// RGB565 keeps 5 bits of red and blue and 6 of green, so a channel can be off
					// by up to 7. Hence the check is below 8.
					if (Math.abs(Color.red(pixel) - Color.red(colour)) < 8
							&& Math.abs(Color.green(pixel) - Color.green(colour)) < 8
							&& Math.abs(Color.blue(pixel) - Color.blue(colour)) < 8) {
						found++;
						// Each expected colour counts once, so found equals colours.length only
						// when all appear.
						break;
					}
				}
			}
			if (found == colours.length)
				return frame;
			Thread.sleep(100);
		}
		throw new AssertionError("no frame showed the colours");
	}

	static int colour(int drawable) {
		// The image's top-left pixel is taken as its colour.
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(0, 0);
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields declared on the engine's own class, not inherited
		// ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
