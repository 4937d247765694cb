// Stand-in for the Wear Engine ping callback: 202 when the peer app is installed, 200 otherwise.
package com.huawei.wearengine.p2p;

public interface PingCallback {
    void onPingResult(int resultCode);
}
