// Stand-in for ArcSoft ArcFace SDK com.arcsoft.face.VersionInfo.
package com.arcsoft.face;

public class VersionInfo {
    private String version = "";

    public String getVersion() {
        return version;
    }

    void setVersion(String version) {
        this.version = version;
    }
}
