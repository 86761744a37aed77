/*
 * Stand-in for com.google.android.cameraview.AspectRatio of the camera device library, written
 * for this app: a width:height pair shown as "x:y".
 */
package com.google.android.cameraview;

public class AspectRatio {

    final int x;
    final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
