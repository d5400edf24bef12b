/*
 * Shows the subtitle entry whose time range covers the playback position as two stacked lines,
 * Chinese above English, anchored bottom-centre. seekTo and setData both recompute the current
 * entry with a linear search, then call update, which writes the texts unless the view is stopped
 * or marked as playing in the background. The language field decides which line is blanked, and
 * setFullScreen sizes both lines from the orientation. setStop(true) clears both texts at once,
 * and only setStart(true) lifts the stop and redraws.
 */
package com.jalnorio.univideoplayerkit.srtnew;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

import java.util.ArrayList;

/**
 * 双语字幕视图：按播放位置显示当前的中文、英文字幕
 */
public class SubtitleView extends LinearLayout implements ISubtitleControl {

    /**
     * Values for setLanguage. Any other value shows both lines, because update blanks a line only
     * for LANGUAGE_ENGLISH or LANGUAGE_CHINA.
     */
    public static final int LANGUAGE_BOTH = 0;
    public static final int LANGUAGE_CHINA = 1;
    public static final int LANGUAGE_ENGLISH = 2;

    private final SubtitleTextView subChina;
    private final SubtitleTextView subEnglish;
    /**
     * setData replaces a null list with an empty one, so after that this field is not null.
     */
    private ArrayList<SubtitlesModel> data = new ArrayList<>();
    /**
     * Null when no entry covers the position. update then shows empty strings.
     */
    private SubtitlesModel current;
    private int language = LANGUAGE_BOTH;
    private boolean isStop;
    private boolean isBackground;
    /**
     * The last position passed to seekTo, kept so that setData can pick the matching entry when
     * data arrives after the seek.
     */
    private int position;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        subChina = new SubtitleTextView(context);
        subEnglish = new SubtitleTextView(context);
        addView(subChina, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(subEnglish, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Applies the portrait sizes so the text has a size before any orientation is reported.
        setFullScreen(Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void setStart(boolean isStart) {
        // false is ignored: it neither stops the view nor clears the text. Stopping goes through
        // setStop.
        if (isStart) {
            isStop = false;
            update();
        }
    }

    @Override
    public void setPause(boolean isPause) {
    }

    @Override
    public void setStop(boolean isStop) {
        this.isStop = isStop;
        // Texts are cleared here directly because update returns early while isStop is set.
        if (isStop) {
            setItemSubtitleChina("");
            setItemSubtitleEnglish("");
        }
    }

    @Override
    public void setLanguage(int index) {
        language = index;
        update();
    }

    /**
     * 横屏（ORIENTATION_LANDSCAPE）字号放大
     */
    @Override
    public void setFullScreen(int mode) {
        // Landscape gives 18sp Chinese and 16sp English text. Any other mode gives 14sp and 12sp.
        float size = mode == Configuration.ORIENTATION_LANDSCAPE ? 18 : 14;
        subChina.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        subEnglish.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 2);
    }

    @Override
    public void setPlayOnBackground(boolean isOnBackground) {
        // Only sets a flag. Clearing it does not redraw, so the texts catch up on the next update
        // call.
        isBackground = isOnBackground;
    }

    @Override
    public void setItemSubtitleChina(String subtitleChinese) {
        subChina.setText(subtitleChinese);
    }

    @Override
    public void setItemSubtitleEnglish(String subtitleEnglish) {
        subEnglish.setText(subtitleEnglish);
    }

    /**
     * 跳到播放位置 pos（毫秒），显示该位置的字幕
     */
    @Override
    public void seekTo(int pos) {
        position = pos;
        current = find(pos);
        update();
    }

    @Override
    public void setData(ArrayList<SubtitlesModel> subtitlesModelList) {
        data = subtitlesModelList == null ? new ArrayList<SubtitlesModel>() : subtitlesModelList;
        current = find(position);
        update();
    }

    /**
     * 按当前字幕条目和语言刷新文字
     */
    public void update() {
        // While stopped or in the background the texts keep what they last showed, which is empty
        // after setStop(true).
        if (isStop || isBackground) {
            return;
        }
        String china = current == null ? "" : current.contextC;
        String english = current == null ? "" : current.contextE;
        setItemSubtitleChina(language == LANGUAGE_ENGLISH ? "" : china);
        setItemSubtitleEnglish(language == LANGUAGE_CHINA ? "" : english);
        // BaseConstants.sub receives the Chinese text even when the language setting hides that
        // line on screen.
        BaseConstants.sub = china;
    }

    private SubtitlesModel find(int pos) {
        if (data == null) {
            return null;
        }
        for (SubtitlesModel model : data) {
            // Both bounds are inclusive, and the first entry in list order wins. For example,
            // entries 0–4060 and 4060–6000 both cover 4060, and the first one is returned.
            if (pos >= model.star && pos <= model.end) {
                return model;
            }
        }
        return null;
    }
}
