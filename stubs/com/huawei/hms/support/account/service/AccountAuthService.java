// Stand-in for the HMS sign-in service. It holds the one account signed in during this process:
// none until AccountAuthManager.parseAuthResultFromIntent accepts a sign-in screen's result.
// silentSignIn gives that account or fails with ApiException 2002 (not yet authorized), so the
// app opens getSignInIntent: an Intent with ACTION_SIGN_IN, which no real screen answers.
// signOut forgets the account.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {

    /** Action of the sign-in intent; a test finds the started intent by it. */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.stub.SIGN_IN";

    private static AuthAccount sSignedIn;

    public AccountAuthService() {
    }

    /** Stand-in only: called by AccountAuthManager when a sign-in result brings an account. */
    public static void rememberSignedIn(AuthAccount account) {
        sSignedIn = account;
    }

    public Task<AuthAccount> silentSignIn() {
        if (sSignedIn == null) {
            return Task.failed(new ApiException(new Status(2002, "no account signed in")));
        }
        return Task.succeeded(sSignedIn);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        sSignedIn = null;
        return Task.succeeded(null);
    }
}
