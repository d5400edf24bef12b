/*
 * Holds one Aliyun play URI for the screen source, shaped exactly like SFPAliVideoUrlModel with a
 * getter and setter.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.model;

/**
 * 获取阿里云source的merge接口实体类
 */
public class SFPAliScreenUrlModel {

    private String aliyunPlayURI;

    public String getAliyunPlayURI() {
        return aliyunPlayURI;
    }

    public void setAliyunPlayURI(String aliyunPlayURI) {
        this.aliyunPlayURI = aliyunPlayURI;
    }
}
