package com.prirarix.reseller.fragments;

import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.google.android.cameraview.AspectRatio;

/**
 * Aspect ratio picker of the camera screen. Nothing in the app shows it; CameraActivity only
 * implements its Listener.
 */
public class AspectRatioFragment extends DialogFragment {

    public interface Listener {
        void onAspectRatioSelected(@NonNull AspectRatio ratio);
    }
}
