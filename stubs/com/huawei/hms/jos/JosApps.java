// Stand-in for the HMS JOS entry point: hands out the app client and the app update client.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;

public class JosApps {

    private JosApps() {
    }

    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }
}
