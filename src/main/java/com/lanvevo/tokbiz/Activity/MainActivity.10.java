package com.lanvevo.tokbiz.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.lanvevo.tokbiz.Constants.TaskSection;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Services.DownloadService;
import com.lanvevo.tokbiz.Socket.TSocket;
import com.lanvevo.tokbiz.SqlliteDataclass.Group_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.crashlytics.android.Crashlytics;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MainActivity extends AppCompatActivity
        implements TSocket.Tsocketinter, ConnectionClassManager.ConnectionClassStateChangeListener {


    static Activity thsmainactivity;
    DatabaseHandler databaseHelper;
    Group_table_data grouptabledata = new Group_table_data();

    private static void RemoveSockerListener(final Socket s) {

        if (s == null) {
            return;
        }

        try {
            s.off(Socket.EVENT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });

            s.off(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });

            s.off(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });

            s.off(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });

        } catch (Exception ex) {

        }


    }

    /**
     * Registers error, timeout, disconnect and connect-error handlers. Each one marks the message
     * msgidid as failed, but only when msgidid is non-empty and dbh and mprogress are non-null.
     * Calling this again on the same socket adds another set of handlers.
     */
    private static void HandleSocketErrors(final Socket s, final DatabaseHandler dbh, final String msgidid, final TaskSection.DataType datatypes, final TaskSection.MessageProgress mprogress) {

        if (s == null) {
            return;
        }

        try {
            s.on(Socket.EVENT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (msgidid != null && mprogress != null && !msgidid.isEmpty() && dbh != null) {
                        printtoast("Error Sending " + datatypes.name() + " Group");
                        // Persists the failure before the in-memory progress is updated and
                        // broadcast.
                        dbh.updatestatus(0, msgidid, -1);
                        mprogress.setMsgstatus(0);
                        mprogress.setProgstatus(TaskSection.msguploadstatus.FAILED);
                        sendMsgUploadBroadcast(mprogress);
                    }
                }
            });

            s.on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (msgidid != null && mprogress != null && !msgidid.isEmpty() && dbh != null) {
                        printtoast("Timeout Sending " + datatypes.name() + " Group");
                        dbh.updatestatus(0, msgidid, -1);
                        mprogress.setMsgstatus(0);
                        mprogress.setProgstatus(TaskSection.msguploadstatus.FAILED);
                        sendMsgUploadBroadcast(mprogress);
                    }
                }
            });

            s.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (msgidid != null && mprogress != null && !msgidid.isEmpty() && dbh != null) {
                        printtoast("Disconnected From Server, Retry");
                        dbh.updatestatus(0, msgidid, -1);
                        mprogress.setMsgstatus(0);
                        mprogress.setProgstatus(TaskSection.msguploadstatus.FAILED);
                        sendMsgUploadBroadcast(mprogress);
                    }
                }
            });

            s.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (msgidid != null && mprogress != null && !msgidid.isEmpty() && dbh != null) {
                        printtoast("Problem Connecting Server");
                        dbh.updatestatus(0, msgidid, -1);
                        mprogress.setMsgstatus(0);
                        mprogress.setProgstatus(TaskSection.msguploadstatus.FAILED);
                        sendMsgUploadBroadcast(mprogress);
                    }
                }
            });

        } catch (Exception ex) {

        }

    }


    private static void printtoast(final String msg) {
        try {
            // Socket callbacks arrive off the main thread, and a Toast has to be shown on the UI
            // thread. If thsmainactivity is null, the message is dropped inside the catch.
            thsmainactivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(thsmainactivity, msg, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception ex) {

        }
    }


    /**
     * Re-encodes the image in place, over the original file, choosing the format from its
     * extension, case-insensitively. Other extensions leave the file untouched. All exceptions are
     * swallowed.
     */
    public static void CompressSourceImage(String source) {
        try {

            // The bitmap is fully decoded before any FileOutputStream is opened, because opening
            // the stream truncates the same file.
            Bitmap photo = BitmapFactory.decodeFile(new File(source).getAbsolutePath());
            FileOutputStream fos = null;

            if (source.toLowerCase().endsWith(".png")) {
                fos = new FileOutputStream(new File(source));
                // PNG is lossless, so Android ignores the quality value 80 for it. The value only
                // affects JPEG and WEBP.
                photo.compress(Bitmap.CompressFormat.PNG, 80, fos);
            } else if (source.toLowerCase().endsWith(".jpg") || source.toLowerCase().endsWith(".jpeg")) {
                fos = new FileOutputStream(new File(source));
                photo.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } else if (source.toLowerCase().endsWith(".webp")) {
                fos = new FileOutputStream(new File(source));
                photo.compress(Bitmap.CompressFormat.WEBP, 80, fos);
            }

            if (fos != null) {
                fos.close();
            }

            photo.recycle();

        } catch (Exception ex) {

        }
    }


    /**
     * Returns the file for file_name inside direct, or throws IOException if the name would
     * resolve to a path outside direct.
     */
    private static File fileInDirectory(File direct, String file_name) throws IOException {
        File file = new File(direct, file_name);
        // Resolving "." against the directory and taking the canonical form turns both paths into
        // absolute ones with "..", "." and symlinks resolved, so the prefix check compares like
        // with like.
        String basePath = new File(direct, ".").getCanonicalPath();
        // The trailing separator keeps a sibling from passing the check: "/data/app/Media2/a.jpg"
        // starts with "/data/app/Media" but not with "/data/app/Media/".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        // A name such as "../x.jpg" canonicalises outside the directory and is rejected here. A
        // name starting with "/" (as the URL-derived names do) is resolved under the directory by
        // File(File, String).
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + file_name);
        }
        return file;
    }

    private void MakeNotUploadedMediatoRetry() {
    }

    private class DownloadMapImage extends AsyncTask<String, Void, String> {

        private String DestinationPath = "";

        DownloadMapImage() {

        }

        @Override
        protected String doInBackground(String... targets) {
            String url = targets[0];
            // Millisecond timestamp, so two downloads started in the same millisecond get the same
            // name and overwrite each other.
            String unique_name = Long.valueOf(System.currentTimeMillis()).toString();
            String file_name;

            // Any URL containing this host gets a generated .jpg name instead of its last path
            // segment.
            if (url.contains("maps.googleapis.com")) {
                file_name = "TokBizIMG" + unique_name + ".jpg";
            } else {
                file_name = url.substring(url.lastIndexOf("/"));
            }

            try {

                if (DestinationPath == null || DestinationPath.isEmpty()) {
                    // java.io.File collapses the doubled "//" into single separators, so this is
                    // dataDir + "/TokBiz/Media/TokBiz Images" in internal app storage.
                    DestinationPath = getApplicationInfo().dataDir + "//TokBiz//Media//TokBiz Images";
                }

                File direct = new File(DestinationPath);

                if (!direct.exists()) {
                    direct.mkdirs();
                }

                File file = fileInDirectory(direct, file_name);

                FileOutputStream fo = new FileOutputStream(file);
                InputStream in = new URL(url).openStream();
                byte[] buff = new byte[2048];
                int read_data;
                // read returns -1 at end of stream, which ends the copy. Each write copies only
                // the bytes read in that call.
                while ((read_data = in.read(buff)) > 0) {
                    fo.write(buff, 0, read_data);
                }

                fo.close();

                return file.getAbsolutePath();
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }

            return null;
        }
    }

    private class DownloadVideoReceive extends AsyncTask<String, Void, String> {

        private String DestinationPath = "";

        DownloadVideoReceive() {

        }

        DownloadVideoReceive(String dpath) {
            DestinationPath = dpath;
        }

        @Override
        protected String doInBackground(String... targets) {
            String url = targets[0];
            String unique_name = Long.valueOf(System.currentTimeMillis()).toString();

            String file_name;

            if (url.contains("maps.googleapis.com")) {
                file_name = "TokBizIMG" + unique_name + ".jpg";
            } else {
                file_name = url.substring(url.lastIndexOf("/"));
            }

            try {

                if (DestinationPath == null || DestinationPath.isEmpty()) {
                    // Unlike DownloadMapImage, the default here is on external storage rather than
                    // in the app's data directory.
                    DestinationPath = Environment.getExternalStorageDirectory().toString() + "//TokBiz//Media//TokBiz Images";
                }

                File direct = new File(DestinationPath);

                if (!direct.exists()) {

                    direct.mkdirs();
                }

                File file = fileInDirectory(direct, file_name);

                FileOutputStream fo = new FileOutputStream(file);
                InputStream in = new URL(url).openStream();
                byte[] buff = new byte[2048];
                int read_data;
                while ((read_data = in.read(buff)) > 0) {
                    fo.write(buff, 0, read_data);
                }

                fo.close();

            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Static, so it holds no reference to the activity. The destination path has to be supplied by
     * the caller.
     */
    private static class DownloadImageReceive extends AsyncTask<String, Void, Void> {

        private String DestinationPath = "";
        private ApplicationInfo applicationInfo;

        DownloadImageReceive(String dpath) {
            DestinationPath = dpath;
        }

        DownloadImageReceive(String dpath, ApplicationInfo appinfo) {
            DestinationPath = dpath;
            applicationInfo = appinfo;
        }

        @Override
        protected Void doInBackground(String... targets) {
            String url = targets[0];
            // lastIndexOf(".") keeps the dot, e.g. ".png". A URL with no "." throws here, before
            // the try.
            String ext = url.substring(url.lastIndexOf("."));
            String file_name = url.substring(url.lastIndexOf("/"));

            try {
                File direct = new File(DestinationPath);

                if (!direct.exists()) {
                    direct.mkdirs();
                }

                File file = fileInDirectory(direct, file_name);

                FileOutputStream fo = new FileOutputStream(file);
                InputStream in = new URL(url).openStream();
                byte[] buff = new byte[2048];
                int read_data;
                while ((read_data = in.read(buff)) > 0) {
                    fo.write(buff, 0, read_data);
                }

                fo.close();

            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }

            return null;
        }
    }

    private class oldmessagegetall extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            requestLoadOldMessage();
            return null;
        }
    }

    @Override
    public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
    }

    private class DownloadImage extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... Urls) {
            String url = Urls[0];
            String ext = url.substring(url.lastIndexOf("."));
            String unique_name = Long.valueOf(System.currentTimeMillis()).toString();
            String file_name = "TokBizIMG" + unique_name + ext;

            try {
                File direct = new File(getApplicationInfo().dataDir + getString(R.string.groupimagedirectory));

                if (!direct.exists()) {
                    direct.mkdirs();
                }

                File file = fileInDirectory(direct, file_name);

                FileOutputStream fo = new FileOutputStream(file);
                InputStream in = new URL(url).openStream();
                byte[] buff = new byte[2048];
                int read_data;
                while ((read_data = in.read(buff)) > 0) {
                    fo.write(buff, 0, read_data);
                }

                fo.close();
                // The returned string is the path the bytes were written to. It is null on any
                // failure.
                return direct + "/" + file_name;
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String downloadedimageurl) {
            super.onPostExecute(downloadedimageurl);

            grouptabledata.setStoreimageurl(downloadedimageurl);
            databaseHelper.updateGroup(grouptabledata);
        }
    }

    private class DownloadGroupImage extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... Urls) {
            String url = Urls[0];
            String ext = url.substring(url.lastIndexOf("."));
            String unique_name = Long.valueOf(System.currentTimeMillis()).toString();
            String file_name = "TokBizIMG" + unique_name + ext;

            try {
                File direct = new File(getApplicationInfo().dataDir + getString(R.string.groupimagedirectory));

                if (!direct.exists()) {
                    direct.mkdirs();
                }

                // Only validates the target path. No file is written in this task.
                File file = fileInDirectory(direct, file_name);

                // The download itself runs in DownloadService
                Intent backgrounDownload = new Intent(MainActivity.this, DownloadService.class);
                backgrounDownload.putExtra("imageurl", url);
                backgrounDownload.putExtra("destinationpath", file.getAbsolutePath());
                // The service is started with the URL and the absolute target path.
                startService(backgrounDownload);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
                file_name = null;
            }

            // Returns only the bare file name, not its directory, or null if setting up the
            // download failed.
            return file_name;
        }
    }

    private class DownloadImageandupdate extends AsyncTask<String, Void, String> {

        String fullurl, uid;

        public DownloadImageandupdate(String fullurl, String uid) {
            this.fullurl = fullurl;
            this.uid = uid;
        }

        @Override
        protected String doInBackground(String... Urls) {
            // Uses the URL given to the constructor. Arguments passed to execute are ignored.
            String url = fullurl;
            String ext = url.substring(url.lastIndexOf("."));
            String unique_name = Long.valueOf(System.currentTimeMillis()).toString();
            String file_name = "TokBizIMG" + unique_name + ext;

            try {
                File direct = new File(getApplicationInfo().dataDir + getString(R.string.groupimagedirectory));

                if (!direct.exists()) {
                    direct.mkdirs();
                }

                File file = fileInDirectory(direct, file_name);

                FileOutputStream fo = new FileOutputStream(file);
                InputStream in = new URL(url).openStream();
                byte[] buff = new byte[2048];
                int read_data;
                while ((read_data = in.read(buff)) > 0) {
                    fo.write(buff, 0, read_data);
                }

                fo.close();
                // "//" is kept in the returned string as is. It is not normalised like a File
                // path.
                return direct + "//" + file_name;
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String downloadedimageurl) {
            super.onPostExecute(downloadedimageurl);

            // uid identifies the group whose image is updated. A null path from a failed download
            // is passed through unchanged.
            databaseHelper.updateGroupImage(downloadedimageurl, uid);
        }
    }

}
