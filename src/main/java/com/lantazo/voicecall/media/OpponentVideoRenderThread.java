/*
 * Background loop that drains NV21 frames from the shared FrameBufferHolder.frameBuffer and paints
 * each one onto a SurfaceHolder's canvas. Each frame is compressed to JPEG, decoded to a Bitmap,
 * optionally rotated and stretched to fill the surface. Frame size and rotation are read from
 * CallUtils static fields on every pass, and OpponentRenderer drives the thread through setRunning
 * and setHolder.
 */
package com.lantazo.voicecall.media;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.view.SurfaceHolder;

import com.lantazo.util.Logger;
import com.lantazo.voicecall.session.CallUtils;
import com.lantazo.voicecall.view.OpponentSurfaceView;

import java.io.ByteArrayOutputStream;

/**
 * Render thread. Control the drawing of bitmaps on the surface.
 */
public class OpponentVideoRenderThread extends Thread
{

	static private String TAG = "OpponentVideoRenderThread";
	/**
	 * Volatile because OpponentRenderer changes it from another thread.
	 */
	private volatile boolean running = false;
	private SurfaceHolder holder;
	int frameWidth;
	int frameHeight;
	Rect surfaceRect;
	
	public OpponentVideoRenderThread(SurfaceHolder holder){
		this.holder = holder;
		frameWidth = holder.getSurfaceFrame().width();
		frameHeight = holder.getSurfaceFrame().height();
		Logger.debug(OpponentSurfaceView.TAG, "OpponentVideoRenderThread started");
	}
	public void setHolder(SurfaceHolder holder){
		this.holder = holder;
	}
	public void setRunning(boolean run){
		running = run;
	}
	@Override
	@SuppressLint("NewApi")
	public void run(){
		while(running){
			// While the queue is empty, the loop checks again every 5 ms instead of blocking.
			if (FrameBufferHolder.frameBuffer.size()==0) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			// A frame is taken off the queue only once both dimensions are nonzero; until then
			// queued frames stay in the buffer.
			if (CallUtils.videoFrameCount!=0 && CallUtils.audioFrameCount!=0) {
				byte[] frameData = FrameBufferHolder.frameBuffer.pollFrame();
				
				Canvas c = null;
				try {
					c = holder.lockCanvas();
					// Width comes from CallUtils.videoFrameCount and height from
					// CallUtils.audioFrameCount.
					int w = CallUtils.videoFrameCount;
					int h = CallUtils.audioFrameCount;
					YuvImage yuvImage = new YuvImage(frameData, ImageFormat.NV21, w, h, null);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					yuvImage.compressToJpeg(new Rect(0, 0, w, h), 50, out);
					byte[] imageBytes = out.toByteArray();
					Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, null);
					// Rebuilt for each frame so that a resized or swapped surface is still filled.
					surfaceRect = new Rect(0, 0, holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height());
					// CallUtils.connectAttempts is used as a rotation in degrees; 0 draws the
					// bitmap unrotated.
					if (CallUtils.connectAttempts == 0) {
						c.drawBitmap(bitmap, null, surfaceRect, null);
					} else {
						c.drawBitmap(rotateBitmap(bitmap, CallUtils.connectAttempts), null, surfaceRect, null);
					}
					bitmap.recycle();
					
				} catch (Exception e) {
					Logger.warn(TAG," OpponentVideoRenderThread==="+e.toString());
				}finally{
					// Only a canvas that was actually locked is posted, even when decoding threw.
					if(c!=null){
						holder.unlockCanvasAndPost(c);
					}
				}	
			}
		}
	}
		
	
	    /**
	     * Rotates with filtering, and createBitmap sizes the result to the rotated bounds. For
	     * example, a 640x480 source rotated by 90 degrees comes back as 480x640.
	     */
	    public static Bitmap rotateBitmap(Bitmap source, float angle)
	    {
	    	Logger.debug(TAG, "Received angle w===="+source.getWidth()+" h=="+source.getHeight());
	          Matrix matrix = new Matrix();
	          matrix.postRotate(angle);
	          return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	    }
	    
	 
	
}
