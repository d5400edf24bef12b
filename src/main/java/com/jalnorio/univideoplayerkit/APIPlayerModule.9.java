package com.jalnorio.univideoplayerkit;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.jalnorio.univideoplayerkit.audioplayer.JalnorioAudioView;
import com.jalnorio.univideoplayerkit.dialog.ContinueStudyDialog;
import com.jalnorio.univideoplayerkit.dialog.DialogOnClickListener;
import com.jalnorio.univideoplayerkit.dialog.OnTwoBtnOnClickListener;
import com.jalnorio.univideoplayerkit.dialog.SerialOrderLearningDialog;
import com.jalnorio.univideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.AliBigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.BigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.CourseWareView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import java.util.List;

/**
 * Uni-app module that owns the native player, audio and dialog views it adds to the current
 * window, and removes them again.
 */
public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {

    public AudioPlayerFragment audioPlayerFragment;
    private static UniJSCallback sPlayVideoConfigListener, sSelectIndexPathEventListener;
    private BigVideoPlayView mBigVideoPlayView;
    private List<View> mViewPagerViews;
    private BigVideoPlayViewTitle mBigVideoPlayViewTitle;
    private AliBigVideoPlayViewTitle mAliBigVideoPlayViewTitle;
    private VerticalVideoDirectoryModel mVerticalVideoDirectoryModel;
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    private AliBigVideoPlayView mAliBigVideoPlayView;
    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    private CourseWareView coursewareView;
    private JalnorioAudioView jalnorioAudioView;

    private boolean isShowSerialOrderLearningDialog = false;
    private SerialOrderLearningDialog mSerialOrderLearningDialog;
    private ContinueStudyDialog mContinueStudyDialog;

    /**
     * The floating audio view is released and the music callbacks go back to the fragment. With no
     * audio view, nothing changes.
     */
    private void removeSuspensionBox(Bundle extras) {
        if (jalnorioAudioView != null) {
            removeViewFromCurWindow(jalnorioAudioView);
            jalnorioAudioView.release();
            jalnorioAudioView = null;
            // hand the music callbacks back to the audio fragment
            if (audioPlayerFragment != null) {
                Tools.getInstance().setMusicCallViewListener(audioPlayerFragment);
            }
        }
    }

    /**
     * Tears down every player variant. Each field is nulled after onDestroy, so repeated calls do
     * nothing for views already removed.
     */
    private void removeVideoPlayView() {
        // While picture-in-picture is active the main players stay attached. Title, three-video
        // and courseware views below are still removed regardless of that flag.
        if (mBigVideoPlayView != null && !BaseConstants.isInPip) {
            removeViewFromCurWindow(mBigVideoPlayView);
            mBigVideoPlayView.onDestroy();
            mBigVideoPlayView = null;
        }
        removeVideoPlayViewTitle();
        if (mAliBigVideoPlayView != null && !BaseConstants.isInPip) {
            removeViewFromCurWindow(mAliBigVideoPlayView);
            mAliBigVideoPlayView.onDestroy();
            mAliBigVideoPlayView = null;
        }
        removeVideoPlayViewVertical();
    }

    private void removeVideoPlayViewTitle() {
        if (mBigVideoPlayViewTitle != null) {
            removeViewFromCurWindow(mBigVideoPlayViewTitle);
            mBigVideoPlayViewTitle.onDestroy();
            mBigVideoPlayViewTitle = null;
        }
        if (mAliBigVideoPlayViewTitle != null) {
            removeViewFromCurWindow(mAliBigVideoPlayViewTitle);
            mAliBigVideoPlayViewTitle.onDestroy();
            mAliBigVideoPlayViewTitle = null;
        }
    }

    /**
     * Vertical players have their callbacks cleared before onDestroy, so a destroyed view cannot
     * call back into this module.
     */
    private void removeVideoPlayViewVertical() {
        // Same picture-in-picture rule as the main players: the vertical views survive while it is
        // active.
        if (mAliBigVideoPlayViewVertical != null && !BaseConstants.isInPip) {
            removeViewFromCurWindow(mAliBigVideoPlayViewVertical);
            // Only the Ali variant has an Ali listener to clear. The three-video view clears no
            // full-screen or fix-button callback.
            mAliBigVideoPlayViewVertical.setLikeStatus(null);
            mAliBigVideoPlayViewVertical.setCallBackTime(null);
            mAliBigVideoPlayViewVertical.setToogleScreen(null);
            mAliBigVideoPlayViewVertical.setCallBackState(null);
            mAliBigVideoPlayViewVertical.setFeedBack(null);
            mAliBigVideoPlayViewVertical.setFullScreenCallBack(null);
            mAliBigVideoPlayViewVertical.setAliLisener(null);
            mAliBigVideoPlayViewVertical.setFixBtnCallBack(null);
            mAliBigVideoPlayViewVertical.onDestroy();
            mAliBigVideoPlayViewVertical = null;
        }
        if (mBigVideoPlayViewVertical != null && !BaseConstants.isInPip) {
            removeViewFromCurWindow(mBigVideoPlayViewVertical);
            mBigVideoPlayViewVertical.setLikeStatus(null);
            mBigVideoPlayViewVertical.setCallBackTime(null);
            mBigVideoPlayViewVertical.setToogleScreen(null);
            mBigVideoPlayViewVertical.setCallBackState(null);
            mBigVideoPlayViewVertical.setFeedBack(null);
            mBigVideoPlayViewVertical.setFullScreenCallBack(null);
            mBigVideoPlayViewVertical.setFixBtnCallBack(null);
            mBigVideoPlayViewVertical.onDestroy();
            mBigVideoPlayViewVertical = null;
        }
        if (smThreeVideoPlayViewVertical != null) {
            removeViewFromCurWindow(smThreeVideoPlayViewVertical);
            smThreeVideoPlayViewVertical.setLikeStatus(null);
            smThreeVideoPlayViewVertical.setCallBackTime(null);
            smThreeVideoPlayViewVertical.setToogleScreen(null);
            smThreeVideoPlayViewVertical.setCallBackState(null);
            smThreeVideoPlayViewVertical.setFeedBack(null);
            smThreeVideoPlayViewVertical.onDestroy();
            smThreeVideoPlayViewVertical = null;
        }
        if (coursewareView != null) {
            removeViewFromCurWindow(coursewareView);
            coursewareView.onDestroy();
            coursewareView = null;
        }
    }

    /**
     * Detaches a view from whatever parent holds it. A null view or one without a parent is left
     * alone.
     */
    private void removeViewFromCurWindow(View view) {
        if (view == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Reports a chosen list item to the script side as indexPath and itemID. If building the JSON
     * throws, the listener receives null.
     */
    private void selectIndexPathEventSuccess(int indexPath, String itemId) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("indexPath", Integer.valueOf(indexPath));
            object.put("itemID", itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is static and shared by all module instances, so it is read once into a
        // local. invokeAndKeepAlive leaves it usable for later events.
        JSCallback listener = sSelectIndexPathEventListener;
        if (listener != null) {
            listener.invokeAndKeepAlive(object);
        }
    }

    /**
     * BaseConstants.viewPagerPosition must be a valid index of mViewPagerViews, which must be
     * non-null. set replaces that slot and does not insert.
     */
    private void setCreditsViewPager(View view) {
        // a title view, if present, takes the current pager slot instead of the given view
        if (mAliBigVideoPlayViewTitle != null) {
            mViewPagerViews.set(BaseConstants.viewPagerPosition, mAliBigVideoPlayViewTitle);
        } else if (mBigVideoPlayViewTitle != null) {
            mViewPagerViews.set(BaseConstants.viewPagerPosition, mBigVideoPlayViewTitle);
        } else {
            mViewPagerViews.set(BaseConstants.viewPagerPosition, view);
        }
    }

    private void setEventCallMothed(String method, Bundle extras) {
        String param = extras.getString("param");
        try {
            new JSONObject().put("param", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setEventCallNativePage(Bundle extras) {
        String webInfo = extras.getString("WEB_INFO");
        try {
            new JSONObject().put("param", webInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any status other than 0, 1 or 2 leaves both flags as they were. For a trial, a trialType
     * other than 1 or 2 keeps the previous isCanTryLessonAll.
     */
    private void setStudyTryAttribute(VerticalVideoItemModel model) {
        // status 0: full access; 1 or 2: trial, trialType decides whether the whole lesson can be tried
        if (model.getStatus() == 0) {
            BaseConstants.isTryWatch = false;
        } else if (model.getStatus() == 1 || model.getStatus() == 2) {
            BaseConstants.isTryWatch = true;
            if (model.getTrialType() == 1) {
                BaseConstants.isCanTryLessonAll = false;
            } else if (model.getTrialType() == 2) {
                BaseConstants.isCanTryLessonAll = true;
            }
        }
    }

    /**
     * Requires mVerticalVideoDirectoryModel and its skip-status map to be non-null. The model
     * stores the given status as text, for example 3 becomes "3".
     */
    private void setVerticalPlayerCreditsStatus(int status, boolean isBegin) {
        VerticalVideoDirectoryModel.SkipStatusMap skipStatusMap = mVerticalVideoDirectoryModel.getSkipStatusMap();
        if (isBegin) {
            skipStatusMap.setBeginStatus(String.valueOf(status));
        } else {
            skipStatusMap.setEndStatus(String.valueOf(status));
        }
        mVerticalVideoDirectoryModel.setSkipStatusMap(skipStatusMap);
        JSONObject object = null;
        try {
            object = new JSONObject();
            // The script side gets only the flag for the side that changed, always with the value
            // "1", whatever status was stored.
            if (isBegin) {
                object.put("beginStatus", "1");
            } else {
                object.put("endStatus", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSCallback listener = sPlayVideoConfigListener;
        if (listener != null) {
            listener.invokeAndKeepAlive(object);
        }
    }

    /**
     * Shows a modal that resumes playback and then answers the script callback. callBack must be
     * non-null because it is invoked on every accepted click.
     */
    private void showDialogContinueStudy(String prompt, UniJSCallback callBack) {
        // Raised before the dialog exists. It is cleared only on a positive click while
        // playerSubjectStatus is false.
        BaseConstants.continueStudyDialogIsShow = true;
        mContinueStudyDialog = new ContinueStudyDialog(BaseConstants.mainActivity, new DialogOnClickListener() {
            @Override
            public void OnPositiveBtnClick() {
                // do nothing while any player still shows its buy prompt
                if (mAliBigVideoPlayViewVertical != null && mAliBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                    return;
                }
                if (mBigVideoPlayViewVertical != null && mBigVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                    return;
                }
                if (smThreeVideoPlayViewVertical != null && smThreeVideoPlayViewVertical.getRL_ToBuyVisibility()) {
                    return;
                }
                // Vertical players stay paused while an opening or closing clip is playing. The
                // other players check only playerSubjectStatus.
                if (mBigVideoPlayViewVertical != null && !BaseConstants.isPlayingVideoFoot
                        && !BaseConstants.isPlayingVideoHead && !BaseConstants.playerSubjectStatus) {
                    mBigVideoPlayViewVertical.startPlay();
                }
                if (mBigVideoPlayView != null && !BaseConstants.playerSubjectStatus) {
                    mBigVideoPlayView.startPlay();
                }
                if (mBigVideoPlayViewTitle != null && !BaseConstants.playerSubjectStatus) {
                    mBigVideoPlayViewTitle.startPlay();
                }
                if (mAliBigVideoPlayViewVertical != null && !BaseConstants.isPlayingVideoFoot
                        && !BaseConstants.isPlayingVideoHead && !BaseConstants.playerSubjectStatus) {
                    mAliBigVideoPlayViewVertical.startPlay();
                }
                if (mAliBigVideoPlayView != null && !BaseConstants.playerSubjectStatus) {
                    mAliBigVideoPlayView.startPlay();
                }
                if (mAliBigVideoPlayViewTitle != null && !BaseConstants.playerSubjectStatus) {
                    mAliBigVideoPlayViewTitle.startPlay();
                }
                if (smThreeVideoPlayViewVertical != null && !BaseConstants.playerSubjectStatus) {
                    // The three-video view resumes through start, not startPlay.
                    smThreeVideoPlayViewVertical.start();
                }
                // Playback is resumed before the dialog closes. The callback then gets an empty
                // JSON object.
                mContinueStudyDialog.dismiss();
                mContinueStudyDialog.cancel();
                org.json.JSONObject object = new org.json.JSONObject();
                callBack.invokeAndKeepAlive(object);
                if (!BaseConstants.playerSubjectStatus) {
                    BaseConstants.continueStudyDialogIsShow = false;
                }
            }
        }, prompt);
        // The dialog was assigned just above, so only the window can be null here. Without a
        // window the dialog is never shown.
        Window window = mContinueStudyDialog.getWindow();
        if (mContinueStudyDialog != null && window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.CENTER;
            }
            // swallow the back key so the dialog cannot be dismissed with it
            mContinueStudyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            mContinueStudyDialog.show();
        }
    }

    /**
     * The flag keeps a second dialog from stacking on top of one already open. Both buttons reset
     * it.
     */
    private void showSerialOrderLearningDialog() {
        if (isShowSerialOrderLearningDialog) {
            return;
        }
        mSerialOrderLearningDialog = new SerialOrderLearningDialog(BaseConstants.mainActivity, new OnTwoBtnOnClickListener() {
            @Override
            public void OnNegativeBtnClick() {
                mSerialOrderLearningDialog.dismiss();
                mSerialOrderLearningDialog.cancel();
                isShowSerialOrderLearningDialog = false;
            }

            @Override
            public void OnPositiveBtnClick() {
                if (mAliBigVideoPlayViewVertical != null) {
                    mAliBigVideoPlayViewVertical.dismissChapterPopwindow();
                }
                if (smThreeVideoPlayViewVertical != null) {
                    smThreeVideoPlayViewVertical.dismissChapterPopwindow();
                }
                if (mBigVideoPlayViewVertical != null) {
                    mBigVideoPlayViewVertical.dismissChapterPopwindow();
                }
                // Tools.getInstance().listener must be set, or this click throws before the dialog
                // is dismissed.
                Tools.getInstance().listener.onController(20022, new Bundle());
                mSerialOrderLearningDialog.dismiss();
                mSerialOrderLearningDialog.cancel();
                isShowSerialOrderLearningDialog = false;
            }
        });
        Window window = mSerialOrderLearningDialog.getWindow();
        if (mSerialOrderLearningDialog != null && window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.CENTER;
            }
            mSerialOrderLearningDialog.show();
        }
        isShowSerialOrderLearningDialog = true;
    }
}
