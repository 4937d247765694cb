// Stand-in for the HMS signed-in account: only its display name.
package com.huawei.hms.support.account.result;

public class AuthAccount {

    private final String mDisplayName;

    public AuthAccount(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
