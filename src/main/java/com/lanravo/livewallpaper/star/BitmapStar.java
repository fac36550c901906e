/*
 * A sprite that carries the bitmap it is drawn from.
 */
package com.lanravo.livewallpaper.star;

import android.graphics.Bitmap;

import com.lanravo.game.graphics.sprite.Sprite;

public class BitmapStar extends Sprite {
	public Bitmap bitmap = null;
}
