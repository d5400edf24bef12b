/*
 * Shows a web page, taken from the "url" intent extra, in a WebView with a title bar, a
 * load-progress bar and a menu. onCreate binds the views, then loads and configures the WebView,
 * then wires the buttons; each step uses fields the previous one set. Back navigation, from the
 * arrow or the hardware key, walks the WebView history before leaving the activity. The menu
 * dialog offers opening the current page in the system browser and reloading it.
 */
package com.zaldevo.imooc.logic.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.dialog.MCCreateDialog;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.openotherurl.MCMoreWebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class OpenOtherUrlActivity extends MCBaseActivity {
	private WebView wb_otherUrl;
	private ImageView iv_Back;
	private ImageView iv_MoreMenu;
	private TextView tv_Close;
	private TextView tv_WebviewTitle;
	private SeekBar seekBar;
	private MCMoreWebViewFragment diaLog;
	private String url;
	private View.OnClickListener openOtherUrlListener;
	private View.OnClickListener ReloadListener;
	private View.OnClickListener copyOnListener;
	private List<String> listUrl;
	private InputMethodManager imm;
	private MCWebViewClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_pictxt);
		// Read before initData, which loads it and keeps it as the first entry of listUrl.
		url = getIntent().getStringExtra("url");
		initView();
		initData();
		initEntve();
	}

	@RequiresApi(api = 3)
	private void initData() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		wb_otherUrl.loadUrl(url);
		listUrl = new ArrayList<String>();
		listUrl.add(url);
		WebSettings w = wb_otherUrl.getSettings();
		w.setJavaScriptEnabled(false);// 此处设置为false防止钓鱼网站的攻击！！！
		w.setAllowFileAccess(false); // 禁止访问应用和系统文件
		w.setSavePassword(false); // 禁止密码保存
		client = new MCWebViewClient();
		wb_otherUrl.setWebViewClient(client);
		wb_otherUrl.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden and reset to 0 for the next load; below that it shows
				// the current percentage.
				boolean pageFinish = newProgress == 100;
				seekBar.setVisibility(pageFinish ? View.INVISIBLE : View.VISIBLE);
				seekBar.setProgress(pageFinish ? 0 : newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The header title follows the page's own title.
				tv_WebviewTitle.setText(title);
			}
		});
		
	}

	private void initView() {
		wb_otherUrl = (WebView) findViewById(R.id.wb_pictxt);
		iv_Back = (ImageView) findViewById(R.id.go_back);
		tv_Close = (TextView) findViewById(R.id.close);
		seekBar = (SeekBar) findViewById(R.id.upgrade_progress);
		iv_MoreMenu = (ImageView) findViewById(R.id.more_menu);
		tv_WebviewTitle = (TextView) findViewById(R.id.webview_title);
		
	}

	private void initEntve() {
		iv_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NotWebViewBack();
			}
		});
		tv_Close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Built here but handed to the menu dialog only when the menu icon is tapped.
		openOtherUrlListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens whatever URL the WebView currently shows, which may differ from the
				// starting URL after link navigation, then closes the menu.
				WebViewUtil.openSystemWebView(getUrl());
				dismiss();
			}
		};
		ReloadListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wb_otherUrl.reload();
				dismiss();
			}
		};
		copyOnListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		};
		iv_MoreMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Creates a new menu dialog on each tap; diaLog keeps the latest one, which
				// dismiss() closes.
				diaLog = new MCMoreWebViewFragment(openOtherUrlListener,copyOnListener,ReloadListener);
				diaLog.show(MCCreateDialog.getFragmentTransaction(OpenOtherUrlActivity.this), "showMore");
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {// 控制webview的回退事件
			// Hides the soft keyboard first. The key is consumed only when the WebView has history
			// to step back through; otherwise the default handling runs.
			imm.hideSoftInputFromWindow(wb_otherUrl.getApplicationWindowToken(), 0);
			if (webViewBack()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back arrow: steps back in the page history, and finishes the activity only when there is no
	 * history left.
	 */
	private void NotWebViewBack() {
		if (!webViewBack())
			finish();
	}

	private boolean webViewBack() {
		if (wb_otherUrl.canGoBack()) {
			wb_otherUrl.goBack();
			return true;
		}
		return false;
	}

	class MCWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

	}

	private String getUrl() {
		return wb_otherUrl.getUrl();
	}
	
	/**
	 * Reached only from the menu listeners, so a menu dialog has already been created.
	 */
	private void dismiss(){
		diaLog.dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Frees the WebView before the activity itself is torn down.
		wb_otherUrl.destroy();
		super.onDestroy();
	}
}
