/*
 * Tests the settings screens through the main activity: checkboxes that survive a restart, echo
 * calibration results, the account LED following registration state, account deletion and the way
 * back to the dialer. Several tests set core state directly, such as the echo value or a password,
 * then act on the screen and check what it shows.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

public class SettingsTest extends AppHost {
    private int led() {
        // The LED is identified by the drawable resource it was created from, so checks compare
        // R.drawable ids.
        return shadowOf(((ImageView) view(R.id.led_status_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void checkboxesStoreTheirValueAcrossRestarts() {
        click(R.id.settings);
        // Background mode starts out checked.
        assertTrue(((CheckBox) view(R.id.background_mode_cb)).isChecked());
        click(R.id.background_mode_cb);
        click(R.id.wifi_only_cb);
        // Restarting inside the test makes the second read come from stored preferences.
        stopApp();
        startApp();
        click(R.id.settings);
        assertFalse(((CheckBox) view(R.id.background_mode_cb)).isChecked());
        assertTrue(((CheckBox) view(R.id.wifi_only_cb)).isChecked());
    }

    @Test
    public void echoCalibrationOutcomesSetEchoCancellation() {
        click(R.id.settings);
        LinphoneCore lc = LinphoneManager.getLc();
        // With echo 0, calibration reports no echo and turns echo cancellation off.
        lc.setSoundCardEcho(0);
        // Clicked without idling, so the in-progress state can be seen: the status reads
        // calibrating and the speaker is on.
        view(R.id.echo_calibration_tv).performClick();
        assertEquals(activity.getString(R.string.ec_calibrating), text(R.id.echo_status_tv));
        assertTrue(lc.isSpeakerEnabled());
        idle();
        assertEquals(activity.getString(R.string.no_echo), text(R.id.echo_status_tv));
        assertFalse(LinphonePreferences.instance().isEchoCancellationEnabled());
        // Once the result arrives, the speaker is switched off again.
        assertFalse(lc.isSpeakerEnabled());
        lc.setSoundCardEcho(120);
        click(R.id.echo_calibration_tv);
        // An echo of 120 is shown in ms and turns cancellation on.
        assertEquals("Echo calibrated: 120 ms", text(R.id.echo_status_tv));
        assertTrue(((CheckBox) view(R.id.echo_cancellation_cb)).isChecked());
        lc.setSoundCardEcho(-1);
        // Cancellation is unchecked first, to show that a failed calibration (-1) turns it back
        // on.
        click(R.id.echo_cancellation_cb);
        click(R.id.echo_calibration_tv);
        assertEquals(activity.getString(R.string.failed), text(R.id.echo_status_tv));
        assertTrue(LinphonePreferences.instance().isEchoCancellationEnabled());
    }

    /** Shows Settings anew without running the main thread's queue. */
    private void reopenSettings() {
        view(R.id.about).performClick();
        view(R.id.settings).performClick();
        // The fragment swaps are committed at once, so the LED shows the state from before any
        // queued registration work runs.
        activity.getFragmentManager().executePendingTransactions();
    }

    @Test
    public void accountLedFollowsRegistration() {
        click(R.id.settings);
        // With no account, the label shows the pref_sipaccount string.
        assertEquals(activity.getString(R.string.pref_sipaccount), text(R.id.account_tv));
        LinphoneProxyConfig account = addAccount("alice", "secret");
        reopenSettings();
        assertEquals("alice", text(R.id.account_tv));
        // Right after the account is added the LED shows in progress; idling lets registration
        // finish and the LED turns connected.
        assertEquals(R.drawable.led_inprogress, led());
        idle();
        assertEquals(R.drawable.led_connected, led());
        // With the password cleared, the refreshed registration ends in error.
        account.setPassword(null);
        LinphoneManager.getLc().refreshRegisters();
        idle();
        reopenSettings();
        assertEquals(R.drawable.led_error, led());
        // Disabling registration shows disconnected without any idle.
        account.enableRegister(false);
        reopenSettings();
        assertEquals(R.drawable.led_disconnected, led());
    }

    @Test
    public void accountSettingsShowAndDeleteTheAccounts() {
        addAccount("alice", "secret");
        addAccount("bob", "secret");
        click(R.id.settings);
        click(R.id.settings_user_account_ll);
        // With two accounts, the account screens show the first one, alice.
        assertEquals("alice", text(R.id.user_id_tv));
        click(R.id.account_settings_back_iv);
        assertEquals("alice", text(R.id.account_tv));
        click(R.id.settings_user_account_ll);
        // A login flag is stored first, so the check below can see the delete clear the session
        // file.
        new org.linphone.utils.SessionManager(app).setBooleanData("loginStatus", true);
        click(R.id.delete_account_ll);
        // Deleting removes both accounts, stops LinphoneService, starts the launcher, empties the
        // session preferences and clears the username at index 0.
        assertEquals(0, LinphoneManager.getLc().getProxyConfigList().length);
        assertEquals(LinphoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LinphoneLauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("session", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(LinphonePreferences.instance().getAccountUsername(0));
    }

    @Test
    public void backFromAboutAndSettingsGoesToTheDialer() {
        click(R.id.about);
        assertEquals("Version 1.0", text(R.id.about_version_tv));
        click(R.id.about_back_rl);
        assertTrue(view(R.id.dialer).isSelected());
        click(R.id.settings);
        click(R.id.settings_back_iv);
        assertTrue(view(R.id.dialer).isSelected());
        // Back from settings selects the dialer again and hides the top bar.
        assertFalse(view(R.id.top_bar).isShown());
    }
}
