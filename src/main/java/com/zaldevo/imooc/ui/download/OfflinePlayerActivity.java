/*
 * Plays a cached video section full screen under its title. The file comes from the live download
 * task when one exists and otherwise from the download directory.
 */
package com.zaldevo.imooc.ui.download;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zaldevo.base.download.MCDownloadQueue;
import com.zaldevo.base.download.MCDownloadTask;
import com.zaldevo.imooc.logic.utils.FileUtils;
import com.zaldevo.imooc.ui.base.MCBaseActivity;

import java.io.File;

/**
 * 播放已缓存的视频小节（extras：filename、sectionName、sectionid）
 */
public class OfflinePlayerActivity extends MCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String filename = getIntent().getStringExtra("filename");
		MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(getIntent().getStringExtra("sectionid"));
		// A task still in MCDownloadQueue, keyed by the sectionid extra, supplies its node's file;
		// otherwise filename is resolved inside the download directory.
		File file = task != null ? task.getNode().getLocalFile() : new File(FileUtils.getDownloadDir(this), filename);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("sectionName"));
		root.addView(title);
		VideoView video = new VideoView(this);
		root.addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
		video.setVideoPath(file.getAbsolutePath());
		// Playback starts right away, with no controller attached.
		video.start();
	}
}
