/*
 * A no-title dialog that shows one of three layouts from one resource, picked by the type code.
 * MB_OK shows only the confirm button, MB_CANCELOK shows confirm and cancel, and MB_LOADING hides
 * the tip panel and shows a spinning loading image. Either button first calls its optional
 * listener and then dismisses the dialog. The window is centred at 90% of the screen width, and
 * setMessage and setOnClickListener return the dialog so calls can be chained.
 */
package com.zaldevo.imooc.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

public class MCCommonAlertDialog extends Dialog{

    public static final int MB_OK = 0;
    public static final int MB_CANCELOK = 1;
    public static final int MB_LOADING = 2;

    /**
     * Selectors for setOnClickListener: YES binds the confirm button and NO binds the cancel
     * button.
     */
    public static final int YES = 1;
    public static final int NO = 0;

    /**
     * Fixed when the dialog is built; setMessage uses it to pick which text view gets the message.
     */
    private int type;
    private TextView dialog_message;
    private TextView loading_message;
    private Button bt_cancel;
    private Button bt_commit;

    private View.OnClickListener commitListener;
    private View.OnClickListener cancelListener;

    public MCCommonAlertDialog(Context context){
        super(context);
        initView(context, MB_CANCELOK);
    }

    public MCCommonAlertDialog(Context context,int type){
        super(context);
        initView(context,type);
    }

    public MCCommonAlertDialog(Context context,int type,String message){
        super(context);
        initView(context, type);
        setMessage(message);
    }

    private void initView(Context context,int type){
        this.type = type;
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = (LinearLayout)View.inflate(context, R.layout.common_dialog_layout, null);
        setContentView(layout);
        dialog_message = (TextView)layout.findViewById(R.id.dialog_message);
        loading_message = (TextView)layout.findViewById(R.id.loading_message);
        bt_cancel = (Button)layout.findViewById(R.id.bt_cancel);
        bt_commit = (Button)layout.findViewById(R.id.bt_commit);
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commitListener!=null){
                    commitListener.onClick(v);
                }
                // The dialog dismisses after the listener returns, even when no listener is set.
                MCCommonAlertDialog.this.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelListener!=null){
                    cancelListener.onClick(v);
                }
                MCCommonAlertDialog.this.dismiss();
            }
        });
        // A type code other than the three constants matches no branch, so the panels keep the
        // visibility set in the layout.
        if(type==MB_OK){
            bt_cancel.setVisibility(View.GONE);
            layout.findViewById(R.id.divid_line).setVisibility(View.GONE);
            layout.findViewById(R.id.loading_dialog).setVisibility(View.GONE);
        }else if(type==MB_CANCELOK){
            layout.findViewById(R.id.loading_dialog).setVisibility(View.GONE);
        }else if(type==MB_LOADING){
            layout.findViewById(R.id.tip_dialog).setVisibility(View.GONE);
            layout.findViewById(R.id.loading_dialog).setVisibility(View.VISIBLE);
            ImageView iv = (ImageView)layout.findViewById(R.id.loading_pic);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_loading_anim);
            iv.startAnimation(animation);
        }
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.drawable.shape_corner);
        WindowManager.LayoutParams dialog_params = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080-pixel-wide screen the dialog is (int)(1080 * 0.9) = 972 pixels wide.
        dialog_params.width = (int)(dm.widthPixels * 0.9);
        // Below 1, so the whole dialog window is drawn slightly see-through.
        dialog_params.alpha = 0.88f;
        window.setAttributes(dialog_params);
        this.setCanceledOnTouchOutside(false);
    }

    public MCCommonAlertDialog setMessage(String messahe){
        // A loading dialog shows the text under its spinner; both button types show it in the tip
        // panel.
        if(type==MB_LOADING){
            if(loading_message!=null){
                loading_message.setText(messahe);
            }
        }else if(dialog_message!=null){
            dialog_message.setText(messahe);
        }
        return this;
    }

    /**
     * Binding the same selector again replaces the earlier listener, and a code other than YES or
     * NO binds nothing.
     */
    public MCCommonAlertDialog setOnClickListener(View.OnClickListener listener,int clickYes){
        if(clickYes==YES){
            commitListener = listener;
        }else if(clickYes==NO){
            cancelListener = listener;
        }
        return this;
    }

}
