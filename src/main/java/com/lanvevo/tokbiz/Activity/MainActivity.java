/*
 * Hosts the home screen and works as the app's hub for one shared socket.io connection. It
 * registers the user with the server, relays every incoming socket event as a local broadcast,
 * turns 'whisper' and 'whisperGroup' payloads into rows in the local message, group and member
 * tables, and acknowledges each message back to the server. On start it fetches queued old
 * messages over HTTP into a temporary table, confirms the fetch, and then moves them into the main
 * tables in one bulk pass. The static socket, context and activity fields are shared by all
 * instances and by static helpers such as UploadTask, which uploads media for direct, group and
 * timeline messages and reports progress through the 'uploadprogress' broadcast. onCreate must
 * have run before those static helpers are used. Thumbnails, map images and group icons are
 * fetched by AsyncTask subclasses that check each file name stays inside its target folder.
 */
package com.lanvevo.tokbiz.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanvevo.libuploadmultiple.HttpSendData;
import com.lanvevo.libuploadmultiple.HttpUpload;
import com.lanvevo.libuploadmultiple.MyAppPermissions;
import com.lanvevo.tokbiz.Adapter.ExpandableListAdapter;
import com.lanvevo.tokbiz.Constants.Msg;
import com.lanvevo.tokbiz.Constants.TaskSection;
import com.lanvevo.tokbiz.Fragment.Home;
import com.lanvevo.tokbiz.Interface.NetworkChangeListener;
import com.lanvevo.tokbiz.InternetCheck.NetworkChangeReceiver;
import com.lanvevo.tokbiz.InternetCheck.NetworkUtil;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Services.AlarmReceiver;
import com.lanvevo.tokbiz.Services.DownloadService;
import com.lanvevo.tokbiz.Socket.TSocket;
import com.lanvevo.tokbiz.SqlliteDataclass.Contact_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Group_member_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Group_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Message_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Temp_message_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.AddContactsMultiple;
import com.lanvevo.tokbiz.Utility.BulkQueries;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.ImageUtil;
import com.lanvevo.tokbiz.Utility.preferance;
import com.lanvevo.tokbiz.Utility.URLs;
import com.lanvevo.tokbiz.classfied.ClassfiedActivity;
import com.crashlytics.android.Crashlytics;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;
import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen that also relays socket events and connection status to the rest of the app as local
 * broadcasts, so receivers register for an action name and never hold a reference to this
 * activity.
 *
 * Receives chat events over the socket and stores them locally. mobilenumber and tsocket are
 * static, so every instance shares one user number and one socket.
 *
 * Stores incoming chat, group and whisper messages in the local database. Messages with a future
 * scheduled time are saved separately and set up as alarms.
 *
 * MainActivity receives socket events through TSocket.Tsocketinter and connection quality changes
 * through ConnectionClassManager. Its static fields let the static UploadTask run without an
 * activity instance, but only after mainactivitycontext has been assigned.
 */
public class MainActivity extends AppCompatActivity implements TSocket.Tsocketinter, ConnectionClassManager.ConnectionClassStateChangeListener {
    /**
     * Wrapper that builds the socket. getSocket and onCreate replace it with a new instance
     * whenever the socket is missing or not connected. It is public and static, and UploadTask
     * takes its socket from here directly instead of going through getSocket, so an upload sends
     * on whatever socket the wrapper holds at that moment.
     */
    public static TSocket tSocketclass;
    /**
     * The socket in use by the whole class. Many methods emit on it without a null check, so it
     * must have been set before they run; onCreate sets it first thing. getSocket and the
     * reconnect paths overwrite it, and sendDisconnect closes it while leaving the closed object
     * here, so later connected() checks return false.
     */
    static Socket tsocket;
    /**
     * Set in onCreate and read by the static helpers get_Context, sendMsgUploadBroadcast,
     * Socketconnectionstatus and UploadTask. Before onCreate it is null, and those helpers then
     * fail or, in sendTabBadgeBroadcast's case, return quietly.
     */
    static Context mainactivitycontext;
    /**
     * Sign-in marker read from preferences in onCreate. checkuseroremituser compares it with the
     * fixed text 'signincomplate'. getgroupsocket overwrites the stored value after the group list
     * arrives, so the full new-user emit happens only until the first group fetch succeeds.
     */
    String signincomplate;
    /**
     * Sign-up marker, read once in onCreate. emitallreadyuser's ack still compares this field with
     * 'signupcomplete' later, so it keeps the value read at start even after getgroupsocket
     * changes the stored preference.
     */
    String signupcomplete;
    /**
     * This user's number. Sender ids are compared against it and it is sent as receiverId in error
     * reports.
     * Static, so every instance of this activity shares one number.
     */
    static String mobilenumber;
    String countrycode;
    /**
     * Collects contact rows during MoveMessageFromTempToSql and inserts them in one batch through
     * ExecuteContactInsert. Because it is a field that lives as long as the activity, the pass
     * clears it at the end so one pass's contacts are not carried into the next.
     */
    AddContactsMultiple addContactsMultiple;
    DatabaseHandler databaseHelper;
    /**
     * Drives the periodic memory readout in RamUsageDisplay. It is a java.util.Timer, so its tasks
     * run on their own thread and post to a Handler to reach the view.
     */
    Timer timer;

    /**
     * Main-thread handler that pollserver uses to reschedule pollrunnable every 5 seconds.
     * onDestroy removes the pending callback, which is the only thing that stops the loop, since
     * the runnable reposts itself on every run.
     */
    private Handler pollhandler = new Handler();
    private Runnable pollrunnable;

    /**
     * Scratch objects that are refilled rather than built anew. getgroupsocket and
     * AddMembers2Group replace them with each Gson-parsed row, and insertallgroupdata fills
     * groupmembertabledata field by field for each member before adding it.
     */
    Group_table_data grouptabledata = new Group_table_data();
    Group_member_table_data groupmembertabledata = new Group_member_table_data();
    /**
     * Created by progressdialogdisplay and dismissed by both callbacks of urlgetandshare. The
     * invite menu item shows it right before the request, so it exists when the reply or error
     * arrives.
     */
    ProgressDialog progressDialog;


    private FragmentManager fragmentManager; //this manager will keep track of added and removed fragments
    /**
     * Request code for the profile screen. onActivityResult reloads the toolbar picture when a
     * result with this code comes back.
     */
    private static final int MYPROFILETASK = 111;

    /**
     * Assigned only by InitGCMTask. Its onRunTask logs the task tag and returns 0.
     */
    private static GcmTaskService gcmTaskService;
    private static final String CHANNEL_ID = "TokBiz";

    /**
     * Static so that reEmitNewUser, which is static and runs after reconnects without an instance,
     * can put the names into the 'new user' payload.
     */
    static String firstname;
    static String lastname;
    String city;
    String uniqueID;
    /**
     * Holds one listener at a time; a later call replaces the earlier one. networkStatus calls it
     * on each 'NetworkStatus' broadcast with the online flag and the mapped network type.
     */
    public static void setOnNetworkChangeListener(NetworkChangeListener event) {
        //setter for our event handler
        networkChangeListener = event;
    }

    /**
     * Clears the listener so networkStatus stops forwarding. The field is static, so a listener
     * left set stays reachable after its screen is gone until this is called.
     */
    public static void unsetOnNetworkChangeListener() {
        networkChangeListener = null;
    }

    /**
     * Static, so it is shared by every MainActivity instance; the networkStatus receiver of any
     * instance forwards to it.
     */
    private static NetworkChangeListener networkChangeListener;

    /**
     * Receiver for the system CONNECTIVITY_ACTION broadcast. registerLocalReceiver builds and
     * registers a new instance on each call, replacing this field, so onStop and
     * unregisterLocalReceiver always target the latest registration.
     */
    private static NetworkChangeReceiver networkChangeReceiver;
    private static IntentFilter intentFilter;
    private static IntentFilter infil;
    /**
     * Firebase instance id, created on first use by one of the emit methods. mytoken is refreshed
     * from it before each 'new user' emit and keeps its previous value, starting at the empty
     * string, if getToken throws.
     */
    static FirebaseInstanceId fcm;
    String userimage;
    static String mytoken = "";
    /**
     * App version name filled in by Deviceinformation. reEmitNewUser sends whatever this holds,
     * which is null if Deviceinformation has not run in this process yet.
     */
    static String version;
    CircleImageView img_myprofile;

    /**
     * Base URLs looked up by key through Functioncall.getServerURL in onCreate. Paths are appended
     * with no separator, so nodeserver + 'requestLoadOldMsg' + '?' + number forms the old-message
     * URL, and groupinfourl + an image name forms a group icon URL.
     */
    String nodeserver;
    String imageurl;
    String videourl;
    String groupinfourl;
    String lbphp;

    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Filled by prepareListData with ten header titles, each mapped in listDataChild to its own
     * empty child list.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    /**
     * Group key given to every notification from sendNotification, so the system shows them as one
     * bundle.
     */
    private static String GROUP_KEY = "com.lanvevo.tokbiz";
    /**
     * Root view used to anchor snackbars from static code. networkStatus sets it once when it is
     * still null; ShowSnack refreshes it from thsmainactivity on every call.
     */
    private static View vwgrp;
    /**
     * Task that fetches old messages. An AsyncTask instance can run only once, so networkStatus
     * builds a new one before running it again after a reconnect.
     */
    private static oldmessagegetall oldmessagegetallObj;
    TextView txt_ramuse;
    String androidVersion;
    /**
     * The pattern '.##' has no fixed integer digits and at most two decimals, so 5120.0 prints as
     * '5120', 12.345 as '12.35' and 0.5 as '.5'.
     */
    private static DecimalFormat df2 = new DecimalFormat(".##");
    /**
     * Copied from preferences on each socket event in on(). They hold the name of the open screen,
     * compared with 'Chat_Box' and 'Group_box', and the chat or group id it shows, and they decide
     * read flags and notifications for the incoming message.
     */
    String WINDOWSATATE;
    String WINDOWSID;
    String devicename;
    /**
     * Set to true at the start of MoveMessageFromTempToSql and back to false at its end.
     */
    private boolean MovingfromTemp = false;

    static String _lastSocketStatus = "";

    /**
     * Uploads in progress keyed by message id. UploadTask adds each entry after starting it and
     * the task's success, failure or cancel callback removes it. Its size picks the executor for
     * new uploads, uploadTaskcancel aborts entries by id, getPendingTaskList lists the ids, and
     * onCreate resets media messages only when it is empty.
     */
    static HashMap<String, HttpUpload> _msgUploadTaskList = new HashMap<>();

    /**
     * Latest MainActivity instance, set in onCreate. The static snackbar and toast helpers use it
     * to reach a window and the UI thread.
     */
    static Activity thsmainactivity;

    /**
     * One shared indefinite 'No connection' snackbar. It is built once and then only shown or
     * dismissed as the online flag changes, so repeated offline broadcasts do not stack snackbars.
     */
    static Snackbar network_change_snack;


    /**
     * Handles the local 'NetworkStatus' broadcast. It builds the snackbar on first use, maps the
     * network type, reconnects and resends queued messages when online, shows the snackbar when
     * offline, and finally forwards the state to the registered listener.
     */
    BroadcastReceiver networkStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {


                // The snackbar is built once against the root view of thsmainactivity and reused
                // for every later change. If anything here throws, for example with no activity
                // yet, the exception is only printed and the rest of the handler still runs.
                if (vwgrp == null) {
                    vwgrp = thsmainactivity.getWindow().getDecorView().getRootView();
                }
                if (vwgrp != null) {
                    if (network_change_snack == null)
                        network_change_snack = Snackbar.make(vwgrp, "No connection", Snackbar.LENGTH_INDEFINITE);


                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing 'Online' extra counts as offline, so a broadcast without it shows the
            // snackbar.
            boolean isOnline = intent.getBooleanExtra("Online", false);
            // If the "NetworkType" extra is missing, the value defaults to TYPE_WIFI. Any value
            // other than the WIFI and MOBILE constants maps to OFFLINE.
            int netWorkType = intent.getIntExtra("NetworkType", NetworkUtil.TYPE_WIFI);
            NetworkChangeListener.NetworkType networkType = null;
            if (netWorkType == NetworkUtil.TYPE_WIFI) {
                networkType = NetworkChangeListener.NetworkType.WIFI;
            } else if (netWorkType == NetworkUtil.TYPE_MOBILE) {
                networkType = NetworkChangeListener.NetworkType.MOBILE;
            } else {
                networkType = NetworkChangeListener.NetworkType.OFFLINE;
            }
            // When online, reconnection work runs only if the socket is absent or not connected;
            // an already connected socket skips re-registration and the resend. The snackbar is
            // dismissed in both cases.
            if (isOnline) {

                if (tsocket == null || !tsocket.connected()) {
                    // getSocket returns a connected socket or builds a new wrapper. The user is
                    // then registered again and queued direct messages are resent. reEmitNewUser
                    // runs here even when getSocket has just run it while building the wrapper, so
                    // the server can receive two 'new user' emits.
                    tsocket = getSocket(MainActivity.this);
                    reEmitNewUser();
                    sendunreadmessage(mobilenumber);

                    try {
                        // The old-message fetch restarts only when an earlier task object exists
                        // and is not running; a running fetch is left to finish instead of
                        // starting a second one.
                        if (oldmessagegetallObj != null) {
                            // An AsyncTask instance runs at most once, so a new one is created
                            // unless the current one is still running.
                            if (oldmessagegetallObj.getStatus() != AsyncTask.Status.RUNNING) {
                                oldmessagegetallObj = new oldmessagegetall();
                                oldmessagegetallObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    } catch (RuntimeException e) {
                        // Runtime exceptions, such as an AsyncTask refusing to start, are sent to
                        // Crashlytics; the offline snackbar handling below still runs.
                        Crashlytics.logException(e);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                if (network_change_snack != null)
                    network_change_snack.dismiss();
            } else {
                if (network_change_snack != null)
                    network_change_snack.show();


            }

            if (networkChangeListener != null) {
                //trigger the event
                networkChangeListener.networkChanged(isOnline, networkType);
            }

        }
    };
    /**
     * Handles the local 'uploadcancel' broadcast by calling Abort on the upload registered under
     * the 'msgid' extra. An unknown or null id, or a null entry, does nothing, and any exception
     * from Abort is swallowed.
     */
    BroadcastReceiver uploadTaskcancel = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String msgid = intent.getStringExtra("msgid");
            if (_msgUploadTaskList != null) {
                try {
                    if (_msgUploadTaskList.containsKey(msgid)) {
                        if (_msgUploadTaskList.get(msgid) != null)
                            _msgUploadTaskList.get(msgid).Abort();

                    }

                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Static so setRegistrationId can show a Retry snackbar without an instance. It anchors on the
     * root view of thsmainactivity; any failure, such as no activity yet, is swallowed and nothing
     * is shown.
     */
    private static void ShowSnack(String ContentsTRing, String buttonstring, View.OnClickListener clickListener) {
        try {
            vwgrp = thsmainactivity.getWindow().getDecorView().getRootView();


            if (vwgrp != null)
                Snackbar.make(vwgrp, ContentsTRing, Snackbar.LENGTH_INDEFINITE)
                        .setAction(buttonstring, clickListener)
                        .show();

        } catch (Exception e) {
        }
    }

    /**
     * Returns the context set in onCreate, or null before that. The badge broadcast helpers pass
     * it straight to LocalBroadcastManager.
     */
    public static Context get_Context() {
        return mainactivitycontext;
    }

    /**
     * Overload for static callers that have no context; it passes the stored activity context to
     * getSocket(Context).
     */
    public static Socket getSocket() {
        return getSocket(get_Context());
    }

    /**
     * Method to check socket connection
     *
     * @return socket instance
     * @param context
     */
    public static Socket getSocket(Context context) {

        // Fast path: a connected socket is returned unchanged, with no new wrapper and no
        // re-registration.
        if (tsocket != null && tsocket.connected())
            return tsocket;
        // First use in this process: build the wrapper and register the user. If construction
        // throws, null is returned, so callers that emit on the result must be ready for null.
        if (tSocketclass == null) {
            try {
                tSocketclass = new TSocket(context);
                tsocket = tSocketclass.getSocket();
                reEmitNewUser();

            } catch (Exception e) {
                return null;
            }
        } else {

            // A wrapper exists, so its socket is taken again; it may still be disconnected, which
            // the check below handles.
            tsocket = tSocketclass.getSocket();

        }
        // Still not connected: a fresh wrapper is built and the user registered again. The new
        // socket is returned without checking connected() again, so callers may get a socket that
        // is still connecting.
        if (tsocket == null || !tsocket.connected()) {
            tSocketclass = new TSocket(context);
            tsocket = tSocketclass.getSocket();
            reEmitNewUser();
        }

        return tsocket;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Crash reporting is set up first so exceptions logged by the later steps are captured.
        Fabric.with(this, new Crashlytics());
        try {
            // Firebase setup, auto-init and bandwidth registration are each wrapped on their own
            // so a failure in one does not stop the screen from starting or skip the others.
            FirebaseApp.initializeApp(this);


        } catch (Exception e) {

        }
        try {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        } catch (Exception e) {

        }
        try {

            // Registers this activity for connection quality changes; onDestroy removes it again.
            // onBandwidthStateChange is empty.
            ConnectionClassManager.getInstance().register(this);

        } catch (Exception e) {

        }
        // A new socket wrapper is built on every onCreate, replacing any shared one from an
        // earlier instance. The static context and activity fields are set right after, and every
        // static helper depends on them.
        tSocketclass = new TSocket(MainActivity.this);
        tsocket = tSocketclass.getSocket();
        mainactivitycontext = this;
        thsmainactivity = this;
        databaseHelper = new DatabaseHandler(this);
        addContactsMultiple = new AddContactsMultiple(this);
        // Records the main screen as the current window with an empty open-chat id. on(), the
        // insert methods and MoveMessageFromTempToSql compare these preference values with
        // incoming ids to decide read state and notifications, so no chat is treated as open while
        // this screen is in front.
        preferance.start(this).save(preferance.keys.WINDOWS, "MainActivity");
        preferance.start(this).save(preferance.keys.WINDOWSID, "");

        // Every permission callback is empty, so grant or denial results are not acted on here.
        new MyAppPermissions(getApplicationContext(), MainActivity.this, new MyAppPermissions.iPermission() {
            @Override
            public void iPermission_NotRequired_Result() {

            }

            @Override
            public void iPermission_Read_Phone_State(int REQUEST_CODE) {

            }

            @Override
            public void iPermission_Read_Contacts(int REQUEST_CODE) {

            }

            @Override
            public void iPermission_Write_External_Storage(int REQUEST_CODE) {

            }

            @Override
            public void iPermission_Read_External_Storage(int REQUEST_CODE) {

            }

            @Override
            public void iPermission_Access_Network_State(int REQUEST_CODE) {

            }

            @Override
            public void iPermission_Read_Sms(int REQUEST_CODE) {

            }

            @Override
            public void iPermissionResult(int PermissionRequestcode, String[] permission, int[] grantResults) {

            }
        });
        // Profile values are read before checkuseroremituser, which sends them in the 'new user'
        // payload, and before reEmitNewUser can read the static names.
        signincomplate = (String) preferance.start(this).get(preferance.keys.signincomplate);
        signupcomplete = (String) preferance.start(this).get(preferance.keys.signupcomplete);

        mobilenumber = (String) preferance.start(this).get(preferance.keys.mobilenumber);
        firstname = (String) preferance.start(this).get(preferance.keys.firstname);
        lastname = (String) preferance.start(this).get(preferance.keys.lastname);
        city = (String) preferance.start(this).get(preferance.keys.city);
        userimage = (String) preferance.start(this).get(preferance.keys.userimage);
        countrycode = (String) preferance.start(getApplicationContext()).get(preferance.keys.countrycode);


        // Three fixed numbers are saved under these keys on every start.
        preferance.start(this).save(preferance.keys.TOKBIZTOPPOST, "+911111111111");
        preferance.start(this).save(preferance.keys.TOKBIZDAILY, "+911111111112");
        preferance.start(this).save(preferance.keys.TOKBIZADS, "+911111111113");


        // The base URLs must be loaded before pollserver, requestLoadOldMessage and the download
        // tasks build request URLs from them.
        nodeserver = Functioncall.getServerURL("nodeserver", this);
        imageurl = Functioncall.getServerURL("imageurl", this);
        videourl = Functioncall.getServerURL("videourl", this);

        groupinfourl = Functioncall.getServerURL("groupinfourl", this);
        lbphp = Functioncall.getServerURL("lbphp", this);


        // Registers the user over the socket; which payload is sent depends on the sign-in and
        // sign-up markers read above.
        checkuseroremituser();


        try {
            // Starts the 5-second online-status loop. onDestroy stops it through pollhandler.
            pollserver();
        } catch (Exception e) {

        }
        // The old-message task is created here and started further down on the thread pool
        // executor.
        oldmessagegetallObj = new oldmessagegetall();
        registerLocalReceiver();
        // Only when no upload task is registered in this process are media messages of this user
        // passed to UpdateAllMediaMsgtoCancel.
        if (_msgUploadTaskList == null || _msgUploadTaskList.size() <= 0)
            databaseHelper.UpdateAllMediaMsgtoCancel(mobilenumber);
        Toolbar toolbar = findViewById(R.id.toolbar);
        img_myprofile = findViewById(R.id.img_myprofile);

        txt_ramuse = findViewById(R.id.txt_ramuse);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);


        // Loads the saved profile picture into the toolbar image before the home fragment is
        // shown.
        ReloadProfilePic();

        loadFragment(new Home()); //by default we load home fragment

        try {

            // Started on the thread pool so it does not wait behind other AsyncTasks on the
            // default serial executor. An exception, such as starting the same instance twice, is
            // swallowed.
            oldmessagegetallObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {

        }
        try {
            System.gc();
        } catch (Exception e) {

        }
        // Opens the profile screen for a result, so onActivityResult can reload the picture when
        // the user comes back.
        img_myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Myprofile.class);
                startActivityForResult(i, MYPROFILETASK);
            }
        });
        // Subscribes to five push topics on every start; subscribing again to the same topic has
        // no extra effect.
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        FirebaseMessaging.getInstance().subscribeToTopic("events");
        FirebaseMessaging.getInstance().subscribeToTopic("classified");
        FirebaseMessaging.getInstance().subscribeToTopic("offers");
        FirebaseMessaging.getInstance().subscribeToTopic("updates");

        // Queued direct messages are resent whether or not a network is reported.
        if (NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED) {
            sendunreadmessage(mobilenumber);
        } else {
            sendunreadmessage(mobilenumber);
        }

    }

    /**
     * Makes sure a socket exists, then registers the two local receivers and the connectivity
     * receiver afresh. It unregisters everything first, so being called from both onCreate and
     * onResume does not leave duplicate registrations or double delivery.
     */
    private void registerLocalReceiver() {
        try {
            if (tsocket == null || !tsocket.connected())
                tsocket = getSocket(this);
        } catch (Exception e) {

        }
        try {
            unregisterLocalReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(uploadTaskcancel,
                    new IntentFilter("uploadcancel"));

            LocalBroadcastManager.getInstance(this).registerReceiver(networkStatus,
                    new IntentFilter("NetworkStatus"));
            // A new filter and receiver replace the static ones on each call, so the next
            // unregister call targets this registration.
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, intentFilter);


        } catch (Exception e) {

        }
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, as on the first call from registerLocalReceiver. Separate try blocks keep one
     * failure from skipping the other two removals.
     */
    private void unregisterLocalReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkStatus);

        } catch (Exception e) {

        }

        try {
            unregisterReceiver(networkChangeReceiver);

        } catch (Exception e) {

        }

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadTaskcancel);

        } catch (Exception e) {

        }
    }

    /**
     * Builds an anonymous GcmTaskService whose onRunTask logs the task tag and returns 0; the
     * instance is only stored in the static field.
     */
    private void InitGCMTask() {

        gcmTaskService = new GcmTaskService() {
            @Override
            public int onRunTask(TaskParams taskParams) {
                Log.d("Mainactivity", "onRunTask: " + taskParams.getTag());
                String Tag = taskParams.getTag();

                return 0;
            }
        };
    }

    /**
     * Returns the message ids of uploads still registered, or an empty list. The result is a
     * fixed-size snapshot taken from a copied array, so later changes to the upload map do not
     * show up in it.
     */
    public static List<String> getPendingTaskList() {
        List<String> arrList = new ArrayList<>();
        if (_msgUploadTaskList != null)
            if (_msgUploadTaskList.size() > 0) {
                return Arrays.asList(_msgUploadTaskList.keySet().toArray(new String[0]));
            }

        return arrList;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        try {

            if (tsocket == null || !tsocket.connected()) {
                tsocket = getSocket(this);

            }

        } catch (Exception c) {
            Crashlytics.logException(c);

            c.printStackTrace();
        }
    }

    /**
     * Reads the stored image path again each time, so a change made in the profile screen shows
     * after onActivityResult. A null path leaves the current image as it is; a load failure is
     * logged and the view keeps what it had.
     */
    private void ReloadProfilePic() {

        try {

            userimage = (String) preferance.start(this).get(preferance.keys.userimage);
        } catch (Exception e) {

        }
        if (userimage != null) {

            try {
                // The stored value is a local file path turned into a file URI, then passed to
                // Functioncall.PicassoImageView together with the target view, R.drawable.user and
                // a 50 by 50 size.
                Functioncall.PicassoImageView(MainActivity.this, Uri.fromFile(new File(userimage)).toString(), img_myprofile, R.drawable.user, 50, 50);
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picture is reloaded for this request code whatever the result code, so even a
        // cancelled profile screen triggers a reload.
        if (requestCode == MYPROFILETASK) {

            ReloadProfilePic();

        }
    }


    /**
     * Updates txt_ramuse with used, available and total memory in MB. A Timer thread fires every
     * 300 ms after a 500 ms delay and posts the update to a Handler, because only the thread that
     * owns the view may change it.
     */
    private void RamUsageDisplay() {
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            @Override
            public void run() {

                try {
                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    activityManager.getMemoryInfo(mi);

                    // 0x100000 is 1,048,576 bytes, one MiB. The division is done on longs, so the
                    // remainder is dropped before the value becomes a double; 1,572,864 bytes
                    // gives 1, not 1.5.
                    double availableMegs = mi.availMem / 0x100000L;

                    // Total memory in MB. With 8 GiB total the text becomes "5120|3072|8192"
                    // (used|available|total).
                    double totalMegs = mi.totalMem / 0x100000L;
                    String usedall = df2.format(totalMegs - availableMegs) + "|" + df2.format(availableMegs) + "|" + df2.format(totalMegs);
                    txt_ramuse.setText(usedall);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        };

        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 500, 300);
    }


    /**
     * Moves the old-message request off the calling thread. The Volley request it queues delivers
     * its callbacks on the main thread, so the database work in them runs there.
     */
    private class oldmessagegetall extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            requestLoadOldMessage();

            return null;
        }

    }

    @Override
    protected void onResume() {
        // Receivers are registered again on each resume. Since registerLocalReceiver unregisters
        // first, repeated resumes keep one registration of each receiver.
        super.onResume();
        registerLocalReceiver();

        try {
            System.gc();
        } catch (Exception e) {

        }

    }

    @Override
    protected void onStop() {

        try {
            unregisterReceiver(networkChangeReceiver);

        } catch (Exception e) {

        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (pollhandler != null && pollrunnable != null)
                pollhandler.removeCallbacks(pollrunnable);
        } catch (Exception e) {

        }

        try {
            sendDisconnect();
        } catch (Exception e) {

        }
        try {
            unregisterLocalReceiver();
        } catch (Exception e) {

        }
        try {
            ConnectionClassManager.getInstance().remove(this);
        } catch (Exception e) {

        }
        try {
            System.gc();
        } catch (Exception e) {

        }
    }

    /**
     * Called every 5 seconds while online. It emits 'Send Online Status' with this user's number
     * when connected; otherwise it only reconnects, so that tick sends nothing and the next tick
     * sends on the new socket.
     */
    private void sendonlinestatus() {
        try {
            if (tsocket != null && tsocket.connected()) {
                tsocket.emit("Send Online Status", mobilenumber);
            } else
                tsocket = getSocket();
        } catch (Exception e) {

        }

    }

    /**
     * Disconnects and closes the shared socket only if it is connected. The static field keeps the
     * closed socket, so later getSocket calls see connected() false and build a new one.
     */
    private void sendDisconnect() {
        try {
            if (tsocket != null && tsocket.connected()) {
                tsocket.disconnect();
                tsocket.close();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Schedules a runnable on pollhandler that reposts itself after each run, whether or not it
     * sent anything. The online check goes through thsmainactivity, so it follows the latest
     * instance rather than the one that started the loop.
     */
    private void pollserver() {

        pollrunnable = new Runnable() {
            @Override
            public void run() {
                if (Functioncall.isOnline(thsmainactivity)) {
                    sendonlinestatus();
                }

                pollhandler.postDelayed(this, 5000);
            }
        };
        // runs the Runnable every 5 sec
        pollhandler.postDelayed(pollrunnable, 5000);

    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            System.gc();
        } catch (Exception e) {

        }

    }

    /**
     * Picks the registration path. 'signincomplate' stores the category list and sends the full
     * device payload; 'signupcomplete' stores the list and sends the short payload; anything else,
     * including the values getgroupsocket writes after the first group fetch, sends the short
     * payload only. Deviceinformation runs first so version, device name and uuid are set before
     * either emit.
     */
    private void checkuseroremituser() {
        Deviceinformation();
        if (signincomplate != null && signincomplate.equals("signincomplate")) {
            databaseHelper.addCatdata(getString(R.string.selectcategorylist));
            emitnewUser();
        } else if (signupcomplete != null && signupcomplete.equals("signupcomplete")) {
            databaseHelper.addCatdata(getString(R.string.selectcategorylist));
            emitallreadyuser();
        } else {
            emitallreadyuser();
        }

    }

    /**
     * GETs nodeserver + 'requestLoadOldMsg?' + number. A JSON array reply is written to the
     * temporary message table through addMultipleTempMessage, and then loadOldMessageDone tells
     * the server the fetch is finished. A reply that is not a JSON array is logged and nothing
     * follows; a network error is ignored, so nothing is retried from here.
     */
    private void requestLoadOldMessage() {

        final String loadoldurlNode = nodeserver + "requestLoadOldMsg" + "?" + mobilenumber;


        StringRequest stringRequest = new StringRequest(

                Request.Method.GET, loadoldurlNode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Gson gson = new Gson();
                        Temp_message_table_data tempmsg = new Temp_message_table_data();

                        try {
                            // The array must be parsed before loadOldMessageDone runs, since that
                            // step leads to moving the temp rows; a parse failure skips both.
                            JSONArray json = new JSONArray(response);
                            databaseHelper.addMultipleTempMessage(json);
                            loadOldMessageDone();

                        } catch (JSONException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                });

        // A new Volley queue is built on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Confirms the fetch to the server with GET getOldMsgDone?number. Only after that succeeds are
     * the temp rows moved into the main tables, and the move runs inside the response callback on
     * the main thread. On error, or when offline, an indefinite snackbar offers Retry, which calls
     * this method again; the temp rows stay where they are until then.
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
                    ShowSnackBar("Error Connecting Server[DM]", Snackbar.LENGTH_INDEFINITE, "Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadOldMessageDone();
                        }
                    });
                }
            });
            Volley.newRequestQueue(MainActivity.this).add(loadOldMessageRequest);
        } else {
            ShowSnackBar("Error Connecting Server[DM]", Snackbar.LENGTH_INDEFINITE, "Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadOldMessageDone();
                }
            });
        }
    }

    /**
     * Builds ten drawer headers from string resources, each keyed to its own empty child list. The
     * map is keyed by header text, so two resources with the same text would share one entry.
     */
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
                return true;
            case R.id.action_faq:
                if (Functioncall.isOnline(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, Faq.class));
                } else Toast.makeText(MainActivity.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_invite:

                if (Functioncall.isOnline(MainActivity.this)) {
                    // The spinner is shown before the request and dismissed when the response or
                    // the error arrives.
                    progressdialogdisplay();
                    urlgetandshare();
                } else {
                    printToast(getString(R.string.interneterrormsg));
                }
                return true;
            case R.id.action_library:

                if (Functioncall.isOnline(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), Libraryview.class);
                    // All eight extras carry the value 'Mainactivity' in place of a chat id, name
                    // or flag.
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
                // finish() runs after startActivity, so the settings screen opens before this one
                // closes.
                finish();
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces progressDialog with a new spinner on each call; a dialog from an earlier call is
     * not dismissed here. A failure to show it is logged and the share request still goes out.
     */
    private void progressdialogdisplay() {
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

    /**
     * Fetches the share text and image for this user and opens a share chooser. The query uses the
     * part of the number after its last '+': '+123456' becomes '123456'. A number with no '+' is
     * used whole, because lastIndexOf returns -1 and substring then starts at 0.
     */
    private void urlgetandshare() {
        String url = URLs.server("http://share.example/processor.php?task=getShareCode&mob=") + mobilenumber.substring(mobilenumber.lastIndexOf("+") + 1);
        StringRequest shareCodeRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The spinner is dismissed before parsing so it closes even when the reply is
                    // not JSON.
                    progressDialog.dismiss();
                    JSONObject jobj = new JSONObject(response);
                    String shareimage = "";
                    String sharemessage = "";
                    // An 'error' key wins: both share fields stay empty and the retry toast is
                    // shown, after which the empty-image branch below runs with an empty message.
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

                    // With an image URL the image is fetched off the main thread and shared with
                    // the text; without one only the text is shared.
                    if (!shareimage.isEmpty()) {
                        try {
                            if (Functioncall.isOnline(MainActivity.this)) {
                                final String finalShareimage = shareimage;
                                final String finalSharemessage = sharemessage;
                                // loadImageSync blocks until the image is decoded or fails, so it
                                // runs in a background AsyncTask. The configuration uses two
                                // threads, LIFO order and lowered thread priority, and the
                                // ImageLoader singleton is initialised with it on each share.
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
                                        // A null bitmap means the image could not be loaded or
                                        // decoded.
                                        Bitmap bitmap = imageLoader.loadImageSync(finalShareimage);

                                        // MediaStore.Images.Media.insertImage copies the bitmap
                                        // into the shared image collection and returns a content
                                        // URI string. FLAG_GRANT_READ_URI_PERMISSION below lets
                                        // the chosen app read that URI.
                                        if (bitmap != null) {
                                            //saving it
                                            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "app.example", "social");

                                            //sharing it
                                            Intent share = new Intent(Intent.ACTION_SEND);
                                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                                            share.putExtra(Intent.EXTRA_TEXT, finalSharemessage);
                                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            share.setType("image/*");
                                            startActivity(Intent.createChooser(share, "Chooser title"));
                                        } else {
                                            // Falls back to plain-text sharing when the image
                                            // could not be loaded.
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
                        // Connectivity is checked again when the reply arrives; offline at that
                        // moment shows the network error toast instead of the chooser.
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
                    // A reply that is not a JSON object is only printed; the spinner is already
                    // closed and no toast is shown.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request error the spinner is closed and the user is asked to try again;
                // nothing retries on its own.
                progressDialog.dismiss();
                printToast("Please Try Again");
            }
        });
        Volley.newRequestQueue(this).add(shareCodeRequest);
    }

    /**
     * Instance toast helper that runs on the calling thread; the static printtoast further down
     * posts to the UI thread through thsmainactivity instead.
     */
    private void printToast(String message) {
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces whatever fragment is in layout_frame without adding to the back stack, so Back
     * leaves the activity instead of returning to an earlier fragment.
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
     * Sends 'Groupmessage' whose 'datachat' extra is always '{}', so only the action name carries
     * meaning. It uses get_Context, so it needs onCreate to have run.
     */
    public static void sendGroupListBadgeBroadcast() {
        JSONObject deatail = new JSONObject();
        Intent intent = new Intent("Groupmessage");
        intent.putExtra("datachat", deatail.toString());
        LocalBroadcastManager.getInstance(get_Context()).sendBroadcast(intent);
    }

    /**
     * Same as the group version but with the action 'Chatmessage'.
     */
    public static void sendChatListBadgeBroadcast() {
        JSONObject deatail = new JSONObject();
        Intent intent = new Intent("Chatmessage");
        intent.putExtra("datachat", deatail.toString());
        LocalBroadcastManager.getInstance(get_Context()).sendBroadcast(intent);
    }

    /**
     * Same empty payload under 'Basemessage'. Unlike the two above it takes the context as a
     * parameter and returns quietly when that is null.
     */
    public static void sendTabBadgeBroadcast(Context context) {
        JSONObject deatail = new JSONObject();
        Intent intent = new Intent("Basemessage");
        intent.putExtra("datachat", deatail.toString());
        if (context == null) return;
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends 'uploadprogress' with the MessageProgress object as the 'uploadstatus' extra through
     * the static context. Upload callbacks and socket error listeners call it from their own
     * threads; LocalBroadcastManager delivers to receivers on the main thread.
     */
    public static void sendMsgUploadBroadcast(TaskSection.MessageProgress messageProgress) {
        JSONObject deatail = new JSONObject();
        Intent intent = new Intent("uploadprogress");
        intent.putExtra("uploadstatus", messageProgress);
        LocalBroadcastManager.getInstance(mainactivitycontext).sendBroadcast(intent);
    }

    /**
     * Every socket event is rebroadcast under its own name before any storage work, but only when
     * the payload is a JSONObject; other payloads are dropped.
     */
    @Override
    public void on(String event, Object payload) {

        Intent intent = new Intent(event);
        if (payload instanceof JSONObject) {
            intent.putExtra("data", ((JSONObject) payload).toString());
            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            // The current window and chat id are read from preferences per event, not cached, so a
            // screen opened a moment ago is already taken into account.
            WINDOWSATATE = (String) preferance.start(MainActivity.this).get(preferance.keys.WINDOWS);
            WINDOWSID = (String) preferance.start(MainActivity.this).get(preferance.keys.WINDOWSID);

            // 'whisper' goes to the direct-message path and 'whisperGroup' to the group path, each
            // followed by badge refreshes. Other event names are only rebroadcast.
            if (event != null && event.equals("whisper")) {
                AllUserMessageGet(payload, event, WINDOWSATATE, WINDOWSID);

                sendChatListBadgeBroadcast();
                sendTabBadgeBroadcast(MainActivity.this);

            } else if (event != null && event.equals("whisperGroup")) {
                insertallgroupdata(payload, event, WINDOWSATATE, WINDOWSID);

                sendGroupListBadgeBroadcast();
                sendTabBadgeBroadcast(MainActivity.this);

            }
        }
    }


    /**
     * Rebroadcasts the socket status text under 'Socketconnection' through the static context;
     * nothing here stores it.
     */
    public void Socketconnectionstatus(String socketstatus) {
        Intent intent = new Intent("Socketconnection");
        intent.putExtra("socketstatus", socketstatus);
        LocalBroadcastManager.getInstance(mainactivitycontext).sendBroadcast(intent);

    }

    // Stores an incoming group payload, updates the local group state and raises a notification.
    private void insertallgroupdata(Object jObject,
                                    String event, String windows, String windowsid) {

        try {
            JSONObject jobj = (JSONObject) jObject;
            // senderId is read through Functioncall.jsonGetString. isType must parse as an
            // integer; otherwise the method leaves through the catch with nothing stored and no
            // acknowledgement sent.
            String senderNick = Functioncall.jsonGetString(jobj, "senderId");
            Integer isType = Integer.valueOf(Functioncall.jsonGetString(jobj, "isType"));
            // windows_current and windowsid_current are read again from preferences here and set
            // the read flag, while the windows and windowsid parameters passed in by on() decide
            // notifications.
            String groupid = (String) preferance.start(this).get(preferance.keys.groupidcurrent);
            String windows_current = (String) preferance.start(this).get(preferance.keys.WINDOWS);
            String windowsid_current = (String) preferance.start(this).get(preferance.keys.WINDOWSID);
            String imagesize = String.valueOf(0);
            String nick = mobilenumber;
            String to = mobilenumber;
            String delevary_pending_read = String.valueOf(0);
            // Each optional field falls back to a default: isPublic '0', groupId '0', msg taken
            // from 'msg', then 'message', then '', and the others ''. mediaSize stays '0' when
            // missing.
            String isPublic = jobj.has("isPublic") ? jobj.getString("isPublic") : "0";
            String msg = jobj.has("msg") ? jobj.getString("msg") : jobj.has("message") ? jobj.getString("message") : "";
            String groupId = jobj.has("groupId") ? jobj.getString("groupId") : "0";
            String groupName = jobj.has("groupName") ? jobj.getString("groupName") : "";
            String sendTime = jobj.has("sendtime") ? jobj.getString("sendtime") : "";
            String senderName = jobj.has("senderName") ? jobj.getString("senderName") : "";
            String mediaThumbImagePath = jobj.has("mediaThumbImagePath") ? jobj.getString("mediaThumbImagePath") : "";
            String mediaImagePath = jobj.has("mediaImagePath") ? jobj.getString("mediaImagePath") : "";
            String senderImage = jobj.has("senderImage") ? jobj.getString("senderImage") : "";
            String groupImage = jobj.has("groupImage") ? jobj.getString("groupImage") : "";
            String groupMembers = jobj.has("groupMembers") ? jobj.getString("groupMembers") : "";
            String msgId = jobj.has("msgId") ? jobj.getString("msgId") : "";
            String isSMS = jobj.has("isSMS") ? jobj.getString("isSMS") : "";
            if (jobj.has("mediaSize")) {
                imagesize = jobj.getString("mediaSize");
            }

            // A sender that is missing, empty, or the text 'null' or 'undefined' is dropped. The
            // message is still acknowledged before returning, and the payload is logged.
            if (senderNick == null || senderNick.isEmpty() || senderNick.equalsIgnoreCase("null") || senderNick.equalsIgnoreCase("undefined")) {
                sendMessageReceivedAcknowledgement2server(msgId);
                Crashlytics.log("Invalid nick/senderid , insertallgroupdata whispergroup mainactivity," + jobj.toString());
                return;
            }
            // A groupId of '0' or '' means no group: nothing is stored and only the
            // acknowledgement at the end runs.
            if (groupId != null && !groupId.equals("0") && !groupId.equals("")) {
                // For group events the text is rebuilt here for display, replacing the server's
                // text. For other types sent by this user, msg is cleared, which skips the group
                // update block below; the type blocks further down then acknowledge and return.
                if (isType == Msg.IsType.CREATE_GROUP) {
                    msg = senderNick.equals(mobilenumber) ? "You created group '" + groupName + "'" : databaseHelper.getUserNameFromContact(senderNick) + " added you";
                } else if (isType == Msg.IsType.ADD_MEMBER_GROUP) {
                    String memberlist;
                    // Members arrive either as a JSON list or as a single number. Both become
                    // quoted SQL literals for the name lookup: ["a","b"] becomes 'a','b' and a
                    // plain a becomes 'a'.
                    if (groupMembers.startsWith("[") || groupMembers.startsWith("{")) {
                        memberlist = quotedMemberList(groupMembers);
                    } else {
                        memberlist = DatabaseUtils.sqlEscapeString(groupMembers);
                    }

                    String str = databaseHelper.getMemberNamesFromContactAsString(mobilenumber, memberlist);
                    // If none of the members is a saved contact, the server's text is kept.
                    if (str.length() > 0) {
                        msg = senderNick.equals(mobilenumber) ? "you added " + str : "Admin added " + str;

                    }
                } else if (isType == Msg.IsType.REMOVE_MEMBER_GROUP) {
                    // The first row's username is used when the member is a saved contact;
                    // otherwise the raw number goes into the text.
                    Cursor usernamefromcontact = databaseHelper.getNameFromContact1(groupMembers);
                    usernamefromcontact.moveToFirst();
                    if (usernamefromcontact.getCount() > 0) {
                        msg = senderNick.equals(mobilenumber) ? "You removed " + usernamefromcontact.getString(usernamefromcontact.getColumnIndex("username")) : groupMembers.equals(mobilenumber) ? "Admin removed you" : "Admin removed " + usernamefromcontact.getString(usernamefromcontact.getColumnIndex("username"));
                        usernamefromcontact.close();
                    } else {
                        msg = senderNick.equals(mobilenumber) ? "You removed " + groupMembers : groupMembers.equals(mobilenumber) ? "Admin removed you" : "Admin removed " + groupMembers;
                    }
                } else if (isType == Msg.IsType.EXIT_GROUP) {
                    if (senderNick.equals(mobilenumber)) {
                        msg = "You left";
                    } else {
                        Cursor usernamefromcontact = databaseHelper.getNameFromContact1(groupMembers);
                        usernamefromcontact.moveToFirst();
                        msg = (usernamefromcontact.getCount() > 0) ? (usernamefromcontact.getString(usernamefromcontact.getColumnIndex("username")) + "left group") : senderNick + " left group";
                        usernamefromcontact.close();
                    }

                } else if (isType == Msg.IsType.EDIT_GROUP_IMAGE) {
                    if (senderNick.equals(mobilenumber)) {
                        msg = "You changed group icon";
                    } else {
                        Cursor usernamefromcontact = databaseHelper.getNameFromContact1(groupMembers);
                        usernamefromcontact.moveToFirst();
                        if (usernamefromcontact.getCount() > 0) {
                            msg = usernamefromcontact.getString(usernamefromcontact.getColumnIndex("username")) + "changed group icon";
                            usernamefromcontact.close();
                        } else {
                            msg = senderNick + " changed group icon";
                        }
                    }

                } else if (isType == Msg.IsType.CHANGE_GROUP_NAME) {
                    if (senderNick.equals(mobilenumber)) {
                        msg = "You changed group name to\n" + groupName;
                    } else {
                        Cursor usernamefromcontact = databaseHelper.getNameFromContact1(groupMembers);
                        usernamefromcontact.moveToFirst();
                        msg = (usernamefromcontact.getCount() > 0) ? (usernamefromcontact.getString(usernamefromcontact.getColumnIndex("username")) + "changed group name" + groupName) : senderNick + " changed group name \n" + groupName;
                        usernamefromcontact.close();
                    }

                } else if (isType == Msg.IsType.MAKE_GROUP_ADMIN) {
                    if (groupMembers.equals(mobilenumber)) {
                        msg = "You are now an admin";
                    } else {
                        Cursor usernamefromcontact = databaseHelper.getNameFromContact1(groupMembers);
                        usernamefromcontact.moveToFirst();
                        msg = (usernamefromcontact.getCount() > 0) ? (usernamefromcontact.getString(usernamefromcontact.getColumnIndex("username")) + "is admin now") : senderNick + "is admin now";
                        usernamefromcontact.close();
                    }

                } else if (isType == Msg.IsType.GROUP_ISPUBLIC) {
                    // isPublic '1' reads as Public and anything else as Private. The flag is
                    // written here and again in the update block below; Integer.parseInt throws on
                    // a non-number, which ends the method in the catch.
                    msg = databaseHelper.getUserNameFromContact(senderNick) + " Changed Group " + "`" + groupName + "`" + " to " + (isPublic.equals("1") ? "Public" : "Private");
                    databaseHelper.updateGroupPublicornot(Integer.parseInt(isPublic), groupId);
                } else if (senderNick.equals(mobilenumber)) {
                    msg = "";
                }

                // The read flag is 0 only when the group screen is open on this very group. For
                // example window 'Group_box' with id equal to groupId gives 0; any other window or
                // id gives 1, unread.
                int readUnreadFlag = ((windows_current == null) || (!windows_current.equals("Group_box")) || (windowsid_current == null) || !(windowsid_current.equals(groupId))) ? 1 : 0;
                // A group whose isBlocked value is anything but '0', including empty, is dropped
                // silently and returns before the acknowledgement at the end.
                Cursor cursor = databaseHelper.checkgroupblobkornot(groupId);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String blockstatus = cursor.getString(cursor.getColumnIndex("isBlocked"));
                    if (blockstatus.equals("") || !blockstatus.equals("0")) {
                        cursor.close();
                        return;
                    }
                }
                cursor.close();

                // Group state changes run only when msg is non-empty, which excludes the cleared
                // own messages.
                if (!msg.equals("") && (!groupMembers.trim().equals("") || (groupMembers != null))) {
                    if (isType == Msg.IsType.EDIT_GROUP_IMAGE) {
                        try {
                            // get() blocks until DownloadGroupImage returns a file name. That task
                            // only hands the download to DownloadService, so the name is known
                            // before the file is written, and the stored path is built from the
                            // app data dir, the group image directory resource and that name.
                            DownloadGroupImage downloadgroupimage = new DownloadGroupImage();
                            String imagename = downloadgroupimage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{groupinfourl + groupImage}).get();
                            if (imagename != null) {
                                String path = new File(getApplicationInfo().dataDir + getString(R.string.groupimagedirectory)) + "//" + imagename;
                                databaseHelper.updategroupimage(path, groupId);
                            }
                        } catch (InterruptedException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    } else if (isType == Msg.IsType.GROUP_ISPUBLIC) {
                        databaseHelper.updateGroupPublicornot(Integer.parseInt(isPublic), groupId);

                    } else if (isType == Msg.IsType.CHANGE_GROUP_NAME) {
                        databaseHelper.updategroupname(groupName, groupId);
                    } else if (isType == Msg.IsType.REMOVE_MEMBER_GROUP) {
                        // A removal this user sent is not applied from this event; any other
                        // sender's removal deletes the member row through deletegroupmember.
                        if (!senderNick.equalsIgnoreCase(mobilenumber)) {
                            deletegroupmember(groupId, senderNick, groupMembers, isType);

                        }
                    } else if (isType == Msg.IsType.EXIT_GROUP) {
                        databaseHelper.groupmemberdelete(groupId, senderNick);
                        sendGroupListBadgeBroadcast();
                    } else if (isType == Msg.IsType.MAKE_GROUP_ADMIN) {
                        databaseHelper.updategroupadmin(groupMembers, groupId);
                        sendGroupListBadgeBroadcast();
                    } else if (isType == Msg.IsType.ADD_MEMBER_GROUP) {
                        // Adding members triggers AddMembers2Group, which asks the server for the
                        // group's full member list and writes the member rows when the reply
                        // arrives.
                        Message_table_data message_table_data = new Message_table_data();
                        message_table_data.setGroupId(groupId);
                        message_table_data.setNickuser(senderNick);
                        AddMembers2Group(message_table_data, senderNick, groupName, groupImage);
                        sendGroupListBadgeBroadcast();
                    } else if (isType == Msg.IsType.CREATE_GROUP) {
                        try {
                            DownloadGroupImage downloadgroupimage = new DownloadGroupImage();
                            // execute() runs DownloadGroupImage on the serial executor and get()
                            // waits for the returned name. If the name is null the stored image
                            // falls back to the remote URL.
                            String imagename = downloadgroupimage.execute(new String[]{groupinfourl + groupImage}).get();
                            String path = new File(getApplicationInfo().dataDir + getString(R.string.groupimagedirectory)) + "//" + imagename;
                            String createdAt = Long.valueOf(System.currentTimeMillis()).toString();

                            Group_table_data group_table_data = new Group_table_data();
                            group_table_data.set_id(groupId);
                            group_table_data.setCreatedById(senderNick);
                            group_table_data.setStoreimageurl(imagename == null ? groupinfourl + groupImage : path);
                            group_table_data.setName(groupName);
                            group_table_data.setCreatedAt(createdAt);
                            group_table_data.setIsPublic(isPublic);
                            databaseHelper.addGroup(group_table_data);
                            // groupMembers must be a JSON array of objects with userID and
                            // phoneNumber. A plain number makes JSONArray throw, which skips the
                            // member rows and the badge refresh, though the group row is already
                            // added.
                            JSONArray jsonArray = new JSONArray(groupMembers);
                            for (int i = 0; jsonArray.length() > i; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String user_id = jsonObject.getString("userID");
                                String number = jsonObject.getString("phoneNumber");
                                groupmembertabledata.setIsSMS(isSMS);
                                groupmembertabledata.setGroupId(groupId);
                                groupmembertabledata.setUserId(jsonObject.getString("userID"));
                                groupmembertabledata.setUserNumber(jsonObject.getString("phoneNumber"));
                                // The member whose userID equals the sender is marked admin '1';
                                // all others get '0'.
                                if (senderNick.equals(user_id)) {
                                    groupmembertabledata.setIsAdmin("1");
                                } else {
                                    groupmembertabledata.setIsAdmin("0");
                                }
                                // A failed member insert is logged and the loop goes on with the
                                // next member.
                                try {
                                    databaseHelper.addGroupMember(groupmembertabledata);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                }
                            }
                            sendGroupListBadgeBroadcast();
                            sendTabBadgeBroadcast(getApplicationContext());
                        } catch (InterruptedException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    }
                }
                // Storage and notification apply only to the listed content and group-event types.
                // Any other type reaches the acknowledgement below without being stored.
                if ((isType == Msg.IsType.IMAGE) || isType == Msg.IsType.GROUP_ISPUBLIC || (isType == Msg.IsType.VIDEO) || (isType == Msg.IsType.TEXT) || (isType == Msg.IsType.LOCATION) || (isType == Msg.IsType.CONTACT) || (isType == Msg.IsType.TALKING_SMILEY) || (isType == Msg.IsType.AUDIO) || (isType == Msg.IsType.DOCUMENT) || (isType == Msg.IsType.CREATE_GROUP) || (isType == Msg.IsType.ADD_MEMBER_GROUP) || (isType == Msg.IsType.REMOVE_MEMBER_GROUP) || (isType == Msg.IsType.EXIT_GROUP) || (isType == Msg.IsType.EDIT_GROUP_IMAGE) || (isType == Msg.IsType.CHANGE_GROUP_NAME) || (isType == Msg.IsType.MAKE_GROUP_ADMIN)) {
                    // A notification is raised only when the group is not open on screen, the
                    // sender is someone else, and the type is a content or group-event type.
                    if ((windows == null || windowsid == null || !windows.equals("Group_box") || !windowsid.equals(groupId)) && (!senderNick.equals(mobilenumber) && ((windowsid == null || !windowsid.equals(groupId)) &&
                            (((isType == Msg.IsType.AUDIO) || (isType == Msg.IsType.IMAGE) || (isType == Msg.IsType.LOCATION) || (isType == Msg.IsType.CONTACT) || (isType == Msg.IsType.VIDEO) || (isType == Msg.IsType.DOCUMENT) || (isType == Msg.IsType.TEXT) || (isType == Msg.IsType.TALKING_SMILEY) || (isType == Msg.IsType.CREATE_GROUP) || (isType == Msg.IsType.ADD_MEMBER_GROUP) || (isType == Msg.IsType.REMOVE_MEMBER_GROUP) || (isType == Msg.IsType.EXIT_GROUP) || (isType == Msg.IsType.EDIT_GROUP_IMAGE) || (isType == Msg.IsType.CHANGE_GROUP_NAME) || (isType == Msg.IsType.MAKE_GROUP_ADMIN)))))) {
                        String msgtype = "Message";
                        if (isType == Msg.IsType.AUDIO) {
                            msgtype = senderNick + " Sent Audio";
                        } else if (isType == Msg.IsType.IMAGE) {
                            msgtype = senderNick + " Sent Image";
                        } else if (isType == Msg.IsType.LOCATION) {
                            msgtype = senderNick + " Sent Location";
                        } else if (isType == Msg.IsType.CONTACT) {
                            msgtype = senderNick + " Sent Contact";
                        } else if (isType == Msg.IsType.VIDEO) {
                            msgtype = senderNick + " Sent Video";
                        } else if (isType == Msg.IsType.DOCUMENT) {
                            msgtype = senderNick + " Sent Document";
                        } else if (isType == Msg.IsType.TALKING_SMILEY) {
                            msgtype = senderNick + " Sent Smiley";
                        } else if (isType == Msg.IsType.TEXT) {
                            // Text arrives Base64-encoded. After decoding, a '%' means it is also
                            // URL-encoded, so 'Hi%20there' becomes 'Hi there'; if URL decoding
                            // fails the Base64-decoded text is kept.
                            String decodedmsg = new String(Base64.decode(msg, Base64.NO_WRAP));
                            if (decodedmsg.contains("%")) {
                                try {
                                    decodedmsg = URLDecoder.decode(decodedmsg, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }
                            }
                            msgtype = senderNick + " Sent " + decodedmsg;
                        } else if ((isType == Msg.IsType.CREATE_GROUP) || (isType == Msg.IsType.ADD_MEMBER_GROUP) || (isType == Msg.IsType.REMOVE_MEMBER_GROUP) || (isType == Msg.IsType.EXIT_GROUP) || (isType == Msg.IsType.EDIT_GROUP_IMAGE) || (isType == Msg.IsType.CHANGE_GROUP_NAME) || (isType == Msg.IsType.MAKE_GROUP_ADMIN)) {
                            msgtype = senderNick + " " + msg;
                        } else if (isType == Msg.IsType.GROUP_ISPUBLIC) {
                            msgtype = msg;
                        }
                        // The notification title is the stored group name. With no stored group
                        // row no notification is shown.
                        Cursor groupname = databaseHelper.getgroupname(groupId);
                        groupname.moveToFirst();
                        if (groupname.getCount() > 0) {
                            String groupnamestr = groupname.getString(groupname.getColumnIndex("groupName"));
                            groupname.close();
                            sendNotification(this, msgtype, groupnamestr, null);
                        }
                    }
                    // The user's own image messages are acknowledged and not stored.
                    if (isType == Msg.IsType.IMAGE) {
                        if (senderNick.equals(mobilenumber)) {
                            sendMessageReceivedAcknowledgement2server(msgId);
                            return;
                        }
                        String imagepath = imageurl + mediaThumbImagePath;
                        try {
                            // The thumbnail name keeps its leading '/', so 'a/b/t.jpg' gives
                            // '/t.jpg'. A path with no '/' makes substring(-1) throw, and the
                            // catch drops the message with only a log entry.
                            String imagename = mediaThumbImagePath.substring(mediaThumbImagePath.lastIndexOf("/"));
                            String directory = getApplicationInfo().dataDir + "/thumb";

                            Message_table_data message_table_data = new Message_table_data();
                            // The download is started but not awaited. The row is stored at once
                            // with NOT_DOWNLOAD and the expected local thumbnail path, so the file
                            // may appear after the row does.
                            DownloadImageReceive downloadImageReceive = new MainActivity.DownloadImageReceive(directory);
                            downloadImageReceive.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{imagepath});
                            String path = directory + "/" + imagename;

                            message_table_data.setSenderId(senderNick);
                            message_table_data.setReceiverId(mobilenumber);
                            message_table_data.setIsDownload(Msg.IsDownload.NOT_DOWNLOAD);
                            message_table_data.setMessage(msg);
                            message_table_data.setDateCreated(sendTime);
                            message_table_data.setReadUnreadFlg(readUnreadFlag);
                            message_table_data.setGroupId(groupId);
                            message_table_data.setLoginUserId(mobilenumber);
                            message_table_data.setIsType(isType);
                            message_table_data.setMediaPath(mediaImagePath);
                            message_table_data.setLocalMediaThumbPath(path);
                            message_table_data.setImageSize(Integer.parseInt(imagesize));
                            message_table_data.setMediaThumbPath(mediaThumbImagePath);
                            message_table_data.setSendTime(sendTime);
                            message_table_data.setMessageStatus(3);
                            insertgroupmessage(message_table_data, senderName, null);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }


                    } else if (isType == Msg.IsType.LOCATION) {
                        if (senderNick.equalsIgnoreCase(mobilenumber)) {
                            sendMessageReceivedAcknowledgement2server(msgId);
                            return;
                        }
                        // Location text is quoted and compressed: the quotes are stripped, the
                        // rest is decompressed to JSON with 'lat' and 'long', and a geo URI is
                        // built. For example lat 12.5 and long 77.1 give
                        // 'geo:12.5,77.1?q=12.5,77.1'.
                        String slatLng = msg.replace("\"", "");
                        String str1 = Functioncall.decompressString(slatLng);
                        try {
                            JSONObject jObject1 = new JSONObject(str1);
                            String STRLNG = jObject1.getString("long");
                            String STRLAT = jObject1.getString("lat");
                            String strmapurl = Functioncall.mapstatisurl(STRLAT, STRLNG);
                            String urimap = "geo:" + STRLAT + "," + STRLNG + "?q=" + STRLAT + "," + STRLNG;

                            DownloadMapImage downloadmapimage = new DownloadMapImage();
                            // Unlike image and video, the map image download is awaited. If it
                            // fails and returns null, nothing is stored for this message, though
                            // the acknowledgement at the end is still sent.
                            String imagename = downloadmapimage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{strmapurl}).get();
                            if (imagename != null) {
                                File getmapimagepath = new File(getApplicationInfo().dataDir + "/thumb");
                                // The returned map file path goes in as the thumbnail path, and
                                // the geo URI as the media path.
                                insertgroupmessage(senderNick, senderName, senderImage,
                                        mobilenumber, msg, groupId, mobilenumber,
                                        1, isType, imagesize, urimap,
                                        1, sendTime, null, imagename);
                            }
                        } catch (InterruptedException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    } else if (isType == Msg.IsType.VIDEO) {
                        if (senderNick.equals(mobilenumber)) {
                            sendMessageReceivedAcknowledgement2server(msgId);
                            return;
                        }
                        String videourlpath = videourl + mediaThumbImagePath;
                        String videoimagePath = videourlpath.substring(videourlpath.lastIndexOf("/"));
                        String destination = getApplicationInfo().dataDir + "/thumb";

                        try {
                            MainActivity.DownloadVideoReceive downloadVideoReceive1 = new MainActivity.DownloadVideoReceive(destination);
                            // Video thumbnails use the serial executor, so they download one at a
                            // time in arrival order. The row is stored without waiting for the
                            // download.
                            downloadVideoReceive1.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{videourlpath});

                            String imagename = new File(destination) + "/" + videoimagePath;

                            Message_table_data message_table_data = new Message_table_data();
                            message_table_data.setSenderId(senderNick);
                            message_table_data.setReceiverId(mobilenumber);
                            message_table_data.setIsDownload(Msg.IsDownload.NOT_DOWNLOAD);
                            message_table_data.setMessage(msg);
                            message_table_data.setDateCreated(sendTime);
                            message_table_data.setReadUnreadFlg(readUnreadFlag);
                            message_table_data.setGroupId(groupId);
                            message_table_data.setLoginUserId(mobilenumber);
                            message_table_data.setIsType(isType);
                            message_table_data.setMediaPath(mediaImagePath);
                            message_table_data.setLocalMediaThumbPath(imagename);
                            message_table_data.setImageSize(Integer.parseInt(imagesize));
                            message_table_data.setMediaThumbPath(mediaThumbImagePath);
                            message_table_data.setSendTime(sendTime);
                            message_table_data.setMessageStatus(3);
                            insertgroupmessage(message_table_data, senderName, null);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }

                    } else if (isType == Msg.IsType.TEXT) {
                        if (senderNick.equals(mobilenumber)) {
                            sendMessageReceivedAcknowledgement2server(msgId);
                            return;
                        }
                        // The stored text is the decoded form, using the same Base64 then optional
                        // URL decoding as the notification above.
                        msg = new String(Base64.decode(msg, Base64.NO_WRAP));
                        if (msg.contains("%")) {
                            try {
                                msg = URLDecoder.decode(msg, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }
                        insertgroupmessage(senderNick, senderName, senderImage, mobilenumber, msg, groupId, mobilenumber, readUnreadFlag, isType, imagesize, mediaImagePath, 1, sendTime, null, mediaThumbImagePath);
                    } else if ((isType == Msg.IsType.CONTACT) || (isType == Msg.IsType.TALKING_SMILEY) || (isType == Msg.IsType.AUDIO) || (isType == Msg.IsType.DOCUMENT)) {
                        if (senderNick.equals(mobilenumber)) {
                            sendMessageReceivedAcknowledgement2server(msgId);
                            return;
                        }
                        // Contact, smiley, audio and document rows are stored with isdownload 0
                        // and the server paths as given; text rows above use 1.
                        insertgroupmessage(senderNick, senderName, senderImage, mobilenumber, msg, groupId, mobilenumber, readUnreadFlag, isType, imagesize, mediaImagePath, 0, sendTime, null, mediaThumbImagePath);
                    } else {
                        // Group events such as create, add, remove, exit, rename, icon change,
                        // admin change and privacy change are stored with their rebuilt display
                        // text.
                        insertgroupmessage(senderNick, senderName, senderImage, mobilenumber, msg, groupId, mobilenumber, readUnreadFlag, isType, imagesize, mediaImagePath, 0, sendTime, null, mediaThumbImagePath);
                    }
                }
            }

            // Reached by every message that did not return early. A parse error above skips it, so
            // such messages are not acknowledged.
            sendMessageReceivedAcknowledgement2server(msgId);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    // Builds a comma separated list of quoted SQL string literals from a JSON member list.
    private static String quotedMemberList(String groupMembers) {
        StringBuilder list = new StringBuilder();
        try {
            JSONArray members = new JSONArray(groupMembers);
            for (int i = 0; i < members.length(); i++) {
                // Builds 'a','b' from ["a","b"]: each entry goes through sqlEscapeString, which
                // wraps it in single quotes and doubles any quote inside it.
                if (i > 0) {
                    list.append(",");
                }
                list.append(DatabaseUtils.sqlEscapeString(members.optString(i)));
            }
        } catch (JSONException e) {
            // Text that is not a JSON array becomes one quoted literal as a whole.
            return DatabaseUtils.sqlEscapeString(groupMembers);
        }
        return list.toString();
    }

    /**
     * Emits 'acknowledgement' with the msgId when a network is reported, reconnecting first if
     * needed. With no network it falls to checkConnectionACK, which asks the user through a
     * dialog. Any failure, such as getSocket returning null, is swallowed.
     */
    private void sendMessageReceivedAcknowledgement2server(String msgid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", msgid);
            if (NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED) {
                if (tsocket == null || !tsocket.connected()) {
                    tsocket = getSocket(this);
                }
                tsocket.emit("acknowledgement", jsonObject);
            } else {
                checkConnectionACK(jsonObject);
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Throws unless base/name, after resolving '..' and links, lies strictly inside base. For
     * example name '/a.jpg' passes and '/../x' throws. The folder itself does not count as inside,
     * because a separator is required after its path.
     */
    private static void requireInsideDir(String base, String name) throws IOException {
        File dir = new File(base).getCanonicalFile();
        File target = new File(dir, name).getCanonicalFile();
        if (!target.getPath().startsWith(dir.getPath() + File.separator)) {
            throw new IOException("Invalid media name: " + name);
        }
    }

    /**
     * Handles a 'whisper' payload. It reads and decodes the fields, then for direct messages
     * raises a notification, applies read or delivery receipts or stores the message, and adds the
     * sender as a contact when unknown. The acknowledgement is sent at the end for every payload
     * that parses.
     */
    private void AllUserMessageGet(Object args, String event, String chatscreen, String openchatwith) {
        JSONObject jsonObject = (JSONObject) args;
        try {
            // 'nick' and 'isType' are required. If either is missing, or isType is not a number,
            // the method leaves through the catch without storing or acknowledging anything.
            String nickName = jsonObject.getString("nick");
            Integer isType = Integer.valueOf(jsonObject.getString("isType"));
            databaseHelper.updatecontacthaschat(nickName);
            int readUnreadFlag = 1;
            int isscheduled = 0;
            String msgId = "";
            // The read flag is 0 only when the chat screen shows this sender.
            if (chatscreen != null && (chatscreen.equals("Chat_Box") && openchatwith != null && openchatwith.equals(nickName))) {
                readUnreadFlag = 0;
            }
            String mediaSize = String.valueOf(0);
            String mediaPath = "";
            String phone = mobilenumber;
            String loginUserId = mobilenumber;
            String msg = "";
            String date = "";

            String schdate = "";
            String schtime = "";
            String groupId = "";
            if (jsonObject.has("msg")) {
                msg = jsonObject.getString("msg");
            } else if (jsonObject.has("message")) {
                msg = jsonObject.getString("message");
            }
            // issch '1' marks a scheduled message; wishpermessageinsert then stores it at once or
            // sets an alarm using schdate and schtime. A non-numeric issch throws and ends the
            // handling.
            if (jsonObject.has("issch")) {
                isscheduled = Integer.valueOf(jsonObject.getString("issch"));
            }
            if (jsonObject.has("schdate")) {
                schdate = jsonObject.getString("schdate");
            }
            if (jsonObject.has("schtime")) {
                schtime = jsonObject.getString("schtime");
            }
            if (jsonObject.has("groupId")) {
                groupId = jsonObject.getString("groupId");
            }

            if (jsonObject.has("mediaSize")) {
                mediaSize = jsonObject.getString("mediaSize");
            }
            if (jsonObject.has("mediaImagePath")) {
                mediaPath = jsonObject.getString("mediaImagePath");
            }
            if (jsonObject.has("sendtime")) {
                date = jsonObject.getString("sendtime");
            }

            String thumbUrl = "";
            String mediaName = "";
            // thumbUrl and mediaName are both read from mediaThumbImagePath.
            if (jsonObject.has("mediaThumbImagePath")) {
                thumbUrl = jsonObject.getString("mediaThumbImagePath");
            }
            if (jsonObject.has("mediaThumbImagePath")) {
                mediaName = jsonObject.getString("mediaThumbImagePath");

            }
            if (jsonObject.has("msgId")) {
                msgId = jsonObject.getString("msgId");

            }
            if (isType == Msg.IsType.TEXT) {
                String s_Decoded = new String(Base64.decode(msg, Base64.NO_WRAP));
                String out = s_Decoded;


                if (s_Decoded.contains("%")) {
                    try {
                        out = URLDecoder.decode(s_Decoded, "UTF-8");

                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    }

                }
                msg = out;
            }

            // For example groupId '' or '0' counts as a direct message and anything else as a
            // group copy.
            boolean isGroupMessage = groupId != null && (!groupId.isEmpty() && !groupId.equals("0") && !groupId.equals(""));

            // Group messages are only acknowledged here
            if (!isGroupMessage) {

                // No notification when this sender's chat is open or for scheduled messages.
                // Receipt types and the user's own messages never notify, because the check below
                // lists only content types.
                if (nickName == null || !(chatscreen != null && chatscreen.equals("Chat_Box") && openchatwith != null && openchatwith.equals(nickName))) {
                    if (isscheduled != 1) {

                        if (!nickName.equals(MainActivity.mobilenumber) && (openchatwith == null || !openchatwith.equals(nickName))
                                && (isType == Msg.IsType.AUDIO || isType == Msg.IsType.IMAGE || isType == Msg.IsType.LOCATION || isType == Msg.IsType.CONTACT || isType == Msg.IsType.VIDEO
                                || isType == Msg.IsType.DOCUMENT || isType == Msg.IsType.TEXT || isType == Msg.IsType.TALKING_SMILEY)) {
                            String pendingIntentText = "Message";
                            if (isType == Msg.IsType.AUDIO) {
                                pendingIntentText = nickName + " Sent Audio";
                            } else if (isType == Msg.IsType.IMAGE) {
                                pendingIntentText = nickName + " Sent Image";
                            } else if (isType == Msg.IsType.LOCATION) {
                                pendingIntentText = nickName + " Sent Location";
                            } else if (isType == Msg.IsType.CONTACT) {
                                pendingIntentText = nickName + " Sent Contact";
                            } else if (isType == Msg.IsType.VIDEO) {
                                pendingIntentText = nickName + " Sent Video";
                            } else if (isType == Msg.IsType.DOCUMENT) {
                                pendingIntentText = nickName + " Sent Document";
                            } else if (isType == Msg.IsType.TEXT) {
                                pendingIntentText = nickName + " Sent " + msg;

                            } else if (isType == Msg.IsType.TALKING_SMILEY) {
                                pendingIntentText = nickName + " Sent Smiley";

                            }
                            // The notification title is the sender's number.
                            sendNotification(this, pendingIntentText, nickName, null);
                        }

                    }
                }

                int Isnumblocked = databaseHelper.checkisnumberblocked(nickName);
                // 0: sender not blocked; -1: sender is not a saved contact yet
                if (Isnumblocked == 0) {
                    // Read and delivery receipts update the stored status of messages to this
                    // sender and send 'whisperread' so an open chat can refresh.
                    JSONObject receiptData = new JSONObject();

                    switch (isType) {
                        case Msg.IsType.MSG_READ: {
                            databaseHelper.updatereadstatus(MainActivity.mobilenumber, nickName);
                            Intent intent = new Intent("whisperread");
                            receiptData.put("USERNAME", "read");
                            intent.putExtra("datagroup", (Serializable) receiptData.toString());
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                            break;
                        }
                        case Msg.IsType.MSG_DELIVERED: {
                            databaseHelper.updatdeliverstatus(MainActivity.mobilenumber, nickName);
                            Intent intent = new Intent("whisperread");
                            receiptData.put("USERNAME", "read");
                            intent.putExtra("datagroup", (Serializable) receiptData.toString());
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                            break;
                        }

                        case Msg.IsType.LOCATION: {
                            // Same location decoding as in the group path. A failed map download
                            // stores nothing for this message.
                            String decoded = Functioncall.decompressString(msg.replace("\"", ""));
                            JSONObject mapobj = new JSONObject(decoded);
                            String lot = mapobj.getString("long");
                            String let = mapobj.getString("lat");
                            String mapthumb = Functioncall.mapstatisurl(let, lot);
                            String map = "geo:" + let + "," + lot + "?q=" + let + "," + lot;
                            try {
                                String path = new DownloadMapImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mapthumb).get();
                                if (path != null) {
                                    new File(getApplicationInfo().dataDir + "/thumb");
                                    wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, map, mediaSize, path, path, event, isscheduled, schdate, schtime);
                                }


                            } catch (InterruptedException ex) {
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            } catch (ExecutionException ex) {
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                            }


                            break;
                        }

                        case Msg.IsType.IMAGE: {
                            // thumbUrl must contain a '/'. This substring runs outside the inner
                            // try, so a path without one throws into the outer catch and no
                            // acknowledgement is sent.
                            String urls = imageurl + thumbUrl;

                            String justPath = thumbUrl.substring(thumbUrl.lastIndexOf("/"));

                            String savedpath = getApplicationInfo().dataDir + "/thumb";

                            try {
                                // The thumbnail name is checked before the download starts; a name
                                // that leaves the thumb folder throws and nothing is stored.
                                requireInsideDir(savedpath, justPath);
                                // The download is started on the serial executor and not awaited;
                                // the row is stored at once with the expected local path.
                                new DownloadImageReceive(savedpath).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, urls);

                                String justpath = new File(getApplicationInfo().dataDir + "/thumb") + "/" + justPath;

                                Message_table_data message_table_data = new Message_table_data();
                                message_table_data.setSenderId(nickName);
                                message_table_data.setNickuser(nickName);
                                message_table_data.setReceiverId(phone);
                                message_table_data.setIsDownload(Msg.IsDownload.NOT_DOWNLOAD);
                                message_table_data.setMessage(msg);
                                // Direct images are stored with a null group id.
                                message_table_data.setGroupId(null);
                                message_table_data.setDateCreated(date);
                                message_table_data.setChatId("");
                                message_table_data.setReadUnreadFlg(readUnreadFlag);
                                message_table_data.setLoginUserId(loginUserId);
                                message_table_data.setIsType(isType);
                                message_table_data.setMediaPath(mediaPath);
                                message_table_data.setImageSize(Integer.parseInt(mediaSize));
                                message_table_data.setLocalMediaPath(mediaPath);
                                message_table_data.setMediaThumbPath(thumbUrl);
                                message_table_data.setLocalMediaThumbPath(justpath);
                                message_table_data.setissch(isscheduled);
                                message_table_data.setSchdate(schdate);
                                message_table_data.setSchtime(schtime);
                                message_table_data.setMessageStatus(3);
                                wishpermessageinsert(message_table_data);
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                            }

                            break;
                        }
                        // Contact and smiley messages store thumbUrl as both the local and the
                        // server thumbnail path.
                        case Msg.IsType.CONTACT:
                        case Msg.IsType.TALKING_SMILEY:
                            wishpermessageinsert(null, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, mediaPath, mediaSize, thumbUrl, thumbUrl, event, isscheduled, schdate, schtime);

                            break;

                        case Msg.IsType.VIDEO: {
                            String urls = videourl + thumbUrl;
                            // Same name rules as the image case: the thumbnail name keeps its
                            // leading '/', and a path without '/' throws before the try.
                            String justPath = thumbUrl.substring(thumbUrl.lastIndexOf("/"));
                            String savedpath = getApplicationInfo().dataDir + "/thumb";
                            try {
                                requireInsideDir(savedpath, justPath);
                                new DownloadVideoReceive(savedpath).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, urls);

                                String justpath = new File(savedpath) + "/" + justPath;

                                Message_table_data message_table_data = new Message_table_data();
                                message_table_data.setSenderId(nickName);
                                message_table_data.setNickuser(nickName);
                                message_table_data.setReceiverId(phone);
                                message_table_data.setIsDownload(Msg.IsDownload.NOT_DOWNLOAD);
                                message_table_data.setMessage(msg);
                                message_table_data.setGroupId(groupId);
                                message_table_data.setDateCreated(date);
                                message_table_data.setChatId("");
                                message_table_data.setReadUnreadFlg(readUnreadFlag);
                                message_table_data.setLoginUserId(loginUserId);
                                message_table_data.setIsType(isType);
                                message_table_data.setMediaPath(mediaPath);
                                message_table_data.setImageSize(Integer.parseInt(mediaSize));
                                message_table_data.setLocalMediaPath(mediaPath);
                                message_table_data.setMediaThumbPath(thumbUrl);
                                message_table_data.setLocalMediaThumbPath(justpath);
                                message_table_data.setMessageStatus(3);
                                wishpermessageinsert(message_table_data);
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                            }

                            break;
                        }
                        // Other types, including text, go through the loose-field overload with
                        // mediaName as the local thumbnail path.
                        default:
                            wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, mediaPath, mediaSize, mediaName, thumbUrl, event, isscheduled, schdate, schtime);
                            break;

                    }
                } else if (Isnumblocked == -1 && !nickName.equals(MainActivity.mobilenumber)) {

                    Contact_table_data new_contact_insert = new Contact_table_data();
                    new_contact_insert.setFirstname(nickName);
                    new_contact_insert.setPhone(nickName);
                    new_contact_insert.setAvatar("");
                    new_contact_insert.setStatus("");
                    new_contact_insert.setUserdetails("");
                    new_contact_insert.setIsActive("1");
                    new_contact_insert.setLaststsupdated("");
                    ArrayList<Contact_table_data> new_contact = new ArrayList<>();
                    new_contact.add(new_contact_insert);
                    databaseHelper.addContact(new_contact);
                    databaseHelper.updatecontacthaschat(nickName);

                    if (!" ".equals(nickName) && (isType != Msg.IsType.MSG_READ && isType != Msg.IsType.MSG_DELIVERED && isType != Msg.IsType.CONTACT_UPDATE)) {
                        JSONObject jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("message", "/w " + nickName + "  " + "read");
                            jsonObject2.put("isType", "13");
                            jsonObject2.put("receiverId", nickName);
                            jsonObject2.put("senderId", mobilenumber);
                            // Emitted on tsocket with no connection check; a failure is only
                            // logged.
                            tsocket.emit("send message", jsonObject2);

                        } catch (JSONException ex) {
                            Crashlytics.logException(ex);
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                        }
                    }


                    // Same type handling as for known senders, except that images go through the
                    // loose-field overload on the thread pool, CONTACT_UPDATE is stored nowhere,
                    // and the video thumbnail is awaited and its name checked after the download.
                    JSONObject receiptData = new JSONObject();

                    switch (isType) {
                        case Msg.IsType.MSG_READ: {
                            databaseHelper.updatereadstatus(MainActivity.mobilenumber, nickName);
                            Intent intent = new Intent("whisperread");
                            receiptData.put("USERNAME", "read");
                            intent.putExtra("datagroup", (Serializable) receiptData.toString());
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                            break;
                        }
                        case Msg.IsType.MSG_DELIVERED: {
                            databaseHelper.updatdeliverstatus(MainActivity.mobilenumber, nickName);
                            Intent intent = new Intent("whisperread");
                            receiptData.put("USERNAME", "read");
                            intent.putExtra("datagroup", (Serializable) receiptData.toString());
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                            break;
                        }

                        case Msg.IsType.LOCATION: {
                            String decoded = Functioncall.decompressString(msg.replace("\"", ""));
                            JSONObject mapobj = new JSONObject(decoded);
                            String lot = mapobj.getString("long");
                            String let = mapobj.getString("lat");
                            String mapthumb = Functioncall.mapstatisurl(let, lot);
                            String map = "geo:" + let + "," + lot + "?q=" + let + "," + lot;
                            try {
                                String path = new DownloadMapImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mapthumb).get();
                                if (path != null) {
                                    new File(getApplicationInfo().dataDir + "/thumb");
                                    wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, map, mediaSize, path, path, event, isscheduled, schdate, schtime);
                                }


                            } catch (InterruptedException ex) {
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            } catch (ExecutionException ex) {
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                            }


                            break;
                        }

                        case Msg.IsType.IMAGE: {
                            String urls = imageurl + mediaName;

                            String justPath = mediaName.substring(mediaName.lastIndexOf("/"));

                            String savedpath = getApplicationInfo().dataDir + "/thumb";

                            try {
                                requireInsideDir(savedpath, justPath);
                                new DownloadImageReceive(savedpath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);

                                String justpath = new File(getApplicationInfo().dataDir + "/thumb") + "/" + justPath;

                                wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, mediaPath, mediaSize, justpath, thumbUrl, event, isscheduled, schdate, schtime);
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                            }

                            break;
                        }
                        case Msg.IsType.CONTACT:
                        case Msg.IsType.TALKING_SMILEY:
                            wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, mediaPath, mediaSize, mediaName, thumbUrl, event, isscheduled, schdate, schtime);

                            break;

                        case Msg.IsType.CONTACT_UPDATE:
                            break;

                        case Msg.IsType.VIDEO: {
                            String urls = videourl + mediaName;
                            try {

                                // DownloadVideoReceive returns the file name it wrote, starting
                                // with '/', so the stored path is the thumb folder + '/' + that
                                // name. A null result stores nothing.
                                String path = new DownloadVideoReceive(getApplicationInfo().dataDir + "/thumb").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls).get();

                                if (path != null) {
                                    // The returned name is checked again before it is stored.
                                    requireInsideDir(getApplicationInfo().dataDir + "/thumb", path);
                                    String justpath = new File(getApplicationInfo().dataDir + "/thumb") + "/" + path;
                                    wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, mediaPath, mediaSize, justpath, thumbUrl, event, isscheduled, schdate, schtime);
                                }

                            } catch (InterruptedException ex) {
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            } catch (ExecutionException ex) {
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                            }

                            break;
                        }
                        default:
                            wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, mediaPath, mediaSize, mediaName, thumbUrl, event, isscheduled, schdate, schtime);
                            break;

                    }
                }
            }

            // Acknowledge the received message to the server
            JSONObject ackObject = new JSONObject();
            // msgId stays '' when the payload had none, and '' is still sent.
            ackObject.put("msgId", msgId);
            // With a network reported, the acknowledgement is emitted on the current socket;
            // otherwise the dialog path in checkConnectionACK takes over.
            if (NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED) {
                tsocket.emit("acknowledgement", ackObject);
            } else {
                checkConnectionACK(ackObject);
            }


        } catch (JSONException ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        } catch (Exception ex2) {
            Crashlytics.logException(ex2);
        }


    }

    /**
     * Checks connectivity again each time. If a network is now reported the acknowledgement is
     * emitted; otherwise a dialog is shown whose OK button runs this check once more, so the
     * acknowledgement waits for the user.
     */
    private void checkConnectionACK(final JSONObject jsonObject) {

        if (NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED) {
            showSnackACK(true,jsonObject);
        } else {

            showSnackACK(false,jsonObject);

        }

    }

    /**
     * When isConnected is true, 'acknowledgement' is emitted at once. When false, a dialog titled
     * with the network error message is shown; each OK tap dismisses it and may show the next one.
     */
    private void showSnackACK(boolean isConnected, final JSONObject jsonObject) {
        if (isConnected) {

            tsocket.emit("acknowledgement", jsonObject);

        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.interneterrormsg))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkConnectionACK(jsonObject);
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();



        }

    }

    /**
     * Fills androidVersion, the device name (brand and model joined by a space, so brand 'A' and
     * model 'B1' give 'A B1'), the app version and a new random uuid. The uuid is made anew on
     * every launch, so emitnewUser sends a different deviceuuid each time.
     */
    private  void Deviceinformation()
    {

        androidVersion = Build.VERSION.RELEASE;

        String manufacturer = Build.BRAND;

        String devicemodel = Build.MODEL;

        uniqueID = UUID.randomUUID().toString();

        devicename=manufacturer + " " + devicemodel;


        try {
            // A missing package name is logged and version keeps its previous value, null on first
            // run.
            version= getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }




    }


    /**
     * Sends the full 'new user' payload with device details. The server's ack triggers
     * getgroupsocket, which loads all groups. The token is fetched fresh before the emit and keeps
     * its last value if Firebase throws.
     */
    private void emitnewUser()
    {

        JSONObject message = new JSONObject();
        try {
            try {

                if(fcm==null) {
                    fcm = FirebaseInstanceId.getInstance();
                    mytoken = fcm.getToken();
                }

                if(fcm!=null) {
                    mytoken = fcm.getToken();
                }

                } catch (Exception e)
                {

                }

            // A null tsocket makes emit throw; that is logged and no group fetch follows.
            message.put("userId", mobilenumber);
            message.put("firstname", firstname);
            message.put("lastname", lastname);
            message.put("city", city);
            message.put("appversion", version);
            message.put("deviceuuid", uniqueID);
            message.put("devicemodel", devicename);
            message.put("token", mytoken);
            message.put("deviceversion", androidVersion);

            tsocket.emit("new user", message, new io.socket.client.Ack() {
                @Override
                public void call(Object... args) {

                    getgroupsocket();

                }
            });

        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }
    }

    /**
     * Static variant used after reconnects. It sends only id, names, token and version, and its
     * ack does nothing, so groups are not fetched again.
     */
    private static void reEmitNewUser() {
        try {
            try {
                if (fcm == null) {
                    fcm = FirebaseInstanceId.getInstance();
                    mytoken = fcm.getToken();
                }

                if (fcm != null) {
                    mytoken = fcm.getToken();
                }
            } catch (Exception e) {

            }

            JSONObject message = new JSONObject();

            message.put("userId", mobilenumber);
            message.put("firstname", firstname);
            message.put("lastname", lastname);
            message.put("token", mytoken);
            message.put("appversion", version);



            tsocket.emit("new user", message, new io.socket.client.Ack() {
                @Override
                public void call(Object... args) {


                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
    /**
     * Sends the same short payload as reEmitNewUser, but its ack loads the groups when the sign-up
     * marker read at start is 'signupcomplete'.
     */
    private void emitallreadyuser()
    {

        try {

            try {
                if (fcm == null) {
                    fcm = FirebaseInstanceId.getInstance();
                    mytoken = fcm.getToken();
                }

                if (fcm != null) {
                    mytoken = fcm.getToken();
                }
            } catch (Exception e) {

            }

            JSONObject msg = new JSONObject();

            msg.put("userId", mobilenumber);
            msg.put("firstname", firstname);
            msg.put("lastname", lastname);
            msg.put("token", mytoken);
            msg.put("appversion", version);

            tsocket.emit("new user", msg, new io.socket.client.Ack() {
            @Override
            public void call(Object... args) {


                if(signupcomplete!=null) {
                    if (signupcomplete.equals("signupcomplete")) {

                        getgroupsocket();
                    }

                }

            }
        });

        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }




    }

    /**
     * Public static entry for sending a new push token. It reads number and names from preferences
     * rather than the static fields, so it does not depend on onCreate having filled them. When
     * the socket is missing or not connected, a Retry snackbar repeats the call with the same
     * token.
     */
    public static void setRegistrationId (final Context applicationContext,final String token)
    {

        if (tsocket ==null)
        {
            tsocket =getSocket(applicationContext);

        }

        if(tsocket != null  && tsocket.connected())
        {

        // These locals shadow the static fields of the same name.
        String mobilenumber = (String)preferance.start(applicationContext).get(preferance.keys.mobilenumber);

        String firstname =(String)preferance.start(applicationContext).get(preferance.keys.firstname);

        String lastname =(String)preferance.start(applicationContext).get(preferance.keys.lastname);


        JSONObject msg = new JSONObject();

        try {

            PackageManager packageManager=applicationContext.getPackageManager();

            String version = packageManager.getPackageInfo(applicationContext.getPackageName(), 0).versionName;

            msg.put("userId", mobilenumber);
            msg.put("firstname",firstname);
            msg.put("lastname", lastname);
            msg.put("token",token);
            msg.put("appversion", version);

            tsocket.emit("new user", msg);

        }catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);

            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e)
        {
            Crashlytics.logException(e);
        }

        }
        else   if(tsocket != null  && !tsocket.connected())
        {


            ShowSnack(applicationContext.getResources().getString(R.string.interneterrormsg), "Retry",new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    setRegistrationId (applicationContext,token);

                }
            });


        }
        else
        {

            ShowSnack(applicationContext.getResources().getString(R.string.interneterrormsg), "Retry",new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    setRegistrationId (applicationContext,token);

                }
            });

        }

    }

    /**
     * Emits 'Get All Groups'. In the ack it rewrites the sign-in markers, bulk-inserts member and
     * group rows from the reply, refreshes badges and then downloads each group icon. The ack runs
     * on the socket library's event thread, so all this database work and the downloads start from
     * there.
     */
    private void getgroupsocket()
    {

        JSONObject getgroup = new JSONObject();
        //  Get All Groups
        try {
            getgroup.put("userId",mobilenumber);

            tsocket.emit("Get All Groups",getgroup, new Ack() {
                @Override
                public void call(Object... args) {


                    // The markers are rewritten before parsing, so a reply that fails to parse
                    // still counts as done and checkuseroremituser will not take the new-user path
                    // again.
                    preferance.start(MainActivity.this).save(preferance.keys.signincomplate,"signincomplategetgroup");
                    preferance.start(MainActivity.this).save(preferance.keys.signupcomplete,"signupcomplategetgroup");


                    Gson jsonparser= new Gson();
                    // args[0] must be a JSONObject holding 'memberList' and 'groupList'.
                    JSONObject data=(JSONObject) args[0];

                    try {

                        String insertgroupmemberquery="";

                        JSONArray groupmemberArray=data.getJSONArray("memberList");

                        for(int i=0;i<groupmemberArray.length();i++)
                        {


                            // Each member is parsed with Gson into the shared field and its
                            // sqlvalues() text is appended to a comma-joined list for one
                            // multi-row insert.
                            groupmembertabledata=jsonparser.fromJson(groupmemberArray.get(i).toString(), Group_member_table_data.class);
                            try {

                                if(insertgroupmemberquery.length()<=0) {
                                    insertgroupmemberquery = groupmembertabledata.sqlvalues();
                                }else {
                                    insertgroupmemberquery=insertgroupmemberquery.concat("," + groupmembertabledata.sqlvalues());
                                }
                                // Batches flush whenever i is a multiple of 50, so the first flush
                                // holds row 0 alone and later ones hold rows 1 to 50, 51 to 100
                                // and so on.
                                if(i%50==0) {

                                    databaseHelper.addMultiGroupMember(insertgroupmemberquery);
                                    insertgroupmemberquery="";

                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }

                         }

                        // The remainder is flushed after the loop; when the last row was just
                        // flushed this passes an empty string.
                        databaseHelper.addMultiGroupMember(insertgroupmemberquery);



                        JSONArray jsonArray = data.getJSONArray("groupList");


                        JSONArray imagedownloadarrayupdate=new JSONArray();


                        String insertgroupquery="";

                       for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Groups are batched the same way as members, from sqlgrpvalues().
                            grouptabledata=jsonparser.fromJson(jsonArray.get(i).toString(),Group_table_data.class);

                            try {

                                if (insertgroupquery.length() <= 0) {
                                    insertgroupquery = grouptabledata.sqlgrpvalues();

                                } else {
                                    insertgroupquery=insertgroupquery.concat("," +grouptabledata.sqlgrpvalues());
                                }


                                if(i%50==0) {

                                    databaseHelper.addMultiGroup(insertgroupquery);

                                    insertgroupquery="";

                                }

                                // The icon name and group id are queued for download and handled
                                // only after all group rows are written, so every icon update
                                // finds its row.
                                String avtarImage = jsonObject.getString("avtarImage");
                                String groupid = jsonObject.getString("_id");

                                avtarImage=groupinfourl+avtarImage;



                                try{
                                    JSONObject obj1=new JSONObject();
                                    obj1.put("avtarImage",avtarImage);
                                    obj1.put("groupId",groupid);
                                    imagedownloadarrayupdate.put(obj1);

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }

                            }
                            catch (Exception e)
                            {

                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }


                        }

                        // The last partial batch of groups is written before the badge broadcasts,
                        // so listeners that refresh read the complete list.
                        databaseHelper.addMultiGroup(insertgroupquery);



                        sendGroupListBadgeBroadcast();
                        sendTabBadgeBroadcast(MainActivity.this);

                        try {

                            for (int i = 0; imagedownloadarrayupdate.length() > i; i++) {
                                JSONObject jsonObject4 = imagedownloadarrayupdate.getJSONObject(i);

                                String avtarImage = jsonObject4.getString("avtarImage");
                                String groupId = jsonObject4.getString("groupId");


                                // One DownloadImageandupdate per group on the thread pool; each
                                // writes the local path into its group row when done.
                                new DownloadImageandupdate(avtarImage,groupId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                            }

                        }
                        catch (Exception e)
                        {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }



                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                       Crashlytics.logException(e);

                    }



                }
            });






        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);

        }

    }


    /**
     * Instance snackbar on the content view. A null listener shows it with no action button.
     */
    private void ShowSnackBar(String message,int duration,String action,View.OnClickListener onClickListener) {
        Snackbar snackbar= Snackbar.make(findViewById(android.R.id.content),message,duration);

        if(onClickListener!=null){
            snackbar.setAction(action,onClickListener);
        }
        snackbar.show();
    }


    /**
     * Stores the row, then either deletes the temp row named by oldvalue or, when oldvalue is
     * null, broadcasts 'whispermessageGroup' with the row's fields so an open group screen can add
     * it. The two are exclusive: a moved temp row is not broadcast.
     */
    private void insertgroupmessage(Message_table_data msg,String senderName,String oldvalue) {
        long messageid = databaseHelper.addMessage(msg);

        if(oldvalue!=null) {
            databaseHelper.deleteTmpmessagebyiddelete(oldvalue);
        }
        else
        {

            JSONObject msgdata=new JSONObject();
            Intent intent = new Intent("whispermessageGroup");
            try {
                msgdata.put("MESSAGE",msg.getMessage());
                msgdata.put("SENDERID",msg.getSenderId());
                // MESSAGEID is the row id returned by addMessage.
                msgdata.put("MESSAGEID",messageid);
                msgdata.put("MEDIATHUMLOCALPATH",msg.getLocalMediaThumbPath());
                msgdata.put("ISTYPE",msg.getIsType());
                msgdata.put("SENDTIME", msg.getSendTime());
                msgdata.put("MEDIAPATH",msg.getMediaPath());
                msgdata.put("ISDOWNLOAD",msg.getIsDownload());
                msgdata.put("mediaSize",msg.getImageSize());
                msgdata.put("MESSAGESTATUS",1);
                msgdata.put("GROUPID",msg.getGroupId());
                msgdata.put("USERNAME",senderName);



                intent.putExtra("datagroup", (Serializable)msgdata.toString());
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);

            } catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        }


    }


    /**
     * Builds the row from loose fields with status 3 and the same thumbnail path in both the local
     * and the server column, then follows the same store and delete-or-broadcast path as the
     * overload above. imagesize must be numeric; Integer.parseInt throws otherwise, before
     * anything is stored.
     */
    private void insertgroupmessage(String senderId,String senderName,String senderImage,String receverId,String text,String Groupid,String myphone,int isRead,int type,String imagesize,String mediapath,int isdownload,String date,String oldvalue,String mediaThumbPath) {
        Message_table_data msg = new Message_table_data();
        msg.setSenderId(senderId);
        msg.setReceiverId(receverId);
        msg.setIsDownload(isdownload);
        msg.setMessage(text);
        msg.setDateCreated(date);
        msg.setReadUnreadFlg(isRead);
        msg.setGroupId(Groupid);
        msg.setLoginUserId(myphone);
        msg.setIsType(type);
        msg.setMediaPath(mediapath);
        msg.setLocalMediaThumbPath(mediaThumbPath);
        msg.setImageSize(Integer.parseInt(imagesize));
        msg.setMediaThumbPath(mediaThumbPath);
        msg.setSendTime(date);
        msg.setMessageStatus(3);



        long messageid = databaseHelper.addMessage(msg);

        if(oldvalue!=null) {
            databaseHelper.deleteTmpmessagebyiddelete(oldvalue);
        }
        else
        {

            JSONObject msgdata=new JSONObject();
            Intent intent = new Intent("whispermessageGroup");
            try {
                msgdata.put("MESSAGE",text);
                msgdata.put("SENDERID",senderId);
                msgdata.put("MESSAGEID",messageid);
                msgdata.put("MEDIATHUMLOCALPATH",mediaThumbPath);
                msgdata.put("ISTYPE",type);
                msgdata.put("SENDTIME",date);
                msgdata.put("MEDIAPATH",mediapath);
                msgdata.put("ISDOWNLOAD",isdownload);
                msgdata.put("MESSAGESTATUS",1);
                msgdata.put("GROUPID",Groupid);
                msgdata.put("USERNAME",senderName);
                msgdata.put("mediaSize",imagesize);


                intent.putExtra("datagroup", (Serializable)msgdata.toString());
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);

            } catch (JSONException e) {
                Crashlytics.logException(e);

                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        }



    }

    /**
     * Calls deletegroupid for the group, asks the server for 'Get Group Members', and on the reply
     * adds the group if it is not stored, calls updateGroupNotExit and bulk-inserts the members.
     * The listener removes itself after a reply it accepts; a reply for another group is ignored
     * and the listener stays attached.
     */
    private void AddMembers2Group(final Message_table_data msg,String members2group,final String joinname,String oldvalue)
    {


         databaseHelper.deletegroupid(msg.getGroupId());

        JSONObject group = new JSONObject();
            try {
                group.put("groupId", msg.getGroupId());
                group.put("userId",mobilenumber);


                // The emit goes out before the listener is attached; the reply is matched to this
                // group by the groupId of its first member.
                tsocket.emit("Get Group Members",group);
                tsocket.on("Get Group Members", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {

                        JSONObject data = (JSONObject) args[0];
                        JSONArray replymembers = data.optJSONArray("memberList");
                        // A reply with no members gives an empty replygroupid and is accepted for
                        // this group.
                        String replygroupid = (replymembers != null && replymembers.length() > 0 && replymembers.optJSONObject(0) != null) ? replymembers.optJSONObject(0).optString("groupId") : "";
                        if (!replygroupid.isEmpty() && !replygroupid.equals(msg.getGroupId())) {
                            return;
                        }


                        Cursor group_cur = databaseHelper.getgroupdata(msg.getGroupId());
                        // The group row is built only when missing: id, creator and created time
                        // come from the first member entry, the name from the caller, and isPublic
                        // defaults to '0'.
                        if (group_cur.getCount() ==0) {

                            try {



                                JSONArray jsonArray = data.getJSONArray("memberList");
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String createdAt = jsonObject.getString("createdAt");
                                String groupId = jsonObject.getString("groupId");
                                String userId = jsonObject.getString("userId");
                                String isSMS = jsonObject.getString("isSMS");

                                String groupImage = data.getString("groupImage");

                                String public_flag="";
                                if (jsonObject.has("isPublic"))
                                {
                                    public_flag =jsonObject.getString("isPublic");

                                }
                                else
                                {
                                    public_flag="0";
                                }


                                String dbimagepath="";
                                    //download and assign value
                                DownloadGroupImage downloadGroupImage=  new DownloadGroupImage();
                                // Blocks the socket thread until DownloadGroupImage returns a file
                                // name; a null name keeps the remote URL as the image.
                                dbimagepath= downloadGroupImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,groupinfourl+groupImage).get();

                                          File mediaStorageDir = new File(getApplicationInfo().dataDir + getString(R.string.groupimagedirectory));
                                          String storedimagepath=mediaStorageDir+"//"+dbimagepath;



                                    Group_table_data gruptabledata = new Group_table_data();

                                gruptabledata.set_id(groupId);
                                gruptabledata.setCreatedById(userId);
                                if(dbimagepath==null) {
                                    gruptabledata.setStoreimageurl(groupinfourl + groupImage);
                                }else{
                                    gruptabledata.setStoreimageurl(storedimagepath);

                                    }

                                gruptabledata.setName(joinname);
                                gruptabledata.setCreatedAt(createdAt);
                                gruptabledata.setIsPublic(public_flag);
                                group_cur.close();
                                databaseHelper.addGroup(gruptabledata);

                                } catch (JSONException e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();

                                    }
                                catch (InterruptedException e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();


                                }catch (ExecutionException e) {
                                Crashlytics.logException(e);
                                    e.printStackTrace();
                                    }
                                catch (Exception e)
                                {
                                    Crashlytics.logException(e);

                                }

                            } else {

                                if(group_cur!=null) {
                                    group_cur.close();
                                }
                            }

                        // Runs for every accepted reply, whether or not the group row was just
                        // added.
                        databaseHelper.updateGroupNotExit(msg.getGroupId());

                        try {


                            Gson jsonparser= new Gson();

                            String insertgroupmemberquery="";

                            JSONArray jsonArray = data.getJSONArray("memberList");
                            for (int i = 0; i < jsonArray.length(); i++) {



                                groupmembertabledata=jsonparser.fromJson(jsonArray.get(i).toString(),Group_member_table_data.class);
                                try {

                                    if(insertgroupmemberquery.length()<=0) {
                                        insertgroupmemberquery = groupmembertabledata.sqlvalues();
                                    }else {
                                        insertgroupmemberquery=insertgroupmemberquery.concat("," + groupmembertabledata.sqlvalues());
                                    }
                                    // Same batching as getgroupsocket: a flush whenever i is a
                                    // multiple of 50, and after the loop the remainder only when
                                    // it is non-empty.
                                    if(i%50==0) {

                                        databaseHelper.addMultiGroupMember(insertgroupmemberquery);
                                        insertgroupmemberquery="";
                                    }

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }


                            }

                            if(insertgroupmemberquery.length()>0) {
                                databaseHelper.addMultiGroupMember(insertgroupmemberquery);

                            }
                            sendGroupListBadgeBroadcast();

                        } catch (JSONException e) {
                            Crashlytics.logException(e);

                            e.printStackTrace();
                            // A parse failure is also reported to the server with the sender, this
                            // user and the group.
                            Errorreportingservices(msg.getNickuser(), mobilenumber, msg.getGroupId(), "Mainactivity", "insert", "groupinsert");


                        }
                        catch (Exception e)
                        {
                            Crashlytics.logException(e);

                        }


                        // Only this listener instance is removed, the one that accepted the reply.
                        if (tsocket != null)
                            tsocket.off("Get Group Members", this);

                    }

                });

            } catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            catch (Exception e)
            {
                Crashlytics.logException(e);

            }

    }

    /**
     * Moves every temp-table row into the main tables in one pass. Blocked, own and invalid rows
     * are queued for deletion; the rest become message rows with read state, contacts, delivery
     * receipts and group side effects. Contacts, messages and deletions then run as three bulk
     * operations, followed by chat and group refresh broadcasts. It runs on the main thread from
     * the Volley callback.
     */
    private void MoveMessageFromTempToSql() {
        MovingfromTemp = true;

        BulkQueries bulkQueries = new BulkQueries(this, MainActivity.this.getApplicationInfo());

        Cursor cursor = databaseHelper.getAllTempMessage();
        ArrayList<String> grpids = new ArrayList<String>();

        if (cursor != null && cursor.getCount() > 0) {
            ArrayList<String> groupids = new ArrayList<String>();
            ArrayList<Boolean> groupnotify = new ArrayList<Boolean>();

            // Block lists are loaded once before the loop so each row is checked with a list
            // lookup rather than a query.
            ArrayList<String> blockusers = databaseHelper.getAllBlockedUsers();
            ArrayList<String> blockGroups = databaseHelper.getAllBlockedGroups();

            ArrayList<String> usersctrec = new ArrayList<String>();
            // The open window and id are read once for the whole pass.
            String currentwindow = (String) preferance.start(MainActivity.this).get(preferance.keys.WINDOWS);
            String currentuser = (String) preferance.start(MainActivity.this).get(preferance.keys.WINDOWSID);

            while (cursor.moveToNext()) {
                try {
                    String nick = cursor.getString(cursor.getColumnIndex("nick"));
                    String groupid = cursor.getString(cursor.getColumnIndex("groupId"));
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String isPublic = "0";
                    // isPublic is read only when getColumnIndex gives an index above 0; otherwise
                    // it stays '0'.
                    if (cursor.getColumnIndex("isPublic") > 0) {
                        isPublic = cursor.getString(cursor.getColumnIndex("isPublic"));
                    }
                    if (nick != null) {
                        // Rows from blocked users or groups, from this user, or with a sender of
                        // '' or 'null' are queued for deletion without being stored.
                        if (nick.equalsIgnoreCase("null") || nick.equals(mobilenumber) || nick.isEmpty() || blockusers.contains(nick) || blockGroups.contains(groupid)) {
                            bulkQueries.Add2TempMsgTableDeleteList(id);
                            continue;
                        }

                        int isread = 1;
                        String msg = cursor.getString(cursor.getColumnIndex("msg"));

                        int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("isType")));

                        String img = cursor.getString(cursor.getColumnIndex("img"));
                        String storeimage = cursor.getString(cursor.getColumnIndex("mediaImagePath"));
                        String size = cursor.getString(cursor.getColumnIndex("mediaSize"));
                        String localthumbmedia = cursor.getString(cursor.getColumnIndex("mediaThumbImagePath"));
                        String serverthumbmedia = cursor.getString(cursor.getColumnIndex("mediaThumbImagePath"));

                        final String groupmembers = cursor.getString(cursor.getColumnIndex("groupMembers"));
                        String groupname = cursor.getString(cursor.getColumnIndex("groupName"));
                        String createdid = cursor.getString(cursor.getColumnIndex("groupOwnerId"));
                        String makeadminid = cursor.getString(cursor.getColumnIndex("groupMemberId"));
                        String username = cursor.getString(cursor.getColumnIndex("senderName"));
                        String userprofile = cursor.getString(cursor.getColumnIndex("senderImage"));
                        // issch and mediaSize must be numeric in every row. A non-number throws,
                        // and the per-row catch skips the row without queueing its deletion, so it
                        // stays in the temp table.
                        int issch = Integer.parseInt(cursor.getString(cursor.getColumnIndex("issch")));
                        String schtime = cursor.getString(cursor.getColumnIndex("schtime"));
                        String schdate = cursor.getString(cursor.getColumnIndex("schdate"));

                        // Messages for the chat or group currently open are marked as read
                        if (currentwindow != null && currentuser != null && ((currentwindow.equals("Chat_Box") && currentuser.equals(nick) && !nick.isEmpty()) || (currentwindow.equals("Group_box") && currentuser.equals(groupid) && !groupid.isEmpty()))) {
                            isread = 0;
                        }
                        Message_table_data messagetabledata = new Message_table_data();
                        messagetabledata.setTempTableMsgId(id);
                        messagetabledata.setNickuser(cursor.getString(cursor.getColumnIndex("nick")));
                        messagetabledata.setSenderId(cursor.getString(cursor.getColumnIndex("nick")));
                        messagetabledata.setReceiverId(cursor.getString(cursor.getColumnIndex("receiver")));
                        messagetabledata.setIsDownload(Msg.IsDownload.NOT_DOWNLOAD);
                        messagetabledata.setDateCreated(cursor.getString(cursor.getColumnIndex("created")));
                        messagetabledata.setChatId(cursor.getString(cursor.getColumnIndex("chatId")));
                        messagetabledata.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                        messagetabledata.setLoginUserId(cursor.getString(cursor.getColumnIndex("loginUserId")));
                        messagetabledata.setIsType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("isType"))));
                        messagetabledata.setMediaPath(cursor.getString(cursor.getColumnIndex("mediaImagePath")));
                        messagetabledata.setImageSize(Integer.parseInt(cursor.getString(cursor.getColumnIndex("mediaSize"))));
                        messagetabledata.setLocalMediaPath(cursor.getString(cursor.getColumnIndex("mediaImagePath")));
                        messagetabledata.setMediaThumbPath(cursor.getString(cursor.getColumnIndex("mediaThumbImagePath")));
                        messagetabledata.setLocalMediaThumbPath(cursor.getString(cursor.getColumnIndex("mediaThumbImagePath")));
                        messagetabledata.setissch(Integer.parseInt(cursor.getString(cursor.getColumnIndex("issch"))));
                        messagetabledata.setSchdate(cursor.getString(cursor.getColumnIndex("schdate")));
                        messagetabledata.setSchtime(cursor.getString(cursor.getColumnIndex("schtime")));
                        messagetabledata.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                        messagetabledata.setMessageStatus(3);
                        messagetabledata.setReadUnreadFlg(isread);


                        // A null, empty or '0' group id becomes '0', so all direct messages share
                        // room id '0'.
                        String roomid = "0";
                        if (messagetabledata.getGroupId() != null && !messagetabledata.getGroupId().equals("0") && !messagetabledata.getGroupId().isEmpty()) {
                            roomid = messagetabledata.getGroupId();
                        }
                        messagetabledata.setGroupId(roomid);

                        Contact_table_data contacttabledata = new Contact_table_data();
                        contacttabledata.setFirstname(nick);
                        contacttabledata.setPhone(nick);
                        contacttabledata.setAvatar("");
                        contacttabledata.setStatus("");
                        contacttabledata.setUserdetails("");
                        contacttabledata.setIsActive("1");
                        contacttabledata.setLaststsupdated("");
                        contacttabledata.setHasChat("1");

                        // Every sender is queued as a contact with hasChat '1', one entry per row.
                        addContactsMultiple.Add2InsertList(contacttabledata);
                        String roomtxt = "";

                        // Delivery receipt for direct messages
                        if (!usersctrec.contains(nick)) {
                            if (messagetabledata.getGroupId() == "0") {
                                if (tsocket != null && type != Msg.IsType.MSG_READ && type != Msg.IsType.MSG_DELIVERED && type != Msg.IsType.CONTACT_UPDATE) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("message", "/w " + nick + "  delivered");
                                        jsonObject.put("isType", "13");
                                        jsonObject.put("receiverId", nick);
                                        jsonObject.put("senderId", mobilenumber);
                                        tsocket.emit("send message", jsonObject);
                                    } catch (JSONException e) {
                                        Crashlytics.logException(e);
                                        e.printStackTrace();

                                    } catch (Exception e) {
                                        Crashlytics.logException(e);
                                    }
                                }
                            }
                        }

                        switch (type) {
                            case Msg.IsType.CREATE_GROUP:
                                // The row text becomes '<name> added you', and AddMembers2Group
                                // fetches the member list for the new group.
                                roomtxt = databaseHelper.getUserNameFromContact(nick) + " added you";
                                String renamepic = "";
                                try {
                                    // Not waited for on this thread: the group is stored with the icon's URL, and
                                    // DownloadImage puts the local path in its place once the icon is downloaded.
                                    // The serial executor lands the icons in the order the messages came.
                                    new DownloadImage(groupid).execute(groupinfourl + img);
                                    renamepic = groupinfourl + img;
                                    Group_table_data grouptabledata = new Group_table_data();
                                    grouptabledata.set_id(groupid);
                                    grouptabledata.setCreatedById(createdid);
                                    grouptabledata.setStoreimageurl(renamepic);
                                    grouptabledata.setName(groupname);
                                    grouptabledata.setIsPublic(isPublic);
                                    grouptabledata.setCreatedAt(messagetabledata.getDateCreated());
                                    databaseHelper.addGroup(grouptabledata);
                                } catch (Exception e) {
                                }
                                try {
                                    AddMembers2Group(messagetabledata, createdid, groupname, renamepic);
                                    messagetabledata.setMessage(roomtxt);
                                    bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }
                                break;

                            case Msg.IsType.ADD_MEMBER_GROUP:
                                // The group row is added only when none is stored for this id.
                                int check = databaseHelper.getgroupdata(messagetabledata.getGroupId()).getCount();
                                renamepic = "";
                                if (check <= 0) {
                                    try {
                                        new DownloadImage(groupid).execute(groupinfourl + img);
                                        renamepic = groupinfourl + img;
                                        Group_table_data grouptabledata = new Group_table_data();
                                        grouptabledata.set_id(groupid);
                                        grouptabledata.setCreatedById(createdid);
                                        grouptabledata.setStoreimageurl(renamepic);
                                        grouptabledata.setName(groupname);
                                        grouptabledata.setIsPublic(isPublic);
                                        grouptabledata.setCreatedAt(messagetabledata.getDateCreated());
                                        databaseHelper.addGroup(grouptabledata);
                                    } catch (Exception e) {

                                    }
                                }
                                String usersadded = "";
                                String grpmembers = "";
                                if (groupmembers.startsWith("[") || groupmembers.startsWith("{")) {
                                    grpmembers = quotedMemberList(groupmembers);
                                } else {
                                    grpmembers = DatabaseUtils.sqlEscapeString(groupmembers);
                                }
                                usersadded = databaseHelper.getMemberNamesFromContactAsString(mobilenumber, grpmembers);
                                if (usersadded.length() > 0) {
                                    if (nick.equals(mobilenumber)) {
                                        roomtxt = "you added " + usersadded;
                                    } else {
                                        roomtxt = "Admin added " + usersadded;
                                    }
                                }
                                // Members are fetched at most once per group in each pass, tracked
                                // in grpids, even when several add events arrive for it.
                                if (!grpids.contains(messagetabledata.getGroupId())) {
                                    AddMembers2Group(messagetabledata, createdid, groupname, renamepic);
                                    grpids.add(messagetabledata.getGroupId());
                                }
                                if (!roomtxt.isEmpty()) {
                                    messagetabledata.setMessage(roomtxt);
                                }
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case Msg.IsType.REMOVE_MEMBER_GROUP:
                                // The text is 'Admin removed you' when this user is the removed
                                // member.
                                roomtxt = groupmembers.equals(mobilenumber) ? "Admin removed you" : "Admin removed " + databaseHelper.getUserNameFromContact(nick);
                                if (!nick.equalsIgnoreCase(mobilenumber)) {
                                    deletegroupmember(groupid, nick, groupmembers, type);
                                }
                                messagetabledata.setMessage(roomtxt);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case Msg.IsType.EXIT_GROUP:
                                roomtxt = databaseHelper.getUserNameFromContact(nick) + " Left Group";
                                // deletegroupmember gets the groupMembers value as the member to
                                // delete.
                                deletegroupmember(groupid, nick, groupmembers, type);
                                messagetabledata.setMessage(roomtxt);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case Msg.IsType.MAKE_GROUP_ADMIN:
                                roomtxt = groupmembers.equals(mobilenumber) ? "You are now Admin" : databaseHelper.getUserNameFromContact(nick) + " is Admin Now";
                                // The groupMemberId column names the member who becomes admin.
                                makeGroupAdmin(groupid, makeadminid, type, nick);
                                messagetabledata.setMessage(roomtxt);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case Msg.IsType.VIDEO:
                                String thumbdata = getApplicationInfo().dataDir + "/thumb";
                                String thumbmedia = "";
                                // A usable server thumbnail path contains a '/'; its last segment
                                // names the local file, so 'v/x.jpg' gives '/x.jpg' under the
                                // thumb folder. Otherwise a timestamp name ending in '.jpg' is
                                // made and the row is added without going through
                                // DownloadThumbandAdd2MsgTableInsertList.
                                if (localthumbmedia != null && !localthumbmedia.equalsIgnoreCase("null") && !localthumbmedia.isEmpty() && localthumbmedia.contains("/")) {
                                    thumbmedia = localthumbmedia.substring(localthumbmedia.lastIndexOf("/"));
                                } else {
                                    thumbmedia = Functioncall.getCurrentTimeStamp() + ".jpg";
                                }
                                try {
                                    messagetabledata.setLocalMediaThumbPath(thumbdata + "/" + thumbmedia);
                                    messagetabledata.setMediaThumbPath(serverthumbmedia);
                                    messagetabledata.setMediaPath(storeimage);
                                    messagetabledata.setLocalMediaPath(storeimage);
                                    if (localthumbmedia != null && !localthumbmedia.equalsIgnoreCase("null") && !localthumbmedia.isEmpty() && localthumbmedia.contains("/")) {
                                        bulkQueries.DownloadThumbandAdd2MsgTableInsertList(messagetabledata, videourl);
                                    } else {
                                        bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                    }
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }

                                break;

                            case Msg.IsType.IMAGE:
                                thumbmedia = "";
                                if (localthumbmedia != null && !localthumbmedia.equalsIgnoreCase("null") && !localthumbmedia.isEmpty() && localthumbmedia.contains("/")) {
                                    thumbmedia = localthumbmedia.substring(localthumbmedia.lastIndexOf("/"));
                                    thumbdata = getApplicationInfo().dataDir + "/thumb";
                                    try {
                                        messagetabledata.setLocalMediaThumbPath(thumbdata + "/" + thumbmedia);
                                        // The row goes to DownloadThumbandAdd2MsgTableInsertList
                                        // with the image base URL.
                                        bulkQueries.DownloadThumbandAdd2MsgTableInsertList(messagetabledata, imageurl);
                                    } catch (Exception e) {
                                        Crashlytics.logException(e);
                                    }
                                } else if (messagetabledata.getMediaPath() != null && !messagetabledata.getMediaPath().equalsIgnoreCase("null") && !messagetabledata.getMediaPath().isEmpty()) {
                                    bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                }
                                break;
                            case Msg.IsType.LOCATION:
                                // The map thumbnail is named lat_long.jpg, so lat 12.5 and long
                                // 77.1 give '12.5_77.1.jpg' in the TokBiz Images folder. The full
                                // map URL is the server thumbnail path and the base URL passed
                                // along is empty.
                                String decoded = Functioncall.decompressString(msg.replace("\"", ""));
                                try {
                                    JSONObject json = new JSONObject(decoded);
                                    String lon = json.getString("long");
                                    String lat = json.getString("lat");
                                    String url = Functioncall.mapstatisurl(lat, lon);
                                    String geturl = "geo:" + lat + "," + lon + "?q=" + lat + "," + lon;
                                    thumbdata = MainActivity.this.getApplicationInfo().dataDir + "//TokBiz//Media//TokBiz Images";
                                    thumbmedia = lat + "_" + lon + ".jpg";
                                    messagetabledata.setLocalMediaThumbPath(thumbdata + "/" + thumbmedia);
                                    messagetabledata.setMediaThumbPath(url);
                                    messagetabledata.setMediaPath(geturl);
                                    messagetabledata.setLocalMediaPath(geturl);
                                    bulkQueries.DownloadThumbandAdd2MsgTableInsertList(messagetabledata, "");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }
                                break;
                            case Msg.IsType.MSG_READ:
                                // Receipts update the status of earlier messages and add no row of
                                // their own.
                                databaseHelper.updateMessagestatus3(Msg.IsStatus.MSG_READ, messagetabledata.getReceiverId(), nick);
                                break;
                            case Msg.IsType.MSG_DELIVERED:
                                databaseHelper.updateMessagestatus3(Msg.IsStatus.MSG_DELIVERED, messagetabledata.getReceiverId(), nick);
                                break;
                            case Msg.IsType.EDIT_GROUP_IMAGE:
                                roomtxt = databaseHelper.getUserNameFromContact(nick) + " Changed Group Icon";
                                messagetabledata.setMessage(roomtxt);
                                // updategroup receives img for the icon change and groupname for
                                // the rename; its last argument receives the sender.
                                updategroup(groupid, img, type, nick);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case Msg.IsType.CHANGE_GROUP_NAME:
                                roomtxt = databaseHelper.getUserNameFromContact(nick) + " Changed Group Name";
                                messagetabledata.setMessage(roomtxt);
                                updategroup(groupid, groupname, type, nick);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case Msg.IsType.CONTACT_UPDATE:
                                break;
                            case Msg.IsType.GROUP_ISPUBLIC:
                                roomtxt = databaseHelper.getUserNameFromContact(nick) + " Changed Group `" + groupname + "` to " + (isPublic.equals("1") ? "Public" : "Private");
                                databaseHelper.updateGroupPublicornot(Integer.parseInt(isPublic), groupid);
                                messagetabledata.setMessage(roomtxt);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case Msg.IsType.CONTACT:
                            case Msg.IsType.TALKING_SMILEY:
                            default:
                                // Contact, smiley and default rows keep the server and local paths
                                // exactly as stored in the temp row.
                                messagetabledata.setLocalMediaThumbPath(localthumbmedia);
                                messagetabledata.setMediaThumbPath(serverthumbmedia);
                                messagetabledata.setMediaPath(storeimage);
                                messagetabledata.setLocalMediaPath(storeimage);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                        }
                        // The temp row is queued for deletion once it has been handled, whatever
                        // its type.
                        bulkQueries.Add2TempMsgTableDeleteList(id);
                    } else {
                        bulkQueries.Add2TempMsgTableDeleteList(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Contacts are inserted first, then messages, then the temp deletions. Each step's
                // failure is swallowed and the next step still runs.
                addContactsMultiple.ExecuteContactInsert();
            } catch (Exception e) {
            }
            try {
                bulkQueries.ExecuteMsgInsertQueries(mobilenumber);
            } catch (Exception e) {
            }
            try {
                bulkQueries.ExecuteTempTableDelete();
            } catch (Exception e) {
            }

            // Both list screens are told to refresh once after the whole pass instead of once per
            // row.
            JSONObject docObj = new JSONObject();
            Intent intent = new Intent("Chatmessage");
            intent.putExtra("datachat", (Serializable) docObj.toString());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            JSONObject docgroupObj = new JSONObject();
            Intent intentgroup = new Intent("Groupmessage");
            intentgroup.putExtra("datachat", (Serializable) docgroupObj.toString());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentgroup);

            // addContactsMultiple is a field and would otherwise carry this pass's contacts into
            // the next one.
            blockGroups.clear();
            blockusers.clear();
            addContactsMultiple.Clear();
            bulkQueries.clearMsgArray();
            usersctrec.clear();
            bulkQueries.clearTempDeleteArray();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        MovingfromTemp = false;
    }

    /**
     * Marks memberId as admin of the group. If no row changed, the problem is reported to the
     * server as 'Makegroupadmin'.
     */
    private void makeGroupAdmin(String groupid,String memberId,int isType,String senderId) {
        int userUpdate = databaseHelper.updateGroupAdmin(groupid, memberId);
        if (userUpdate <= 0) {
            Errorreportingservices(senderId,mobilenumber,groupid,"Mainactivity","update","Makegroupadmin");
        }
    }
    private void updategroup(String groupId,String message,int isType,String groupimgurl) {
        // isType 9 means the message text is an image name appended to groupinfourl. Any other
        // type treats the text as the new group name.
        if(isType==Msg.IsType.EDIT_GROUP_IMAGE){
            try {
                // Not waited for on this thread: DownloadImage stores the downloaded icon for the
                // group when it is done. A failed download leaves the stored image unchanged.
                new DownloadImage(groupId).execute(groupinfourl+message);
            }catch (Exception e){
                Crashlytics.logException(e);
            }
        }else{
            // A rename is written straight away on the calling thread.
            databaseHelper.updategroupname(message, groupId);
        }
    }
    private void deletegroupmember(String groupId,String senderId,String memberId,int isType) {
        // Only when this user is the removed member of a type 7 message is the exit recorded for
        // this user. The member row is deleted whatever the type.
        if(isType == Msg.IsType.REMOVE_MEMBER_GROUP && memberId.equalsIgnoreCase(mobilenumber)) {
            int groupupdate = databaseHelper.updateGroupExit(memberId, groupId);
            if (groupupdate < 1) {
                Errorreportingservices(senderId,mobilenumber,groupId,"Mainactivity","update","updategroupmember");
            }
        }
        try {
            // A delete count of 0 or less is reported to the server as 'deletegroupmember'; an
            // exception from the delete is swallowed.
            int memberupdate = databaseHelper.groupmemberdelete(groupId,memberId);
            if(memberupdate <= 0){
                Errorreportingservices(senderId,mobilenumber,groupId,"Mainactivity","delete","deletegroupmember");
            }
        }catch (Exception e){

        }
    }
    /**
     * Fire-and-forget report. The response and any error are ignored. A new RequestQueue is built
     * on each call.
     */
    private void Errorreportingservices(String senderId,String mobilenumber,String groupId,String Activitypage,String updatetag,String errorDescription) {
        try {
            RequestQueue queue = Volley.newRequestQueue(MainActivity.this);
            // The body is the JSON built below, sent as application/json in UTF-8.
            String url = lbphp + "sendErrorDetails";
            JSONObject requestJson = new JSONObject();
            requestJson.put("senderId", senderId);
            requestJson.put("receiverId", mobilenumber);
            requestJson.put("groupId", groupId);
            requestJson.put("pageName", Activitypage);
            requestJson.put("errorTitle", updatetag);
            requestJson.put("errorDescription", errorDescription);
            String mRequestBody = requestJson.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        Crashlytics.logException(uee);
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            queue.add(stringRequest);
        }catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();}catch (Exception e){
            Crashlytics.logException(e);
        }
    }
    /**
     * Stores a message taken from the temp table. Unscheduled and past-due scheduled messages go
     * to the message table; future ones go to the schedule table with a wake-up alarm. On every
     * successful path the temp row is deleted.
     */
    private void oldmessageinsert(Message_table_data mtd) {
        if(mtd.getissch()==1){
            try {
                // Schdate is "day,month,year" and Schtime is "hour,minute"
                List<String> schdate = Arrays.asList(mtd.getSchdate().split(","));
                String dayup = schdate.get(0);
                String monthup = schdate.get(1);
                String yearup = schdate.get(2);
                List<String> Schtime = Arrays.asList(mtd.getSchtime().split(","));
                String hoursup = Schtime.get(0);
                String minsup = Schtime.get(1);
                // A part that is not a number makes Integer.valueOf throw; the catch logs it and
                // nothing is stored, so the temp row stays.
                Integer kyear = Integer.valueOf(yearup);
                Integer kmonth = Integer.valueOf(monthup);
                Integer kday = Integer.valueOf(dayup);
                Integer khour = Integer.valueOf(hoursup);
                Integer kmin = Integer.valueOf(minsup);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                Calendar precal = Calendar.getInstance();
                // clear() wipes every field, seconds and milliseconds included, so the time is
                // exact to the minute; precal holds the current time.
                cal.clear();
                cal.set(kyear, kmonth, kday, khour, kmin);
                // A time equal to or before now is stored as an ordinary message with issch reset
                // to 0.
                if (cal.compareTo(precal) <= 0) {
                    mtd.setissch(0);
                    databaseHelper.addMessage(mtd);
                    databaseHelper.updatecontacthaschat(mtd.getNickuser());
                    databaseHelper.deleteTmpmessagebyiddelete(mtd.getTempTableMsgId());
                } else {
                    long insertschedule = databaseHelper.addSchdualMessage(mtd);
                    databaseHelper.deleteTmpmessagebyiddelete(mtd.getTempTableMsgId());
                    // The schedule row id becomes both the alarm request code and the intent's
                    // data URI, so each scheduled message gets its own PendingIntent. A row id
                    // above Integer.MAX_VALUE would make parseInt throw.
                    int reqid = Integer.parseInt(String.valueOf(insertschedule));
                    Intent alarmintent = new Intent(getBaseContext(), AlarmReceiver.class);
                    alarmintent.setData(Uri.parse(String.valueOf(insertschedule)));
                    PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getBaseContext(), reqid, alarmintent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // RTC_WAKEUP uses wall-clock time and wakes the device. set() is inexact from
                    // Android 4.4 on, so the system may deliver the alarm somewhat later.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);
                }
            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }else{
            databaseHelper.addMessage(mtd);
            databaseHelper.updatecontacthaschat(mtd.getNickuser());
            databaseHelper.deleteTmpmessagebyiddelete(mtd.getTempTableMsgId());
        }

    }
    /**
     * Loose-field version of the overload above. It needs at least three comma-separated date
     * parts and two time parts; fewer makes a get call throw, the catch logs it, and nothing is
     * stored, leaving the temp row.
     */
    private void oldmessageinsert(String groupId,String senderId,int isType,String receiverId,int isDownload,String chatmessage,String messageDateTime,String chatId,Integer readunreadflag,String loginUserId,String mediaPath,String mediaSize,String localThumbPath,String thumbPath,String tempMessageId,int issch,String Schtime,String Schdate)  {
        Message_table_data chatmsg = new Message_table_data();
        chatmsg.setSenderId(senderId);
        chatmsg.setReceiverId(receiverId);
        chatmsg.setIsDownload(isDownload);
        chatmsg.setMessage(chatmessage);
        chatmsg.setDateCreated(messageDateTime);
        chatmsg.setChatId(chatId);
        chatmsg.setReadUnreadFlg(readunreadflag);
        chatmsg.setGroupId(groupId);
        chatmsg.setLoginUserId(loginUserId);
        chatmsg.setIsType(isType);
        chatmsg.setMediaPath(mediaPath);
        chatmsg.setImageSize(Integer.parseInt(mediaSize));
        chatmsg.setLocalMediaPath(mediaPath);
        chatmsg.setMediaThumbPath(thumbPath);
        chatmsg.setLocalMediaThumbPath(localThumbPath);
        chatmsg.setissch(issch);
        chatmsg.setSchdate(Schdate);
        chatmsg.setSchtime(Schtime);
        chatmsg.setMessageStatus(3);
        if(issch==1){
            try {
                List<String> schdate = Arrays.asList(Schdate.split(","));
                String dayup = "";
                String monthup = "";
                String yearup = "";
                for (int i = 0; schdate.size() > i; i++) {
                    dayup = schdate.get(0);
                    monthup = schdate.get(1);
                    yearup = schdate.get(2);
                }
                List<String> schtime = Arrays.asList(Schtime.split(","));
                String hoursup = "";
                String minsup = "";
                for (int i = 0; schdate.size() > i; i++) {
                    hoursup = schtime.get(0);
                    minsup = schtime.get(1);
                }
                Integer kyear = Integer.valueOf(yearup);
                Integer kmonth = Integer.valueOf(monthup);
                Integer kday = Integer.valueOf(dayup);
                Integer khour = Integer.valueOf(hoursup);
                Integer kmin = Integer.valueOf(minsup);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                Calendar precal = Calendar.getInstance();
                cal.clear();
                cal.set(kyear, kmonth, kday, khour, kmin);
                if (cal.compareTo(precal) <= 0) {
                    chatmsg.setissch(0);
                    databaseHelper.addMessage(chatmsg);
                    databaseHelper.updatecontacthaschat(senderId);
                    databaseHelper.deleteTmpmessagebyiddelete(tempMessageId);
                } else {
                    long insertschedule = databaseHelper.addSchdualMessage(chatmsg);
                    databaseHelper.deleteTmpmessagebyiddelete(tempMessageId);
                    int reqid = Integer.parseInt(String.valueOf(insertschedule));
                    Intent alarmintent = new Intent(getBaseContext(), AlarmReceiver.class);
                    alarmintent.setData(Uri.parse(String.valueOf(insertschedule)));
                    PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getBaseContext(), reqid, alarmintent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);
                }
            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }else{
            databaseHelper.addMessage(chatmsg);
            databaseHelper.updatecontacthaschat(senderId);
            databaseHelper.deleteTmpmessagebyiddelete(tempMessageId);
        }
    }
    /**
     * Stores a live direct message and broadcasts 'whispermessage' for an open chat. A scheduled
     * message with a future time is saved to the schedule table with an alarm and is not
     * broadcast. No temp row is touched here.
     */
    private void wishpermessageinsert(Message_table_data mtd) {
        if(mtd.getissch()==1){
            try {
                List<String> schdate = Arrays.asList(mtd.getSchdate().split(","));
                String dayup = "";
                String monthup = "";
                String yearup = "";
                for (int i = 0; schdate.size() > i; i++) {
                    dayup = schdate.get(0);
                    monthup = schdate.get(1);
                    yearup = schdate.get(2);
                }
                List<String> Schtime = Arrays.asList(mtd.getSchtime().split(","));
                String hoursup = "";
                String minsup = "";
                for (int i = 0; schdate.size() > i; i++) {
                    hoursup = Schtime.get(0);
                    minsup = Schtime.get(1);
                }
                Integer kyear = Integer.valueOf(yearup);
                Integer kmonth = Integer.valueOf(monthup);
                Integer kday = Integer.valueOf(dayup);
                Integer khour = Integer.valueOf(hoursup);
                Integer kmin = Integer.valueOf(minsup);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                Calendar precal = Calendar.getInstance();
                cal.clear();
                cal.set(kyear, kmonth, kday, khour, kmin);
                // A past-due scheduled message is stored and broadcast like an ordinary one, with
                // issch reset to 0.
                if (cal.compareTo(precal) <= 0) {
                    mtd.setissch(0);
                    long messageRowId = databaseHelper.addMessage(mtd);
                    databaseHelper.updatecontacthaschat(mtd.getNickuser());
                    JSONObject data = new JSONObject();
                    Intent newmessage = new Intent("whispermessage");
                    try {
                        data.put("MESSAGE", mtd.getMessage());
                        data.put("SENDERID", mtd.getSenderId());
                        data.put("MESSAGEID", messageRowId);
                        data.put("MEDIATHUMLOCALPATH", mtd.getLocalMediaThumbPath());
                        data.put("ISTYPE", mtd.getIsType());
                        // SENDTIME carries the message's created date.
                        data.put("SENDTIME", mtd.getDateCreated());
                        data.put("MEDIAPATH", mtd.getMediaPath());
                        data.put("ISDOWNLOAD", mtd.getIsDownload());
                        data.put("mediaSize", mtd.getImageSize());
                        newmessage.putExtra("datachat", (Serializable) data.toString());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(newmessage);
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                } else {
                    long insertschedule = databaseHelper.addSchdualMessage(mtd);
                    int reqid = Integer.parseInt(String.valueOf(insertschedule));
                    Intent alarmintent = new Intent(getBaseContext(), AlarmReceiver.class);
                    alarmintent.setData(Uri.parse(String.valueOf(insertschedule)));
                    PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getBaseContext(), reqid, alarmintent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);
                }
            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }else{
            long messageRowId = databaseHelper.addMessage(mtd);
            databaseHelper.updatecontacthaschat(mtd.getNickuser());
            JSONObject data = new JSONObject();
            Intent newmessage = new Intent("whispermessage");
            try {
                data.put("MESSAGE", mtd.getMessage());
                data.put("SENDERID", mtd.getSenderId());
                data.put("MESSAGEID", messageRowId);
                data.put("MEDIATHUMLOCALPATH", mtd.getLocalMediaThumbPath());
                data.put("ISTYPE", mtd.getIsType());
                data.put("SENDTIME", mtd.getDateCreated());
                data.put("MEDIAPATH", mtd.getMediaPath());
                data.put("ISDOWNLOAD", mtd.getIsDownload());
                data.put("mediaSize", mtd.getImageSize());
                newmessage.putExtra("datachat", (Serializable) data.toString());
                LocalBroadcastManager.getInstance(this).sendBroadcast(newmessage);
            } catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }catch (Exception e){
                Crashlytics.logException(e);
            }
        }
    }
    /**
     * Loose-field version: it fills a row with status 3 and NOT_DOWNLOAD, then follows the same
     * scheduled or immediate path as the overload above. mediaSize must be numeric; parseInt
     * throws before anything is stored and the caller's catch ends the handling.
     */
    private void wishpermessageinsert(String groupId,String senderId,int isType,String receiverId,int isDownload,String chatmessage,String messageDateTime,String chatId,Integer readunreadflag,String loginUserId,String mediaPath,String mediaSize,String localThumbPath,String thumbPath,String event,Integer issch,String Schdate,String Schtime) {
        Message_table_data chatmsg = new Message_table_data();
        chatmsg.setSenderId(senderId);
        chatmsg.setReceiverId(receiverId);
        chatmsg.setIsDownload(Msg.IsDownload.NOT_DOWNLOAD);
        chatmsg.setMessage(chatmessage);
        chatmsg.setDateCreated(messageDateTime);
        chatmsg.setChatId(chatId);
        chatmsg.setReadUnreadFlg(readunreadflag);
        chatmsg.setLoginUserId(loginUserId);
        chatmsg.setIsType(isType);
        chatmsg.setMediaPath(mediaPath);
        chatmsg.setImageSize(Integer.parseInt(mediaSize));
        chatmsg.setLocalMediaPath(mediaPath);
        chatmsg.setMediaThumbPath(thumbPath);
        chatmsg.setLocalMediaThumbPath(localThumbPath);
        chatmsg.setissch(issch);
        chatmsg.setSchdate(Schdate);
        chatmsg.setSchtime(Schtime);
        chatmsg.setMessageStatus(3);

        if(issch==1){
            try {
                // The date needs at least three comma-separated parts and the time at least two;
                // fewer makes a get call throw into the catch, and nothing is stored.
                List<String> schdate = Arrays.asList(Schdate.split(","));
                String dayup = "";
                String monthup = "";
                String yearup = "";
                for (int i = 0; schdate.size() > i; i++) {
                    dayup = schdate.get(0);
                    monthup = schdate.get(1);
                    yearup = schdate.get(2);
                }
                List<String> schtime = Arrays.asList(Schtime.split(","));
                String hoursup = "";
                String minsup = "";
                for (int i = 0; schdate.size() > i; i++) {
                    hoursup = schtime.get(0);
                    minsup = schtime.get(1);
                }
                Integer kyear = Integer.valueOf(yearup);
                Integer kmonth = Integer.valueOf(monthup);
                Integer kday = Integer.valueOf(dayup);
                Integer khour = Integer.valueOf(hoursup);
                Integer kmin = Integer.valueOf(minsup);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                Calendar precal = Calendar.getInstance();
                cal.clear();
                cal.set(kyear, kmonth, kday, khour, kmin);
                if (cal.compareTo(precal) <= 0) {
                    chatmsg.setissch(0);
                    long messageRowId = databaseHelper.addMessage(chatmsg);
                    databaseHelper.updatecontacthaschat(senderId);
                    JSONObject data = new JSONObject();
                    Intent newmessage = new Intent("whispermessage");
                    try {
                        data.put("MESSAGE", chatmessage);
                        data.put("SENDERID", senderId);
                        data.put("MESSAGEID", messageRowId);
                        data.put("MEDIATHUMLOCALPATH", localThumbPath);
                        data.put("ISTYPE", isType);
                        data.put("SENDTIME", messageDateTime);
                        data.put("MEDIAPATH", mediaPath);
                        data.put("mediaSize", mediaSize);
                        data.put("ISDOWNLOAD", isDownload);
                        newmessage.putExtra("datachat", (Serializable) data.toString());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(newmessage);
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }

                } else {
                    long insertschedule = databaseHelper.addSchdualMessage(chatmsg);
                    int reqid = Integer.parseInt(String.valueOf(insertschedule));
                    Intent alarmintent = new Intent(getBaseContext(), AlarmReceiver.class);
                    alarmintent.setData(Uri.parse(String.valueOf(insertschedule)));
                    PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getBaseContext(), reqid, alarmintent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);

                }
            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }else{
            long messageRowId = databaseHelper.addMessage(chatmsg);
            databaseHelper.updatecontacthaschat(senderId);
            JSONObject data = new JSONObject();
            Intent newmessage = new Intent("whispermessage");
            try {
                data.put("MESSAGE", chatmessage);
                data.put("SENDERID", senderId);
                data.put("MESSAGEID", messageRowId);
                data.put("MEDIATHUMLOCALPATH", localThumbPath);
                data.put("ISTYPE", isType);
                data.put("SENDTIME", messageDateTime);
                data.put("MEDIAPATH", mediaPath);
                data.put("mediaSize", mediaSize);
                data.put("ISDOWNLOAD", isDownload);
                newmessage.putExtra("datachat", (Serializable) data.toString());
                LocalBroadcastManager.getInstance(this).sendBroadcast(newmessage);
            } catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }catch (Exception e){
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Resends this user's pending messages read through unsendmessageget. Direct ones are emitted
     * as 'send message' with a '/w receiver text' command, and their status is updated from the
     * server's ack; group ones are only marked with status '1'. Emits go out on tsocket directly,
     * so a null socket throws for each row and is logged.
     */
    private void sendunreadmessage(final String senderid) {
        Cursor sendmessage = databaseHelper.unsendmessageget(senderid);

        if (sendmessage.getCount() > 0) {

            while (sendmessage.moveToNext()) {
                JSONObject data = new JSONObject();
                final Integer chatType = Integer.valueOf(sendmessage.getString(sendmessage.getColumnIndex("isType")));
                final String receiverId = sendmessage.getString(sendmessage.getColumnIndex("receiverId"));
                String message = sendmessage.getString(sendmessage.getColumnIndex("message"));
                String groupId = sendmessage.getString(sendmessage.getColumnIndex("groupId"));
                String messageid = sendmessage.getString(sendmessage.getColumnIndex("id"));
                try {
                    if (groupId == null || groupId.isEmpty() || groupId.equals("0")) {


                        // For example receiver R and text 'hi' give '/w R hi'.
                        data.put("message", "/w " + receiverId + " " + message);
                        data.put("isType", chatType);
                        data.put("receiverId", receiverId);
                        data.put("senderId", senderid);

                        tsocket.emit("send message", data, new Ack() {
                            @Override
                            public void call(Object... args) {

                                try {

                                    // An ack of DELIVERED or READ is stored as it is; any other
                                    // value counts as SENT. updateMessage is keyed by sender and
                                    // receiver, not by message id, and an ack that is not a number
                                    // is logged.
                                    if (Integer.valueOf(args[0].toString()) == Msg.IsStatus.MSG_DELIVERED || Integer.valueOf(args[0].toString()) == Msg.IsStatus.MSG_READ) {
                                        databaseHelper.updateMessage(Integer.valueOf(args[0].toString()), senderid, receiverId);
                                    } else {
                                        databaseHelper.updateMessage(Msg.IsStatus.MSG_SENT, senderid, receiverId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }

                            }
                        });
                    }
                    else
                    {
                        // Group messages are not resent; they are only marked as sent
                        HashMap<String, String> updatemessage=new HashMap<>();
                        updatemessage.put("messageStatus","1");
                        databaseHelper.updateTableField("tbl_message", updatemessage, " id=?", new String[]{messageid});
                    }
                }
                catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
                catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

        }
        // The cursor is closed whether or not it had rows.
        if (sendmessage != null && !sendmessage.isClosed())
            sendmessage.close();
    }
    private static Uri getRingtoneSound(){
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    }
    /**
     * Posts a high-priority notification that opens the link in a browser when one is given, and
     * SplashScreen otherwise. Every call uses notification id 0, so each new notification replaces
     * the previous one.
     */
    private static void sendNotification(Context context, String messageBody, String title, String link) {
        String channelId = "TokBiz";
        String channelDescription = "TokBiz";
        long when = System.currentTimeMillis();
        Intent intent;
        PendingIntent pendingIntent;
        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel that already exists with the same id only updates its name and
        // description, so calling this each time is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, NotificationManager.IMPORTANCE_HIGH);
            try {
                notificationManager.createNotificationChannel(channel);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        String notitype = "";
        // A null or empty title falls back to the app name.
        if (title == null || title.equals(""))
            notitype = context.getString(R.string.app_name);
        else
            notitype = title;
        if (link != null && !link.equals("")) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        } else {
            intent = new Intent(context, SplashScreen.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and flags 0 mean a matching earlier PendingIntent is reused.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(notitype).setContentText(messageBody)
                    .setContentIntent(pendingIntent).setSmallIcon(R.drawable.tokbiz_logo)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.tokbiz_logo))
                    .setWhen(when)
                    .setGroupSummary(true)
                    .setGroup(GROUP_KEY)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(getRingtoneSound())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setChannelId(channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(notitype).setContentText(messageBody)
                    .setContentIntent(pendingIntent).setSmallIcon(R.drawable.tokbiz_logo)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen(when)
                    .setGroup(GROUP_KEY)
                    .setSound(getRingtoneSound())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        }
        Notification notification = notificationBuilder.build();
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0 /* ID of notification */, notification);
    }

    /**
     * Uploads media for one message or post without an activity instance, using the static
     * context, upload map and socket. _tup.ordinal() picks the case: 1 for a direct message, 0 for
     * a group message and 2 for a timeline post, so the constant order in TaskSection.Upload must
     * match. Direct and group uploads read the message by id, upload its files and then announce
     * the server paths over the socket. Progress and the outcome go out through
     * sendMsgUploadBroadcast.
     */
    public static void UploadTask(final ArrayList<String> _msguppaths, final String _msgid, final TaskSection.Upload _tup, final TaskSection.DataType _tdt, final TaskSection.PostData pd) {
        // Both helpers are built from mainactivitycontext, so onCreate must have run or this
        // throws.
        final HttpUpload httpUpload = new HttpUpload(mainactivitycontext.getApplicationContext());
        final HttpSendData httpSendData = new HttpSendData(mainactivitycontext.getApplicationContext());

        // A new DatabaseHandler on each call, built on the static context.
        DatabaseHandler dbh = new DatabaseHandler(mainactivitycontext);

        String url = "";
        switch (_tup.ordinal()) {
            case 1:
                // direct message
                preferance _preferance = preferance.start(mainactivitycontext);
                // The row is read as a map keyed by column name; msgtext is the stored message
                // text.
                final HashMap msgdatavalue = dbh.getMsgbyMsgid(_msgid);
                final String msgtext = (String) msgdatavalue.get("message");

                final JSONObject sendtextmsgjson = new JSONObject();


                // Progress starts at 0 with message status -1 and WORKING. The same object is
                // updated and broadcast again by every callback.
                final TaskSection.MessageProgress _msgprog = new TaskSection.MessageProgress();
                _msgprog.setMsgid(_msgid);
                _msgprog.setProgress(0);
                _msgprog.setMsgstatus(-1);
                _msgprog.setProgstatus(TaskSection.msguploadstatus.WORKING);

                final DatabaseHandler finalDbh = dbh;


                final String userid = (String) _preferance.get(preferance.keys.mobilenumber);

                try {
                    // Direct messages travel as a '/w receiver text' command.
                    sendtextmsgjson.put("message", "/w " + msgdatavalue.get("receiverId") + " " + msgtext);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Image and video send the thumbnail as [0] and the full file as [1]; documents
                // and audio send one file. Any other data type leaves url empty.
                switch (_tdt) {
                    case IMAGE:
                        url = Functioncall.getServerURL("imageuploadserver", mainactivitycontext) + "processor/imageFile";
                        httpUpload.AddField("userId", userid);
                        httpUpload.AddFile("uploadimagefile[0]", new File((String) msgdatavalue.get("localMediaThumbPath")));
                        httpUpload.AddFile("uploadimagefile[1]", new File((String) msgdatavalue.get("localMediaPath")));
                        break;
                    case DOCS:
                        url = Functioncall.getServerURL("documentuploadserver", mainactivitycontext) + "processor/mediaFile";
                        httpUpload.AddField("userId", userid);
                        httpUpload.AddFile("uploadFile", new File((String) msgdatavalue.get("localMediaPath")));
                        break;
                    case AUDIO:
                        url = Functioncall.getServerURL("audiouploadserver", mainactivitycontext) + "processor/mediaFile";
                        httpUpload.AddField("userId", userid);
                        httpUpload.AddFile("uploadFile", new File((String) msgdatavalue.get("localMediaPath")));
                        try {
                            sendtextmsgjson.remove("message");
                            // For audio the command carries the local file path in place of the
                            // text.
                            sendtextmsgjson.put("message", "/w " + msgdatavalue.get("receiverId") + " " + msgdatavalue.get("localMediaPath"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case VIDEO:
                        url = Functioncall.getServerURL("videouploadserver", mainactivitycontext) + "processor/imageFile";
                        httpUpload.AddField("userId", userid);
                        httpUpload.AddFile("uploadimagefile[0]", new File((String) msgdatavalue.get("localMediaThumbPath")));
                        httpUpload.AddFile("uploadimagefile[1]", new File((String) msgdatavalue.get("localMediaPath")));
                        break;
                }
                httpUpload.setURL(url);

                httpUpload.setListener(new HttpUpload.UploadStatus() {
                    @Override
                    public void progresschange(int progress, long uploadedbytes, long totalbytes) {
                        super.progresschange(progress, uploadedbytes, totalbytes);
                        _msgprog.setProgress(progress);
                        sendMsgUploadBroadcast(_msgprog);
                        Log.d("progress-upbytes", String.valueOf(progress) + "% " + String.valueOf(uploadedbytes) + "/" + String.valueOf(totalbytes));
                    }

                    @Override
                    public void onFailed(int responsecode, String msg) {
                        super.onFailed(responsecode, msg);
                        // Each callback first drops the task from the upload map, so the executor
                        // choice and the pending list reflect only live uploads.
                        if (_msgUploadTaskList.containsKey(_msgid)) {
                            _msgUploadTaskList.remove(_msgid);
                        }
                        // A failure writes status 0 to the row and broadcasts FAILED with the row
                        // data.
                        finalDbh.updatestatus(0, _msgid);
                        msgdatavalue.put("messageStatus", "0");

                        _msgprog.setData(msgdatavalue);
                        _msgprog.setMsgstatus(0);
                        _msgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);

                        sendMsgUploadBroadcast(_msgprog);
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        if (_msgUploadTaskList.containsKey(_msgid)) {
                            _msgUploadTaskList.remove(_msgid);
                        }

                        msgdatavalue.put("messageStatus", "0");
                        finalDbh.updatestatus(0, _msgid);

                        _msgprog.setData(msgdatavalue);
                        _msgprog.setMsgstatus(0);
                        _msgprog.setProgstatus(TaskSection.msguploadstatus.CANCELLED);

                        sendMsgUploadBroadcast(_msgprog);
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (_msgUploadTaskList.containsKey(_msgid)) {
                            _msgUploadTaskList.remove(_msgid);
                        }
                        // Progress is forced to 100 and broadcast before the reply is checked, so
                        // listeners see completion even if the send then fails.
                        _msgprog.setProgress(100);
                        sendMsgUploadBroadcast(_msgprog);

                        if (data != null) {
                            // A reply counts as JSON only when it contains both braces; anything
                            // else marks the message failed.
                            if (data.contains("{") && data.contains("}")) {
                                String mediapath, mediathumbpath;
                                try {
                                    JSONObject job = new JSONObject(data);
                                    // Image and video replies carry mediaPath and
                                    // mediaThumbImagePath; audio and document replies carry
                                    // mediaImagePath and no thumbnail.
                                    if (_tdt != TaskSection.DataType.AUDIO && _tdt != TaskSection.DataType.DOCS) {
                                        mediapath = job.getString("mediaPath");
                                        mediathumbpath = job.getString("mediaThumbImagePath");
                                    } else {
                                        mediapath = job.getString("mediaImagePath");
                                        mediathumbpath = "";
                                    }

                                    final Socket[] mSocket = {null};

                                    try {
                                        // The socket is taken from the wrapper directly, not
                                        // through getSocket, so no reconnection is tried. Error
                                        // listeners tied to this message id are attached before
                                        // the send and removed in its ack or failure path.
                                        mSocket[0] = tSocketclass.getSocket();
                                        HandleSocketErrors(mSocket[0], finalDbh, _msgid, _tdt, _msgprog);
                                    } catch (Exception f) {
                                    }

                                    msgdatavalue.put("mediaPath", mediapath);
                                    msgdatavalue.put("mediaThumbPath", mediathumbpath);
                                    // The server paths are saved before the socket send, so a
                                    // failed send still leaves them stored.
                                    finalDbh.updatemediapath(mediapath, _msgid, mediathumbpath);

                                    try {
                                        sendtextmsgjson.put("isType", msgdatavalue.get("isType"));
                                        sendtextmsgjson.put("receiverId", msgdatavalue.get("receiverId"));
                                        sendtextmsgjson.put("senderId", userid);
                                        sendtextmsgjson.put("mediaSize", msgdatavalue.get("imageSize"));
                                        sendtextmsgjson.put("mediaImagePath", mediapath);
                                        sendtextmsgjson.put("mediaThumbImagePath", mediathumbpath);
                                        // Scheduling fields are added only when issch is '1'.
                                        if (((String) msgdatavalue.get("issch")).equals("1")) {
                                            sendtextmsgjson.put("issch", msgdatavalue.get("issch"));
                                            sendtextmsgjson.put("schdate", msgdatavalue.get("schdate"));
                                            sendtextmsgjson.put("schtime", msgdatavalue.get("schtime"));
                                        }

                                        if (mSocket[0] != null) {
                                            // The server's ack carries the new status, which is
                                            // written to the row and broadcast as DONE.
                                            mSocket[0].emit("send message", sendtextmsgjson, new Ack() {
                                                @Override
                                                public void call(Object... args) {
                                                    finalDbh.updatestatus(Integer.valueOf(args[0].toString()), _msgid);

                                                    msgdatavalue.put("messageStatus", args[0].toString());

                                                    _msgprog.setData(msgdatavalue);
                                                    _msgprog.setMsgstatus(Integer.parseInt(args[0].toString()));
                                                    _msgprog.setProgstatus(TaskSection.msguploadstatus.DONE);

                                                    sendMsgUploadBroadcast(_msgprog);

                                                    RemoveSockerListener(mSocket[0], _msgid);
                                                    mSocket[0] = null;
                                                }
                                            });
                                        } else {
                                            // On failure paths a FAILED broadcast goes out only
                                            // when the three-argument updatestatus reports more
                                            // than 0 changed rows.
                                            if (finalDbh.updatestatus(0, _msgid, -1) > 0) {
                                                _msgprog.setMsgstatus(0);
                                                _msgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                                sendMsgUploadBroadcast(_msgprog);
                                            }
                                            RemoveSockerListener(mSocket[0], _msgid);
                                        }
                                    } catch (Exception e) {
                                        if (finalDbh.updatestatus(0, _msgid, -1) > 0) {
                                            _msgprog.setMsgstatus(0);
                                            _msgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                            sendMsgUploadBroadcast(_msgprog);
                                        }
                                        RemoveSockerListener(mSocket[0], _msgid);
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                    }
                                } catch (JSONException e) {
                                    if (finalDbh.updatestatus(0, _msgid, -1) > 0) {
                                        _msgprog.setMsgstatus(0);
                                        _msgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                        sendMsgUploadBroadcast(_msgprog);
                                    }
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                }
                            } else {
                                if (finalDbh.updatestatus(0, _msgid, -1) > 0) {
                                    _msgprog.setMsgstatus(0);
                                    _msgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                    sendMsgUploadBroadcast(_msgprog);
                                }
                            }
                        } else {
                            if (finalDbh.updatestatus(0, _msgid, -1) > 0) {
                                _msgprog.setMsgstatus(0);
                                _msgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                sendMsgUploadBroadcast(_msgprog);
                            }
                        }
                    }
                });


                // With fewer than five uploads registered the task runs on the thread pool. From
                // then on new uploads queue on the serial executor, so with 5 entries a sixth
                // upload waits until the serial tasks before it finish.
                if (_msgUploadTaskList.size() < 5) {
                    httpUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    httpUpload.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }


                // The map counts this upload from here until one of its callbacks removes it.
                _msgUploadTaskList.put(_msgid, httpUpload);
                break;
            case 0:
                // group message
                final HashMap groupmsgdatavalue = dbh.getMsgbyMsgid(_msgid);
                // grpdata holds the group's name, id and image, read before the upload so the
                // later send can include them.
                HashMap grpdata = dbh.getgroupHashMapdata((String) groupmsgdatavalue.get("groupId"));
                final JSONObject gsendtextmsgjson = new JSONObject();
                final String gmsgtext = (String) groupmsgdatavalue.get("message");


                final TaskSection.MessageProgress _gmsgprog = new TaskSection.MessageProgress();
                _gmsgprog.setMsgid(_msgid);
                _gmsgprog.setProgress(0);
                _gmsgprog.setMsgstatus(-1);
                _gmsgprog.setProgstatus(TaskSection.msguploadstatus.WORKING);

                final DatabaseHandler finalDbh1 = dbh;
                preferance _preferance1 = preferance.start(mainactivitycontext);
                final String guserid = (String) _preferance1.get(preferance.keys.mobilenumber);
                final String username = (String) preferance.start(mainactivitycontext).get(preferance.keys.firstname);
                final String userimage = (String) preferance.start(mainactivitycontext).get(preferance.keys.userimage);

                try {
                    // Group messages send the stored text as it is, without a '/w' prefix.
                    gsendtextmsgjson.put("message", gmsgtext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                switch (_tdt) {
                    case IMAGE:
                        url = Functioncall.getServerURL("imageuploadserver", mainactivitycontext) + "processor/imageFile";
                        httpUpload.AddField("userId", guserid);
                        httpUpload.AddFile("uploadimagefile[0]", new File((String) groupmsgdatavalue.get("localMediaThumbPath")));
                        httpUpload.AddFile("uploadimagefile[1]", new File((String) groupmsgdatavalue.get("localMediaPath")));
                        break;
                    case DOCS:
                        url = Functioncall.getServerURL("documentuploadserver", mainactivitycontext) + "processor/mediaFile";
                        httpUpload.AddField("userId", guserid);
                        httpUpload.AddFile("uploadFile", new File((String) groupmsgdatavalue.get("localMediaPath")));
                        break;
                    case AUDIO:
                        url = Functioncall.getServerURL("audiouploadserver", mainactivitycontext) + "processor/mediaFile";
                        httpUpload.AddField("userId", guserid);
                        httpUpload.AddFile("uploadFile", new File((String) groupmsgdatavalue.get("localMediaPath")));
                        try {
                            gsendtextmsgjson.remove("message");
                            // Audio in groups sends the fixed text 'Audio'.
                            gsendtextmsgjson.put("message", "Audio");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case VIDEO:
                        url = Functioncall.getServerURL("videouploadserver", mainactivitycontext) + "processor/imageFile";
                        httpUpload.AddField("userId", guserid);
                        httpUpload.AddFile("uploadimagefile[0]", new File((String) groupmsgdatavalue.get("localMediaThumbPath")));
                        httpUpload.AddFile("uploadimagefile[1]", new File((String) groupmsgdatavalue.get("localMediaPath")));
                        break;
                }
                httpUpload.setURL(url);


                httpUpload.setListener(new HttpUpload.UploadStatus() {
                    @Override
                    public void progresschange(int progress, long uploadedbytes, long totalbytes) {
                        super.progresschange(progress, uploadedbytes, totalbytes);
                        _gmsgprog.setProgress(progress);
                        sendMsgUploadBroadcast(_gmsgprog);
                        Log.d("progress-upbytes", String.valueOf(progress) + "% " + String.valueOf(uploadedbytes) + "/" + String.valueOf(totalbytes));
                    }

                    @Override
                    public void onFailed(int responsecode, String msg) {
                        super.onFailed(responsecode, msg);
                        if (_msgUploadTaskList.containsKey(_msgid)) {
                            _msgUploadTaskList.remove(_msgid);
                        }
                        finalDbh1.updatestatus(0, _msgid);
                        groupmsgdatavalue.put("messageStatus", "0");
                        _gmsgprog.setData(groupmsgdatavalue);
                        _gmsgprog.setMsgstatus(0);
                        _gmsgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                        sendMsgUploadBroadcast(_gmsgprog);
                    }

                    // The single-argument onFailed gets the same failure handling as the
                    // two-argument one.
                    @Override
                    public void onFailed(int msg) {
                        super.onFailed(msg);
                        if (_msgUploadTaskList.containsKey(_msgid)) {
                            _msgUploadTaskList.remove(_msgid);
                        }
                        finalDbh1.updatestatus(0, _msgid);
                        groupmsgdatavalue.put("messageStatus", "0");
                        _gmsgprog.setData(groupmsgdatavalue);
                        _gmsgprog.setMsgstatus(0);
                        _gmsgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                        sendMsgUploadBroadcast(_gmsgprog);
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        if (_msgUploadTaskList.containsKey(_msgid)) {
                            _msgUploadTaskList.remove(_msgid);
                        }
                        groupmsgdatavalue.put("messageStatus", "0");
                        finalDbh1.updatestatus(0, _msgid);

                        _gmsgprog.setData(groupmsgdatavalue);
                        _gmsgprog.setMsgstatus(0);
                        _gmsgprog.setProgstatus(TaskSection.msguploadstatus.CANCELLED);

                        sendMsgUploadBroadcast(_gmsgprog);
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (_msgUploadTaskList.containsKey(_msgid)) {
                            _msgUploadTaskList.remove(_msgid);
                        }
                        _gmsgprog.setProgress(100);
                        sendMsgUploadBroadcast(_gmsgprog);

                        if (data != null) {
                            if (data.contains("{") && data.contains("}")) {
                                String gmediapath, gmediathumbpath;
                                try {
                                    JSONObject job = new JSONObject(data);
                                    if (_tdt != TaskSection.DataType.AUDIO && _tdt != TaskSection.DataType.DOCS) {
                                        gmediapath = job.getString("mediaPath");
                                        gmediathumbpath = job.getString("mediaThumbImagePath");
                                    } else {
                                        gmediapath = job.getString("mediaImagePath");
                                        gmediathumbpath = "";
                                    }

                                    final Socket[] mSocket = {null};

                                    try {
                                        mSocket[0] = tSocketclass.getSocket();
                                        HandleSocketErrors(mSocket[0], finalDbh1, _msgid, _tdt, _gmsgprog);
                                    } catch (Exception f) {
                                    }


                                    groupmsgdatavalue.put("mediaPath", gmediapath);
                                    groupmsgdatavalue.put("mediaThumbPath", gmediathumbpath);
                                    finalDbh1.updatemediapath(gmediapath, _msgid, gmediathumbpath);

                                    try {
                                        gsendtextmsgjson.put("isType", groupmsgdatavalue.get("isType"));
                                        gsendtextmsgjson.put("receiverId", groupmsgdatavalue.get("receiverId"));
                                        gsendtextmsgjson.put("senderId", guserid);
                                        gsendtextmsgjson.put("mediaSize", groupmsgdatavalue.get("imageSize"));
                                        gsendtextmsgjson.put("mediaImagePath", gmediapath);
                                        gsendtextmsgjson.put("mediaThumbImagePath", gmediathumbpath);
                                        // The group payload adds the group's name, id and image
                                        // plus this user's first name and stored image path.
                                        gsendtextmsgjson.put("name", grpdata.get("groupName"));

                                        gsendtextmsgjson.put("groupId", grpdata.get("groupId"));
                                        gsendtextmsgjson.put("groupImage", grpdata.get("groupImage"));
                                        gsendtextmsgjson.put("senderName", username);
                                        gsendtextmsgjson.put("senderImage", userimage);

                                        if (mSocket[0] != null) {
                                            printtoast("Sending "+_tdt.name()+" to "+(String) grpdata.get("groupName"));
                                            // Group sends are emitted without an ack and marked
                                            // status 1 right after the emit.
                                            mSocket[0].emit("send group Messages", gsendtextmsgjson);
                                            finalDbh1.updatestatus(1, _msgid);

                                            groupmsgdatavalue.put("messageStatus", "1");
                                            _gmsgprog.setData(groupmsgdatavalue);
                                            _gmsgprog.setMsgstatus(1);
                                            _gmsgprog.setProgstatus(TaskSection.msguploadstatus.DONE);
                                            // The error listeners are removed right after the
                                            // emit, so they only cover the time up to sending.
                                            RemoveSockerListener(mSocket[0], _msgid);
                                            mSocket[0] = null;

                                            sendMsgUploadBroadcast(_gmsgprog);
                                        } else {
                                            if (finalDbh1.updatestatus(0, _msgid, -1) > 0) {
                                                _gmsgprog.setMsgstatus(0);
                                                _gmsgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                                sendMsgUploadBroadcast(_gmsgprog);
                                            }
                                            RemoveSockerListener(mSocket[0], _msgid);
                                        }

                                    } catch (Exception f) {
                                        if (finalDbh1.updatestatus(0, _msgid, -1) > 0) {
                                            _gmsgprog.setMsgstatus(0);
                                            _gmsgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                            sendMsgUploadBroadcast(_gmsgprog);
                                        }
                                        RemoveSockerListener(mSocket[0], _msgid);
                                        f.printStackTrace();
                                        Crashlytics.logException(f);
                                    }
                                } catch (JSONException e) {
                                    if (finalDbh1.updatestatus(0, _msgid, -1) > 0) {
                                        _gmsgprog.setMsgstatus(0);
                                        _gmsgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                        sendMsgUploadBroadcast(_gmsgprog);
                                    }
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                }
                            } else {
                                if (finalDbh1.updatestatus(0, _msgid, -1) > 0) {
                                    _gmsgprog.setMsgstatus(0);
                                    _gmsgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                    sendMsgUploadBroadcast(_gmsgprog);
                                }
                            }
                        } else {
                            if (finalDbh1.updatestatus(0, _msgid, -1) > 0) {
                                _gmsgprog.setMsgstatus(0);
                                _gmsgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                sendMsgUploadBroadcast(_gmsgprog);
                            }
                        }
                    }
                });

                if (_msgUploadTaskList.size() < 5) {
                    httpUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    httpUpload.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                _msgUploadTaskList.put(_msgid, httpUpload);
                break;

            case 2:
                // timeline post
                printtoast("Preparing Post...");
                switch (_tdt) {
                    case IMAGE:
                        // With no image paths given the method returns without uploading or
                        // posting anything.
                        if (_msguppaths.size() > 0) {
                            url = Functioncall.getServerURL("timelineimageuploadserver", mainactivitycontext) + "processor/uploadTimelineFile";
                            for (int i = 0; _msguppaths.size() > i; i++) {
                                try {
                                    File file = new File(String.valueOf(_msguppaths.get(i)));
                                    long fileSizeInBytes = file.length();
                                    // Sizes are compared in whole KB. 360,000 bytes is 351 KB,
                                    // which is over 350, so the file is resized and recompressed
                                    // in place before upload; 358,400 bytes is exactly 350 and is
                                    // sent as it is.
                                    long fileSizeInKB = fileSizeInBytes / 1024;
                                    String imagesize = String.valueOf(fileSizeInKB);
                                    int imgfilesize = Integer.parseInt(imagesize);
                                    if (imgfilesize > 350) {
                                        Bitmap bitmap = ImageUtil.getResizedPostImage(BitmapFactory.decodeFile(String.valueOf(_msguppaths.get(i))), 0);
                                        ImageUtil.CompressImage(bitmap, String.valueOf(_msguppaths.get(i)), 100);
                                    }
                                    // AddFile is inside the same try as the resize, so a file that
                                    // fails to resize is left out of the upload without a message.
                                    httpUpload.AddFile("uploadFile[]", new File(String.valueOf(_msguppaths.get(i))));
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            return;
                        }
                        break;
                    case VIDEO:
                        url = Functioncall.getServerURL("timelinevideouploadserver", mainactivitycontext) + "processor/videoFile";
                        // Video posts send the thumbnail and the video as uploadvideofile[0] and
                        // [1] together with the user's number.
                        httpUpload.AddField("userId", pd.getMobilenumber());
                        httpUpload.AddFile("uploadvideofile[0]", new File(String.valueOf(pd.getThumb())));
                        httpUpload.AddFile("uploadvideofile[1]", new File(String.valueOf(pd.getVideopath())));
                        break;
                    case TEXT:
                    case YOUTUBE:
                        JSONObject postdatajson = new JSONObject();
                        try {
                            postdatajson.put("text", pd.getPosttext());
                            postdatajson.put("image", pd.getPostimage());
                            postdatajson.put("privacy", pd.getPrivacytype());
                            postdatajson.put("userId", pd.getMobilenumber());
                            postdatajson.put("firstname", pd.getFirstname());
                            postdatajson.put("lastname", pd.getLastname());
                            postdatajson.put("videoId", pd.getPostvideoid());
                        } catch (Exception e) {

                        }
                        httpSendData.setURL(Functioncall.getServerURL("lbphp", mainactivitycontext) + "timeline_operation.php?task=addPost");
                        httpSendData.setRequestMethod(HttpSendData.RequestMethod.POST);
                        httpSendData.setJSONPostData(postdatajson);
                        httpSendData.setListener(new HttpSendData.HttpStatusHandler() {
                            @Override
                            public void onSuccess(String data) {
                                printtoast(mainactivitycontext.getString(R.string.successupload));
                            }

                            @Override
                            public void onFailed(int responsecode, String msg) {
                                printtoast(mainactivitycontext.getString(R.string.postuploadfailed));
                            }

                        });
                        // Text and video-id posts send the JSON at once; no upload task is created
                        // or registered.
                        httpSendData.send();
                        break;
                }

                // Only image and video posts get an upload task; the addPost request for them is
                // sent from its onSuccess.
                if (_tdt != TaskSection.DataType.YOUTUBE && _tdt != TaskSection.DataType.TEXT) {
                    httpUpload.setURL(url);
                    httpUpload.setListener(new HttpUpload.UploadStatus() {
                        @Override
                        public void progresschange(int progress, long uploadedbytes, long totalbytes) {
                            try {
                                // A toast for each progress value that is a multiple of 10, such
                                // as 0, 10, 20 up to 100; values in between show nothing.
                                if (progress % 10 == 0)
                                    printtoast(String.valueOf(progress) + "% post data uploaded");
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void onFailed(int responsecode) {
                            _msgUploadTaskList.remove(_msgid);
                            printtoast(mainactivitycontext.getString(R.string.postuploadfailed));
                        }

                        @Override
                        public void onFailed(int responsecode, String msg) {
                            _msgUploadTaskList.remove(_msgid);
                            printtoast(msg);
                        }

                        @Override
                        public void onCancelled() {
                            _msgUploadTaskList.remove(_msgid);
                            printtoast(mainactivitycontext.getString(R.string.interneterrormsg));
                        }

                        @Override
                        public void onSuccess(String data) {
                            _msgUploadTaskList.remove(_msgid);
                            try {
                                JSONObject postdatajson = new JSONObject();
                                // A video reply supplies the server paths and may carry errorCode
                                // '400', which ends the post with the failure toast.
                                if (_tdt == TaskSection.DataType.VIDEO) {
                                    JSONObject job = new JSONObject(data);
                                    if (job.has("mediaPath"))
                                        pd.setServermediapath(job.getString("mediaPath"));
                                    if (job.has("mediaThumbImagePath"))
                                        pd.setServermediathumbpath(job.getString("mediaThumbImagePath"));

                                    String errorcode = "";
                                    if (job.has("errorCode"))
                                        errorcode = job.getString("errorCode");

                                    if (errorcode.equals("400")) {
                                        printtoast(mainactivitycontext.getString(R.string.postuploadfailed));
                                        return;
                                    }

                                    postdatajson.put("isType", Msg.IsType.VIDEO);
                                    postdatajson.put("fileName", pd.getServermediapath());
                                    postdatajson.put("fileThumbName", pd.getServermediathumbpath());

                                } else if (_tdt == TaskSection.DataType.IMAGE) {
                                    // An image reply is taken as the image name after removing
                                    // backslashes and quotes, so the reply "img\/p.jpg" with its
                                    // quotes becomes img/p.jpg.
                                    pd.setPostimage(data.replace("\\", "").replace("\"", ""));
                                }

                                postdatajson.put("text", pd.getPosttext());
                                postdatajson.put("image", pd.getPostimage());
                                postdatajson.put("privacy", pd.getPrivacytype());
                                postdatajson.put("userId", pd.getMobilenumber());
                                postdatajson.put("firstname", pd.getFirstname());
                                postdatajson.put("lastname", pd.getLastname());
                                postdatajson.put("videoId", pd.getPostvideoid());
                                String url = Functioncall.getServerURL("lbphp", mainactivitycontext) + "timeline_operation.php?task=addPost";
                                httpSendData.setURL(url);

                                httpSendData.setRequestMethod(HttpSendData.RequestMethod.POST);
                                httpSendData.setJSONPostData(postdatajson);
                                httpSendData.setListener(new HttpSendData.HttpStatusHandler() {
                                    @Override
                                    public void onSuccess(String data) {
                                        printtoast(mainactivitycontext.getString(R.string.successupload));
                                    }

                                    @Override
                                    public void onFailed(int responsecode, String msg) {
                                        printtoast(mainactivitycontext.getString(R.string.postuploadfailed));
                                    }

                                });
                                // The addPost request goes out through the same HttpSendData
                                // instance on the thread pool.
                                httpSendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                        }
                    });
                    // Same executor rule as for messages: the thread pool while fewer than five
                    // uploads are registered, the serial executor after that.
                    if (_msgUploadTaskList.size() < 5) {
                        httpUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        httpUpload.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }
                    _msgUploadTaskList.put(_msgid, httpUpload);
                }
                break;
        }
    }

    /**
     * Socket error handlers registered by HandleSocketErrors, keyed by message id, so the same
     * instances can later be passed to off().
     */
    private static final HashMap<String, List<Object[]>> _socketErrorListeners = new HashMap<>();

    /**
     * Records the event and listener under the message id, inside a lock because upload callbacks
     * run on different threads, then attaches the listener. The socket call is outside the lock.
     */
    private static void addSocketListener(Socket s, String event, String msgid, Emitter.Listener listener) {
        synchronized (_socketErrorListeners) {
            if (!_socketErrorListeners.containsKey(msgid)) {
                _socketErrorListeners.put(msgid, new ArrayList<Object[]>());
            }
            _socketErrorListeners.get(msgid).add(new Object[]{event, listener});
        }
        s.on(event, listener);
    }

    /**
     * Removes the id's entry first, so a second call for the same id finds nothing. With a null
     * socket the records are dropped without detaching anything.
     */
    private static void RemoveSockerListener(final Socket s, String msgid) {
        List<Object[]> list;
        synchronized (_socketErrorListeners) {
            list = _socketErrorListeners.remove(msgid);
        }
        if (s == null || list == null) {
            return;
        }
        for (Object[] entry : list) {
            s.off((String) entry[0], (Emitter.Listener) entry[1]);
        }
    }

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
     * Attaches four listeners for error, connect timeout, disconnect and connect error, all tied
     * to msgidid. Each marks the message failed through the three-argument updatestatus, shows a
     * toast and broadcasts FAILED. They stay attached until RemoveSockerListener runs for the same
     * id.
     */
    private static void HandleSocketErrors(final Socket s, final DatabaseHandler dbh, final String msgidid, final TaskSection.DataType datatypes, final TaskSection.MessageProgress mprogress) {

        if (s == null) {
            return;
        }

        try {
            addSocketListener(s, Socket.EVENT_ERROR, msgidid, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Handling runs only when the id, progress object and database handler are all
                    // present and the id is non-empty.
                    if (msgidid != null && mprogress != null && !msgidid.isEmpty() && dbh != null) {
                        printtoast("Error Sending " + datatypes.name() + " Group");
                        dbh.updatestatus(0, msgidid, -1);
                        mprogress.setMsgstatus(0);
                        mprogress.setProgstatus(TaskSection.msguploadstatus.FAILED);
                        sendMsgUploadBroadcast(mprogress);
                    }
                }
            });

            addSocketListener(s, Socket.EVENT_CONNECT_TIMEOUT, msgidid, new Emitter.Listener() {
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

            addSocketListener(s, Socket.EVENT_DISCONNECT, msgidid, new Emitter.Listener() {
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

            addSocketListener(s, Socket.EVENT_CONNECT_ERROR, msgidid, new Emitter.Listener() {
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


    /**
     * Static toast that posts to the UI thread of thsmainactivity, so upload callbacks on
     * background threads can call it. Failures, such as no activity yet, are swallowed.
     */
    private static void printtoast(final String msg) {
        try {
            thsmainactivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(thsmainactivity, msg, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception ex) {

        }
    }


    /**
     * Re-encodes the image in place at quality 80, picking PNG, JPEG or WebP from the extension,
     * compared case-insensitively. Other extensions are decoded and recycled without being
     * written. PNG is lossless and ignores the quality value.
     */
    public static void CompressSourceImage(String source) {
        try {

            Bitmap photo = BitmapFactory.decodeFile(new File(source).getAbsolutePath());
            FileOutputStream fos = null;

            if (source.toLowerCase().endsWith(".png")) {
                fos = new FileOutputStream(new File(source));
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
     * Returns direct/file_name only when its canonical path starts with the canonical folder plus
     * a separator. For example '/x.jpg' passes and '/../x.jpg' throws IOException. The download
     * tasks call it before opening the output file.
     */
    private static File fileInDirectory(File direct, String file_name) throws IOException {
        File file = new File(direct, file_name);
        String basePath = new File(direct, ".").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + file_name);
        }
        return file;
    }

    private void MakeNotUploadedMediatoRetry() {
    }

    /**
     * Downloads a map or other image into the TokBiz Images folder under the app data dir and
     * returns the absolute path, or null after any failure. Callers block on get() for the result.
     */
    private class DownloadMapImage extends AsyncTask<String, Void, String> {

        private String DestinationPath = "";

        DownloadMapImage() {

        }

        @Override
        protected String doInBackground(String... targets) {
            String url = targets[0];
            String unique_name = Long.valueOf(System.currentTimeMillis()).toString();
            String file_name;

            // Map URLs get a timestamp name such as 'TokBizIMG' + current millis + '.jpg'; other
            // URLs keep their last segment, leading '/' included.
            if (url.contains("maps.googleapis.com")) {
                file_name = "TokBizIMG" + unique_name + ".jpg";
            } else {
                file_name = url.substring(url.lastIndexOf("/"));
            }

            try {

                if (DestinationPath == null || DestinationPath.isEmpty()) {
                    DestinationPath = getApplicationInfo().dataDir + "//TokBiz//Media//TokBiz Images";
                }

                File direct = new File(DestinationPath);

                if (!direct.exists()) {
                    direct.mkdirs();
                }

                File file = fileInDirectory(direct, file_name);

                try (FileOutputStream fo = new FileOutputStream(file);
                     InputStream in = new URL(url).openStream()) {
                    byte[] buff = new byte[2048];
                    int read_data;
                    // Copies in 2 KB chunks until read returns -1; try-with-resources closes both
                    // streams even when an error occurs.
                    while ((read_data = in.read(buff)) > 0) {
                        fo.write(buff, 0, read_data);
                    }
                }

                return file.getAbsolutePath();
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Like DownloadMapImage, but it writes to the given folder, falls back to an external storage
     * folder when none is given, and returns the file name rather than the full path.
     */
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
                    DestinationPath = Environment.getExternalStorageDirectory().toString() + "//TokBiz//Media//TokBiz Images";
                }

                File direct = new File(DestinationPath);

                if (!direct.exists()) {

                    direct.mkdirs();
                }

                File file = fileInDirectory(direct, file_name);

                try (FileOutputStream fo = new FileOutputStream(file);
                     InputStream in = new URL(url).openStream()) {
                    byte[] buff = new byte[2048];
                    int read_data;
                    while ((read_data = in.read(buff)) > 0) {
                        fo.write(buff, 0, read_data);
                    }
                }

                // The name keeps its leading '/', as in '/v.jpg'.
                return file_name;

            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Static, so it holds no reference to the activity. It downloads into DestinationPath under
     * the URL's last segment and returns nothing, which is why callers store the expected path
     * without waiting.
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
            String ext = url.substring(url.lastIndexOf("."));
            String file_name = url.substring(url.lastIndexOf("/"));

            try {
                File direct = new File(DestinationPath);

                if (!direct.exists()) {
                    direct.mkdirs();
                }

                File file = fileInDirectory(direct, file_name);

                try (FileOutputStream fo = new FileOutputStream(file);
                     InputStream in = new URL(url).openStream()) {
                    byte[] buff = new byte[2048];
                    int read_data;
                    while ((read_data = in.read(buff)) > 0) {
                        fo.write(buff, 0, read_data);
                    }
                }

            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Connection quality changes are received here but not acted on.
     */
    @Override
    public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
    }

    /**
     * Downloads a group icon into the group image directory under a fresh 'TokBizIMG' + millis +
     * extension name, where 'x/y.png' gives '.png'. onPostExecute, on the main thread, stores the
     * path for groupId. execute() uses the serial executor, so icons download one after another.
     */
    private class DownloadImage extends AsyncTask<String, Void, String> {
        private String groupId;

        DownloadImage() {
        }

        DownloadImage(String groupId) {
            this.groupId = groupId;
        }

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

                try (FileOutputStream fo = new FileOutputStream(file);
                     InputStream in = new URL(url).openStream()) {
                    byte[] buff = new byte[2048];
                    int read_data;
                    while ((read_data = in.read(buff)) > 0) {
                        fo.write(buff, 0, read_data);
                    }
                }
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

            // Without a group id, or after a failed download, the stored image is left unchanged.
            if (groupId != null && downloadedimageurl != null) {
                databaseHelper.updategroupimage(downloadedimageurl, groupId);
            }
        }
    }

    /**
     * Picks a new file name in the group image directory, checks it, and hands the URL and target
     * path to DownloadService. It returns the name at once, before the file is written, or null if
     * the setup throws, so callers waiting on get() wait only for this hand-off.
     */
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

                File file = fileInDirectory(direct, file_name);

                // The download itself runs in DownloadService
                Intent backgrounDownload = new Intent(MainActivity.this, DownloadService.class);
                backgrounDownload.putExtra("imageurl", url);
                backgrounDownload.putExtra("destinationpath", file.getAbsolutePath());
                startService(backgrounDownload);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
                file_name = null;
            }

            return file_name;
        }
    }

    /**
     * Takes the URL and group id in the constructor and ignores any execute arguments. It
     * downloads to a new TokBizIMG name and passes the full path to updateGroupImage on the main
     * thread.
     */
    private class DownloadImageandupdate extends AsyncTask<String, Void, String> {

        String fullurl, groupId;

        public DownloadImageandupdate(String fullurl, String groupId) {
            this.fullurl = fullurl;
            this.groupId = groupId;
        }

        @Override
        protected String doInBackground(String... Urls) {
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

                try (FileOutputStream fo = new FileOutputStream(file);
                     InputStream in = new URL(url).openStream()) {
                    byte[] buff = new byte[2048];
                    int read_data;
                    while ((read_data = in.read(buff)) > 0) {
                        fo.write(buff, 0, read_data);
                    }
                }
                // The returned path joins the folder and the file name with '//'.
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

            // A null path from a failed download is passed through unchanged.
            databaseHelper.updateGroupImage(downloadedimageurl, groupId);
        }
    }

}
