/*
 * Builds an upgrade-choice view with a cancel button, a background button, a title and a content
 * line, and forwards taps on the two buttons to the listener's cancel or backgrounder. Button
 * labels can be replaced through the constructor. Title and content are set later through setTitle
 * and setContent. Until setNetworkListener is called, taps do nothing.
 */
package com.zaldevo.imooc.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

/**
 * <p>
 * 描述：提示升级选择对话框
 * </p>
 *
 */
public class UpgradeDailogView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView tvTitle;
    private TextView tvContent;

    public UpgradeDailogView(Context c, String cancel, String backgroundText) {
        super(c);
        this.mContext = c;
        View view = LayoutInflater.from(mContext).inflate(R.layout.upgrade_dialog_layout, null);
        TextView updateCancel = (TextView) view.findViewById(R.id.update_cancel);
        // A null label keeps the text given in the layout file, and the same holds for
        // backgroundText.
        if (cancel != null) {
            updateCancel.setText(cancel);
        }

        TextView background = (TextView) view.findViewById(R.id.update_backgrounder);
        if (backgroundText != null) {
            background.setText(backgroundText);
        }
        updateCancel.setOnClickListener(this);
        background.setOnClickListener(this);
        // Title and content views are kept in fields so the setters can fill them after
        // construction.
        tvTitle = (TextView) view.findViewById(R.id.title);
        tvContent = (TextView) view.findViewById(R.id.content);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatch is by view id, so only the two buttons registered above trigger listener calls.
        if (id == R.id.update_cancel) {
            if (null == listener) {
                return;
            }
            listener.cancel();
        } else if (id == R.id.update_backgrounder) {
            if (null == listener) {
                return;
            }
            listener.backgrounder();
        }
    }

    private INetworkListener listener;

    public void setNetworkListener(INetworkListener listener) {
        this.listener = listener;
    }

    public interface INetworkListener {
        public void cancel();

        public void backgrounder();
    }

    public void setTitle(CharSequence title) {
        // The null check lets the setters do nothing when the layout has no title view, and
        // setContent works the same way for the content view.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setContent(CharSequence content) {
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }


}
