// Stand-in for the HMS Status class: a status code and its text. No stand-in ever offers a
// resolution (a screen to fix the problem), so hasResolution is false and starting one throws.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.IntentSender;

public class Status {

    private final int mStatusCode;
    private final String mErrorString;

    public Status(int statusCode, String errorString) {
        mStatusCode = statusCode;
        mErrorString = errorString;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getErrorString() {
        return mErrorString;
    }

    /**
     * Always false, unlike HMS when a resolution exists.
     */
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution in this stand-in");
    }
}
