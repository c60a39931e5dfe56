/*
 * Owns the single render thread that draws the remote party's video onto a SurfaceView. start and
 * restart create and launch that thread when none exists, and restart also points a live thread at
 * the new view's holder. stop tells the thread to end and forgets it, so the next start builds a
 * fresh one.
 */
package com.lantazo.voicecall.media;

import android.view.SurfaceView;

import com.lantazo.util.Logger;
import com.lantazo.voicecall.view.OpponentSurfaceView;

public class OpponentRenderer {
	
	private static OpponentRenderer instance;
	private OpponentVideoRenderThread renderThread = null;
	
	private OpponentRenderer(){}
	
	public static OpponentRenderer getInstance(){
		if(instance==null){
			instance = new OpponentRenderer();
		}
		return instance;
	}
	public void start(SurfaceView view) {
		if (renderThread == null) {
			renderThread = new OpponentVideoRenderThread(view.getHolder());
			renderThread.setRunning(true);
			renderThread.start();
		} else {
			Logger.debug(OpponentSurfaceView.TAG,"opponentVideoRenderThread Not null");

		}
	}

	public void restart(SurfaceView view) {
		if (renderThread == null) {
			renderThread = new OpponentVideoRenderThread(view.getHolder());
			renderThread.setRunning(true);
			renderThread.start();
		} else {
			renderThread.setHolder(view.getHolder());
			Logger.debug(OpponentSurfaceView.TAG,"opponentVideoRenderThread Not null");
		}
	}

	/**
	 * The thread leaves its loop at its next check of the flag. A finished Thread cannot be
	 * started again, which is why the reference is cleared.
	 */
	public void stop() {
		Logger.debug(OpponentSurfaceView.TAG,"stopOpponentSurfaceRenderingThread");
		if (renderThread != null) {
			renderThread.setRunning(false);
			renderThread = null;
		}
	}

}
