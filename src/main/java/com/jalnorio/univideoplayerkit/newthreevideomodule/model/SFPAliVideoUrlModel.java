/*
 * Holds one Aliyun play URI for the video source, shaped exactly like SFPAliScreenUrlModel with a
 * getter and setter.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.model;

/**
 * 获取阿里云video的merge接口实体类
 */
public class SFPAliVideoUrlModel {

    private String aliyunPlayURI;

    public String getAliyunPlayURI() {
        return aliyunPlayURI;
    }

    public void setAliyunPlayURI(String aliyunPlayURI) {
        this.aliyunPlayURI = aliyunPlayURI;
    }
}
