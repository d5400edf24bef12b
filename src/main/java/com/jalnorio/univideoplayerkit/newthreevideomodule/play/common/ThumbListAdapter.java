/*
 * Binds a list of MCXmlSectionModel thumbnails into RecyclerView rows, each showing an image and a
 * 1-based number badge. While binding, each row's elementId is compared with a static
 * currentThumbModel held by one of several player classes, chosen from BaseConstants.isCache and
 * ThreeVideoConfig.SmThreeVideo. The matching row gets the theme colour behind its image. Callers
 * supply rows through setData, which replaces the list and rebinds everything, and receive taps
 * through OnItemClickListener with the tapped position.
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

public class ThumbListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy; it is null until setData, and getItemCount
     * reports 0 then, so nothing is bound.
     */
    private List<MCXmlSectionModel> mData;
    private OnItemClickListener mListener;
    /**
     * Read once at construction from the shared preference THEMECOLOR, defaulting to "#008000"; an
     * adapter that already exists does not see later changes to the preference.
     */
    private String themeColor;

    public ThumbListAdapter(Context context) {
        mContext = context;
        themeColor = SharedPreferencesUtil.getStringData(context, "THEMECOLOR", "#008000");
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder below, so the cast to ThumbViewHolder holds.
        ThumbViewHolder thumbHolder = (ThumbViewHolder) holder;
        // Chooses where the highlighted thumbnail is read from. With the cache flag on, it is
        // ThreeVideoBaseViewCache when SmThreeVideo is set and ThreeVideoBaseFragment otherwise.
        // With the flag off, it is ThreeVideoBaseView or again ThreeVideoBaseFragment. All four
        // branches then colour the row the same way.
        if(BaseConstants.isCache){
            if (ThreeVideoConfig.SmThreeVideo) {
                // A null current model means no row is highlighted; otherwise equals is called on
                // the current model's elementId, so that id must be non-null.
                if (ThreeVideoBaseViewCache.currentThumbModel != null
                        && ThreeVideoBaseViewCache.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
                    // Only a 7-character "#RRGGBB" string is passed to BaseTools. For example,
                    // "#008000" passes, while "#FF008000" (9 characters) or a value without "#"
                    // falls back to R.color.theme_color.
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        BaseTools tools = BaseTools.getInstance();
                        int color = tools.getColorResource(themeColor);
                        thumbHolder.mIvTiming.setBackgroundColor(color);
                    } else {
                        thumbHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                } else {
                    // A row that is not current gets the plain bg_color behind its image and the
                    // theme colour behind its number badge.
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
                if (ThreeVideoBaseView.currentThumbModel != null
                        && ThreeVideoBaseView.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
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
        // Local entries decode their bitmap from the stored path synchronously inside the bind.
        // Remote ones go through ImageLoaderUtil with course_default_bg as the placeholder.
        if(mData.get(position).isLocal()){
            thumbHolder.mIvTiming.setImageBitmap(PictureUtils.getBitmapByPath( mData.get(position).getThumbImage()));
        }else{
            ImageLoaderUtil.showImage(thumbHolder.mIvTiming, mData.get(position).
                    getThumbImage(), R.drawable.course_default_bg);
        }
        // 右下角显示ppt序号
        thumbHolder.mTvCorner_mark.setText(position + 1 + "");
        // mListener is read when the tap happens, so a listener set after binding still receives
        // clicks; it is given the position captured at this bind.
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
        // viewType is ignored, so every row inflates the same layout, and no parent is passed to
        // the inflater.
        return new ThumbViewHolder(View.inflate(mContext, R.layout.mo_wtythreevideokit_sfp_thumb_item_layout, null));
    }

    /**
     * Swaps the list reference without copying it and rebinds every row, which also recomputes
     * which row is highlighted.
     */
    public void setData(List<MCXmlSectionModel> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Looks up the thumbnail image and the number badge once per row so that binding does not
     * search the view tree again.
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
