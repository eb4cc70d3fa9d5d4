// Stand-in for Firebase JobDispatcher's driver (not served): runs a job by starting its JobService
// with the job's tag.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver {
    private final Context mContext;

    public GooglePlayDriver(Context context) {
        mContext = context;
    }

    void schedule(Job job) {
        mContext.startService(new Intent(mContext, job.mService).putExtra(JobService.EXTRA_TAG, job.mTag));
    }
}
