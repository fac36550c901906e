/*
 * Render loop for the wallpaper: while running stays true, it locks the surface canvas, has the
 * engine draw one frame under the holder lock, and posts the result.
 */
package com.lanravo.livewallpaper.star;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class DrawThread extends Thread {
	private SurfaceHolder holder;
	private Context context;
	/**
	 * Volatile so that a stop from the engine thread is seen here; once cleared, run ends after
	 * the current frame.
	 */
	public volatile boolean running;
	final StarWallpaperEngine engine;
	
	public DrawThread(StarWallpaperEngine engine, SurfaceHolder holder, Context context) {
		super();
		this.engine = engine;
		this.holder = holder;
		this.context = context;
	}

	@Override
	public void run() {
		Canvas c;
		
		while (running) {
			// An invalid surface skips drawing, and the loop keeps spinning until running is
			// cleared.
			if (holder.getSurface().isValid()) {
				c = null;
				try {
					c = holder.lockCanvas(null);
					// EngineStartTask and onDestroy take the same lock, so a frame never overlaps
					// asset loading or release.
					synchronized (holder) {
						engine.drawFrame(c);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable t) {
					t.printStackTrace();
				} finally {
					if (c != null) {
						try {
							holder.unlockCanvasAndPost(c);
						} catch (Exception e) { }
					}
				}
			}
		}
	}
}
