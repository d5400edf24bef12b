// Stand-in for ArcSoft ArcFace SDK com.arcsoft.face.ErrorInfo (error codes the project reads; values as the SDK documents them).
package com.arcsoft.face;

public class ErrorInfo {
    public static final int MOK = 0;
    public static final int MERR_BAD_STATE = 5;
    public static final int MERR_ASF_ACTIVATION_FAIL = 90113;
    public static final int MERR_ASF_ALREADY_ACTIVATED = 90114;
    public static final int MERR_ASF_NOT_ACTIVATED = 90115;
}
