package com.jalnorio.univideoplayerkit.download.service_;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalnorio.univideoplayerkit.download.base.MCDownloadListener;
import com.jalnorio.univideoplayerkit.download.base.MCDownloadQueue;
import com.jalnorio.univideoplayerkit.download.base.MCDownloadTask;
import com.jalnorio.univideoplayerkit.download.base.MCDownloadVideoNode;
import com.jalnorio.univideoplayerkit.download.define.MCBaseDefine;
import com.jalnorio.univideoplayerkit.download.model.ResDownloadBean;
import com.jalnorio.univideoplayerkit.maneger.DownloadManager;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.imooc.logic.model.MCServiceResult;

/**
 * 把页面传来的资源描述（ResDownloadBean 的 JSON）变成下载节点，入库后加入下载队列
 */
public class ResDownloadService {

    /**
     * 建立节点、入库（等待状态），再以任务加入下载队列
     */
    private void addToDownLoadQueue(final ResDownloadBean result, final Context mContext) {
        MCDownloadListener listener = new MCDownloadListener() {
            @Override
            public void preDownload(MCDownloadVideoNode node) {
                MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
                MCDownloadQueue.getInstance().addTask(task);
            }

            @Override
            public void updateProcess(MCDownloadVideoNode node) {
            }

            @Override
            public void errorDownload(MCDownloadVideoNode node, String error) {
                MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
                MCDownloadQueue.getInstance().failedTask(task);
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void finishDownload(MCDownloadVideoNode node) {
                MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
                MCDownloadQueue.getInstance().completeTask(task);
                DownloadManager.getInstance(mContext).noticeIsDownloaded();
            }

            @Override
            public void stopDownload(MCDownloadVideoNode node) {
            }
        };

        MCDownloadVideoNode node = new MCDownloadVideoNode(mContext);
        node.setCourseId(result.getCourseID());
        node.setCourseName(result.getTitle());
        node.setCourseImageUrl(result.getImageURL());
        node.setSectionName(result.getTitle());
        node.setSectionId(result.getId());
        node.setItemId(result.getId());
        node.setNodeType(nodeTypeOf(result));
        node.setFileSize(0);
        node.setDownloadUrl(DataFactory.toURLDecoded(result.getResourceURL()));
        node.setFilename(result.getTitle());
        node.setDownload_status(MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_WAITING));
        node.saveInitVideoNodeToDB();
        MCDownloadTask task = new MCDownloadTask(node, listener);
        LogUtil.e("XCBN", "---addToDownLoadQueue---" + task);
        MCDownloadQueue.getInstance().addTask(task);
    }

    /**
     * 按资源类型和地址后缀区分视频、音频和文档
     */
    static MCBaseDefine.MCDownloadNodeType nodeTypeOf(ResDownloadBean bean) {
        String type = bean.getType() == null ? "" : bean.getType().toLowerCase();
        String url = bean.getResourceURL() == null ? "" : bean.getResourceURL().toLowerCase();
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        if (type.contains("sfp")) {
            return MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE;
        }
        if (type.contains("video") || url.endsWith(".mp4") || url.endsWith(".json") || url.endsWith(".m3u8") || url.endsWith(".flv")) {
            return MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE;
        }
        if (type.contains("audio") || url.endsWith(".mp3") || url.endsWith(".m4a")) {
            return MCBaseDefine.MCDownloadNodeType.MC_AUDIO_TYPE;
        }
        return MCBaseDefine.MCDownloadNodeType.MC_DOC_TYPE;
    }

    /**
     * 在后台把资源加入下载队列，完成后回调；没有资源地址时回调的描述为失败原因
     */
    public void addCheckToDownloadQueue(String videoPlayInfo, final MCAnalyzeBackBlock resultBack, final Context mContext) {
        final ResDownloadBean playInfo = DataFactory.getInstanceByJson(ResDownloadBean.class, videoPlayInfo);
        final String videoPath = playInfo == null ? null : DataFactory.toURLDecoded(playInfo.getResourceURL());

        MCAsyncTask task = new MCAsyncTask(new MCAsyncTaskInterface() {

            private String msg;

            @Override
            public String DoInBackground(MCAsyncTask task) {
                if (!TextUtils.isEmpty(videoPath)) {
                    addToDownLoadQueue(playInfo, mContext);
                    MCDownloadQueue.getInstance().notifyChanged();
                } else {
                    msg = "添加到下载失败！";
                }
                return msg;
            }

            @Override
            public void DoAfterExecute(String data) {
                MCServiceResult result = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, data);
                if (resultBack != null) {
                    resultBack.OnAnalyzeBackBlock(result, null);
                }
            }

            @Override
            public void onProgressUpdate(Integer percent) {
            }
        });
        task.execute(500);
    }
}
