// Stand-in for the HMS purchase request: holds what the app sets; the stand-in buys nothing.
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {

    private String mProductId;
    private int mPriceType;
    private String mDeveloperPayload;

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }

    public void setDeveloperPayload(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }
}
