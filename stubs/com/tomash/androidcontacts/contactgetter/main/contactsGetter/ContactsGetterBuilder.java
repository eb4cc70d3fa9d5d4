// Stand-in for the contacts getter library's builder (not served): reads the device's contacts
// (name, phone numbers with their labels, photo) through ContactsContract.
package com.tomash.androidcontacts.contactgetter.main.contactsGetter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.tomash.androidcontacts.contactgetter.entity.ContactData;
import com.tomash.androidcontacts.contactgetter.entity.NameData;
import com.tomash.androidcontacts.contactgetter.entity.PhoneNumber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactsGetterBuilder {
    private static final String KINDS = Data.MIMETYPE + " IN ('" + StructuredName.CONTENT_ITEM_TYPE + "','"
            + Phone.CONTENT_ITEM_TYPE + "','" + Photo.CONTENT_ITEM_TYPE + "')";
    private final Context mContext;

    public ContactsGetterBuilder(Context context) {
        mContext = context;
    }

    /** Name, phone numbers and photo are the fields that this getter reads. */
    public ContactsGetterBuilder allFields() {
        // Fields cannot be chosen here, so this call changes nothing, while the library's builder
        // uses it to also read emails, addresses and its other fields.
        return this;
    }

    public List<ContactData> buildList() {
        return read(KINDS, null);
    }

    public ContactData getById(int id) {
        List<ContactData> found = read(KINDS + " AND " + Data.CONTACT_ID + "=?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    private List<ContactData> read(String selection, String[] args) {
        Map<Integer, ContactData> contacts = new LinkedHashMap<>();
        try (Cursor c = mContext.getContentResolver().query(Data.CONTENT_URI,
                new String[]{Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3},
                selection, args, Data.CONTACT_ID + "," + Data._ID)) {
            while (c != null && c.moveToNext()) {
                int id = c.getInt(0);
                ContactData contact = contacts.computeIfAbsent(id, ContactData::new);
                String kind = c.getString(1);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(kind)) {
                    contact.setNameData(new NameData(c.getString(3), c.getString(4)));
                } else if (Phone.CONTENT_ITEM_TYPE.equals(kind)) {
                    CharSequence label = Phone.getTypeLabel(mContext.getResources(), c.getInt(3), c.getString(4));
                    contact.getPhoneList().add(new PhoneNumber(c.getString(2), label.toString()));
                } else {
                    contact.setPhotoUri(Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, id),
                            Contacts.Photo.CONTENT_DIRECTORY));
                }
            }
        }
        return new ArrayList<>(contacts.values());
    }
}
