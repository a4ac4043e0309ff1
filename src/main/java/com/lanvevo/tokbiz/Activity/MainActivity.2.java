package com.lanvevo.tokbiz.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanvevo.tokbiz.Constants.TaskSection;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Socket.TSocket;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.preferance;
import com.lanvevo.tokbiz.classfied.ClassfiedActivity;
import com.crashlytics.android.Crashlytics;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen that also relays socket events and connection status to the rest of the app as local
 * broadcasts, so receivers register for an action name and never hold a reference to this
 * activity.
 */
public class MainActivity extends AppCompatActivity implements TSocket.Tsocketinter, ConnectionClassManager.ConnectionClassStateChangeListener {
    static String mobilenumber;
    ProgressDialog progressDialog;
    private FragmentManager fragmentManager;
    static Context mainactivitycontext;
    String nodeserver, WINDOWSATATE, WINDOWSID;
    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;

    /**
     * Tells the node server that old messages were fetched for this number; only on success are
     * they moved from temporary storage into SQL. Failure or being offline leaves them in place
     * and shows an indefinite Retry bar, so retries happen only when the user taps it.
     */
    private void loadOldMessageDone() {
        String old = "getOldMsgDone?" + mobilenumber;
        if (Functioncall.isOnline(MainActivity.this)) {
            StringRequest loadOldMessageRequest = new StringRequest(Request.Method.GET, nodeserver + old, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    MoveMessageFromTempToSql();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // -2: indefinite snackbar duration
                    ShowSnackBar("Error Connecting Server[DM]", -2, "Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadOldMessageDone();
                        }
                    });
                }
            });
            // A new request queue is built on every call, including each retry.
            Volley.newRequestQueue(MainActivity.this).add(loadOldMessageRequest);
        } else {
            ShowSnackBar("Error Connecting Server[DM]", -2, "Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadOldMessageDone();
                }
            });
        }
    }

    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        listDataHeader.add(getString(R.string.home));
        listDataHeader.add(getString(R.string.savechats));
        listDataHeader.add(getString(R.string.scheduledchats));
        listDataHeader.add(getString(R.string.classfied));
        listDataHeader.add(getString(R.string.jobs));
        listDataHeader.add(getString(R.string.news));
        listDataHeader.add(getString(R.string.offers));
        listDataHeader.add(getString(R.string.rateus));
        listDataHeader.add(getString(R.string.feedback));
        listDataHeader.add(getString(R.string.feq));

        // Every header gets an empty child list, so the drawer groups never expand.
        List<String> home = new ArrayList<String>();
        List<String> savechats = new ArrayList<String>();
        List<String> scheduledchats = new ArrayList<String>();
        List<String> classfied = new ArrayList<String>();
        List<String> jobs = new ArrayList<String>();
        List<String> news = new ArrayList<String>();
        List<String> offers = new ArrayList<String>();
        List<String> rateus = new ArrayList<String>();
        List<String> feedback = new ArrayList<String>();
        List<String> feq = new ArrayList<String>();
        // Adding child data
        listDataChild.put(listDataHeader.get(0), home);
        listDataChild.put(listDataHeader.get(1), savechats);
        listDataChild.put(listDataHeader.get(2), scheduledchats);
        listDataChild.put(listDataHeader.get(3), classfied);
        listDataChild.put(listDataHeader.get(4), jobs);
        listDataChild.put(listDataHeader.get(5), news);
        listDataChild.put(listDataHeader.get(6), offers);
        listDataChild.put(listDataHeader.get(7), rateus);
        listDataChild.put(listDataHeader.get(8), feedback);
        listDataChild.put(listDataHeader.get(9), feq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_classified:
                if (Functioncall.isOnline(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, ClassfiedActivity.class));
                } else Toast.makeText(MainActivity.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                // Handled items return true so the superclass never sees them; the online-only
                // screens show a toast instead of opening while offline.
                return true;
            case R.id.action_faq:
                if (Functioncall.isOnline(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, Faq.class));
                } else Toast.makeText(MainActivity.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_invite:

                if (Functioncall.isOnline(MainActivity.this)) {
                    // The spinner is shown before the request and dismissed only in the response
                    // listener.
                    progressdialogdisplay();
                    urlgetandshare();
                } else {
                    printToast(getString(R.string.interneterrormsg));
                }
                return true;
            case R.id.action_library:

                if (Functioncall.isOnline(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), Libraryview.class);
                    // Every extra carries the same marker, so the library screen can tell it was
                    // opened from here rather than from a chat.
                    intent.putExtra("STATE", "Mainactivity");
                    intent.putExtra("ID", "Mainactivity");
                    intent.putExtra("NAME", "Mainactivity");
                    intent.putExtra("IMAGE", "Mainactivity");
                    intent.putExtra("STATUSGROPOWNEARID", "Mainactivity");
                    intent.putExtra("ISSMSISEXITX", "Mainactivity");
                    intent.putExtra("ISBLOCKED", "Mainactivity");
                    intent.putExtra("ISPUBLIC", "Mainactivity");

                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_news:

                if (Functioncall.isOnline(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, News.class));
                } else Toast.makeText(MainActivity.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_offers:
                if (Functioncall.isOnline(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, OffersVoucherActivity.class));
                } else Toast.makeText(MainActivity.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_settings:
                Intent intentsetting = new Intent(getApplicationContext(), Setting_Application.class);
                startActivity(intentsetting);
                // Settings replaces this activity instead of stacking on top of it.
                finish();
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    private void progressdialogdisplay() {
        // A failure to show the dialog is logged and swallowed, so the invite flow carries on
        // without a spinner.
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void urlgetandshare() {
        // Drops everything up to and including the last '+', e.g. "+15550100" becomes "15550100";
        // with no '+', lastIndexOf gives -1 and the whole number is sent.
        String url = "http://share.example/processor.php?task=getShareCode&mob=" + mobilenumber.substring(mobilenumber.lastIndexOf("+") + 1);
        StringRequest android_version_names = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing so no path below, including a JSON failure, leaves
                    // the spinner up.
                    progressDialog.dismiss();
                    JSONObject jobj = new JSONObject(response);
                    String shareimage = "";
                    String sharemessage = "";
                    if (jobj.has("error")) {
                        jobj.getString("error");
                        printToast("Please Try Again");
                    } else {
                        if (jobj.has("shareImage")) {
                            shareimage = jobj.getString("shareImage");
                        }
                        if (jobj.has("shareMessage")) {
                            sharemessage = jobj.getString("shareMessage");
                        }
                    }

                    // An image URL selects the image share; without one, only the message text is
                    // shared.
                    if (!shareimage.isEmpty()) {
                        try {
                            if (Functioncall.isOnline(MainActivity.this)) {
                                final String finalShareimage = shareimage;
                                final String finalSharemessage = sharemessage;
                                // Loading and saving the image block, so they run on the thread
                                // pool rather than the main thread.
                                new AsyncTask<Void, Void, Void>(){
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        // getting it
                                        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MainActivity.this)
                                                .threadPriority(Thread.NORM_PRIORITY - 2)
                                                .denyCacheImageMultipleSizesInMemory()
                                                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                                                .threadPoolSize(2)
                                                .tasksProcessingOrder(QueueProcessingType.LIFO)
                                                .build();
                                        // Initialize ImageLoader with configuration.
                                        ImageLoader imageLoader = ImageLoader.getInstance();
                                        imageLoader.init(config);
                                        // A null bitmap means the download or decode failed; that
                                        // case falls back to a text-only share.
                                        Bitmap bitmap = imageLoader.loadImageSync(finalShareimage);

                                        if (bitmap != null) {
                                            //saving it
                                            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "app.example", "social");

                                            //sharing it
                                            Intent share = new Intent(Intent.ACTION_SEND);
                                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                                            share.putExtra(Intent.EXTRA_TEXT, finalSharemessage);
                                            // Lets the chosen app read the saved image through the
                                            // content URI.
                                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            share.setType("image/*");
                                            startActivity(Intent.createChooser(share, "Chooser title"));
                                        } else {
                                            ShareCompat.IntentBuilder.from(MainActivity.this)
                                                    .setType("text/plain")
                                                    .setChooserTitle("Chooser title")
                                                    .setText(finalSharemessage)
                                                    .startChooser();
                                        }
                                        return null;
                                    }
                                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } else {
                                printToast(getString(R.string.interneterrormsg));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    } else {
                        if (Functioncall.isOnline(MainActivity.this)) {
                            ShareCompat.IntentBuilder.from(MainActivity.this)
                                    .setType("text/plain")
                                    .setChooserTitle("Chooser title")
                                    .setText(sharemessage)
                                    .startChooser();
                        } else {
                            printToast(getString(R.string.interneterrormsg));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        Volley.newRequestQueue(this).add(android_version_names);
    }

    private void printToast(String error_connect_server) {
        Toast.makeText(MainActivity.this, error_connect_server, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call replaces whatever fragment currently fills the frame layout.
     */
    private void loadFragment(Fragment fragment) {
        // create a FragmentManager
        fragmentManager = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.layout_frame, fragment);
        // save the changes
        fragmentTransaction.commit();
    }

    /**
     * The payload is always an empty JSON object, so receivers can rely only on the action name.
     */
    public static void sendGroupListBadgeBroadcast() {
        JSONObject deatail = new JSONObject();
        Intent intent = new Intent("Groupmessage");
        intent.putExtra("datachat", deatail.toString());
        LocalBroadcastManager.getInstance(get_Context()).sendBroadcast(intent);
    }

    public static void sendChatListBadgeBroadcast() {
        JSONObject deatail = new JSONObject();
        Intent intent = new Intent("Chatmessage");
        intent.putExtra("datachat", deatail.toString());
        LocalBroadcastManager.getInstance(get_Context()).sendBroadcast(intent);
    }

    public static void sendTabBadgeBroadcast(Context context) {
        JSONObject deatail = new JSONObject();
        Intent intent = new Intent("Basemessage");
        intent.putExtra("datachat", deatail.toString());
        // A null context skips the broadcast, since LocalBroadcastManager needs one.
        if (context == null) return;
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendMsgUploadBroadcast(TaskSection.MessageProgress messageProgress) {
        JSONObject deatail = new JSONObject();
        Intent intent = new Intent("uploadprogress");
        intent.putExtra("uploadstatus", messageProgress);
        // Relies on the static context having been set before any upload progress is reported.
        LocalBroadcastManager.getInstance(mainactivitycontext).sendBroadcast(intent);
    }

    /**
     * Every socket event is rebroadcast under its own name before any storage work, but only when
     * the sender is a JSONObject; other payloads are dropped.
     */
    @Override
    public void on(String event, Object sender) {

        Intent intent = new Intent(event);
        if (sender instanceof JSONObject) {
            intent.putExtra("data", ((JSONObject) sender).toString());
            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            // Window state and ID are read again for each event so the stored handlers see the
            // chat the user has open right now.
            WINDOWSATATE = (String) preferance.start(MainActivity.this).get(preferance.keys.WINDOWS);
            WINDOWSID = (String) preferance.start(MainActivity.this).get(preferance.keys.WINDOWSID);

            if (event != null && event.equals("whisper")) {
                // A private message is stored first, then the chat list and tab badges are
                // refreshed, so the counts include it.
                AllUserMessageGet(sender, event, WINDOWSATATE, WINDOWSID);

                sendChatListBadgeBroadcast();
                sendTabBadgeBroadcast(MainActivity.this);

            } else if (event != null && event.equals("whisperGroup")) {
                // Group messages follow the same order but refresh the group list badge instead.
                insertallgroupdata(sender, event, WINDOWSATATE, WINDOWSID);

                sendGroupListBadgeBroadcast();
                sendTabBadgeBroadcast(MainActivity.this);

            }
        }
    }


    /**
     * Passes the socket state on unchanged under the "Socketconnection" action.
     */
    public void Socketconnectionstatus(String socketstatus) {
        Intent intent = new Intent("Socketconnection");
        intent.putExtra("socketstatus", socketstatus);
        LocalBroadcastManager.getInstance(mainactivitycontext).sendBroadcast(intent);

    }


}
