/*
 * Holds one device contact's id, names, picture, main number and phone list as plain fields with
 * getters and setters. The picture is converted between Uri and String in its accessors, and the
 * phone list is copied when it is set.
 */
package org.linphone.phoneContacts.model;

import android.net.Uri;

import com.tomash.androidcontacts.contactgetter.entity.PhoneNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device contact as the contacts screens show it; passed between them in a Bundle, so the
 * picture's Uri is kept as text.
 */
public class ContactModel implements Serializable {
    private int id;
    private String name;
    private String lastname;
    /**
     * Null means no picture; getPic returns null in that case and does not parse it.
     */
    private String pic;
    private String number;
    /**
     * The getter returns this list itself, so changes made through it alter the model, while the
     * setter copies its argument so later changes to the caller's list do not.
     */
    private ArrayList<PhoneNumber> phoneNumberList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public Uri getPic() {
        return pic == null ? null : Uri.parse(pic);
    }

    public void setPic(Uri pic) {
        this.pic = pic == null ? null : pic.toString();
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<PhoneNumber> getPhoneNumberList() {
        return phoneNumberList;
    }

    public void setPhoneNumberList(List<PhoneNumber> phoneNumberList) {
        this.phoneNumberList = new ArrayList<>(phoneNumberList);
    }
}
