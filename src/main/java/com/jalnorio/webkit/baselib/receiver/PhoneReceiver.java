/*
 * Turns phone call states into app-wide broadcasts that tell other modules to pause or start. For
 * any action except an outgoing call, onReceive stores the context and registers the listener with
 * TelephonyManager for call-state updates. The listener maps ringing and off-hook to "pause" and
 * idle to "start". sendModuleKit then posts a task through ThreadManager that sends a
 * "module_method_broadcast" intent carrying that word. The posted task reads the context saved by
 * onReceive, so sendModuleKit relies on onReceive having run first.
 */
package com.jalnorio.webkit.baselib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jalnorio.webkit.baselib.manager.ThreadManager;

/**
 * 电话接打接听广播
 */
public class PhoneReceiver extends BroadcastReceiver {

    /**
     * Context from the latest onReceive; the tasks posted by sendModuleKit read it later, off the
     * receiver callback.
     */
    private Context mContext;

    /**
     * Ringing and answering both send "pause", so a call that rings and is then answered sends
     * "pause" twice before the "start" on hang-up.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://电话铃响的时候
                    System.out.println("响铃:来电号码" + incomingNumber);
                    sendModuleKit("pause");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接通的时候
                    System.out.println("接听");
                    sendModuleKit("pause");
                    break;
                case TelephonyManager.CALL_STATE_IDLE://挂掉电话
                    System.out.println("挂断");
                    sendModuleKit("start");
                    break;
            }
        }
    };

  private void sendModuleKit(String mothod){
        ThreadManager.postTaskToFastNetworkHandler(new Runnable() {
            @Override
            public void run() {
                //监听到消息之后发送广播
                Intent intent = new Intent();
                // Receivers of "module_method_broadcast" read the command from the "MODULE_METHOD"
                // extra.
                intent.putExtra("MODULE_METHOD",mothod);
                intent.setAction("module_method_broadcast");
                mContext.sendBroadcast(intent);
            }
        });
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext=context;
        System.out.println("action" + intent.getAction());
        // Outgoing calls are only logged; every other action registers the call-state listener.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            System.out.println("拨出");
        } else {
            System.out.println("来电");
            // 注册电话状态监听
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (listener != null) {
                    // Each qualifying broadcast calls listen again with the same listener instance
                    // held by this receiver object.
                    telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }


    }


}
