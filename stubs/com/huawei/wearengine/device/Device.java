// Stand-in for a Wear Engine device (a watch). It reports what a test gave it (connected, P2P
// capability, product type, device type, software version) and which watch apps it has
// (package -> version). A test plays the watch apps' side with a WatchApp: it sees each Message
// sent to an installed app and may answer with a Message, which P2pClient hands to the receivers
// registered for this device.
package com.huawei.wearengine.device;

import com.huawei.wearengine.p2p.Message;

import java.util.HashMap;
import java.util.Map;

public class Device {

    /** Test side of the watch apps. */
    public interface WatchApp {
        /** Gets a message sent to the watch app pkgName; returns the answer, or null for none. */
        Message onMessage(String pkgName, Message message);
    }

    private final boolean mConnected;
    private final int mP2pCapability;
    private final int mProductType;
    private final int mDeviceType;
    private final String mSoftwareVersion;
    private final Map<String, Integer> mApps = new HashMap<>();
    private WatchApp mWatchApp;

    /** Test only: a watch with these properties and no apps. */
    public Device(boolean connected, int p2pCapability, int productType, int deviceType, String softwareVersion) {
        mConnected = connected;
        mP2pCapability = p2pCapability;
        mProductType = productType;
        mDeviceType = deviceType;
        mSoftwareVersion = softwareVersion;
    }

    /** Test only: installs the watch app pkgName at this version. */
    public Device installAppForTest(String pkgName, int version) {
        mApps.put(pkgName, version);
        return this;
    }

    /** Test only: plays the watch apps' side. */
    public Device setWatchAppForTest(WatchApp watchApp) {
        mWatchApp = watchApp;
        return this;
    }

    /** Stand-in internal (P2pClient): the version of the watch app pkgName, or -1 if absent. */
    public int getWatchAppVersion(String pkgName) {
        Integer version = mApps.get(pkgName);
        return version == null ? -1 : version;
    }

    /** Stand-in internal (P2pClient): hands a message to the watch app; returns its answer. */
    public Message receiveOnWatch(String pkgName, Message message) {
        return mWatchApp == null ? null : mWatchApp.onMessage(pkgName, message);
    }

    public boolean isConnected() {
        return mConnected;
    }

    public int getP2pCapability() {
        return mP2pCapability;
    }

    public int getProductType() {
        return mProductType;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }
}
