// Stand-in for com.huawei.hms.support.account.AccountAuthManager of Huawei's account kit (not served).
// parseAuthResultFromIntent reads the answer of the sign-in screen: extra "statusCode" (0 or absent =
// signed in, else the HMS status, e.g. 2012 cancelled) and the account's "displayName",
// "avatarUriString", "openId", "unionId". A missing answer counts as status 2012 (the screen was left).
package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    static final int STATUS_CANCELLED = 2012;

    /**
     * Ignores context and params and returns a bare service in this stub; the account kit builds a
     * service configured by the params.
     */
    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        if (data == null) {
            return Task.failed(new ApiException(STATUS_CANCELLED));
        }
        int status = data.getIntExtra("statusCode", 0);
        if (status != 0) {
            return Task.failed(new ApiException(status));
        }
        return Task.succeeded(new AuthAccount(data.getStringExtra("displayName"), data.getStringExtra("avatarUriString"),
                data.getStringExtra("openId"), data.getStringExtra("unionId")));
    }
}
