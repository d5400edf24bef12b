/*
 * Feeds a RecyclerView with download nodes grouped into four sections by node type: SFP, video,
 * doc and everything else, each preceded by one header row when it has nodes. setData sorts the
 * caller's list into the four section lists and sets the 0/1 header flags, and these values are
 * recomputed only there. getItemCount, getItemViewType and onBindViewHolder all derive row
 * positions from the section sizes plus those flags. Rows open a swipe menu coordinated by one
 * SlideManager, toggle a checked state in selection mode, and delete their download from the
 * helper, the queue and the lists, then send message 1 (after a delete) or 2 (after a check
 * change) to DownLoadCenterActivity.mHandler. SFP nodes delete every related task found in a local
 * SQLite table by getTaskFromDB, which reads the static database that deleteTaskFromDB opens.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.activity.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.bean.FilePicModel;
import com.jalnorio.webkit.unimainframekit.bean.ThumbModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.SlideManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.RequestUrl;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.widget.SlideLayout;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import com.jalnorio.webkit.unimainframekit.utils.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for every item row created in onCreateViewHolder; the row's tag, set
 * at bind time to its adapter position, is what onClick reports.
 */
public class DownLoadCenterAdapter extends RecyclerView.Adapter implements View.OnClickListener {
   /**
    * View type codes. getItemViewType and onCreateViewHolder use the same values as literals: 0
    * header, 1 doc or other row, 2 SFP row, 3 video row.
    */
   private static final int ITEM = 1;
   private static final int HEAD = 0;
   private static final int ITEM_SFP = 2;
   private static final int ITEM_VIDEO = 3;
   /**
    * Per-section lists rebuilt by setData; each node of nodeList lands in exactly one of the four.
    */
   public List<MCDownloadVideoNode> sfpvideoList = new ArrayList();
   /**
    * The caller's list itself, kept by reference in setData. Delete handlers remove from it by an
    * index derived from the adapter position, which lines up with the same node only when its
    * nodes are already grouped in SFP, video, doc, other order.
    */
   public List<MCDownloadVideoNode> nodeList = new ArrayList();
   public List<MCDownloadVideoNode> videoList = new ArrayList();
   public List<MCDownloadVideoNode> docList = new ArrayList();
   public List<MCDownloadVideoNode> otherList = new ArrayList();
   /**
    * Replaced by getDeleteSize with the checked nodes of every section.
    */
   public List<MCDownloadVideoNode> deleteList = new ArrayList();
   /**
    * Header-row count for each section: 1 when the section has nodes, else 0. Every position
    * calculation adds these to the section sizes.
    */
   public int sfpvideotitle = 0;
   public int videotitle = 0;
   public int doctitle = 0;
   public int othertitle = 0;
   /**
    * Shared by all adapter instances and opened lazily in deleteTaskFromDB; getTaskFromDB reads db
    * directly, so for SFP nodes it needs that call to have run first.
    */
   static DBOpenHelper openHelper;
   private static SQLiteDatabase db;
   /**
    * Used as the inflation context and when building the tinted checked icon.
    */
   private final Activity activity;
   private final MCDownloadQueue queue;
   /**
    * Tracks open swipe menus; closeAll runs before deletes, check-all and mode switches so no menu
    * stays open on a row whose contents change.
    */
   private final SlideManager slideManager;
   /**
    * Static result list returned by getTaskFromDB; each call clears and refills this same list, so
    * a caller holding an earlier result sees it change.
    */
   private static List<DownloadTask> downloadTasks = new ArrayList();
   /**
    * Selection mode: when true, rows show the checkbox and a tap toggles the node's checked state
    * instead of reporting an item click.
    */
   private boolean isShowCheckBox = false;
   /**
    * Null until set; every click path checks for null before calling it.
    */
   private DownLoadCenterAdapter.OnItemClickListener mOnItemClickListener = null;

   /**
    * Takes the shared download queue singleton and a fresh SlideManager for this adapter's rows.
    */
   public DownLoadCenterAdapter(Activity activity) {
      this.activity = activity;
      this.queue = MCDownloadQueue.getInstance();
      this.slideManager = new SlideManager();
   }

   /**
    * Hooks a row's swipe state into slideManager, the same wiring the bind methods apply. The
    * holder is cast to ItemHolder, so passing an SFP or video holder throws ClassCastException.
    */
   public void setSlidelayout(RecyclerView.ViewHolder holder) {
      ItemHolder itemHolder = (ItemHolder)holder;
      itemHolder.slide_layout.setUnMove(false);
      itemHolder.slide_layout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
         public void onChange(SlideLayout v, boolean MenuIsOpen) {
            DownLoadCenterAdapter.this.slideManager.onChange(v, MenuIsOpen);
         }

         public boolean closeAll(SlideLayout v) {
            return DownLoadCenterAdapter.this.slideManager.closeAll(v);
         }
      });
   }

   public void setOnItemClickListener(DownLoadCenterAdapter.OnItemClickListener onItemClickListener) {
      this.mOnItemClickListener = onItemClickListener;
   }

   /**
    * Splits list by node type into the four sections and sets the header flags. nodeList is
    * replaced rather than cleared, which lets checkAllCheckBox pass nodeList back in; clearing it
    * first would empty the very list being split.
    */
   public void setData(List<MCDownloadVideoNode> list) {
      this.sfpvideoList.clear();
      this.videoList.clear();
      this.docList.clear();
      this.otherList.clear();
      this.nodeList = list;

      int i;
      // A node whose type matches none of the three named types, including a null type, goes to
      // otherList.
      for(i = 0; i < this.nodeList.size(); ++i) {
         if (MCDownloadNodeType.MC_SFP_TYPE == ((MCDownloadVideoNode)this.nodeList.get(i)).getNodeType()) {
            this.sfpvideoList.add((MCDownloadVideoNode)this.nodeList.get(i));
         } else if (MCDownloadNodeType.MC_VIDEO_TYPE == ((MCDownloadVideoNode)this.nodeList.get(i)).getNodeType()) {
            this.videoList.add((MCDownloadVideoNode)this.nodeList.get(i));
         } else if (MCDownloadNodeType.MC_DOC_TYPE == ((MCDownloadVideoNode)this.nodeList.get(i)).getNodeType()) {
            this.docList.add((MCDownloadVideoNode)this.nodeList.get(i));
         } else {
            this.otherList.add((MCDownloadVideoNode)this.nodeList.get(i));
         }
      }

      // Example: 3 SFP nodes and 2 videos give sfpvideotitle 1, videotitle 1, doctitle 0,
      // othertitle 0, so getItemCount is 5 + 2 = 7.
      byte title;
      if (this.sfpvideoList.size() > 0) {
         title = 1;
      } else {
         title = 0;
      }

      this.sfpvideotitle = title;
      if (this.videoList.size() > 0) {
         title = 1;
      } else {
         title = 0;
      }

      this.videotitle = title;
      if (this.docList.size() > 0) {
         title = 1;
      } else {
         title = 0;
      }

      this.doctitle = title;
      if (this.otherList.size() > 0) {
         title = 1;
      } else {
         title = 0;
      }

      this.othertitle = title;
      // A full refresh, because header flags and section boundaries may all have moved.
      this.notifyDataSetChanged();
   }

   /**
    * Maps the view types from getItemViewType to layouts. Item rows get this adapter as click
    * listener; header rows get none. An unrecognised type returns null.
    */
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == 0) {
         // Inflated with no parent, so the layout root's own layout params are not applied.
         View itemView = View.inflate(this.activity, R.layout.mo_wtymainframekit_download_title_layout, (ViewGroup)null);
         return new DownLoadCenterAdapter.TitleHolder(itemView);
      } else if (viewType == 2) {
         View itemView = View.inflate(this.activity, R.layout.mo_wtymainframekit_download_item_sfpvideo_layout, (ViewGroup)null);
         DownLoadCenterAdapter.ItemSFPVideoHolder itemHolder = new DownLoadCenterAdapter.ItemSFPVideoHolder(itemView);
         itemView.setOnClickListener(this);
         return itemHolder;
      } else if (viewType == 3) {
         View itemView = View.inflate(this.activity, R.layout.mo_wtymainframekit_download_item_video_layout, (ViewGroup)null);
         DownLoadCenterAdapter.ItemVideoHolder itemHolder = new DownLoadCenterAdapter.ItemVideoHolder(itemView);
         itemView.setOnClickListener(this);
         return itemHolder;
      } else if (viewType == 1) {
         View itemView = View.inflate(this.activity, R.layout.mo_wtymainframekit_download_item_layout, (ViewGroup)null);
         DownLoadCenterAdapter.ItemHolder itemHolder = new DownLoadCenterAdapter.ItemHolder(itemView);
         itemView.setOnClickListener(this);
         return itemHolder;
      } else {
         return null;
      }
   }

   /**
    * Resolves a position into a header or a row of one section, using the same layout as
    * getItemViewType. Example with 3 SFP, 2 video and 2 doc nodes: 0 SFP header, 1-3 SFP rows, 4
    * video header, 5-6 video rows, 7 doc header, 8-9 doc rows.
    */
   public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      DownLoadCenterAdapter.ItemHolder itemHolder;
      // Header branches come first and each also checks that its section has nodes, because an
      // empty section's header position coincides with the next section's header; with no SFP
      // nodes, position 0 falls through to the video header test.
      if (position == 0 && this.sfpvideoList.size() > 0) {
         ((DownLoadCenterAdapter.TitleHolder)holder).tv_download.setText("电子课件");
      } else if (position == this.sfpvideotitle + this.sfpvideoList.size() && this.videoList.size() > 0) {
         ((DownLoadCenterAdapter.TitleHolder)holder).tv_download.setText("视频");
      } else if (position == this.sfpvideotitle + this.videotitle + this.sfpvideoList.size() + this.videoList.size() && this.docList.size() > 0) {
         ((DownLoadCenterAdapter.TitleHolder)holder).tv_download.setText("文档");
      } else if (position == this.sfpvideotitle + this.videotitle + this.doctitle + this.sfpvideoList.size() + this.videoList.size() + this.docList.size() && this.otherList.size() > 0) {
         ((DownLoadCenterAdapter.TitleHolder)holder).tv_download.setText("其他");
      } else if (position > 0 && position < this.sfpvideotitle + this.sfpvideoList.size()) {
         // Example: with the SFP header at 0, position 2 maps to sfpvideoList index 1. titleSize
         // counts the headers above this row and lets the delete handler find the node in
         // nodeList.
         final int index = position - this.sfpvideotitle;
         final int titleSize = this.sfpvideotitle;
         final MCDownloadVideoNode node = (MCDownloadVideoNode)this.sfpvideoList.get(index);
         this.onBindSFPVideoViewHolder((DownLoadCenterAdapter.ItemSFPVideoHolder)holder, node, this.sfpvideoList, position, index, titleSize);
      } else if (position > this.sfpvideoList.size() + this.sfpvideotitle && position < this.videotitle + this.sfpvideoList.size() + this.sfpvideotitle + this.videoList.size()) {
         // Subtracts the SFP section and both headers; with 3 SFP nodes, position 5 maps to
         // videoList index 0, and titleSize 2 is the number of headers above it.
         final int index = position - (this.videotitle + this.sfpvideoList.size() + this.sfpvideotitle);
         final int titleSize = this.videotitle + this.sfpvideotitle;
         final MCDownloadVideoNode node = (MCDownloadVideoNode)this.videoList.get(index);
         this.onBindVideoViewHolder((DownLoadCenterAdapter.ItemVideoHolder)holder, node, this.videoList, position, index, titleSize);
      } else if (position > this.sfpvideoList.size() + this.sfpvideotitle + this.videotitle + this.videoList.size() && position < this.docList.size() + this.videotitle + this.doctitle + this.sfpvideoList.size() + this.sfpvideotitle + this.videoList.size()) {
         // Subtracts the two earlier sections and three headers; with 3 SFP and 2 video nodes,
         // position 8 maps to docList index 0.
         int index = position - (this.sfpvideoList.size() + this.videoList.size()) - this.sfpvideotitle - this.videotitle - this.doctitle;
         final MCDownloadVideoNode node = (MCDownloadVideoNode)this.docList.get(index);
         itemHolder = (DownLoadCenterAdapter.ItemHolder)holder;
         this.onBindViewHolder(itemHolder, node, position);
         // Listeners are reassigned on every bind because holders are recycled. The click
         // recomputes the docList index from the captured position using the section sizes current
         // at click time.
         itemHolder.rl_delete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               try {
                  // Deletes the download task by the node's task id, then its queue entries by
                  // section id; a failure is printed and the list removals below still run.
                  DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(((MCDownloadVideoNode)DownLoadCenterAdapter.this.docList.get(position - (DownLoadCenterAdapter.this.sfpvideoList.size() + DownLoadCenterAdapter.this.videoList.size()) - DownLoadCenterAdapter.this.sfpvideotitle - DownLoadCenterAdapter.this.videotitle - DownLoadCenterAdapter.this.doctitle)).getTaskId());
                  MCDownloadHelper.getInstance().deleteTask(task);
                  DownLoadCenterAdapter.this.queue.deleteTaskBySectionId(((MCDownloadVideoNode)DownLoadCenterAdapter.this.docList.get(position - (DownLoadCenterAdapter.this.sfpvideotitle + DownLoadCenterAdapter.this.sfpvideoList.size() + DownLoadCenterAdapter.this.videoList.size()) - DownLoadCenterAdapter.this.videotitle - DownLoadCenterAdapter.this.doctitle)).getSectionId());
               } catch (Exception e) {
                  e.printStackTrace();
               }

               DownLoadCenterAdapter.this.docList.remove(position - (DownLoadCenterAdapter.this.sfpvideotitle + DownLoadCenterAdapter.this.sfpvideoList.size() + DownLoadCenterAdapter.this.videoList.size()) - DownLoadCenterAdapter.this.videotitle - DownLoadCenterAdapter.this.doctitle);
               // nodeList loses the entry at position minus the three headers above a doc row.
               // This handler issues no adapter notify; it ends by sending message 1 to the
               // activity.
               DownLoadCenterAdapter.this.nodeList.remove(position - (DownLoadCenterAdapter.this.videotitle + DownLoadCenterAdapter.this.doctitle + DownLoadCenterAdapter.this.sfpvideotitle));
               DownLoadCenterAdapter.this.slideManager.closeAll();
               DownLoadCenterActivity.mHandler.sendEmptyMessage(1);
            }
         });
      } else {
         // Everything else is an other-section row: subtract all three earlier sections and all
         // four headers. Example: with only 3 other nodes, position 1 maps to otherList index 0.
         int index = position - (this.sfpvideoList.size() + this.videoList.size() + this.docList.size()) - this.sfpvideotitle - this.videotitle - this.doctitle - this.othertitle;
         final MCDownloadVideoNode node = (MCDownloadVideoNode)this.otherList.get(index);
         itemHolder = (DownLoadCenterAdapter.ItemHolder)holder;
         this.onBindViewHolder(itemHolder, node, position);
         itemHolder.rl_delete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               try {
                  // Same delete sequence as the doc handler, with the index measured past all
                  // three earlier sections and all four headers.
                  DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(((MCDownloadVideoNode)DownLoadCenterAdapter.this.otherList.get(position - (DownLoadCenterAdapter.this.sfpvideoList.size() + DownLoadCenterAdapter.this.videoList.size() + DownLoadCenterAdapter.this.docList.size()) - DownLoadCenterAdapter.this.sfpvideotitle - DownLoadCenterAdapter.this.videotitle - DownLoadCenterAdapter.this.doctitle - DownLoadCenterAdapter.this.othertitle)).getTaskId());
                  MCDownloadHelper.getInstance().deleteTask(task);
                  DownLoadCenterAdapter.this.queue.deleteTaskBySectionId(((MCDownloadVideoNode)DownLoadCenterAdapter.this.otherList.get(position - (DownLoadCenterAdapter.this.sfpvideoList.size() + DownLoadCenterAdapter.this.videoList.size() + DownLoadCenterAdapter.this.docList.size()) - DownLoadCenterAdapter.this.sfpvideotitle - DownLoadCenterAdapter.this.videotitle - DownLoadCenterAdapter.this.doctitle - DownLoadCenterAdapter.this.othertitle)).getSectionId());
               } catch (Exception e) {
                  e.printStackTrace();
               }

               DownLoadCenterAdapter.this.otherList.remove(position - (DownLoadCenterAdapter.this.sfpvideoList.size() + DownLoadCenterAdapter.this.videoList.size() + DownLoadCenterAdapter.this.docList.size()) - DownLoadCenterAdapter.this.videotitle - DownLoadCenterAdapter.this.doctitle - DownLoadCenterAdapter.this.othertitle - DownLoadCenterAdapter.this.sfpvideotitle);
               // The nodeList index is position minus all four headers, which again matches only
               // when nodeList is in section order.
               DownLoadCenterAdapter.this.nodeList.remove(position - (DownLoadCenterAdapter.this.videotitle + DownLoadCenterAdapter.this.doctitle + DownLoadCenterAdapter.this.othertitle + DownLoadCenterAdapter.this.sfpvideotitle));
               DownLoadCenterAdapter.this.slideManager.closeAll();
               // Rebuilds small3 as the position of the first other row, all earlier section sizes
               // plus all four headers. position - small3 is then the removed index, and it equals
               // the shrunken otherList size only when the removed row was the last one.
               int start3 = DownLoadCenterAdapter.this.sfpvideoList.size();
               int small3 = DownLoadCenterAdapter.this.videoList.size();
               start3 += small3;
               small3 = DownLoadCenterAdapter.this.docList.size();
               small3 = start3 + small3;
               start3 = DownLoadCenterAdapter.this.sfpvideotitle;
               small3 += start3;
               start3 = DownLoadCenterAdapter.this.videotitle;
               small3 += start3;
               start3 = DownLoadCenterAdapter.this.doctitle;
               small3 += start3;
               start3 = DownLoadCenterAdapter.this.othertitle;
               small3 += start3;
               int end3 = DownLoadCenterAdapter.this.otherList.size();
               if (position - small3 != end3) {
                  start3 = DownLoadCenterAdapter.this.sfpvideoList.size() + DownLoadCenterAdapter.this.videoList.size() + DownLoadCenterAdapter.this.docList.size();
                  small3 = DownLoadCenterAdapter.this.sfpvideotitle;
                  int videoTitleCount = DownLoadCenterAdapter.this.videotitle;
                  int small4 = DownLoadCenterAdapter.this.doctitle;
                  small3 = position - (start3 + small3 + videoTitleCount + small4) - DownLoadCenterAdapter.this.othertitle;
                  start3 = DownLoadCenterAdapter.this.nodeList.size();
                  end3 = DownLoadCenterAdapter.this.sfpvideotitle + DownLoadCenterAdapter.this.videotitle + DownLoadCenterAdapter.this.doctitle + DownLoadCenterAdapter.this.othertitle;
                  // Example: 3 other nodes only, delete at position 1. After removal both lists
                  // hold 2; index 0 is not 2, so the range starts at 0 with count 2 + 1 - 1 = 2.
                  DownLoadCenterAdapter.this.notifyItemRangeChanged(small3, start3 + end3 - position);
               }

               DownLoadCenterActivity.mHandler.sendEmptyMessage(1);
            }
         });
      }

      // Reached only when all four header flags are 0; the holder is then treated as a header and
      // its text hidden.
      if (this.videotitle == 0 && this.doctitle == 0 && this.othertitle == 0 && this.sfpvideotitle == 0) {
         ((DownLoadCenterAdapter.TitleHolder)holder).tv_download.setVisibility(View.GONE);
      }

   }

   /**
    * Headers sit at 0 and right after each of the SFP, video and doc sections. An empty section's
    * header position falls on the next one's, or on getItemCount when it is last. Doc and other
    * rows share type 1 and the same holder.
    */
   public int getItemViewType(int position) {
      if (position == 0 || position == this.sfpvideoList.size() + this.sfpvideotitle || position == this.sfpvideoList.size() + this.sfpvideotitle + this.videoList.size() + this.videotitle || position == this.sfpvideoList.size() + this.sfpvideotitle + this.videoList.size() + this.docList.size() + this.videotitle + this.doctitle) {
         return 0;
      } else if (position > 0 && position < this.sfpvideoList.size() + this.sfpvideotitle) {
         return 2;
      } else {
         return position > this.sfpvideoList.size() + this.sfpvideotitle && position < this.videoList.size() + this.videotitle + this.sfpvideoList.size() + this.sfpvideotitle ? 3 : 1;
      }
   }

   /**
    * Example: 3 SFP and 2 other nodes give 5 + 1 + 0 + 0 + 1 = 7 rows.
    */
   public int getItemCount() {
      return this.nodeList.size() + this.sfpvideotitle + this.videotitle + this.doctitle + this.othertitle;
   }

   /**
    * Picks a type icon from the URL's text after its last dot and from the file name, testing doc,
    * pdf, ppt, image, archive, xmind, then video, and the first match wins. Example: a URL ending
    * in .pdf with file name "docs.pdf" gets the doc icon, since the name contains "doc".
    */
   public int setImg(String downloadUrl, String filename) {
      if (TextUtils.isEmpty(downloadUrl)) {
         return R.mipmap.type_unknown;
      } else {
         try {
            String[] str = downloadUrl.split("\\.");
            // Doc, pdf and ppt accept the keyword anywhere in the file name, while image, archive
            // and xmind need the name to end with it.
            if (!TextUtils.equals(str[str.length - 1], "doc") && !TextUtils.equals(str[str.length - 1], "docx") && !filename.contains("doc")) {
               if (!TextUtils.equals(str[str.length - 1], "pdf") && !filename.contains("pdf")) {
                  if (!TextUtils.equals(str[str.length - 1], "ppt") && !TextUtils.equals(str[str.length - 1], "pptx") && !filename.contains("ppt")) {
                     if (!TextUtils.equals(str[str.length - 1], "jpeg") && !TextUtils.equals(str[str.length - 1], "jpg") && !TextUtils.equals(str[str.length - 1], "png") && !filename.endsWith("jpeg") && !filename.endsWith("jpg") && !filename.endsWith("png")) {
                        if (!TextUtils.equals(str[str.length - 1], "zip") && !TextUtils.equals(str[str.length - 1], "rar") && !filename.endsWith("zip") && !filename.endsWith("rar")) {
                           // Video is decided from the URL extension alone (mp4, json or flv); the
                           // file name is not consulted at this step.
                           return !TextUtils.equals(str[str.length - 1], "xmind") && !filename.endsWith("xmind") ? (!TextUtils.equals(str[str.length - 1], "mp4") && !TextUtils.equals(str[str.length - 1], "json") && !TextUtils.equals(str[str.length - 1], "flv") ? R.mipmap.type_unknown : R.mipmap.type_video) : R.mipmap.type_xmind;
                        } else {
                           return R.mipmap.type_zip;
                        }
                     } else {
                        return R.mipmap.type_jpeg;
                     }
                  } else {
                     return R.mipmap.type_ppt;
                  }
               } else {
                  return R.mipmap.type_pdf;
               }
            } else {
               return R.mipmap.type_doc;
            }
         } catch (Exception e) {
            return R.mipmap.type_unknown;
         }
      }
   }

   /**
    * Item-row click from onCreateViewHolder; the tag holds the adapter position set by the bind
    * methods.
    */
   public void onClick(View v) {
      if (this.mOnItemClickListener != null) {
         this.mOnItemClickListener.onItemClick(v, ((Integer)v.getTag()).intValue());
      }

   }

   /**
    * Sets every node's checked state, closes any open swipe menu and passes nodeList back through
    * setData, which re-splits and redraws. It then sends message 2, the same message a single
    * checkbox toggle sends.
    */
   public void checkAllCheckBox(boolean isCheck) {
      Iterator iterator = this.nodeList.iterator();

      while(iterator.hasNext()) {
         MCDownloadVideoNode source = (MCDownloadVideoNode)iterator.next();
         source.setChecked(isCheck);
      }

      this.slideManager.closeAll();
      this.setData(this.nodeList);
      DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
   }

   /**
    * Switches selection mode and rebinds every row so each shows or hides its checkbox.
    */
   public void isShowAllCheckBox(boolean isCheck) {
      this.isShowCheckBox = isCheck;
      this.slideManager.closeAll();
      this.notifyDataSetChanged();
   }

   /**
    * Returns false at the first unchecked node; an empty nodeList gives true.
    */
   public boolean isAllCheckBox() {
      Iterator iterator = this.nodeList.iterator();

      MCDownloadVideoNode source;
      do {
         if (!iterator.hasNext()) {
            return true;
         }

         source = (MCDownloadVideoNode)iterator.next();
      } while(source.isChecked());

      return false;
   }

   /**
    * Opens the shared static helper and database on first use, then deletes every task
    * getTaskFromDB finds for the node. Only SFP nodes yield tasks, so for other types nothing is
    * deleted. Each task is looked up again by its own id before deletion.
    */
   public void deleteTaskFromDB(MCDownloadVideoNode node) {
      if (openHelper == null) {
         // The context comes from BaseConstants.mainActivity, not from this adapter's activity.
         openHelper = new DBOpenHelper(BaseConstants.mainActivity);
      }

      if (db == null) {
         db = openHelper.getWritableDatabase();
      }

      List<String> thumbs = new ArrayList();
      List<DownloadTask> tasks = getTaskFromDB(node);
      if (tasks.size() > 0) {
         for(int i = 0; i < tasks.size(); ++i) {
            DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(((DownloadTask)tasks.get(i)).getId());
            MCDownloadHelper.getInstance().deleteTask(task);
         }
      }

   }

   /**
    * Collects the download tasks of an SFP node. For each sfpdownloadinfo row whose parentid
    * equals the node's section id it adds the video task, then the screen, xml and subtitle tasks,
    * then one task per thumb URL and per file picture URL. Non-SFP and null-type nodes get the
    * empty list.
    */
   public static List<DownloadTask> getTaskFromDB(MCDownloadVideoNode node) {
      // Clears the shared static list, so any previous result is emptied too.
      downloadTasks.clear();
      if (node.nodeType != null && node.nodeType == MCDownloadNodeType.MC_SFP_TYPE) {
         Cursor cursor = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,file_pic,thumb from sfpdownloadinfo where parentid=?", new String[]{node.getSectionId()});

         // The labelled break leaves the read loop when the cursor runs out. An exception also
         // ends it, keeping the tasks added so far, and finally closes the cursor either way.
         label226:
         try {
            while(true) {
               if (!cursor.moveToNext()) {
                  break label226;
               }

               String videoTaskId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
               String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
               String subtitleTaskId = cursor.getString(cursor.getColumnIndex("subtitleTaskId"));
               String xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
               // The video task is added even when its id is empty; the other three ids are
               // checked for emptiness first.
               downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
               if (!TextUtils.isEmpty(screenTaskId)) {
                  downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
               }

               if (!TextUtils.isEmpty(xmlTaskId)) {
                  downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));
               }

               if (!TextUtils.isEmpty(subtitleTaskId)) {
                  downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTaskId));
               }

               // The thumb and file_pic columns hold JSON arrays; each entry's URL is used
               // directly as the task id for lookup.
               List<ThumbModel> thumbModelList = DataFactory.jsonToArrayList(cursor.getString(cursor.getColumnIndex("thumb")), ThumbModel.class);
               int i;
               if (thumbModelList != null && thumbModelList.size() > 0) {
                  for(i = 0; i < thumbModelList.size(); ++i) {
                     downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(((ThumbModel)thumbModelList.get(i)).getThumb_url()));
                  }
               }

               List<FilePicModel> filePicsModelList = DataFactory.jsonToArrayList(cursor.getString(cursor.getColumnIndex("file_pic")), FilePicModel.class);
               if (filePicsModelList != null && filePicsModelList.size() > 0) {
                  for(i = 0; i < filePicsModelList.size(); ++i) {
                     downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(((FilePicModel)filePicsModelList.get(i)).getFilePic_url()));
                  }
               }
            }
         } catch (Exception e) {
            ;
         } finally {
            cursor.close();
         }

         return downloadTasks;
      } else {
         return downloadTasks;
      }
   }

   /**
    * Fills a doc or other row: type icon from setImg, name, formatted size and checkbox state. The
    * row and its slide layout are tagged with the adapter position, which the click paths report
    * to mOnItemClickListener.
    */
   private void onBindViewHolder(final DownLoadCenterAdapter.ItemHolder holder, final MCDownloadVideoNode node, final int position) {
      holder.iv_download.setImageResource(this.setImg(node.getDownloadUrl(), node.filename));
      holder.tv_download.setText(node.getFilename());
      holder.tv_net.setText(FileUtil.FormetFileSizeSmall(node.getFileSize()));
      if (this.isShowCheckBox) {
         holder.iv_checkbox.setVisibility(View.VISIBLE);
         if (node.isChecked()) {
            // The checked image is built by Tools from select_round_fill and
            // VideoConfig.THEMECOLOR_STRING; the unchecked state uses the plain stroke drawable.
            holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(this.activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
         } else {
            holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
         }
      } else {
         holder.iv_checkbox.setVisibility(View.GONE);
      }

      holder.itemView.setTag(position);
      holder.slide_layout.setTag(position);
      holder.slide_layout.setUnMove(false);
      // Set on every bind, replacing the listener left from the holder's previous position.
      holder.slide_layout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
         public void onChange(SlideLayout v, boolean MenuIsOpen) {
            DownLoadCenterAdapter.this.slideManager.onChange(v, MenuIsOpen);
         }

         public boolean closeAll(SlideLayout v) {
            return DownLoadCenterAdapter.this.slideManager.closeAll(v);
         }
      });
      // A tap first closes an open swipe menu. Otherwise selection mode toggles the node and
      // redraws only this checkbox, and normal mode reports the click with the tagged position.
      holder.slide_layout.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            if (holder.slide_layout.isOpen()) {
               holder.slide_layout.close();
            } else if (DownLoadCenterAdapter.this.isShowCheckBox) {
               node.setChecked(!node.isChecked());
               if (node.isChecked()) {
                  holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(DownLoadCenterAdapter.this.activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
               } else {
                  holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
               }

               DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
            } else if (DownLoadCenterAdapter.this.mOnItemClickListener != null) {
               DownLoadCenterAdapter.this.mOnItemClickListener.onItemClick(v, (Integer)v.getTag());
            }

         }
      });
      // Same as the slide layout tap but with no item-click fallback, so outside selection mode a
      // tap here only closes an open menu.
      holder.rl_root_new.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            if (holder.slide_layout.isOpen()) {
               holder.slide_layout.close();
            } else if (DownLoadCenterAdapter.this.isShowCheckBox) {
               node.setChecked(!node.isChecked());
               if (node.isChecked()) {
                  holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(DownLoadCenterAdapter.this.activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
               } else {
                  holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
               }

               DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
            }

         }
      });
   }

   /**
    * Binds an SFP row. positionStyle is the node's index in dataList and titlesize the headers
    * above it; both are fixed at bind time and used by the delete handler.
    */
   private void onBindSFPVideoViewHolder(DownLoadCenterAdapter.ItemSFPVideoHolder holder, final MCDownloadVideoNode node, final List<MCDownloadVideoNode> dataList, final int position, final int positionStyle, final int titlesize) {
      String UrlPath = node.getCourseImageUrl();
      // Relative course image paths get the server base URL, with "learnspace" removed, prepended;
      // http(s) URLs and null pass through unchanged to the image loader.
      if (UrlPath != null && !UrlPath.startsWith("http")) {
         UrlPath = RequestUrl.WEBTRN_TEST_LOCAL_URL.replace("learnspace", "") + node.getCourseImageUrl();
      }

      ImageLoaderUtil.showImage(holder.iv_download, UrlPath, R.mipmap.sfp_course_default);
      holder.tv_download.setText(node.getFilename());
      holder.tv_net.setText(FileUtil.FormetFileSizeSmall(node.getFileSize()));
      if (this.isShowCheckBox) {
         holder.iv_checkbox.setVisibility(View.VISIBLE);
         if (node.isChecked()) {
            holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(this.activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
         } else {
            holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
         }
      } else {
         holder.iv_checkbox.setVisibility(View.GONE);
      }

      holder.itemView.setTag(position);
      holder.slide_layout.setTag(position);
      holder.slide_layout.setUnMove(false);
      holder.slide_layout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
         public void onChange(SlideLayout v, boolean MenuIsOpen) {
            DownLoadCenterAdapter.this.slideManager.onChange(v, MenuIsOpen);
         }

         public boolean closeAll(SlideLayout v) {
            return DownLoadCenterAdapter.this.slideManager.closeAll(v);
         }
      });
      // Deletes the node's tasks through deleteTaskFromDB, then its queue entries; the list
      // removals run even if that throws. SFP rows come first, so with one header the nodeList
      // index is position - 1.
      holder.rl_delete.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            try {
               DownLoadCenterAdapter.this.deleteTaskFromDB(node);
               DownLoadCenterAdapter.this.queue.deleteTaskBySectionId(node.getSectionId());
            } catch (Exception e) {
               e.printStackTrace();
            }

            dataList.remove(positionStyle);
            DownLoadCenterAdapter.this.nodeList.remove(position - titlesize);
            DownLoadCenterAdapter.this.slideManager.closeAll();
            dataList.size();
            DownLoadCenterActivity.mHandler.sendEmptyMessage(1);
         }
      });
      holder.slide_layout.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            if (holder.slide_layout.isOpen()) {
               holder.slide_layout.close();
            } else if (DownLoadCenterAdapter.this.isShowCheckBox) {
               node.setChecked(!node.isChecked());
               if (node.isChecked()) {
                  holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(DownLoadCenterAdapter.this.activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
               } else {
                  holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
               }

               DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
            } else if (DownLoadCenterAdapter.this.mOnItemClickListener != null) {
               DownLoadCenterAdapter.this.mOnItemClickListener.onItemClick(v, (Integer)v.getTag());
            }

         }
      });
      // The inner root tap behaves like the slide layout tap minus the item-click fallback.
      holder.rl_video_root.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            if (holder.slide_layout.isOpen()) {
               holder.slide_layout.close();
            } else if (DownLoadCenterAdapter.this.isShowCheckBox) {
               node.setChecked(!node.isChecked());
               if (node.isChecked()) {
                  holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(DownLoadCenterAdapter.this.activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
               } else {
                  holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
               }

               DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
            }

         }
      });
   }

   /**
    * Binds a video row like an SFP row, with default_bg as the image placeholder. Its delete path
    * also handles SFP-typed nodes and rebinds the rows below.
    */
   private void onBindVideoViewHolder(DownLoadCenterAdapter.ItemVideoHolder holder, final MCDownloadVideoNode node, final List<MCDownloadVideoNode> dataList, final int position, final int positionStyle, final int titlesize) {
      String UrlPath = node.getCourseImageUrl();
      if (UrlPath != null && !UrlPath.startsWith("http")) {
         UrlPath = RequestUrl.WEBTRN_TEST_LOCAL_URL.replace("learnspace", "") + node.getCourseImageUrl();
      }

      ImageLoaderUtil.showImage(holder.iv_download, UrlPath, R.mipmap.default_bg);
      holder.tv_download.setText(node.getFilename());
      holder.tv_net.setText(FileUtil.FormetFileSizeSmall(node.getFileSize()));
      if (this.isShowCheckBox) {
         holder.iv_checkbox.setVisibility(View.VISIBLE);
         if (node.isChecked()) {
            holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(this.activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
         } else {
            holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
         }
      } else {
         holder.iv_checkbox.setVisibility(View.GONE);
      }

      holder.itemView.setTag(position);
      holder.slide_layout.setTag(position);
      holder.slide_layout.setUnMove(false);
      holder.slide_layout.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
         public void onChange(SlideLayout v, boolean MenuIsOpen) {
            DownLoadCenterAdapter.this.slideManager.onChange(v, MenuIsOpen);
         }

         public boolean closeAll(SlideLayout v) {
            return DownLoadCenterAdapter.this.slideManager.closeAll(v);
         }
      });
      holder.rl_delete.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            try {
               // SFP-typed nodes delete all related tasks through the database; any other type
               // deletes its single task by task id. Both then clear the queue by section id.
               if (node.getNodeType() == MCDownloadNodeType.MC_SFP_TYPE) {
                  DownLoadCenterAdapter.this.deleteTaskFromDB(node);
                  DownLoadCenterAdapter.this.queue.deleteTaskBySectionId(node.getSectionId());
               } else {
                  DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(node.getTaskId());
                  MCDownloadHelper.getInstance().deleteTask(task);
                  DownLoadCenterAdapter.this.queue.deleteTaskBySectionId(node.getSectionId());
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            dataList.remove(positionStyle);
            DownLoadCenterAdapter.this.nodeList.remove(position - titlesize);
            DownLoadCenterAdapter.this.slideManager.closeAll();
            // When the removed row was not the last of its section, rows from positionStyle are
            // rebound. Example: only 3 videos, delete at position 1: positionStyle 0, list size 2,
            // range (0, 2 + 1 - 1 = 2).
            if (positionStyle != dataList.size()) {
               DownLoadCenterAdapter.this.notifyItemRangeChanged(positionStyle, dataList.size() + DownLoadCenterAdapter.this.sfpvideotitle + DownLoadCenterAdapter.this.videotitle + DownLoadCenterAdapter.this.doctitle + DownLoadCenterAdapter.this.othertitle - position);
            }

            DownLoadCenterActivity.mHandler.sendEmptyMessage(1);
         }
      });
      holder.slide_layout.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            if (holder.slide_layout.isOpen()) {
               holder.slide_layout.close();
            } else if (DownLoadCenterAdapter.this.isShowCheckBox) {
               node.setChecked(!node.isChecked());
               if (node.isChecked()) {
                  holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(DownLoadCenterAdapter.this.activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
               } else {
                  holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
               }

               DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
            } else if (DownLoadCenterAdapter.this.mOnItemClickListener != null) {
               DownLoadCenterAdapter.this.mOnItemClickListener.onItemClick(v, (Integer)v.getTag());
            }

         }
      });
      holder.rl_video_root.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            if (holder.slide_layout.isOpen()) {
               holder.slide_layout.close();
            } else if (DownLoadCenterAdapter.this.isShowCheckBox) {
               node.setChecked(!node.isChecked());
               if (node.isChecked()) {
                  holder.iv_checkbox.setImageDrawable(Tools.getInstance().getAlphaBitmap(DownLoadCenterAdapter.this.activity, R.drawable.select_round_fill, VideoConfig.THEMECOLOR_STRING));
               } else {
                  holder.iv_checkbox.setImageResource(R.drawable.select_round_stroke);
               }

               DownLoadCenterActivity.mHandler.sendEmptyMessage(2);
            }

         }
      });
   }

   /**
    * Rebuilds deleteList with the checked nodes of all four sections in section order and returns
    * the count. A new list replaces the old one, so earlier contents never carry over.
    */
   public int getDeleteSize() {
      this.deleteList = new ArrayList();
      Iterator iterator = this.sfpvideoList.iterator();

      MCDownloadVideoNode node;
      while(iterator.hasNext()) {
         node = (MCDownloadVideoNode)iterator.next();
         if (node.isChecked()) {
            this.deleteList.add(node);
         }

         if (!node.isChecked() && this.deleteList.contains(node)) {
            this.deleteList.remove(node);
         }
      }

      iterator = this.videoList.iterator();

      while(iterator.hasNext()) {
         node = (MCDownloadVideoNode)iterator.next();
         if (node.isChecked()) {
            this.deleteList.add(node);
         }

         if (!node.isChecked() && this.deleteList.contains(node)) {
            this.deleteList.remove(node);
         }
      }

      iterator = this.docList.iterator();

      while(iterator.hasNext()) {
         node = (MCDownloadVideoNode)iterator.next();
         if (node.isChecked()) {
            this.deleteList.add(node);
         }

         if (!node.isChecked() && this.deleteList.contains(node)) {
            this.deleteList.remove(node);
         }
      }

      iterator = this.otherList.iterator();

      while(iterator.hasNext()) {
         node = (MCDownloadVideoNode)iterator.next();
         if (node.isChecked()) {
            this.deleteList.add(node);
         }

         if (!node.isChecked() && this.deleteList.contains(node)) {
            this.deleteList.remove(node);
         }
      }

      return this.deleteList.size();
   }

   /**
    * Receives a row view and the adapter position stored in its tag.
    */
   public interface OnItemClickListener {
      void onItemClick(View view, int position);
   }

   /**
    * Holds the section header text set in onBindViewHolder.
    */
   class TitleHolder extends RecyclerView.ViewHolder {
      private final TextView tv_download;

      TitleHolder(View view) {
         super(view);
         this.tv_download = (TextView)view.findViewById(R.id.tv_download_title);
      }
   }

   /**
    * Views of the row layout shared by doc and other nodes; rl_root_new is bound from
    * R.id.rl_root.
    */
   class ItemHolder extends RecyclerView.ViewHolder {
      private final ImageView iv_download;
      private final TextView tv_download;
      private final TextView tv_net;
      private final ImageView iv_checkbox;
      private final SlideLayout slide_layout;
      private final RelativeLayout rl_delete;
      private final RelativeLayout rl_root_new;

      ItemHolder(View view) {
         super(view);
         this.iv_download = (ImageView)view.findViewById(R.id.iv_download_item);
         this.tv_download = (TextView)view.findViewById(R.id.tv_download_item);
         this.tv_net = (TextView)view.findViewById(R.id.tv_download_net);
         this.iv_checkbox = (ImageView)view.findViewById(R.id.iv_checkbox);
         this.slide_layout = (SlideLayout)view.findViewById(R.id.slide_layout);
         this.rl_delete = (RelativeLayout)view.findViewById(R.id.rl_delete);
         this.rl_root_new = (RelativeLayout)view.findViewById(R.id.rl_root);
      }
   }

   /**
    * Views of the video row layout; same fields and ids as ItemSFPVideoHolder, but inflated from a
    * different layout.
    */
   class ItemVideoHolder extends RecyclerView.ViewHolder {
      private final ImageView iv_download;
      private final TextView tv_download;
      private final TextView tv_net;
      private final ImageView iv_checkbox;
      private final SlideLayout slide_layout;
      private final RelativeLayout rl_delete;
      private final RelativeLayout rl_video_root;

      ItemVideoHolder(View view) {
         super(view);
         this.iv_download = (ImageView)view.findViewById(R.id.iv_download_item);
         this.iv_checkbox = (ImageView)view.findViewById(R.id.iv_checkbox);
         this.tv_download = (TextView)view.findViewById(R.id.tv_download_item);
         this.tv_net = (TextView)view.findViewById(R.id.tv_download_net);
         this.slide_layout = (SlideLayout)view.findViewById(R.id.slide_layout);
         this.rl_delete = (RelativeLayout)view.findViewById(R.id.rl_delete);
         this.rl_video_root = (RelativeLayout)view.findViewById(R.id.rl_video_root);
      }
   }

   /**
    * Views of the SFP row layout.
    */
   class ItemSFPVideoHolder extends RecyclerView.ViewHolder {
      private final ImageView iv_download;
      private final TextView tv_download;
      private final TextView tv_net;
      private final ImageView iv_checkbox;
      private final SlideLayout slide_layout;
      private final RelativeLayout rl_delete;
      private final RelativeLayout rl_video_root;

      ItemSFPVideoHolder(View view) {
         super(view);
         this.iv_download = (ImageView)view.findViewById(R.id.iv_download_item);
         this.iv_checkbox = (ImageView)view.findViewById(R.id.iv_checkbox);
         this.tv_download = (TextView)view.findViewById(R.id.tv_download_item);
         this.tv_net = (TextView)view.findViewById(R.id.tv_download_net);
         this.slide_layout = (SlideLayout)view.findViewById(R.id.slide_layout);
         this.rl_delete = (RelativeLayout)view.findViewById(R.id.rl_delete);
         this.rl_video_root = (RelativeLayout)view.findViewById(R.id.rl_video_root);
      }
   }
}
