/*
 * Orders preview sizes by height alone, tallest first, for CameraPreview.chooseSizes. For example,
 * heights 480, 1080 and 720 become 1080, 720, 480, and width plays no part.
 */
package com.lantazo.messenger.multimedia.camera;

import android.hardware.Camera;

import java.util.Comparator;

class PreviewSizeComparator implements Comparator
{

    final CameraPreview cameraView;
    
    PreviewSizeComparator(CameraPreview cameraView)
    {
        this.cameraView = cameraView;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareSizes((Camera.Size)obj, (Camera.Size)obj1);
    }
    
    public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
        return rhs.height -lhs.height;

    }
}
