// Stand-in for the HMS JOS app client: init does nothing here.
package com.huawei.hms.jos;

public class JosAppsClient {

    JosAppsClient() {
    }

    public void init(AppParams params) {
    }
}
