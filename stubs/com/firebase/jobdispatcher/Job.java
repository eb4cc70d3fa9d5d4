// Stand-in for Firebase JobDispatcher's job (not served): the service that runs it and its tag.
package com.firebase.jobdispatcher;

public class Job {
    final Class<? extends JobService> mService;
    final String mTag;

    Job(Class<? extends JobService> service, String tag) {
        mService = service;
        mTag = tag;
    }

    public static class Builder {
        private Class<? extends JobService> mService;
        private String mTag;

        public Builder setService(Class<? extends JobService> service) {
            mService = service;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Job build() {
            return new Job(mService, mTag);
        }
    }
}
