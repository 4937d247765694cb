// Stand-in for the HMS sign-in parameters. Carries nothing here; only the default instance is used.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {

    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();

    private AccountAuthParams() {
    }
}
