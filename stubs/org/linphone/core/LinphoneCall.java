// Stand-in for the SIP engine's call: the address it was placed to.
package org.linphone.core;

public class LinphoneCall {
    private final LinphoneAddress mRemoteAddress;

    LinphoneCall(LinphoneAddress remoteAddress) {
        mRemoteAddress = remoteAddress;
    }

    public LinphoneAddress getRemoteAddress() {
        return mRemoteAddress;
    }
}
