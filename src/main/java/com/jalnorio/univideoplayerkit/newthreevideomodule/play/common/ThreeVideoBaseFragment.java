/*
 * Coordinates two player fragments that play one course section side by side: fm_video_screen gets
 * the section's video URL and fm_video_ppt gets its screen URL. getVideoPaths asks for the video
 * address of the first entry in modelList and then always goes on to obtainScreenUrl. Only a
 * non-empty screen response starts playback, through startNewVideo, which hands the decoded URLs
 * to both players and then calls the subclass hook startedVideo. Once the screen player reports a
 * positive total time, stored learning records are fetched and drawn on both progress bars, and
 * seek-bar listeners start writing the current section's times back as records. The players,
 * handler and current models are static, so they are shared with other classes, and each
 * constructor call replaces the handler.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.SeekBar;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragment;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPScreenUrlModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPVideoUrlModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.util.ObtainVideoAndScreenUrlUtil;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.StringUtils;
import com.jalnorio.webkit.baselib.fragment.BackBaseFragment;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseServiceInterface;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import java.util.List;

public abstract class ThreeVideoBaseFragment extends BackBaseFragment implements MCAnalyzeBackBlock {
    /**
     * Static, so every instance shares it; startNewVideo prepares it with the section's screen
     * URL, and it must be assigned before any playback method here runs.
     */
    public static JalnorioMediaPlayerCommonFragment fm_video_ppt;
    /**
     * Prepared with the section's video URL; only this player's total-time and seek-bar callbacks
     * are wired to learning records.
     */
    public static JalnorioMediaPlayerCommonFragment fm_video_screen;
    protected MCCourseServiceInterface service;
    protected SFPItemModel sfpItemModel;
    /**
     * Only index 0 is read: the two URL callbacks overwrite its video and screen URLs in place,
     * and then it is played.
     */
    protected List<MCXmlSectionModel> modelList;
    /**
     * Both players take their seek time from this section, and the seek-bar listener updates its
     * start, end and total times; the listener callbacks return early while it is null.
     */
    protected MCSectionModel mCurrentPlaySection;
    /**
     * Passed with the cloud user name to the service when the handler receives message 0.
     */
    protected String url;
    protected static MCXmlSectionModel currentModel; // 当前的section
    protected static MCXmlSectionModel currentThumbModel; // 当前的章节对应的标记大图
    protected static MCXmlSectionModel currentSectionModel; // 当前播放的小节

    @SuppressLint("HandlerLeak")
    public ThreeVideoBaseFragment() {
        // Each new instance replaces the static handler, so messages posted to mHandler reach the
        // most recently constructed fragment.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 asks the service for the presentation nodes, with this fragment as the
                // callback that receives the result.
                if (msg.what == 0) {
                    service.getSFPNodesFromPresentation(false, 0, sfpItemModel.getCloudUserName(),
                            url, ThreeVideoBaseFragment.this, getActivity());
                } else if (msg.what == 1) {
                    // Message 1 must carry the section to play as a Serializable under the key
                    // "info".
                    Bundle data = msg.getData();
                    MCXmlSectionModel model = (MCXmlSectionModel) data.getSerializable("info");
                    playSectionModel(model);
                }
                super.handleMessage(msg);
            }
        };
    }

    public static Handler mHandler;

    public void getVideoPaths() {
        final String videoPath,screenPath;
        final String screenToken,userPath;
        // Both paths join the cloud path and the first entry's relative URL; the user path and
        // screen token are built as the same userName/siteCode string.
        videoPath = sfpItemModel.getCloudPath() + "/" +modelList.get(0).getVideoUrl();
        screenPath = sfpItemModel.getCloudPath() + "/" +modelList.get(0).getScreenUrl();
        userPath = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        screenToken = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(userPath, videoPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed video request still goes on to the screen request, so the first entry
                // keeps the video URL it already had.
                obtainScreenUrl(screenToken, screenPath);
            }

            @Override
            public void onResponse(String response, int id) {

                // An empty body skips the update, but the screen request below still runs.
                if (!TextUtils.isEmpty(response)) {
                    SFPVideoUrlModel videoUrlModel = (SFPVideoUrlModel) DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                    modelList.get(0).setVideoUrl(videoUrlModel.getVideoUrl());
                    MCSectionModel model = new MCSectionModel();
                    model.setId(ThreeVideoBaseFragment.this.sfpItemModel.getId());
                    model.setCourseId(ThreeVideoBaseFragment.this.sfpItemModel.getCourseID());
                    // Registers the duration listener before playback starts, so the record lookup
                    // runs as soon as the length is known.
                    getSFPPlayRecord(model);
                    // An empty seek time falls back to "0", so both players start from the
                    // beginning.
                    fm_video_screen.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
                    fm_video_ppt.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
                }
                obtainScreenUrl(screenToken, screenPath);
            }
        });
    }

    /**
     * Storing the model as current lets playSectionModel later tell whether a section shares its
     * parent. A player is prepared only when a URL is present, and the screen player needs a video
     * URL first. startedVideo is called either way.
     */
    public void startNewVideo(final MCXmlSectionModel model) {
        currentModel = model;
        fm_video_screen.setmTopTitle(model.getTitle());
        fm_video_ppt.setmTopTitle(model.getTitle());
        if (model != null && !TextUtils.isEmpty(model.getVideoUrl())) {
            fm_video_screen.preparePlay(DataFactory.toURLDecoded(model.getVideoUrl()), true);
            if (!TextUtils.isEmpty(model.getScreenUrl())) {
                fm_video_ppt.preparePlay(DataFactory.toURLDecoded(model.getScreenUrl()), false);
            }
        }
        startedVideo();
    }

    private void getSFPPlayRecord(MCSectionModel model) {
        // Only getSFPTimeTotal acts; the other two callbacks do nothing.
        fm_video_screen.setMCTimeListener(new MCTimeInterface() {
            @Override
            public void getTimeTotal(long timeMills) {

            }

            @Override
            public void getSFPTimeTotal(final long timeMills) {
                // A zero or negative duration means the length is not yet known, so no records are
                // fetched.
                if (timeMills <= 0) {
                    return;
                }
                LearnRecordManager.queryLearnRecord(getActivity(), model, new JalnorioVideoView.RecordCallBack() {
                    @Override
                    public void getRecord(List<QueryLearnRecordModel.DataBean> records) {
                        // Draws the fetched records first, then installs the listener that saves
                        // new ones, passing it the same total duration.
                        showRecordLine(timeMills, records);
                        setSFPRecordListener(fm_video_screen, timeMills);
                    }
                });
            }

            @Override
            public void getJsonTimeTotal(long mcTimeInterface) {
            }
        });
    }

    /**
     * Positions are progress times the callback's time, divided by a million. For example,
     * progress 500 with time 60000 gives 500 * 60000 / 1000 / 1000 = 30. The product is computed
     * as a long, so it does not overflow int.
     */
    private void setSFPRecordListener(JalnorioMediaPlayerCommonFragment fragment, final long timeMills) {
        fragment.setSaveSFPRecordListener(new JalnorioMediaPlayerCommonFragment.SFPSaveRecordInterface() {
            @Override
            public void progressChanged(SeekBar seekBar, long time, boolean fromUser) {
                LogUtil.i("==========progressChanged=======", String.valueOf(time));
                // Only playback-driven changes move the end time; user drags are handled by the
                // two track callbacks.
                if (!fromUser) {
                    if (null == mCurrentPlaySection) {
                        return;
                    }
                    mCurrentPlaySection.setEndTime(seekBar.getProgress() * time / 1000 / 1000);
                }
            }

            @Override
            public void trackSeekBar(SeekBar seekBar, long time) {
                LogUtil.i("==========trackSeekBar=======", String.valueOf(time));
                if (null == mCurrentPlaySection) {
                    return;
                }
                // When a drag starts, the segment up to the current position is closed and saved,
                // with the total stored as timeMills / 1000.
                mCurrentPlaySection.setEndTime(seekBar.getProgress() * time / 1000 / 1000);
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(timeMills / 1000);
                // A section with exactly this name is never saved as a learning record; getName
                // must not return null here.
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }

            @Override
            public void afterTrackSeekbar(SeekBar seekBar, final long time) {
                LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(time));
                if (null == mCurrentPlaySection) {
                    return;
                }
                // After a drag, start and end both move to the new position, so the next saved
                // segment begins there.
                mCurrentPlaySection.setStartTime(seekBar.getProgress() * time / 1000 / 1000);
                mCurrentPlaySection.setEndTime(seekBar.getProgress() * time / 1000 / 1000);
            }
        });

    }

    /**
     * 展示当前视频的学习记录
     *
     * @param timeMills 视频总时长（毫秒）
     * @param list      学习记录
     */
    public void showRecordLine(final long timeMills, List<QueryLearnRecordModel.DataBean> list) {
        // Nothing is drawn when there is no main activity or no record list.
        if (VideoConfig.mainActivity == null) return;
        if (list == null) return;
        AnnProgress progress = (AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        AnnProgress progress_ppt = (AnnProgress) fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);
        if (progress != null) {
            progress.sfpShowInfoList.clear();
            for (QueryLearnRecordModel.DataBean dataBean : list) {
                // Records of type "undo" are skipped, and so are records whose parsed start lies
                // after their end.
                if (dataBean.getType().equals("undo")) {
                    continue;
                }
                SFPMediaLineModel lineModel = new SFPMediaLineModel();
                lineModel.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                lineModel.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                if (lineModel.startIndex > lineModel.endIndex) {
                    continue;
                }
                // Duration is in seconds, for example timeMills 125000 gives 125.
                lineModel.duration = timeMills / 1000;
                progress.sfpShowInfoList.add(lineModel);
            }
            // With no usable records, a single entry from 0 to 0 is added, carrying timeMills
            // unchanged as its third argument, so the bar always has one item.
            if (progress.sfpShowInfoList.size() == 0) {
                progress.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, timeMills));
            }
            progress.update();
        }

        // The ppt player's bar gets the same filtered lines, built the same way.
        if (progress_ppt != null) {
            progress_ppt.sfpShowInfoList.clear();
            for (QueryLearnRecordModel.DataBean dataBean : list) {
                if (dataBean.getType().equals("undo")) {
                    continue;
                }
                SFPMediaLineModel lineModel = new SFPMediaLineModel();
                lineModel.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                lineModel.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                if (lineModel.startIndex > lineModel.endIndex) {
                    continue;
                }
                lineModel.duration = timeMills / 1000;
                progress_ppt.sfpShowInfoList.add(lineModel);
            }
            if (progress_ppt.sfpShowInfoList.size() == 0) {
                progress_ppt.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, timeMills));
            }
            progress_ppt.update();
        }

    }


    /**
     * Each child player is removed in its own transaction, and only while VideoConfig.mainActivity
     * is set. commitAllowingStateLoss lets the removal proceed after state is saved, and any
     * runtime exception is printed and swallowed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void removeChildFragment() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                android.app.Fragment fragment_screen = fragmentManager.findFragmentById(R.id.fm_video_screen);
                android.app.Fragment fragment_ppt = fragmentManager.findFragmentById(R.id.fm_video_ppt);
                if (fragment_screen != null && VideoConfig.mainActivity != null) {
                    fragmentManager.beginTransaction().remove(fragment_screen).commitAllowingStateLoss();
                }
                if (fragment_ppt != null && VideoConfig.mainActivity != null) {
                    fragmentManager.beginTransaction().remove(fragment_ppt).commitAllowingStateLoss();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    /**
     * 新视频开始后由子类处理播放
     */

    public abstract void startedVideo();


    /**
     * If the section has the same parent id as the current model, both players seek to
     * model.getTime() and resume, and the section becomes currentSectionModel; a different parent
     * reloads through startNewVideo. With no current model the comparison is against "", which
     * reloads unless the parent id is empty.
     */
    public void playSectionModel(MCXmlSectionModel model) {
        String currentOperation;
        String operation = "";

        if (currentModel == null) {
            currentOperation = "";
        } else {
            currentOperation = currentModel.getParentModel().getId();
        }
        operation = model.getParentModel().getId();
        if (currentOperation.equals(operation)) {
            //如果目录一样，直接拖动
            fm_video_screen.seekTo(model.getTime());
            fm_video_ppt.seekTo(model.getTime());
            fm_video_screen.start();
            fm_video_ppt.start();
            currentSectionModel = model;
        } else {
            //需要重新加载视频
            startNewVideo(model);
        }
    }

    /**
     * Only a non-empty screen response starts playback of the first entry; a failure shows a
     * centred toast and nothing plays.
     */
    private void obtainScreenUrl(String screenToken, String screenPath) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(screenToken, screenPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    SFPScreenUrlModel screenUrlModel = (SFPScreenUrlModel)DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
                    modelList.get(0).setScreenUrl(screenUrlModel.getScreenUrl());
                    startNewVideo(modelList.get(0));
                }

            }
        });
    }
}
