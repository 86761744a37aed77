/*
 * Shows a short toast built from the toast_view layout, pinned to the top of the screen and
 * stretched across its width, just below the theme's action bar height. The activity and the toast
 * live in static fields, so each new instance replaces them for all callers, and removeToast
 * cancels whichever toast was built last.
 */
package com.prirarix.reseller.views;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.reseller.R;

public class CustomToast {
    static Activity mActivity;
    static Toast toast;

    public CustomToast(Activity activity) {
        mActivity = activity;
        toast = new Toast(mActivity);
    }

    public void showToast(String text) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_view,
                (ViewGroup) mActivity.findViewById(R.id.toast_layout_root));

        TextView Text = (TextView) layout.findViewById(R.id.text);
        Text.setText(text);

        //getting height
        TypedValue sizeValue = new TypedValue();
        // Stays 0 if the theme has no actionBarSize, which places the toast at the very top.
        int abSize = 0;
        if (mActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, sizeValue, true))
            abSize = TypedValue.complexToDimensionPixelSize(sizeValue.data, mActivity.getResources().getDisplayMetrics());

        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, abSize);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The same Toast object is reused, so each call swaps its view and position.
        toast.setView(layout);
        toast.show();

    }

    public void removeToast() {
        toast.cancel();
    }

    public void showOrderConfirmToast(String text) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_view,
                (ViewGroup) mActivity.findViewById(R.id.toast_layout_root));

        TextView Text = (TextView) layout.findViewById(R.id.text);
        Text.setText(text);

        //getting height
        TypedValue sizeValue = new TypedValue();
        int abSize = 0;
        if (mActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, sizeValue, true)) {
            double abSizeRes = TypedValue.complexToDimensionPixelSize(sizeValue.data, mActivity.getResources().getDisplayMetrics());
            // Pushes the toast lower than showToast does: for a 56 px bar, 56 + 56/1.2 ≈ 102.67,
            // truncated to 102.
            abSize = (int) (abSizeRes + (abSizeRes / 1.2));
        }

        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, abSize);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }

}
