package com.lanvevo.tokbiz.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanvevo.libuploadmultiple.HttpUpload;
import com.lanvevo.libuploadmultiple.MyAppPermissions;
import com.lanvevo.tokbiz.Adapter.ExpandableListAdapter;
import com.lanvevo.tokbiz.Fragment.Home;
import com.lanvevo.tokbiz.Interface.NetworkChangeListener;
import com.lanvevo.tokbiz.InternetCheck.NetworkChangeReceiver;
import com.lanvevo.tokbiz.InternetCheck.NetworkUtil;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Socket.TSocket;
import com.lanvevo.tokbiz.SqlliteDataclass.Group_member_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Group_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Temp_message_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.AddContactsMultiple;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.preferance;
import com.crashlytics.android.Crashlytics;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;
import io.socket.client.Socket;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends AppCompatActivity implements TSocket.Tsocketinter, ConnectionClassManager.ConnectionClassStateChangeListener {
    public static TSocket tSocketclass;
    static Socket tsocket;
    static Context mainactivitycontext;
    String signincomplate;
    String signupcomplete;
    static String mobilenumber;
    String countrycode;
    AddContactsMultiple addContactsMultiple;
    DatabaseHandler databaseHelper;
    Timer timer;

    private Handler pollhandler = new Handler();
    private Runnable pollrunnable;

    Group_table_data grouptabledata = new Group_table_data();
    Group_member_table_data groupmembertabledata = new Group_member_table_data();
    ProgressDialog progressDialog;


    private FragmentManager fragmentManager; //this manager will keep track of added and removed fragments
    private static final int MYPROFILETASK = 111;

    private static GcmTaskService gcmTaskService;
    private static final String CHANNEL_ID = "TokBiz";

    static String firstname;
    static String lastname;
    String city;
    String uniqueID;
    public static void setOnNetworkChangeListener(NetworkChangeListener event) {
        //setter for our event handler
        networkChangeListener = event;
    }

    public static void unsetOnNetworkChangeListener() {
        networkChangeListener = null;
    }

    private static NetworkChangeListener networkChangeListener;

    private static NetworkChangeReceiver networkChangeReceiver;
    private static IntentFilter intentFilter;
    private static IntentFilter infil;
    static FirebaseInstanceId fcm;
    String userimage;
    static String mytoken = "";
    static String version;
    CircleImageView img_myprofile;

    String nodeserver;
    String imageurl;
    String videourl;
    String groupinfourl;
    String lbphp;

    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    private static String GROUP_KEY = "com.lanvevo.tokbiz";
    private static View vwgrp;
    private static oldmessagegetall oldmessagegetallObj;
    TextView txt_ramuse;
    String androidVersion;
    private static DecimalFormat df2 = new DecimalFormat(".##");
    String WINDOWSATATE;
    String WINDOWSID;
    String devicename;
    private boolean MovingfromTemp = false;

    static String _lastSocketStatus = "";

    static HashMap<String, HttpUpload> _msgUploadTaskList = new HashMap<>();

    static Activity thsmainactivity;

    static Snackbar network_change_snack;


    BroadcastReceiver networkStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {


                if (vwgrp == null) {
                    vwgrp = thsmainactivity.getWindow().getDecorView().getRootView();
                }
                if (vwgrp != null) {
                    // The snackbar is built once from the decor view and reused. It is shown while
                    // offline and dismissed when the connection returns.
                    if (network_change_snack == null)
                        network_change_snack = Snackbar.make(vwgrp, "No connection", Snackbar.LENGTH_INDEFINITE);


                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean isOnline = intent.getBooleanExtra("Online", false);
            // If the "NetworkType" extra is missing, the value defaults to 1 and goes through the
            // same mapping. Any value other than the WIFI and MOBILE constants maps to OFFLINE.
            int netWorkType = intent.getIntExtra("NetworkType", 1);
            NetworkChangeListener.NetworkType networkType = null;
            if (netWorkType == NetworkUtil.TYPE_WIFI) {
                networkType = NetworkChangeListener.NetworkType.WIFI;
            } else if (netWorkType == NetworkUtil.TYPE_MOBILE) {
                networkType = NetworkChangeListener.NetworkType.MOBILE;
            } else {
                networkType = NetworkChangeListener.NetworkType.OFFLINE;
            }
            if (isOnline) {

                // Reconnection, resending unread messages and reloading old messages happen only
                // when the socket is absent or has dropped, not on every online broadcast.
                if (tsocket == null || !tsocket.connected()) {
                    tsocket = getSocket(MainActivity.this);
                    reEmitNewUser();
                    sendunreadmessage(mobilenumber);

                    try {
                        if (oldmessagegetallObj != null) {
                            // An AsyncTask instance runs at most once. A repeated execute throws
                            // IllegalStateException, which lands in the RuntimeException branch
                            // and is logged.
                            if (oldmessagegetallObj.getStatus() != AsyncTask.Status.RUNNING)
                                oldmessagegetallObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } catch (RuntimeException e) {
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
    BroadcastReceiver uploadTaskcancel = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // HashMap accepts a null key, so a broadcast without "msgid" simply finds no task.
            // Exceptions from Abort are swallowed.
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

    private static void ShowSnack(String ContentsTRing, String buttonstring, View.OnClickListener clickListener) {
        try {
            // The root view is fetched again on every call. The snackbar stays until it is
            // dismissed or its action is tapped.
            vwgrp = thsmainactivity.getWindow().getDecorView().getRootView();


            if (vwgrp != null)
                Snackbar.make(vwgrp, ContentsTRing, Snackbar.LENGTH_INDEFINITE)
                        .setAction(buttonstring, clickListener)
                        .show();

        } catch (Exception e) {
        }
    }

    public static Context get_Context() {
        return mainactivitycontext;
    }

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

        if (tsocket != null && tsocket.connected())
            return tsocket;
        if (tSocketclass == null) {
            try {
                tSocketclass = new TSocket(context);
                tsocket = tSocketclass.getSocket();
                reEmitNewUser();

            } catch (Exception e) {
                // A failure while building the first TSocket yields null, so callers of getSocket
                // must handle a null socket.
                return null;
            }
        } else {

            tsocket = tSocketclass.getSocket();

        }
        // Whether the socket was just built or reused, if it is still not connected a fresh
        // TSocket replaces the old one and reEmitNewUser runs again.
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
        Fabric.with(this, new Crashlytics());
        try {
            FirebaseApp.initializeApp(this);


        } catch (Exception e) {

        }
        try {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        } catch (Exception e) {

        }
        try {

            ConnectionClassManager.getInstance().register(this);

        } catch (Exception e) {

        }
        tSocketclass = new TSocket(MainActivity.this);
        tsocket = tSocketclass.getSocket();
        // The static context must be set before anything calls the no-argument getSocket(), which
        // reads it through get_Context(); until this line that call passes null to TSocket.
        mainactivitycontext = this;
        thsmainactivity = this;
        databaseHelper = new DatabaseHandler(this);
        addContactsMultiple = new AddContactsMultiple(this);
        preferance.start(this).save(preferance.keys.WINDOWS, "MainActivity");
        preferance.start(this).save(preferance.keys.WINDOWSID, "");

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
        signincomplate = (String) preferance.start(this).get(preferance.keys.signincomplate);
        signupcomplete = (String) preferance.start(this).get(preferance.keys.signupcomplete);

        mobilenumber = (String) preferance.start(this).get(preferance.keys.mobilenumber);
        firstname = (String) preferance.start(this).get(preferance.keys.firstname);
        lastname = (String) preferance.start(this).get(preferance.keys.lastname);
        city = (String) preferance.start(this).get(preferance.keys.city);
        userimage = (String) preferance.start(this).get(preferance.keys.userimage);
        countrycode = (String) preferance.start(getApplicationContext()).get(preferance.keys.countrycode);


        // These fixed numbers are written to preferences on every launch, overwriting any stored
        // value.
        preferance.start(this).save(preferance.keys.TOKBIZTOPPOST, "+911111111111");
        preferance.start(this).save(preferance.keys.TOKBIZDAILY, "+911111111112");
        preferance.start(this).save(preferance.keys.TOKBIZADS, "+911111111113");


        nodeserver = Functioncall.getServerURL("nodeserver", this);
        imageurl = Functioncall.getServerURL("imageurl", this);
        videourl = Functioncall.getServerURL("videourl", this);

        groupinfourl = Functioncall.getServerURL("groupinfourl", this);
        lbphp = Functioncall.getServerURL("lbphp", this);


        checkuseroremituser();


        try {
            pollserver();
        } catch (Exception e) {

        }
        oldmessagegetallObj = new oldmessagegetall();
        registerLocalReceiver();
        // The upload map is static, so it outlives a recreated activity. Media messages are marked
        // cancelled only when this process tracks no upload in progress.
        if (_msgUploadTaskList == null || _msgUploadTaskList.size() <= 0)
            databaseHelper.UpdateAllMediaMsgtoCancel(mobilenumber);
        Toolbar toolbar = findViewById(R.id.toolbar);
        img_myprofile = findViewById(R.id.img_myprofile);

        txt_ramuse = findViewById(R.id.txt_ramuse);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);


        ReloadProfilePic();

        loadFragment(new Home()); //by default we load home fragment

        try {

            oldmessagegetallObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {

        }
        try {
            System.gc();
        } catch (Exception e) {

        }
        img_myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Myprofile.class);
                startActivityForResult(i, MYPROFILETASK);
            }
        });
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        FirebaseMessaging.getInstance().subscribeToTopic("events");
        FirebaseMessaging.getInstance().subscribeToTopic("classified");
        FirebaseMessaging.getInstance().subscribeToTopic("offers");
        FirebaseMessaging.getInstance().subscribeToTopic("updates");

        if (NetworkUtil.getConnectivityStatus(this) != 0) {
            sendunreadmessage(mobilenumber);
        } else {
            sendunreadmessage(mobilenumber);
        }

    }

    private void registerLocalReceiver() {
        try {
            if (tsocket == null || !tsocket.connected())
                tsocket = getSocket(this);
        } catch (Exception e) {

        }
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(uploadTaskcancel,
                    new IntentFilter("uploadcancel"));

            LocalBroadcastManager.getInstance(this).registerReceiver(networkStatus,
                    new IntentFilter("NetworkStatus"));
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, intentFilter);


        } catch (Exception e) {

        }
    }

    private void unregisterLocalReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkStatus);

        } catch (Exception e) {

        }

        // These try blocks are independent, so a receiver that was already unregistered (for
        // example by onStop) does not keep the others registered.
        try {
            unregisterReceiver(networkChangeReceiver);

        } catch (Exception e) {

        }

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadTaskcancel);

        } catch (Exception e) {

        }
    }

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

    public static List<String> getPendingTaskList() {
        List<String> arrList = new ArrayList<>();
        if (_msgUploadTaskList != null)
            if (_msgUploadTaskList.size() > 0) {
                // The result is a fixed-size snapshot of the message ids. The empty case returns a
                // growable list instead, so callers should not rely on either one accepting
                // changes.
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

    private void ReloadProfilePic() {

        try {

            userimage = (String) preferance.start(this).get(preferance.keys.userimage);
        } catch (Exception e) {

        }
        // userimage is a local file path turned into a file URI. It is shown at 50x50 with the
        // user drawable as the placeholder.
        if (userimage != null) {

            try {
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

        // The picture reloads whenever Myprofile returns, whatever the result code.
        if (requestCode == MYPROFILETASK) {

            ReloadProfilePic();

        }
    }


    private void RamUsageDisplay() {
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            @Override
            public void run() {

                try {
                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    activityManager.getMemoryInfo(mi);

                    // Integer division by 0x100000 (1,048,576 bytes) happens before widening to
                    // double, so fractions are dropped. With 3,221,225,472 bytes available this
                    // gives 3072.
                    double availableMegs = mi.availMem / 0x100000L;

                    // Despite its name, this holds total memory in MB. With 8 GiB total the text
                    // becomes "5120|3072|8192" (used|available|total).
                    double percentUsed = mi.totalMem / 0x100000L;
                    String usedall = df2.format(percentUsed - availableMegs) + "|" + df2.format(availableMegs) + "|" + df2.format(percentUsed);
                    txt_ramuse.setText(usedall);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        };

        timer = new Timer();

        // The first tick comes after 500 ms, then one every 300 ms. Posting through the handler
        // makes the TextView update run on the thread that created the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 500, 300);
    }


    /**
     * Runs requestLoadOldMessage on the thread pool. It is started from onCreate and again when
     * the connection returns.
     */
    private class oldmessagegetall extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Volley only queues the request here, so doInBackground returns before the response
            // arrives. The response and the database insert are handled later by the listener.
            requestLoadOldMessage();

            return null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        registerLocalReceiver();

        try {
            System.gc();
        } catch (Exception e) {

        }

    }

    @Override
    protected void onStop() {

        // The system connectivity receiver is dropped while the activity is stopped, and onResume
        // registers it again. Unregistering a receiver that is not registered throws
        // IllegalArgumentException, which the catch absorbs.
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

        // Polling stops before the disconnect, so a later tick cannot call sendonlinestatus and
        // reopen the socket through getSocket().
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
            System.gc();
        } catch (Exception e) {

        }
    }

    private void sendonlinestatus() {
        try {
            if (tsocket != null && tsocket.connected()) {
                tsocket.emit("Send Online Status", mobilenumber);
            } else
                tsocket = getSocket();
        } catch (Exception e) {

        }

    }

    private void sendDisconnect() {
        try {
            // disconnect and close run only when the socket is connected. A socket that is not
            // connected is left as it is.
            if (tsocket != null && tsocket.connected()) {
                tsocket.disconnect();
                tsocket.close();
            }
        } catch (Exception e) {

        }

    }

    private void pollserver() {

        pollrunnable = new Runnable() {
            @Override
            public void run() {
                if (Functioncall.isOnline(thsmainactivity)) {
                    sendonlinestatus();
                }

                // The runnable re-posts itself, so it runs every 5000 ms until onDestroy removes
                // the callback.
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

    private void checkuseroremituser() {
        Deviceinformation();
        // A completed sign-in emits a new user, and a completed sign-up emits an existing user.
        // Both also load the category list from resources. Any other state, including missing
        // preferences, only emits an existing user.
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

    private void requestLoadOldMessage() {

        // The mobile number is appended as the bare query string with no parameter name. The
        // response must be a JSON array; otherwise the error is logged and nothing is stored.
        final String loadoldurlNode = nodeserver + "requestLoadOldMsg" + "?" + mobilenumber;


        StringRequest stringRequest = new StringRequest(

                Request.Method.GET, loadoldurlNode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Gson gson = new Gson();
                        Temp_message_table_data tempmsg = new Temp_message_table_data();

                        try {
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
                    // Network and server errors are ignored, so old messages are not loaded until
                    // the task runs again.
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                });

        // Each call builds a new RequestQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }



}
