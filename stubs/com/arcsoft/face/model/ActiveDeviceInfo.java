// Stand-in for ArcSoft ArcFace SDK com.arcsoft.face.model.ActiveDeviceInfo (device info for offline activation; never filled).
package com.arcsoft.face.model;

public class ActiveDeviceInfo {
    private String deviceInfo;

    public String getDeviceInfo() {
        return deviceInfo;
    }
}
