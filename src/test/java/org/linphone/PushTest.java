/*
 * Tests the Firebase push path on top of AppHost. In the foreground, a message posts a
 * notification that opens the launcher and starts MyJobService, whose run makes the account
 * register again. In the background with a call open, a message starts the launcher and does not
 * re-register. A new token is saved and sent with the next registration. Whether a registration
 * happened is read from the account's registered contact parameters.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.fcmservice.MyFirebaseMessagingService;
import org.linphone.fcmservice.MyJobService;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class PushTest extends AppHost {
    private final MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /** An account registered without parameters, then given some that only a new registration carries. */
    private LinphoneProxyConfig registeredAccount() {
        LinphoneProxyConfig account = addAccount("alice", "secret");
        idle();
        account.setContactParameters("next");
        // Drops the activities started during setup, so later checks see only what the push
        // starts.
        shadowOf(app).clearNextStartedActivities();
        return account;
    }

    private void toBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pkgList = new String[]{app.getPackageName()};
        // IMPORTANCE_CACHED for the app's own package makes it look backgrounded to code that
        // reads the running processes.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    @Test
    public void messageNotifiesRunsTheJobAndRegistersAgain() {
        LinphoneProxyConfig account = registeredAccount();
        // A data-only message: the null body means getNotification returns null.
        push.onMessageReceived(new RemoteMessage("m1", Map.of("body", "{}"), null));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opens = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(LinphoneLauncherActivity.class.getName(), opens.getComponent().getClassName());
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        // startCommand runs onStartJob through JobService; being stopped by itself means
        // onStartJob returned false and left no work pending.
        ServiceController<MyJobService> jobService = Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1);
        assertTrue(shadowOf(jobService.get()).isStoppedBySelf());
        idle();
        // The pending "next" parameters are now the registered ones, so a new registration took
        // place.
        assertEquals("next", account.getRegisteredContactParameters());
        // In the foreground the push starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void inTheBackgroundTheAppStartsAndACallKeepsTheNetwork() {
        LinphoneProxyConfig account = registeredAccount();
        toBackground();
        // The outgoing call is open when the push arrives; registered parameters still null
        // afterwards show that no re-registration ran.
        LinphoneManager.getLc().invite("bob");
        push.onMessageReceived(new RemoteMessage("m2", Map.of(), null));
        idle();
        assertNull(account.getRegisteredContactParameters());
        assertEquals(LinphoneLauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newTokenIsStoredAndCarriedByTheNextRegistration() {
        LinphoneProxyConfig account = registeredAccount();
        push.onNewToken("token-1");
        idle();
        assertEquals("token-1", app.getSharedPreferences("linphone_preferences", Context.MODE_PRIVATE)
                .getString("push_notification_regid", null));
        // The next registration carries the token as pn-tok=token-1 in place of the pending "next"
        // parameters.
        assertEquals("pn-tok=token-1", account.getRegisteredContactParameters());
    }
}
