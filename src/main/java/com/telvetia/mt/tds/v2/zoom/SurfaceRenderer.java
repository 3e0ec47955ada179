/*
 * Runs a background loop that locks a canvas on a Surface or SurfaceHolder, clears it, lets a
 * DrawListener draw and posts it. It paces frames toward targetFps and counts frames per
 * wall-clock second. Starting with either target interrupts any running loop first. stop
 * interrupts without waiting, and waitForStop blocks until the loop has exited.
 */
package com.telvetia.mt.tds.v2.zoom;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.telvetia.mt.tds.v2.listener.DrawListener;

public class SurfaceRenderer {

	private RenderThread renderThread = null;

	private int targetFps = 80;

	public SurfaceRenderer() {
	}

	public int getFps() {
		if(renderThread == null) {
			return 0;
		} else {
			// The count comes from the last completed second, so it is 0 until the clock second
			// first changes.
			return renderThread.stats.framesLastSecond;
		}
	}

	public void waitForStop() {
		if(this.renderThread == null) {
			return;
		}
		// Polls every 10 ms until run() has set finished, then waits a further 100 ms. An
		// interrupt during either sleep is only printed.
		while(!this.renderThread.isFinished()) {
			try {
				Thread.sleep(10);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			Thread.sleep(100);
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void startWithSurface(Surface surface, DrawListener drawListener) {
		if(this.renderThread != null) {
			this.renderThread.interrupt();
			renderThread = null;
		}
		renderThread = new RenderThread(surface, drawListener);
		renderThread.start();
	}

	public void startWithHolder(SurfaceHolder holder, DrawListener drawListener) {
		if(renderThread != null) {
			renderThread.interrupt();
		}
		renderThread = new RenderThread(holder, drawListener);
		renderThread.start();
	}

	public void stop() {
		if(this.renderThread != null) {
			renderThread.interrupt();
		}
	}

	class RenderThread extends Thread {
		private Surface surface;
		private FrameStats stats = new FrameStats();
		private boolean running = true;
		private boolean finished = false;
		private DrawListener drawListener;
		private SurfaceHolder holder;

		public RenderThread(Surface surface, DrawListener drawListener) {
			this.surface = surface;
			this.drawListener = drawListener;
		}

		public RenderThread(SurfaceHolder holder, DrawListener drawListener) {
			this.holder = holder;
			this.drawListener = drawListener;
		}

		public boolean isFinished() {
			return finished;
		}

		@Override
		public void interrupt() {
			this.surface = null;
			this.holder = null;
			running = false;
			super.interrupt();
		}

		@Override
		public void run() {
			int sdkVersion = Build.VERSION.SDK_INT;
			while(this.running && !this.isInterrupted()) {
				long now = System.currentTimeMillis();
				Canvas canvas = null;
				Object lockObj = null;
				try {
					// The field is read once into a local, so an interrupt that clears it
					// mid-frame does not change which target this frame locks.
					Surface surface = this.surface;
					if(surface != null) {
						lockObj = surface;
					} else {
						lockObj = this.holder;
					}

					if(surface != null) {
						// From SDK level 27 a hardware canvas is requested, otherwise a software
						// canvas.
						if(sdkVersion >= 27) {
							canvas = surface.lockHardwareCanvas();
						} else {
							canvas = surface.lockCanvas(null);
						}
					} else {
						SurfaceHolder holder = this.holder;
						if(holder != null) {
							if(sdkVersion >= 27) {
								canvas = holder.lockHardwareCanvas();
							} else {
								canvas = holder.lockCanvas(null);
							}
						}
					}

					// 캔버스를 얻지 못하면 렌더링을 종료한다.
					if(canvas == null) {
						break;
					}
					// The listener draws while this thread holds the monitor of the locked Surface
					// or SurfaceHolder.
					synchronized(lockObj) {
						if(canvas != null) {
							canvas.drawColor(0, PorterDuff.Mode.CLEAR);
							if(drawListener != null) {
								this.drawListener.draw(canvas);
							}
						}
					}
				} catch(IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch(Exception ex) {
					ex.printStackTrace();
				} finally {
					if(canvas != null) {
						try {
							// The target that was locked is posted, even if interrupt cleared the
							// fields after the lock. When stopping, the surface is
							// released right after the last post.
							Surface lockedSurface = lockObj instanceof Surface ? (Surface) lockObj : null;
							SurfaceHolder lockedHolder = lockObj instanceof SurfaceHolder ? (SurfaceHolder) lockObj : null;
							if(lockedSurface != null) {
								if(lockedSurface.isValid()) {
									lockedSurface.unlockCanvasAndPost(canvas);
									if(!running || this.isInterrupted()) {
										lockedSurface.release();
									}
								}
							}

							// A holder is posted only while its surface exists and is valid.
							// Otherwise the canvas is left unposted.
							if(lockedHolder != null) {
								if(lockedHolder.getSurface() != null) {
									if(lockedHolder.getSurface().isValid()) {
										lockedHolder.unlockCanvasAndPost(canvas);
										if(!running || this.isInterrupted()) {
											lockedHolder.getSurface().release();
										}
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// windowSecond is an epoch second. The first frame opens a window, and when the
				// second changes the finished count moves to framesLastSecond.
				if(stats.windowSecond <= 0) {
					stats.windowSecond = System.currentTimeMillis() / 1000;
					stats.framesThisSecond = 0;
				} else if(stats.windowSecond != System.currentTimeMillis() / 1000) {
					stats.windowSecond = System.currentTimeMillis() / 1000;
					stats.framesLastSecond = stats.framesThisSecond;
					stats.framesThisSecond = 0;
				}

				stats.framesThisSecond++;

				long after = System.currentTimeMillis();
				float targetTime = 1000f / targetFps;
				float timeUsed = (float)(after - now);
				// Example: at 80 fps the budget is 12.5 ms. Work of 4 ms gives 12.5 - 1 - 4 = 7.5,
				// slept as 7 ms. Work of 11.5 ms or more still sleeps 1 ms.
				float timeDiff = targetTime - 1 - timeUsed;
				if(timeDiff <= 0) {
					timeDiff = 1;
				}

				if(timeDiff > 0) {
					try {
						Thread.sleep((long)timeDiff);
					} catch(InterruptedException e) {
					}
				}
			}
			// Set only after the loop exits, and waitForStop waits for it.
			finished = true;
		}

		class FrameStats {
			/**
			 * -1 until the first frame opens a counting window.
			 */
			long windowSecond = -1;
			int framesThisSecond = -1;
			int framesLastSecond = 0;
		}
	}
}
