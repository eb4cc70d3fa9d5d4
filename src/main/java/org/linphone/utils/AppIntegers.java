package org.linphone.utils;

/**
 * Request codes passed when starting an activity for a result; each must be unique among the codes
 * a screen checks.
 */
public interface AppIntegers {
    //activity start for result
    int PROFILE_PIC_SELECTION_RESULT = 101;
}
