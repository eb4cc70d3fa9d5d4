/*
 * Plain holder for one contact data entry: an ID, a number and a raw contact ID, all strings,
 * reachable both as public fields and through getters and setters.
 */
package org.linphone.phoneContacts.model;

public class ContactDataInfo {

    public String ID;
    public String number;
    public String rawContactId;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(String rawContactId) {
        this.rawContactId = rawContactId;
    }

    /**
     * Each field is printed in single quotes; a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "ContactDataInfo{" +
                "ID='" + ID + '\'' +
                ", number='" + number + '\'' +
                ", rawContactId='" + rawContactId + '\'' +
                '}';
    }
}
