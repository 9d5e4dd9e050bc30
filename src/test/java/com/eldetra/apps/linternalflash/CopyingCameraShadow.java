package com.eldetra.apps.linternalflash;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The phone's camera: like Robolectric's, but getParameters hands out a fresh copy each call, as a
 * real camera does.
 */
@Implements(Camera.class)
public class CopyingCameraShadow extends ShadowCamera {
    @RealObject
    private Camera realCamera;

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        // Parameters has no public constructor, so it is built through reflection for this camera.
        Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                ClassParameter.from(Camera.class, realCamera));
        // A copy: edits reach the camera only through setParameters, so code that skips that call
        // fails here as it would on a phone.
        copy.unflatten(super.getParameters().flatten());
        return copy;
    }
}
