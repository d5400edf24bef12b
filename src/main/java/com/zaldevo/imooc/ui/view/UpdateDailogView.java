/*
 * Builds the version-update prompt shown inside a dialog: it inflates the dialog layout, puts the
 * given text into its content view and sends taps on the update and cancel buttons to the listener
 * set with setNetworkListener. An update tap hands the upgrade type to the listener's update. A
 * cancel tap normally calls the listener's cancel. When the type is must-upgrade and a handler is
 * present, cancel instead sends empty message 0 to that handler. Until a listener is set, both
 * buttons do nothing, the handler path included.
 */
package com.zaldevo.imooc.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.define.MCBaseDefine;

/**
 * <p>
 * 描述：版本更新提示对话框
 * </p>
 *
 */
public class UpdateDailogView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private MCBaseDefine.MCUpgradeType type;
    private Handler handler;

    public UpdateDailogView(Context c, String content, MCBaseDefine.MCUpgradeType type, Handler handler) {
        super(c);
        this.mContext = c;
        this.type = type;
        this.handler = handler;
        // With a null root, the layout_* attributes on the inflated layout's root are ignored, so
        // the view gets default parameters when it is added below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.customdialog_layout, null);
        View contentLable = view.findViewById(R.id.content);
        if (contentLable != null) {
            ((TextView) contentLable).setText(content);
        }

        View cancelButton = view.findViewById(R.id.cancelButton);
        View updateButton = view.findViewById(R.id.updateButton);
        ((TextView) cancelButton).setOnClickListener(this);
        ((TextView) updateButton).setOnClickListener(this);
        addView(view);
    }

    /**
     * Overrides View.getHandler, so callers get the handler given in the constructor or
     * setHandler, not the view's own UI-thread handler, and can get null.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.updateButton) {
            if (null == listener) {
                return;
            }
            listener.update(type);
        } else if (id == R.id.cancelButton) {
            // The listener check comes first, so with no listener even a must-upgrade cancel sends
            // nothing to the handler.
            if (null == listener) {
                return;
            }
            // 强制升级时取消交给handler处理
            if (type == MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                } else {
                    listener.cancel();
                }
            } else {
                listener.cancel();
            }
        }
    }

    /**
     * Set only through setNetworkListener; every button action in onClick needs it.
     */
    private INetworkListener listener;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setNetworkListener(INetworkListener listener) {
        this.listener = listener;
    }

    public interface INetworkListener {

        public void update(MCBaseDefine.MCUpgradeType type);

        public void cancel();
    }

}
