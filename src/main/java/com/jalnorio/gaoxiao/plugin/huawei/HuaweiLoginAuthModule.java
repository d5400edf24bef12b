/*
 * Exposes huaweiLogin to the uni-app JS bridge, signing the user in through the HMS account
 * service and replying with account fields through a stored callback. Silent sign-in is tried
 * first; if it fails with an ApiException, the interactive sign-in activity is launched and its
 * result comes back through onActivityResult. The callback is nulled after one invoke, so each
 * login call gets at most one reply, and a second call before completion replaces the pending
 * callback.
 */
package com.jalnorio.gaoxiao.plugin.huawei;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.jalnorio.gaoxiao.plugin.huawei.utils.ResultData;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;

public class HuaweiLoginAuthModule extends UniModule {
    private static final String TAG = "Account";
    /**
     * Ties the launched sign-in activity to its result; onActivityResult ignores every other
     * request code.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1000;
    private AccountAuthService mAuthService;
    private AccountAuthParams mAuthParam;
    /**
     * Pending JS callback for the current login; a result arriving after it was nulled is dropped.
     */
    private UniJSCallback callback;

    /**
     * Shared by the silent and interactive success paths; the union id is sent under key uid and
     * the open id under openid.
     */
    private void dealWithResultOfSignIn(AuthAccount authAccount) {
        if (callback != null) {
            callback.invoke(ResultData.success(new HashMap<String, Object>() {{
                put("displayName", authAccount.getDisplayName());
                put("avatarUriString", authAccount.getAvatarUriString());
                put("openid", authAccount.getOpenId());
                put("uid", authAccount.getUnionId());
            }}));
            callback = null;
        }
    }

    private void silentSignInByHwId() {
        // A fresh service is built on each login, and mAuthService is kept so the failure listener
        // takes its sign-in intent from the same service.
        mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .createParams();
        mAuthService = AccountAuthManager.getService(mUniSDKInstance.getContext(), mAuthParam);
        Task<AuthAccount> task = mAuthService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                dealWithResultOfSignIn(authAccount);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only an ApiException starts interactive sign-in, and the context is cast to
                // Activity, so the module must run inside an Activity context.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Intent signInIntent = mAuthService.getSignInIntent();
                    signInIntent.putExtra("intent.extra.isfullscreen", true);
                    ((Activity) mUniSDKInstance.getContext()).startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
                }
            }
        });
    }

    @UniJSMethod (uiThread = false)
    public void huaweiLogin(JSONObject json, UniJSCallback callback) {
        // The callback is stored before sign-in starts because both outcomes arrive asynchronously
        // through listeners or onActivityResult.
        this.callback = callback;
        silentSignInByHwId();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                Task<AuthAccount> authAccountTask =
                        AccountAuthManager.parseAuthResultFromIntent(data);
                if (authAccountTask.isSuccessful()) {
                    AuthAccount authAccount = authAccountTask.getResult();
                    dealWithResultOfSignIn(authAccount);
                } else {
                    if (callback != null) {
                        // The failure exception is cast to ApiException and its status code mapped
                        // to a Chinese message; unlisted codes get the generic 授权失败
                        // ("authorization failed").
                        int code = ((ApiException) authAccountTask.getException()).getStatusCode();
                        String msg;
                        switch (code) {
                            case 2012:
                                msg = "用户取消授权";
                                break;
                            case 2003:
                                msg = "参数不合法";
                                break;
                            case 2002:
                                msg = "用户未授权";
                                break;
                            case 2005:
                                msg = "授权过程中发生网络错误";
                                break;
                            case 2026:
                                msg = "儿童帐号不支持独立授权";
                                break;
                            case 2008:
                                msg = "独立授权时AccessToken失效";
                                break;
                            case 2009:
                                msg = "请求华为帐号服务器失败";
                                break;
                            case 2013:
                                msg = "正在登录中，请不要再次登录";
                                break;
                            default:
                                msg = "授权失败";
                        }
                        // The raw status code goes back alongside the message, so JS still sees
                        // the code in the default case.
                        callback.invoke(ResultData.fail(code, msg));
                        callback = null;
                    }
                }
                break;
            default:
                break;
        }
    }
}
