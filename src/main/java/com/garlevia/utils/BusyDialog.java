/*
 * Wraps one ProgressDialog whose cancelability and message are fixed in the constructor; show
 * displays it and dismis hides it.
 */
package com.garlevia.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The modal busy dialog shown while a server request runs.
 */
public class BusyDialog {

    private ProgressDialog mDialog;

    public BusyDialog(Context context, boolean cancelable, String message) {
        mDialog = new ProgressDialog(context);
        mDialog.setCancelable(cancelable);
        mDialog.setMessage(message);
    }

    public void show() {
        mDialog.show();
    }

    public void dismis() {
        // The check makes dismis do nothing when the dialog is not showing, whether it was never
        // shown or is called twice.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
