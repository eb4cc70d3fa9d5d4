// Stand-in for the contacts getter library's phone number (not served): the number and its label.
package com.tomash.androidcontacts.contactgetter.entity;

import java.io.Serializable;

public class PhoneNumber implements Serializable {
    private final String mMainData;
    private final String mLabelName;

    public PhoneNumber(String mainData, String labelName) {
        mMainData = mainData;
        mLabelName = labelName;
    }

    public String getMainData() {
        return mMainData;
    }

    public String getLabelName() {
        return mLabelName;
    }
}
