/*
 * Edits an existing contact or creates a new one, with first and last name, an alphaCall ID, a
 * phone number and a picture. initUI reads the optional "Contact", "NewSipAdress" and
 * "NewDisplayName" arguments. A passed Contact switches the form to edit mode, fills it from the
 * phone list and loads the current picture into photoToAdd. Tapping the picture checks permissions
 * and offers a picture source. onActivityResult then turns the chosen file into a square PNG
 * thumbnail that replaces photoToAdd. Tapping ok runs validation, which saves new contacts through
 * LinphoneActivity and updates existing ones through AppMethods.
 */
package org.linphone.phoneContacts;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tomash.androidcontacts.contactgetter.entity.ContactData;
import com.tomash.androidcontacts.contactgetter.main.contactsGetter.ContactsGetterBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.linphone.FragmentsAvailable;
import org.linphone.LinphoneActivity;
import org.linphone.R;
import org.linphone.phoneContacts.model.ContactDataInfo;
import org.linphone.phoneContacts.model.ContactModel;
import org.linphone.utils.AppIntegers;
import org.linphone.utils.AppMethods;
import org.linphone.utils.PermissionUtil;
import org.linphone.utils.SessionManager;

public class SaveContactFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "SaveContactFragment";

    //ui
    ImageView cancel, delete_contact, ok, contact_picture;
    EditText contactFirstName, contactLastName, contact_alpha_num, contact_phone_num;
    private String newSipOrNumberToAdd;
    private String newDisplayName;

    ArrayList<ContactDataInfo> arrayList;
    /**
     * The contact being edited, or null when creating a new one.
     */
    ContactModel contact;
    /**
     * True unless a Contact argument was passed. It decides delete visibility, whether the phone
     * field can be edited, and which save path validation takes.
     */
    boolean isNewContact;
    /**
     * The picture bytes to store, read from the existing picture in initUI or produced as PNG
     * bytes by editContactPicture. Null when neither succeeded.
     */
    byte[] photoToAdd;
    SessionManager sessionManager;
    Uri imageUri;
    String selectImagePath = "";

    /**
     * Set when any phone entry's label contains alphaCall ID, and validation then calls
     * updateContactData instead of updateContactDataNoLabel.
     */
    boolean isContHaveLabel;

    public SaveContactFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_contact, container, false);
        initUI(view);

        return view;
    }

    private void initUI(View view) {

        sessionManager = new SessionManager(getActivity());

        Log.e(TAG, "initUI: ***********************************************");

        arrayList = new ArrayList<>();
        cancel = view.findViewById(R.id.cancel);
        delete_contact = view.findViewById(R.id.delete_contact);
        ok = view.findViewById(R.id.ok);
        contact_picture = view.findViewById(R.id.contact_picture);
        contactLastName = view.findViewById(R.id.contactLastName);
        contactFirstName = view.findViewById(R.id.contactFirstName);
        contact_alpha_num = view.findViewById(R.id.contact_alpha_num);
        contact_phone_num = view.findViewById(R.id.contact_phone_num);

        cancel.setOnClickListener(this);
        delete_contact.setOnClickListener(this);
        ok.setOnClickListener(this);
        contact_picture.setOnClickListener(this);

        // Stays true when there are no arguments or no Contact, which leaves the form empty apart
        // from a passed NewSipAdress.
        isNewContact = true;

        if (getArguments() != null) {

            contact = (ContactModel) getArguments().getSerializable("Contact");

            Log.e(TAG, "entered: 1");

            if (contact != null) {

                Log.e(TAG, "entered: 2");

                isNewContact = false;

                if (getArguments().getString("NewSipAdress") != null) {
                    Log.e(TAG, "entered: 3");
                    newSipOrNumberToAdd = getArguments().getString("NewSipAdress");
                }

                if (getArguments().getString("NewDisplayName") != null) {
                    Log.e(TAG, "entered: 4");
                    newDisplayName = getArguments().getString("NewDisplayName");
                }
                contactFirstName.setText(contact.getName());
                contactLastName.setText(contact.getLastname());

                Log.e(TAG, "initUI:2222----------------- " + contact.getPic());
                AppMethods.setImage(getActivity(), contact_picture, contact.getPic());

                // Any failure opening or reading the picture is swallowed and leaves photoToAdd
                // null. The try-with-resources closes the stream.
                try (InputStream photo = getActivity().getContentResolver().openInputStream(contact.getPic())) {
                    photoToAdd = getBytes(photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (getArguments().getString("NewSipAdress") != null) {
                    Log.e(TAG, "entered: 5");
                    newSipOrNumberToAdd = getArguments().getString("NewSipAdress");
                    contact_alpha_num.setText(newSipOrNumberToAdd);
                    if (getArguments().getString("NewDisplayName") != null) {
                        Log.e(TAG, "entered: 6");
                        newDisplayName = getArguments().getString("NewDisplayName");
                        Log.e(TAG, " entered initUI: " + newDisplayName);
                    }
                }
            }

            // Runs in both branches. Without NewSipAdress it sets null, which shows as an empty
            // field. For an existing contact the loop below can still overwrite it.
            contact_alpha_num.setText(newSipOrNumberToAdd);

            if (contact != null) {

                for (int i = 0; i < contact.getPhoneNumberList().size(); i++) {

                    // Matching is by "contains", and with several matching entries the last one
                    // fills the alphaCall field.
                    if (contact.getPhoneNumberList().get(i).getLabelName().contains("alphaCall ID")) {

                        contact_alpha_num.setText(contact.getPhoneNumberList().get(i).getMainData());
                        Log.e(TAG, "initUI: 2 " + contact.getPhoneNumberList().get(i).getMainData());
                        isContHaveLabel = true;

                    } else {
                        contact_phone_num.setText(contact.getPhoneNumberList().get(i).getMainData());
                        Log.e(TAG, "initUI: 3 " + contact.getPhoneNumberList().get(i).getMainData());
                    }
                }
                // Overrides the loop: the phone field shows entry 0, unless that is the alphaCall
                // entry.
                if (contact.getPhoneNumberList().size() > 0
                        && !contact.getPhoneNumberList().get(0).getLabelName().contains("alphaCall ID")) {
                    contact_phone_num.setText(contact.getPhoneNumberList().get(0).getMainData());
                }

            }


        }

        // Delete is hidden for a new contact, and the phone number can be typed only for a new
        // contact.
        if (isNewContact) {
            delete_contact.setVisibility(View.INVISIBLE);
        } else {
            delete_contact.setVisibility(View.VISIBLE);
        }

        if (isNewContact) {
            contact_phone_num.setEnabled(true);
        } else {
            contact_phone_num.setEnabled(false);
        }


    }

    /**
     * Copies the stream into memory 1024 bytes at a time until read returns -1. A 2500-byte
     * picture takes reads of 1024, 1024 and 452 bytes. The stream is left open for the caller to
     * close.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }


    private void validation() {

        // An empty alphaCall ID stops here with an alert and nothing is saved, while an empty
        // phone field is accepted.
        if (contact_alpha_num.getText().toString().isEmpty()) {
            AppMethods.AlertDialogOK(getActivity(), "Please enter Alphacall ID");
        } else {

            if (isNewContact) {

                // With no picture an empty array is passed instead of null. In every save and
                // update call the last name comes before the first name.
                if (photoToAdd == null) {
                    LinphoneActivity.instance().saveContactname(contactLastName.getText().toString(), contactFirstName.getText().toString(),
                            contact_alpha_num.getText().toString(), contact_phone_num.getText().toString(), new byte[0]);
                } else {
                    LinphoneActivity.instance().saveContactname(contactLastName.getText().toString(), contactFirstName.getText().toString(),
                            contact_alpha_num.getText().toString(), contact_phone_num.getText().toString(), photoToAdd);
                }

            } else {


                // The update calls receive photoToAdd as it is, which may be null.
                if (isContHaveLabel) {
                    Log.e(TAG, "validation: 1111111");
                    AppMethods.updateContactData(getActivity(), String.valueOf(contact.getId()), contactLastName.getText().toString(), contactFirstName.getText().toString(),
                            contact_alpha_num.getText().toString(), contact_phone_num.getText().toString(), photoToAdd);
                } else {
                    Log.e(TAG, "validation: 2222222");
                    AppMethods.updateContactDataNoLabel(getActivity(), String.valueOf(contact.getId()), contactLastName.getText().toString(), contactFirstName.getText().toString(),
                            contact_alpha_num.getText().toString(), contact_phone_num.getText().toString(), photoToAdd);
                }

                // Only the update path leaves this screen here, by popping the back stack.
                getFragmentManager().popBackStackImmediate();
            }


        }
    }

    private void checkLabel() {

        ContactData contactData = new ContactsGetterBuilder(getActivity())
                .getById(contact.getId());

        for (int i = 0; i < contactData.getPhoneList().size(); i++) {

            if (contactData.getPhoneList().get(i).getLabelName().contains("alphaCall ID")) {

                contact_alpha_num.setText(contact.getPhoneNumberList().get(i).getMainData());
                Log.e(TAG, "initUI: 2 " + contact.getPhoneNumberList().get(i).getMainData());
                isContHaveLabel = true;

            }

        }

        Log.e(TAG, "initUI: " + contactData.getPhoneList());
    }

    @Override
    public void onResume() {
        super.onResume();
        LinphoneActivity.instance().selectMenu(FragmentsAvailable.CONTACT_EDITOR);
    }

    public void checkPermission() {
        // With permission the picture options open at once. Otherwise storage and camera
        // permissions are requested with code 1, which onRequestPermissionsResult handles. Below
        // Android M nothing happens when permission is missing.
        if (PermissionUtil.checkStoragePermission(getActivity())) {
            AppMethods.photoTakeOption(SaveContactFragment.this);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result, for write storage, is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppMethods.photoTakeOption(SaveContactFragment.this);
                    break;
                }
                // not granted: handled like any other request
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The photo picker returns the file path in the "selected_image_path" extra.
        if (requestCode == AppIntegers.PROFILE_PIC_SELECTION_RESULT && data != null) {
            // The path is used whenever data comes back for this request code, whatever the result
            // code.
            selectImagePath = data.getExtras().getString("selected_image_path");
            // Shows the picked file at once with rounded corners and no disk caching, and falls
            // back to the avatar drawable on error.
            Glide.with(getActivity())
                    .load(selectImagePath)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.avatar)
                            .error(R.drawable.avatar))
                    .into(contact_picture);

            // Wrapping the path in a file Uri and reading getPath back gives the same path to
            // editContactPicture.
            imageUri = Uri.fromFile(new File(selectImagePath));

            editContactPicture(imageUri.getPath(), null);
        }
    }


    private void editContactPicture(String path, Bitmap existingImage) {
        Bitmap image = null;

        if (existingImage == null) {
            // The file must decode to a bitmap, because a null image would make the scaling below
            // throw.
            image = BitmapFactory.decodeFile(path);
        } else {
            image = existingImage;
        }

        int thumbnailSize = getThumbnailSize();

        // Scales to a square of the provider's thumbnail size, ignoring aspect ratio. If the
        // provider reported 96, a 1200x800 picture becomes 96x96. When the size is unknown (-1),
        // an unscaled bitmap is used.
        final Bitmap result = thumbnailSize > 0 ?
                Bitmap.createScaledBitmap(image, thumbnailSize, thumbnailSize, false) :
                Bitmap.createBitmap(image);

        // Either branch may hand back image itself when it is immutable and keeps its size, so
        // it is recycled only when result is a separate bitmap.
        if (result != image) {
            image.recycle();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless, so Bitmap.compress ignores this quality value.
        int quality = 0; // 0 - 100
        result.compress(Bitmap.CompressFormat.PNG, quality, baos);

        contact_picture.setImageBitmap(result);
        // These PNG bytes replace any picture bytes read in initUI, and they are what validation
        // saves.
        photoToAdd = baos.toByteArray();
    }

    /**
     * Returns the provider's THUMBNAIL_MAX_DIM, or -1 if the query returns no row. A null cursor
     * also gives -1, because the exception is swallowed.
     */
    private int getThumbnailSize() {
        Cursor c = LinphoneActivity.instance().getContentResolver().query(ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI,
                new String[]{ContactsContract.DisplayPhoto.THUMBNAIL_MAX_DIM}, null, null, null);
        int result = -1;
        try {
            c.moveToFirst();
            result = c.getInt(0);
        } catch (Exception e) {
            // Do nothing
        }
        if (c != null) {
            c.close();
        }
        return result;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancel:
                // Returns to the contact list without saving anything.
                LinphoneActivity.instance().displayContactList();
                break;

            case R.id.delete_contact:
                break;
            case R.id.ok:
                validation();
                break;
            case R.id.contact_picture:
                checkPermission();
                break;
        }

    }
}
