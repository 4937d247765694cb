// Stand-in for the HMS app update client: the store never has an update. checkAppUpdate calls
// the callback's onUpdateInfo at once with an intent that carries no update info.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {

    AppUpdateClient() {
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        callback.onUpdateInfo(new Intent());
    }

    /** Never reached here, since there is no update to show. */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean mustUpdate) {
    }
}
