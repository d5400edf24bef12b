package com.jalnorio.univideoplayerkit;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.BigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseViewVertical;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.widget.VerticalViewPager2;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.HiddenAnimUtils;
import com.zaldevo.base.utils.DensityUtil;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Player module: vertical video screen switching, the vertical view pager and its page
 * callbacks, window size reporting, bitmap conversion helpers, content panel animation
 * and current-time event registration.
 */
public class APIPlayerModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {

    //三分屏竖屏播放器
    private SmThreeVideoPlayViewVertical smThreeVideoPlayViewVertical;
    //切换页面后发送播放消息
    private Handler mCompleteCircleProgressHandler;
    //竖屏视频播放器
    private BigVideoPlayViewVertical mBigVideoPlayViewVertical;
    //阿里竖屏视频播放器
    private AliBigVideoPlayViewVertical mAliBigVideoPlayViewVertical;
    //竖屏点赞/评论
    private LinearLayout mLlContent;

    //视图距屏幕左侧距离
    private int leftInfo;
    //视图距屏幕顶部距离
    private int topInfo;

    //播放器宽度
    private int w;
    //播放器高度
    private int h;

    //是否初始化过竖屏viewpage
    private boolean isViewPagerInit = false;
    //竖屏viewpage布局
    private RelativeLayout videoVerticalViewPagerLayout;
    //私有viewpage
    private VerticalViewPager2 mVerticalViewPager;
    //适配器
    private PagerAdapter mPagerAdapter;
    //viewpage上下滑动位置
    private int mViewPagerLastPosition = 0;
    //视频列表数据
    private List<VerticalVideoItemModel> mModelList;
    //视频列表对应view
    private List<View> mViewPagerViews;
    //点赞图片
    private ImageView iv_point;
    //收起图片
    private ImageView iv_arrow;
    //当前小节类型
    private static String type;
    //当前竖屏视频播放类型--0-暴风，1-阿里，其他-三分屏
    private int currentVideoType;
    //是否可以收起三分屏内容view
    private boolean mCanCloseContent = false;
    //当前时间回调模块上下文对象
    private static UniJSCallback sCurrentTimeEventModuleContext;
    //获取播放器高度回调
    private static UniJSCallback sWindowSizeListenerModuleContext;
    //视频播放组件
    private BigVideoPlayView mBigVideoPlayView;
    //视频播放组件
    private AliBigVideoPlayView mAliBigVideoPlayView;
    //当前视频数据
    private VerticalVideoItemModel currentVideoItemModel;
    //是否已重新设置过当前页
    private boolean isSetCurrentItem;

    //竖屏全屏切换
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void verticalToogleScreen(int direction, int verticalVideoType) {
        // A configuration change flagged elsewhere consumes exactly one toggle call: the flag is
        // cleared and nothing is moved, so the next call proceeds normally.
        if (BaseConstants.isVerticalConfigurationChanged) {
            BaseConstants.isVerticalConfigurationChanged = false;
            return;
        }

        //移除当前视频播放器
        if (verticalVideoType == 0) {
            // Only the player matching verticalVideoType is detached here; the other two player
            // fields are left where they are.
            removeViewFromCurWindow(mBigVideoPlayViewVertical);
        } else if (verticalVideoType == 1) {
            removeViewFromCurWindow(mAliBigVideoPlayViewVertical);
        } else {
            removeViewFromCurWindow(smThreeVideoPlayViewVertical);
        }

        // direction 1 restores the small inline player; any other value shows the full-screen
        // vertical pager.
        if (direction == 1) {
            removeViewFromCurWindow(videoVerticalViewPagerLayout);
            // When the activity is not requested landscape, the screen width is the short side, so
            // the 16:9 player height is derived from it.
            if (BaseConstants.mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && BaseConstants.mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                // Height is in dp: 1080 px wide at density 3 gives 360 dp, and 360 * 9 / 16 = 202
                // dp (integer division truncates).
                h = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels) * 9 / 16;
                //有刘海屏时顶部留出刘海高度，否则留出状态栏高度
                if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                    // The notch height is converted from px to dp so it matches the dp units of h
                    // and leftInfo.
                    topInfo = DensityUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity));
                } else {
                    topInfo = DensityUtil.px2dip(BaseConstants.mainActivity, AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity));
                }
            } else {
                // In landscape the height of the display metrics is taken as the base instead of
                // the width.
                h = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().heightPixels) * 9 / 16;
            }

            // Reports the new dp height to the registered JS callback before the view is
            // re-inserted.
            windowSizeListener(h);

            // w and h are dp values here while LayoutParams expects pixels; the animation below
            // converts h back with dip2px.
            ViewGroup.MarginLayoutParams mMarginLayoutParams = new RelativeLayout.LayoutParams(w, h);

            // The top offset is applied only in portrait; landscape keeps the player flush with
            // the top edge.
            if (BaseConstants.mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && BaseConstants.mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                mMarginLayoutParams.setMargins(leftInfo, topInfo, 0, 0);
            } else {
                mMarginLayoutParams.setMargins(leftInfo, 0, 0, 0);
            }

            // While the tail clip is playing, the player is not re-inserted into the window.
            if (!BaseConstants.isPlayingVideoFoot) {
                if (verticalVideoType == 0) {
                    insertViewToCurWindow(mBigVideoPlayViewVertical, mMarginLayoutParams);
                    // Animates the player to its pixel height over 200 ms after insertion.
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mBigVideoPlayViewVertical, 0).closeAnimate1(mBigVideoPlayViewVertical, 200, DensityUtil.dip2px(BaseConstants.mainActivity, h));
                } else if (verticalVideoType == 1) {
                    insertViewToCurWindow(mAliBigVideoPlayViewVertical, mMarginLayoutParams);
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity, mAliBigVideoPlayViewVertical, 0).closeAnimate1(mAliBigVideoPlayViewVertical, 200, DensityUtil.dip2px(BaseConstants.mainActivity, h));
                } else if (verticalVideoType == 2) {
                    // Type 2 is matched explicitly here, unlike the removal branch above where
                    // every non-0, non-1 value falls to the three-screen player.
                    insertViewToCurWindow(smThreeVideoPlayViewVertical, mMarginLayoutParams);
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity, smThreeVideoPlayViewVertical, 0).closeAnimate1(smThreeVideoPlayViewVertical, 200, DensityUtil.dip2px(BaseConstants.mainActivity, h));
                }
            }
        } else {
            //如果未初始化，则进行初始化
            if (!isViewPagerInit) {
                // The pager is marked initialised only when the directory load did not fail, so a
                // failed load rebuilds it on the next full-screen toggle.
                if (!BaseConstants.isDirectoryFail) {
                    isViewPagerInit = true;
                }
                // The layout and pager are inflated anew each time this branch runs, and the view
                // list is rebuilt from mModelList.
                videoVerticalViewPagerLayout = (RelativeLayout) BaseConstants.mainActivity.getLayoutInflater().inflate(R.layout.video_verticalviewpager_layout, null);
                mVerticalViewPager = videoVerticalViewPagerLayout.findViewById(R.id.verticalViewPager);
                mViewPagerViews = new ArrayList<>();
                // mModelList must be set before this point; each index gets either the live player
                // or a cover image, so the view list size always equals the model count.
                for (int i = 0; i < mModelList.size(); i++) {
                    // Only the page at the incoming index hosts the live player; all other pages
                    // are static cover images.
                    if (i == BaseConstants.viewPagerPosition) {
                        //传过来的当前索引
                        mViewPagerLastPosition = i;
                        if (verticalVideoType == 0) {
                            mViewPagerViews.add(mBigVideoPlayViewVertical);
                        } else if (verticalVideoType == 1) {
                            mViewPagerViews.add(mAliBigVideoPlayViewVertical);
                        } else {
                            mViewPagerViews.add(smThreeVideoPlayViewVertical);

                        }
                    } else {
                        mViewPagerViews.add(getVideoJpgImg(i));
                    }
                }
                // The adapter is created once and reused; later rebuilds only notify it of the new
                // view list, which it reads through the field.
                if (mPagerAdapter == null) {
                    mPagerAdapter = new PagerAdapter() {

                        @Override
                        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                            // Removes by index from the current list, so the view list must not
                            // shrink between instantiate and destroy calls.
                            container.removeView(mViewPagerViews.get(position));
                        }

                        @Override
                        public int getCount() {
                            return mViewPagerViews.size();
                        }

                        @NonNull
                        @Override
                        public Object instantiateItem(@NonNull ViewGroup container, int position) {
                            View childView = mViewPagerViews.get(position);
                            // A view can be attached only to one parent; the player may still sit
                            // in the window or on another page, so it is detached first.
                            ViewGroup parent = (ViewGroup) childView.getParent();
                            if (parent != null) {
                                parent.removeView(childView);
                            }
                            container.addView(mViewPagerViews.get(position));
                            return mViewPagerViews.get(position);
                        }

                        @Override
                        public int getItemPosition(Object object) {
                            // Returning POSITION_NONE makes every notifyDataSetChanged
                            // re-instantiate all pages, which is needed because the player view
                            // moves between indices.
                            return PagerAdapter.POSITION_NONE;
                        }

                        @Override
                        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                            return view == object;
                        }
                    };
                } else {
                    mPagerAdapter.notifyDataSetChanged();
                }
                // Listener and adapter are attached only when the inflated layout actually
                // contains the pager.
                if (mVerticalViewPager != null) {
                    //给 ViewPager 设置适配器
                    mVerticalViewPager.setAdapter(mPagerAdapter);
                    //设置当前需要显示第几页
                    mVerticalViewPager.setCurrentItem(BaseConstants.viewPagerPosition);

                    //监听
                    mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            if (currentVideoType == 0) {
                                //暴风
                                if (mBigVideoPlayViewVertical != null) {
                                    // Backward scrolling or a settled page keeps the player fully
                                    // visible; only forward drags from the current index change
                                    // its alpha.
                                    if (position < BaseConstants.viewPagerPosition || positionOffset == 0) {
                                        //原始状态
                                        mBigVideoPlayViewVertical.setOriginalAlpha();
                                    } else {
                                        //滑动中状态
                                        mBigVideoPlayViewVertical.setPageScrollAlpha();
                                    }
                                }

                            } else if (currentVideoType == 1) {
                                //阿里
                                if (mAliBigVideoPlayViewVertical != null) {
                                    if (position < BaseConstants.viewPagerPosition || positionOffset == 0) {
                                        //原始状态
                                        mAliBigVideoPlayViewVertical.setOriginalAlpha();
                                    } else {
                                        //滑动中状态
                                        mAliBigVideoPlayViewVertical.setPageScrollAlpha();
                                    }
                                }

                            } else {
                                //三分屏
                                if (smThreeVideoPlayViewVertical != null) {
                                    if (position < BaseConstants.viewPagerPosition || positionOffset == 0) {
                                        //原始状态
                                        smThreeVideoPlayViewVertical.setOriginalAlpha();
                                    } else {
                                        //滑动中状态
                                        smThreeVideoPlayViewVertical.setPageScrollAlpha();
                                    }
                                }
                            }
                        }

                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onPageSelected(int position) {
                            // The shared index is updated first so later scroll callbacks compare
                            // against the newly selected page.
                            BaseConstants.viewPagerPosition = position;
                            if (mAliBigVideoPlayViewVertical != null) {
                                mAliBigVideoPlayViewVertical.setOriginalAlpha();
                            }
                            if (mBigVideoPlayViewVertical != null) {
                                mBigVideoPlayViewVertical.setOriginalAlpha();
                            }
                            if (smThreeVideoPlayViewVertical != null) {
                                smThreeVideoPlayViewVertical.setOriginalAlpha();
                            }
                            //滑动完成，将原位置换成图片
                            mViewPagerViews.set(mViewPagerLastPosition, getVideoJpgImg(mViewPagerLastPosition));
                            currentVideoItemModel = mModelList.get(position);
                            setStudyTryAttribute(currentVideoItemModel);

                            // Notifies JS of the selected index and item id.
                            selectIndexPathEventSuccess(position, currentVideoItemModel.getItemID());

                            //重新设置过当前页时，记录当前播放进度
                            if (isSetCurrentItem) {
                                if (mAliBigVideoPlayViewVertical != null) {
                                    currentVideoItemModel.setSeekTime(String.valueOf(mAliBigVideoPlayViewVertical.getCurrentPosition() / 1000));
                                }
                                if (mBigVideoPlayViewVertical != null) {
                                    currentVideoItemModel.setSeekTime(String.valueOf(mBigVideoPlayViewVertical.getCurrentPosition() / 1000));
                                }
                            }
                            //隐藏当前播放器
                            removeVideoPlayView();
                            // The type is read from the newly selected model and kept in a static
                            // field shared by all instances.
                            type = currentVideoItemModel.getType();
                            // Head and tail clip flags are reset because a new item starts from
                            // its beginning.
                            BaseConstants.isPlayingVideoHead = false;
                            BaseConstants.isPlayingVideoFoot = false;

                            // Re-instantiates pages so the swapped cover image is shown.
                            mPagerAdapter.notifyDataSetChanged();

                            if (mCompleteCircleProgressHandler == null) {
                                mCompleteCircleProgressHandler = new Handler(APIPlayerModule.this);
                            }

                            // Any pending play message from an earlier swipe is dropped, so quick
                            // swipes only start the last selected page.
                            mCompleteCircleProgressHandler.removeMessages(10001);
                            // 申请消息对象
                            Message message = new Message();
                            // 消息ID
                            message.what = 10001;
                            //当前滑动索引
                            message.arg1 = position;

                            // In sequential-learning mode playback starts 1 s after the swipe;
                            // otherwise it starts immediately.
                            if (BaseConstants.sequentialLearn) {
                                //延迟1s发送消息 播放组件
                                mCompleteCircleProgressHandler.sendMessageDelayed(message, 1000);
                            } else {
                                //立即发送消息，播放组件
                                mCompleteCircleProgressHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            } else {
                //已初始化：将当前播放器放回原位置
                if (verticalVideoType == 0) {
                    // Re-entering full screen puts the live player back at the last recorded page
                    // index, replacing its cover image.
                    mViewPagerViews.set(mViewPagerLastPosition, mBigVideoPlayViewVertical);
                } else if (verticalVideoType == 1) {
                    mViewPagerViews.set(mViewPagerLastPosition, mAliBigVideoPlayViewVertical);
                } else {
                    mViewPagerViews.set(mViewPagerLastPosition, smThreeVideoPlayViewVertical);
                }
                mPagerAdapter.notifyDataSetChanged();
                // Marks the pager as re-entered so the next page selection saves the playback
                // position.
                isSetCurrentItem = true;
                if (mVerticalViewPager != null) {
                    mVerticalViewPager.setCurrentItem(BaseConstants.viewPagerPosition);
                }
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The pager layout is removed before being added, so repeated toggles never leave two
            // copies or hit an existing parent.
            removeViewFromCurWindow(videoVerticalViewPagerLayout);
            insertViewToCurWindow(videoVerticalViewPagerLayout, lp);
            // The floating-window snap update runs only once it has been initialised.
            if (!BaseConstants.isSnapInited) {
                return;
            }
            FloatWindowManager.getInstance().snapToogleScreen(direction, false);
        }
    }

    /**
     * Stores the height and pushes {videoHeight} to the JS listener, which stays registered for
     * later calls.
     */
    private void windowSizeListener(int videoHeight) {
        this.h = videoHeight;
        LogUtil.d("windowSizeListener", "videoHeight: " + videoHeight);
        JSONObject result2 = null;
        try {
            result2 = new JSONObject();
            result2.put("videoHeight", videoHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sWindowSizeListenerModuleContext != null) {
            // The callback may receive null if the JSON building failed.
            sWindowSizeListenerModuleContext.invokeAndKeepAlive(result2);
        }
    }


    /**
     * Returns null when the Base64 text is malformed or the bytes are not a decodable image.
     */
    public Bitmap base2Bitmap(String info) {
        byte[] bytes;
        Bitmap bitmap = null;
        try {
            bytes = Base64.decode(info, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes info/image.png, overwriting any earlier file; all failures are swallowed and the
     * directory path is still returned.
     */
    public String bitmap2Path(Bitmap bitmap, String info) {
        File targetFile = null;
        try {
            // The directory is not created here; a missing directory makes the stream constructor
            // fail silently.
            targetFile = new File(info + "/image.png");
            OutputStream outStream = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();

        } catch (Exception e) {
        }
        return info;
    }

    /**
     * Like bitmap2Path but creates the directory first; the return value is the directory, not the
     * file path.
     */
    public String bitmap2Path1(Bitmap bitmap, String info) {
        File targetFile = null;
        try {
            File file = new File(info);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The fixed file name means each call replaces the previous image.
            targetFile = new File(file, "image.png");
            OutputStream outStream = null;
            try {
                outStream = new FileOutputStream(targetFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    @SuppressLint("NewApi")
    public void contentAnimation(View v, boolean isOut) {
        if (isOut) {
            //构造动画
            if (mCanCloseContent) {
                Animation anim = AnimationUtils.loadAnimation(BaseConstants.mainActivity, R.anim.anim_praise_or_comment_in);
                // Starts the animation before the listener is attached; the end callback still
                // fires because the animation runs on later frames.
                mLlContent.startAnimation(anim);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The panel is hidden only after the slide-out finishes, so it stays
                        // visible during the animation.
                        mLlContent.setVisibility(View.GONE);
                        iv_arrow.setVisibility(View.GONE);
                        FloatWindowManager.getInstance().setIsContentTextShow(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            Animation anim = AnimationUtils.loadAnimation(BaseConstants.mainActivity, R.anim.anim_praise_or_comment_out);
            mLlContent.startAnimation(anim);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLlContent.setVisibility(View.VISIBLE);
                    //横屏
                    if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        iv_point.setVisibility(View.VISIBLE);
                        iv_arrow.setVisibility(View.GONE);
                    } else {
                        // In portrait, full screen shows the like icon and the small window shows
                        // the collapse arrow; the other icon keeps its current visibility.
                        if (BaseConstants.isVerticalFull) {
                            //竖屏全屏时
                            iv_point.setVisibility(View.VISIBLE);
                        } else {
                            //竖屏小屏时
                            iv_arrow.setVisibility(View.VISIBLE);
                        }
                    }

                    FloatWindowManager.getInstance().setIsContentTextShow(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    /**
     * playerType 0 and 1 are the video views, 2 the audio service, 3 the three-screen player;
     * other values register nothing.
     */
    public void currentTimeEventListener(int playerType) {
        if (playerType == 0) {
            if (mBigVideoPlayView != null) {
                // Every tick is forwarded as {id, currentTime} to the JS callback, which stays
                // registered; ticks are dropped while no callback is set.
                mBigVideoPlayView.setCallBackTime(new JalnorioVideoView.CallBackTime() {
                    @Override
                    public void call_back_time(String id, String currentTime) {
                        if (sCurrentTimeEventModuleContext != null) {
                            JSONObject result2 = new JSONObject();
                            try {
                                result2.put("id", id);
                                result2.put("currentTime", currentTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sCurrentTimeEventModuleContext.invokeAndKeepAlive(result2);
                        }
                    }
                });
            }
        } else if (playerType == 1) {
            if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.setCallBackTime(new AliJalnorioVideoView.CallBackTime() {
                    @Override
                    public void call_back_time(String id, String currentTime) {
                        if (sCurrentTimeEventModuleContext != null) {
                            JSONObject result2 = new JSONObject();
                            try {
                                result2.put("id", id);
                                result2.put("currentTime", currentTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sCurrentTimeEventModuleContext.invokeAndKeepAlive(result2);
                        }
                    }
                });
            }
        } else if (playerType == 2) {
            // Registered on the service itself, so it applies whether or not a view instance
            // exists.
            AudioPlayService.setCallBackTime(new AudioPlayService.CallBackTime() {
                @Override
                public void call_Time(String id, String currentTime) {
                    if (sCurrentTimeEventModuleContext != null) {
                        JSONObject result2 = new JSONObject();
                        try {
                            result2.put("id", id);
                            result2.put("currentTime", currentTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sCurrentTimeEventModuleContext.invokeAndKeepAlive(result2);
                    }
                }
            });
        } else if (playerType == 3) {
            if (smThreeVideoPlayViewVertical != null) {
                smThreeVideoPlayViewVertical.setCallBackTime(new ThreeVideoBaseViewVertical.CallBackTime() {
                    @Override
                    public void call_Time(String id, String currentTime) {
                        if (sCurrentTimeEventModuleContext != null) {
                            JSONObject result2 = new JSONObject();
                            try {
                                result2.put("id", id);
                                result2.put("currentTime", currentTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sCurrentTimeEventModuleContext.invokeAndKeepAlive(result2);
                        }
                    }
                });
            }
        }
    }

}
