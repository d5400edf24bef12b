// Stand-in for ArcSoft ArcFace SDK com.arcsoft.face.enums.DetectMode.
package com.arcsoft.face.enums;

public enum DetectMode {
    ASF_DETECT_MODE_VIDEO,
    ASF_DETECT_MODE_IMAGE
}
