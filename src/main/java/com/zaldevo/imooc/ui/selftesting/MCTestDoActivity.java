/*
 * Runs one attempt at a self-test, or replays a finished one. It fetches the questions from
 * MCStudyService and builds one page view per question up front. Those pages are shown in a
 * ViewPager, and tapping an option flips AnsOption.isCheck on the shared question models. A
 * submission can come from the save button, the unanswered-question warning or the countdown
 * running out; each one serializes the checked options, sends them, and opens
 * MCTestResultActivity, whose result code decides whether to retry, reveal answers or exit. When
 * started with isComplete, the passed-in questions are shown read-only with their correctness and
 * solutions already visible.
 */
package com.zaldevo.imooc.ui.selftesting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.dialog.MCCreateDialog;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.utils.DensityUtil;
import com.zaldevo.imooc.logic.model.AnsOption;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.MCTestAdditionalData;
import com.zaldevo.imooc.logic.model.MCTestInfo;
import com.zaldevo.imooc.logic.model.MCTestModel;
import com.zaldevo.imooc.logic.model.MCTestQuesModel;
import com.zaldevo.imooc.logic.model.MCTestResultModel;
import com.zaldevo.imooc.logic.model.MCTestStatisticInfo;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCStudyService;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import com.zaldevo.imooc.logic.utils.MyCountDownTimer;
import com.jalnorio.univideoplayerkit.learnrecord.TimeFormatUtils;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.view.BaseTitleView;
import com.zaldevo.imooc.ui.view.base.MyOnClickListener;
import com.zaldevo.uikit.dialog.MCCommonDialog;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：做单元自测
 * 做题页面 请注意：答案隐藏在各个item的layout中，在改布局的时候一定要指定他的Id，否则查看答案的时候将会报错（例如某道题未作答，TextView的id没有赋值，那么系统会出现未知的异常）
 */
public class MCTestDoActivity extends MCBaseActivity implements OnClickListener,MCAnalyzeBackBlock {
    private BaseTitleView titleView;
    private MCCreateDialog createDialog = new MCCreateDialog();
    private RelativeLayout rl_guide;
    private TextView tv_progress, tv_time;
    private ProgressBar pb;
    /**
     * Read in onCreate and used for unselected option badges, the save button background and the
     * "correct" title colour.
     */
    private int themeColor;
    private ImageView iv_test_know;
    private ViewPager vp;
    private View bottom_layout;
    private MCCommonDialog warningDialog, exitDialog;
    /**
     * Score string handed back by the result screen; onClick returns it to the caller when leaving
     * after viewing answers.
     */
    private String scoreFromResult;
    /**
     * One prebuilt root view per question, in the same order as the adapter's list, so
     * pages.get(i) belongs to question i.
     */
    private ArrayList<View> pages = new ArrayList<View>();
    private MCCommonDialog loadingDialog;
    /**
     * Per-question MCTestResultModel entries from the last submission; getResultModel searches
     * them when answers are revealed.
     */
    private List resultList;
    /**
     * isComplete marks read-only review mode taken from the intent; isLookAns is set once the
     * result screen asks to show answers and blocks further option taps.
     */
    private boolean isComplete, isLookAns;
    /**
     * Remaining time, starting at the model's limit and decremented by 1000 on each timer tick; -1
     * until onCreate copies the limit in.
     */
    private long countdownTime = -1;
    private MyCountDownTimer countTimer;
    private static final String TAG = "MCTestDoActivity";
    private MCTestModel mcTestModel;
    private MCStudyService service;
    private ArrayList<MCTestQuesModel> quesList;
    private ViewPagerAdapter adapter;
    /**
     * Written by checkBlank with the position of the first unanswered question.
     */
    private int index=0;
    /**
     * Created with the activity, so the delayed dialog setup runnables run on the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Builds the complete page for question index. Top to bottom it holds a grey header with the
     * type summary, a scrolling block with the numbered title and its options, a submit button on
     * the last page only, and an answer panel that starts hidden. The returned root is stored in
     * pages, and lookAnswer later finds the panel by IDs derived from that root.
     */
    private View inflaterView(int index,
            final List pagerList) {
        final MCTestQuesModel mcQuesModel = (MCTestQuesModel) pagerList
                .get(index);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                -1, -1);
        LinearLayout level_root_View = new LinearLayout(this);
        level_root_View.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams tvLayParams = new LinearLayout.LayoutParams(
                -1, DisplayUtil.dip2px(this, 40));
        TextView tv_1 = new TextView(this);
        tv_1.setLayoutParams(tvLayParams);
        tv_1.setTextSize(15);
        tv_1.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.homework_left_green), null, null, null);
        tv_1.setCompoundDrawablePadding(DensityUtil.dip2px(this, 9));
        // The header text is filled only when the test info carries statistics for this question's
        // type with a positive count; otherwise the header shows just its icon.
        MCTestInfo testInfo = mcTestModel.getTestInfo();
        if (testInfo != null && testInfo.statisticInfo != null) {
            // The question type is matched case-insensitively, while the statistics map is looked
            // up with the upper-case key.
            if (mcQuesModel.type.equalsIgnoreCase("danxuan")) {
                if (testInfo.statisticInfo.containsKey("DANXUAN")) {
                    MCTestStatisticInfo info = (MCTestStatisticInfo) testInfo.statisticInfo
                            .get("DANXUAN");
                    if (info.count > 0) {
                        // For example, count 10 and score 2 render as "单选题 ( 共10题,每题2分 ) ".
                        tv_1.setText("单选题 ( 共" + info.count + "题,每题" + info.score
                                + "分 ) ");
                    }
                }
            } else if (mcQuesModel.type.equalsIgnoreCase("panduan")) {
                if (testInfo.statisticInfo.containsKey("PANDUAN")) {
                    MCTestStatisticInfo info = (MCTestStatisticInfo) testInfo.statisticInfo
                            .get("PANDUAN");
                    if (info.count > 0) {
                        tv_1.setText("判断题 ( 共" + info.count + "题,每题" + info.score
                                + "分 ) ");
                    }
                }
            } else if (mcQuesModel.type.equalsIgnoreCase("duoxuan")) {
                if (testInfo.statisticInfo.containsKey("DUOXUAN")) {
                    MCTestStatisticInfo info = (MCTestStatisticInfo) testInfo.statisticInfo
                            .get("DUOXUAN");
                    if (info.count > 0) {
                        tv_1.setText("多选题 ( 共" + info.count + "题,每题" + info.score
                                + "分 ) ");
                    }
                }
            }
        }

        tv_1.setTextColor(Color.parseColor("#616161"));
        tv_1.setBackgroundColor(Color.parseColor("#E5E5E5"));
        tv_1.setPadding(0, 8, 0, 8);
        tv_1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        level_root_View.addView(tv_1);

        ScrollView quesView = new ScrollView(this);
        LinearLayout.LayoutParams quesViewLayParams = new LinearLayout.LayoutParams(
                -1, -2);
        // The header and button have no weight, so this weight lets the scroll area take all
        // remaining height between them.
        quesViewLayParams.weight = 110;
        quesView.setLayoutParams(quesViewLayParams);

        LinearLayout lin_question = new LinearLayout(this);
        LinearLayout.LayoutParams lin_question_layParams = new LinearLayout.LayoutParams(
                -1, -2);
        lin_question_layParams.setMargins(25, 35, 30, 12);

        final TextView tv_questionTitle = new TextView(this);
        tv_questionTitle.setTextSize(18);
        tv_questionTitle.setTextColor(Color.parseColor("#000000"));
        tv_questionTitle.setText((index + 1) + ". " + mcQuesModel.title);
        tv_questionTitle.setLayoutParams(lin_question_layParams);
        lin_question.addView(tv_questionTitle);
        quesView.addView(lin_question);
        level_root_View.addView(quesView);

        // Same LinearLayout as lin_question; options are appended to it after the title, and the
        // ScrollView (a FrameLayout) gets match-parent FrameLayout params.
        LinearLayout quesLayout = lin_question;
        quesLayout.setOrientation(LinearLayout.VERTICAL);
        layoutParams.width = -1;
        layoutParams.height = -1;
        quesLayout.setLayoutParams(layoutParams);
        Log.d("positionP:", "count:" + pagerList.size() + ",position:"
                + index);
        LinearLayout.LayoutParams bt_layParams = lin_question_layParams;
        // The submit button is added only to the last page and never in review mode.
        if (pagerList.size() - 1 == index && !isComplete) {

            Button bt_save = new Button(this);
            bt_layParams = new LinearLayout.LayoutParams(
                    -1, DisplayUtil.dip2px(this, 45));
            bt_layParams.leftMargin = 20;
            bt_layParams.rightMargin = 20;
            bt_layParams.bottomMargin = 50;
            bt_save.setText("交卷");
            bt_save.setTextSize(18);
            // A fixed resource ID so lookAnswer can find and hide this button on the last page.
            bt_save.setId(R.id.bt_save);
            bt_save.setTextColor(Color.parseColor("#FFFFFF"));
            bt_save.setBackgroundColor(themeColor);
            bt_save.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {              
                    // With any unanswered question the user must confirm first; otherwise the
                    // answers are submitted right away.
                    if (checkBlank()) {
                        showSaveWarningDialog();
                    } else {
                        showSaveProgressDialog();

                        // 发送请求统计答案
                        checkMyPapers();

                    }
                }
            });
            bt_save.setLayoutParams(bt_layParams);
            level_root_View.addView(bt_save);
        }

        // Answer panel: result title, divider, a "答案解析:" label and the solution text. It stays
        // GONE until review mode or lookAnswer shows it.
        LinearLayout sugLayouyt = new LinearLayout(this);
        sugLayouyt.setBackgroundColor(Color.WHITE);
        sugLayouyt.setVisibility(View.GONE);
        sugLayouyt.setMinimumHeight(280);
        sugLayouyt.setOrientation(LinearLayout.VERTICAL);
        sugLayouyt.setLayoutParams(bt_layParams);
        sugLayouyt.setBackgroundColor(Color.parseColor("#F6F6F6"));
        // The panel's ID is the root's hash code plus index, and the title and solution views use
        // the same sum minus two fixed constants. lookAnswer recomputes these exact expressions
        // from pages.get(i), so all three must change together.
        sugLayouyt.setId(level_root_View.hashCode() + index);
        LinearLayout.LayoutParams sugLayouytParams = new LinearLayout.LayoutParams(
                -1, -2);
        sugLayouytParams.bottomMargin=40;
        sugLayouyt.setLayoutParams(sugLayouytParams);
        

        LinearLayout.LayoutParams sugtLayParams = new LinearLayout.LayoutParams(
                -1, -2);
        sugtLayParams.setMargins(30, 25, 30, 15);
        TextView sugTitleTv = new TextView(this);
        sugTitleTv.setTextSize(15);
        Drawable d2 = getResources().getDrawable(R.drawable.test_key_r);
        d2.setBounds(10, 10, 10, 10);
        sugTitleTv.setCompoundDrawables(d2, null, null, null);
        sugTitleTv.setCompoundDrawablePadding(DensityUtil.dip2px(this, 9));
        sugTitleTv.setLayoutParams(sugtLayParams);
        sugTitleTv
                .setId(level_root_View.hashCode() + index - 862083415);
        sugLayouyt.addView(sugTitleTv);

        LinearLayout.LayoutParams lineLayParams = new LinearLayout.LayoutParams(
                -1, 1);
        View lineView = new View(this);
        lineLayParams.setMargins(85, 15, 30, 15);
        lineView.setBackgroundColor(Color.parseColor("#ffd0d6d9"));
        lineView.setLayoutParams(lineLayParams);
        sugLayouyt.addView(lineView);

        LinearLayout.LayoutParams aTitleLayParams = new LinearLayout.LayoutParams(
                -1, -2);
        aTitleLayParams.setMargins(30, 15, 30, 5);
        TextView aTitleTv = new TextView(this);
        aTitleTv.setTextColor(themeColor);
        Drawable key_l = getResources().getDrawable(R.drawable.test_key_l);
        key_l.setBounds(0, 0, 32, 32);
        aTitleTv.setCompoundDrawables(key_l, null, null, null);
        aTitleTv.setCompoundDrawablePadding(DensityUtil.dip2px(this, 9));
        aTitleTv.setText("答案解析:");
        aTitleTv.setTextSize(15);
        aTitleTv.setLayoutParams(aTitleLayParams);
        sugLayouyt.addView(aTitleTv);

        LinearLayout.LayoutParams infoLayParams = new LinearLayout.LayoutParams(
                -1, -2);
        infoLayParams.setMargins(80, 5, 10, 5);
        TextView infoTv = new TextView(this);
        infoTv.setTextSize(15);
        infoTv.setTextColor(Color.parseColor("#666666"));
        infoTv.setLayoutParams(infoLayParams);
        infoTv.setId(level_root_View.hashCode() + index - 862069404);
        sugLayouyt.addView(infoTv);
        level_root_View.addView(sugLayouyt);

        // In review mode the panel is filled from the passed model right away, with no later
        // lookup.
        if (isComplete) {
            sugLayouyt.setVisibility(View.VISIBLE);

            // Only correctness 1 counts as right; any other value shows the red title with the
            // model's correctOption.
            if ((mcQuesModel.correctness == 1)) {
                sugTitleTv.setTextColor(themeColor);
                sugTitleTv.setText("恭喜你,答对了!");
                sugTitleTv.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.test_key_g),
                        null, null, null);
            } else {
                sugTitleTv.setText("很遗憾,答错了!标准答案 : " + mcQuesModel.correctOption);
                sugTitleTv.setTextColor(Color.parseColor("#D94D4D"));
                sugTitleTv.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.test_key_r),
                        null, null, null);
            }

            // A null or empty solution shows a placeholder.
            if ((mcQuesModel.solution == null)
                    || (mcQuesModel.solution.equals(""))) {
                infoTv.setText("暂无答案解析");
            } else {
                infoTv.setText(mcQuesModel.solution);
            }
        }

       
        // Each option becomes a vertical container holding a horizontal row (letter badge plus
        // content text) and a one-pixel divider.
        for (int i = 0; i < mcQuesModel.options.size(); i++) {
            final AnsOption ansOption = mcQuesModel.options.get(i);
            LinearLayout lin_option = new LinearLayout(this);

            LinearLayout.LayoutParams lin_optionParams = new LinearLayout.LayoutParams(
                    -1, -2);
            lin_option.setOrientation(LinearLayout.VERTICAL);
            quesLayout.addView(lin_option);

            LinearLayout.LayoutParams lin_horizontalParams = new LinearLayout.LayoutParams(
                    -1, -2);

            LinearLayout lin_horizontal = new LinearLayout(this);
            lin_horizontal.setLayoutParams(lin_horizontalParams);
            lin_horizontal.setMinimumHeight(115);
            lin_horizontal.setOrientation(LinearLayout.HORIZONTAL);
            lin_horizontal.setGravity(Gravity.CENTER_VERTICAL);
            lin_option.addView(lin_horizontal);

            final TextView tv_num = new TextView(this);
            tv_num.setText(ansOption.id);
            tv_num.setBackgroundResource(R.drawable.test_choice_w);
            tv_num.setTextColor(themeColor);
            tv_num.setGravity(Gravity.CENTER);
            // The option's hash code tag lets findViewWithTag locate this badge inside the page
            // later, both for clearing single-choice siblings and for setReset.
            tv_num.setTag(mcQuesModel.options.get(i).hashCode());//保存option的hashcode，方便查找，避免addview的时候改变ID
            // Radio-style badges for danxuan and panduan, square ones for duoxuan; any other type
            // keeps the square background set just above.
            if (mcQuesModel.type.equalsIgnoreCase("danxuan")
                    || mcQuesModel.type.equalsIgnoreCase("panduan")) {
                tv_num.setBackgroundResource(R.drawable.test_radio_w);
            } else if (mcQuesModel.type.equalsIgnoreCase("duoxuan")) {
                tv_num.setBackgroundResource(R.drawable.test_choice_w);
            }

            LinearLayout.LayoutParams tv_numlayParams = new LinearLayout.LayoutParams(
                    DisplayUtil.dip2px(this, 20), DisplayUtil.dip2px(this, 20));
            tv_numlayParams.setMargins(25, 12, 12, 12);
            tv_num.setLayoutParams(tv_numlayParams);
            lin_horizontal.addView(tv_num);

            final TextView tv_content = new TextView(this);
            tv_content.setPadding(0, 30, 0, 30);
            tv_content.setText(mcQuesModel.options.get(i).content);
            tv_content.setTextSize(15);
            tv_content.setTextColor(Color.parseColor("#717171"));
            lin_horizontal.addView(tv_content);

            LinearLayout.LayoutParams contentLayParams = new LinearLayout.LayoutParams(
                    -1, -2);
            contentLayParams.leftMargin = 7;
            // The badge has not been measured yet, so getMeasuredWidth() gives 0 here and the
            // margin works out to 39 px.
            contentLayParams.rightMargin = tv_num.getMeasuredWidth() + 39;

            tv_content.setLayoutParams(contentLayParams);

            LinearLayout.LayoutParams inTvLayParams = new LinearLayout.LayoutParams(
                    -1, 1);
            inTvLayParams.setMargins(tv_num.getMeasuredWidth() + 39, 0,
                    tv_num.getMeasuredWidth() + 39, 0);
            View divider = new View(this);
            divider.setBackgroundColor(Color.parseColor("#ffd0d6d9"));
            lin_option.addView(divider);
            divider.setLayoutParams(inTvLayParams);

            // Taps are wired only while answering; review mode instead highlights the user's
            // recorded answer.
            if (!isComplete) {
                lin_option.setOnClickListener(new MyOnClickListener(i) {
                    @Override
                    public void onClick(View v) {
                        // After the result screen asks to show answers, taps leave the selections
                        // unchanged.
                        if (isLookAns) {
                            return;
                        } else {
                            // Single-choice and true/false are exclusive. The option matching
                            // getPosition() is toggled, and every other option on the page is
                            // unchecked and its badge reset, so at most one stays checked.
                            if (mcQuesModel.type.equalsIgnoreCase("danxuan")
                                    || mcQuesModel.type
                                            .equalsIgnoreCase("panduan")) {
                                for (int j = 0; j < mcQuesModel.options.size(); j++) {
                                    getPosition();
                                    if (getPosition() == j) {
                                        if (mcQuesModel.options.get(j).isCheck) {
                                            mcQuesModel.options.get(j).isCheck = false;
                                            tv_num.setTextColor(themeColor);
                                            tv_num.setBackgroundResource(R.drawable.test_radio_w);
                                        } else {
                                            mcQuesModel.options.get(j).isCheck = true;
                                            tv_num.setTextColor(Color.parseColor("#ffffff"));
                                            tv_num.setBackgroundResource(R.drawable.test_radio_g);
                                        }
                                    } else {
                                        // The sibling badge is found by its option hash tag within
                                        // this page only, so other pages are not touched.
                                        TextView delete_tv_num = (TextView) level_root_View
                                                .findViewWithTag(mcQuesModel.options
                                        .get(j).hashCode());
                                        delete_tv_num.setTextColor(themeColor);
                                        delete_tv_num
                                                .setBackgroundResource(R.drawable.test_radio_w);
                                        mcQuesModel.options.get(j).isCheck = false;
                                    }
                                }
                            } else if (mcQuesModel.type
                                    .equalsIgnoreCase("duoxuan")) {
                                // Multiple choice toggles only the tapped option and leaves the
                                // others as they are.
                                if (ansOption.isCheck) {
                                    ansOption.isCheck = false;
                                    tv_num.setTextColor(themeColor);

                                    tv_num.setBackgroundResource(R.drawable.test_choice_w);
                                } else {
                                    ansOption.isCheck = true;
                                    tv_num.setTextColor(Color.parseColor("#ffffff"));

                                    tv_num.setBackgroundResource(R.drawable.test_choice_g);
                                }
                            }
                        }
                    }
                });
            } else {
                // An option is highlighted when the recorded answer string contains its id as a
                // substring; an empty or null answer highlights nothing.
                String answer = mcQuesModel.getUserAnswer();
                if (!TextUtils.isEmpty(answer)) {
                    if (answer.contains(ansOption.id)) {
                        tv_num.setTextColor(Color.parseColor("#FFFFFF"));
                        if (mcQuesModel.type.equalsIgnoreCase("danxuan")
                                || mcQuesModel.type.equalsIgnoreCase("panduan")) {
                            tv_num.setBackgroundResource(R.drawable.test_radio_g);
                        } else if (mcQuesModel.type
                                .equalsIgnoreCase("duoxuan")) {
                            tv_num.setBackgroundResource(R.drawable.test_choice_g);
                        }
                    }
                }
            }
        }
        return level_root_View;
    }
    
    /**
     * 超时提交答案
     */
    private void TimeOutSubmit(){
    	showSaveProgressDialog();
        // 发送请求统计答案
        checkMyPapers();
    }

    /**
     * 显示等待提交的对话框
     */
    private void showSaveProgressDialog() {
        // Kept in a field so dismissLoadingDialog can close it when the submission response
        // arrives.
        loadingDialog = createDialog.createLoadingDialog(this, "亲,你的试卷正在提交中,\n请耐心等待一下下~");
    }

    /**
     * Asks whether to submit with unanswered questions. The commit listener, which submits and
     * closes the dialog, is attached 200 ms later through mHandler.
     */
    private void showSaveWarningDialog() {
        warningDialog = createDialog.createOkCancelDialog(this, "还有题未做,是否提交?");
        warningDialog.setCancelable(false);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                warningDialog.setCommitListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showSaveProgressDialog();
                        checkMyPapers();
                        warningDialog.dismiss();
                    }
                });
            }
        }, 200);
    }

    /**
     * 统计提交答案
     */
    private void checkMyPapers() {
        ArrayList<MCTestQuesModel> mList = (ArrayList<MCTestQuesModel>) adapter.getList();
        StringBuilder sb = new StringBuilder();
        for (MCTestQuesModel mcQuesModel : mList) {
            ArrayList<AnsOption> options = mcQuesModel.options;
            String answerId = "";
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).isCheck) {
                    answerId += options.get(i).id;
                }
            }
            sb.append(mcQuesModel.index + ":");
            sb.append(mcQuesModel.questionId + ":");
            sb.append(answerId + "|");
        }
        // Drops the trailing "|"; with no questions the answer string is empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        saveTestAndGetResult(sb.toString());
    }



    /**
     * Returns true when some question has no checked option, and stores that question's position
     * in index. A question with zero options never runs the inner loop, so it is never counted as
     * blank.
     */
    private boolean checkBlank() {
        ArrayList<MCTestQuesModel> mList = (ArrayList<MCTestQuesModel>) adapter.getList();
        boolean isBlank = false;
        for (int i = 0; i < mList.size(); i++) {
            // The loop stops on the iteration after the first blank question is found, so index
            // keeps the first blank position.
            if (isBlank) {
                return isBlank;
            } else {
                MCTestQuesModel mcQuesModel = mList.get(i);
                boolean isSubmit = false;
                ArrayList<AnsOption> options = mcQuesModel.options;
                for (int j = 0; j < options.size(); j++) {
                    if (options.get(j).isCheck) {
                        isSubmit = true;
                    }
                    // The blank decision is made at the last option, once every option has been
                    // seen unchecked.
                    if (j == options.size() - 1 && !isSubmit) {
                        isBlank = true;
                        index = i;
                    }
                }
            }
        }
        return isBlank;

    }

    /**
     * Closes the loading dialog only when it exists and is showing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isVisible()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A fresh attempt shows the guide overlay and fetches questions, with the countdown starting
     * when they arrive. Review mode hides the guide and builds pages from the passed list right
     * away, with no timer.
     */
    private void initData() {
        rl_guide.setVisibility(View.VISIBLE);
        titleView.setTitle(mcTestModel.getTitle() + "");
        if (!isComplete) {
            requestData();
        } else {
            rl_guide.setVisibility(View.GONE);
            tv_progress.setText(" 1/" + quesList.size());
            setAdapter(quesList);
        }
    }

    private void initView() {
        iv_test_know = (ImageView) findViewById(R.id.iv_test_know);
        titleView = (BaseTitleView) findViewById(R.id.rl_titile);
        rl_guide = (RelativeLayout) findViewById(R.id.rl_guide);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        bottom_layout = findViewById(R.id.bottom_layout);
        tv_time = (TextView) findViewById(R.id.tv_time);
        pb = (ProgressBar) findViewById(R.id.pb);
        vp = (ViewPager) findViewById(R.id.test_vp);
    }

    /**
     * The activity is both context and callback, so the question list arrives in
     * OnAnalyzeBackBlock. The service is created only here, and this is also the only path that
     * produces a submit button or a running timer, so saveTestAndGetResult always has it.
     */
    private void requestData() {
        pb.setVisibility(View.VISIBLE);
        service = new MCStudyService();
        service.getTestQuestions(String.valueOf(mcTestModel.getId()), mcTestModel.getOpenCourseID(), mcTestModel.getQuestionCount(), this, this);
    }

    /**
     * Sends the serialized answers and handles the reply in an inline callback, which closes the
     * loading dialog first on every outcome.
     */
    private void saveTestAndGetResult(final String answer) {
        MCLog.i(TAG, answer);
        service.saveTestAndGetResult(mcTestModel.getId(),answer,0,new MCAnalyzeBackBlock() {

            @Override
            public void OnAnalyzeBackBlock(int businessType, MCServiceResult result, List aList) {
                dismissLoadingDialog();

                if (result.getResultCode() == MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
                    MCToast.show(MCTestDoActivity.this, "网络连接失败！");
                    return;
                }
                // A null list passes this check on success; an empty list or any other result code counts as failure.
                if (result.getResultCode() != MCResultCode.MC_RESULT_CODE_SUCCESS
                        || (aList != null && aList.size() == 0)) {
                    MCToast.show(MCTestDoActivity.this, "获取数据失败！");
                    return;
                }

                // Stops the countdown so it cannot fire a timeout submission while the result
                // screen is open.
                if (mcTestModel.getTxtLimitTime() > 0)
                    countTimer.cancel();
                // The answer string is saved on the model before the model is passed on to the
                // result screen.
                mcTestModel.setAnswer(answer);
                resultList = aList;
                Intent resultIntent = new Intent(MCTestDoActivity.this, MCTestResultActivity.class);
                resultIntent.putExtra("MCTestModel", mcTestModel);
                resultIntent.putExtra("MCAdditionalData", (MCTestAdditionalData)result.getAddtionalData());
                // The result screen's outcome comes back through onActivityResult, keyed by its
                // result code rather than by this request code.
                startActivityForResult(resultIntent, 0);

            }
        }, this);
    }

 


    /**
     * Reveals every page's answer panel using the submission results, hides the bottom bar and the
     * last page's submit button, then returns to the first question.
     */
    private void lookAnswer() {
        bottom_layout.setVisibility(View.GONE);
        ArrayList<MCTestQuesModel> mList = (ArrayList<MCTestQuesModel>) adapter.getList();
        for (int i = 0; i < mList.size(); i++) {
            View view = pages.get(i);
            // Only the last page has a submit button, because inflaterView adds it there and
            // lookAnswer runs only after a non-review submission.
            if (i + 1 == mList.size()) {
                view.findViewById(R.id.bt_save).setVisibility(View.GONE);
            }
            TextView titleTv = (TextView) view
                    .findViewById(view.hashCode() + i - 862083415);
            Log.d("get-id", "code:" + view.hashCode() + i + "-862083415");
            View layout = view.findViewById(view.hashCode() + i);
            layout.setVisibility(View.VISIBLE);
            TextView answerTv = (TextView) view
                    .findViewById(view.hashCode() + i - 862069404);

            // Result entries are matched by 1-based question index; without a match the panel is
            // shown with empty texts.
            MCTestResultModel resultModel = getResultModel(i + 1);
            if (resultModel != null) {

                if ((resultModel.getCorrectness() == 1)) {
                    titleTv.setTextColor(themeColor);
                    titleTv.setText("恭喜你,答对了!");
                    titleTv.setCompoundDrawablesWithIntrinsicBounds(getResources()
                            .getDrawable(R.drawable.test_key_g), null, null,
                            null);
                } else {
                    titleTv.setText("很遗憾,答错了!标准答案 : "
                            + resultModel.getCorrectOption());
                    titleTv.setTextColor(Color.parseColor("#D94D4D"));
                    titleTv.setCompoundDrawablesWithIntrinsicBounds(getResources()
                            .getDrawable(R.drawable.test_key_r), null, null,
                            null);
                }

                if ((resultModel.getSolution() == null || resultModel.getSolution().equals(""))) {// 解析
                    answerTv.setText("暂无答案解析");
                } else {
                    answerTv.setText(resultModel.getSolution());
                }

            }
        }
        vp.setCurrentItem(0, false);
    }

    /**
     * Linear search of resultList for the entry whose question index equals i; returns null when
     * there are no results or no match.
     */
    private MCTestResultModel getResultModel(int i) {
        if (resultList != null) {
            MCTestResultModel resultModel;
            for (int j = 0; j < resultList.size(); j++) {
                resultModel = (MCTestResultModel) resultList.get(j);
                if (resultModel.getQuestionIndex() == i) {
                    return resultModel;
                }
            }
        }
        return null;
    }

    private void initEvent() {
        iv_test_know.setOnClickListener(this);
        vp.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches, so the pager cannot be swiped until the guide
                // is dismissed with iv_test_know.
                return rl_guide.getVisibility() == View.VISIBLE;
            }
        });
        vp.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Numbers from 10 up are shown plainly; smaller ones use the space flag in "% d",
                // so position 0 gives " 1/N", matching the initial text.
                if (position + 1 >= 10) {
                    tv_progress.setText(position + 1 + "/"
                            + vp.getAdapter().getCount());
                } else {
                    String title = String.format("% d", position + 1);
                    tv_progress.setText(title + "/"
                            + vp.getAdapter().getCount());
                }
            }
        });
        // The title's back icon and the hardware back key share the exit logic in onClick.
        titleView.findViewById(R.id.left_img).setOnClickListener(this);
    }

    /**
     * Clears every checked flag and restores every badge to its unselected look before a retry. It
     * walks the adapter's list and pages in parallel, relying on both sharing the same order.
     */
    private void setReset() {
    	ArrayList<MCTestQuesModel> mList = (ArrayList<MCTestQuesModel>) adapter.getList();
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).options.size(); j++) {
                mList.get(i).options.get(j).isCheck = false;
                TextView et_answer = (TextView) pages.get(i).findViewWithTag(
                		mList.get(i).options.get(j).hashCode());
                if (mList.get(i).type.equalsIgnoreCase("danxuan")
                        || mList.get(i).type.equalsIgnoreCase("panduan")) {
                    et_answer.setBackgroundResource(R.drawable.test_radio_w);
                } else if (mList.get(i).type
                        .equalsIgnoreCase("duoxuan")) {
                    et_answer.setBackgroundResource(R.drawable.test_choice_w);
                }
                et_answer.setTextColor(themeColor);
            }
        }
        vp.setCurrentItem(0, false);

    }

    /**
     * The result screen's result code decides the next step: 205 retries, 202 shows the answers,
     * and 200 passes the result back and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // 回复答卷
        if (resultCode == 205) {
            // A retry restarts the countdown from the full limit and then clears all selections.
            countdownTime =mcTestModel.getTxtLimitTime();
            if (countdownTime > 0) {
                tv_time.setText("倒计时: "
                        + TimeFormatUtils
                                .formatTime(countdownTime));
                countTimer.start();
            }
            setReset();
        } 
        // 查看答案
        else if (resultCode == 202) {
            isLookAns = true;
            lookAnswer();
            if (intent != null) {
                // The score is kept so it can go back to the caller when this screen is left.
                scoreFromResult = intent.getExtras().getString("scoreFromResult", "0");
            }
        }
        // 退出
        else if (resultCode == 200) {
            // Adds the test id to the returned intent and forwards result code 200 to the caller.
            if (intent != null) {
                intent.putExtra("id", mcTestModel.getId());
            }
            setResult(200, intent);
            finish();
        }

    }

    /**
     * Starts a one-second-interval timer only when the test has a positive time limit; without
     * one, tv_time stays as the layout sets it and no timeout submission happens.
     */
    private void startCountDown() {
        if (countdownTime > 0) {
            tv_time.setVisibility(View.VISIBLE);
            countTimer = new MyCountDownTimer(countdownTime,
                    1000);
            countTimer
                    .setListener(new MyCountDownTimer.onDownTimerEventListener() {
                        @Override
                        public void onTick() {
                            // The displayed time is tracked by this field, not read from the
                            // timer, which is why a retry resets it by hand.
                            countdownTime -= 1000;
                            tv_time.setText("倒计时: "
                                    + TimeFormatUtils
                                            .formatTime(countdownTime));
                        }

                        @Override
                        public void onFinish() {
                            // At zero the display is pinned to all zeros and the answers are
                            // submitted automatically.
                            tv_time.setText("倒计时: 00:00:00");
                            //定义超时提交
                            TimeOutSubmit();
                        }
                    });
            countTimer.start();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_test_know) {
        	rl_guide.setVisibility(View.GONE);
        } else if (id == R.id.left_img) {
            // Review mode, or no questions loaded yet, leaves at once without a prompt.
            if (isComplete||adapter==null||adapter.getList()==null||adapter.getList().size()<=0 ) {
                finish();
            } else {
                // After viewing answers, the activity returns 202 with the test id and score;
                // otherwise it asks for confirmation before leaving an unsubmitted attempt.
                if (isLookAns) {
                    Intent intent = new Intent();
                    intent.putExtra("id", mcTestModel.getId());
                    intent.putExtra("scoreFromResult", scoreFromResult);
                    setResult(202, intent);
                    finish();
                } else {
                    if (checkBlank()) {
                        showDialog(true);
                    } else {
                        showDialog(false);
                    }
                }
            }
        }
    }

    /**
     * Confirms leaving, with a stronger message when questions are still unanswered. Confirming
     * only finishes the activity, without submitting; the listener is attached 200 ms later
     * through mHandler.
     */
    private void showDialog(boolean isLeft) {
        String string = "当前自测还未提交，是否退出?";
        if (isLeft)
            string = "你还有题目未做,是否退出?";
        exitDialog = createDialog.createOkCancelDialog(this, string);
        mHandler.postDelayed(new Runnable() {

            @RequiresApi(api = 11)
            @Override
            public void run() {
                exitDialog.setCancelable(false);
                exitDialog.setCommitListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {                      
                        finish();
                    }
                });
            }
        }, 200);
    }

    /**
     * Serves the prebuilt views in pages instead of inflating on demand; the list it holds is the
     * question list used for scoring and reset.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        List list;

        public ViewPagerAdapter(List list) {
            this.list = list;
        }

        public List getList() {
            return this.list;
        }

        @Override
        public int getCount() {
            // The page count comes from pages, not from list.
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same stored view is re-added each time its position comes back into range.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the instance stays in pages for reuse and for lookAnswer.
            container.removeView((View) object);
        }
    }

    /**
     * Builds a page for every question and appends it to pages. The adapter is created on the
     * first call with that list; later calls only notify it.
     */
    private void setAdapter(List list) {
        for (int i = 0; i < list.size(); i++) {
            View view = inflaterView(i, list);
            pages.add(view);
        }
        if (adapter == null) {
            adapter = new ViewPagerAdapter(list);
            vp.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme colour is read before the content view exists, because inflaterView and the
        // option listeners rely on it.
        themeColor = getResources().getColor(R.color.theme_color);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selftest_do);
        if (getIntent() != null) {
            // In review mode the answered questions travel in the intent; otherwise they are
            // fetched later.
            isComplete = getIntent().getBooleanExtra("isComplete", false);
            if (isComplete) {
                quesList = getIntent().getParcelableArrayListExtra("MCTestQuesModelList");
            }
            mcTestModel = (MCTestModel) getIntent().getParcelableExtra("MCTestModel");
            // The countdown is seeded from the test's limit; startCountDown treats zero or less as
            // untimed.
            countdownTime=mcTestModel.getTxtLimitTime();
        }
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown so its callbacks do not run after the activity is gone.
        if (countTimer != null)
            countTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is routed through the title's back icon so both follow the same exit
            // rules.
            titleView.findViewById(R.id.left_img).performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void OnAnalyzeBackBlock(int businessType, MCServiceResult result, List list) {
        pb.setVisibility(View.GONE);
        if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            // The countdown starts only once questions have arrived, so loading time does not
            // count.
            startCountDown();
            tv_progress.setText(" 1/" + list.size());
            setAdapter(list);
        } else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
            MCToast.show(this, "网络连接失败了,请您稍后重试!",
                    200);
        } else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            MCToast.show(this, "获取数据失败了,请您稍后重试!",
                    200);
        }
    }
    
}
