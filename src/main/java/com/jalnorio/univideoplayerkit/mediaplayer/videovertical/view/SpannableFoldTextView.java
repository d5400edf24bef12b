/*
 * Keeps the fold state in mExpand and maps it to setMaxLines, with the folded line count depending
 * on the three-screen flag. Each setText schedules one layout check on the view's message queue,
 * and that check tells the listener whether the text goes past the folded height. Callers use
 * isExpand, setClickStatus and setNormalStatus to drive the toggle, and cancelTimer to drop a
 * check that is still waiting.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可折叠的标题文本：收起时只显示 foldLines 行，点击在展开和收起之间切换。
 * 设置文字后检查一次排版，文字超出收起的行数时回调 FoldTextComplete.complete(true)，
 * 表示需要显示“展开/收起”按钮。
 */
public class SpannableFoldTextView extends TextView {

    public interface FoldTextComplete {
        void complete(boolean isFinish);
    }

    private static final int FOLD_LINES = 2;
    private static final int FOLD_LINES_THREE_VIDEO = 1;

    private FoldTextComplete mFoldTextComplete;
    private boolean mExpand;
    private boolean mThreeVideo;
    /**
     * A single shared Runnable, so that removeCallbacks can find and cancel the pending check.
     */
    private final Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkFold();
        }
    };

    public SpannableFoldTextView(Context context) {
        super(context);
        // Starts folded at two lines, because mThreeVideo is still false at this point.
        setMaxLines(getFoldLines());
    }

    public SpannableFoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(getFoldLines());
    }

    public void setFoldTextCompleteListener(FoldTextComplete foldTextComplete) {
        mFoldTextComplete = foldTextComplete;
    }

    /**
     * 三分屏里只留一行
     */
    public void isThreeVideo(boolean threeVideo) {
        mThreeVideo = threeVideo;
        // While expanded, max lines stay unlimited; the new folded count takes effect at the next
        // fold.
        if (!mExpand) {
            setMaxLines(getFoldLines());
        }
    }

    private int getFoldLines() {
        return mThreeVideo ? FOLD_LINES_THREE_VIDEO : FOLD_LINES;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Removing first leaves at most one pending check when text is set several times in a row.
        removeCallbacks(mCheckRunnable);
        // Posted instead of run now, because the layout for the new text is not built until a
        // later layout pass.
        post(mCheckRunnable);
    }

    private void checkFold() {
        // With no listener or no layout yet, nothing is reported at all, not even false.
        if (mFoldTextComplete == null || getLayout() == null) {
            return;
        }
        int foldLines = getFoldLines();
        // Overflow means more lines than foldLines, or exactly foldLines with text cut off on the
        // last allowed line; for example, foldLines 2 with 3 lines gives true.
        boolean overflow = getLayout().getLineCount() > foldLines
                || (getLayout().getLineCount() == foldLines && getLayout().getEllipsisCount(foldLines - 1) > 0);
        mFoldTextComplete.complete(overflow);
    }

    public boolean isExpand() {
        return mExpand;
    }

    /**
     * 点击：展开与收起互换
     */
    public void setClickStatus() {
        mExpand = !mExpand;
        // Integer.MAX_VALUE removes the line limit while expanded.
        setMaxLines(mExpand ? Integer.MAX_VALUE : getFoldLines());
    }

    /**
     * 回到收起状态
     */
    public void setNormalStatus() {
        mExpand = false;
        setMaxLines(getFoldLines());
    }

    public void setCustomVisibility(int visibility) {
        setVisibility(visibility);
    }

    /**
     * 取消还没执行的排版检查
     */
    public void cancelTimer() {
        removeCallbacks(mCheckRunnable);
    }
}
