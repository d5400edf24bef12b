/*
 * Shows the progress of one file download and reacts when it ends: download type 1 uses a
 * status-bar notification with a cancel button and installs the result as an APK, while any other
 * type uses a dialog with a progress bar and opens the file. The download side calls initView,
 * onProgressChange and onProgressEnd through MCDownloadFile.ProgressChangeListener, and the dialog
 * calls cancel and backgrounder through UpgradeDailogView.INetworkListener. Cancel, failure and
 * missing-resource outcomes arrive as messages 2, 3 and 4 on the handler returned by getHandler.
 * The caller's handler hears of a failed mandatory upgrade only if showDialog ran before the
 * failure message.
 */
package com.zaldevo.imooc.logic.upgrade;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.define.MCBaseDefine;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.utils.OpenFile;
import com.zaldevo.imooc.ui.showmooc.ShowMoocCommon;
import com.zaldevo.imooc.ui.view.UpgradeDailogView;
import com.zaldevo.uikit.dialog.MCDialog;
import com.zaldevo.uikit.toast.MCToast;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MCDownloadView implements MCDownloadFile.ProgressChangeListener, UpgradeDailogView.INetworkListener{
	private Handler handler;
	private MCDownloadManager downloadManager;
	
	private Context context;
	private NotificationManager manager;
	private LocalBroadcastManager mLocalBroadcastManager;
	private boolean isRegister;
    private BroadcastReceiver receiver;
    /**
     * Caller's handler passed to showDialog; it receives message 0 when a mandatory upgrade fails.
     */
    private Handler mHandler;
    private static final String CANCEL_UPDATE_ACTION = "cancel_update";
    private static final int NOTFICATION_ID = 1;
    private    MCSectionModel section ;
    /**
     * Upgrade kind set by showDialog. It starts as NO_UPGRADE, so a failure before showDialog
     * never notifies mHandler.
     */
    private MCBaseDefine.MCUpgradeType type;
	private Notification notification;
    private UpgradeDailogView dialogView;
    private Dialog dialog;
    private SeekBar seekBar;
    /**
     * 1 selects the notification and APK-install path; any other value selects the dialog and
     * open-file path.
     */
    private int downType;
    /**
     * Progress value at the last notification redraw, used to limit redraws to steps of at least
     * 1% of max; cancelNotification resets it to 0.
     */
    private int lastCount;
    /**
     * Handles only message 0, sent from onProgressEnd, which shows the download-finished toast.
     */
    private Handler downHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    MCToast.show(context, context.getString(R.string.update_download_over));
                default:
                    break;
            }
        }
    };

    protected MCDownloadView(Context c, int downloadType, MCDownloadManager downloadManager){
    	this.downType = downloadType;
    	this.lastCount = 0;
    	this.isRegister = false;
    	this.downloadManager = downloadManager;
    	this.manager = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
		this.type = MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_NO_UPGRADE;
		// Fires when the notification or its cancel button broadcasts CANCEL_UPDATE_ACTION; it
		// stops the download and resets the dialog.
		receiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	String action = intent.getAction();
				if (!TextUtils.isEmpty(action) && action.equals(CANCEL_UPDATE_ACTION)) {
					if (dialog != null) {
						boolean isShowing = dialog.isShowing();
					}
					cancelDownload();
					cancelDialog();
				}
	        }
	    };
	    
	    // Message 2 means the user cancelled, 3 a failed update and 4 a missing resource; each
	    // clears the notification and the dialog before showing its toast.
	    handler = new Handler(){
	    	@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					cancelNotification();
					cancelDialog();
    				MCToast.show(context, "取消更新");
					break;
				case 3:
					cancelNotification();
					cancelDialog();
					// Only a mandatory upgrade reports failure back, as message 0 to the handler
					// given to showDialog.
					if (MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE == type) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(0);
						}
    				}
    				MCToast.show(context, context.getString(R.string.update_failed));
					break;
				case 4:
					cancelNotification();
					cancelDialog();
    				MCToast.show(context, "下载资源不存在");
					break;
				default:
					break;
				}
			}
	    };
	    
	    this.context = c;
	    // The dialog view is built once and reused by every showDialog call, and its progress bar
	    // starts at 0.
	    this.dialogView = new UpgradeDailogView(c, null, null);
	    this.dialogView.setNetworkListener(this);
	    this.seekBar = (SeekBar) this.dialogView.findViewById(R.id.upgrade_progress);
	    this.seekBar.setProgress(0);
	    if (this.downType == 1) {
	    	createNotification();
		} else {
			dialogView.setTitle("提示");
			dialogView.setContent("正在下载文件");
		}
    }
    
    private void unRegister(){
		// Unregisters only when showNotification registered the receiver, which is also when it
		// set mLocalBroadcastManager; clearing the flag lets a later showNotification register
		// again.
		if (isRegister && context != null) {
			if (this.mLocalBroadcastManager!=null) {
				context.unregisterReceiver(this.receiver);
				this.mLocalBroadcastManager = null;
			}
			isRegister = false;
		}
	}
	
	public Handler getHandler(){
		return handler;
	}

    @Override
    public void cancel() {
    	this.cancelDownload();
    	this.cancelDialog();
	}

    private void saveLearnRecord(String filePath){
    	// Does nothing unless setSection supplied a section; the click record is then saved for
    	// that section through ShowMoocCommon.
    	if(this.section !=null){
    		String path =this.section.getSharedUrl();
    		ShowMoocCommon.saveClickRecord(this.section, context);
		}
    }
    private void updateNotificationProgressBar(int max,int progress){
    	int viewId = R.id.content_view_text1;
    	int change = 1;
    	// Redraws only once progress has moved at least 1% of max past lastCount, using integer
    	// division. With max 2000 and lastCount 0, progress 15 gives 15*100/2000 = 0 and is
    	// skipped, while progress 20 gives 1 and redraws. lastCount advances only on the
    	// notification path, so in dialog mode the test is always against 0.
    	int tempProgress = progress-this.lastCount;
    	if(tempProgress*100/max>=change){
    		if(this.seekBar!=null){
        		seekBar.setProgress(progress);
    		}
    		if (this.downType == 1) {
    			String percent = percent(progress, max);
    			// Falls back to "0%" when the formatted text carries no percent sign.
    			if (percent.contains("%")) {
    				notification.contentView.setTextViewText(viewId, percent);
				} else {
					notification.contentView.setTextViewText(viewId, "0%");
				}
    			this.notification.contentView.setProgressBar(R.id.content_view_progress, max, progress, false);
    			notification.contentView.setTextViewText(R.id.notif_time, new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis())));
    			this.manager.notify(NOTFICATION_ID, this.notification);
    	    	this.lastCount = progress;
			}
    	}
    }
    
    private String percent(double p1, double p2) {

        String str;
        // Formats the ratio as a percentage with two decimals; setting the minimum fraction digits
        // also lifts the maximum to two. For example, percent(1, 3) gives 33.33%.
        double p3 = p1/p2;
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);
        str = nf.format(p3);
        return str;    
    }
	
	protected void showDialog(MCBaseDefine.MCUpgradeType upgradeType,Handler handler){
		this.mHandler = handler;
		this.type = upgradeType;
		// The dialog is created only on the first call. NEED_UPGRADE and MUST_UPGRADE create it,
		// the latter passing false as the extra argument, and other types leave it null. Later
		// calls only reshow the existing dialog.
		if(this.dialog==null){
			if(upgradeType == MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_NEED_UPGRADE){
				this.dialog = MCDialog.show(this.dialogView, R.style.NetworkDialogStyle,this.context);
			}else if(upgradeType == MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE){
				this.dialog = MCDialog.show(this.dialogView, R.style.NetworkDialogStyle,this.context,false);
			}
		}else{
			if(!this.dialog.isShowing()){
				this.dialog.show();
			}
		}
	}
	
	private void createNotification() {
		this.notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = context.getResources().getString(R.string.app_name);
		RemoteViews notifyView = new RemoteViews(context.getPackageName(), R.layout.app_download_notification_view);
		notification.contentView = notifyView;
        // Both the notification body and its cancel button broadcast CANCEL_UPDATE_ACTION within
        // this app's package, and the receiver handles it once showNotification has registered it.
        Intent cancel = new Intent();  
        cancel.setAction(CANCEL_UPDATE_ACTION);  
        cancel.setPackage(context.getPackageName());
        PendingIntent intent_cancel = PendingIntent.getBroadcast(context, 0, cancel, 0);
        notification.contentIntent = intent_cancel;  
        notification.contentView.setOnClickPendingIntent(R.id.notif_layout, null);  
        notification.contentView.setOnClickPendingIntent(R.id.cancel_update, intent_cancel);
	}
	
	protected void showNotification(){
		// Rebuilds the notification when cancelNotification has cleared it, so a later download
		// can show it again.
		if(this.notification==null){
			this.createNotification();
		}
		if(this.manager!=null){
			this.manager.notify(NOTFICATION_ID, this.notification);
		}
		// isRegister keeps the receiver from being registered twice across repeated calls.
		if(!this.isRegister){
			IntentFilter filter = new IntentFilter();
			filter.addAction(CANCEL_UPDATE_ACTION);
			this.mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
			context.registerReceiver(this.receiver,filter);
			isRegister = true;
		}
	}
	
	private void cancelDialog(){
		if(this.seekBar!=null){
			// Resets the bar so a reopened dialog starts empty.
			seekBar.setProgress(0);
		}
		this.dismissDialog();
	}
	
	private void cancelDownload(){
		this.downloadManager.cancelDownLoad();
		this.dismissDialog();
	}
	
	private void cancelNotification() {
		if (this.manager != null) {
			this.manager.cancel(NOTFICATION_ID);
			this.lastCount = 0;
			this.unRegister();
			this.notification = null;
		}
	}
	
	protected void dismissDialog(){
		if(this.dialog!=null&&this.dialog.isShowing()){
			this.dialog.dismiss();
		}
	}
	
	@Override
    public void onProgressChange(int max,int progress, String fileName) {
    	// Progress equal to max marks completion. Instead of drawing a final step, it resets the
    	// dialog and, on the notification path, removes the notification.
    	if(max!=progress){
    		updateNotificationProgressBar(max,progress);
    	}else{
    		//下载完成
    		this.cancelDialog();
			if (this.downType == 1) {
				this.cancelNotification();
			}
    	}
    }
	
	@Override
    public void initView(int max) {
		if(this.seekBar!=null){
			seekBar.setMax(max);
		}
    }
	@Override
    public void onProgressEnd(final String filePath) {
    	// Resets the views first, then queues the toast through downHandler and hands the file on:
    	// type 1 installs it as an APK, and other types open it with OpenFile and record the
    	// section click.
    	this.cancelDialog();
    	if (this.downType ==1) {
    		this.cancelNotification();
    	}
		try {
			downHandler.sendEmptyMessage(0);
			if (this.downType == 1) {
    			this.downloadManager.installApk(filePath);
            } else{
                OpenFile.openFile(new File(filePath),context.getApplicationContext());
				this.saveLearnRecord(filePath);
			}
        } catch (Exception e) {
			if (this.downType == 1) {
    			this.downloadManager.installApk(filePath);
			} else {
                OpenFile.openFile(new File(filePath),context.getApplicationContext());
				this.saveLearnRecord(filePath);
			}
        }
    }

	/**
	 * Only the dialog closes; the download and any notification keep running.
	 */
	@Override
	public void backgrounder() {
		//后台下载，只需要关闭弹框即可
		this.dismissDialog();
	}
    
    public void setSection(MCSectionModel section) {
		this.section = section;
	}
}
