/*
 * Builds a row of tabs from a list of BasicConfigBean, one inflated item per entry, and tracks
 * which tab is selected. setDefaultSelect must be called before setData, since setData parses the
 * stored string as the index to highlight. That tab gets blue text and the selected image, and
 * every other tab gets the default color and the normal image. When a SelectInterFace has been
 * set, a tab click reports the previous and new index, recolors every tab through setTabDefult and
 * stores the new index.
 */
package com.jalnorio.webkit.unimainframekit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.bean.BasicConfigBean;

import java.util.List;

public class JalnorioTabBarView extends RelativeLayout {
    private Context mContext;
    private View mRootView;
    private LinearLayout linearLayout;
    /**
     * Both indices are kept as decimal strings and parsed with Integer.parseInt when used.
     */
    private String defaultSelect;
    private String lastIndex;
    public SelectInterFace selectInterFace;

    public interface SelectInterFace {
        void select(int lastSelectIndex, int selectIndex);
    }

    public JalnorioTabBarView(Context context) {
        super(context);
        initView(context);
    }

    public JalnorioTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JalnorioTabBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = inflater.inflate(R.layout.mo_whatymainfrmekit_tabbar_view_layout, this);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
    }

    public void setData(List<BasicConfigBean> list) {
         // The container is looked up here, so setTabDefult only works after setData has run.
         linearLayout = (LinearLayout) mRootView.findViewById(R.id.ll_rbtn_contain);
        if (list != null && list.size() > 0) {
            for (int index = 0; index < list.size(); index++) {
                final int i = index;
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.mo_wtymainframekit_tab_bottom_layout, null);
                ImageView iv = (ImageView) relativeLayout.findViewById(R.id.iv_tab);
                TextView tv = (TextView) relativeLayout.findViewById(R.id.tv_tab);
                // defaultSelect must be a numeric string. A value outside 0..size-1 leaves every
                // tab unhighlighted.
                if (Integer.parseInt(defaultSelect) == i) {
                    tv.setTextColor(mContext.getResources().getColor(R.color.blue));
                    Glide.with(mContext).load(list.get(i).getSelectIamgeUrl()).into(iv);
                } else {
                    tv.setTextColor(mContext.getResources().getColor(R.color.colorDefult));
                    Glide.with(mContext).load(list.get(i).getImageUrl()).into(iv);
                }

                relativeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a listener a click changes nothing, not even the highlight. The
                        // listener receives the old lastIndex before it is overwritten, so with
                        // default "0" a click on tab 2 reports select(0, 2).
                        if (selectInterFace != null) {
                            selectInterFace.select(Integer.parseInt(lastIndex), i);
                            setTabDefult(list, i);
                            lastIndex = String.valueOf(i);
                        }
                    }
                });
                tv.setText(list.get(i).getTabName());
                // A width of 0 with weight 1 splits the row equally among the tabs.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                try {
                    linearLayout.addView(relativeLayout, params);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setDefaultSelect(String defaultSelect) {
        this.defaultSelect = defaultSelect;
        // Setting lastIndex as well makes the first click report the default tab as the previous
        // one.
        lastIndex = defaultSelect;
    }

    public void setSelectInterface(SelectInterFace selectInterFace){
        this.selectInterFace = selectInterFace;
    }

    public void setTabDefult(List<BasicConfigBean> list, int i) {
        // Assumes the container's children line up with the list indices, so child j shows entry
        // j.
        for (int j = 0; j < list.size(); j++) {
            RelativeLayout tabContain = (RelativeLayout) linearLayout.getChildAt(j);
            TextView tv = (TextView) tabContain.findViewById(R.id.tv_tab);
            ImageView imageView = (ImageView) tabContain.findViewById(R.id.iv_tab);
            if (j == i) {
                tv.setTextColor(getResources().getColor(R.color.blue));
                Glide.with(mContext).load(list.get(j).getSelectIamgeUrl()).into(imageView);
            } else {
                tv.setTextColor(mContext.getResources().getColor(R.color.colorDefult));
                Glide.with(mContext).load(list.get(j).getImageUrl()).into(imageView);
            }
        }
    }
}
