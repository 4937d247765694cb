// Stand-in for the HMS sign-in entry point. parseAuthResultFromIntent reads the sign-in screen's
// result: it succeeds when the intent carries a non-empty display name in EXTRA_DISPLAY_NAME
// (that account then counts as signed in for silentSignIn) and otherwise fails with
// ApiException 2012 (sign-in cancelled).
package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager {

    /** Extra of the sign-in result intent holding the signed-in account's display name. */
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService();
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_DISPLAY_NAME);
        if (name == null || name.isEmpty()) {
            return Task.failed(new ApiException(new Status(2012, "sign-in cancelled")));
        }
        AuthAccount account = new AuthAccount(name);
        AccountAuthService.rememberSignedIn(account);
        return Task.succeeded(account);
    }
}
