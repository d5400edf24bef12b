// Stand-in for ArcSoft ArcFace SDK com.arcsoft.face.GenderInfo.
package com.arcsoft.face;

public class GenderInfo {
    private int gender = -1;

    public int getGender() {
        return gender;
    }
}
