/*
 * Starts LinphoneService unless it is already ready, then polls on the main thread until it is.
 * Once ready, it opens LinphoneActivity and finishes, so the launcher does not stay on the back
 * stack.
 */
package org.linphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Starts LinphoneService, waits until it is ready, then opens LinphoneActivity.
 */
public class LinphoneLauncherActivity extends Activity {
    private final Handler mHandler = new Handler();

    private final Runnable mWaitForService = new Runnable() {
        @Override
        public void run() {
            if (!LinphoneService.isReady()) {
                // Checks again every 30 ms until LinphoneService.onCreate has set its instance.
                mHandler.postDelayed(this, 30);
                return;
            }
            startActivity(new Intent(LinphoneLauncherActivity.this, LinphoneActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!LinphoneService.isReady()) {
            startService(new Intent(Intent.ACTION_MAIN).setClass(this, LinphoneService.class));
        }
        mHandler.post(mWaitForService);
    }
}
