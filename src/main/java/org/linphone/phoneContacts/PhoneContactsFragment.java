/*
 * Lists the device's contacts in a RecyclerView, narrows the list as the user types in the search
 * field, and opens a contact's details or the editor through LinphoneActivity. The list is
 * reloaded from the device in onResume via setContactData, which refills arrayList and attaches a
 * new ContactListAdapter over it. Searching never changes arrayList. searchData filters it into a
 * new list and passes that to the adapter's setFilter, so clearing the query brings every contact
 * back.
 */
package org.linphone.phoneContacts;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.tomash.androidcontacts.contactgetter.entity.ContactData;
import com.tomash.androidcontacts.contactgetter.main.contactsGetter.ContactsGetterBuilder;

import java.util.ArrayList;
import java.util.List;

import org.linphone.FragmentsAvailable;
import org.linphone.LinphoneActivity;
import org.linphone.R;
import org.linphone.phoneContacts.handlers.ContactListAdapter;
import org.linphone.phoneContacts.model.ContactModel;
import org.linphone.utils.AppMethods;

public class PhoneContactsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "PhoneContactsFragment" ;
    RecyclerView phone_contacts_rv ;
    EditText searchField ;
    /**
     * The full, unfiltered list of loaded contacts, shared with each adapter created over it.
     */
    ArrayList<ContactModel> arrayList ;
    ContactListAdapter adapter ;

    //Ui
    ImageView newContact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_phone_contacts, container, false) ;

        initUI(view);

        return view ;
    }


    private void initUI(View view){
        searchField = view.findViewById(R.id.searchField);
        phone_contacts_rv = view.findViewById(R.id.phone_contacts_rv);
        newContact = view.findViewById(R.id.newContact);
        arrayList = new ArrayList<>();
        // This adapter starts over an empty list and is replaced by the one built in
        // setContactData on resume.
        adapter = new ContactListAdapter(this,getActivity(),arrayList);
        phone_contacts_rv.setAdapter(adapter);
        phone_contacts_rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        newContact.setOnClickListener(this);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke filters the whole list again.
                searchData(searchField.getText().toString());
            }
        });


    }


    public void setContactData(){
        List<ContactData> contactsGetter = new ContactsGetterBuilder(getActivity())
                .allFields()
                .buildList();
        // Cleared before refilling so that repeated resumes do not duplicate contacts.
        arrayList.clear();
        for (int i = 0; i <contactsGetter.size() ; i++) {

            ContactModel contactModel = new ContactModel();
            contactModel.setName(contactsGetter.get(i).getNameData().getFirstName());
            contactModel.setLastname(contactsGetter.get(i).getNameData().getSurname());
            contactModel.setPic(contactsGetter.get(i).getPhotoUri());
            contactModel.setId(contactsGetter.get(i).getContactId());
            contactModel.setPhoneNumberList(contactsGetter.get(i).getPhoneList());

            // Every pass writes entry 0's main data, so the number ends up as the first phone
            // entry. With no phones the loop never runs and setNumber is not called.
            for (int j = 0; j <contactsGetter.get(i).getPhoneList().size() ; j++) {
                contactModel.setNumber(contactsGetter.get(i).getPhoneList().get(0).getMainData());
            }


            Log.e(TAG, "setContactData: "+contactModel.toString() );
            arrayList.add(contactModel);



        }
        // A new adapter replaces the old one, which also drops any filter that was applied to the
        // old one.
        adapter = new ContactListAdapter(this,getActivity(),arrayList);
        phone_contacts_rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    public void searchData(String data){
        List<ContactModel> filter = filter(arrayList, data);
        adapter.setFilter(filter);
    }

    private List<ContactModel> filter(List<ContactModel> contact, String query) {
        query = query.toLowerCase();

        final List<ContactModel> filteredContacts = new ArrayList<>();
        for (ContactModel contactModel : contact) {
            // First and last name are joined without a space, so "annsmith" matches Ann Smith but
            // "ann smith" does not. Both names must be non-null because both are lowercased. An
            // empty query matches every contact.
            final String text = contactModel.getName().toLowerCase() + contactModel.getLastname().toLowerCase();
            if (text.contains(query)) {
                filteredContacts.add(contactModel);
            }
        }
        return filteredContacts;
    }

    @Override
    public void onResume() {
        super.onResume();
        LinphoneActivity.instance().selectMenu(FragmentsAvailable.CONTACTS_LIST);
        // The contacts are read from the device again on every resume, so changes made while away
        // show up on return.
        setContactData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newContact:
                // Opens the editor with no contact and an empty number.
                LinphoneActivity.instance().editContact(null, "");
                break;
            default:
                break;
        }
    }

    public void gotoDetailcontact(ContactModel contactModel) {
        // Clearing the search fires afterTextChanged, which resets the adapter to the full list
        // before this screen is left.
        searchField.setText("");
        Log.e(TAG, "Conee:contlist:getAndroidId---> " + contactModel.getId());
        AppMethods.hideKeyboard(getActivity());
        LinphoneActivity.instance().displayContact(contactModel);
    }
}
