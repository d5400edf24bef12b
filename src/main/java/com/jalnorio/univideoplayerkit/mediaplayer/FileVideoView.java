/*
 * Inflates file_video_layout into itself when constructed and keeps references to one image view
 * and two text views found in that layout. All three constructors go through initView, so the
 * children exist as soon as construction returns.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.univideoplayerkit.R;

public class FileVideoView extends RelativeLayout {
    private ImageView iv_file;
    private TextView tv_file1, tv_file2;
    private String themeColor;

    public FileVideoView(Context context) {
        super(context);
        initView(context);
    }

    public FileVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FileVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * These fields have no initializers, so the values that initView assigns while a constructor
     * runs are not reset afterwards.
     */
    protected Context mContext;
    protected RelativeLayout mRootView;

    public void initView(Context context){
        mContext = context;
        // The null check stops a second call to initView from inflating the layout again and
        // adding duplicate children.
        if (null == mRootView){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // inflate with this as the root attaches the layout to this view and returns the root,
            // so mRootView is this view itself, and the cast succeeds because the class is a
            // RelativeLayout.
            mRootView = (RelativeLayout) inflater.inflate(R.layout.file_video_layout,this);
        }
        iv_file = mRootView.findViewById(R.id.iv_file);
        tv_file1 = mRootView.findViewById(R.id.tv_file1);
        tv_file2 = mRootView.findViewById(R.id.tv_file2);
    }
}
