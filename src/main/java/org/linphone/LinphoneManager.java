/*
 * Holds one LinphoneCore from createAndStart until destroy and gives it out through static
 * accessors. Speaker routing, echo calibration and outgoing calls go straight to that core.
 */
package org.linphone;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListenerBase;

/**
 * Owns the SIP engine while LinphoneService runs.
 */
public class LinphoneManager {
    private static LinphoneManager instance;
    private final LinphoneCore mLc = new LinphoneCore();

    public static synchronized void createAndStart() {
        // Each call replaces the manager, and a new core comes with it.
        instance = new LinphoneManager();
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static synchronized LinphoneManager getInstance() {
        return instance;
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    /**
     * Unlike the null-tolerant accessor below, this needs a live manager, so it is only valid
     * between createAndStart and destroy.
     */
    public static LinphoneCore getLc() {
        return getInstance().mLc;
    }

    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return instance == null ? null : instance.mLc;
    }

    public void routeAudioToReceiver() {
        mLc.enableSpeaker(false);
    }

    /**
     * Calibration plays through the speaker; the listener routes audio back once it reports.
     */
    public void startEcCalibration(LinphoneCoreListenerBase listener) throws LinphoneCoreException {
        mLc.enableSpeaker(true);
        mLc.startEchoCalibration(listener);
    }

    public void newOutgoingCall(String address) {
        mLc.invite(address);
    }
}
