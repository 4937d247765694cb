// Stand-in for the HMS purchase intent result: its Status. The stand-in IapClient never makes one
// (createPurchaseIntent always fails), but the app's success path names it.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {

    private final Status mStatus;

    public PurchaseIntentResult(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
