package com.jalnorio.univideoplayerkit.srtnew;

/**
 * One subtitle entry holding both language texts for the same time span.
 */
public class SubtitlesModel {
    /**
     * node : 1
     * star : 1000
     * end : 4060
     * contextC : 我小时候住在消防队
     * contextE : Back when I was a boy, my grandfather
     */

    // 字幕条目的标识
    public int  node;
    //字幕开始的时间
    public int star;
    // 字幕结束的时间
    public int end;
    // 中文字幕
    public String contextC;
    // 英文字幕
    public String contextE;

}
