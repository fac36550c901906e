/*
 * Holds a sprite's position, motion and current sheet frame, and shares them between update,
 * getBounds and draw. update changes motion, position, rotation and the frame. getBounds turns
 * position, origin and scale into a screen rectangle, and draw copies the current frame into
 * whatever rectangle the caller passes, rotated about the position. Call setSpriteSheet before any
 * frame other than 0 means anything, and call prepare before the first update, which measures
 * frame delays from that time.
 */
package com.lanravo.game.graphics.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;

/**
 * A sprite cut from a sprite sheet: each update moves it, turns it and steps its animation; it is
 * drawn scaled about its origin.
 */
public class Sprite {
	/**
	 * Public and read directly by getBounds and draw, so writes from outside take effect at the
	 * next call.
	 */
	public PointF position = new PointF(0, 0);
	public PointF motion = new PointF(0, 0);
	public PointF acceleration = new PointF(0, 0);
	protected int spriteWidth, spriteHeight;

	/**
	 * Unscaled, in sprite pixels. getBounds scales it, so an origin of (32, 32) at scale 2 sits 64
	 * px right of and below the bounds' corner.
	 */
	private PointF origin = new PointF(0, 0);
	private PointF anchor = new PointF(0, 0);
	private float scale = 1;
	private float rotation, rotationSpeed;
	private boolean moving, animated;
	/**
	 * frameCount and columns start at 1, so setFrame works before setSpriteSheet and always gives
	 * frame 0 at (0, 0).
	 */
	private int frame, frameCount = 1, columns = 1, frameDelay;
	private long frameTime;
	// The current frame's rectangle on the sheet; its size is the frame size.
	private Rect frameRect = new Rect();
	/**
	 * getBounds and draw reuse these rectangles, so a caller that keeps the Rect from getBounds
	 * sees it overwritten by the next call.
	 */
	private Rect bounds = new Rect();
	private Rect target = new Rect();

	public void update() {
		if (moving) {
			// Acceleration goes into motion before motion goes into position, so a change of speed
			// already counts in this step.
			motion.offset(acceleration.x, acceleration.y);
			position.offset(motion.x, motion.y);
		}
		// Java's % keeps the sign: 350 + 20 gives 10, while a negative speed keeps rotation
		// between -360 and 0.
		rotation = (rotation + rotationSpeed) % 360;

		// The frame delay is in ms; the last frame wraps to the first.
		long now = SystemClock.uptimeMillis();
		// At most one frame per update, and frameTime restarts at now, so a late update does not
		// catch up missed frames. A delay of 0 steps every update.
		if (animated && now - frameTime >= frameDelay) {
			frameTime = now;
			setFrame(frame + 1);
		}
	}

	/**
	 * Returns true if the touch affected the sprite; the base sprite is not affected.
	 */
	public boolean onTouch(float x, float y) {
		return false;
	}

	/**
	 * Frames lie left to right in rows sheetWidth wide, e.g. (30, 512, 64, 64) gives 8 a row.
	 */
	public void setSpriteSheet(int frameCount, int sheetWidth, int frameWidth, int frameHeight) {
		this.frameCount = frameCount;
		// Integer division drops a partial column: (512, 64) gives 8, (500, 64) gives 7. A
		// frameWidth of 0 throws ArithmeticException.
		columns = sheetWidth / frameWidth;
		frameRect.set(0, 0, frameWidth, frameHeight);
		// Moves the current frame into the new grid and reduces it modulo the new frameCount.
		setFrame(frame);
	}

	public int getFrameCount() {
		return frameCount;
	}

	public void setFrame(int frame) {
		// Expects frame >= 0, since a negative remainder keeps its sign. A frameCount of 0 throws
		// ArithmeticException.
		this.frame = frame % frameCount;
		// With 8 columns of 64 px, frame 29 sits at (5 * 64, 3 * 64) = (320, 192). Frame 30
		// becomes 0 and sits at (0, 0).
		frameRect.offsetTo(this.frame % columns * frameRect.width(), this.frame / columns * frameRect.height());
	}

	public void setFrameDelay(int frameDelay) {
		this.frameDelay = frameDelay;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public void setMoving(boolean moving) {
		this.moving = moving;
	}

	public void setRotationSpeed(float rotationSpeed) {
		this.rotationSpeed = rotationSpeed;
	}

	public void setSize(int width, int height) {
		spriteWidth = width;
		spriteHeight = height;
	}

	public int getWidth() {
		return spriteWidth;
	}

	public int getHeight() {
		return spriteHeight;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * The pivot inside the sprite, unscaled: it stands at the position.
	 */
	public void setOrigin(float x, float y) {
		origin.set(x, y);
	}

	public void moveTo(float x, float y) {
		position.set(x, y);
	}

	public void setPosition(float x, float y) {
		position.set(x, y);
	}

	public void setAnchor(float x, float y) {
		anchor.set(x, y);
	}

	public PointF getAnchor() {
		return anchor;
	}

	/**
	 * Starts the animation clock once the sprite is set up.
	 */
	public void prepare() {
		frameTime = SystemClock.uptimeMillis();
	}

	public Rect getBounds() {
		// Truncation toward zero happens separately for the corner and for the size. For example,
		// position 100, origin (3, 5), scale 2 and size 6x10 give (94, 90, 106, 110).
		int left = (int) (position.x - origin.x * scale);
		int top = (int) (position.y - origin.y * scale);
		bounds.set(left, top, left + (int) (spriteWidth * scale), top + (int) (spriteHeight * scale));
		return bounds;
	}

	public void draw(Canvas c, Bitmap sheet, Paint paint, int left, int top, int width, int height) {
		// draw applies neither scale nor origin itself; callers pass the rectangle from getBounds
		// to get them.
		target.set(left, top, left + width, top + height);
		c.save();
		// Rotating about the position turns the sprite about its origin, which stands there. save
		// and restore keep the turn off later drawing on the same canvas.
		c.rotate(rotation, position.x, position.y);
		c.drawBitmap(sheet, frameRect, target, paint);
		c.restore();
	}
}
