// Stand-in for the HMS purchase record: parses its JSON ("productId" required, "purchaseState"
// defaulting to -1) and throws JSONException on bad JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {

    private final String mProductId;
    private final int mPurchaseState;

    public InAppPurchaseData(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        mProductId = object.getString("productId");
        mPurchaseState = object.optInt("purchaseState", -1);
    }

    public String getProductId() {
        return mProductId;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}
