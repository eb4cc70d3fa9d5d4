/*
 * Keeps boolean app settings in a private SharedPreferences file and reads or edits the engine's
 * accounts by their position in its proxy config list. setContext must run before any setting is
 * read or written, since mPrefs stays null until then; LinphoneService calls it in onCreate.
 * Account getters tolerate a missing engine or index and answer with 0, null or false, while
 * account setters and deleteAccount need both to exist.
 */
package org.linphone;

import android.content.Context;
import android.content.SharedPreferences;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

/**
 * App settings, stored on the device, and the engine's accounts by index.
 */
public class LinphonePreferences {
    private static LinphonePreferences instance;
    private SharedPreferences mPrefs;

    /**
     * Created lazily; synchronized so that two threads cannot each create their own instance.
     */
    public static synchronized LinphonePreferences instance() {
        if (instance == null) {
            instance = new LinphonePreferences();
        }
        return instance;
    }

    public void setContext(Context context) {
        // Calling this again with another context opens the same named file, so stored settings
        // carry over.
        mPrefs = context.getSharedPreferences("linphone_preferences", Context.MODE_PRIVATE);
    }

    private void setBoolean(String key, boolean value) {
        // apply() writes to disk in the background, while getters see the new value at once.
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public boolean isEchoCancellationEnabled() {
        // Until set, echo cancellation and background mode default to on, and wifi only and auto
        // start default to off.
        return mPrefs.getBoolean("echo_cancellation", true);
    }

    public void setEchoCancellation(boolean enable) {
        setBoolean("echo_cancellation", enable);
    }

    public boolean isBackgroundModeEnabled() {
        return mPrefs.getBoolean("background_mode", true);
    }

    public void setBackgroundModeEnabled(boolean enable) {
        setBoolean("background_mode", enable);
    }

    public boolean isWifiOnlyEnabled() {
        return mPrefs.getBoolean("wifi_only", false);
    }

    public void setWifiOnlyEnabled(boolean enable) {
        setBoolean("wifi_only", enable);
    }

    public boolean isAutoStartEnabled() {
        return mPrefs.getBoolean("auto_start", false);
    }

    public void setAutoStart(boolean enable) {
        setBoolean("auto_start", enable);
    }

    private LinphoneProxyConfig[] getAccounts() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        // With no manager this is an empty array, so the count is 0 and every index is out of
        // range.
        return lc == null ? new LinphoneProxyConfig[0] : lc.getProxyConfigList();
    }

    /**
     * Account n of the engine, or null when there is none.
     */
    private LinphoneProxyConfig getAccount(int n) {
        LinphoneProxyConfig[] accounts = getAccounts();
        // Example: with two accounts, n = 0 and n = 1 return them, while n = 2 or n = -1 return
        // null.
        return n >= 0 && n < accounts.length ? accounts[n] : null;
    }

    public int getAccountCount() {
        return getAccounts().length;
    }

    public String getAccountUsername(int n) {
        LinphoneProxyConfig account = getAccount(n);
        return account == null ? null : account.getAddress().getUserName();
    }

    public String getAccountDomain(int n) {
        LinphoneProxyConfig account = getAccount(n);
        return account == null ? null : account.getAddress().getDomain();
    }

    public boolean isAccountEnabled(int n) {
        LinphoneProxyConfig account = getAccount(n);
        return account != null && account.isRegisterEnabled();
    }

    /**
     * Unlike the getters above, these writers need n to name an existing account.
     */
    public void setAccountUsername(int n, String username) {
        getAccount(n).setUserName(username);
    }

    public void setAccountPassword(int n, String password) {
        getAccount(n).setPassword(password);
    }

    public void deleteAccount(int n) {
        LinphoneManager.getLc().removeProxyConfig(getAccount(n));
    }

    /**
     * Stores the push token and hands it to every account, so that their next registration
     * carries it.
     */
    public void setPushNotificationRegistrationID(String regId) {
        mPrefs.edit().putString("push_notification_regid", regId).apply();
        for (LinphoneProxyConfig account : getAccounts()) {
            // Every current account gets the same contact parameter, "pn-tok=" followed by the
            // token; accounts added later are not updated here.
            account.setContactParameters("pn-tok=" + regId);
        }
    }

    /**
     * Adds a new account to the engine, which registers it.
     */
    public static class AccountBuilder {
        private final LinphoneCore lc;
        private String username, domain, password;

        public AccountBuilder(LinphoneCore lc) {
            this.lc = lc;
        }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        /**
         * Any field left unset goes to the new proxy config as null.
         */
        public void saveNewAccount() {
            lc.addProxyConfig(new LinphoneProxyConfig(username, domain, password));
        }
    }
}
