// Stand-in for Firebase instance id's result (not served).
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String mId;

    InstanceIdResult(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
