/*
 * Fetches this app's version info over HTTP and parses it into UpdateApkBean. On success it stores
 * the bean in the public field and calls controller.updateView. A request error, a parse failure
 * or a missing current version all lead to netErrorUpdateView.
 */
package com.jalnorio.webkit.unimainframekit.controller;

import com.jalnorio.webkit.baselib.i.ControllerInterface;
import com.jalnorio.webkit.unimainframekit.bean.UpdateApkBean;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.webkit.unimainframekit.utils.HttpUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 版本检查：请求本应用的版本信息（ConstantConfig.downloadUrl，按应用编码填入），
 * 解析为 UpdateApkBean 后让调用方比较版本；请求或解析失败时通知网络错误。
 */
public class UpgradeModle {
    private final ControllerInterface controller;
    /**
     * Filled in only after a successful response, so it stays null until updateView has been
     * called.
     */
    public UpdateApkBean updateApkBean;

    public UpgradeModle(ControllerInterface controller) {
        this.controller = controller;
    }

    public void checkedUpgrade() {
        // The app code is formatted into the placeholder in ConstantConfig.downloadUrl.
        String url = String.format(ConstantConfig.downloadUrl, ConstantConfig.APPCODE_STRING);
        HttpUtil.OkGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                controller.netErrorUpdateView();
            }

            @Override
            public void onResponse(String response, int id) {
                UpdateApkBean bean = null;
                // A parse exception is printed and leaves bean null, which sends the response down
                // the error path below.
                try {
                    bean = DataFactory.getInstanceByJson(UpdateApkBean.class, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A response without curAppVersion counts as a failure, because the caller needs
                // it to compare versions.
                if (bean == null || bean.getCurAppVersion() == null) {
                    controller.netErrorUpdateView();
                    return;
                }
                // Stored before updateView, so the controller can read the field inside that
                // callback.
                updateApkBean = bean;
                controller.updateView();
            }
        });
    }
}
