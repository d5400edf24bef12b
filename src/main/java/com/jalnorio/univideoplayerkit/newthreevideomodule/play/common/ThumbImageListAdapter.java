/*
 * Binds a RecyclerView of slide thumbnails, one row per MCXmlSectionModel, and highlights the row
 * whose elementId matches a static current thumb model. Two global flags choose which model: with
 * SmThreeVideo set it is the cached image view's when BaseConstants.isCache is true and the live
 * image view's otherwise, and without SmThreeVideo it is ThreeVideoBaseFragment's. Each row shows
 * its local or remote thumbnail and a one-based number. Clicks go to the registered listener with
 * the row's bound position. Callers supply the list through setData, which redraws every row.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.utils.PictureUtils;

import java.util.List;

/**
 * mcPPT缩略图列表
 */
public class ThumbImageListAdapter extends RecyclerView.Adapter {
    /**
     * Null until setData is called; getItemCount reports zero in that case.
     */
    private List<MCXmlSectionModel> mData;
    private Context mContext;
    /**
     * Read once in the constructor from the "THEMECOLOR" preference, defaulting to empty, so later
     * changes to the preference do not reach this adapter.
     */
    private String themeColor;
    /**
     * Optional; clicks do nothing while it is null.
     */
    private OnItemClickListener mListener;

    public ThumbImageListAdapter(Context context) {
        this.mContext = context;
        themeColor = SharedPreferencesUtil.getStringData(context, "THEMECOLOR", "");
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ThumbViewHolder viewHolder = (ThumbViewHolder) holder;
        // In every branch, a matching row gets the theme colour behind its thumbnail. Any other
        // row gets bg_color there and the theme colour behind its corner mark.
        if (BaseConstants.isCache){
            /**************************************区别缓存和非缓存时的样式***********************************/
            if (ThreeVideoConfig.SmThreeVideo) {
                if (ThreeVideoImageBaseViewCache.currentThumbModel != null && ThreeVideoImageBaseViewCache.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
                    // The preference colour is used only in the 7-character #RRGGBB form, such as
                    // "#1A2B3C". Anything else, including the empty default, falls back to
                    // R.color.theme_color.
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        viewHolder.mIvTiming.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        viewHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                } else {
                    viewHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        viewHolder.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        viewHolder.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                }
            } else {
                // Without SmThreeVideo, the fragment's current thumb model decides the highlight,
                // the same as in the non-cache branch below.
                if (ThreeVideoBaseFragment.currentThumbModel != null && ThreeVideoBaseFragment.currentThumbModel.elementId
                        .equals(mData.get(position).elementId)) {
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        viewHolder.mIvTiming.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        viewHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                } else {
                    viewHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        viewHolder.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        viewHolder.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                }
            }
        }else {
            if (ThreeVideoConfig.SmThreeVideo) {
                if (ThreeVideoImageBaseView.currentThumbModel != null && ThreeVideoImageBaseView.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        viewHolder.mIvTiming.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        viewHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                } else {
                    viewHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        viewHolder.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        viewHolder.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                }

            } else {
                if (ThreeVideoBaseFragment.currentThumbModel != null && ThreeVideoBaseFragment.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        viewHolder.mIvTiming.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        viewHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                } else {
                    viewHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        viewHolder.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        viewHolder.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                }

            }
        }

        /**************************************区别缓存和非缓存时的样式***********************************/


        if (mData.get(position).isLocal()) {
            // Local entries decode the thumbnail straight from its file path; remote ones go
            // through the image loader, with course_default_bg as the placeholder.
            viewHolder.mIvTiming.setImageBitmap(PictureUtils.getBitmapByPath(mData.get(position).getThumbImage()));
        } else {
            ImageLoaderUtil.showImage(viewHolder.mIvTiming, mData.get(position).getThumbImage(), R.drawable.course_default_bg);
        }
        // Numbers are one-based, so position 0 shows "1".
        viewHolder.mTvCorner_mark.setText(position + 1 + "");
        // The listener receives the position captured when this row was last bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Inflated without a parent, so the width and height set on the layout's root are not applied.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //设置布局
        return new ThumbViewHolder(View.inflate(mContext, R.layout.mo_wtythreevideokit_sfp_thumb_item_layout, null));
    }

    /**
     * Stores the caller's list reference as-is and redraws every row.
     */
    public void setData(List<MCXmlSectionModel> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Looks up the thumbnail image and the corner number label once for each inflated row.
     */
    private class ThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvTiming;
        private TextView mTvCorner_mark;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            mIvTiming = (ImageView) itemView.findViewById(R.id.iv_ppt_thumb);
            mTvCorner_mark = (TextView) itemView.findViewById(R.id.tv_corner_mark);
        }
    }
}
