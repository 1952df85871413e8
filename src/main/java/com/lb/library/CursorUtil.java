/*
 * Closes a database cursor, passing over a null or already closed one.
 */
package com.lb.library;

import android.database.Cursor;

public final class CursorUtil {

    private CursorUtil() {
    }

    public static void close(Cursor cursor) {
        // Null and closed cursors return without a call.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
