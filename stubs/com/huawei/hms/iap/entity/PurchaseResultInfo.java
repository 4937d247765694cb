// Stand-in for the HMS purchase result: only its return code.
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {

    private final int mReturnCode;

    public PurchaseResultInfo(int returnCode) {
        mReturnCode = returnCode;
    }

    public int getReturnCode() {
        return mReturnCode;
    }
}
