/*
 * A sprite star with its own paint that drifts down the screen, is pushed away by nearby touches,
 * and bounces off the side edges. Each frame the engine calls update and then wrapAround.
 * randomize sets a start state, and spawnAbove refills stars that fall past the bottom. The
 * velocity field is copied into the sprite's acceleration in update, so touches and edge bounces
 * bend the drift instead of moving the star directly.
 */
package com.lanravo.livewallpaper.star;

import android.graphics.Paint;
import android.graphics.PointF;

import com.lanravo.game.graphics.sprite.Sprite;

public class ParticleStar extends Sprite {

	public Paint paint;

	public PointF velocity = new PointF(0, 0);

	public float gravity = 0.02f;
	public float speedScale = 1.0f;
	
	/**
	 * Scratch values for onTouch, kept as fields.
	 */
	float dx, dy;
	double distSq;
	float influenceRadiusSq, repelRadius;
	double angle, pushX, pushY;

	@Override
	public void update() {
		float maxVel = 1.2f;

		// Vertical motion is clamped to ±1.2 × speedScale; for example, speedScale 2 allows ±2.4.
		if (motion.y <= -maxVel * speedScale)
			motion.y = -maxVel * speedScale;
		if (motion.y >= maxVel * speedScale)
			motion.y = maxVel * speedScale;

		acceleration.x = velocity.x;
		// A tenth of gravity adds downward acceleration: the default 0.02 gives 0.002 per update.
		acceleration.y = velocity.y + 0.1f * gravity;

		// Horizontal motion decays by 2% on each update.
		motion.x *= 0.98f;

		super.update();
	}

	/*
		    Return true if the star was affected by the touch.
		    Repels the star if it is within the repel radius.
		    Param: x,y = touch position
	*/
	@Override
	public boolean onTouch(float x, float y) {
		boolean influenced = false;

		dx = x - position.x;
		dy = y - position.y;
		distSq = dx * dx + dy * dy;
		// Both radii scale with screenRatio: ratio 2 means stars within 400 px of the touch are
		// affected.
		influenceRadiusSq = (200 * 200)
				* ScreenSize.screenRatio * ScreenSize.screenRatio;
		repelRadius = 200 * ScreenSize.screenRatio;

		if (distSq < influenceRadiusSq) {
			influenced = true;
			angle = Math.atan2(dy, dx);
			// This works out to 2% of (repelRadius − distance) along the direction from star to
			// touch, so closer stars are pushed harder; subtracting it below sends the star away
			// from the touch.
			pushX = ((position.x + Math.cos(angle)
					* repelRadius) - x) * 0.02f; // accelerate on touch
			pushY = ((position.y + Math.sin(angle)
					* repelRadius) - y) * 0.02f; 
			
			// pushY is kept within [-0.2, 1]. Example at ratio 1: a star 100 px straight above a
			// touch gets (200−100)·0.02 = 2, which is clamped to 1.
			if (pushY >= 1) pushY = 1;
			if (pushY <= -0.2) pushY = -0.2;


			// Only a positive pushY sets velocity.y, which then keeps acting through update after
			// the touch.
			if (pushY > 0)
				velocity.y = (float) (pushY * 0.01f);
			
			
			if (pushX > 0)
				velocity.x = (float) (pushX * 0.002f);
			if (pushX < 0)
				velocity.x = (float) (pushX * 0.002f);

			motion.x -= pushX;
			motion.y -= pushY;
		}

		return influenced;
	}

	public void randomize(int width, int height) {
		// Horizontal motion falls in [-0.5, 0.5) × speedScale and downward motion in [0.1, 1.1) ×
		// speedScale; y may start up to 100 px above the top.
		motion.x = (float) (Math.random() * 1 - 0.5f)
				* speedScale;
		motion.y = (float) (Math.random() * 1 + 0.1)
				* speedScale;

		position.x = (float) (Math.random() * width);
		position.y = (float) (Math.random() * height - 100);

		setRotationSpeed((float) (Math.random() * 1 * speedScale));
                                 
		setFrame((int) (Math.random() * getFrameCount()));
	}

	public void spawnAbove(int width, int height) {
		position.x = (float) (Math.random() * width);
		// The star starts 30 px above the top edge, with a wider horizontal spread than randomize:
		// [-1.5, 1.5) × speedScale.
		position.y = -30;

		motion.x = (float) (Math.random() * 3 - 1.5f)
				* speedScale;
		motion.y = (float) (Math.random() * 1 + 0.1)
				* speedScale;

		setFrame((int) (Math.random() * getFrameCount()));
	}

	public void wrapAround(int width, int height) {
		// Horizontal Bounce
		if (position.x + spriteWidth / 2 > width) {
			position.x = width - spriteWidth / 2;
			motion.x = -motion.x * 1.06f;
			velocity.x = -0.01f;
		} else if (position.x - spriteWidth / 2 < 0) {
			position.x = spriteWidth / 2;
			motion.x = -motion.x * 1.06f;
			velocity.x = 0.01f;

		}

		// Vertical Wrap
		if ((position.y - this.spriteHeight - 30) > height) {
			spawnAbove(width, height);
		}

	}

}
