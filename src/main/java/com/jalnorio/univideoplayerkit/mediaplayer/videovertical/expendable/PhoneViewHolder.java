/*
 * Binds one VerticalVideoItemModel into a chapter-list row, deciding each indicator from the model
 * and from global flags in BaseConstants. userStatus hides the trial and lock badges, and
 * currentItemId marks the row being played. The lock, the playing animation and the progress ring
 * never show together: locked hides the other two, and playing hides the ring.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.expandable.models.ExpandableGroup;
import com.jalnorio.univideoplayerkit.expandable.viewholders.ChildViewHolder;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.ChapterProgressBarView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

/**
 * 章节列表里的一节：名称、时长、试看标签、学习状态（正在学/上锁）和学习进度圆环
 */
public class PhoneViewHolder extends ChildViewHolder {

    public TextView section_name;
    public TextView section_time;
    public TextView tv_try_lesson;
    public LottieAnimationView iv_study_status;
    public ImageView iv_buy_lock;
    public ChapterProgressBarView progressBarView;

    public PhoneViewHolder(View itemView) {
        super(itemView);
        section_name = itemView.findViewById(R.id.section_name);
        section_time = itemView.findViewById(R.id.section_time);
        tv_try_lesson = itemView.findViewById(R.id.tv_try_lesson);
        iv_study_status = itemView.findViewById(R.id.iv_study_status);
        iv_buy_lock = itemView.findViewById(R.id.iv_buy_lock);
        progressBarView = itemView.findViewById(R.id.progress_bar_view);
    }

    /**
     * The holder, group and childIndex parameters are not read; the method always binds this
     * holder's own views.
     */
    public void onBind(PhoneViewHolder holder, VerticalVideoItemModel model, ExpandableGroup group, int childIndex) {
        section_name.setText(model.getItemName());
        section_time.setText(model.getResTotalTime());
        // 试看类型 1 按时长试看，2 整节试看；已购买不显示试看
        if ((model.getTrialType() == 1 || model.getTrialType() == 2) && !BaseConstants.userStatus) {
            tv_try_lesson.setVisibility(View.VISIBLE);
        } else {
            tv_try_lesson.setVisibility(View.GONE);
        }
        // A status of 0 locks the row only while BaseConstants.userStatus is false; with
        // userStatus true, no row is locked.
        boolean locked = model.getStatus() == 0 && !BaseConstants.userStatus;
        // Matched with equals on the item id; a null id never counts as playing.
        boolean playing = model.getItemId() != null && model.getItemId().equals(BaseConstants.currentItemId);
        iv_buy_lock.setVisibility(locked ? View.VISIBLE : View.GONE);
        iv_study_status.setVisibility(!locked && playing ? View.VISIBLE : View.GONE);
        // 不是正在学的一节时用圆环显示学习进度
        if (!locked && !playing && !TextUtils.isEmpty(model.getLearnPercent())) {
            progressBarView.setVisibility(View.VISIBLE);
            // learnPercent must be a plain integer string: "45" sets 45, while text such as "45%"
            // makes Integer.parseInt throw NumberFormatException.
            progressBarView.setProgress(Integer.parseInt(model.getLearnPercent()));
        } else {
            progressBarView.setVisibility(View.GONE);
        }
    }
}
