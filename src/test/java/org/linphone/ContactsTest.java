/*
 * Drives the contact screens end to end. Contacts are seeded through the activity's
 * saveContactname or as raw provider operations. The test then reads the list's rows, opens a
 * contact by its row text and checks both the screen and what the contacts getter reads back from
 * the provider. The RecyclerView is measured and laid out again before each read, so its rows
 * exist even though no window draws them.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.tomash.androidcontacts.contactgetter.entity.ContactData;
import com.tomash.androidcontacts.contactgetter.main.contactsGetter.ContactsGetterBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.linphone.phoneContacts.SaveContactFragment;
import org.linphone.utils.AppMethods;
import org.linphone.utils.ImagePickerActivity;
import org.linphone.xmlrpc.ContactEditorActivity;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ContactsTest extends AppHost {
    /**
     * Reads every contact with all fields back from the provider; the tests index the result as 0,
     * 1, 2 in the order the contacts were added.
     */
    private List<ContactData> contacts() {
        return new ContactsGetterBuilder(app).allFields().buildList();
    }

    private List<String> phones(ContactData contact) {
        List<String> phones = new ArrayList<>();
        // Each number becomes label=value, so a mobile 777 gives "Mobile=777" and a whole contact
        // compares as one list in stored order.
        contact.getPhoneList().forEach(p -> phones.add(p.getLabelName() + "=" + p.getMainData()));
        return phones;
    }

    private RecyclerView list() {
        RecyclerView list = view(R.id.phone_contacts_rv);
        // The fixed 320x480 layout makes the RecyclerView bind its rows; only rows that fit in
        // that height become children.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        return list;
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // list() is called again on each pass, so every read lays out the current data, for
        // example after a search has filtered it.
        for (int i = 0; i < list().getChildCount(); i++) {
            rows.add(((TextView) list().getChildAt(i).findViewById(R.id.row_name_tv)).getText().toString());
        }
        return rows;
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        // setText fires the field's text watchers; idle then runs whatever they posted to the main
        // thread before any rows are read.
        idle();
    }

    /** Adds a contact as the device's own contacts app would, with its numbers in that order. */
    private void addDeviceContact(String firstName, String lastName, ContentProviderOperation.Builder... numbers) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 inserts the raw contact, and each data row below links to its id through a
        // back reference to that operation.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).build());
        ops.add(AppMethods.newDataRow(StructuredName.CONTENT_ITEM_TYPE).withValueBackReference(Phone.RAW_CONTACT_ID, 0)
                .withValue(StructuredName.GIVEN_NAME, firstName).withValue(StructuredName.FAMILY_NAME, lastName).build());
        for (ContentProviderOperation.Builder number : numbers) {
            // Numbers are added in argument order, which is the order phones() later reports for
            // contacts made this way.
            ops.add(number.withValueBackReference(Phone.RAW_CONTACT_ID, 0).build());
        }
        AppMethods.applyContactChanges(app, ops);
    }

    /**
     * Builds a plain phone data row without the raw contact link; addDeviceContact adds that link.
     */
    private ContentProviderOperation.Builder number(String number, int type) {
        return AppMethods.newDataRow(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number).withValue(Phone.TYPE, type);
    }

    private void open(String name) {
        // A name that is not listed gives index -1, getChildAt then returns null, and the click
        // throws.
        list().getChildAt(rows().indexOf(name)).performClick();
        idle();
    }

    @Test
    public void listAndSearch() {
        // The last name comes first: ("Lee", "Ann") is listed as "Ann Lee".
        activity.saveContactname("Lee", "Ann", "ann.alpha", "555", new byte[0]);
        activity.saveContactname("Ray", "Bob", "bob.alpha", "", new byte[0]);
        idle();
        assertEquals(List.of("Ann Lee", "Bob Ray"), rows());
        // "NL" keeps Ann Lee and drops Bob Ray; the shown text "Ann Lee" holds no "nl" run, so
        // this checks a looser, case-insensitive match than a substring of the row.
        type(R.id.searchField, "NL");
        assertEquals(List.of("Ann Lee"), rows());
        type(R.id.searchField, "x");
        assertEquals(List.of(), rows());
        type(R.id.searchField, "");
        assertEquals(2, rows().size());
    }

    @Test
    public void detailShowsAlphaCallIdsAndCallsThem() {
        activity.saveContactname("Lee", "Ann", "ann.alpha", "555", new byte[0]);
        idle();
        open("Ann Lee");
        assertEquals("Ann Lee", text(R.id.contact_name));
        // The controls table has one row per alpha call id, here one; the phone 555 adds no row.
        assertEquals(1, this.<android.widget.TableLayout>view(R.id.controls).getChildCount());
        assertEquals("ann.alpha", text(R.id.numeroOrAddress));
        click(R.id.contact_call);
        // Calling copies the id into the dialer's address field, and the core's first call goes to
        // that user name.
        assertEquals("ann.alpha", text(R.id.address));
        assertEquals("ann.alpha", LinphoneManager.getLc().getCalls()[0].getRemoteAddress().getUserName());
        activity.displayContactList();
        idle();
        open("Ann Lee");
        click(R.id.back);
        assertEquals(List.of("Ann Lee"), rows());
        // Eve is written straight to the provider with two alpha id rows, so the list must also
        // show contacts the app did not create.
        addDeviceContact("Eve", "Fox", AppMethods.newAlphaCallIdRow("eve.home"), AppMethods.newAlphaCallIdRow("eve.work"));
        activity.displayContactList();
        idle();
        open("Eve Fox");
        // Row 1 belongs to the second id, eve.work. The call to ann.alpha is still open, so this
        // becomes call index 1 of 2.
        this.<android.widget.TableLayout>view(R.id.controls).getChildAt(1).findViewById(R.id.contact_call).performClick();
        idle();
        assertEquals(2, LinphoneManager.getLc().getCalls().length);
        assertEquals("eve.work", LinphoneManager.getLc().getCalls()[1].getRemoteAddress().getUserName());
    }

    @Test
    public void createNeedsAnAlphaCallId() {
        click(R.id.contacts);
        click(R.id.newContact);
        type(R.id.contactFirstName, "Cy");
        type(R.id.contactLastName, "Ng");
        click(R.id.ok);
        // Without an alpha id, OK only shows an alert and nothing is written to the provider.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(contacts().isEmpty());
        type(R.id.contact_alpha_num, "cy.alpha");
        type(R.id.contact_phone_num, "777");
        click(R.id.ok);
        assertEquals(List.of("Cy Ng"), rows());
        // The phone is stored with the Mobile label, ahead of the alpha id row.
        assertEquals(List.of("Mobile=777", "alphaCall ID=cy.alpha"), phones(contacts().get(0)));
    }

    @Test
    public void editWritesTheContactWithOrWithoutAnAlphaCallId() throws Exception {
        activity.saveContactname("Lee", "Ann", "ann.alpha", "555", new byte[0]);
        addDeviceContact("Zoe", "Kim", number("999", Phone.TYPE_HOME));
        addDeviceContact("Max", "Roe", AppMethods.newAlphaCallIdRow("max.alpha"), number("111", Phone.TYPE_MOBILE));
        idle();
        open("Ann Lee");
        click(R.id.editContact);
        assertEquals("ann.alpha", text(R.id.contact_alpha_num));
        // For a contact the app made, the editor shows its alpha id and locks the phone field.
        assertFalse(view(R.id.contact_phone_num).isEnabled());
        type(R.id.contactFirstName, "Anna");
        type(R.id.contact_alpha_num, "anna.alpha");
        click(R.id.ok);
        // Editing rewrites the first name and the alpha id but keeps the phone row and its
        // position.
        assertEquals(List.of("Mobile=555", "alphaCall ID=anna.alpha"), phones(contacts().get(0)));
        assertEquals("Anna", contacts().get(0).getNameData().getFirstName());
        activity.displayContactList();
        idle();
        // The rename shows in the list, while Zoe and Max keep their insertion order.
        assertEquals(List.of("Anna Lee", "Zoe Kim", "Max Roe"), rows());
        open("Zoe Kim");
        click(R.id.editContact);
        // Zoe has no alpha id, so her home number 999 fills the alpha id field; saving keeps
        // Home=999 and appends a new alpha row.
        assertEquals("999", text(R.id.contact_alpha_num));
        type(R.id.contact_alpha_num, "new.alpha");
        click(R.id.ok);
        assertEquals(List.of("Home=999", "alphaCall ID=new.alpha"), phones(contacts().get(1)));
        activity.displayContactList();
        idle();
        open("Max Roe");
        click(R.id.editContact);
        assertEquals("111", text(R.id.contact_phone_num));
        click(R.id.ok);
        // Max's alpha row came first; saving without changes keeps that order rather than
        // rewriting the rows.
        assertEquals(List.of("alphaCall ID=max.alpha", "Mobile=111"), phones(contacts().get(2)));
    }

    @Test
    public void deleteAsksFirst() {
        activity.saveContactname("Lee", "Ann", "ann.alpha", "", new byte[0]);
        idle();
        open("Ann Lee");
        click(R.id.deleteContact);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first dialog asks for confirmation with the delete text, and cancel leaves the
        // contact in place.
        assertEquals(activity.getString(R.string.delete_text), ((TextView) dialog.findViewById(R.id.dialog_message)).getText());
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(1, contacts().size());
        click(R.id.deleteContact);
        // Only the dialog's delete button removes the contact, from both the provider and the
        // list.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        idle();
        assertTrue(contacts().isEmpty());
        assertEquals(List.of(), rows());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoIsPickedAndSaved() throws Exception {
        click(R.id.contacts);
        click(R.id.newContact);
        click(R.id.contact_picture);
        // The test grants whatever permissions the tap asked for, then hands the result to the
        // editor fragment directly.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        SaveContactFragment editor = (SaveContactFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        // PERMISSION_GRANTED is 0, so all three entries read as granted, whatever the asked
        // array's length.
        editor.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, 0, 0});
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the intent the editor started, and it in turn asks for content
        // with ACTION_GET_CONTENT.
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        File image = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8x8 PNG in the cache directory is the image the chooser returns.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The chooser's result goes to the picker, which finishes with its own result intent; that
        // intent is then delivered to the main activity for the original pick request.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent picked = shadowOf(picker).getResultIntent();
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        type(R.id.contact_alpha_num, "face.alpha");
        click(R.id.ok);
        Uri photo = contacts().get(0).getPhotoUri();
        assertNotNull(photo);
        // The saved contact must have a photo URI whose stream yields at least one byte.
        assertTrue(app.getContentResolver().openInputStream(photo).read() >= 0);
    }

    @Test
    public void contactEditorActivityFillsTheAlphaCallId() {
        // The extras use the names NewSipAdress and NewDisplayName as they stand; the SIP address
        // has to land in the alpha id field.
        Activity editor = Robolectric.buildActivity(ContactEditorActivity.class, new Intent()
                .putExtra("NewSipAdress", "sip:dan@example.org").putExtra("NewDisplayName", "Dan")).setup().get();
        assertEquals("sip:dan@example.org", ((TextView) editor.findViewById(R.id.contact_alpha_num)).getText().toString());
    }
}
