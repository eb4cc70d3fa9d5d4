/*
 * Static helpers shared by the screens: image loading, keyboard and dialog helpers, a foreground
 * check, the photo picker launch and contact writes. Contact rows are built by newDataRow and
 * newAlphaCallIdRow, gathered into one list and run as a batch by applyContactChanges.
 * updateContact first looks up a raw contact id for the contact, then updates the name, alphaCall
 * ID and mobile rows and replaces the photo.
 */
package org.linphone.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Arrays;

import org.linphone.R;
import org.linphone.mediastream.Log;

public class AppMethods {
    /** The label of the phone number that holds a contact's alphaCall ID. */
    private static final String ALPHA_CALL_LABEL = "alphaCall ID";

    /**
     * Loads the picture into the view, showing the avatar until it is there or when there is none.
     */
    public static void setImage(Activity activity, ImageView imageView, Uri uri) {
        // Glide ties the request to the activity's lifecycle, so the load stops when the activity
        // is destroyed.
        Glide.with(activity).load(uri)
                .apply(RequestOptions.placeholderOf(R.drawable.avatar).error(R.drawable.avatar))
                .into(imageView);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is done.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void AlertDialogOK(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * True when no process of the app runs in the foreground, that is, none of its activities is
     * shown.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list is treated like an empty one, and the app then counts as being in
        // the background.
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                // A process counts only when its importance is exactly foreground and its package
                // list contains this app's package.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && Arrays.asList(process.pkgList).contains(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Opens the image picker; the fragment gets the chosen file's path in onActivityResult.
     */
    public static void photoTakeOption(Fragment fragment) {
        // The result goes to the fragment's onActivityResult under the request code
        // AppIntegers.PROFILE_PIC_SELECTION_RESULT.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ImagePickerActivity.class),
                AppIntegers.PROFILE_PIC_SELECTION_RESULT);
    }

    public static ContentProviderOperation.Builder newDataRow(String mimeType) {
        // Inserts into the shared Data table tagged with the mime type; the caller must still
        // supply RAW_CONTACT_ID, either as a value or as a back reference.
        return ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(Data.MIMETYPE, mimeType);
    }

    public static ContentProviderOperation.Builder newAlphaCallIdRow(String alphaCallId) {
        // The alphaCall ID is stored as a custom-type phone number with a fixed label.
        // updateContact finds this row by that label, so the label must stay the same between
        // writes.
        return newDataRow(Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, alphaCallId)
                .withValue(Phone.TYPE, Phone.TYPE_CUSTOM)
                .withValue(Phone.LABEL, ALPHA_CALL_LABEL);
    }

    public static void applyContactChanges(Context context, ArrayList<ContentProviderOperation> ops) {
        try {
            // All operations go in one call, so back references resolve against the results of
            // earlier operations in the same list.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Log.e(e, "cannot write contact");
        }
    }

    /**
     * Writes to a contact that has an alphaCall ID number.
     */
    public static void updateContactData(Activity activity, String contactId, String lastName, String firstName,
                                         String alphaCallId, String phone, byte[] photo) {
        updateContact(activity, contactId, lastName, firstName, alphaCallId, phone, photo, true);
    }

    /**
     * Writes to a contact that has no alphaCall ID number yet, adding it.
     */
    public static void updateContactDataNoLabel(Activity activity, String contactId, String lastName, String firstName,
                                                String alphaCallId, String phone, byte[] photo) {
        updateContact(activity, contactId, lastName, firstName, alphaCallId, phone, photo, false);
    }

    private static ContentProviderOperation.Builder updateRow(String contactId, String mimeType, String where, String arg) {
        // Matches the contact's rows of one mime type, plus one more column equal to arg when
        // where is given. Example: Phone.TYPE with String.valueOf(Phone.TYPE_MOBILE), which is
        // "2", matches only that contact's phone rows of mobile type.
        return ContentProviderOperation.newUpdate(Data.CONTENT_URI).withSelection(
                Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?" + (where == null ? "" : " AND " + where + " = ?"),
                where == null ? new String[]{contactId, mimeType} : new String[]{contactId, mimeType, arg});
    }

    /**
     * Writes the name, the alphaCall ID, the mobile number and the photo, when there is one, to the
     * contact.
     */
    private static void updateContact(Activity activity, String contactId, String lastName, String firstName,
                                      String alphaCallId, String phone, byte[] photo, boolean hasAlphaCallId) {
        long rawContactId;
        // Any data row of the contact yields a raw contact id; if the contact has several raw
        // contacts, the first row returned decides where new rows are inserted.
        try (Cursor c = activity.getContentResolver().query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID},
                Data.CONTACT_ID + " = ?", new String[]{contactId}, null)) {
            // An unknown contact id returns here without writing anything.
            if (c == null || !c.moveToFirst()) {
                return;
            }
            rawContactId = c.getLong(0);
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Updates by CONTACT_ID reach every matching row across all of the contact's raw contacts.
        ops.add(updateRow(contactId, StructuredName.CONTENT_ITEM_TYPE, null, null)
                .withValue(StructuredName.GIVEN_NAME, firstName)
                .withValue(StructuredName.FAMILY_NAME, lastName).build());
        // When an alphaCall row exists its number is overwritten. Otherwise a new row is inserted
        // into the raw contact found above, because an update would match no row.
        if (hasAlphaCallId) {
            ops.add(updateRow(contactId, Phone.CONTENT_ITEM_TYPE, Phone.LABEL, ALPHA_CALL_LABEL)
                    .withValue(Phone.NUMBER, alphaCallId).build());
        } else {
            ops.add(newAlphaCallIdRow(alphaCallId).withValue(Data.RAW_CONTACT_ID, rawContactId).build());
        }
        // Only mobile-type rows are updated, so a contact without a mobile number does not get one
        // added here.
        ops.add(updateRow(contactId, Phone.CONTENT_ITEM_TYPE, Phone.TYPE, String.valueOf(Phone.TYPE_MOBILE))
                .withValue(Phone.NUMBER, phone).build());
        // Old photo rows are deleted before the new one is inserted, leaving that raw contact with
        // a single photo row; a null or empty photo leaves the current photo in place.
        if (photo != null && photo.length > 0) {
            ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI).withSelection(
                    Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                    new String[]{String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE}).build());
            ops.add(newDataRow(Photo.CONTENT_ITEM_TYPE).withValue(Data.RAW_CONTACT_ID, rawContactId)
                    .withValue(Photo.PHOTO, photo).build());
        }
        applyContactChanges(activity, ops);
    }
}
