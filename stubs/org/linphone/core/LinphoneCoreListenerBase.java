// Stand-in for the SIP engine's listener base class: callbacks that do nothing unless overridden.
package org.linphone.core;

public class LinphoneCoreListenerBase {
    /**
     * The engine's listener base has many more callbacks.
     */
    public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delay_ms, Object data) {
    }
}
