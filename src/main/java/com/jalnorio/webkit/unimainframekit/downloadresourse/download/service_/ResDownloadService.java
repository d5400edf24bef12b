/*
 * Turns a JSON resource description into a download node and puts it on the shared download queue.
 * addCheckToDownloadQueue parses the JSON and, on a background task, calls addToDownLoadQueue.
 * That method fills an MCDownloadVideoNode from the bean, saves it to the database together with
 * modelList, and wraps it in an MCDownloadTask on the MCDownloadQueue singleton. Both list fields
 * are read during queueing, so their setters must run before the add call. Queue callbacks come
 * back through a listener that moves the task to failed or completed and refreshes the download
 * screens.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_;

import android.content.Context;
import android.widget.Toast;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadListener;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.model.MCCommonResult;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.DownloadManager;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.zaldevo.base.model.MCXmlSectionModel;

import java.util.ArrayList;
import java.util.List;

public class
ResDownloadService extends MCBaseService {

    /**
     * Section models passed to saveInitVideoNodeToDB for every node added; setModelList replaces
     * the whole list.
     */
    protected List<MCXmlSectionModel> modelList = new ArrayList<>();
    /**
     * Grouped section lists. When the count of groups matches the bean's resource address count,
     * the node is queued as one combined task carrying this list. It may be set to null, which the
     * check in addToDownLoadQueue allows for.
     */
    protected List<List<MCXmlSectionModel>> totalmodelList = new ArrayList<>();

    /**
     * 将下载模型加入下载队列
     * 包含加入下载功能和将任务添加到下载队列
     *
     * @param sectionModels
     * @param result
     * @param mContext
     */
    private void addToDownLoadQueue(List<MCXmlSectionModel> sectionModels,
                                    final ResDownloadBean result, final Context mContext) {
        // Each callback looks the task up again by section id in the queue's task map instead of
        // keeping a reference to the new task, so the queue's own entry is the one that gets
        // moved.
        MCDownloadListener listener = new MCDownloadListener() {
            @Override
            public void preDownload(MCDownloadVideoNode node) {
                MCDownloadTask task = MCDownloadQueue.getInstance().mDownloadTasks.get(node.getSectionId());

                LogUtil.e("XCBN", "---addToDownLoadQueue111---" + task);

                MCDownloadQueue.getInstance().addTask(task);
            }

            @Override
            public void updateProcess(MCDownloadVideoNode node) {

            }

            @Override
            public void errorDownload(MCDownloadVideoNode node, String error) {
                MCDownloadTask task = MCDownloadQueue.getInstance().mDownloadTasks.get(node.getSectionId());
                MCDownloadQueue.getInstance().failedTask(task);
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void finishDownload(MCDownloadVideoNode node) {
                MCDownloadTask task = MCDownloadQueue.getInstance().mDownloadTasks.get(node.getSectionId());
                MCDownloadQueue.getInstance().completeTask(task);
                // Sends messages to the static handlers of whichever download screens are open so
                // their lists redraw.
                DownloadManager.getInstance(mContext).noticeIsDownloaded();

            }

            @Override
            public void stopDownload(MCDownloadVideoNode node) {
            }
        };

        MCDownloadVideoNode node = new MCDownloadVideoNode(mContext);
        //设置节点属性
        //----------课程信息----------
        node.setCourseId(result.getCourseID());
        node.setChapter_seq(0);//章节
        node.setCourseName(result.getTitle());
        node.setCourseImageUrl(result.getImageURL());
        //----------节点信息----------
        node.setSection_seq(0);
        node.setSectionName(result.getTitle());
        node.setSectionId(result.getId());

        node.setNodeType(MCBaseDefine.setType(result));
        //文件大小待定
        node.setFileSize(0);
        node.setDownloadUrl(DataFactory.toURLDecoded(result
                .getResourceURL()));
        node.setFilename(result.getTitle());
        //设置为等待中
        node.setDownload_status(MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_WAITING));
        // The node is saved before either branch below runs, so a node of type MC_SFP_TYPE that is
        // not a matching combination is stored but never queued.
        node.saveInitVideoNodeToDB(result, sectionModels);
        //判断是不是ppt视频组合
        if (totalmodelList != null && (totalmodelList.size() > 0) && totalmodelList.size() == result.getResourceAddress().size()) {
            MCDownloadTask task = new MCDownloadTask(node, totalmodelList);
            task.setModel(result);
            task.setListener(listener);//和界面刷新相关
            MCDownloadQueue.getInstance().addTask(task);
        } else if (node.getNodeType() != MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)//其他类型的加入下载队列中
        {
            MCDownloadTask task = new MCDownloadTask(node, null);
            task.setModel(result);
            task.setListener(listener);//和界面刷新相关

            LogUtil.e("XCBN", "---addToDownLoadQueue333---" + task);

            MCDownloadQueue.getInstance().addTask(task);
        }
    }

    /**
     * 将一个选中了的下载模型先入库，再加入下载队列
     *
     * @param videoPlayInfo
     * @param resultBack
     * @param mContext
     */
    public void addCheckToDownloadQueue(String videoPlayInfo, final MCAnalyzeBackBlock resultBack, final Context mContext) {

        final String videoPath;
        // Parsed on the caller's thread; videoPath is decoded from the same bean that the
        // background step queues.
        final ResDownloadBean playInfo = (ResDownloadBean) DataFactory.getInstanceByJson(ResDownloadBean.class, videoPlayInfo);
        videoPath = DataFactory.toURLDecoded(playInfo.getResourceURL());

        MCAsyncTask task = new MCAsyncTask(new MCAsyncTaskInterface() {

            private String msg;

            @Override
            public String DoInBackground(MCAsyncTask task) {
                if (videoPath != null) {
                    addToDownLoadQueue(modelList, playInfo, mContext);//下载
                    //XCBN 刷新UI
                    MCDownloadQueue.getInstance().notifyChanged();
                } else {
                    msg = "添加到下载失败！";
                }
                // msg stays null when the node was queued, so a null result means success and a
                // non-null one carries the failure text.
                return msg;
            }

            @Override
            public void DoAfterExecute(String data) {
                // The code is always MC_RESULT_CODE_SUCCESS; callers tell a failure apart only by
                // the data string.
                MCServiceResult result = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS,
                        data);
                resultBack.OnAnalyzeBackBlock(result, null);
            }

            @Override
            public void onProgressUpdate(Integer percent) {

            }
        });
        task.execute(500);

    }

    public void setModelList(List<MCXmlSectionModel> modelList) {
        this.modelList = modelList;
    }

    public void setTotalModelList(List<List<MCXmlSectionModel>> totalmodelList) {
        this.totalmodelList = totalmodelList;
    }

}
