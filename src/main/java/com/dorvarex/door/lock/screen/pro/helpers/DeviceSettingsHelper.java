/*
 * Reads and changes device-wide settings: wifi, bluetooth, auto-rotate, ringer mode, brightness,
 * GPS, airplane mode and the flash torch. Each static method goes straight to a system service or
 * a system settings table and keeps no state. The instance methods share the camera and
 * cameraManager fields and must run in order: initCameraParameters, then the flash methods, then
 * releaseCamera. Writes to Settings.System need the write-settings access that
 * PermissionHelper.canChangeSettings reports.
 */
package com.dorvarex.door.lock.screen.pro.helpers;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

public class DeviceSettingsHelper {

    Context context;

    Camera camera;
    CameraManager cameraManager;

    public DeviceSettingsHelper(Context context){
        this.context = context;
    }

    public static boolean isWifiEnabled(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static boolean setWifi(Context context,boolean isOn)
    {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The result says whether the request was accepted, not that wifi has already changed
        // state.
        return wifiManager.setWifiEnabled(isOn);
    }

    public static boolean isBluetoothEnabled()
    {
        BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without bluetooth has no default adapter, and that case is reported as
        // disabled.
        if(m_BluetoothAdapter!=null)
            return m_BluetoothAdapter.isEnabled();
        else
            return false;
    }

    public static boolean setBluetooth(boolean enable)
    {
        BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Stays false when there is no adapter. For a disable request, true means the request was
        // started, so the result is not the new on/off state.
        boolean isEnabled =false;
        if(m_BluetoothAdapter!=null)
        {
            if(enable)
            {
                isEnabled = m_BluetoothAdapter.enable();
            } else {
                isEnabled = m_BluetoothAdapter.disable();
            }
        }
        return isEnabled;
    }

    public static boolean isAutoRotateEnabled(Context context){
        // The setting is 1 when rotation follows the sensor and 0 when it is locked. A missing
        // setting reads as 0, which means off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)==1;
    }

    public static boolean setAutoRotate(Context context, boolean rotate){
        if(rotate)
            return Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        else
            return Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public static int getRingerMode(Context context){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Returns one of the AudioManager RINGER_MODE constants: normal, vibrate or silent.
        return audioManager.getRingerMode();
    }

    /**
     * mode must be one of the AudioManager RINGER_MODE values.
     */
    public static void setRingerMode(Context context,int mode){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(mode);
    }

    public static boolean getBrightnessMode(Context context) {
        try {
            // getInt throws when the setting is absent, and the catch turns that into false, which
            // means manual mode.
            int brightnessMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                return true;
            } else {
                return false;
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static int getDeviceBrightness(Context context)
    {

        // 20 is what the method returns when the brightness setting cannot be read. A value that
        // is read is the stored system level, which uses a 0 to 255 range.
        int brightness = 20;
        try
        {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);


        } catch (Exception e) {


        }
        return brightness;

    }

    /**
     * In automatic mode the system adjusts brightness itself, so a level written by
     * setManualBrightness may not show until manual mode is chosen here.
     */
    public static void setAutoBrightnessMode(Context context, boolean value)
    {
        if(value)
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        else
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

    }

    public static void setManualBrightness(Context context,int value){

        // The value is written without a range check against the 0 to 255 scale the setting uses.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);

    }

    public static boolean isFlashAvailable(Context context) {
        // Checks the package manager feature list, so no camera has to be opened to answer.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isAirplaneMode(Context context){
        boolean isEnabled = true;
        // Before API 17 airplane mode is stored in Settings.System; from API 17 on it is stored in
        // Settings.Global. One branch always runs, so the initial true is always replaced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }
        else {
            isEnabled =  Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
        return isEnabled;
    }

    /**
     * The value is written to the setting as given, with 1 for on and 0 for off. In the broadcast,
     * anything other than 1 is sent as off.
     */
    public static void setAirplaneMode(Context context, int value){
        boolean isHandled = false;
        // On API 23 and above isHandled is set to true, so nothing is written and no broadcast is
        // sent; the call has no effect there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            isHandled = true;
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isHandled = false;
            Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,value);
            // setting global value only applies for Android 4.2 and above
        }
        else {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,value);
            isHandled = false;
        }

        // After the setting is written, a broadcast announces the new state so that listeners
        // learn of the change.
        if(!isHandled) {
            if (value == 1) {
                sendAirplaneBroadcast(context, true);
            } else {
                sendAirplaneBroadcast(context, false);
            }
        }
    }

    public static void sendAirplaneBroadcast(Context context, boolean status){

        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);

        // The "state" extra carries the new airplane mode, with true meaning on.
        intent.putExtra("state", status);

        context.sendBroadcast(intent);
    }

    /**
     * The legacy branch opens the camera here, and the flash methods use it afterwards. This
     * method must therefore run before them on every API level.
     */
    public void initCameraParameters(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        } else {
            camera = Camera.open();
        }
    }

    public void turnOnFlashLight(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            try {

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

            // Sets torch mode and then starts the preview on the camera that initCameraParameters
            // opened.
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
            camera.startPreview();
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

            // Sets the flash to off whatever its current mode is; the preview is left running.
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
        }
    }

    /**
     * Reads the flash mode of the legacy Camera, so it depends on initCameraParameters having
     * opened one.
     */
    public boolean isFlashOn(){
        return  camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * Drops or releases whichever object initCameraParameters set for this API level.
     * initCameraParameters must run again before any later flash call.
     */
    public void releaseCamera(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(cameraManager != null){
                cameraManager = null;
            }
        }else {
            if(camera != null){
                camera.release();
                camera = null;
            }
        }
    }
}
