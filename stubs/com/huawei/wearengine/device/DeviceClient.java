// Stand-in for the Wear Engine device client. No watch is bonded unless a test bonds one with
// bondForTest; getBondedDevices lists the bonded devices.
package com.huawei.wearengine.device;

import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class DeviceClient {

    private static final List<Device> sBonded = new ArrayList<>();

    public DeviceClient() {
    }

    /** Test only: bonds this device to the phone. */
    public static void bondForTest(Device device) {
        sBonded.add(device);
    }

    /** Test only: forgets every bonded device. */
    public static void unbondAllForTest() {
        sBonded.clear();
    }

    public Task<List<Device>> getBondedDevices() {
        return Task.succeeded(new ArrayList<>(sBonded));
    }
}
