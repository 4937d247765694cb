// Stand-in for the HMS sign-in parameters builder: hands back the parameters it was given.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {

    private final AccountAuthParams mParams;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        mParams = params;
    }

    public AccountAuthParams createParams() {
        return mParams;
    }
}
