/*
 * Shows one notice passed as a Parcelable extra: its title, publish date with read count, and its
 * HTML note rendered as styled text inside a scroll view.
 */
package com.zaldevo.imooc.ui.notic;

import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldevo.imooc.logic.model.MCNotice;
import com.zaldevo.imooc.ui.base.MCBaseActivity;

/**
 * 通知详情：标题、时间、浏览次数和正文（extra MCNotice）；返回 200 让列表刷新浏览次数
 */
public class MCNoticeDetailActivity extends MCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCNotice notice = getIntent().getParcelableExtra("MCNotice");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setTextSize(18);
		title.setText(notice.getTitle());
		root.addView(title);
		TextView info = new TextView(this);
		info.setText(notice.getPublishDate() + "  浏览: " + notice.getReadCount() + " 次");
		root.addView(info);
		TextView note = new TextView(this);
		// Html.fromHtml turns tags into spans; a null note shows nothing.
		note.setText(Html.fromHtml(notice.getNote() == null ? "" : notice.getNote()));
		root.addView(note);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(root);
		setContentView(scroll);
		// Set during creation, so the caller receives 200 however the screen is closed.
		setResult(200);
	}
}
