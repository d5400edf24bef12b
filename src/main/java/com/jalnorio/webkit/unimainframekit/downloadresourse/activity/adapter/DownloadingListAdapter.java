/*
 * Feeds a RecyclerView with in-progress download nodes and binds each row's name, byte counts,
 * progress bar, file-type icon, checkbox and status icon from the download queue and the app
 * settings. Tapping a row moves its task between downloading, waiting and paused in the shared
 * MCDownloadQueue. The slide-out delete button removes the task from the queue and from
 * MCDownloadHelper, and checkbox mode reports selection changes to the hosting activity through
 * its handler. For SFP nodes, sizes and speeds are summed over sub-tasks whose ids are read from
 * the sfpdownloadinfo table, through a static database shared by every instance. The status image
 * level (0, 1 or 2) is the state a later tap reads back.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.activity.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.bean.FilePicModel;
import com.jalnorio.webkit.unimainframekit.bean.ThumbModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadingActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadListener;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.network.MCNetwork;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.DialogManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.DownloadManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.SlideManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.unimainframekit.downloadresourse.widget.SlideLayout;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.webkit.unimainframekit.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Raw RecyclerView.Adapter, so onBindViewHolder casts every holder to ItemHolder, and getItemCount
 * follows nodeList directly.
 */
public class DownloadingListAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflation, resources, shared preferences, the wifi check, toasts and the download
     * dialog.
     */
    private final Activity activity;
    private final MCDownloadQueue queue;
    /**
     * Static, so entries outlive any one adapter; setData puts 0 only for section ids not yet
     * present and never overwrites an existing value.
     */
    private static HashMap<String,Long> map = new HashMap<>();
    /**
     * Public and replaced by reference in setData, so the adapter works on the caller's list
     * object; binding, taps and deletes all index into it by position.
     */
    public List<MCDownloadVideoNode> nodeList = new ArrayList<>();
    /**
     * Rebuilt from scratch by each getDeleteSize call, so it reflects the checked nodes at that
     * call only.
     */
    public List<MCDownloadVideoNode> deleteList = new ArrayList<>();
    /**
     * Tracks the item slide layouts so opening one can close the others; mode changes and deletes
     * call closeAll so no row stays slid open.
     */
    private final SlideManager slideManager;
    /**
     * When true, every bound row shows its checkbox and a row tap toggles selection instead of
     * changing the download state.
     */
    private boolean isShowCheckBox = false;
    /**
     * Shared by all instances and opened on first need by deleteTaskFromDB, getSpeedFromDB or
     * getDownloadSizeFromDB; getTaskFromDB queries db directly, so one of those must have opened
     * it first.
     */
    static DBOpenHelper openHelper;
    private static SQLiteDatabase db;
    /**
     * Static buffer that getTaskFromDB clears and refills on each call and returns itself, so a
     * list a caller holds changes on the next call.
     */
    private static List<DownloadTask> downloadTasks = new ArrayList<>();

    public DownloadingListAdapter(Activity activity) {
        this.activity = activity;
        queue = MCDownloadQueue.getInstance();
        slideManager = new SlideManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.mo_wtymainframekit_downloading_item_layout, null);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
    }


    /**
     * Stores the list by reference, seeds the static map for new section ids, then redraws every
     * row.
     */
    public void setData(List<MCDownloadVideoNode> list) {
        this.nodeList = list;
        for (MCDownloadNode node : list) {
            if (map.get(node.getSectionId()) == null) {
                map.put(node.getSectionId(), 0L);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every node's checked flag, closes open slides and rebinds through setData with the same
     * list, so the checkbox images follow the new flags.
     */
    public void checkAllCheckBox(boolean isAllCheck) {
        for (MCDownloadVideoNode node : nodeList) {
            node.setChecked(isAllCheck);
        }
        slideManager.closeAll();
        setData(nodeList);
    }

    /**
     * Returns true for an empty list, because no node fails the check.
     */
    public boolean isAllCheckBox() {
        for (MCDownloadVideoNode node : nodeList) {
            if (!node.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Switches checkbox mode and rebinds all rows so each checkbox is shown or hidden to match.
     */
    public void isShowAllCheckBox(boolean isShow) {
        isShowCheckBox = isShow;
        slideManager.closeAll();
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views; the level of iv_download_statu carries the row's state, which the
     * row tap later reads back.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView tv_download;
        private final ImageView iv_download;
        private final ImageView iv_checkbox;
        private final ImageView iv_download_statu;
        private final TextView tv_net;
        private final TextView tv_size;
        private final ProgressBar progressbar;
        private final SlideLayout slide_layout;
        private final RelativeLayout rl_delete;

        ItemHolder(View itemView) {
            super(itemView);
            iv_download = itemView.findViewById(R.id.iv_download_item);
            iv_checkbox = itemView.findViewById(R.id.iv_checkbox);
            iv_download_statu = itemView.findViewById(R.id.iv_download_statu);
            tv_download = itemView.findViewById(R.id.tv_download_item);
            tv_net = itemView.findViewById(R.id.tv_download_net);
            tv_size = itemView.findViewById(R.id.tv_download_size);
            progressbar = itemView.findViewById(R.id.progressbar);
            slide_layout = itemView.findViewById(R.id.slide_layout);
            rl_delete = itemView.findViewById(R.id.rl_delete);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        // All row data comes from nodeList at the bound position, so the list must not change
        // between a change notification and binding.
        itemHolder.tv_download.setText(nodeList.get(position).getFilename());
        // For SFP nodes the downloaded bytes are summed over the sub-tasks listed in the database;
        // other nodes use their single task's size.
        String downloadSize = FileUtil.FormetFileSizeSmall(getDownloadSizeFromDB(nodeList.get(position)));
        String totalSize = FileUtil.FormetFileSizeSmall(nodeList.get(position).getFileSize());
        // Shown as "downloaded/total", each side formatted by FileUtil.FormetFileSizeSmall.
        StringBuffer stringBuffer = new StringBuffer().append(downloadSize).append("/").append(totalSize);
        itemHolder.tv_size.setText(stringBuffer);
        itemHolder.progressbar.setProgress(nodeList.get(position).getDownloadProgress());
        int img = setImg(nodeList.get(position).getDownloadUrl());
        itemHolder.iv_download.setImageResource(img);
        // The checked image is the filled drawable tinted with the theme colour; the unchecked one
        // is the plain stroke drawable.
        if (isShowCheckBox) {
            itemHolder.iv_checkbox.setVisibility(View.VISIBLE);
            if (nodeList.get(position).isChecked()) {
                itemHolder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
            } else {
                itemHolder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
            }
        } else {
            itemHolder.iv_checkbox.setVisibility(View.GONE);
        }
        // Three tiers decide the row's look: no free space overrides everything, then the network
        // and preference rules, then the file size and queue state.
        if (FileUtil.isAvaiableSpace()) {
            // The row counts as allowed to run when wifi is connected, or CONTINUE_SWITCH is 2, or
            // WIFISWITCH is true; otherwise the status text turns red and the bar turns gray.
            if (MCNetwork.isWifiContected(activity) || SharedPreferencesUtil.getIntData(activity, VideoConfig.CONTINUE_SWITCH, 0) == 2 || SharedPreferencesUtil.getBooleanData(activity, VideoConfig.WIFISWITCH, false)) {
                // A file size of 0 is shown as failed with level 2, the same level a paused task
                // gets, so a later tap takes the pause-to-downloading path.
                if (nodeList.get(position).getFileSize() == 0) {
                    itemHolder.tv_net.setText("下载失败");
                    itemHolder.iv_download_statu.setImageLevel(2);
                    itemHolder.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_gray_drawable));
                } else {
                    // Only a row whose task counts as downloading gets a progress listener and may
                    // start its task; isTaskStatus is evaluated afresh at each check.
                    if (isTaskStatus(nodeList.get(position)) == 0) {
                        setDownloadLister(itemHolder, nodeList.get(position));
                        itemHolder.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_drawable));
                    } else if (isTaskStatus(nodeList.get(position)) == 1) {
                        itemHolder.tv_net.setText("等待下载");
                        itemHolder.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_drawable));
                    } else {
                        itemHolder.tv_net.setText("暂停下载");
                        itemHolder.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_gray_drawable));
                    }
                    itemHolder.tv_net.setTextColor(activity.getResources().getColor(R.color.text_color_dark));
                    // Setting the level to the isTaskStatus result (0, 1 or 2) lets the click
                    // handler recover the state from the drawable.
                    itemHolder.iv_download_statu.setImageLevel(isTaskStatus(nodeList.get(position)));
                }
            } else {
                itemHolder.tv_net.setText("非wifi环境，已暂停下载");
                itemHolder.tv_net.setTextColor(activity.getResources().getColor(R.color.colorRed));
                // isTaskStatusWaiting yields only 1 or 2, so while the wifi rules block it, a
                // downloading task shows as waiting unless it is paused.
                itemHolder.iv_download_statu.setImageLevel(isTaskStatusWaiting(nodeList.get(position)));
                itemHolder.progressbar.setProgress(nodeList.get(position).getDownloadProgress());
                itemHolder.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_gray_drawable));
            }
        } else {
            itemHolder.tv_net.setText("空间容量不足，请清理空间");
            itemHolder.tv_net.setTextColor(activity.getResources().getColor(R.color.colorRed));
            // Level 2 here as well, so a tap on a low-space row is routed like a paused task once
            // space frees up.
            itemHolder.iv_download_statu.setImageLevel(2);
            itemHolder.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_red_drawable));
        }
            // Handles a tap on the whole row. An open slide is only closed. In checkbox mode the
            // check is toggled. Otherwise, when space is free, the state read from the status
            // level is switched.
            itemHolder.slide_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemHolder.slide_layout.isOpen()) {
                        itemHolder.slide_layout.close();
                    } else {
                        if (isShowCheckBox) {
                            nodeList.get(position).setChecked(!nodeList.get(position).isChecked());
                            if (nodeList.get(position).isChecked()) {
                                itemHolder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
                            } else {
                                itemHolder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
                            }
                            // Message 2 goes to the activity after every checkbox toggle.
                            DownloadingActivity.mHandler.sendEmptyMessage(2);
                        } else {
                            if (FileUtil.isAvaiableSpace()) {
                                try {
                                    // Reads the level from the status image inside the clicked
                                    // view; a missing view or drawable throws here, and the outer
                                    // catch prints it and skips the switch.
                                    ImageView iv_download_statu = v.findViewById(R.id.iv_download_statu);
                                    // Takes the holder's current position instead of the bound
                                    // one, so the section id belongs to the row as it stands now.
                                    int position = holder.getAdapterPosition();
                                    String sectionId = nodeList.get(position).getSectionId();
                                    switch (iv_download_statu.getDrawable().getLevel()) {
                                        // Level 0 (downloading): the queue moves the task to
                                        // paused and the node's status is set to pause;
                                        // notifyItemChanged then rebinds the row from queue state.
                                        case 0:
                                            try {
                                                queue.insertTaskFromDownloadingToPause(sectionId);
                                                nodeList.get(position).setDownload_status(MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_PAUSE));
                                                itemHolder.iv_download_statu.setImageLevel(isTaskStatusWaiting(nodeList.get(position)));
                                                notifyItemChanged(position);
                                            } catch (Exception e) {
                                            }
                                            break;
                                        // Level 1 (waiting): the helper below applies the wifi
                                        // rules before moving the task, and the node's status is
                                        // then set to downloading and the row rebound.
                                        case 1:
                                            insertTaskFromWaitingToDownloading(sectionId);
                                            nodeList.get(position).setDownload_status(MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADING));
                                            itemHolder.iv_download_statu.setImageLevel(isTaskStatusWaiting(nodeList.get(position)));
                                            notifyItemChanged(position);
                                            break;
                                        // Level 2 (paused, failed or low space): same flow as
                                        // level 1, but the task is taken out of the paused set.
                                        case 2:
                                            insertTaskFromPauseToDownloading(sectionId);
                                            nodeList.get(position).setDownload_status(MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADING));
                                            itemHolder.iv_download_statu.setImageLevel(isTaskStatusWaiting(nodeList.get(position)));
                                            notifyItemChanged(position);
                                            break;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Message 1 is sent after every normal-mode tap made while space
                                // is free, whatever the switch did and even when it threw.
                                DownloadingActivity.mHandler.sendEmptyMessage(1);
                            } else {
                                Toast.makeText(activity, "空间容量不足，请先释放内存", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            itemHolder.slide_layout.setUnMove(false);
            // Delegates slide events to the shared SlideManager, which closes other rows and
            // records which one is open.
            itemHolder.slide_layout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {

                @Override
                public boolean closeAll(SlideLayout ignoreMe) {
                    return slideManager.closeAll(ignoreMe);
                }

                @Override
                public void onChange(SlideLayout me, boolean isOpen) {
                    slideManager.onChange(me, isOpen);
                }
            });
            itemHolder.rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Reads the live position and returns on NO_POSITION, which a row already
                        // being removed can report.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // An SFP node first deletes every sub-task listed for it in the database,
                        // then drops its queue entry by section id.
                        if (nodeList.get(position).getNodeType() == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
                            deleteTaskFromDB(nodeList.get(position));
                            queue.deleteTaskBySectionId(nodeList.get(position).getSectionId());
                        } else {
                            try {
                                // Other nodes delete their single helper task, and drop the queue
                                // entry only when that task was found.
                                DownloadTask downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(nodeList.get(position).getTaskId());
                                if (downloadTask != null) {
                                    MCDownloadHelper.getInstance().deleteTask(downloadTask);
                                    queue.deleteTaskBySectionId(nodeList.get(position).getSectionId());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    // The node is removed from the list even when a deletion above threw, so the
                    // row always disappears.
                    nodeList.remove(position);
                    DownloadingListAdapter.this.notifyItemRemoved(position);
                    slideManager.closeAll();
                    // DownloadManager is told after every delete, the same call finishDownload
                    // makes.
                    DownloadManager.getInstance(activity).noticeIsDownloaded();
                }
            });
            // The checkbox toggles selection the same way a row tap does in checkbox mode; it is
            // only reachable while the checkbox is visible.
            itemHolder.iv_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemHolder.slide_layout.isOpen()) {
                        itemHolder.slide_layout.close();
                    } else {
                        nodeList.get(position).setChecked(!nodeList.get(position).isChecked());
                        if (nodeList.get(position).isChecked()) {
                            itemHolder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
                        } else {
                            itemHolder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
                        }
                        DownloadingActivity.mHandler.sendEmptyMessage(2);
                    }
                }
            });

    }

    /**
     * Attaches a progress listener to the queue task for this node's section id and starts the
     * task when the node's status is downloading. Nothing happens when the static task map has no
     * entry.
     */
    private void setDownloadLister(final ItemHolder holder, final MCDownloadVideoNode node) {
        final MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
        if (task != null) {
            task.setListener(new MCDownloadListener() {
                @Override
                public void preDownload(MCDownloadVideoNode node0) {
                    MCDownloadTask task0 = MCDownloadQueue.mDownloadTasks.get(node0.getSectionId());
                    MCDownloadQueue.getInstance().addTask(task0);
                }

                @Override
                public void updateProcess(MCDownloadVideoNode node1) {
                    // Skips updates when the holder has been recycled or now shows another
                    // section, so progress never lands in the wrong row.
                    int current = holder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION || !TextUtils.equals(nodeList.get(current).getSectionId(), node.getSectionId())) {
                        return;
                    }
                    String s1 = FileUtil.FormetFileSizeSmall(node1.getDownloadSize());
                    String s2 = FileUtil.FormetFileSizeSmall(node1.getFileSize());
                    StringBuffer sb = new StringBuffer().append(s1).append("/").append(s2);
                    holder.tv_size.setText(sb);
                    // SFP speed is the sum of sub-task speeds from getSpeedFromDB; every "0B" in
                    // that text is removed unless the text is exactly "0B", and "/S" is appended,
                    // so the no-task result "0" shows as "0/S".
                    if (node1.getNodeType() == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
                        String speedFromDB = getSpeedFromDB(node1);
                        if (speedFromDB.endsWith("0B") && speedFromDB.length() > 2)
                            speedFromDB = speedFromDB.replace("0B","");
                        holder.tv_net.setText(speedFromDB+"/S");
                        holder.progressbar.setProgress(node1.getDownloadProgress());
                    } else {
                        // Non-SFP speed comes from the node's single helper task, looked up by
                        // task id on each update.
                        long downloadSpeed = MCDownloadHelper.getInstance().getDownloadTaskById(node1.getTaskId()).getDownloadSpeed();
                        String s = FileUtil.FormetFileSizeSmall(downloadSpeed);
                        StringBuffer stringBuffer = new StringBuffer().append(s).append("/S");
                        holder.tv_net.setText(stringBuffer);
                        holder.progressbar.setProgress(node1.getDownloadProgress());
                    }
                }

                @Override
                public void errorDownload(MCDownloadVideoNode node2, String error) {
                    // Hands the failed task to the queue, looked up by the reported node's section
                    // id.
                    MCDownloadTask failedTask = MCDownloadQueue.mDownloadTasks.get(node2.getSectionId());
                    MCDownloadQueue.getInstance().failedTask(failedTask);
                }

                @Override
                public void finishDownload(MCDownloadVideoNode node3) {
                    // Marks the task complete in the queue, then tells DownloadManager that a
                    // download finished.
                    MCDownloadTask completeTask = MCDownloadQueue.mDownloadTasks.get(node3.getSectionId());
                    MCDownloadQueue.getInstance().completeTask(completeTask);
                    DownloadManager.getInstance(activity).noticeIsDownloaded();
                }

                @Override
                public void stopDownload(MCDownloadVideoNode node4) {
                }
            });
            // Starts the task only when the node's status matches the downloading status built by
            // MCDownloadStatus.initWithType.
            if (node.getDownload_status() == MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADING)) {
                task.execute();
            }
        }
    }

    /**
     * Called when a level-1 row is tapped; the queue move happens in only two of the outcomes
     * described below, and the caller sets the node to downloading afterwards in every case.
     */
    private void insertTaskFromWaitingToDownloading(String sectionId) {
        boolean isOnlyWifi = false;
        try {
            // These rules decide whether a tap can start the task. With wifi connected, it goes
            // straight in. With WIFISWITCH false and no wifi, a toast is shown. With WIFISWITCH
            // true and no wifi, it goes in only when CONTINUE_SWITCH is 2; otherwise the download
            // dialog is shown. Any exception is dropped.
            if (MCNetwork.isWifiContected(activity)) {
                queue.insertTaskFromWaitingToDownloading(sectionId);
            } else {
                if (!SharedPreferencesUtil.getBooleanData(activity, VideoConfig.WIFISWITCH, isOnlyWifi)) {
                    ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
                } else {
                    if (SharedPreferencesUtil.getIntData(activity, VideoConfig.CONTINUE_SWITCH, 0) == 2) {
                        queue.insertTaskFromWaitingToDownloading(sectionId);
                    } else {
                        DialogManager.getInstance(activity).showDownloadDialog();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies the same wifi and preference rules as insertTaskFromWaitingToDownloading, but takes
     * the task out of the paused set; it is reached from level-2 rows, including failed and
     * low-space ones.
     */
    private void insertTaskFromPauseToDownloading(String sectionId) {
        boolean isOnlyWifi = false;
        try {
            if (MCNetwork.isWifiContected(activity)) {
                queue.insertTaskFromPauseToDownloading(sectionId);
            } else {
                if (!SharedPreferencesUtil.getBooleanData(activity, VideoConfig.WIFISWITCH, isOnlyWifi)) {
                    ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
                } else {
                    if (SharedPreferencesUtil.getIntData(activity, VideoConfig.CONTINUE_SWITCH, 0) == 2) {
                        queue.insertTaskFromPauseToDownloading(sectionId);
                    } else {
                        DialogManager.getInstance(activity).showDownloadDialog();
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Picks a file-type icon from the text after the last dot of the URL. For example, "a/b.c.pdf"
     * splits into "a/b", "c" and "pdf" and gives type_pdf. "x.pdf?v=1" ends in "pdf?v=1" and gives
     * type_unknown, and a URL with no dot ends in the whole URL, which also gives type_unknown.
     */
    public int setImg(String downloadUrl) {
        int img = 0;
        if (TextUtils.isEmpty(downloadUrl)) {
            return R.mipmap.type_unknown;
        }
        try {
            // The match is case-sensitive, so "PDF" falls through to type_unknown; an empty URL
            // has already returned above.
            String split[] = downloadUrl.split("\\.");
            if (TextUtils.equals(split[split.length - 1], "doc")) {
                img = R.mipmap.type_doc;
            } else if (TextUtils.equals(split[split.length - 1], "pdf")) {
                img = R.mipmap.type_pdf;
            } else if (TextUtils.equals(split[split.length - 1], "ppt")) {
                img = R.mipmap.type_ppt;
            } else if (TextUtils.equals(split[split.length - 1], "jpeg") || TextUtils.equals(split[split.length - 1], "jpg") || TextUtils.equals(split[split.length - 1], "png")) {
                img = R.mipmap.type_jpeg;
            } else if (TextUtils.equals(split[split.length - 1], "zip") || TextUtils.equals(split[split.length - 1], "rar")) {
                img = R.mipmap.type_zip;
            } else if (TextUtils.equals(split[split.length - 1], "xmind")) {
                img = R.mipmap.type_xmind;
            } else if (TextUtils.equals(split[split.length - 1], "mp4") || TextUtils.equals(split[split.length - 1], "json") || TextUtils.equals(split[split.length - 1], "flv")) {
                img = R.mipmap.type_video;
            } else {
                img = R.mipmap.type_unknown;
            }
        } catch (Exception e) {
            return R.mipmap.type_unknown;
        }
        return img;
    }

    /**
     * Returns 2 when the queue reports the task as paused and 1 in every other case; the
     * downloading and waiting lookups do not change the result.
     */
    public int isTaskStatusWaiting(MCDownloadVideoNode node) {
        MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
        boolean isDownloding = queue.isTaskDownloading(task);
        boolean isWaiting = queue.isTaskWaiting(task);
        boolean isPause = queue.isTaskPause(task);
        int finalStatus;
        if (!isWaiting) {

            finalStatus = 1;
        } else {
            finalStatus = 1;
        }
        if (isPause) {
            finalStatus = 2;
        }
        return finalStatus;
    }

    // 0 = downloading, 1 = waiting, 2 = paused
    public int isTaskStatus(MCDownloadVideoNode node) {
        // Waiting wins over downloading, a task in neither set counts as waiting, and paused
        // overrides both. Example: downloading true, waiting false, paused false gives 0; the same
        // with paused true gives 2.
        MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
        int finalStatus = 0;
        boolean bool = queue.isTaskDownloading(task);
        boolean bool2 = queue.isTaskWaiting(task);
        boolean bool3 = queue.isTaskPause(task);
        if (bool2) {
            finalStatus = 1;
        } else if (bool) {
            finalStatus = 0;
        } else {
            finalStatus = 1;
        }
        if (bool3) {
            finalStatus = 2;
        }
        return finalStatus;
    }

    @Override
    public int getItemCount() {
        return nodeList.size();
    }

    /**
     * Returns the number of checked nodes and leaves them in deleteList in list order; for
     * example, five nodes with two checked return 2.
     */
    public int getDeleteSize() {
        deleteList = new ArrayList<>();
        for (MCDownloadVideoNode node : nodeList) {
            if (node.isChecked()) {
                deleteList.add(node);
            }
            if (node.isChecked() == false) {
                if (deleteList.contains(node)) {
                    deleteList.remove(node);
                }
            }
        }
        return deleteList.size();
    }


    /**
     * Opens the shared database if needed, then deletes every non-null helper task that
     * getTaskFromDB lists for the node. A non-SFP node yields an empty list, so nothing is
     * deleted.
     */
    public void deleteTaskFromDB(MCDownloadVideoNode node) {

        if (openHelper == null)
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        if (db == null)
            db = openHelper.getWritableDatabase();

        List<DownloadTask> tasks = new ArrayList<>();

        tasks = getTaskFromDB(node);
        if (tasks.size() > 0) {
            for (int n = 0; n < tasks.size(); n++) {
                DownloadTask taskInner = tasks.get(n);
                if (taskInner == null) {
                    continue;
                }
                // Each task is looked up again by its own id, and the helper's current instance is
                // the one deleted.
                DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(taskInner.getId());
                MCDownloadHelper.getInstance().deleteTask(task);
            }
        }
    }

    /**
     * Builds the list of helper tasks for an SFP node by reading every sfpdownloadinfo row whose
     * parentid equals the node's section id. Any other node type returns the cleared, empty
     * buffer.
     */
    public static List<DownloadTask> getTaskFromDB(MCDownloadVideoNode node) {
        downloadTasks.clear();
        if (node.nodeType != null && node.nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {

            Cursor cursor = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,file_pic,thumb from sfpdownloadinfo where parentid=?", new String[]{node.getSectionId()});
            try {
                while (cursor.moveToNext()) {
                    String videoTaskId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
                    String subtitleTaskId = cursor.getString(cursor.getColumnIndex("subtitleTaskId"));
                    String xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                    // The video and xml ids are looked up unconditionally, the screen and subtitle
                    // ids only when non-empty; lookups may return null, and callers skip null
                    // entries.
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
                    if (!TextUtils.isEmpty(screenTaskId)) {
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
                    }
                    if (!TextUtils.isEmpty(subtitleTaskId)) {
                        downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTaskId));
                    }
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));

                    String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                    // The thumb and file_pic columns hold JSON arrays; each entry adds one lookup
                    // that uses its URL as the task id, so two thumbs add two entries.
                    List<ThumbModel> thumbModelList = DataFactory.jsonToArrayList(thumb,
                            ThumbModel.class);
                    if (thumbModelList != null && thumbModelList.size() > 0) {
                        for (int x = 0; x < thumbModelList.size(); x++) {
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(thumbModelList.get(x).getThumb_url()));
                        }
                    }

                    String file_pic = cursor.getString(cursor.getColumnIndex("file_pic"));
                    List<FilePicModel> filePicModelList = DataFactory.jsonToArrayList(file_pic,
                            FilePicModel.class);
                    if (filePicModelList != null && filePicModelList.size() > 0) {
                        for (int x = 0; x < filePicModelList.size(); x++) {
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(filePicModelList.get(x).getFilePic_url()));
                        }
                    }
                }
            } catch (Exception e) {

            } finally {
                // An exception while reading rows ends the loop silently, keeping the tasks
                // gathered so far, and the cursor is always closed.
                cursor.close();
            }
        }
        return downloadTasks;
    }

    /**
     * Sums the current download speed of every listed sub-task and formats the total. It returns
     * the plain text "0" when no task is listed, which covers every non-SFP node.
     */
    public String getSpeedFromDB(MCDownloadVideoNode node) {
        if (openHelper == null)
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        if (db == null)
            db = openHelper.getWritableDatabase();

        List<DownloadTask> tasks = new ArrayList<>();
        long totalSize = 0;
        tasks = getTaskFromDB(node);
        if (tasks.size() > 0) {

            for (int n = 0; n < tasks.size(); n++) {
                DownloadTask taskInner = tasks.get(n);
                if (taskInner == null) {
                    continue;
                }
                // The speed is read from the helper's task looked up again by id.
                DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(taskInner.getId());
                totalSize = totalSize + task.getDownloadSpeed();
            }
            return FileUtil.FormetFileSizeSmall(totalSize);
        }
        return "0";
    }

    /**
     * Returns the downloaded bytes for a node: SFP nodes sum every sub-task listed in the
     * database, and other nodes use the single helper task for node.taskId. The method is static
     * and opens the shared database itself when needed.
     */
    public static long getDownloadSizeFromDB(MCDownloadVideoNode node) {

        List<DownloadTask> tasks = new ArrayList<>();
        if (node.nodeType != null && node.nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {

            // The shared static db is opened here on first use.
            if (openHelper == null)
                openHelper = new DBOpenHelper(BaseConstants.mainActivity);
            if (db == null)
                db = openHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,thumb,file_pic from sfpdownloadinfo where parentid=?", new String[]{node.getSectionId()});
            // A null cursor yields 0 downloaded bytes without reading the table.
            if (cursor == null) {
                return 0L;
            }
            try {
                while (cursor.moveToNext()) {
                    String videoTaskId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
                    String subtitleTaskId = cursor.getString(cursor.getColumnIndex("subtitleTaskId"));
                    String xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                    tasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
                    if (!TextUtils.isEmpty(screenTaskId)) {
                        tasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
                    }
                    tasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));
                    // The subtitle id is looked up even when empty; a lookup that finds no task
                    // adds null, which the sum below skips.
                    tasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTaskId));

                    String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                    List<ThumbModel> thumbModelList = DataFactory.jsonToArrayList(thumb,
                            ThumbModel.class);
                    if (thumbModelList != null && thumbModelList.size() > 0) {
                        for (int i = 0; i < thumbModelList.size(); i++) {
                            tasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(thumbModelList.get(i).getThumb_url()));
                        }
                    }

                    String file_pic = cursor.getString(cursor.getColumnIndex("file_pic"));
                    List<FilePicModel> filePicModelList = DataFactory.jsonToArrayList(file_pic,
                            FilePicModel.class);
                    if (filePicModelList != null && filePicModelList.size() > 0) {
                        for (int j = 0; j < filePicModelList.size(); j++) {
                            tasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(filePicModelList.get(j).getFilePic_url()));
                        }
                    }
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        } else {
            tasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(node.taskId));
        }
        // Null entries add nothing. For example, a video task at 3,000,000 bytes, an xml task at
        // 2,000 bytes and a null subtitle entry give 3,002,000.
        long totalSize = 0;
        for (int j = 0; j < tasks.size(); j++) {
            if (tasks.get(j) != null) {
                totalSize = totalSize + tasks.get(j).getDownloadSize();
            }
        }
        return totalSize;
    }
}
