/*
 * Hosts the app's main screen. Menu taps and the public display methods all go through
 * changeCurrentFragment, which builds the fragment for a FragmentsAvailable value, adjusts the
 * back stack and top bar, swaps the fragment into the container and marks the menu. A static
 * instance lets other code reach the activity; onCreate sets it and onDestroy clears it only while
 * it still points at this activity. The contact methods build ContactsContract operations, hand
 * them to AppMethods or the content resolver, and then return to the contact list.
 */
package org.linphone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentProviderOperation;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.linphone.phoneContacts.ContactDataFragment;
import org.linphone.phoneContacts.PhoneContactsFragment;
import org.linphone.phoneContacts.SaveContactFragment;
import org.linphone.phoneContacts.model.ContactModel;
import org.linphone.utils.AppMethods;

/**
 * The main screen: a top bar, the shown screen and a menu of Contacts, Dialer, Settings and About.
 */
public class LinphoneActivity extends Activity implements View.OnClickListener {
    /**
     * Null before the first onCreate and after the owning activity's onDestroy, so isInstanciated
     * should be checked before instance() is used.
     */
    private static LinphoneActivity instance;
    private TextView topBar;
    private LinearLayout menu;

    public static boolean isInstanciated() {
        return instance != null;
    }

    public static LinphoneActivity instance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any screen is created, so instance() already returns this activity to the
        // fragments that displayDialer builds.
        instance = this;
        setContentView(R.layout.activity_main);
        topBar = findViewById(R.id.top_bar);
        menu = findViewById(R.id.menu);
        // Every child of the menu layout sends its clicks to onClick, which picks the screen by
        // the child's id.
        for (int i = 0; i < menu.getChildCount(); i++) {
            menu.getChildAt(i).setOnClickListener(this);
        }
        // On a restore the fragment manager brings back the shown fragment itself, so the dialer
        // is pushed only on a fresh start.
        if (savedInstanceState == null) {
            displayDialer();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The contacts screens read and write the device's contacts.
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together even when only one is missing; because this
            // runs on every start, the request repeats until both are granted.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // A newer LinphoneActivity may already have replaced the static reference; clearing it
        // only when it still points here keeps that newer activity reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A click from a view whose id is not listed leaves the current screen as it is.
        switch (v.getId()) {
            case R.id.contacts:
                displayContactList();
                break;
            case R.id.dialer:
                displayDialer();
                break;
            case R.id.settings:
                displaySettings();
                break;
            case R.id.about:
                displayAbout();
                break;
        }
    }

    /**
     * Contact detail and editor go on the back stack; any other screen clears it. The dialer
     * keeps the top bar as it is, so that hideTopBar holds for it.
     */
    private void changeCurrentFragment(FragmentsAvailable newFragmentType, Bundle extras) {
        Fragment fragment;
        switch (newFragmentType) {
            case CONTACTS_LIST:
                fragment = new PhoneContactsFragment();
                break;
            case CONTACT_DETAIL:
                fragment = new ContactDataFragment();
                break;
            case CONTACT_EDITOR:
                fragment = new SaveContactFragment();
                break;
            case SETTINGS:
                fragment = new SettingsFrag();
                break;
            case ACCOUNT_SETTINGS:
                fragment = new AccountSettings();
                break;
            case ABOUT:
                fragment = new AboutFrag();
                break;
            default:
                fragment = new DialerFragment();
        }
        fragment.setArguments(extras);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Example: from the contact list, opening a contact and then its editor stacks two
        // entries, so Back goes editor, then detail, then list. Picking any other screen first
        // pops every entry, so Back never returns to a screen from an earlier menu section.
        if (newFragmentType == FragmentsAvailable.CONTACT_DETAIL || newFragmentType == FragmentsAvailable.CONTACT_EDITOR) {
            transaction.addToBackStack(newFragmentType.toString());
        } else {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (newFragmentType != FragmentsAvailable.DIALER) {
            topBar.setVisibility(View.VISIBLE);
        }
        // The enum name serves as both the fragment tag and the back-stack entry name.
        transaction.replace(R.id.fragmentContainer, fragment, newFragmentType.toString());
        // The switch is allowed even after the state has been saved; a change made then is not in
        // the saved state and is lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        // The menu is marked at once, while the fragment appears only when the queued transaction
        // runs.
        selectMenu(newFragmentType);
    }

    /**
     * Marks the menu item of the given screen.
     */
    public void selectMenu(FragmentsAvailable menuToSelect) {
        int selected;
        // Settings and account settings share the settings item; the list, detail and editor
        // screens all fall to the contacts item through the default case.
        switch (menuToSelect) {
            case DIALER:
                selected = R.id.dialer;
                break;
            case SETTINGS:
            case ACCOUNT_SETTINGS:
                selected = R.id.settings;
                break;
            case ABOUT:
                selected = R.id.about;
                break;
            default:
                selected = R.id.contacts;
        }
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            // Only items with the chosen id are marked, and each item's background follows its
            // selected state: one color for the marked item, another for the rest.
            item.setSelected(item.getId() == selected);
            item.setBackgroundColor(item.isSelected() ? 0xFFBBDEFB : 0xFFEEEEEE);
        }
    }

    public void hideTopBar() {
        topBar.setVisibility(View.GONE);
    }

    public void displayDialer() {
        changeCurrentFragment(FragmentsAvailable.DIALER, null);
    }

    public void displaySettings() {
        changeCurrentFragment(FragmentsAvailable.SETTINGS, null);
    }

    public void displayAccountSettings(int accountNumber) {
        Bundle bundle = new Bundle();
        // The index travels in the fragment's arguments under the key "Account".
        bundle.putInt("Account", accountNumber);
        changeCurrentFragment(FragmentsAvailable.ACCOUNT_SETTINGS, bundle);
    }

    public void displayAbout() {
        changeCurrentFragment(FragmentsAvailable.ABOUT, null);
    }

    public void displayContactList() {
        changeCurrentFragment(FragmentsAvailable.CONTACTS_LIST, null);
    }

    public void displayContact(ContactModel contact) {
        // While a contact detail is shown, that fragment switches to the new contact, so opening
        // contacts one after another does not stack extra detail screens.
        Fragment shown = getFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (shown instanceof ContactDataFragment) {
            ((ContactDataFragment) shown).changeDisplayedContact(contact);
            return;
        }
        Bundle bundle = new Bundle();
        // ContactModel is Serializable, which lets it ride in the Bundle; the detail screen reads
        // the key "ContactModel", while the editor gets "Contact" and "NewSipAdress".
        bundle.putSerializable("ContactModel", contact);
        changeCurrentFragment(FragmentsAvailable.CONTACT_DETAIL, bundle);
    }

    public void editContact(ContactModel contact, String sipUri) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Contact", contact);
        bundle.putString("NewSipAdress", sipUri);
        changeCurrentFragment(FragmentsAvailable.CONTACT_EDITOR, bundle);
    }

    /**
     * Shows the dialer with the address filled in and calls it.
     */
    public void setAddresGoToDialerAndCall(String number, String name, Uri photo) {
        displayDialer();
        // displayDialer only queues its transaction. Running it now makes the new DialerFragment
        // the container's fragment, so the lookup and cast below find it and not the previous
        // screen.
        getFragmentManager().executePendingTransactions();
        ((DialerFragment) getFragmentManager().findFragmentById(R.id.fragmentContainer)).newOutgoingCall(number);
    }

    /**
     * A dialog showing the text, with delete_button and cancel buttons.
     */
    public Dialog displayDialog(String text) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(text);
        // The dialog is returned without being shown and with no listeners on its buttons.
        return dialog;
    }

    /**
     * Adds a device contact with its name, phone number, alphaCall ID and photo, then shows the
     * list.
     */
    public void saveContactname(String lastName, String firstName, String alphaCallId, String phone, byte[] photo) {
        // Rows stay builders here because each still needs the raw contact id back reference added
        // below.
        ArrayList<ContentProviderOperation.Builder> rows = new ArrayList<>();
        rows.add(AppMethods.newDataRow(StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.GIVEN_NAME, firstName)
                .withValue(StructuredName.FAMILY_NAME, lastName));
        // phone and photo must be non-null. An empty phone adds no number row and an empty photo
        // adds no photo row, while the name and alphaCall ID rows are always added.
        if (!phone.isEmpty()) {
            rows.add(AppMethods.newDataRow(Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, phone)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE));
        }
        rows.add(AppMethods.newAlphaCallIdRow(alphaCallId));
        if (photo.length > 0) {
            rows.add(AppMethods.newDataRow(Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, photo));
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A null account type and name make the raw contact a local one that is tied to no sync
        // account.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null).build());
        // Each row belongs to the raw contact that the first operation inserts.
        for (ContentProviderOperation.Builder row : rows) {
            // Example: with a phone and a photo, ops holds five operations, the raw contact insert
            // at index 0 and four data rows that take RAW_CONTACT_ID from index 0's result when
            // the batch runs.
            ops.add(row.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0).build());
        }
        // A failed batch is only logged inside applyContactChanges, so the list is shown either
        // way.
        AppMethods.applyContactChanges(this, ops);
        displayContactList();
    }

    /**
     * Deletes the device contacts of that display name, then shows the list.
     */
    public void deleteContact(String displayName) {
        // The argument is trimmed, then matched exactly against the display name; every raw
        // contact with that name is deleted, so two contacts both named "Ann" would both go.
        getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts.DISPLAY_NAME_PRIMARY + " = ?",
                new String[]{displayName.trim()});
        displayContactList();
    }
}
