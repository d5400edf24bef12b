/*
 * Fills RecyclerView rows with MCXmlSectionModel thumbnails, one image and a 1-based number per
 * row, for a vertical player layout. During binding, each row's elementId is checked against a
 * static currentThumbModel read from ThreeVideoBaseViewCache, ThreeVideoBaseViewVertical or
 * ThreeVideoBaseFragment, depending on BaseConstants.isCache and ThreeVideoConfig.SmThreeVideo.
 * The matching row's image background takes the theme colour. setData swaps in a new list and
 * rebinds all rows, and taps reach an OnItemClickListener as a view plus position.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play.common;

import android.annotation.SuppressLint;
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

public class ThumbListAdapterVertical extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * The list handed to setData, kept by reference rather than copied; while it is null
     * getItemCount returns 0 and no row is bound.
     */
    private List<MCXmlSectionModel> mData;
    private OnItemClickListener mListener;
    /**
     * Fetched once in the constructor from the THEMECOLOR preference, with "#008000" as the
     * default; it is not re-read afterwards.
     */
    private String themeColor;

    public ThumbListAdapterVertical(Context context) {
        mContext = context;
        themeColor = SharedPreferencesUtil.getStringData(context, "THEMECOLOR", "#008000");
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // onCreateViewHolder only ever returns ThumbViewHolder, so this cast always succeeds.
        ThumbViewHolder thumbHolder = (ThumbViewHolder) holder;
        // The highlight source depends on two flags. With cache on, it is ThreeVideoBaseViewCache
        // if SmThreeVideo is set and ThreeVideoBaseFragment otherwise. With cache off, it is
        // ThreeVideoBaseViewVertical or ThreeVideoBaseFragment. The colouring inside each branch
        // is identical.
        if(BaseConstants.isCache){
            if (ThreeVideoConfig.SmThreeVideo) {
                // No current model means no highlight. Otherwise the current model's elementId is
                // the receiver of equals and must not be null.
                if (ThreeVideoBaseViewCache.currentThumbModel != null
                        && ThreeVideoBaseViewCache.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
                    // The preference is used directly only when it looks like "#RRGGBB": "#008000"
                    // is accepted, but "#FF008000" (length 9) or "green" uses R.color.theme_color
                    // instead.
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        BaseTools tools = BaseTools.getInstance();
                        int color = tools.getColorResource(themeColor);
                        thumbHolder.mIvTiming.setBackgroundColor(color);
                    } else {
                        thumbHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                } else {
                    // Non-current rows show bg_color behind the image and the theme colour behind
                    // the number badge.
                    thumbHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        thumbHolder.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        thumbHolder.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                }
            } else {
                if (ThreeVideoBaseFragment.currentThumbModel != null
                        && ThreeVideoBaseFragment.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        BaseTools tools = BaseTools.getInstance();
                        int color = tools.getColorResource(themeColor);
                        thumbHolder.mIvTiming.setBackgroundColor(color);
                    } else {
                        thumbHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                } else {
                    thumbHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        thumbHolder.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        thumbHolder.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                }
            }
        }else{
            if (ThreeVideoConfig.SmThreeVideo) {
                if (ThreeVideoBaseViewVertical.currentThumbModel != null
                        && ThreeVideoBaseViewVertical.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        BaseTools tools = BaseTools.getInstance();
                        int color = tools.getColorResource(themeColor);
                        thumbHolder.mIvTiming.setBackgroundColor(color);
                    } else {
                        thumbHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                } else {
                    thumbHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        thumbHolder.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        thumbHolder.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                }
            } else {
                if (ThreeVideoBaseFragment.currentThumbModel != null
                        && ThreeVideoBaseFragment.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        BaseTools tools = BaseTools.getInstance();
                        int color = tools.getColorResource(themeColor);
                        thumbHolder.mIvTiming.setBackgroundColor(color);
                    } else {
                        thumbHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                } else {
                    thumbHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        thumbHolder.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        thumbHolder.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                }
            }
        }
        // An entry flagged local has its bitmap decoded from the path during binding. Any other
        // entry is loaded by ImageLoaderUtil, which shows course_default_bg as the placeholder.
        if(mData.get(position).isLocal()){
            thumbHolder.mIvTiming.setImageBitmap(PictureUtils.getBitmapByPath( mData.get(position).getThumbImage()));
        }else{
            ImageLoaderUtil.showImage(thumbHolder.mIvTiming, mData.get(position).
                    getThumbImage(), R.drawable.course_default_bg);
        }
        // 右下角显示ppt序号
        thumbHolder.mTvCorner_mark.setText(position + 1 + "");
        // The listener field is checked at click time, so one registered after binding still
        // works; it receives the position from this bind.
        thumbHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout regardless of viewType, inflated without a parent.
        return new ThumbViewHolder(View.inflate(mContext, R.layout.mo_wtythreevideokit_sfp_thumb_item_layout, null));
    }

    /**
     * Keeps the given list without copying it and calls notifyDataSetChanged, so every row is
     * rebound and the highlight is recomputed.
     */
    public void setData(List<MCXmlSectionModel> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Caches the thumbnail ImageView and the badge TextView found once when the row is created.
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

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
