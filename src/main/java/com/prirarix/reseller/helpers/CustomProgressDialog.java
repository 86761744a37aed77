package com.prirarix.reseller.helpers;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog. Callers set the message, style and cancelable flag themselves.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }
}
