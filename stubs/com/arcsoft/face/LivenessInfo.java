// Stand-in for ArcSoft ArcFace SDK com.arcsoft.face.LivenessInfo.
package com.arcsoft.face;

/**
 * Always UNKNOWN in this stub, since nothing sets it; the SDK's face engine fills it.
 */
public class LivenessInfo {
    public static final int UNKNOWN = -1;
    public static final int NOT_ALIVE = 0;
    public static final int ALIVE = 1;

    private int liveness = UNKNOWN;

    public int getLiveness() {
        return liveness;
    }
}
