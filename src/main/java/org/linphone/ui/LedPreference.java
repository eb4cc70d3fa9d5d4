package org.linphone.ui;

import android.content.Context;
import android.preference.Preference;

/**
 * An account's preference, whose registration state SettingsFrag shows as a LED beside it.
 */
public class LedPreference extends Preference {
    /**
     * There is only the code constructor, with no attribute set for inflating from XML.
     */
    public LedPreference(Context context) {
        super(context);
    }
}
