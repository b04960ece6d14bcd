package com.tellato.emoticonmaker.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a file: or content: Uri, or null when none can be found.
 */
public class RealPathUtil {

    private RealPathUtil() {

    }

    public static String getRealPath(Context context, Uri uri) {

        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        // A content Uri is looked up in its MediaStore DATA column.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
