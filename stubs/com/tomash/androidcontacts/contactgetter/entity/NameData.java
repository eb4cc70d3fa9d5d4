// Stand-in for the contacts getter library's name (not served); missing parts read as "".
package com.tomash.androidcontacts.contactgetter.entity;

public class NameData {
    private final String mFirstName;
    private final String mSurname;

    public NameData(String firstName, String surname) {
        mFirstName = firstName == null ? "" : firstName;
        mSurname = surname == null ? "" : surname;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getSurname() {
        return mSurname;
    }
}
