// Stand-in for the SIP engine's core (the engine is its maker's and not served): accounts, their
// registration, calls and echo calibration, kept in memory, with results posted on the main looper.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LinphoneCore {
    public enum RegistrationState { RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed }

    public enum EcCalibratorStatus { InProgress, Done, Failed, DoneNoEcho }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<LinphoneProxyConfig> mProxies = new ArrayList<>();
    private final List<LinphoneCall> mCalls = new ArrayList<>();
    private boolean mNetworkReachable = true;
    private boolean mSpeakerEnabled;
    private boolean mCalibrating;
    /** What the sound card hears back: below 0 there is no sound card, 0 no echo, else the echo delay in ms. */
    private int mSoundCardEchoMs = -1;

    public LinphoneProxyConfig[] getProxyConfigList() {
        return mProxies.toArray(new LinphoneProxyConfig[0]);
    }

    public void addProxyConfig(LinphoneProxyConfig proxy) {
        mProxies.add(proxy);
        register(proxy);
    }

    public void removeProxyConfig(LinphoneProxyConfig proxy) {
        mProxies.remove(proxy);
        proxy.mState = RegistrationState.RegistrationCleared;
    }

    public void refreshRegisters() {
        for (LinphoneProxyConfig proxy : mProxies) {
            register(proxy);
        }
    }

    public void setNetworkReachable(boolean reachable) {
        mNetworkReachable = reachable;
        for (LinphoneProxyConfig proxy : mProxies) {
            if (reachable) {
                register(proxy);
            } else {
                proxy.mState = RegistrationState.RegistrationNone;
            }
        }
    }

    /** Registration takes the account's current push parameters and completes on the main looper. */
    private void register(final LinphoneProxyConfig proxy) {
        if (!proxy.isRegisterEnabled()) {
            return;
        }
        proxy.mState = RegistrationState.RegistrationProgress;
        final String contactParameters = proxy.getContactParameters();
        // The real core registers with the SIP server and reports through listener callbacks. Here
        // success needs only a reachable network and a domain and password that are not null. Any
        // state change before this runs, such as a removal, drops the result.
        mHandler.post(() -> {
            if (proxy.mState != RegistrationState.RegistrationProgress) {
                return;
            }
            if (mNetworkReachable && proxy.getDomain() != null && proxy.getPassword() != null) {
                proxy.mState = RegistrationState.RegistrationOk;
                proxy.mRegisteredContactParameters = contactParameters;
            } else {
                proxy.mState = RegistrationState.RegistrationFailed;
            }
        });
    }

    public LinphoneCall invite(String address) {
        // No SIP session starts and this never throws, unlike the real invite. The call is only
        // recorded and never removed, so getCallsNb only grows.
        LinphoneCall call = new LinphoneCall(new LinphoneAddress(address));
        mCalls.add(call);
        return call;
    }

    public int getCallsNb() {
        return mCalls.size();
    }

    public LinphoneCall[] getCalls() {
        return mCalls.toArray(new LinphoneCall[0]);
    }

    public void enableSpeaker(boolean enabled) {
        mSpeakerEnabled = enabled;
    }

    public boolean isSpeakerEnabled() {
        return mSpeakerEnabled;
    }

    /**
     * The real core has no such setting and measures echo through the sound card. Here this value
     * alone decides calibration: -1 gives Failed, 0 gives DoneNoEcho and 120 gives Done with a 120
     * ms delay.
     */
    public void setSoundCardEcho(int echoMs) {
        mSoundCardEchoMs = echoMs;
    }

    public void startEchoCalibration(final LinphoneCoreListenerBase listener) throws LinphoneCoreException {
        if (mCalibrating) {
            throw new LinphoneCoreException("Echo calibration already running");
        }
        mCalibrating = true;
        final int echoMs = mSoundCardEchoMs;
        mHandler.post(() -> {
            mCalibrating = false;
            EcCalibratorStatus status = echoMs < 0 ? EcCalibratorStatus.Failed
                    : echoMs == 0 ? EcCalibratorStatus.DoneNoEcho : EcCalibratorStatus.Done;
            listener.ecCalibrationStatus(this, status, echoMs, null);
        });
    }
}
