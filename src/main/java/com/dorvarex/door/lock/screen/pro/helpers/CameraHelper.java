/*
 * Switches the camera flash on and off as a torch. On API 23 and above it uses the camera2
 * CameraManager torch call; below that it uses the older Camera object with its preview running.
 * On API 23+, initCameraParameters must run first, because the torch methods use cameraManager and
 * only that method sets it. Below 23, the on method opens the camera itself when none is held.
 * releaseCamera frees the old Camera or drops the manager reference. Most failures are caught and
 * printed rather than thrown to the caller.
 */
package com.dorvarex.door.lock.screen.pro.helpers;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

public class CameraHelper {

    Context context;
    Camera camera;
    CameraManager cameraManager;

    public CameraHelper(Context context){
        this.context = context;
    }

    public void initCameraParameters() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        } else {
            try {
                // The camera is opened only when none is held, so calling this again reuses the
                // same Camera object.
                if (camera == null) {
                    camera = Camera.open();
                    camera.startPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void turnOnFlashLight(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            try {

                // Takes the first camera id the system lists and sets torch mode on that camera.
                String cameraId = cameraManager.getCameraIdList()[0];

                try {
                    cameraManager.setTorchMode(cameraId, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }catch(CameraAccessException e){
                e.printStackTrace();
            }
        } else {

            try{
                // If a camera is already held and in torch mode, this switches the torch off
                // first. With no camera held it does nothing.
                turnOffFlashLight();
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // The camera is opened and its preview started only when none is held, so repeated
                // calls keep one Camera object.
                if (camera == null) {
                    camera = Camera.open();
                    camera.startPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reads, changes and writes back the whole parameter set. This requires that camera be
            // non-null at this point.
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
        }
    }

    public void releaseCamera(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23+ no device is held, so releasing only drops the manager.
                // initCameraParameters must run again before the next torch call.
                cameraManager = null;
            } else {
                if(camera != null){
                    camera.release();
                    camera = null;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void turnOffFlashLight(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {

                String cameraId = cameraManager.getCameraIdList()[0];

                try {
                    cameraManager.setTorchMode(cameraId, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }catch(CameraAccessException e){
                e.printStackTrace();
            }
        } else {

            try{
                if(camera != null){
                    Camera.Parameters p = camera.getParameters();
                    // Only a camera that is currently in torch mode is changed; any other flash
                    // mode is left as it is.
                    if (p.getFlashMode()
                            .equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(p);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
