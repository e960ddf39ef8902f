/*
 * Resolves a Uri from a picker into a path string by checking, in order, the file scheme, the
 * three documents providers handled here, and then any other content Uri. getPath picks the branch
 * and either builds the path itself or builds a query Uri with an optional selection.
 * getDataColumn runs that query and reads one column from the first row. No state is kept between
 * calls.
 */
package com.gartalin.devicebee.Dashboard.Home.ClaimsSubmission;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked Uri into a file-system path: file:// Uris directly, content Uris through the
 * documents providers or the provider's "_data" column. Returns null when no path is known, and
 * callers then read the Uri through the ContentResolver.
 */
public class FileUtilsCustom {

    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries the path, so no provider is asked.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:rest, e.g. "primary:DCIM/a.jpg" gives ["primary",
            // "DCIM/a.jpg"]; an id without a colon gives a one-element array.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume maps to a known directory; another volume, or an id with
                // nothing after the colon, yields null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Ids of the form "raw:/storage/..." already hold the path after the
                // four-character prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // Media ids look like "image:123": the prefix picks the MediaStore table and the
            // number is matched against _id.
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Any other prefix falls back to the generic external files table.
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            // A document Uri from any other authority has no known path.
            return null;
        }
        // Content Uris that are not documents are queried directly, with no selection.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * The "_data" column of the row the Uri names, or null when the provider has no such column or
     * refuses the query.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the _data column is requested, and the first row is taken as the answer, so a
            // Uri that matches several rows gives the first row's path.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                // getColumnIndex returns -1 when the provider did not supply the column.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (IllegalArgumentException | SecurityException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
