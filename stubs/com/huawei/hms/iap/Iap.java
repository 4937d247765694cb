// Stand-in for the HMS in-app purchase entry point: hands out an IapClient.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
