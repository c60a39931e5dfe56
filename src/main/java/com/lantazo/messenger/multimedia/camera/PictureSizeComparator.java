/*
 * Orders camera sizes by height alone, tallest first, for CameraPreview.chooseSizes. Sizes of
 * equal height keep their list order because Collections.sort is stable.
 */
package com.lantazo.messenger.multimedia.camera;

import android.hardware.Camera.Size;

import java.util.Comparator;

class PictureSizeComparator implements Comparator {

	final CameraPreview cameraView;
	PictureSizeComparator(CameraPreview cameraView)
	{
		this.cameraView=cameraView;
	}
	
	@Override
	public int compare(Object lhs, Object rhs)
	{
		return compareSizes((Size) lhs,(Size)rhs);
	}
	
	public int compareSizes(Size lhs, Size rhs) 
	{
        return rhs.height - lhs.height;
    }


}
