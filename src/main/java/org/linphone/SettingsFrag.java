/*
 * Shows a settings screen whose checkboxes mirror the LinphonePreferences flags for echo
 * cancellation, background mode, Wi-Fi only and start at boot, and write them back, with a status
 * LED for the SIP registration of account 0. onCreateView loads the stored values into the views
 * and sends every clickable view to the single onClick switch, which writes each toggle straight
 * back to preferences or navigates. Echo calibration is asynchronous: echCalibration hands
 * mListener to the manager, and its callback later rewrites the status text and the
 * echo-cancellation flag. On each resume initAccounts redraws the account row and LED, which may
 * keep polling through mHandler every 500 ms until onPause empties the handler's queue.
 */
package org.linphone;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.Log;
import org.linphone.ui.LedPreference;

public class SettingsFrag extends Fragment implements  View.OnClickListener{
    /**
     * Views are looked up in onCreateView, so the click and account code assumes the view has been
     * created first.
     */
    CheckBox echoCancellation, backgroundMode, wifi_only , boot_time;
    TextView echoCalibration, echoStatus;
    /**
     * Bound to the looper of the thread that constructs the fragment, so delayed LED refreshes run
     * there and can touch the views.
     */
    Handler mHandler = new Handler();
    LinphonePreferences mPrefs;
    /**
     * Built in onCreateView and passed to startEcCalibration; only the calibration-status callback
     * is overridden.
     */
    LinphoneCoreListenerBase mListener;
    ImageView led_status_iv , settings_back_iv;
    TextView account_tv;
    LinearLayout settings_user_account_ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_frag, container, false);

        mPrefs = LinphonePreferences.instance();

        settings_user_account_ll = v.findViewById(R.id.settings_user_account_ll);
        echoCancellation = v.findViewById(R.id.echo_cancellation_cb);
        // Each checkbox starts from its stored preference, so the screen shows persisted values
        // rather than layout defaults.
        echoCancellation.setChecked(mPrefs.isEchoCancellationEnabled());
        backgroundMode = v.findViewById(R.id.background_mode_cb);
        backgroundMode.setChecked(mPrefs.isBackgroundModeEnabled());
        wifi_only = v.findViewById(R.id.wifi_only_cb);
        wifi_only.setChecked(mPrefs.isWifiOnlyEnabled());
        boot_time = v.findViewById(R.id.boot_time_cb);
        boot_time.setChecked(mPrefs.isAutoStartEnabled());
        echoCalibration = v.findViewById(R.id.echo_calibration_tv);
        echoStatus = v.findViewById(R.id.echo_status_tv);
        account_tv = v.findViewById(R.id.account_tv);
        led_status_iv = v.findViewById(R.id.led_status_iv);
        settings_back_iv = v.findViewById(R.id.settings_back_iv);



        mListener = new LinphoneCoreListenerBase(){
            @Override
            public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delay_ms, Object data) {
                // Audio goes back to the receiver as soon as calibration reports, before the
                // result is applied.
                LinphoneManager.getInstance().routeAudioToReceiver();
                // No echo found turns cancellation off on screen and in preferences; Done and
                // Failed both turn it on, and any other status changes nothing.
                if (status == LinphoneCore.EcCalibratorStatus.DoneNoEcho) {
                    echoStatus.setText(R.string.no_echo);
                    echoCancellation.setChecked(false);
                    LinphonePreferences.instance().setEchoCancellation(false);
                } else if (status == LinphoneCore.EcCalibratorStatus.Done) {
                    // ec_calibrated is a format string filled with the measured delay, e.g.
                    // delay_ms 120 puts 120 into the text.
                    echoStatus.setText(String.format(getString(R.string.ec_calibrated), delay_ms));
                    echoCancellation.setChecked(true);
                    LinphonePreferences.instance().setEchoCancellation(true);
                } else if (status == LinphoneCore.EcCalibratorStatus.Failed) {
                    echoStatus.setText(R.string.failed);
                    echoCancellation.setChecked(true);
                    LinphonePreferences.instance().setEchoCancellation(true);

                }
            }
        };





        // All clickable views share this fragment as their listener; onClick tells them apart by
        // view id.
        echoCalibration.setOnClickListener(this);
        backgroundMode.setOnClickListener(this);
        wifi_only.setOnClickListener(this);
        boot_time.setOnClickListener(this);
        echoCancellation.setOnClickListener(this);
        settings_user_account_ll.setOnClickListener(this);
        settings_back_iv.setOnClickListener(this);


        return v;
    }

    /**
     * The calibrating text is set only after startEcCalibration returns, so if it throws, the
     * status text stays as it was and the failure is only logged.
     */
    public void echCalibration(){
        try {
            LinphoneManager.getInstance().startEcCalibration(mListener);
            echoStatus.setText(R.string.ec_calibrating);
        } catch (LinphoneCoreException e) {
            Log.w(e, "Cannot calibrate EC");
        }
    }

    public void initAccounts() {
        // Account index 0 is fixed; onClick's account row opens the same index.
        final int ID = 0;

        String username = mPrefs.getAccountUsername(ID);
        final String domain = mPrefs.getAccountDomain(ID);

        final LedPreference pref = new LedPreference(getActivity());
        // With no stored username the generic SIP account label is used as the title.
        if (username == null) {
            pref.setTitle(getString(R.string.pref_sipaccount));
        } else {
            pref.setTitle(username);
        }
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LinphoneActivity.instance().displayAccountSettings(ID);
                return false;
            }
        });
        // Any exception from the LED update is caught and printed, so account_tv is still filled
        // in below.
        try {
            updateAccountLed(pref, username, domain, mPrefs.isAccountEnabled(ID));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows the text Preference.toString builds from the preference, which includes the title
        // set above.
        account_tv.setText(pref.toString());
    }


    /**
     * Sets led_status_iv from the state of the first proxy config whose address matches username
     * and domain; an inactive account shows disconnected at once. With no core, or no matching
     * config, the image is left as it was. pref is only carried along to the next poll.
     */
    public void updateAccountLed(final LedPreference pref, final String username, final String domain, boolean active) {
        if (!active) {

            led_status_iv.setImageResource(R.drawable.led_disconnected);
            return;
        }

        // A null result means the manager has been destroyed, so the proxy list is not read.
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            for (LinphoneProxyConfig lpc : LinphoneManager.getLc().getProxyConfigList()) {
                LinphoneAddress addr = lpc.getAddress();
                // Both fields are compared exactly and case-sensitively; the first match decides
                // the LED and returns.
                if (addr.getUserName().equals(username) && addr.getDomain().equals(domain)) {
                    if (lpc.getState() == LinphoneCore.RegistrationState.RegistrationOk) {

                        led_status_iv.setImageResource(R.drawable.led_connected);
                        return;
                    } else if (lpc.getState() == LinphoneCore.RegistrationState.RegistrationFailed) {

                        led_status_iv.setImageResource(R.drawable.led_error);
                        return;
                    } else if (lpc.getState() == LinphoneCore.RegistrationState.RegistrationProgress) {
                        led_status_iv.setImageResource(R.drawable.led_inprogress);

                        // Poll again until the registration has finished
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateAccountLed(pref, username, domain, true);
                            }
                        }, 500);
                        return;
                    } else {

                        // Every state other than ok, failed or in progress shows disconnected.
                        led_status_iv.setImageResource(R.drawable.led_disconnected);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // A checkbox fires its click after toggling, so isChecked already holds the new value that
        // is written to preferences.
        switch (v.getId()) {
            case R.id.echo_calibration_tv:
                echCalibration();
                break;
            case R.id.background_mode_cb:
                if (backgroundMode.isChecked()) {
                    mPrefs.setBackgroundModeEnabled(true);
                } else {
                    mPrefs.setBackgroundModeEnabled(false);
                }
                break;
            case R.id.wifi_only_cb:
                if (wifi_only.isChecked()) {
                    mPrefs.setWifiOnlyEnabled(true);
                } else {
                    mPrefs.setWifiOnlyEnabled(false);
                }
                break;
            case R.id.boot_time_cb:
                if (boot_time.isChecked()) {
                    mPrefs.setAutoStart(true);
                } else {
                    mPrefs.setAutoStart(false);
                }
                break;
            // A later calibration result overwrites whatever is chosen here.
            case R.id.echo_cancellation_cb:
                if (echoCancellation.isChecked()) {
                    mPrefs.setEchoCancellation(true);
                } else {
                    mPrefs.setEchoCancellation(false);
                }
                break;
            // Opens account settings for index 0, the same account initAccounts shows.
            case R.id.settings_user_account_ll:
                LinphoneActivity.instance().displayAccountSettings(0);
                break;
            case R.id.settings_back_iv:
                // The top bar is hidden before the dialer is shown.
                LinphoneActivity.instance().hideTopBar();
                LinphoneActivity.instance().displayDialer();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so account changes made on another screen show when the user comes
        // back.
        initAccounts();

        // selectMenu is only called when the activity singleton exists.
        if (LinphoneActivity.isInstanciated()) {
            LinphoneActivity.instance().selectMenu(FragmentsAvailable.SETTINGS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the LED polling; onResume starts it again.
        mHandler.removeCallbacksAndMessages(null);
    }
}
