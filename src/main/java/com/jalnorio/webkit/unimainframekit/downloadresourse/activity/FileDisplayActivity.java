/*
 * Shows a local file's name as the title and, below it, either the file's text or a summary. Only
 * small files with a text extension (or named exactly "file") are read and decoded as UTF-8. Other
 * files, files over 512 KiB, and files that cannot be read are shown by name and size, or by name
 * alone.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

/**
 * 显示一个已下载的文档（extra：path 本地路径，name 标题）。文本类文件直接显示内容，其它类型只显示文件信息。
 */
public class FileDisplayActivity extends Activity {
	/**
	 * 512 * 1024 = 524288 bytes; anything larger is summarised instead of read.
	 */
	private static final long MAX_TEXT_BYTES = 512 * 1024;

	public interface MyOnTouchListener {
		public boolean dispatchTouchEvent(MotionEvent ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		String name = getIntent().getStringExtra("name");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(name);
		title.setTextSize(18);
		root.addView(title);
		TextView content = new TextView(this);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);
		root.addView(scroll);
		content.setText(readContent(path));
		setContentView(root);
	}

	private String readContent(String path) {
		if (path == null) {
			return "文件不存在";
		}
		File file = new File(path);
		if (!file.exists()) {
			return "文件不存在";
		}
		String lower = file.getName().toLowerCase();
		boolean text = lower.endsWith(".txt") || lower.endsWith(".xml") || lower.endsWith(".json") || lower.endsWith(".srt")
				|| lower.endsWith(".html") || lower.endsWith(".htm") || lower.endsWith(".csv") || lower.equals("file");
		// For example, a 600000-byte .txt file shows its name, a line break, and "600000 B".
		if (!text || file.length() > MAX_TEXT_BYTES) {
			return file.getName() + "\n" + file.length() + " B";
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The size limit above keeps the cast to int within range.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			// read() may return fewer bytes than asked, so the loop repeats until the buffer is
			// full. It stops early at end of file if the file has shrunk.
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			// Only the bytes actually read (off) are decoded.
			return new String(data, 0, off, "UTF-8");
		} catch (Exception e) {
			// On any read error only the file name is shown; the stream is still closed in
			// finally.
			return file.getName();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ignored) {
			}
		}
	}
}
