package com.prisario.photoeditor.manager.save;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.prisario.photoeditor.base.BaseActivity;

/**
 * Reads what the document providers tell about the files the user picks.
 */
public final class DocumentsUtils {

    private DocumentsUtils() {
    }

    /**
     * The name the provider shows for uri, or "" when it tells none.
     */
    public static String getFileName(BaseActivity activity, Uri uri) {
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // The provider refuses the query: the name is unknown.
        }
        return "";
    }
}
