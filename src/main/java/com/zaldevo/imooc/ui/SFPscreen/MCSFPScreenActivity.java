/*
 * Lists the chapters of a cached three-screen courseware section. onCreate builds an empty
 * scrolling column and asks MCCourseService to read the section's presentation XML from the
 * download directory. The parsed nodes come back in OnAnalyzeBackBlock, because the activity is
 * its own callback.
 */
package com.zaldevo.imooc.ui.SFPscreen;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.imooc.logic.utils.FileUtils;
import com.zaldevo.imooc.ui.base.MCBaseActivity;

import java.io.File;
import java.util.List;

/**
 * 已缓存的三分屏课件（extras：courseId、isLocal、sectionId）：读下载目录中小节的课件 xml，列出章节
 */
public class MCSFPScreenActivity extends MCBaseActivity implements MCAnalyzeBackBlock {

	private LinearLayout list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		setContentView(scroll);
		// The section directory is named by the sectionId extra; a missing extra becomes the text
		// null.
		File dir = new File(FileUtils.getDownloadDir(this), String.valueOf(getIntent().getStringExtra("sectionId")));
		new MCCourseService().getSFPNodesFromPresentation(getIntent().getBooleanExtra("isLocal", true), 0, dir.getPath(),
				new File(dir, "jalnorioPresentation.xml").getPath(), this, this);
	}

	@Override
	public void OnAnalyzeBackBlock(int id, MCServiceResult result, List<MCXmlSectionModel> nodes) {
		// Adds one plain text row per node title in the order received; a second callback would
		// add the rows again.
		for (MCXmlSectionModel node : nodes) {
			TextView item = new TextView(this);
			item.setText(node.getTitle());
			list.addView(item);
		}
	}
}
