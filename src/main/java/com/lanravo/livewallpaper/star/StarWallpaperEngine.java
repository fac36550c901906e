/*
 * Live wallpaper engine that draws a themed background, falling particle stars and twinkling
 * bitmap stars on a separate DrawThread. A preference change stops drawing, rereads every setting
 * and starts an EngineStartTask that rebuilds the assets in the background. Visibility changes
 * start and stop both the draw thread and the accelerometer listener. Drawing, asset loading and
 * bitmap release all synchronize on the surface holder, so a frame does not run during a load or a
 * release. Touch-downs push nearby particles away, and home-screen offsets pan the background and
 * bitmap stars through srcRect and scrollOffset.
 */
package com.lanravo.livewallpaper.star;

import java.util.List;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

class StarWallpaperEngine extends WallpaperService.Engine 
		implements OnSharedPreferenceChangeListener, SensorEventListener {
	
	private Boolean visible = false;
	
	private float speed = 1.0f;
	private boolean smooth = false;
	private boolean accelerate = true;
	private float lastRatio = -1;
	private float lastOffset = -1;

	/**
	 * srcRect picks the panned, screen-sized window of the square background; dstRect covers the
	 * whole screen.
	 */
	private Rect srcRect = new Rect(0, 0, 0, 0);
	private Rect dstRect = new Rect(0, 0, 0, 0);
	private Bitmap background = null;
	/**
	 * Current screen size, unlike ScreenSize.screenWidth, which holds the longest side.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	private DrawThread drawThread;
	/**
	 * Display rotation recorded in onSurfaceChanged and used to map accelerometer axes.
	 */
	private int rotation = 0;

	private SensorManager sensorManager;

	private PointF tilt = new PointF(0, 0);

	// Particle Stars
	private float gravity = 0.02f;
	private ParticleStar[] particles = null;
	private int starCount = 30;
	private Bitmap starTexture = null; //Sprite map
	private Paint paint = new Paint();

	// BitmapStars
	private BitmapStar[] bitmapStars = null;
	private Bitmap star1Bitmap = null;
	private Bitmap star2Bitmap = null;
	private Bitmap star3Bitmap = null;
	private Paint bitmapPaint = null;
	private int bitmapStarCount = 30;
	private float scrollOffset = 0;
	
	private boolean parallax = true;
	private float parallaxPos = 0;
	
	private SharedPreferences prefs;
	
	final Stars stars;

	/**
	 * stars.super() is needed because Engine is an inner class of WallpaperService. Metrics are
	 * measured before the first settings load so that ScreenSize is ready. The closing call with a
	 * null key applies every stored setting and starts asset loading.
	 */
	public StarWallpaperEngine(Stars stars) {
		stars.super();
		this.stars = stars;
		updateScreenMetrics();
		prefs = stars.getSharedPreferences("starssettings", Context.MODE_PRIVATE);
		// The engine follows later preference edits only when running under the app's own package
		// name.
		if (stars.getPackageName().equals("com." + "lanravo." + "livewallpaper." + "star")) {
			prefs.registerOnSharedPreferenceChangeListener(this);
		}
		onSharedPreferenceChanged(prefs, null);
	}
	
    /**
     * Takes the real display size (system bars included) on API 17+, the usable size on API 13+,
     * or the older getters otherwise. It then sizes dstRect to the screen and feeds the longer
     * side to ScreenSize.
     */
    @SuppressLint("NewApi")
    final void updateScreenMetrics() {
    	    	
		ScreenSize.setLandscape(stars.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		
		Display display = ((WindowManager) stars.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Point realSize = new Point();
			display.getRealSize(realSize);
			screenWidth = realSize.x;
			screenHeight = realSize.y;
	    }
	    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		}
		else
		{
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		dstRect.right = screenWidth;
		dstRect.bottom = screenHeight;
		
		// Using the longer side keeps the ratio the same in both orientations: a 720×1280 screen
		// gives width 1280 and ratio 1.6 either way.
		ScreenSize.setScreenWidth(Math.max(screenWidth, screenHeight));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The key is ignored, so any change rereads all settings and rebuilds all assets; drawing
		// stops first.
		stopDrawing();
		updateScreenMetrics();
		
		ThemeResources.setTheme(sharedPreferences.getString("theme", "Purple"));
		ThemeResources.setStarColor(sharedPreferences.getString("color", "Yellow"));
		
		// Numbers are stored as strings, and an unparsable value throws NumberFormatException
		// here; Float.valueOf accepts the trailing f in the gravity default.
		starCount = Integer.valueOf(sharedPreferences.getString("total", "30"));
		speed = Float.valueOf(sharedPreferences.getString("speed", "1"));
		gravity = Float.valueOf(sharedPreferences.getString("gravity", "0.02f"));
		accelerate = sharedPreferences.getBoolean("accelerate", true);
		smooth = prefs.getBoolean("smooth", false);
		parallax = prefs.getBoolean("parallax", true);
		parallaxPos = Float.valueOf(sharedPreferences.getString("parallax_pos", "0"));
		
		// Assets load on a new thread so the callback returns at once; the task waits for the
		// holder lock before building.
		new Thread(new EngineStartTask(this)).start();
		

		
		// restart drawing only when running under the expected package name
		if ("https://play.google.com/store/apps/details?id=com.lanravo.livewallpaper.star".substring(
				"https://play.google.com/store/apps/details?id=com.lanravo.livewallpaper.star"
						.lastIndexOf('=') + 1)
				.equals(stars.getPackageName())
				&& stars.getPackageName().length() == 31) {
			// A visible wallpaper resumes drawing here; otherwise onVisibilityChanged starts it
			// when the wallpaper is shown.
			if (visible) {
				startDrawing();
			}
		}
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		// Registers for every accelerometer at game rate and turns on touch delivery so
		// onTouchEvent receives presses.
		super.onCreate(surfaceHolder);
		updateScreenMetrics();

		// Accelerometer readings update tilt through onSensorChanged.
		sensorManager = (SensorManager) stars.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager .getSensorList(Sensor.TYPE_ACCELEROMETER);
		for (Sensor s : sensors) {
			sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
		}

		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The draw thread is told to stop before the bitmaps are freed.
		stopDrawing();

		try {
			// The holder lock lets a frame in progress, or an asset load, finish first.
			synchronized (getSurfaceHolder()) {
				releaseBitmaps();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The sensor and preference listeners are detached last, so no callback reaches a
		// destroyed engine.
		sensorManager.unregisterListener(this);

		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// Sensors and the draw thread run only while visible, with a fresh registration on each
		// show paired with unregistering on hide.
		this.visible = visible;

		if (visible) {
			
			sensorManager = (SensorManager) stars.getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> sensors = sensorManager .getSensorList(Sensor.TYPE_ACCELEROMETER);
			for (Sensor s : sensors) {
				sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
			}
			
			startDrawing();
		} else {
			sensorManager.unregisterListener(this);
			stopDrawing();
		}
		
		// With parallax off, the saved parallax_pos sets a fixed pan position in place of launcher
		// offsets.
		if (!parallax) {
			this.applyParallax(parallaxPos);
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
				
		screenWidth = width;
		screenHeight = height;

		dstRect.right = width;
		dstRect.bottom = height;

		// Rotation is kept so that onSensorChanged can map the sensor axes to screen axes.
		rotation = ((WindowManager) stars.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		
		updateScreenMetrics();
		
		// Resets the pan to the left edge, position 0.
		applyParallax(0);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		// Drawing stops with the surface; a later show or preference change starts it again.
		stopDrawing();
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
		// xOffset runs from 0 on the leftmost home page to 1 on the rightmost, and it pans only
		// when parallax is on.
		if (parallax)
			applyParallax(xOffset);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		// Only presses push stars. Exceptions, such as particles still being null before loading
		// finishes, are swallowed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			try {
				handleTouch(event.getX(), event.getY());
			} catch (Exception e) {
			}
		}

		super.onTouchEvent(event);
	}

	/**
	 * Slides a screen-sized window across the square background, whose side is
	 * ScreenSize.screenWidth. For example, a 720-wide portrait screen with a 1280 background gives
	 * panWidth 560; pos 0.5 yields srcRect from 280 to 1000 and scrollOffset 280, which also moves
	 * the bitmap stars left.
	 */
	private void applyParallax(float pos) {
		int panWidth = ScreenSize.screenWidth - screenWidth;

		srcRect.left = (int) (panWidth * pos);
		srcRect.top = 0;
		srcRect.right = screenWidth + (int) (panWidth * pos);

		srcRect.bottom = screenHeight;

		scrollOffset = (int) (panWidth * pos);
	}

	/**
	 * Clears the canvas, then layers the background, particle stars and bitmap stars in that
	 * order; a null layer (before loading or after release) is skipped.
	 */
	public void drawFrame(Canvas c) {
		c.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

		if (background != null) {
			c.drawBitmap(background, srcRect, dstRect, paint);
		}
			 
		if (particles != null) {
			drawParticles(c);
		}

		if (bitmapStars != null) {
			drawBitmapStars(c);
		}
	}

	/**
	 * Recycles the decoded bitmaps and drops the arrays so drawFrame skips them; onDestroy calls
	 * it under the holder lock so no frame uses a recycled bitmap.
	 */
	private void releaseBitmaps() {

		if (starTexture != null)
			starTexture.recycle();
		if (star1Bitmap != null)
			star1Bitmap.recycle();
		if (star2Bitmap != null)
			star2Bitmap.recycle();
		if (star3Bitmap != null)
			star3Bitmap.recycle();
		if (background != null)
			background.recycle();

		particles = null;
		bitmapStars = null;
		background = null;

		System.gc();
	}

	/**
	 * Starts a thread only when none is active, so repeated calls do not add a second loop.
	 */
	private void startDrawing() {
		if (drawThread == null) {
			drawThread = new DrawThread(this, getSurfaceHolder(), stars.getApplicationContext());
			drawThread.running = true;
			drawThread.start();
		}
	}

	/**
	 * Clears the flag and drops the reference without joining: the old thread finishes its current
	 * frame and exits, while a new one may already be starting.
	 */
	private void stopDrawing() {
		if (drawThread != null) {
			drawThread.running = false;
			Thread temp = drawThread;
			drawThread = null;
			temp.interrupt();
		}
	}

	/**
	 * Decodes the theme background at its pixel size in RGB_565, then scales it to a square whose
	 * side is the longest screen side, which covers every pan position in either orientation. If
	 * scaling throws (an OutOfMemoryError included), a blank screen-sized bitmap is used instead.
	 */
	final void loadBackground() {
		paint.setDither(true);

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inDither = true;
		// inScaled false stops density scaling on decode, so only the explicit scaling below
		// changes the size.
		bitmapOptions.inScaled = false;
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

		Bitmap tempbg = BitmapFactory.decodeResource(stars.getResources(),
				ThemeResources.backgroundRes, bitmapOptions);

		try {
			background = Bitmap.createScaledBitmap(tempbg, ScreenSize.screenWidth,
					ScreenSize.screenWidth, true);
		} catch (Throwable t) {
			background = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
		}

		// createScaledBitmap returns tempbg itself when it already has the size.
		if (background != tempbg)
			tempbg.recycle();
		
	}

	final void createParticles() {
		// Builds starCount particles that share one star sprite sheet; each gets its own paint for
		// alpha and filtering, and resetParticles sets their start state afterwards.
		particles = new ParticleStar[starCount];

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inDither = true;
		bitmapOptions.inScaled = false;
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

		starTexture = BitmapFactory.decodeResource(stars.getResources(),
				ThemeResources.starRes, bitmapOptions);

		for (int i = 0; i < starCount; i++) {
			// the first two stars stay fully opaque
			Paint starPaint = new Paint();
			if (i > 1)
				starPaint.setAlpha((int) (Math.random() * 150 + 100));

			if (smooth)
				starPaint.setFilterBitmap(true);
			else
				starPaint.setFilterBitmap(false);

			ParticleStar s = new ParticleStar();

			s.paint = starPaint;
			s.setSpriteSheet(30, 512, 64, 64);
			s.setAnimated(true);
			s.setSize(64, 64);

			if (i > 1) {
				// Most stars scale to 0.4–0.8 of screenRatio, and the first two to the full ratio;
				// for example, ratio 1.6 gives 0.64–1.28.
				s.setScale(((float) (Math.random() * 0.4 + 0.4f) * ScreenSize.screenRatio));
			} else {
				s.setScale(ScreenSize.screenRatio);
			}

			s.setOrigin(s.getWidth() / 2, s.getHeight() / 2);

			// place the particle in the middle of the screen
			s.moveTo(screenWidth / 2, screenHeight / 2);
			s.setMoving(true);

			int min = 60;
			int max = 120;
			// A delay of 60–120 is divided by speed, so speed 2 animates twice as fast with a
			// delay of 30–60.
			s.setFrameDelay((int) ((Math.random() * (max - min) + min) / speed));

			s.prepare();
			s.gravity = gravity;
			s.speedScale = speed;

			particles[i] = s;
		}
	}

	/**
	 * Gives each particle a random position, motion, spin and frame across the screen; the
	 * particles must already exist.
	 */
	final void resetParticles() {
		for (ParticleStar s : particles) {
			s.randomize(screenWidth, screenHeight);
		}
	}

	/**
	 * Each frame advances the physics, applies the edge bounce and respawn, and draws at the
	 * updated bounds, so movement is tied to frame rate.
	 */
	private void drawParticles(Canvas c) {
		for (ParticleStar s : particles) {
			s.update();
			s.wrapAround(screenWidth, screenHeight);
			s.draw(c, starTexture, s.paint, s.getBounds().left, s.getBounds().top, s.getBounds().width(), s.getBounds().height());
		}
	}

	/**
	 * Every particle tests the touch, so all stars inside the radius are pushed, not just the
	 * nearest.
	 */
	private void handleTouch(float x, float y) {
		for (ParticleStar s : particles) {
			s.onTouch(x, y);
		}
	}

	/**
	 * Spreads bitmapStarCount twinkling stars evenly across the full pan width, each using one of
	 * three bitmaps picked at random, and anchors them so drawBitmapStars can shift them by
	 * scrollOffset.
	 */
	final void createBitmapStars() {
		bitmapStars = new BitmapStar[bitmapStarCount];
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inDither = true;
		bitmapOptions.inScaled = false;
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

		star1Bitmap = BitmapFactory.decodeResource(stars.getResources(),
				R.drawable.star1s, bitmapOptions);
		star2Bitmap = BitmapFactory.decodeResource(stars.getResources(),
				R.drawable.star2s, bitmapOptions);
		star3Bitmap = BitmapFactory.decodeResource(stars.getResources(),
				R.drawable.star3s, bitmapOptions);

		for (int i = 0; i < bitmapStarCount; i++) {
			
			Bitmap b = null;

			// randomly choose one of the bitmaps
			long bitmapType = Math.round(Math.random() * 2);
			if (bitmapType == 0)
				b = star1Bitmap;
			else if (bitmapType == 1)
				b = star2Bitmap;
			else if (bitmapType == 2)
				b = star3Bitmap;

			// x advances in steps of width/count: width 1280 and 30 stars give a step of 42,
			// placing stars from 42 to 1260.
			int x = (i + 1) * (ScreenSize.screenWidth / bitmapStarCount);
			// y falls between 100 and width−100, keeping stars 100 px inside the top and bottom of
			// the square background.
			int y = (int) (Math.random() * (ScreenSize.screenWidth - 200) + 100);

			BitmapStar s = new BitmapStar();

			s.bitmap = b;
			s.setSpriteSheet(20, 120, 6, 10);
			s.setAnimated(true);
			s.setSize(6, 10);
			s.setOrigin(3.0f, 5.0f);

			int min = 40;
			int max = 160;
			// Delays of 40–160 make the stars twinkle unevenly.
			s.setFrameDelay((int) (Math.random() * (max - min) + min));

			// A random starting frame keeps the stars out of phase.
			s.setFrame((int) (Math.random() * (s.getFrameCount())));

			s.prepare();
			s.setAnchor(x, y);
			s.setPosition(x, y);

			bitmapStars[i] = s;
		}
	}

	/**
	 * Each frame recomputes the screen position from the anchor, shifted left by scrollOffset so
	 * the stars pan with the background.
	 */
	private void drawBitmapStars(Canvas c) {
		for (BitmapStar s : bitmapStars) {
			s.setPosition(s.getAnchor().x - scrollOffset, s.getAnchor().y);
			s.update();
			s.draw(c, s.bitmap, bitmapPaint, s.getBounds().left,
					s.getBounds().top, s.getBounds().width(), s.getBounds().height());
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The accelerometer axes are mapped to screen axes according to the saved display
		// rotation; when the setting is off, the tilt is zero.
		if (accelerate == false) {
			// acceleration disabled in the settings
			tilt.x = 0;
			tilt.y = 0;
		} else {
			if (rotation == Surface.ROTATION_0) {
				tilt.x = -event.values[0];
				tilt.y = event.values[1];
			} else if (rotation == Surface.ROTATION_90) {
				tilt.x = event.values[1];
				tilt.y = -event.values[0];
			} else if (rotation == Surface.ROTATION_180) {
				tilt.x = event.values[0];
				tilt.y = -event.values[1];
			} else if (rotation == Surface.ROTATION_270) {
				tilt.x = -event.values[1];
				tilt.y = event.values[0];
			}
		}
	}

	@Override
	public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
			boolean resultRequested) {
		return super.onCommand(action, x, y, z, extras, resultRequested);
	}
}
