// Stand-in for the Aliyun player SDK class com.aliyun.player.bean.ErrorInfo (not served): an error report.
package com.aliyun.player.bean;

/**
 * Carries only a message, so no error code is ever reported, unlike the Aliyun ErrorInfo, which
 * also gives one.
 */
public class ErrorInfo {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
