/*
 * Surface that the remote video is drawn onto. When the surface is created, the video session
 * helper is reset and the opponent renderer is started on this view. When it is destroyed, the
 * helper is reset again and the renderer is stopped. With the ratio enabled, onMeasure replaces
 * the default size with one following the aspect ratio of the video size stored in CallUtils.
 */
package com.lantazo.voicecall.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lantazo.util.Logger;
import com.lantazo.voicecall.media.FrameBufferHolder.VideoSessionHelper;
import com.lantazo.voicecall.media.OpponentRenderer;
import com.lantazo.voicecall.session.CallUtils;

public class OpponentSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	public static String TAG = OpponentSurfaceView.class.getSimpleName();
	private boolean ratioEnabled = false;
	private int orientation;
	
	public OpponentSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Push-buffer surfaces are filled by an outside producer, here the renderer, rather than
        // drawn by the view.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
	
	/**
	 * The ratio setting applies the next time the view is measured.
	 */
	public void setRatioAndOrientation(boolean ratioEnable, int orientation) {
		this.ratioEnabled = ratioEnable;
		this.orientation = orientation;
	}

	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    	Logger.debug(TAG, "surfaceChanged");
    }
	
	@Override
    public void surfaceCreated( SurfaceHolder holder)
    {
    	Logger.debug(TAG, "surfaceCreated");
    	VideoSessionHelper.reset();
    	OpponentRenderer.getInstance().start(this);
    }

 
	
	@Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    	Logger.debug(TAG, "surfaceDestroyed");
    	VideoSessionHelper.reset();
    	OpponentRenderer.getInstance().stop();
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// Without the ratio flag, the size from super.onMeasure is kept.
    	if (ratioEnabled)
		{
    		int w = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int h = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            Logger.debug(TAG, "h=="+CallUtils.videoHeight+" w=="+CallUtils.videoWidth);
            float ratio = 1;
            // The ratio is always the long side over the short side, so it is at least 1. For
            // example, 640x480 gives 1.333, and a resolved height of 900 then measures 900 wide
            // and 1200 tall. Both CallUtils video sizes must be non-zero for the division.
            if (CallUtils.videoHeight >= CallUtils.videoWidth) {
            	ratio = (float) CallUtils.videoHeight / CallUtils.videoWidth;
			} else {
				ratio = (float) CallUtils.videoWidth / CallUtils.videoHeight ;
			}
            Logger.debug(TAG, "h=="+CallUtils.videoHeight+" w=="+CallUtils.videoWidth+" ratio="+ratio+" orientation=="+CallUtils.pendingRetries);
            // both measured sides are derived from the resolved height
            setMeasuredDimension(h, (int) (ratio * h));
		}
            
    }
}
