package com.garlevia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class DevicePermission {

    // Asks for the SMS permissions of the manifest when one of them is not granted yet.
    public static void setSMSPermission(Activity activity) {
        String[] permissions = {Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return;
            }
        }
    }
}
