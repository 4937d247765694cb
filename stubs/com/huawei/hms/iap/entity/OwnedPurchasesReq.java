// Stand-in for the HMS owned-purchases request: only its price type, which the stand-in ignores.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {

    private int mPriceType;

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }
}
