// Stand-in for a Wear Engine permission: a name. Only DEVICE_MANAGER is used.
package com.huawei.wearengine.auth;

public class Permission {

    public static final Permission DEVICE_MANAGER = new Permission("DEVICE_MANAGER");

    private final String mName;

    private Permission(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
