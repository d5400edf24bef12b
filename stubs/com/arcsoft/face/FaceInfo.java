// Stand-in for ArcSoft ArcFace SDK com.arcsoft.face.FaceInfo (one detected face: rectangle and orientation).
package com.arcsoft.face;

import android.graphics.Rect;

public class FaceInfo {
    private Rect rect = new Rect();
    private int orient;

    public Rect getRect() {
        return rect;
    }

    public int getOrient() {
        return orient;
    }
}
