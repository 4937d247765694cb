// Stand-in for the HMS in-app purchase client. It answers unpaid: nothing can be bought here
// (createPurchaseIntent fails with an IapApiException saying so), and obtainOwnedPurchases lists
// only purchases a test recorded with recordPurchaseForTest, none otherwise. A purchase result
// intent carries its return code in EXTRA_RETURN_CODE; without one it reads as CANCEL_CODE.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

public class IapClient {

    /** Extra of a purchase result intent holding its int return code. */
    public static final String EXTRA_RETURN_CODE = "returnCode";
    /** Return code of a purchase result that carries none: the user cancelled. */
    public static final int CANCEL_CODE = 60000;
    /** Status code of the failure createPurchaseIntent reports. */
    public static final int NOT_AVAILABLE_CODE = 60001;

    private static final List<String> sPurchases = new ArrayList<>();

    IapClient() {
    }

    /** Test only: records a purchase (InAppPurchaseData JSON) for obtainOwnedPurchases to list. */
    public static void recordPurchaseForTest(String inAppPurchaseDataJson) {
        sPurchases.add(inAppPurchaseDataJson);
    }

    /** Test only: forgets every recorded purchase. */
    public static void clearPurchasesForTest() {
        sPurchases.clear();
    }

    /**
     * Ignores req; the real client asks the IAP service for a purchase intent.
     */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return Task.failed(new IapApiException(new Status(NOT_AVAILABLE_CODE, "Payment is not available here.")));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.succeeded(new OwnedPurchasesResult(new ArrayList<>(sPurchases)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        int code = data == null ? CANCEL_CODE : data.getIntExtra(EXTRA_RETURN_CODE, CANCEL_CODE);
        return new PurchaseResultInfo(code);
    }
}
