/*
 * Base class for the Robolectric tests, with helpers to find, click and read views of the main
 * activity and to add a SIP account to the core. startApp and stopApp are meant to run as a pair:
 * a subclass may call them itself mid-test to restart the app, after which the @After run stops
 * the second instance. click and idle both advance the paused main looper, so the work a click
 * posts has run before the test asserts.
 */
package org.linphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import device.contacts.ContactsProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneProxyConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the app as Android would, with Robolectric as its host: the device's contacts provider,
 * the launcher, the service it starts and the main activity it opens. Ends them after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected Application app;
    protected LinphoneActivity activity;
    private ServiceController<LinphoneService> service;
    private ActivityController<LinphoneActivity> main;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before the launcher starts, so any ContactsContract query made during startup
        // is answered by ContactsProvider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.buildActivity(LinphoneLauncherActivity.class).setup();
        // The launcher's setup has queued a start of LinphoneService; the service is built from
        // that same intent, but only onCreate runs here, not onStartCommand.
        service = Robolectric.buildService(LinphoneService.class, shadowOf(app).getNextStartedService()).create();
        // Lets the main-thread work the service posted run before the main activity opens.
        idle();
        // The main activity is likewise built from the intent that startup queued, rather than
        // from a fresh one.
        main = Robolectric.buildActivity(LinphoneActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = main.get();
    }

    @After
    public void stopApp() {
        main.destroy();
        if (LinphoneService.isReady()) {
            service.destroy();
        }
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        // Idling after the click lets handlers it posted run, so the view state read next is the
        // one after the click.
        idle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected static LinphoneProxyConfig addAccount(String username, String password) {
        new LinphonePreferences.AccountBuilder(LinphoneManager.getLc())
                .setUsername(username).setPassword(password).setDomain("sip.example.org").saveNewAccount();
        // Index 0 is returned even when other accounts exist, so with two accounts this gives the
        // first one, not the one just added.
        return LinphoneManager.getLc().getProxyConfigList()[0];
    }

    /** Runs what the main thread has to do within the next second. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
