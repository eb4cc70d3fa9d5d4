package org.linphone;

import java.io.Serializable;

/**
 * One phone number or SIP address of a contact.
 */
public class LinphoneNumberOrAddress implements Serializable {
    private final String value;

    /**
     * The value is set once here and never changed.
     */
    public LinphoneNumberOrAddress(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
