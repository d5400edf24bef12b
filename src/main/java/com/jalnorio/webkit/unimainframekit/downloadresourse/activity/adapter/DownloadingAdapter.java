/*
 * Binds the in-progress download list to RecyclerView rows. Each row shows a node's name,
 * downloaded/total size, progress, a file-type icon, a status text and a status icon whose image
 * level mirrors the task's state in MCDownloadQueue. With checkboxes shown, a tap toggles
 * selection; otherwise the tap reads the level back from the icon and moves the task between
 * downloading, waiting and paused. A swipe-revealed delete button removes the task from
 * MCDownloadHelper, the queue and the list. setData seeds the static per-section byte map that the
 * speed text reads, so it runs before rows bind.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.activity.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadingActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.network.MCNetwork;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.DialogManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.SlideManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.unimainframekit.downloadresourse.widget.SlideLayout;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadingAdapter extends RecyclerView.Adapter {

    /**
     * Shared singleton queue. Status checks, state moves and deletions all go through it.
     */
    private final MCDownloadQueue queue;
    /**
     * setData replaces this with the caller's own list object, not a copy, so removals made by the
     * delete button also change the caller's list.
     */
    private List<MCDownloadVideoNode> nodeList = new ArrayList<>();
    private Activity activity;
    /**
     * Rebuilt by getDeleteSize from the checked nodes; it is public so the screen can read the
     * selection after calling that method.
     */
    public List<MCDownloadVideoNode> deleteList = new ArrayList<>();
    private boolean isShowCheckBox = false;
    /**
     * Static, so it is shared by every adapter instance. Maps section id to the downloaded byte
     * count recorded at that section's last bind while downloading.
     */
    private static HashMap<String, Long> map = new HashMap();
    /**
     * Tracks the rows' slide-open state, so one closeAll call can shut every row opened by
     * swiping.
     */
    private SlideManager slideManager;

    public DownloadingAdapter(Activity activity) {
        this.activity = activity;
        queue = MCDownloadQueue.getInstance();
        slideManager = new SlideManager();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View item_layout = View.inflate(activity, R.layout.mo_wtymainframekit_downloading_item_layout, null);
        RecyclerView.ViewHolder itemHolder = new ItemHolder(item_layout);
        return itemHolder;
    }

    /**
     * Entries that are already present keep their last recorded byte count; only new section ids
     * start at 0. Because of that, the first speed shown for a new section equals its whole
     * downloaded size.
     */
    public void setData(List<MCDownloadVideoNode> nodeList) {
        this.nodeList = nodeList;
        for (MCDownloadNode node : this.nodeList) {
            if (map.get(node.getSectionId()) == null) {
                map.put(node.getSectionId(), 0L);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.nodeList.size();
    }

    /**
     * Sets every node to the same checked state, then rebinds through setData so each checkbox
     * icon is redrawn.
     */
    public void checkAllCheckBox(boolean isClick) {
        for (MCDownloadVideoNode node : nodeList) {
            node.setChecked(isClick);
        }
        //全选和反选时关闭已开启的编辑列表
        slideManager.closeAll();
        setData(nodeList);
    }
    public boolean isAllCheckBox() {
        // Starts true, so an empty list counts as all checked.
        boolean allCheck = true;
        for (MCDownloadVideoNode node : nodeList) {
            if (!node.isChecked()) {
                allCheck = false;
                break;
            }
        }
        return allCheck;
    }

    public int getDeleteSize() {
        // A fresh list is built on each call, in list order, holding only the nodes checked right
        // now. Selections from earlier calls do not carry over.
        deleteList = new ArrayList<>();
        for (MCDownloadVideoNode node : nodeList) {
            if (node.isChecked()) {
                deleteList.add(node);
            }
            if (!node.isChecked() && deleteList.contains(node)) {
                deleteList.remove(node);
            }
        }

        return deleteList.size();
    }


    /**
     * Switches checkbox mode for all rows. The full rebind shows or hides every checkbox and
     * changes what a row tap does.
     */
    public void isShowAllCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
        //切换勾选框显示时关闭已开启的编辑列表
        slideManager.closeAll();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final ItemHolder holder = (ItemHolder) viewHolder;
        holder.tv_download.setText(nodeList.get(i).getFilename());
        // Both sizes are formatted by FileUtil and joined as "downloaded/total" for the size line.
        String downSize = FileUtil.FormetFileSizeSmall(nodeList.get(i).getDownloadSize());
        String fileSize = FileUtil.FormetFileSizeSmall(nodeList.get(i).getFileSize());
        StringBuffer buffer = new StringBuffer();
        buffer.append(downSize).append("/").append(fileSize);
        holder.tv_size.setText(buffer);
        holder.progressbar.setProgress(nodeList.get(i).getDownloadProgress());
        // The icon is chosen from the download URL's last dot-separated segment, not from the
        // displayed filename.
        holder.iv_download.setImageResource(setImg(nodeList.get(i).getDownloadUrl()));
        if (isShowCheckBox) {
            holder.iv_checkbox.setVisibility(View.VISIBLE);
            if (nodeList.get(i).isChecked()) {
                holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
            } else {
                holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
            }
        } else {
            holder.iv_checkbox.setVisibility(View.GONE);
        }
        // Low storage takes priority over network state: the row shows the red bar and level 2
        // whatever the task is doing.
        if (FileUtil.isAvaiableSpace()) {
            // On a non-wifi network the paused text appears unless the stored CONTINUE_SWITCH
            // value is 2. The same value 2 is what lets the insert helpers below resume a task on
            // a non-wifi network.
            if (!MCNetwork.isWifiContected(activity) && SharedPreferencesUtil.getIntData(activity, VideoConfig.CONTINUE_SWITCH, 0) != 2) {
                holder.tv_net.setText("非wifi环境，已暂停下载");
                holder.tv_net.setTextColor(activity.getResources().getColor(R.color.colorRed));
                // isTaskStatusWaiting returns only 1 or 2, never 0. A tap on this row therefore
                // tries to start the task rather than pause it.
                holder.iv_download_statu.setImageLevel(isTaskStatusWaiting(nodeList.get(i)));
                holder.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_drawable));
            } else {
                if (isTaskStatus(nodeList.get(i)) == 0) {
                    long speed = nodeList.get(i).getDownloadSize() - map.get(nodeList.get(i).getSectionId());
                    StringBuffer buffer1 = new StringBuffer(FileUtil.FormetFileSizeSmall(speed)).append("/S");
                    holder.tv_net.setText(buffer1);
                    map.put(nodeList.get(i).getSectionId(), nodeList.get(i).getDownloadSize());
                    holder.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_drawable));
                } else if (isTaskStatus(nodeList.get(i)) == 1) {
                    holder.tv_net.setText("等待下载");
                    holder.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_drawable));
                } else {
                    holder.tv_net.setText("暂停下载");
                    holder.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_gray_drawable));
                }
                holder.tv_net.setTextColor(activity.getResources().getColor(R.color.text_color_dark));
                // This image level is the value the row click reads back to choose an action, so
                // levels 0, 1 and 2 must stay in step with isTaskStatus.
                holder.iv_download_statu.setImageLevel(isTaskStatus(nodeList.get(i)));
            }
        } else {
            holder.tv_net.setText("空间容量不足，请清理空间");
            holder.tv_net.setTextColor(activity.getResources().getColor(R.color.colorRed));
            holder.iv_download_statu.setImageLevel(2);
            holder.progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.download_seekbar_red_drawable));
        }
        // The row click listener captures the bound position i, so it acts on whatever sits at that
        // index when clicked; after an item is removed without a full rebind, other rows' click
        // listeners can point one place off.
        holder.slide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on a swiped-open row only closes it, in both modes.
                if (holder.slide_layout.isOpen()) {
                    holder.slide_layout.close();
                    return;
                }
                if (isShowCheckBox) {
                    // Toggles the node and redraws just this checkbox, without a rebind.
                    nodeList.get(i).setChecked(!nodeList.get(i).isChecked());
                    if (nodeList.get(i).isChecked()) {
                        holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
                    } else {
                        holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
                    }
                    // Tells DownloadingActivity, through its static handler, that the selection
                    // changed, using message code 2.
                    DownloadingActivity.mHandler.sendEmptyMessage(2);
                    return;
                }

                if (FileUtil.isAvaiableSpace()) {
                    try {
                        // Reads the level set during binding rather than asking the queue again,
                        // so the action matches the icon the user saw.
                        int level = ((ImageView) v.findViewById(R.id.iv_download_statu)).getDrawable().getLevel();
                        String sectionId = nodeList.get(i).getSectionId();
                        switch (level) {
                            case 0:
                                try {
                                    // Level 0 (downloading) pauses directly with no network check.
                                    // Any failure here is dropped silently.
                                    queue.insertTaskFromDownloadingToPause(sectionId);
                                } catch (Exception e) {
                                }
                                break;
                            case 1:
                                // Levels 1 and 2 go through helpers that check the network and
                                // wifi settings before starting the task.
                                insertTaskFromWaitingToDownloading(sectionId);
                                break;
                            case 2:
                                insertTaskFromPauseToDownloading(sectionId);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, "空间容量不足，请先释放内存", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        //设置滑动控制
        holder.slide_layout.setUnMove(false);
        holder.slide_layout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
            @Override
            public boolean closeAll(SlideLayout slideLayout) {
                return slideManager.closeAll(slideLayout);
            }

            @Override
            public void onChange(SlideLayout view, boolean toShow) {
                slideManager.onChange(view, toShow);
            }
        });
        holder.rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current position, not the bound index, and returns early if
                // the row is already being removed.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                try {
                    // A task in the helper is deleted only if one exists for the node's task id.
                    // The queue entry is removed by section id either way.
                    DownloadTask downloadTaskById = MCDownloadHelper.getInstance().getDownloadTaskById(nodeList.get(pos).getTaskId());
                    if (downloadTaskById != null) {
                        MCDownloadHelper.getInstance().deleteTask(downloadTaskById);
                    }
                    queue.deleteTaskBySectionId(nodeList.get(pos).getSectionId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if the deletions above threw, so the row always leaves the list.
                nodeList.remove(pos);
                notifyItemRemoved(pos);
                // Closes the slide left open by the swipe that revealed this delete button.
                slideManager.closeAll();
            }
        });

    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_download_statu;
        private final ImageView iv_download;
        private final TextView tv_download;
        private final RelativeLayout rl_delete;
        private final TextView tv_size;
        private final TextView tv_net;
        private final ProgressBar progressbar;
        private final ImageView iv_checkbox;
        private final SlideLayout slide_layout;

        /**
         * Looks up each child view once per inflated row, so later rebinds reuse these references.
         */
        ItemHolder(View view) {
            super(view);
            iv_download = view.findViewById(R.id.iv_download_item);
            iv_checkbox = view.findViewById(R.id.iv_checkbox);
            iv_download_statu = view.findViewById(R.id.iv_download_statu);
            tv_download = view.findViewById(R.id.tv_download_item);
            tv_net = view.findViewById(R.id.tv_download_net);
            tv_size = view.findViewById(R.id.tv_download_size);
            progressbar = view.findViewById(R.id.progressbar);
            slide_layout = view.findViewById(R.id.slide_layout);
            rl_delete = view.findViewById(R.id.rl_delete);
        }
    }

    /**
     * Resumes a paused task only if the network check passes. On a non-wifi network it also needs
     * WIFISWITCH to be true (otherwise a toast shows) and CONTINUE_SWITCH to be 2 (otherwise the
     * download dialog shows). Exceptions are dropped, so the user gets no feedback when one is
     * thrown.
     */
    private void insertTaskFromPauseToDownloading(String sectionId) {
        try {
            if (MCNetwork.checkedNetwork(activity)) {
                if (!MCNetwork.isWifiContected(activity)) {
                    if (!SharedPreferencesUtil.getBooleanData(activity, VideoConfig.WIFISWITCH, false)) {
                        Toast.makeText(activity, "当前设置仅在WIFI下缓存，如需更改请至“设置”", Toast.LENGTH_SHORT).show();
                    } else {
                        if (SharedPreferencesUtil.getIntData(activity, VideoConfig.CONTINUE_SWITCH, 0) != 2) {
                            DialogManager.getInstance(activity).showDownloadDialog();
                        } else {
                            queue.insertTaskFromPauseToDownloading(sectionId);
                        }
                    }
                } else {
                    queue.insertTaskFromPauseToDownloading(sectionId);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same checks as the paused case, but it starts a waiting task through
     * queue.insertTaskFromWaitingToDownloading.
     */
    private void insertTaskFromWaitingToDownloading(String sectionId) {
        try {
            if (MCNetwork.checkedNetwork(activity)) {
                if (!MCNetwork.isWifiContected(activity)) {
                    if (!SharedPreferencesUtil.getBooleanData(activity, VideoConfig.WIFISWITCH, false)) {
                        Toast.makeText(activity, "当前设置仅在WIFI下缓存，如需更改请至“设置”", Toast.LENGTH_SHORT).show();
                    } else {
                        if (SharedPreferencesUtil.getIntData(activity, VideoConfig.CONTINUE_SWITCH, 0) != 2) {
                            DialogManager.getInstance(activity).showDownloadDialog();
                        } else {
                            queue.insertTaskFromWaitingToDownloading(sectionId);
                        }
                    }
                } else {
                    queue.insertTaskFromWaitingToDownloading(sectionId);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 任务状态：0 下载中，1 等待中，2 暂停
     */
    public int isTaskStatus(MCDownloadVideoNode nodeData) {
        // The task is read from the queue's static task map by section id, the same key the speed
        // map uses.
        MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(nodeData.getSectionId());

        boolean downloading = queue.isTaskDownloading(task);
        boolean waiting = queue.isTaskWaiting(task);
        int state;
        // Pause is checked first, so a task reported as both paused and waiting shows as paused.
        if (queue.isTaskPause(task)) {
            //暂停
            state = 2;
        } else if (waiting) {
            //等待中
            state = 1;
        } else if (downloading) {
            //下载中
            state = 0;
        } else {
            // A task that is neither paused, waiting nor downloading is shown as waiting (1), and
            // a tap will try to start it.
            state = 1;
        }
        return state;
    }

    /**
     * 非wifi环境下的任务状态：2 暂停，其余为 1
     */
    public int isTaskStatusWaiting(MCDownloadVideoNode nodeData) {
        // Used only on the non-wifi path, where a running download is shown as waiting.
        MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(nodeData.getSectionId());

        queue.isTaskDownloading(task);
        queue.isTaskWaiting(task);
        int state = 1;
        if (queue.isTaskPause(task)) {
            //暂停
            state = 2;
        }
        return state;
    }


    /**
     * The input is split on dots and only the last piece is compared, case-sensitively. For
     * example, "files/report.pdf" gives "pdf" and type_pdf, while "REPORT.PDF" or "a.pdf?x=1" give
     * type_unknown. A value with no dot is compared whole.
     */
    public int setImg(String fileName) {
        int imgId = 0;
        try {
            if (TextUtils.isEmpty(fileName)) {
                imgId = R.mipmap.type_unknown;
                return imgId;
            }
            String[] split = fileName.split("\\.");
            // A string made only of dots splits into an empty array, so this index throws. The
            // catch below then returns type_unknown.
            if (TextUtils.equals(split[split.length - 1], "doc")) {
                imgId = R.mipmap.type_doc;
            } else if (TextUtils.equals(split[split.length - 1], "pdf")) {
                imgId = R.mipmap.type_pdf;
            } else if (TextUtils.equals(split[split.length - 1], "ppt")) {
                imgId = R.mipmap.type_ppt;
            } else if (TextUtils.equals(split[split.length - 1], "jpeg") || TextUtils.equals(split[split.length - 1], "jpg") || TextUtils.equals(split[split.length - 1], "png")) {
                imgId = R.mipmap.type_jpeg;
            } else if (TextUtils.equals(split[split.length - 1], "zip") || TextUtils.equals(split[split.length - 1], "rar")) {
                imgId = R.mipmap.type_zip;
            } else if (TextUtils.equals(split[split.length - 1], "xmind")) {
                imgId = R.mipmap.type_xmind;
            } else if (TextUtils.equals(split[split.length - 1], "mp4") || TextUtils.equals(split[split.length - 1], "json") || TextUtils.equals(split[split.length - 1], "flv")) {
                imgId = R.mipmap.type_video;
            } else {
                imgId = R.mipmap.type_unknown;
            }
        } catch (Exception e) {
            imgId = R.mipmap.type_unknown;
        }

        return imgId;

    }
}
