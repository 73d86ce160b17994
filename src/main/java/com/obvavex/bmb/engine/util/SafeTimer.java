/*
 * Repeating timer built on an Android Handler that calls a Callback once per interval until
 * stopped. The timer holds the callback, and the ticker holds the timer, only through weak
 * references, so once either is collected the chain ends on its own. start posts the first tick
 * after one interval, and each tick calls the callback and reposts itself.
 */
package com.obvavex.bmb.engine.util;

import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;

public class SafeTimer {
	private WeakReference<Callback> owner;
	private Handler handler;
	private Ticker ticker;
	private long intervalMs;
	private boolean stopped;
	
	public interface Callback {
		public void tick();
	}
	
	private SafeTimer(Callback owner, long msec) {
		this.owner = new WeakReference<Callback>(owner);
		this.intervalMs = msec;
		// new Handler() binds to the creating thread's Looper, so create must run on a Looper
		// thread, and ticks run there.
		handler = new Handler();
		ticker = new Ticker(this);
		stopped = false;
	}
	
	@Override
	protected void finalize() throws Throwable {
		Log.d("SafeTimer", "finalize SafeTimer");
		super.finalize();
	}
	
	/**
	 * Static, with a weak back-reference, so the queued Runnable does not keep the timer
	 * reachable.
	 */
	static class Ticker implements Runnable {
		WeakReference<SafeTimer> owner;
		
		public Ticker(SafeTimer owner) {
			this.owner = new WeakReference<SafeTimer>(owner);
		}
		
		@Override
		public void run() {
			if (owner != null) {
				SafeTimer timer = owner.get();
				if (timer != null && !timer.stopped) {
					if (timer.owner != null && timer.owner.get() != null) {
						timer.owner.get().tick();
						// The repost happens only after a tick has reached the callback; a
						// collected callback ends the chain for good.
						timer.handler.postDelayed(this, timer.intervalMs);	
					}				
				}
			}
		}
	}
	
	public static SafeTimer create(Callback owner, long msec) {
		return new SafeTimer(owner, msec);
	}
	
	/**
	 * Each call queues the ticker again, so call stop before restarting to avoid doubled ticks.
	 */
	public void start() {
		stopped = false;
		handler.postDelayed(ticker, intervalMs);
	}
	public void stop() {
		stopped = true;
		// A queued tick is dropped, so a start() soon after begins the only chain.
		handler.removeCallbacks(ticker);
	}
	
	/**
	 * Dropping the callback reference stops any later tick from reaching it; finalize itself only
	 * logs here.
	 */
	public void release() {
		try {
			owner = null;
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
