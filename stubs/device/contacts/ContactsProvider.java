// Stand-in for the device's contacts provider, which Robolectric lacks: ContactsContract's raw
// contacts, their data rows (structured name, phone, photo) and the contacts made of them, on SQLite.
// One raw contact makes one contact, with the same id; its display name is "given family".
package device.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContactsProvider extends ContentProvider {
    private static final String[] SCHEMA = {
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                    + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB)",
            "CREATE VIEW contacts AS SELECT _id, _id AS contact_id, (SELECT trim(ifnull(data2, '') || ' ' || ifnull(data3, ''))"
                    + " FROM data WHERE raw_contact_id = raw_contacts._id AND mimetype = 'vnd.android.cursor.item/name')"
                    + " AS display_name FROM raw_contacts",
            "CREATE VIEW view_data AS SELECT data.*, raw_contact_id AS contact_id, display_name"
                    + " FROM data JOIN contacts ON contacts._id = raw_contact_id"};

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = new SQLiteOpenHelper(getContext(), "contacts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    private static boolean isData(Uri uri) {
        return "data".equals(uri.getPathSegments().get(0));
    }

    /** Writes go to the tables; contacts and raw contacts are one. */
    private static String table(Uri uri) {
        return isData(uri) ? "data" : "raw_contacts";
    }

    /**
     * Reads and selections go through the views, so they may name contact_id and display_name;
     * other paths, such as photo_dimensions, are not held here.
     */
    private static String view(Uri uri) {
        String path = uri.getPathSegments().get(0);
        return isData(uri) ? "view_data" : path.equals("contacts") || path.equals("raw_contacts") ? "contacts" : null;
    }

    private static String inView(Uri uri, String selection) {
        return "_id IN (SELECT _id FROM " + view(uri) + (selection == null ? "" : " WHERE " + selection) + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return view(uri) == null ? null : mDb.query(view(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insertOrThrow(table(uri), "_id", values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, inView(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows are removed at once, while the device's contacts provider only marks a raw contact
        // as deleted unless the caller says it is the sync adapter.
        int count = mDb.delete(table(uri), inView(uri, selection), selectionArgs);
        mDb.delete("data", "raw_contact_id NOT IN (SELECT _id FROM raw_contacts)", null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI has a null type in this stub, while the device's contacts provider returns a
        // MIME type for each contact or data URI it serves.
        return null;
    }

    /** Opens a contact's photo, contacts/ID/photo. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String id = uri.getPathSegments().get(1);
        try (Cursor c = mDb.query("data", new String[]{Photo.PHOTO}, "raw_contact_id = ? AND mimetype = ?",
                new String[]{id, Photo.CONTENT_ITEM_TYPE}, null, null, null)) {
            if (!c.moveToFirst() || c.isNull(0)) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(getContext().getCacheDir(), "contact_photo_" + id);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(c.getBlob(0));
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
