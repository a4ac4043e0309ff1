package com.lanvevo.tokbiz.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.lanvevo.tokbiz.Constants.TaskSection;
import com.lanvevo.tokbiz.DEMO.MessageParcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Resizing, saving and downloading of the pictures the chats, posts and profiles use.
 * The int argument of the getResized methods is a rotation in degrees (0 for none).
 */
public class ImageUtil {
    private static final int POST_IMAGE_SIZE = 1280;
    private static final int POST_THUMB_SIZE = 320;
    private static final int CHAT_IMAGE_SIZE = 1024;
    private static final int CHAT_THUMB_SIZE = 200;
    private static final int PROFILE_SIZE = 500;

    public static Bitmap getResizedPostImage(Bitmap image, int rotation) {
        return resize(image, POST_IMAGE_SIZE, rotation);
    }

    public static Bitmap getResizedPostThumb(Bitmap image, int rotation) {
        return resize(image, POST_THUMB_SIZE, rotation);
    }

    public static Bitmap getResizedChatImage(Bitmap image, int rotation) {
        return resize(image, CHAT_IMAGE_SIZE, rotation);
    }

    public static Bitmap getResizedChatImageThumb(Bitmap image, int rotation) {
        return resize(image, CHAT_THUMB_SIZE, rotation);
    }

    public static Bitmap getResizedProfile(Bitmap image, int rotation) {
        return resize(image, PROFILE_SIZE, rotation);
    }

    /**
     * Scales the picture down (never up) so that its longer side is at most maxSize, keeping its
     * proportions, and turns it by rotation degrees.
     */
    private static Bitmap resize(Bitmap image, int maxSize, int rotation) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        float scale = 1f;
        if (width > maxSize || height > maxSize) {
            scale = (float) maxSize / Math.max(width, height);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        if (scale == 1f && rotation == 0) {
            return image;
        }
        return Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
    }

    /**
     * Writes the picture as JPEG of the given quality (0-100) to path, creating its folder.
     * False when there is no picture or the file can't be written.
     */
    public static boolean CompressImage(Bitmap image, String path, int quality) {
        if (image == null || path == null) {
            return false;
        }
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            boolean written = image.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decodes the image file at a reduced sample size so that it is still at least
     * reqWidth x reqHeight. Null when the file can't be decoded.
     */
    public static Bitmap decodeFile(File file, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = new FileInputStream(file);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sampleSize;
            in = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, decode);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The app's folder for thumbnails and profile pictures, ending with "/"; made if missing.
     */
    public static String getAppLocalThumbDir(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "thumb");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Downloads url into the file at path on a background thread. A failed download leaves no
     * file behind.
     */
    public static void DownloadFile(Context context, final String url, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, path);
            }
        }).start();
    }

    static boolean download(String url, String path) {
        File file = new File(path);
        HttpURLConnection conn = null;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A playback position in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String gettimetoseek(int millis) {
        int totalSeconds = Math.max(0, millis) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }

    /**
     * What a chat bubble shows as the picture of an image or video message: the local thumbnail
     * when it is on the device, else (for an image) the local picture itself, else the server
     * thumbnail (server base "imageurl" or "videourl" followed by the message's thumb path).
     * With received false (an own message) only local files are used. Local files come back as
     * file:// URLs; "" when there is nothing to show.
     */
    public static String getThumbFromMessage(Context context, MessageParcelable message, TaskSection.DataType type, boolean received) {
        if (message == null) {
            return "";
        }
        String localThumb = message.getmLocalMediaThumbPath();
        if (isLocalFile(localThumb)) {
            return "file://" + localThumb;
        }
        if (type == TaskSection.DataType.IMAGE) {
            if (isLocalFile(message.getmMedialocalpath())) {
                return "file://" + message.getmMedialocalpath();
            }
            if (isLocalFile(message.getmImage())) {
                return "file://" + message.getmImage();
            }
        }
        String thumb = message.getmMediathumbpath();
        if (isLocalFile(thumb)) {
            return "file://" + thumb;
        }
        if (!received) {
            return "";
        }
        if (thumb == null || thumb.isEmpty() || thumb.equalsIgnoreCase("null")) {
            if (type == TaskSection.DataType.IMAGE) {
                thumb = message.getmMediapath();
            }
            if (thumb == null || thumb.isEmpty() || thumb.equalsIgnoreCase("null")) {
                return "";
            }
        }
        if (thumb.startsWith("http://") || thumb.startsWith("https://") || thumb.startsWith("file://")) {
            return thumb;
        }
        String base = Functioncall.getServerURL(type == TaskSection.DataType.VIDEO ? "videourl" : "imageurl", context);
        return base + thumb;
    }

    private static boolean isLocalFile(String path) {
        return path != null && !path.isEmpty() && path.startsWith("/") && new File(path).isFile();
    }
}
