/*
 * Loads the engine's assets in order (screen metrics, background, particles and their random start
 * state, then bitmap stars) while holding the surface holder lock, so no frame draws during the
 * load.
 */
package com.lanravo.livewallpaper.star;

class EngineStartTask implements Runnable {
	
	final StarWallpaperEngine engine;
	
	EngineStartTask(StarWallpaperEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void run() {
		synchronized (engine.getSurfaceHolder()) {
			try {
				engine.updateScreenMetrics();
				engine.loadBackground();
				engine.createParticles();
				engine.resetParticles();
				engine.createBitmapStars();
			} catch (Throwable t) {
				// loading errors are ignored
			}
		}
	}
}
