/*
 * Checks that startup leaves the service ready with the dialer shown, that each menu button puts
 * its fragment into fragmentContainer and marks itself selected, and that a typed SIP address is
 * called.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.linphone.phoneContacts.PhoneContactsFragment;

public class StartTest extends AppHost {
    private Object shown() {
        return activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void startShowsTheDialerAndTheMenuOpensEachScreen() {
        assertTrue(LinphoneService.isReady());
        assertTrue(shown() instanceof DialerFragment);
        assertTrue(view(R.id.dialer).isSelected());
        click(R.id.contacts);
        assertTrue(shown() instanceof PhoneContactsFragment);
        assertTrue(view(R.id.contacts).isSelected());
        click(R.id.settings);
        assertTrue(shown() instanceof SettingsFrag);
        click(R.id.about);
        assertTrue(shown() instanceof AboutFrag);
        // Selecting About clears Settings' selection, so only one menu entry stays selected.
        assertTrue(view(R.id.about).isSelected() && !view(R.id.settings).isSelected());
        click(R.id.dialer);
        assertTrue(shown() instanceof DialerFragment);
    }

    @Test
    public void dialerCallsTheTypedAddress() {
        ((EditText) view(R.id.address)).setText("sip:bob@sip.example.org");
        // No idle is needed after setText, since click idles after pressing call.
        click(R.id.call);
        assertEquals(1, LinphoneManager.getLc().getCallsNb());
        assertEquals("bob", LinphoneManager.getLc().getCalls()[0].getRemoteAddress().getUserName());
    }
}
