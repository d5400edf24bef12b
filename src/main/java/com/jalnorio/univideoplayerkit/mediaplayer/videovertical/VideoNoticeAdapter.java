/*
 * Keeps an ordered list of notice models and shows each one as a rounded, translucent TextView
 * built in code. Callers change the list through addNotice, removeNotice and removeAllNotice, and
 * each sends the matching RecyclerView change notice. Binding appends the coloured suffix and
 * wires the click to the credits listener. The listener is read at click time, so it may be set
 * before or after items are bound.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoNoticeInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器左下角的提示列表。可点击的提示（自动跳过片头/片尾）后面带“点击开启”，
 * 点击后通过 VideoCreditsListener.skip(类型, 0) 通知播放页：1 片头，2 片尾。
 */
public class VideoNoticeAdapter extends RecyclerView.Adapter<VideoNoticeAdapter.NoticeHolder> {

    public interface VideoCreditsListener {
        void skip(int type, int position);
    }

    /**
     * Appended after the notice text. The type check reads only the original text, so this suffix
     * never changes the chosen type.
     */
    static final String CLICK_TEXT = "点击开启";

    private final Context mContext;
    private final List<VideoNoticeInfoModel> mNotices = new ArrayList<>();
    private VideoCreditsListener mVideoCreditsListener;

    public VideoNoticeAdapter(Context context) {
        mContext = context;
    }

    public void setVideoCreditsListener(VideoCreditsListener videoCreditsListener) {
        mVideoCreditsListener = videoCreditsListener;
    }

    public void addNotice(VideoNoticeInfoModel notice) {
        mNotices.add(notice);
        // Notices always go at the end, and the new last index is notified: with 2 items, adding
        // one notifies position 2.
        notifyItemInserted(mNotices.size() - 1);
    }

    public void removeNotice(int position) {
        // Out-of-range indexes are ignored, so a stale position after a clear does nothing instead
        // of throwing.
        if (position < 0 || position >= mNotices.size()) {
            return;
        }
        mNotices.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAllNotice() {
        mNotices.clear();
        // A full refresh rather than per-item removals, so no per-item remove animation runs on a
        // clear.
        notifyDataSetChanged();
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        // 6 dp converted to pixels. It is used as vertical padding, doubled for side padding,
        // tripled for the corner radius, and reused as the gap above each item. At density 2.0
        // this gives 12 px, 24 px sides and a 36 px radius.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mContext.getResources().getDisplayMetrics());
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(padding * 3);
        textView.setBackground(background);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = padding;
        textView.setLayoutParams(lp);
        return new NoticeHolder(textView);
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        final VideoNoticeInfoModel notice = mNotices.get(position);
        // A null text shows as empty. A clickable notice with empty text then shows only the
        // suffix and maps to type 1.
        String text = notice.getText() == null ? "" : notice.getText();
        if (notice.isCanClick()) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            int start = builder.length();
            builder.append(CLICK_TEXT);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0e90ec")), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.textView.setText(builder);
            // Any text containing 片尾 maps to 2, and everything else maps to 1. The position passed
            // to skip is always 0.
            final int type = text.contains("片尾") ? 2 : 1;
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mVideoCreditsListener != null) {
                        mVideoCreditsListener.skip(type, 0);
                    }
                }
            });
        } else {
            holder.textView.setText(text);
            // Views are recycled, so a holder that last showed a clickable notice must drop its
            // listener here. Otherwise a tap on a plain notice would fire an old skip.
            holder.textView.setOnClickListener(null);
            holder.textView.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return mNotices.size();
    }

    static class NoticeHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        NoticeHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
