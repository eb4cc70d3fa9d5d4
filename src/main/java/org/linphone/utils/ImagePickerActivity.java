/*
 * Runs the system content picker and copies the chosen content into a new file in the app's cache
 * directory. The activity finishes after any result, so a canceled or failed pick returns without
 * the path extra.
 */
package org.linphone.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.linphone.mediastream.Log;

/**
 * Lets the user pick an image with the system's picker and returns it as a file path in the
 * "selected_image_path" extra.
 */
public class ImagePickerActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the picker request is already outstanding, so it is not started a second
        // time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The millisecond timestamp gives each pick its own file, so a new pick does not
            // overwrite an earlier one.
            File file = new File(getCacheDir(), "picked_image_" + System.currentTimeMillis());
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int len; (len = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, len);
                }
                // The result is set only after the whole copy succeeds; after an IOException none
                // is set, and the caller gets RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra("selected_image_path", file.getPath()));
            } catch (IOException e) {
                Log.e(e, "cannot read the picked image");
            }
        }
        finish();
    }
}
