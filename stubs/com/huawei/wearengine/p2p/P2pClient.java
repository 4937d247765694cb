// Stand-in for the Wear Engine P2P client, talking to the peer app (setPeerPkgName) on a stand-in
// Device. The fingerprint is ignored. ping reports 202 when the peer app is installed, 200
// otherwise; getAppVersion gives the version or -1. send hands the message to the watch at once
// (Device.WatchApp) and reports 207, or 206 with a failed task when the device is not connected or
// the peer app is missing. The watch's answer is posted to the main looper, so it reaches the
// receivers registered on this client for that device after the send's task listeners have run
// (the app chains its next send on them); a test runs it by idling the main looper.
package com.huawei.wearengine.p2p;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.device.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class P2pClient {

    private final Map<Receiver, Device> mReceivers = new LinkedHashMap<>();
    private String mPeerPkgName;

    public P2pClient() {
    }

    public P2pClient setPeerPkgName(String pkgName) {
        mPeerPkgName = pkgName;
        return this;
    }

    /**
     * Ignored here; Wear Engine uses the fingerprint to verify the peer app.
     */
    public P2pClient setPeerFingerPrint(String fingerPrint) {
        return this;
    }

    public Task<Void> ping(Device device, PingCallback callback) {
        callback.onPingResult(device.getWatchAppVersion(mPeerPkgName) >= 0 ? 202 : 200);
        return Task.succeeded(null);
    }

    public Task<Integer> getAppVersion(Device device, String pkgName) {
        return Task.succeeded(device.getWatchAppVersion(pkgName));
    }

    public Task<Void> registerReceiver(Device device, Receiver receiver) {
        mReceivers.put(receiver, device);
        return Task.succeeded(null);
    }

    /** A receiver that is not registered (or null) is ignored. */
    public Task<Void> unregisterReceiver(Receiver receiver) {
        mReceivers.remove(receiver);
        return Task.succeeded(null);
    }

    public Task<Void> send(Device device, Message message, SendCallback callback) {
        if (!device.isConnected() || device.getWatchAppVersion(mPeerPkgName) < 0) {
            callback.onSendResult(206);
            return Task.failed(new IllegalStateException("peer app " + mPeerPkgName + " not reachable"));
        }
        Message answer = device.receiveOnWatch(mPeerPkgName, message);
        callback.onSendProgress(message.getData().length);
        callback.onSendResult(207);
        if (answer != null) {
            new Handler(Looper.getMainLooper()).post(() -> deliver(device, answer));
        }
        return Task.succeeded(null);
    }

    private void deliver(Device device, Message answer) {
        List<Receiver> receivers = new ArrayList<>(mReceivers.keySet());
        for (Receiver receiver : receivers) {
            // One receiver may unregister another; only those still registered get the answer.
            if (mReceivers.get(receiver) == device) {
                receiver.onReceiveMessage(answer);
            }
        }
    }
}
