/*
 * Turns picker Uris into readable file paths, and byte counts into display text. getPath tries the
 * cheap routes first: scheme checks, the known document providers, then the MediaStore "_data"
 * column through getDataColumn. Only when none of these yields an existing file does it fall back
 * to copyToCache, which streams the content into the cache's "picked" folder. getFilesize and
 * getStringSizeLengthFile work on their own: the first reads a length from disk, the second
 * formats a count in binary units.
 */
package com.lanvevo.tokbiz.Utility;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * Paths and sizes of local files.
 */
public class FileUtils {

    /**
     * The file system path behind a Uri from a picker: file:// Uris and plain paths as they are,
     * media and document Uris through their "_data" column. A content Uri without a readable
     * path is copied into the app's cache folder and that copy's path is returned. Null when the
     * Uri can't be read at all.
     */
    public static String getPath(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is taken to be a bare path, so "/sdcard/a.jpg" comes back
        // unchanged.
        if (scheme == null) {
            return uri.toString();
        }
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        // Any other scheme, such as http, gets null with no copy attempted.
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        String path = null;
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String authority = uri.getAuthority();
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.externalstorage.documents".equals(authority)) {
                    // External storage ids look like "primary:DCIM/a.jpg" and map to the external
                    // storage directory plus "/DCIM/a.jpg"; ids for other volumes leave path null
                    // and fall through to the copy.
                    String[] split = docId.split(":");
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    // Download ids are either "raw:" followed by a path, which is used as it is,
                    // or a numeric id looked up in the public downloads table; a non-numeric id
                    // falls through to the copy.
                    if (docId.startsWith("raw:")) {
                        path = docId.substring(4);
                    } else {
                        try {
                            Uri contentUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                            path = getDataColumn(context, contentUri, null, null);
                        } catch (NumberFormatException e) {
                            path = null;
                        }
                    }
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    // Media ids look like "image:42": the prefix picks the MediaStore table and
                    // the number is matched against _id. Other prefixes leave path null.
                    String[] split = docId.split(":");
                    Uri contentUri = null;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri != null && split.length > 1) {
                        path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                    }
                }
            } else {
                // Non-document content Uris, such as MediaStore ones, are queried directly for
                // their _data column.
                path = getDataColumn(context, uri, null, null);
            }
        } catch (Exception e) {
            // Any provider error is treated like a missing path, so the copy fallback still gets
            // its chance.
            path = null;
        }
        // A path is returned only if a file exists there; a stale or unreadable _data value still
        // leads to the copy.
        if (path != null && new File(path).exists()) {
            return path;
        }
        String copy = copyToCache(context, uri);
        // If the copy fails, the unchecked path, possibly null, is returned as a last resort.
        return copy != null ? copy : path;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = "_data";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // Only the first row is read; an empty cursor or a missing column (index -1) gives
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Closing in finally releases the cursor on every exit, including the return from
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            name = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Name fallback order: the provider's display name, then the Uri's last path segment, then
        // the current time in milliseconds.
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // Keeping only the last path component makes a display name containing "/" still land
        // directly in the picked folder.
        name = new File(name).getName();
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File dir = new File(context.getCacheDir(), "picked");
            dir.mkdirs();
            // A later pick with the same name overwrites the earlier copy, since the name is the
            // only key.
            File out = new File(dir, name);
            OutputStream os = new FileOutputStream(out);
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.close();
            in.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any I/O failure counts as a failed copy and gives null.
            return null;
        }
    }

    /**
     * Size of the file at path in bytes; 0 when there is no such file.
     */
    public static int getFilesize(String path) {
        // A null or empty path gives 0, the same as a missing file.
        if (path == null || path.isEmpty()) {
            return 0;
        }
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        return (int) file.length();
    }

    /**
     * A byte count as text for the chat bubbles: "512 B", "1.5 KB", "2.25 MB", "1.1 GB".
     */
    public static String getStringSizeLengthFile(int size) {
        // "0.##" keeps at most two decimals and drops trailing zeros: 1536 / 1024 = 1.5 gives "1.5
        // KB", and 2359296 / 1048576 = 2.25 gives "2.25 MB". The format follows the default
        // locale, so some devices show "1,5 KB".
        DecimalFormat df = new DecimalFormat("0.##");
        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        // Units step by 1024, with the int compared against float limits: 1023 gives "1023 B" and
        // 1024 gives "1 KB". Negative sizes also fall into this branch.
        if (size < sizeKb) {
            return size + " B";
        } else if (size < sizeMb) {
            return df.format(size / sizeKb) + " KB";
        } else if (size < sizeGb) {
            return df.format(size / sizeMb) + " MB";
        }
        // An int stays below 2^31, so this branch shows at most "2 GB", with 2147483647 /
        // 1073741824 rounded up to 2.
        return df.format(size / sizeGb) + " GB";
    }
}
