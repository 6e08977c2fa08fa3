/*
 * getPathFromUri turns a picked uri into a file path, and applyWallpaper decodes that file and
 * sets it on the lock screen. The two share no state.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.IOException;

public class WallpaperHelper {
    /**
     * The file behind a picked picture: a file uri's own path, else the MediaStore DATA column.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor or an empty result gives null rather than a path.
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released on every return.
            cursor.close();
        }
    }

    /**
     * Sets the picture at path as the lock-screen wallpaper. One that does not decode changes nothing.
     */
    public static void applyWallpaper(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        try {
            if (bitmap == null) {
                // Thrown into the catch below, so an undecodable file and a failing setBitmap end
                // in the same toast.
                throw new IOException("not a picture: " + path);
            }
            // A null crop takes the whole bitmap.
            WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
        } catch (IOException e) {
            Toast.makeText(context, "This picture can't be set as wallpaper", Toast.LENGTH_SHORT).show();
        }
    }
}
