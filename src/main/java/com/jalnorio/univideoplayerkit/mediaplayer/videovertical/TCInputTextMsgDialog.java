/*
 * Dialog built with a theme the caller chooses. Its listener delivers the typed message along with
 * a flag for whether bullet comments are on.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Dialog;
import android.content.Context;

/**
 * 弹幕文字输入对话框；输入的文字通过 OnTextSendListener 交给播放页
 */
public class TCInputTextMsgDialog extends Dialog {

    public interface OnTextSendListener {
        void onTextSend(String msg, boolean danmuOpen);
    }

    public TCInputTextMsgDialog(Context context, int theme) {
        super(context, theme);
    }
}
