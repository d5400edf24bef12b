// Stand-in for com.huawei.hms.support.account.request.AccountAuthParams of Huawei's account kit (not served):
// what a sign-in asks for. The stand-in asks for nothing beyond the default profile.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();
}
