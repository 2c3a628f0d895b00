// Stand-in for the detector SDK's camera preview: the surface that the detector shows the camera on.
package com.netease.nis.alivedetected;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NISCameraPreview extends SurfaceView {
    public NISCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
