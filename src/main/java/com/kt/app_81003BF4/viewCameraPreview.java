/*
 * Surface view that shows the camera preview. Surface callbacks drive the camera's lifecycle:
 * surfaceChanged records the size and starts the camera when auto-start is set, and
 * surfaceDestroyed stops it. cameraStart and cameraStop can also be called directly to toggle the
 * preview, and mCamera being non-null marks the camera as running.
 */
package com.kt.app_81003BF4;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

public class viewCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private boolean mOptAutoStart;
    private int mWidth;
    private int mHeight;
    
    viewCameraPreview(Context context) {
        super(context);
        mOptAutoStart = false;
        initView();
    }
    
    public viewCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOptAutoStart = false;
        initView();
    }
    
    public void setAutoStart(boolean auto) {
        mOptAutoStart = auto;
    }
    
    public boolean getAutoStart() {
        return mOptAutoStart;
    }
    
    public boolean isStarted() {
        return mCamera != null;
    }
    
    private void initView() {
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Push buffers are the surface type older Android versions need for a camera preview.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    
    public void surfaceCreated(SurfaceHolder holder) {
        // nop
    }

    /**
     * Releases the camera when the surface goes away, so the device is not left holding it.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            cameraStop();
        }
    }

    /**
     * The size is stored before starting, because cameraStart requests a preview size equal to the
     * surface size. A camera already running is stopped first, so it restarts at the new size.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        mWidth = w;
        mHeight = h;
        if (mOptAutoStart) {
            cameraStop();
            cameraStart();
        }
    }

    /**
     * Returns true only if every step succeeds. Any failure, including a preview size the camera
     * does not support, releases the camera, shows a toast and returns false.
     */
    public boolean cameraStart() {
        boolean bOk = false;
        try {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(mHolder);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(mWidth, mHeight);
            mCamera.setParameters(parameters);
            mCamera.startPreview();
            
            bOk = true;
        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            } else {
                bOk = false;
            }
            Toast.makeText(this.getContext(), R.string.error_camera, Toast.LENGTH_LONG).show();
        }
        return bOk;
    }

    public void cameraStop() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
