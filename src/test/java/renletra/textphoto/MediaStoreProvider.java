/*
 * Registered under the media store authority, it answers the resolver calls the tests make. insert
 * hands out numbered uris, and openFile backs each number with a file in the cache folder. call
 * turns a path into a file uri. Query, update and delete do no work.
 */
package renletra.textphoto;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's media store, played for the tests: each inserted picture is kept as a file, and a
 * scanned file keeps its own uri. The gallery's picks come from here too.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * The last id handed out; ids start at 1 and grow by one per insert.
     */
    private int lastId;

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the given uri with the next id appended; the values are not kept.
        return ContentUris.withAppendedId(uri, ++lastId);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is named by the uri's last segment, so a uri ending in 5 maps to "media5" in
        // the cache folder.
        File file = new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment());
        // MODE_CREATE is added to every mode, so the first write to a new uri creates its file.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // The method name is ignored: any call answers with a file uri for the path in arg.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update and delete reports one row changed.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * No type, so ImageDecoder (ImageView.setImageURI) reads a stream, which the host decodes, not
     * a file descriptor, which it does not.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
