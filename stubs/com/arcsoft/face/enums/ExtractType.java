// Stand-in for ArcSoft ArcFace SDK com.arcsoft.face.enums.ExtractType.
package com.arcsoft.face.enums;

public enum ExtractType {
    REGISTER,
    RECOGNIZE
}
