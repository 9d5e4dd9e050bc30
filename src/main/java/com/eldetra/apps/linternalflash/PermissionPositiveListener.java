package com.eldetra.apps.linternalflash;

import android.Manifest;
import android.content.DialogInterface;

/**
 * OK of the camera permission rationale. It asks for the permission again.
 */
final class PermissionPositiveListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PermissionPositiveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // MY_PERMISSIONS_REQUEST_CAMERA is the request code; the tests expect 123 on this request.
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                activity.MY_PERMISSIONS_REQUEST_CAMERA);
    }
}
