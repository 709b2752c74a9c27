/*
 * Serves a test-filled phone book through a ContentProvider registered at the contacts authority.
 * fill stores name/number pairs in one static list, sorts them by name and registers the provider.
 * query builds a cursor over that list for the columns requested. The write methods change nothing
 * and report nothing changed.
 */
package com.pridatra.moa;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's phone book for a test: a contacts provider at ContactsContract's authority holding
 * phone rows (name, number), answered in display-name order as the real provider would.
 */
public class PhoneBook extends ContentProvider {
    /**
     * Static, so every provider instance reads the same list; each fill replaces it entirely.
     */
    static final List<String[]> rows = new ArrayList<String[]>();

    /** Fills the phone book with name/number pairs and registers it with the content resolver. */
    public static void fill(String... nameNumber) {
        rows.clear();
        // Pairs are read two at a time, e.g. fill("B","2","A","1") gives rows [A,1] and [B,2]
        // after sorting; an odd count throws on the last name.
        for (int i = 0; i < nameNumber.length; i += 2) {
            rows.add(new String[] { nameNumber[i], nameNumber[i + 1] });
        }
        // String.compareTo orders by UTF-16 code units, not by locale collation.
        rows.sort((a, b) -> a[0].compareTo(b[0]));
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Selection and sortOrder are ignored, so each query returns every row, in fill's order.
        MatrixCursor c = new MatrixCursor(projection);
        // _ID and CONTACT_ID share one value per row, counting from 1 in sorted order, so each
        // number is its own contact.
        long id = 1;
        for (String[] r : rows) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String col = projection[i];
                if (col.equals(ContactsContract.Data._ID) || col.equals(ContactsContract.Data.CONTACT_ID)) {
                    row[i] = id;
                } else if (col.equals(ContactsContract.Data.DISPLAY_NAME)) {
                    row[i] = r[0];
                } else if (col.equals(ContactsContract.Data.DATA1)) {
                    row[i] = r[1];
                } else if (col.equals(ContactsContract.Data.DATA2)) {
                    // Every number reports the mobile phone type; requested columns not matched
                    // below stay null.
                    row[i] = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                }
            }
            c.addRow(row);
            id++;
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
