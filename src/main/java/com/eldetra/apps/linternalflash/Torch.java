package com.eldetra.apps.linternalflash;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;

import java.io.IOException;

/**
 * Single static camera shared by the whole app. open() must succeed before the other calls,
 * because apart from release and isReleased they use camera without a null check.
 */
public class Torch {

    private static Camera camera = null;
    private static Camera.Parameters params = null;
    private static Camera.Parameters onParams = null;
    private static Camera.Parameters offParams = null;

    private static SurfaceTexture previewTexture = null;

    @SuppressLint("newApi")
    public static void applyOffParams(){
    	//apagar el torch mediante Parametros
            camera.setParameters(offParams);
    }

    public static boolean isReleased(){
        if (camera == null) {
            return true;
        }
        else {
            return false;
        }
    }

    @SuppressLint("newApi")
	public static void startTorch() {
        // startPreview is called before the torch parameters are applied. Runtime failures are
        // printed and swallowed.
        try {
            camera.startPreview();
            //activar el torch mediante Parametros
            camera.setParameters(onParams);
        }
        catch (RuntimeException e){
            e.printStackTrace();
        }
    }

    //Apagar la linterna
    public static void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public static void open() {
        try{
            // A second call does nothing while the camera is held.
            if (camera == null) {
                //Abrir la camara si esta libre
                camera = Camera.open();
                params = camera.getParameters();

                //este otro metodo prepara los parametros
                prepareParams();

                //Comportamiento modificado para Version de SDK mayor a 10
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){ //SDK = 11 -> APIv.3.0
                    // A dummy texture is attached as the preview target on API 11 and above.
                    previewTexture = new SurfaceTexture(0);
                    try {
                        camera.setPreviewTexture(previewTexture);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        catch(RuntimeException e){
            // If open or preparing fails, an opened camera is freed and camera stays null, so
            // isReleased() returns true.
            if (camera != null) camera.release();
            camera = null;
        }
    }


    public static void stopPreview(){
        camera.stopPreview();
    }

    /**
     * Two parameter sets are copied from the camera, one with torch mode and one with flash off,
     * so switching is a single setParameters call.
     */
    private static void prepareParams(){
        onParams = camera.getParameters();
        offParams = camera.getParameters();

        onParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        offParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }
}
