// Stand-in for ArcSoft ArcFace SDK com.arcsoft.face.AgeInfo.
package com.arcsoft.face;

public class AgeInfo {
    private int age;

    public int getAge() {
        return age;
    }
}
