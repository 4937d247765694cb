// Stand-in for the Wear Engine permission request callback. The stand-in AuthClient grants every
// request, so only onOk is called.
package com.huawei.wearengine.auth;

public interface AuthCallback {
    void onOk(Permission[] permissions);

    void onCancel();
}
