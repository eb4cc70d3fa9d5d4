// Stand-in for the SIP engine's address: "sip:user@domain", or a bare user name or number.
package org.linphone.core;

public class LinphoneAddress {
    private final String mUserName;
    private final String mDomain;

    public LinphoneAddress(String userName, String domain) {
        mUserName = userName;
        mDomain = domain;
    }

    public LinphoneAddress(String address) {
        String uri = address.startsWith("sip:") ? address.substring(4) : address;
        int at = uri.indexOf('@');
        mUserName = at < 0 ? uri : uri.substring(0, at);
        // A port stays in this domain, unlike the engine's address parsing.
        mDomain = at < 0 ? null : uri.substring(at + 1);
    }

    public String getUserName() {
        return mUserName;
    }

    public String getDomain() {
        return mDomain;
    }
}
