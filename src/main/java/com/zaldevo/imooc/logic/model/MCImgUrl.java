/*
 * Plain holder for one image record with a getter and setter per field and no parsing or checks;
 * it does not extend the data-model base the sibling models use, so it is filled only through its
 * setters.
 */
package com.zaldevo.imooc.logic.model;

public class MCImgUrl {
    /**
     * Every field stays null until its setter runs.
     */
    private String id;// 图片id
    private String publishDate;// 上传日期
    private String originalUrl;// 原始图片URL
    private String smallUrl;// 压缩后的图片URL
    private String squareUrl;// 头像图片URL

    
    public String getId() {
        return id;
    }

    
    public String getOriginalUrl() {
        return originalUrl;
    }

    
    public String getPublishDate() {
        return publishDate;
    }

    
    public String getSmallUrl() {
        return smallUrl;
    }

    
    public String getSquareUrl() {
        return squareUrl;
    }

    
    public void setId(String id) {
        this.id = id;
    }

    
    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    
    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    
    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    
    public void setSquareUrl(String squareUrl) {
        this.squareUrl = squareUrl;
    }
    
}
