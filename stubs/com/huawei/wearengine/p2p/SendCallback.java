// Stand-in for the Wear Engine send callback: the bytes sent, then 207 (delivered) or 206 (not).
package com.huawei.wearengine.p2p;

public interface SendCallback {
    void onSendResult(int resultCode);

    void onSendProgress(long progress);
}
