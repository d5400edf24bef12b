/*
 * Builds a bottom tab bar from the BasicConfigBean list passed in the fragment arguments under
 * "info", with one equal-width cell per entry showing its name and a Glide-loaded icon. The
 * selected cell gets the theme color and its select-image URL, and the others get the default
 * color and their normal image URL. Selection state lives in static fields shared by every
 * instance, and defaultSelect and lastIndex hold tab positions as strings. setDefaultSelect must
 * run before the view is created, because setData parses defaultSelect. Taps and setDefaultSelect_
 * report the old and new positions to the static SelectInterFace, then recolor every cell through
 * setTabDefult.
 */
package com.jalnorio.webkit.unimainframekit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BaseFragment;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.bean.BasicConfigBean;
import com.jalnorio.univideoplayerkit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TabBar extends BaseFragment {
    private static String defaultSelect;
    public static SelectInterFace selectInterFace;
    private static LinearLayout linearLayout;
    private static ArrayList<BasicConfigBean> info;
    /**
     * Position of the currently highlighted tab as a decimal string; it is passed as the first
     * argument of select, then replaced by the new position.
     */
    private static String lastIndex;

    /**
     * Stores the bundle as the fragment arguments; onViewCreated reads an ArrayList of
     * BasicConfigBean under the key "info".
     */
    public static TabBar getInstance(Bundle bundle) {
        TabBar frg = new TabBar();
        frg.setArguments(bundle);
        return frg;
    }

    public int getContentLayout() {
        return (R.layout.mo_whatymainfrmekit_tabbar_view_layout);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Kept in the static field so setDefaultSelect_ can recolor the tabs later without a list
        // argument.
        info = bundle.getParcelableArrayList("info");
        LogUtil.e("123", "defaultSelect = " + defaultSelect);
        setData(info);
    }


    public TabBar() {

    }

    /**
     * Appends one cell per bean in list order, so child i of linearLayout matches bean i; a null
     * or empty list adds nothing, and existing cells are not removed first.
     */
    public void setData(final List<BasicConfigBean> beans) {
        linearLayout = rootView.findViewById(R.id.ll_rbtn_contain);
        if (beans != null) {
            if (beans.size() > 0) {
                for (int i = 0; i < beans.size(); i++) {
                    LogUtil.e("123", "defaultSelect = " + defaultSelect);
                    final int index = i;
                    RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.mo_wtymainframekit_tab_bottom_layout, null);
                    final ImageView imageview = view.findViewById(R.id.iv_tab);
                    final TextView title = view.findViewById(R.id.tv_tab);
                    // Throws NumberFormatException if defaultSelect is null or not an integer,
                    // which is why setDefaultSelect must have run first.
                    if (Integer.parseInt(defaultSelect) == i) {
                        // Only a seven-character "#RRGGBB" string reaches Color.parseColor;
                        // otherwise the title keeps its color from the layout.
                        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                            title.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
                        }
                        // Memory and disk caches are both skipped, so the icon is fetched again
                        // each time a cell is drawn or recolored.
                        Glide.with(BaseConstants.mainActivity).load(beans.get(i).getSelectIamgeUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageview);
                    } else {
                        title.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.colorDefult));
                        Glide.with(BaseConstants.mainActivity).load(beans.get(i).getImageUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageview);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a listener a tap changes neither colors nor lastIndex.
                            // Example: with lastIndex "0", a tap on cell 2 calls select(0, 2),
                            // highlights cell 2 and sets lastIndex to "2".
                            if (selectInterFace != null) {
                                selectInterFace.select(Integer.parseInt(lastIndex), index);
                                setTabDefult(beans, index);
                                lastIndex = String.valueOf(index);
                            }
                        }
                    });
                    title.setText(beans.get(i).getTabName());

                    // Zero width with weight 1 gives each cell an equal share of the row, for
                    // example a quarter each with four tabs.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    try {
                        linearLayout.addView(view, param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    public void setDefaultSelect(String string) {
        defaultSelect = string;
        // Also resets lastIndex, so the first tap reports this position as the previous one.
        lastIndex = defaultSelect;
    }

    /**
     * Selects a tab from code. With a listener, setDefaultSelect_("1") calls select(5, 1),
     * highlights cell 1 and leaves lastIndex as "1"; without one, lastIndex stays "5" and nothing
     * is recolored.
     */
    public void setDefaultSelect_(String string) {
        defaultSelect = string;
        lastIndex = "5";
        if (selectInterFace != null) {
            selectInterFace.select(Integer.parseInt("5"), Integer.parseInt(string));
            setTabDefult(info, Integer.parseInt(string));
            lastIndex = String.valueOf(string);
        }
    }


    public void setSelectInterface(SelectInterFace selectInterface) {
        selectInterFace = selectInterface;
    }

    public void onClean() {
    }

    public interface SelectInterFace {
        void select(int lastIndex, int index);
    }

    /**
     * Recolors the existing cells instead of rebuilding them, reading child i of linearLayout for
     * bean i, so beans must be the list setData built the row from.
     */
    public void setTabDefult(List<BasicConfigBean> beans, int index) {
        if (mContext == null) {
            mContext = BaseConstants.mainActivity;
        }
        for (int i = 0; i < beans.size(); i++) {
            RelativeLayout view = (RelativeLayout) linearLayout.getChildAt(i);
            TextView title = view.findViewById(R.id.tv_tab);
            ImageView imageview = view.findViewById(R.id.iv_tab);
            if (i == index) {
                if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                    title.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
                }
                Glide.with(BaseConstants.mContext).load(beans.get(i).getSelectIamgeUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageview);
            } else {
                title.setTextColor(BaseConstants.mainActivity.getResources().getColor(R.color.colorDefult));
                Glide.with(BaseConstants.mainActivity).load(beans.get(i).getImageUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageview);
            }
        }
    }

    /**
     * Does the same recoloring as setTabDefult, but loads every icon and the default color through
     * mContext, which falls back to the main activity when it is null.
     */
    public void setTabDefult_(List<BasicConfigBean> beans, int index) {
        if (mContext == null) {
            mContext = BaseConstants.mainActivity;
        }
        for (int i = 0; i < beans.size(); i++) {
            RelativeLayout view = (RelativeLayout) linearLayout.getChildAt(i);
            TextView title = view.findViewById(R.id.tv_tab);
            ImageView imageview = view.findViewById(R.id.iv_tab);
            if (i == index) {
                if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                    title.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
                }
                Glide.with(mContext).load(beans.get(i).getSelectIamgeUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageview);
            } else {
                title.setTextColor(mContext.getResources().getColor(R.color.colorDefult));
                Glide.with(mContext).load(beans.get(i).getImageUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageview);
            }
        }
    }
}
