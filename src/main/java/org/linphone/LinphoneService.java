package org.linphone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the SIP engine alive: LinphoneManager, and with it the engine, lives as long as this
 * service.
 */
public class LinphoneService extends Service {
    private static LinphoneService instance;

    public static boolean isReady() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The preferences get their context before the manager is made, and isReady turns true
        // only after both.
        LinphonePreferences.instance().setContext(this);
        LinphoneManager.createAndStart();
        instance = this;
    }

    @Override
    public void onDestroy() {
        // Cleared first, so isReady is already false while the manager goes away.
        instance = null;
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
