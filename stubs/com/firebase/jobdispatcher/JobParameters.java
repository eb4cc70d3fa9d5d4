// Stand-in for Firebase JobDispatcher's job parameters (not served).
package com.firebase.jobdispatcher;

public class JobParameters {
    private final String mTag;

    JobParameters(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }
}
