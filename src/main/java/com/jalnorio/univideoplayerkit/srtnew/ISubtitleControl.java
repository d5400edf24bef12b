/*
 * Contract for a subtitle display that follows the player: start, pause and stop flags, language
 * and screen mode, background play, the two subtitle lines, seeking, and the SubtitlesModel list
 * to show.
 */
package com.jalnorio.univideoplayerkit.srtnew;

import java.util.ArrayList;

public interface ISubtitleControl {

    // 重新播放
    void setStart(boolean isStart);

    // 暂停播放
    void setPause(boolean isPause);

    // 停止播放
    void setStop(boolean isStop);

    // 设置字幕语言
    void setLanguage(int index);

    // 全屏小屏切换
    void setFullScreen(int mode);

    // 设置后台播放
    void setPlayOnBackground(boolean isOnBackground);

    // 设置中文字幕
    void setItemSubtitleChina(String subtitleChinese);

    // 设置英文字幕
    void setItemSubtitleEnglish(String subtitleEnglish);

    // 播放队列跳转
    void seekTo(int pos);

    void setData(ArrayList<SubtitlesModel> subtitlesModelList);
}
