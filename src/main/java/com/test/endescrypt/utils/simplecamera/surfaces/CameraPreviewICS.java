/*
 * TextureView that shows a Camera's preview: it starts the preview when its texture becomes
 * available or when setCamera swaps in another camera. When the texture is destroyed, it stops the
 * preview and releases the camera.
 */
package com.test.endescrypt.utils.simplecamera.surfaces;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import java.io.IOException;

import unnamed.CameraAware;

public class CameraPreviewICS extends TextureView implements CameraAware, TextureView.SurfaceTextureListener {
    private Camera camera;

    public CameraPreviewICS(Context context, Camera camera) {
        super(context);
        // Registers itself so the preview starts once the texture exists.
        setSurfaceTextureListener( this );
        this.camera = camera;
    }

    @Override
    public void setCamera( Camera camera ) {
        this.camera = camera;
        try {
            // Reuses the current texture, so a swapped camera starts previewing right away.
            this.camera.setPreviewTexture( getSurfaceTexture() );
            this.camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureAvailable( SurfaceTexture surfaceTexture, int width, int height ) {
        try {
            camera.setPreviewTexture( surfaceTexture );
            camera.startPreview();
        } catch (IOException e) {
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged( SurfaceTexture surfaceTexture, int width, int height ) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed( SurfaceTexture surfaceTexture ) {
        // Stopping comes before release; after release this Camera cannot be used again.
        try {
            camera.stopPreview();
            camera.release();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated( SurfaceTexture surfaceTexture ) {

    }
}
