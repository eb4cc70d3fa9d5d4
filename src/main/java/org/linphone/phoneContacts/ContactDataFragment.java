/*
 * Shows one contact's name, picture and alphaCall ID numbers, and lets the user call one of those
 * numbers, open the editor, delete the contact or go back to the list. The contact arrives as the
 * "ContactModel" argument in initUI and can later be swapped through changeDisplayedContact, which
 * rebuilds the same view with the inflater kept from onCreateView. displayContact fills the header
 * and rebuilds the rows of the controls table. Each row's dial icon carries that entry's index in
 * the full phone list, and dialListener uses the index to find the number to call. Navigation,
 * calling and deletion are handed to LinphoneActivity.
 */
package org.linphone.phoneContacts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.linphone.LinphoneActivity;
import org.linphone.R;
import org.linphone.phoneContacts.model.ContactModel;
import org.linphone.utils.AppMethods;

public class ContactDataFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ContactDataFragment";
    private ImageView back;
    private ContactModel contact;
    private View view;
    private ImageView editContact;
    private ImageView deleteContact;

    //UI
    TextView contactName;
    ImageView contact_picture;
    /**
     * Kept from onCreateView so changeDisplayedContact can rebuild the rows later.
     */
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_data,container, false);
        this.inflater = inflater;
        initUI(view);
        // initUI must run first, because it sets contact and the views that displayContact reads.
        displayContact(inflater, view);
        return view;
    }
    /**
     * Only valid after onCreateView has run, because it reuses the stored inflater and view, which
     * are null before that.
     */
    public void changeDisplayedContact(ContactModel newContact) {
        this.contact=newContact;
        displayContact(inflater,view);
    }

    private void initUI(View view) {
        // The fragment needs arguments holding a ContactModel under this key. A missing bundle
        // throws here, and a missing entry leaves contact null, which then fails in
        // displayContact.
        contact = (ContactModel) getArguments().getSerializable("ContactModel");
        contact_picture = view.findViewById(R.id.contact_picture);
        editContact = view.findViewById(R.id.editContact);
        editContact.setOnClickListener(this);
        deleteContact = view.findViewById(R.id.deleteContact);
        deleteContact.setOnClickListener(this);
        back = view.findViewById(R.id.back);
        back.setOnClickListener(this);
        contactName = view.findViewById(R.id.contact_name);
    }

    @SuppressLint("InflateParams")
    private void displayContact(LayoutInflater inflater, View view)  {


        // The header joins first and last name with one space, the same form deleteContactDialog
        // passes to deleteContact.
        contactName.setText(contact.getName() + " " + contact.getLastname());
        AppMethods.setImage(getActivity(),contact_picture,contact.getPic());

        TableLayout controls = view.findViewById(R.id.controls);
        // Cleared first so a second call from changeDisplayedContact replaces the rows instead of
        // appending to them.
        controls.removeAllViews();


        // Only numbers labelled as alphaCall ID get a row
        for (int i = 0; i < contact.getPhoneNumberList().size(); i++) {

            Log.e(TAG, "displayContact: 123123" + contact.getPhoneNumberList().get(i).getLabelName());
            Log.e(TAG, "displayContact: 123123" + contact.getPhoneNumberList().get(i).getMainData());


            // Each row is inflated without a parent, which the InflateParams suppression allows,
            // and is attached only if the label check below keeps it.
            View tableRow = inflater.inflate(R.layout.contact_control_row, null);

            TextView addressLabel = tableRow.findViewById(R.id.address_label);
            TextView sipUriLabel = tableRow.findViewById(R.id.numeroOrAddress);
            sipUriLabel.setText(contact.getPhoneNumberList().get(i).getMainData());
            addressLabel.setText(contact.getPhoneNumberList().get(i).getLabelName());

            sipUriLabel.setSelected(true);


            ImageView dial = tableRow.findViewById(R.id.contact_call);

            // The tag is the index in the full phone list, not the visible row position. For
            // entries [mobile, alphaCall ID] only one row is shown, and its tag is 1.
            dial.setTag(i);
            dial.setOnClickListener(dialListener);


            if (contact.getPhoneNumberList().get(i).getLabelName().equals("alphaCall ID")) {
                controls.addView(tableRow);
            }


        }
    }

    /**
     * Calls the "alphaCall ID" number of the tapped row, whose index the dial icon holds as its tag.
     */
    private View.OnClickListener dialListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens unless LinphoneActivity has an instance.
            if (LinphoneActivity.isInstanciated()) {

                for (int i = 0; i < contact.getPhoneNumberList().size(); i++) {

                    Log.e(TAG, "displayContact: dialListener" + contact.getPhoneNumberList().get(i).getLabelName());
                    Log.e(TAG, "displayContact: dialListener" + contact.getPhoneNumberList().get(i).getMainData());

                    // Only the entry at the tapped index can match, and only if it is labelled
                    // alphaCall ID. Its main data is passed as both of the first two arguments.
                    if (i == (Integer) v.getTag() && contact.getPhoneNumberList().get(i).getLabelName().equals("alphaCall ID")) {
                        LinphoneActivity.instance().setAddresGoToDialerAndCall(
                                contact.getPhoneNumberList().get(i).getMainData(),
                                contact.getPhoneNumberList().get(i).getMainData(), null);
                    }
                }
            }
        }
    };

    private void deleteContactDialog(){
        // The dialog's layout must contain delete_button and cancel, which are looked up by id
        // below.
        final Dialog dialog = LinphoneActivity.instance().displayDialog(getString(R.string.delete_text));
        Button delete = dialog.findViewById(R.id.delete_button);
        Button cancel = dialog.findViewById(R.id.cancel);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact is identified by its "first last" name string, not by its id.
                LinphoneActivity.instance().deleteContact(contact.getName()+" "+contact.getLastname());

                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                LinphoneActivity.instance().displayContactList();
                break;
            case R.id.editContact:
              // The second argument is the number PhoneContactsFragment set from the first phone
              // entry.
              LinphoneActivity.instance().editContact(contact, contact.getNumber());
                break;
            case R.id.deleteContact:
                deleteContactDialog();
                break;
        }

    }
}
