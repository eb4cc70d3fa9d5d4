package org.linphone;

/**
 * The screens LinphoneActivity shows in its fragment container.
 */
public enum FragmentsAvailable {
    /**
     * Each name is also the screen's transaction tag and back stack name.
     */
    DIALER,
    CONTACTS_LIST,
    CONTACT_DETAIL,
    CONTACT_EDITOR,
    SETTINGS,
    ACCOUNT_SETTINGS,
    ABOUT
}
