/*
 * Shows a short toast for a message, and does nothing when the given context is null.
 */
package com.garlevia.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    private ToastHelper() {

    }
    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
