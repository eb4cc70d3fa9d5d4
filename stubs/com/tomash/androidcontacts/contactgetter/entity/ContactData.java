// Stand-in for the contacts getter library's contact (not served).
package com.tomash.androidcontacts.contactgetter.entity;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ContactData {
    private final int mContactId;
    private NameData mNameData = new NameData(null, null);
    private Uri mPhotoUri;
    private final List<PhoneNumber> mPhoneList = new ArrayList<>();

    public ContactData(int contactId) {
        mContactId = contactId;
    }

    public int getContactId() {
        return mContactId;
    }

    public NameData getNameData() {
        return mNameData;
    }

    public void setNameData(NameData nameData) {
        mNameData = nameData;
    }

    public Uri getPhotoUri() {
        return mPhotoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        mPhotoUri = photoUri;
    }

    public List<PhoneNumber> getPhoneList() {
        return mPhoneList;
    }
}
