// Stand-in for the Wear Engine permission client. Nothing is granted at first; requestPermission
// grants what it asks for (for the rest of the process) and calls AuthCallback.onOk at once with
// those permissions.
package com.huawei.wearengine.auth;

import com.huawei.hmf.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public class AuthClient {

    private static final Set<String> sGranted = new HashSet<>();

    public AuthClient() {
    }

    /** Test only: takes back every granted permission. */
    public static void revokeAllForTest() {
        sGranted.clear();
    }

    public Task<Boolean> checkPermission(Permission permission) {
        return Task.succeeded(sGranted.contains(permission.getName()));
    }

    /**
     * Grants unasked; real Wear Engine asks the user first.
     */
    public Task<Void> requestPermission(AuthCallback callback, Permission... permissions) {
        for (Permission permission : permissions) {
            sGranted.add(permission.getName());
        }
        callback.onOk(permissions);
        return Task.succeeded(null);
    }
}
