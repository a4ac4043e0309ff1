/*
 * Gathers the static helpers the app's screens call. They turn server UTC timestamps and epoch
 * values into display strings, filter text and gzip-and-Base64-encode it, and resize and
 * recompress bitmaps. They also read contacts and media paths through content resolvers, and load
 * images into views with Picasso on the main thread. Other helpers build full-screen dialogs for
 * viewing an image, video, audio clip or document, and wire their share buttons to the system
 * share sheet. Sharing asks the server for a share message through geturlandshare, which stores it
 * in the static share_url; the image share task and the DownloadVideo task both call it off the
 * main thread so they can wait for the reply.
 */
package com.lanvevo.tokbiz.Utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanvevo.libuploadmultiple.NoSSLv3SocketFactory;
import com.lanvevo.tokbiz.InternetCheck.NetworkUtil;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.extre.TouchImageView;
import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.security.ProviderInstaller;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocketFactory;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import nl.changer.audiowife.AudioWife;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Functioncall {
    /**
     * Holds the last share message received by geturlandshare. Being static, each reply overwrites
     * it for every caller, and a caller that does not wait sees the previous reply's value, or the
     * empty string before any reply.
     */
    static String share_url = "";

    /**
     * Returns a short type name rather than a full MIME type, taken from the file extension in the
     * URI string. For example, "…/photo.JPEG" gives the extension "JPEG", which is lowercased to
     * "jpeg", mapped to "image/jpeg", cut to "jpeg" and returned as "jpg". A URI with no extension
     * falls back to "jpg".
     */
    public static String getMimeType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(String.valueOf(uri));
        if (extension != null && !extension.isEmpty()) {
            // Map the file extension to its MIME type
            extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

        } else {
            return "jpg";
        }
        // The platform map returns null for an extension it does not know, and that case also
        // falls back to "jpg".
        if (extension == null) {
            return "jpg";
        } else {
            // Keeps only the subtype after the slash, so "video/mp4" becomes "mp4".
            if (extension.contains("/")) {
                extension = extension.substring(extension.lastIndexOf("/") + 1);
            }
            if (extension.equalsIgnoreCase("jpeg")) {

                return "jpg";
            } else {

                return extension;
            }
        }

    }

    /**
     * Copies the whole of src into dst through file channels, truncating dst first because a
     * FileOutputStream opened this way starts empty. Both files must be openable, or the
     * constructor's IOException propagates to the caller.
     */
    public static void copy(File src, File dst) throws IOException {

        FileInputStream inStream = null;

        inStream = new FileInputStream(src);

        FileOutputStream outStream = null;

        outStream = new FileOutputStream(dst);

        FileChannel inChannel = null;

        inChannel = inStream.getChannel();

        FileChannel outChannel = null;

        outChannel = outStream.getChannel();

        // Transfers from position 0 for the source's full current size in a single call.
        inChannel.transferTo(0, inChannel.size(), outChannel);

        inStream.close();

        outStream.close();

    }

    /**
     * Returns the empty string when the object is null, when the key is absent, or when getString
     * throws, so callers never see null from here.
     */
    public static String jsonGetString(JSONObject jsonObject, String key) {
        String vlue = "";
        if (jsonObject != null) {

            if (jsonObject.has(key)) {
                try {
                    vlue = jsonObject.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return vlue;


    }


    /**
     * Scales the bitmap so its longer side equals maxSize while keeping the aspect ratio. For
     * example, 4000x3000 with maxSize 1000 gives a ratio of 1.333, so the result is 1000x750;
     * 3000x4000 gives a ratio of 0.75, so the result is 750x1000. Images smaller than maxSize are
     * enlarged, since nothing compares maxSize with the current size.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        int size = maxSize;
        // A square image has a ratio of exactly 1, so it takes the else branch and becomes maxSize
        // by maxSize.
        if (bitmapRatio > 1) {
            width = size;
            height = (int) (width / bitmapRatio);
        } else {
            height = size;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Counts any status other than NetworkUtil.TYPE_NOT_CONNECTED as online.
     */
    public static boolean isOnline(Context context) {
        return (NetworkUtil.getConnectivityStatus(context) != NetworkUtil.TYPE_NOT_CONNECTED);
    }

    /**
     * Parses the server's "yyyy-MM-dd'T'HH:mm:ss" value as UTC and shows only its time of day in
     * the device zone. For example, a time part of 13:05:00 shows as 06:35 PM on a device 5.5
     * hours ahead of UTC. A parse failure is sent to Crashlytics and the "00/00/0000" default is
     * returned instead.
     */
    public static String UtcConvertDateAndTime(String serverFormat) {
        String dateVal = "00/00/0000";
        try {
            // DateFormat.parse(String) reads only as much text as the pattern needs, so trailing
            // fractional seconds or a zone suffix after the seconds are ignored rather than
            // rejected.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // This formatter uses the default locale, so the AM/PM marker follows the device
            // language.
            SimpleDateFormat format1 = new SimpleDateFormat("hh:mm a");
            format1.setTimeZone(TimeZone.getDefault());
            final Date date = format.parse(serverFormat);

            dateVal = format1.format(date);

        } catch (final Exception e) {
            Crashlytics.logException(e);
        }
        return dateVal;
    }

    /**
     * Same UTC-to-local conversion as UtcConvertDateAndTime, but the output carries the time
     * followed by the day, month and four-digit year.
     */
    public static String UtcConvertLastSeen(String serverFormat) {
        String dateVal = "00/00/0000";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat format1 = new SimpleDateFormat("hh:mm a dd/MM/yyyy");
            format1.setTimeZone(TimeZone.getDefault());
            final Date date = format.parse(serverFormat);

            dateVal = format1.format(date);

        } catch (final Exception e) {
            Crashlytics.logException(e);
        }
        return dateVal;
    }

    /**
     * Seconds since the epoch as a decimal string; milliseconds are dropped by the integer
     * division, so 1500 ms past a second still counts as that second.
     */
    public static String getCurrentTimeStamp() {
        long time = System.currentTimeMillis() / 1000;
        return Long.valueOf(time).toString();
    }

    /**
     * Same UTC parsing as the other Utc helpers, but the result is a local date with a short month
     * name; on failure the result is "00/00/0000".
     */
    public static String UtcConvertDate(String serverFormat) {
        String dateVal = "00/00/0000";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy");
            format1.setTimeZone(TimeZone.getDefault());
            final Date date = format.parse(serverFormat);

            dateVal = format1.format(date);

        } catch (final Exception e) {
            Crashlytics.logException(e);
        }
        return dateVal;
    }

    /**
     * Same UTC parsing as the other Utc helpers, giving a 12-hour local time; on failure the
     * result is "00:00" rather than the date-shaped default the others use.
     */
    public static String UtcConvertTime(String serverFormat) {
        String dateVal = "00:00";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat format1 = new SimpleDateFormat("hh:mm a");
            format1.setTimeZone(TimeZone.getDefault());
            final Date date = format.parse(serverFormat);

            dateVal = format1.format(date);

        } catch (final Exception e) {
            Crashlytics.logException(e);
        }
        return dateVal;
    }

    /**
     * Takes epoch milliseconds and formats them in the default time zone as a 12-hour time with
     * AM/PM; the output is identical to TimeStempConvertTime.
     */
    public static String TimeStempConvertDateAndTime(long timestamp) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(timestamp);
        return String.valueOf(DateFormat.format("hh:mm a", calendar));
    }

    /**
     * Formats epoch milliseconds as day/month/year plus a 12-hour "hh:mm" with no AM/PM marker, so
     * 09:00 and 21:00 both print as 09:00.
     */
    public static String TimeStempConvertDateAndTimeFull(long timestamp) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(timestamp);
        return String.valueOf(DateFormat.format("dd/MM/yyyy hh:mm", calendar));
    }

    public static String TimeStempConvertTime(long timestamp) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(timestamp);
        return String.valueOf(DateFormat.format("hh:mm a", calendar));
    }

    /**
     * Formats epoch milliseconds as the day, a short month name and a four-digit year.
     */
    public static String TimeStempConvertDate(long timestamp) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(timestamp);
        return String.valueOf(DateFormat.format("dd-MMM-yyyy", calendar));
    }

    /**
     * Copies the app database named tokbiz, found under the data directory, to cool.db at the root
     * of external storage. Returns false when either file cannot be opened or the copy throws, and
     * true otherwise.
     */
    public static boolean datbasefile() {
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();

        FileChannel source = null;
        FileChannel destination = null;
        // File collapses the doubled slashes, so this resolves to data/<package>/databases/tokbiz
        // below the data directory.
        String currentDBPath = "//data//com.lanvevo.tokbiz//databases//tokbiz";
        String backupDBPath = "//cool.db";
        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(sd, backupDBPath);
        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            // transferFrom writes into the destination starting at position 0, for up to the
            // source's size.
            long transferredSize = destination.transferFrom(source, 0,
                    source.size());
            source.close();
            destination.close();
            // Logs whether the backup now exists and how many bytes the copy moved.
            Log.d("mact", String.valueOf(backupDB.exists()));
            Log.d("mact", String.valueOf(transferredSize));

        } catch (final FileNotFoundException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        } catch (final IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the filesystem path stored in the DATA column for an audio content URI.
     * CursorLoader.loadInBackground runs the query synchronously on the calling thread. The URI
     * must match at least one row, because the first row is read without checking whether
     * moveToFirst succeeded.
     */
    public static String getAudioPath(Uri uri, Context _context) {
        String[] projection = {MediaStore.Audio.Media.DATA};
        @SuppressWarnings("deprecation")
        Cursor cursor = new CursorLoader(_context, uri, projection, null, null,
                null).loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * Returns the DATA path of the first row the content URI yields. getColumnIndex gives -1 when
     * the provider has no DATA column, and the URI must match at least one row.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        Log.d("urigallery", contentUri.toString());
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;

    }

    /** The last non-null value in one column of a contact's data rows of one kind, such as its nickname. */
    private static String contactDataValue(Context context, String id, String mimeType, String column) {
        // Stays null when the contact has no row of this kind or every such row holds null in the
        // column.
        String value = null;
        // The contact id and MIME type go in as selection arguments rather than being spliced into
        // the SQL.
        Cursor rows = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{id, mimeType}, null);
        while (rows.moveToNext()) {
            String rowValue = rows.getString(rows.getColumnIndex(column));
            if (rowValue != null) {
                value = rowValue;
            }
        }
        rows.close();
        return value;
    }

    /**
     * Reads the contact picked through the intent's data URI and returns a JSON string, or null
     * when the URI yields no row. It holds displayName and name (the same value), phoneNumbers (a
     * list with one {"value": number} string), number (that same first number), emails (the last
     * non-null address) and nickname and addresses (from contactDataValue). clickOpenContact reads
     * displayName and phoneNumbers back from this string.
     */
    public static String contactdetails(Intent data, Context context) {
        String contactData = null;
        String phone = null;
        ArrayList<String> number = new ArrayList();
        ArrayList<String> email1 = new ArrayList();
        String nickname = null;
        String address = null;
        String email = null;
        final Uri contactUri = data.getData();
        data.getData().getLastPathSegment();

        Cursor cursor = context.getContentResolver().query(contactUri, null, null, null, null);
        // An empty cursor skips everything, and contactData stays null.
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // The provider reports HAS_PHONE_NUMBER as "1" when the contact has at least one
            // number; only then is the phone table queried.
            if (hasPhone.equalsIgnoreCase("1")) {
                Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                // Only the first phone row is read, so a contact with several numbers contributes
                // one to both phoneNumbers and number.
                phones.moveToFirst();
                phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("value", phone);
                    number.add(jsonObject.toString());
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }


                phones.close();
            }

            // All email rows are scanned, and each later non-null address replaces the earlier one
            // in email.
            Cursor emails = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);

            while (emails.moveToNext()) {
                String emailValue = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                // keep the last non-null value
                if (emailValue != null) {
                    email1.add(emailValue);
                    email = emailValue;
                }
            }
            emails.close();
            nickname = contactDataValue(context, id, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Nickname.NAME);
            address = contactDataValue(context, id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS);
            // Keys with a null value are dropped by JSONObject.put, so a contact with no nickname
            // has no nickname key at all.
            JSONObject contactInfo = new JSONObject();
            try {
                contactInfo.put("displayName", name);
                contactInfo.put("emails", email);
                contactInfo.put("phoneNumbers", number);
                contactInfo.put("nickname", nickname);
                contactInfo.put("addresses", address);
                contactInfo.put("name", name);
                contactInfo.put("number", phone);
                contactData = contactInfo.toString();
            } catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }


        }


        cursor.close();
        return contactData;


    }

    /**
     * Shows the image at imageurl in a full-screen, zoomable dialog and returns the same URL
     * unchanged. The share button saves a downloaded copy to the media store and opens a share
     * chooser with the server's share message.
     */
    public static String openimage(String imageurl, final Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.open_click_image_custom, null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialogimage);
        customDialog.setContentView(dialogView);
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        customDialog.setCancelable(true);
        customDialog.show();
        ImageView close = dialogView.findViewById(R.id.openimageclose);
        TouchImageView imageView = dialogView.findViewById(R.id.image_open);
        ImageView share = dialogView.findViewById(R.id.openshareimage);
        // Picasso runs on the main thread via PicassoImageView, with ic_userview as the image
        // shown on error.
        PicassoImageView(context, imageurl, imageView, R.drawable.ic_userview);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download and the geturlandshare wait both block, so they run in
                // doInBackground rather than in the click handler.
                final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                                    .denyCacheImageMultipleSizesInMemory()
                                    .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                                    .threadPoolSize(2)
                                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                                    .build();
                            ImageLoader.getInstance().init(config);
                            // A null bitmap means the download or decode failed, and no chooser is
                            // opened.
                            Bitmap theBitmap = Functioncall.getBitmapFromURL(imageurl);
                            if (theBitmap != null) {
                                // Inserts the bitmap into the system image store; the returned
                                // content URI string is what the chooser shares.
                                String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), theBitmap, "app.example", "social");
                                // Runs on the task's background thread, so geturlandshare waits
                                // for the server reply before the message is used.
                                String url = Functioncall.geturlandshare(context);

                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                sharingIntent.setType("image/*");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nI Found First Indian Social Media App. \n\n" + url);
                                context.startActivity(Intent.createChooser(sharingIntent, "Chooser title"));


                            }
                        } catch (final Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }

                        return null;
                    }
                };
                task.execute();

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                customDialog.dismiss();
            }

        });
        return imageurl;
    }

    /**
     * Streams the video at videourl with ExoPlayer in a full-screen dialog that keeps the screen
     * on, starting playback as soon as it is prepared. Close stops playback, and share hands the
     * URL to DownloadVideo, which saves the file and then shares it. Returns the URL unchanged.
     */
    public static String openVideo(String videourl, final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.openclickvideocustompost, null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialogvideo);
        customDialog.setContentView(dialogView);
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        customDialog.setCancelable(true);
        customDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImageView share = dialogView.findViewById(R.id.share_video);
        ImageView close = dialogView.findViewById(R.id.close_video);
        PlayerView playerView = dialogView.findViewById(R.id.playerview);
        // Builds an HTTP source that sends the given user-agent string, and resolves the URL when
        // the player prepares.
        ExtractorMediaSource videosource = new ExtractorMediaSource.Factory(
                new DefaultHttpDataSourceFactory("exoplayer-codelab")).
                createMediaSource(Uri.parse(videourl));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive track selection picks video tracks from the bandwidth measured during playback.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        final SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        playerView.setPlayer(player);
        player.prepare(videosource);
        player.setPlayWhenReady(true);
        // The listener is registered before show, so every way the dialog can close, including the
        // back button (the dialog is cancelable), stops and releases the player.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (player != null) {
                    player.stop();
                    player.clearVideoSurface();
                    player.release();
                }
            }
        });
        customDialog.show();
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the listener above, so the player is released before the
                // download starts.
                customDialog.dismiss();
                player.stop();
                new DownloadVideo(videourl, context).execute();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                customDialog.dismiss();
                player.stop();
            }

        });
        return videourl;
    }

    /**
     * Plays the audio at audiourl through the AudioWife singleton, wired to the dialog's play,
     * pause, seek and time views, and starts playback immediately. The dialog is not cancelable,
     * so only the close button ends it. Because the singleton outlives the dialog, the close
     * button pauses it before dismissing.
     */
    public static String openaudio(String audiourl, final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.openclickaudiocustom, null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialogvideo);
        customDialog.setContentView(dialogView);
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        customDialog.setCancelable(false);
        customDialog.show();
        ImageView close = dialogView.findViewById(R.id.closeicon);
        View play = dialogView.findViewById(R.id.play);
        View pause = dialogView.findViewById(R.id.pause);
        SeekBar seekBar = dialogView.findViewById(R.id.media_seekbar);
        TextView runTime = dialogView.findViewById(R.id.run_time);
        TextView totalTime = dialogView.findViewById(R.id.total_time);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AudioWife.getInstance().pause();
                customDialog.dismiss();
            }

        });
        // init binds the singleton to this URI and these views, then play starts playback right
        // away.
        AudioWife.getInstance()
                .init(context, Uri.parse(audiourl))
                .setPlayView(play)
                .setPauseView(pause)
                .setSeekBar(seekBar)
                .setRuntimeView(runTime)
                .setTotalTimeView(totalTime)
                .play();
        AudioWife.getInstance().addOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        AudioWife.getInstance().addOnPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

            }

        });

        AudioWife.getInstance().addOnPauseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

            }

        });
        return audiourl;
    }

    /**
     * Shows the document at documenturl through an online viewer page loaded in a WebView with
     * JavaScript enabled. A progress dialog is shown while each page loads, and only the close
     * button ends the dialog, which is not cancelable. Returns the URL unchanged.
     */
    public static String opendocumenturl(String documenturl, final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.openclickdocumentcustom, null);
        final Dialog customDialog = new Dialog(context, R.style.CustomDialogvideo);
        customDialog.setContentView(dialogView);
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        customDialog.setCancelable(false);
        customDialog.show();
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setTitle("PDF");
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        ImageView close = dialogView.findViewById(R.id.closeicon);
        WebView mWebView = dialogView.findViewById(R.id.news_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(documenturl, ":/"));
        // Each page start shows the progress dialog and each page finish dismisses it; with
        // cancelable false, the user cannot close it in between.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pDialog.show();
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                pDialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                customDialog.dismiss();
            }

        });
        return documenturl;
    }

    /**
     * Opens the system insert-contact screen prefilled from a string shaped like contactdetails
     * output. phoneNumbers is read as a string and parsed again as a JSON array of {"value":
     * number} objects. Malformed JSON is logged and no screen opens.
     */
    public static void clickOpenContact(String OBJCONTACT, final Context context) {
        try {
            JSONObject jsonObject = new JSONObject(OBJCONTACT);
            String name = jsonObject.getString("displayName");
            JSONArray array = new JSONArray(jsonObject.getString("phoneNumbers"));
            final Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);

            // Each pass overwrites the same NAME and PHONE extras, so only the last number in the
            // array reaches the screen. An empty array leaves the intent with no type and no
            // extras.
            for (int i = 0; array.length() > i; i++) {
                JSONObject phones = array.getJSONObject(i);

                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
                        .putExtra(ContactsContract.Intents.Insert.PHONE, phones.getString("value"));
            }

            // NEW_TASK lets a non-Activity context start the screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);


        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows a local image URI in the same full-screen dialog layout as openimage, and returns the
     * URI as a string. Sharing sends the URI itself as image/jpeg, with nothing downloaded and no
     * server message added. Any failure while building the dialog is logged, and the string is
     * still returned.
     */
    public static String clickOpenImage(final Uri imageURI, final Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.open_click_image_custom, null);
            final Dialog customDialog = new Dialog(context, R.style.CustomDialogimage);
            customDialog.setContentView(dialogView);
            // Marks the window as an ordinary application window.
            customDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            customDialog.setCancelable(true);
            customDialog.show();
            ImageView close = dialogView.findViewById(R.id.openimageclose);
            TouchImageView imageViewOpen = dialogView.findViewById(R.id.image_open);
            ImageView share = dialogView.findViewById(R.id.openshareimage);
            PicassoImageView(context, String.valueOf(imageURI), imageViewOpen, R.drawable.ic_userview);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, imageURI);
                        intent.setType("image/jpeg");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(Intent.createChooser(intent, "Share image using"));
                    } catch (final Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    customDialog.dismiss();
                }

            });
        } catch (final Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return String.valueOf(imageURI);
    }

    /**
     * Parses the text as HTML and returns only its visible text: tags are dropped and entities
     * such as "&amp;" become characters.
     */
    public static String stripHtml(String html) {
        return Html.fromHtml(html).toString();
    }

    /**
     * Keeps only ASCII letters and spaces. For example, "Ann-Marie 2" becomes "AnnMarie " with the
     * trailing space kept.
     */
    public static String getOnlyStrings(String s) {
        Pattern pattern = Pattern.compile("[^a-z A-Z]");
        Matcher matcher = pattern.matcher(s);
        return matcher.replaceAll("");
    }

    /**
     * Removes every single and double quote and keeps everything else.
     */
    public static String getOnlygroupStrings(String s) {
        Pattern pattern = Pattern.compile("('|\")");
        Matcher matcher = pattern.matcher(s);
        return matcher.replaceAll("");
    }

    /**
     * Keeps ASCII letters, digits, spaces, dots, underscores and hyphens; the hyphen is literal
     * because it is last in the class. For example, "a.b@c-1!" becomes "a.bc-1". A null input
     * gives "".
     */
    public static String getOnlyStringsandNumber(String s) {
        if (s == null) {
            return "";
        }
        Pattern pattern = Pattern.compile("[^a-z A-Z 0-9._-]");
        Matcher matcher = pattern.matcher(s);
        return matcher.replaceAll("");
    }

    /**
     * Doubles each single quote so the text can sit inside a quoted SQL string literal; for
     * example, "it's" becomes "it''s". A null input gives "".
     */
    public static String getescapequote(String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("'", "''");
    }


    /**
     * message is a string resource id, shown as the dialog title, and the single OK button only
     * dismisses.
     */
    public static void openAlertbox(int message, Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(message);

        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = alertDialog.create();
        alert.show();


    }

    /**
     * Shows message as the title, with an UPDATE button that opens the app's store listing through
     * a market: URI. When no app handles that URI, the ActivityNotFoundException is dropped and
     * nothing opens.
     */
    public static void openAlertboxDialod(String message, Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(message);

        alertDialog.setPositiveButton("UPDATE",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final String appPackageName = context.getPackageName();
                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(goToMarket);
                        } catch (final ActivityNotFoundException e) {

                        }
                    }
                });
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    public static String compressString(String srcTxt) {    // Compress String using Gzip Algorithm
        try {
            // Gzips the text's bytes in the platform default charset, then Base64-encodes them on
            // one line with NO_WRAP. decompressString reverses this, so
            // decompressString(compressString(s)) gives back s.
            ByteArrayOutputStream rstBao = new ByteArrayOutputStream();
            GZIPOutputStream zos = null;
            zos = new GZIPOutputStream(rstBao);
            zos.write(srcTxt.getBytes());
            // Closing the gzip stream writes the trailer; reading the buffer before the close
            // would give an incomplete archive.
            IOUtils.closeQuietly(zos);
            return Base64.encodeToString(rstBao.toByteArray(), Base64.NO_WRAP);
        } catch (final Exception ex) {
            Crashlytics.log("Gzip Compress String");
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
        // Reached only on failure, which returns the input unchanged, so a caller cannot tell
        // compressed output from a failed compression.
        return srcTxt;
    }

    /**
     * Base64-decodes with NO_WRAP, gunzips, and reads the result as text in the default charset.
     * If decoding or unzipping throws, the input is logged and returned unchanged.
     */
    public static String decompressString(String zippedBase64Str) {
        try {
            String result = null;
            byte[] bytes = Base64.decode(zippedBase64Str, Base64.NO_WRAP);
            GZIPInputStream zi = null;
            try {
                zi = new GZIPInputStream(new ByteArrayInputStream(bytes));
                result = IOUtils.toString(zi);
            } finally {
                // The finally block closes the stream even when reading fails; closeQuietly
                // accepts the null left when the constructor throws.
                IOUtils.closeQuietly(zi);
            }
            return result;
        } catch (Exception ex) {
            Crashlytics.log("decompress string");
            Crashlytics.logException(ex);
        }
        return zippedBase64Str;
    }


    /**
     * True only when the stored URL map has a "smileykb" entry equal to "true"; a missing map or
     * entry gives "" and therefore false.
     */
    public static boolean hideSmileyKeyBoard(Context context) {
        String smileykb = getServerURL("smileykb", context);
        if (smileykb != null && !smileykb.isEmpty() && smileykb.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up urltype in a JSON object stored in preferences under the allurl key. Returns ""
     * when that preference is null or empty, lacks the key, or cannot be parsed; every exception
     * is logged rather than thrown.
     */
    public static String getServerURL(String urltype, Context context) {
        String returnval = "";
        try {
            String urls = (String) preferance.start(context).get(preferance.keys.allurl);
            if (urls != null && !urls.isEmpty()) {
                JSONObject uri = new JSONObject(urls);
                if (uri.has(urltype)) {
                    returnval = uri.getString(urltype);
                }
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return returnval;
    }

    public static String geturlandshare(Context context) {
        // The stored mobile number must be non-null here, because substring is called on it
        // directly.
        String mobilenumber = (String) preferance.start(context).get(preferance.keys.mobilenumber);

        // Drops everything up to and including the last "+" in the number, so "+12345" is sent as
        // "12345"; a number without "+" is sent whole, since lastIndexOf gives -1 and -1 + 1 is 0.
        String url = URLs.server("http://media.example/processor.php?task=getShareCode&mob=") + mobilenumber.substring(mobilenumber.lastIndexOf("+") + 1);

        // One count, released by both the success and the error listener, so a waiting caller
        // resumes however the request ends.
        final CountDownLatch replied = new CountDownLatch(1);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject shareCodeJson = new JSONObject(response);
                            // An error reply, or a reply without shareMessage, leaves share_url
                            // holding the previous value.
                            if (shareCodeJson.has("error")) {
                                shareCodeJson.getString("error");

                            } else {

                                if (shareCodeJson.has("shareImage")) {
                                    shareCodeJson.getString("shareImage");
                                }
                                if (shareCodeJson.has("shareMessage")) {
                                    share_url = shareCodeJson.getString("shareMessage");
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sits outside the try, so a reply that fails to parse still releases the
                        // waiter.
                        replied.countDown();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                replied.countDown();
            }
        });

        // A new request queue is built on every call, with the context that was passed in.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
        // Volley answers on the main thread, so only a caller off it can wait here for this reply;
        // one on the main thread gets the link of an earlier reply.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                replied.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return share_url;
    }

    /**
     * Compresses the bitmap into a byte array and decodes it back, so a lossy format such as JPEG
     * applies its quality loss to the returned bitmap. PNG is lossless and ignores quality, so
     * with PNG the result only copies the pixels. Any exception returns src unchanged.
     */
    public static Bitmap CompressImage(Bitmap src, Bitmap.CompressFormat format, int quality) {

        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            src.compress(format, quality, os);
            byte[] array = os.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(array));
            try {
                os.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }

            return bitmap;
        } catch (final Exception e) {
            return src;
        }


    }

    /**
     * Decodes the file and stretches it to exactly newWidth by newHeight, ignoring the aspect
     * ratio. For example, 800x600 to 400x400 scales width by 0.5 and height by 0.667. The decoded
     * original is then recycled, and the result goes through CompressImage as PNG. A null or empty
     * path returns null.
     */
    public static Bitmap getResizedBitmap(String selectedImagePath, int newWidth, int newHeight) {
        if (selectedImagePath != null && !selectedImagePath.isEmpty()) {
            Bitmap bitmapImage = BitmapFactory.decodeFile(selectedImagePath);

            Bitmap decodedByte = bitmapImage;
            int width = decodedByte.getWidth();
            int height = decodedByte.getHeight();

            // The float casts keep the factors fractional; integer division would turn 400/800
            // into 0.
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            // createa matrix for the manipulation
            Matrix matrix = new Matrix();
            // resize the bit map
            matrix.postScale(scaleWidth, scaleHeight);

            // recreate the new Bitmap
            Bitmap resizedBitmap = Bitmap.createBitmap(decodedByte, 0, 0, width, height, matrix, false);

            // Frees the full-size decode here, because only the scaled copy is passed on.
            decodedByte.recycle();
            return CompressImage(resizedBitmap, Bitmap.CompressFormat.PNG, 30);
        } else {
            return null;
        }
    }

    /**
     * Cancels any pending Picasso load for the view, posted to the main thread. CircleImageView is
     * an ImageView, so both branches issue the same cancel, and any exception is ignored.
     */
    public static void PicassoImageCancel(Context context, Object view) {
        android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    if (view instanceof CircleImageView) {
                        Picasso.with(context).cancelRequest((CircleImageView) view);

                    } else if (view instanceof ImageView) {
                        Picasso.with(context).cancelRequest((ImageView) view);
                    }
                } catch (final Exception e) {

                }
            }
        });
    }

    /**
     * Removes Picasso's cached entry for url so the next load of it fetches again; failures are
     * ignored.
     */
    public static void PicassoClearCache(Context context, String url) {
        try {
            Picasso.with(context).invalidate(url);

        } catch (final Exception e) {

        }
    }

    /**
     * Loads url into the view on the main thread, reading and writing nothing in Picasso's memory
     * cache, so each call fetches again. A null or empty url loads drawableid itself, drawableid
     * also covers load errors, and a null view or context does nothing.
     */
    public static void PicassoImageViewPost(final Context context, final String url, final Object view, final int drawableid) {
        if (view != null && context != null) {
            android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (view instanceof CircleImageView) {
                            try {
                                if (url != null && !url.isEmpty()) {
                                    Picasso.with(context).load(url).noFade().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(drawableid).into((CircleImageView) view);
                                } else {
                                    Picasso.with(context).load(drawableid).noFade().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(drawableid).into((CircleImageView) view);
                                }
                            } catch (final Exception e) {
                                // Retry path for an exception from the first request; it uses the
                                // older skipMemoryCache option instead of the memory policies.
                                Picasso.with(context).load(url).noFade().skipMemoryCache().error(drawableid).into((CircleImageView) view);
                            }
                        } else if (view instanceof ImageView) {
                            try {
                                if (url == null || url.isEmpty()) {
                                    Picasso.with(context).load(drawableid).noFade().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(drawableid).into((ImageView) view);
                                } else {

                                    Picasso.with(context).load(url).noFade().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(drawableid).into((ImageView) view);
                                }
                            } catch (final Exception e) {
                                Picasso.with(context).load(url).noFade().error(drawableid).into((ImageView) view);
                            }
                        }


                    } catch (final Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Posts a Picasso load to the main thread and shows drawableid when the URL is empty or the
     * load fails. For a CircleImageView the URL skips the memory cache in both directions; for any
     * other ImageView the cache is used. A null view or context does nothing.
     */
    public static void PicassoImageView(final Context context, final String url, final Object view, final int drawableid) {
        if (view != null && context != null) {
            android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (view instanceof CircleImageView) {
                            try {
                                if (url == null || url.isEmpty()) {
                                    Picasso.with(context).load(drawableid).noFade().error(drawableid).into((CircleImageView) view);
                                } else {
                                    Picasso.with(context).load(url).noFade().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(drawableid).into((CircleImageView) view);
                                }
                            } catch (final Exception e) {
                                Picasso.with(context).load(url).noFade().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(drawableid).into((CircleImageView) view);
                            }
                        } else if (view instanceof ImageView) {
                            try {

                                if (url == null || url.isEmpty()) {
                                    Picasso.with(context).load(drawableid).noFade().error(drawableid).into((ImageView) view);
                                } else {

                                    // Both branches issue the same request, so HTTP URLs and any
                                    // other string Picasso can load are handled alike.
                                    if (url.startsWith("http://") || url.startsWith("https://")) {
                                        Picasso.with(context).load(url).noFade().error(drawableid).into((ImageView) view);
                                    } else {
                                        Picasso.with(context).load(url).noFade().error(drawableid).into((ImageView) view);
                                    }
                                }
                            } catch (final Exception e) {
                                Picasso.with(context).load(url).noFade().error(drawableid).into((ImageView) view);
                            }
                        }


                    } catch (final Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Loads the image resized to wideth by height on the main thread. When isBlur is set, a URL
     * image in a plain ImageView also gets a BlurTransformation with radius 1 and sampling 1. A
     * CircleImageView is never blurred, and a view of any other type, including null, is left
     * untouched.
     */
    public static void PicassoImageView(final Context context, final String url, final Object view, final int drawableid, final int wideth, final int height, final boolean isBlur) {
        android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view instanceof CircleImageView) {
                    if (url == null || url.isEmpty()) {
                        Picasso.with(context).load(drawableid).noFade().resize(wideth, height).error(drawableid).into((CircleImageView) view);
                    } else {
                        Picasso.with(context).load(url).noFade().resize(wideth, height).error(drawableid).into((CircleImageView) view);
                    }
                } else if (view instanceof ImageView) {
                    if (url == null || url.isEmpty()) {
                        Picasso.with(context).load(drawableid).noFade().resize(wideth, height).error(drawableid).into((ImageView) view);
                    } else {
                        try {
                            if (isBlur == false)
                                Picasso.with(context).load(url).resize(wideth, height).noFade().error(drawableid).into((ImageView) view);
                            else
                                Picasso.with(context).load(url).resize(wideth, height).noFade().error(drawableid).transform(new BlurTransformation(context, 1, 1)).into((ImageView) view);
                        } catch (final Exception e) {
                            Picasso.with(context).load(url).noFade().resize(wideth, height).error(drawableid).into((ImageView) view);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same as the overload above with isBlur always true, so URL images in a plain ImageView are
     * always blurred.
     */
    public static void PicassoImageView(final Context context, final String url, final Object view, final int drawableid, final int wideth, final int height) {
        android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view instanceof CircleImageView) {
                    if (url == null || url.isEmpty()) {
                        Picasso.with(context).load(drawableid).noFade().resize(wideth, height).error(drawableid).into((CircleImageView) view);
                    } else {
                        Picasso.with(context).load(url).noFade().resize(wideth, height).error(drawableid).into((CircleImageView) view);
                    }
                } else if (view instanceof ImageView) {
                    if (url == null || url.isEmpty()) {
                        Picasso.with(context).load(drawableid).noFade().resize(wideth, height).error(drawableid).into((ImageView) view);
                    } else {

                        try {
                            Picasso.with(context).load(url).resize(wideth, height).noFade().error(drawableid).transform(new BlurTransformation(context, 1, 1)).into((ImageView) view);
                        } catch (final Exception e) {
                            Picasso.with(context).load(url).noFade().resize(wideth, height).error(drawableid).into((ImageView) view);
                        }
                    }
                }
            }
        });
    }


    /**
     * Fetches url over HTTPS and returns the body with each line's terminator removed and the
     * lines joined together. Any failure, including a non-200 status, a timeout, or a plain http
     * URL failing the HttpsURLConnection cast, is logged and gives the text read so far, which is
     * usually "". The declared Exception is never thrown, since every exception is caught inside.
     */
    public String getStringContent(String url, Context ctx) throws Exception {
        StringBuilder response = new StringBuilder();
        try {
            // Below API 21, installs a socket factory built from a TLSv1.2 context as the
            // process-wide default for every later HttpsURLConnection.
            if (Build.VERSION.SDK_INT < 21) {
                SSLContext sslContext;
                sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                SSLSocketFactory NoSSLv3Factory = new NoSSLv3SocketFactory(sslContext.getSocketFactory());

                HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3Factory);

                SSLEngine engine = sslContext.createSSLEngine();
                engine.setEnabledProtocols(new String[]{"TLSv1", "SSLv3"});
            }
            try {
                // Asks Google Play services to update the security provider; if that fails, the
                // request still goes ahead with the current provider.
                ProviderInstaller.installIfNeeded(ctx);
            } catch (Exception e) {
                e.printStackTrace();

            }

            URL obj = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Waits at most 5 seconds to connect and 10 seconds for each read.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                String line;
                InputStream stream = conn.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                // reading stops at the end of the stream
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
                br.close();
                stream.close();
            }
        } catch (final Exception ex) {

            Crashlytics.logException(ex);

            ex.printStackTrace();

        }
        return response.toString();
    }

    /**
     * Builds a static map image URL centred on the given coordinates, at zoom 14 and 200x200
     * pixels, passed through URLs.server.
     */
    public static String mapstatisurl(String latitude, String longitude) {
        return URLs.server("https://maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude + "&zoom=14&size=200x200&maptype=normal&key=YOUR_GOOGLE_MAPS_API_KEY");
    }

    /**
     * Downloads src and decodes it into a bitmap on the calling thread, which must not be the main
     * thread. Returns null on any IOException, including a malformed URL, and decodeStream also
     * gives null when the bytes are not an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            IOUtils.closeQuietly(input);
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows a horizontal progress dialog, downloads the video into a TokBiz Videos folder on
     * external storage, and then opens a share chooser. The chooser carries a FileProvider URI for
     * the file and the server's share message. A null path from the background step means failure,
     * and it shows a slow-internet toast instead.
     */
    private static class DownloadVideo extends AsyncTask<String, String, String> {
        ProgressDialog progressDoalog;

        String VIDEOURL;
        Context mContext;
        /**
         * Filled in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step completes.
         */
        String shareUrl;

        public DownloadVideo(String videourl, Context context) {
            VIDEOURL = videourl;
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressDoalog = new ProgressDialog(mContext);
            progressDoalog.setMessage("Downloading Video..");
            progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override

        protected String doInBackground(String... videourl) {

            int count;

            String path = null;
            // Uses the text after the last "/" as the file name, so ".../v/clip.mp4" is saved as
            // "clip.mp4", and any query string stays part of the name.
            String fileName = VIDEOURL.substring(VIDEOURL.lastIndexOf("/") + 1);
            try {
                // Fetched here, off the main thread, so geturlandshare waits for the reply before
                // sharing.
                shareUrl = geturlandshare(mContext);

                File folder = new File(Environment.getExternalStorageDirectory()
                        .toString(), "//TokBiz//Media//TokBiz Videos");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                path = folder + "/" + fileName;
                File file = new File(path);
                // A file already saved under this name is shared without downloading again; a
                // failed copy below deletes its partial file, so it is not found here on a later
                // run.
                if (file.exists()) {
                    return path;
                } else {
                    File f = new File(folder, fileName);

                    URL url = new URL(VIDEOURL);
                    URLConnection conection = url.openConnection();
                    // getting file length
                    int lenghtOfFile = conection.getContentLength();
                    conection.connect();

                    InputStream input = null;
                    OutputStream output = null;
                    boolean complete = false;
                    try {
                        // input stream to read file - with 8k buffer
                        input = new BufferedInputStream(url.openStream(), 8192);

                        // Output stream to write file
                        output = new FileOutputStream(f);
                        byte data[] = new byte[1024];

                        long total = 0;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // Computes percent done in long arithmetic, so large files cannot
                            // overflow int. For example, 512 KB of 2048 KB gives 51200/2048 = 25.
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            output.write(data, 0, count);
                        }

                        output.flush();
                        output.close();
                        input.close();
                        complete = true;
                    } finally {
                        IOUtils.closeQuietly(output);
                        IOUtils.closeQuietly(input);
                        if (!complete) {
                            f.delete();
                        }
                    }
                }
            } catch (final Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                // A null path tells onPostExecute the download failed.
                path = null;
            }

            return path;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // Turns the percent string sent by publishProgress back into a number for the bar.
            progressDoalog.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(String values) {
            progressDoalog.dismiss();
            if (values != null) {
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    // The FileProvider authority is the package name, so it must match the
                    // provider's authority in the manifest, or getUriForFile throws and the
                    // exception is logged.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getPackageName(), new File(values)));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "\nI Found First Indian Social Media App. \n\n" + shareUrl);
                    mContext.startActivity(Intent.createChooser(shareIntent, "Chooser title"));
                } catch (final Exception ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.interneterrormsgslow), Toast.LENGTH_SHORT).show();
            }


        }
    }

}
