// Stand-in for the update SDK's check callback. The stand-in AppUpdateClient only calls
// onUpdateInfo, with an intent holding no update.
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int code);

    void onUpdateStoreError(int code);
}
