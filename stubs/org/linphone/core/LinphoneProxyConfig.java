// Stand-in for the SIP engine's account (proxy configuration); LinphoneCore drives its registration.
package org.linphone.core;

public class LinphoneProxyConfig {
    private String mUserName;
    private final String mDomain;
    private String mPassword;
    private String mContactParameters;
    private boolean mRegisterEnabled = true;
    LinphoneCore.RegistrationState mState = LinphoneCore.RegistrationState.RegistrationNone;
    String mRegisteredContactParameters;

    public LinphoneProxyConfig(String userName, String domain, String password) {
        // Unlike the real account, whose changes go between edit() and done(), setters here take
        // effect at once. The next registration reads them.
        mUserName = userName;
        mDomain = domain;
        mPassword = password;
    }

    public LinphoneAddress getAddress() {
        return new LinphoneAddress(mUserName, mDomain);
    }

    public LinphoneCore.RegistrationState getState() {
        return mState;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public boolean isRegisterEnabled() {
        return mRegisterEnabled;
    }

    public void enableRegister(boolean enabled) {
        mRegisterEnabled = enabled;
    }

    public String getContactParameters() {
        return mContactParameters;
    }

    /** Parameters that the next registration carries, such as the push token. */
    public void setContactParameters(String contactParameters) {
        mContactParameters = contactParameters;
    }

    /** The parameters that the last successful registration carried. */
    public String getRegisteredContactParameters() {
        return mRegisteredContactParameters;
    }
}
