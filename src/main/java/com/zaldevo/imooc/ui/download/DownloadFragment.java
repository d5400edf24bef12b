/*
 * Shows the courses that have downloads, with a bar and label for used and free storage, and keeps
 * both current. Every reload calls getAllDownloadCourse with this fragment as the callback, and
 * OnAnalyzeBackBlock(res, list) filters the courses and refills the adapter. Reloads come from
 * requestData, the content observer, the SD-card broadcast, a return from the sections screen, and
 * a handler timer. onActivityCreated creates the service, finds the views, registers the observer
 * and receiver, and starts two five-second timers. onDestroy undoes all of these.
 */
package com.zaldevo.imooc.ui.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.asyncimage.MCAsyncImageDefine;
import com.zaldevo.base.asyncimage.MCCacheManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;
import com.zaldevo.base.download.MCDownloadQueue;
import com.zaldevo.base.download.MCDownloadVideoNode;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.imooc.logic.contants.Contants;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon.DownloadColumns;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCDownloadService;
import com.zaldevo.imooc.logic.service_.MCDownloadServiceInterface;
import com.zaldevo.imooc.logic.utils.FileUtils;
import com.zaldevo.imooc.ui.base.MCBaseV4ListFragment;
import com.jalnorio.univideoplayerkit.utils.MCResolution;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends MCBaseV4ListFragment {
    private List list = new ArrayList();
    private static String TAG = DownloadFragment.class.getSimpleName();
    /**
     * Stays null until onActivityCreated, yet every reload path and the row binder dereference it,
     * so nothing may trigger a reload before that callback.
     */
    private MCDownloadServiceInterface mDownloadService = null;
    /**
     * Set by the per-course section callback in OnAnalyzeBackBlock and read right after the call
     * that receives that callback; it is reset to false before each course.
     */
    boolean isExists = false;
    /**
     * Runs two self-rescheduling timers: what 0 redraws the rows and what 1 reloads the data and
     * the storage figures.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();

                // Polling with 0 continues only while the download queue reports at least one
                // active download; once it stops, only onActivityCreated schedules it again.
                if (MCDownloadQueue.getInstance().getDownloadingSize(MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE) > 0) {
                    sendEmptyMessageDelayed(0, 5000);
                } else {
                    removeMessages(0);
                }
            } else if(msg.what == 1){
                showSdCardSpace();
                mDownloadService.getAllDownloadCourse(MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, DownloadFragment.this,getActivity());
                // Message 1 reschedules itself unconditionally, so the list and the storage
                // figures reload every five seconds until onDestroy removes it.
                sendEmptyMessageDelayed(1, 5000);
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Runs on the handler's thread and fires for any change under the download-info URI, including
     * descendant URIs, because it is registered with true.
     */
    private ContentObserver observer = new ContentObserver(handler) {
        public void onChange(boolean selfChange) {
            // Changes that arrive while the fragment is not visible are ignored; the 5-second
            // reload still catches up later.
            if(getUserVisibleHint()){
                mDownloadService.getAllDownloadCourse(MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, DownloadFragment.this,getActivity());
                showSdCardSpace();
            }

            super.onChange(selfChange);
        };
    };

    /**
     * Uses the configured download path when FileUtils reports two SD cards, otherwise the primary
     * external storage, and computes used space as total minus free.
     */
    private void showSdCardSpace() {
        long totalSdCardSpace ;
        long freeSdCardSpace;
        if(FileUtils.isTwoSdcard(getActivity())){
            totalSdCardSpace = FileUtils.getAllSDSize(MCSaveData.getDownloadSDcardPath(getActivity()));
            freeSdCardSpace = FileUtils.getAvailaleSDSize(MCSaveData.getDownloadSDcardPath(getActivity()));
        }else{
            //内置SD卡
            totalSdCardSpace = FileUtils.getAllSDSize(Environment.getExternalStorageDirectory().getPath());
            freeSdCardSpace  = FileUtils.getAvailaleSDSize(Environment.getExternalStorageDirectory().getPath());
        }

        try{
            sdcard_space.setText(getActivity().getString(R.string.space_label, FileUtils.FormetFileSize(totalSdCardSpace - freeSdCardSpace),FileUtils.FormetFileSize(freeSdCardSpace)));
            {
                ViewGroup.LayoutParams imgParams = used_img.getLayoutParams();
                // The bar width is used/total of the device width, multiplied before dividing so
                // the long math keeps precision: total 32 GB, free 8 GB and width 1080 give
                // 24*1080/32 = 810 px. A zero total throws ArithmeticException, which the catch
                // absorbs.
                imgParams.width  = (int) ((totalSdCardSpace - freeSdCardSpace) *
                        MCResolution.getInstance(getActivity()).getDevWidth(getActivity()) / totalSdCardSpace);
                used_img.setLayoutParams(imgParams);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public int getRootViewId() {
        return R.layout.download_layout;
    }

    @Override
    public void initAdapter() {
        // Binds one course per row. The two count and size fields are filled later by asynchronous
        // service callbacks, not during this pass.
        adapter = new QuickAdapter<MCDownloadVideoNode>(getActivity(),
                R.layout.download_course_item_layout) {

            @Override
            protected void convert(BaseAdapterHelper helper, MCDownloadVideoNode item) {
                helper.setText(R.id.name, item.getCourseName());
                helper.setText(R.id.desc, item.getCourseName());
                // The description is still bound and laid out but drawn fully transparent.
                helper.setAlpha(R.id.desc,0.0f);
                helper.setImageResource(R.id.left, R.drawable.download_count_icon);
                helper.setImageResource(R.id.right, R.drawable.download_size_icon);
                // The spinner image stays INVISIBLE rather than GONE, so the row keeps its layout
                // whether or not the course is downloading.
                if (MCDownloadQueue.getInstance().isCourseDownloading(item.getCourseId())) {
                    helper.getView(R.id.downloading_img).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.downloading_img).setVisibility(View.INVISIBLE);
                }

                // The callback reads only the first element of resultList as the section count.
                mDownloadService.getSectionCountByCourseId(MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE,item.getCourseId(),new MCAnalyzeBackBlock() {
                    @Override
                    public void OnAnalyzeBackBlock(int blockNumber,MCServiceResult result, List resultList) {
                        helper.setText(R.id.learnedcount_tv, resultList.get(0).toString());
                    }
                }, getActivity());

                mDownloadService.getTotalSizeByCourseId(MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE,item.getCourseId(),new MCAnalyzeBackBlock() {
                    @Override
                    public void OnAnalyzeBackBlock(int blockNumber,MCServiceResult result, List resultList) {
                        // The first result element is parsed as a byte count; a non-numeric value
                        // would throw NumberFormatException.
                        long size = Long.valueOf(resultList.get(0).toString());
                        helper.setText(R.id.learnedtime_tv, FileUtils.FormetFileSize(size));
                    }
                }, getActivity());
                //image 缩放
                ViewGroup.LayoutParams imgLayoutParm = helper.getView(R.id.image).getLayoutParams();
                // Height is derived from the scaled width so the image keeps its aspect ratio.
                // content_layout is then given the same size so it exactly covers the image.
                imgLayoutParm.width = MCResolution.getInstance(getActivity()).scaleWidth(Contants.COURSE_IMAGE_WIDTH);
                imgLayoutParm.height = MCResolution.getInstance(getActivity()).scaleHeightByScaleWidth(imgLayoutParm.width);
                helper.getView(R.id.image).setLayoutParams(imgLayoutParm);

                ViewGroup.LayoutParams tempLayoutParam = helper.getView(R.id.content_layout).getLayoutParams();
                tempLayoutParam.width = imgLayoutParm.width;
                tempLayoutParam.height = imgLayoutParm.height;
                helper.getView(R.id.content_layout).setLayoutParams(tempLayoutParam);

                // Loads the course image through the shared cache at the computed size, as a
                // circle.
                helper.setImageUrl(R.id.image, item.getCourseImageUrl(),
                        MCCacheManager.getInstance().getImageLoader(),
                        imgLayoutParm.width,
                        imgLayoutParm.height,
                        false, MCAsyncImageDefine.ImageType.CICLE_IMAGE, null);
            }

        };
    }
    @Override
    public void requestData() {
        mDownloadService.getAllDownloadCourse(MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, this,getActivity());
    }

    @Override
    public void doAfterItemClick(Object item) {
        MCDownloadVideoNode node = (MCDownloadVideoNode)item;
        Intent intent = new Intent(getActivity(),DownloadSectionsActivity.class);
        Bundle b = new Bundle();
        b.putString("courseId", node.getCourseId());
        b.putString("courseName", node.getCourseName());
        intent.putExtras(b);
        // Request code 10 is the one onActivityResult checks before reloading.
        startActivityForResult(intent, 10);
    };

    @Override
    public void OnAnalyzeBackBlock(MCServiceResult res, List resultList) {
        // Clears the adapter first, so a result code that is neither success nor empty leaves the
        // list blank with no guidance view.
        adapter.clear();
        removeLoading();
        if (res.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS) {
            mListView.setAdapterViewWhenHasData();
            final List list = new ArrayList();
            // A course is kept if any of its sections is unfinished or of SFP type, or is finished
            // and its file is found on the phone or the SD card. A course whose only finished
            // video file was deleted is dropped.
            for (final MCDownloadVideoNode node : (List<MCDownloadVideoNode>)resultList) {
                isExists = false;
                mDownloadService.getAllDownloadSectionByCourseId(MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, node.getCourseId(), new MCAnalyzeBackBlock() {
                    @Override
                    public void OnAnalyzeBackBlock(int blockNumber,MCServiceResult res, List resultList) {
                        if(res.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS){
                            for(Object section : resultList){
                                MCDownloadVideoNode videoNode = (MCDownloadVideoNode)section;
                                if (videoNode.isDownloadOver() && videoNode.nodeType != MCDownloadNodeType.MC_SFP_TYPE){
                                    if (FileUtils.isFileExistsInPhoneOrSdcard(videoNode.getFilename(),getActivity())) {
                                        isExists = true;
                                    }

                                }else{
                                    isExists = true;
                                }
                            }
                        }
                    }
                }, getActivity());
                // Reads the flag immediately after the call, so a course counts only if its
                // section callback has already run by this point.
                if(isExists){
                    list.add(node);
                }
            }
            // The filtered courses are added in one batch after the loop, in the order the service
            // returned them.
            adapter.addAll(list);
        } else if (res.getResultCode() == MCResultCode.MC_RESULT_CODE_EMPTY) {
            // An empty result shows the no-download graphic and text instead of the list.
            mListView.setGuidanceViewWhenNoData(
                    R.drawable.no_download_icon,
                    R.string.no_download_label);
        }
    };

    private LocalBroadcastManager mLocalBroadcastManager;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A new service is created here so it exists before the first reload, the observer, or
        // either timer can use it.
        mDownloadService = new MCDownloadService();
        // Looked up in the hosting activity's view hierarchy, so the activity layout must contain
        // these ids.
        used_img = (ImageView) getActivity().findViewById(R.id.used_img);
        sdcard_space = (TextView) getActivity().findViewById(R.id.sdcard_space);
        showSdCardSpace();

        getActivity().getContentResolver().registerContentObserver(
                DownloadColumns.CONTENT_URI_DOWNLOADINFO, true, observer);
        // Both timers first fire five seconds after creation; message 0 then stops itself once no
        // download is active.
        handler.sendEmptyMessageDelayed(0, 5000);
        handler.sendEmptyMessageDelayed(1, 5000);
        // The null check keeps the receiver from being registered twice while the manager still
        // exists.
        if (mLocalBroadcastManager == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Contants.SDCARD_STATUS_CHANGED);
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            mLocalBroadcastManager.registerReceiver(receiver, filter);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters and cancels everything onActivityCreated set up, so no callback reaches this
        // fragment after destruction.
        getActivity().getContentResolver().unregisterContentObserver(observer);
        handler.removeMessages(0);
        handler.removeMessages(1);
        if(mLocalBroadcastManager != null){
            mLocalBroadcastManager.unregisterReceiver(receiver);
            mLocalBroadcastManager =null ;
        }
        if(receiver != null){
            receiver =null ;
        }
        super.onDestroy();
    }

    private TextView sdcard_space;
    private ImageView used_img;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the sections screen triggers a reload; other results keep
        // the current list.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                mDownloadService.getAllDownloadCourse(MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, DownloadFragment.this, getActivity());
                showSdCardSpace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Responds only to the app's SD-card status action, reloading the course list without
            // recomputing the storage bar.
            if (intent.getAction().equals(Contants.SDCARD_STATUS_CHANGED)) {
                mDownloadService.getAllDownloadCourse(MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, DownloadFragment.this,getActivity());
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
        // Takes the node from the adapter at the clicked position and opens the same sections
        // screen as doAfterItemClick, with the same extras and request code.
        MCDownloadVideoNode node = (MCDownloadVideoNode) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(),DownloadSectionsActivity.class);
        Bundle b = new Bundle();
        b.putString("courseId", node.getCourseId());
        b.putString("courseName", node.getCourseName());
        intent.putExtras(b);
        startActivityForResult(intent, 10);
    }
}
