// Stand-in for the HMS JOS init parameters: holds the sign-in parameters it was given.
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {

    private final AccountAuthParams mAuthParams;

    public AppParams(AccountAuthParams authParams) {
        mAuthParams = authParams;
    }
}
