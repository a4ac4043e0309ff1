/*
 * Shows the contacts and groups stored on the device in a searchable list and lets the user tick
 * several of them. The ticked rows are then either handed back to the calling screen as phone
 * numbers and group ids, or used as recipients for content shared into the app. A shared item
 * passes from a handleSend method through an AsyncTask into a save step that copies the file into
 * the app's media folders. A send method then writes one local message row per recipient, and an
 * upload method's success callback stores the server paths and emits the message over the
 * Socket.IO connection. Text skips the copy and upload steps and is emitted directly. The
 * recipient lists, the single reused message_table_data object, the socket and the progress dialog
 * are fields shared by all of these steps.
 */
package com.lanvevo.tokbiz.Activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.libuploadmultiple.HttpUpload;
import com.lanvevo.tokbiz.Adapter.Allcontactdisplayadapter;
import com.lanvevo.tokbiz.Constants.Msg;
import com.lanvevo.tokbiz.DataClass.Allcontactdisplaymodelclass;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.SqlliteDataclass.Message_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.FileUtils;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.MediaClass;
import com.lanvevo.tokbiz.Utility.preferance;
import com.lanvevo.tokbiz.extre.RecyclerItemClickListener;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import io.fabric.sdk.android.Fabric;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Allcontactdisplay extends AppCompatActivity implements SearchView.OnQueryTextListener
{

    RecyclerView contact_display;
    /**
     * Static, so the list outlives a single instance of this screen. dataloadm clears and refills
     * it in place, and the adapter is given this same list object.
     */
    public static List<Allcontactdisplaymodelclass> user_list_contact = new ArrayList<>();
    /**
     * Filled with the very same model objects as user_list_contact, in the same order.
     */
    public static List<Allcontactdisplaymodelclass> user_list_contact_demo = new ArrayList<>();
    SearchView contact_search;
    Allcontactdisplayadapter adapter;
    DatabaseHandler databaseHelper;
    Menu context_menu;
    String activitycheck;
    ActionMode mActionMode;
    String version;
    /**
     * Rows that are currently ticked. The click handler and onDestroyActionMode replace it with a
     * new list, so the adapter's reference is stale until refreshAdapter hands the current list
     * over again.
     */
    List<Allcontactdisplaymodelclass> multiselect_list = new ArrayList<>();
    public static String URL_SERVER;
    /**
     * Recipients built from the selection when the send item is tapped: phone numbers of contact
     * rows go here and ids of group rows go into groupid. Both lists are appended to and then
     * passed on to the result intent or to the share handlers.
     */
    ArrayList<String> mobilenumber = new ArrayList<>();
    ArrayList<String> groupid = new ArrayList<>();
    DatabaseHandler databaseHandler;
    String serveruserimage;
    String userid;
    String username;
    /**
     * Static, so the Firebase instance and the last token survive recreation of this screen.
     * mytoken starts empty and is overwritten by each successful getToken call.
     */
    static  String mytoken ="";
    static FirebaseInstanceId fcm;
    /**
     * Per-instance Socket.IO client. The upload callbacks rebuild it through ReconnectSocket when
     * it is null or disconnected.
     */
    private Socket socket;
    boolean isMultiSelect = false;
    /**
     * One dialog field serves every send path. Each onPreExecute overwrites it, and the later
     * dismiss calls act on whichever dialog was created last.
     */
    private ProgressDialog mProgressDialog;
    /**
     * A single row object reused by Custommessageimage, Custommessage1 and InsertGroupMessage.
     * Each method writes its fields and passes the object to addMessage, and any field a call does
     * not set keeps the value the previous call left in it.
     */
    Message_table_data message_table_data = new Message_table_data();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcontactdisplay);
        Fabric.with(this, new Crashlytics());
        // Decides what a finished selection does. The values "chatbox", "groupbox" and "savechat"
        // return the picks to the caller, and any other value treats the launching intent as a
        // share. The launching intent has to carry an extras bundle for this read.
        activitycheck = getIntent().getExtras().getString("KEYACTIVITYCHECK");
        databaseHandler = new DatabaseHandler(this);
        userid = (String) preferance.start(this).get(preferance.keys.mobilenumber);
        username = (String) preferance.start(this).get(preferance.keys.firstname);
        serveruserimage = (String) preferance.start(this).get(preferance.keys.userimage);
        // Records this screen as the current window in preferences, together with an empty window
        // id.
        preferance.start(this).save(preferance.keys.WINDOWS, "Allcontactdisplay");
        preferance.start(this).save(preferance.keys.WINDOWSID, "");
        // Kept in a static field so that ReconnectSocket can rebuild the connection later from the
        // same address.
        URL_SERVER = Functioncall.getServerURL("nodeserver", this);
        // The field starts null in each new instance, so onCreate opens a fresh connection. A URL
        // the Socket.IO client cannot parse is rethrown as a RuntimeException, and onCreate does
        // not complete.
        if (socket == null)
        {
            try
            {
                socket = IO.socket(URL_SERVER);
                socket.connect();
            }
            catch (URISyntaxException e)
            {
                throw new RuntimeException(e);
            }
        }
        try
        {
            // The versionName is sent in the "new user" payload. If the lookup fails, version
            // stays null and the exception goes to Crashlytics.
            PackageInfo pInfo=getPackageManager().getPackageInfo(getPackageName(), 0);
            version= pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        // Only a screen opened with no KEYACTIVITYCHECK value initialises Firebase and announces
        // the user on the socket. Any error from initializeApp is ignored.
        if(activitycheck==null)
        {
            try {
                FirebaseApp.initializeApp(this);
            } catch (Exception e) {

            }
            emitallreadyuser();
        }
        // initviewall binds the adapter to user_list_contact, and dataloadm then fills that same
        // list object in place.
        initviewall();
        dataloadm();
    }
    /**
     * Builds a new Socket.IO client for URL_SERVER and connects it. It then repeats the "new user"
     * announcement on the new connection before the calling upload callback emits. A bad URL is
     * rethrown unchecked.
     */
    private void ReconnectSocket() {
        try {

            socket = IO.socket(URL_SERVER);
            socket.connect();

            emitallreadyuser();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);

        }
    }
    /**
     * Emits "new user" with the user id, the first and last name, the push token and the app
     * version. Token errors are swallowed, so the payload may carry the previous token or the
     * initial empty one. JSON and other failures are only logged.
     */
    private void emitallreadyuser()
    {
        try
        {
            // The first call creates the static FirebaseInstanceId. The second block then fetches
            // the token again on every call, including the first.
            if(fcm==null)
            {
                fcm = FirebaseInstanceId.getInstance();
                mytoken = fcm.getToken();
            }
            if(fcm!=null)
            {
                mytoken = fcm.getToken();
            }
        }catch (Exception e)
        {

        }
        JSONObject user = new JSONObject();
        try
        {
            user.put("userId", userid);
            user.put("firstname", username);
            user.put("lastname", preferance.start(this).get(preferance.keys.lastname));
            user.put("token", mytoken);
            user.put("appversion", version);
            // The acknowledgement only writes a log line; nothing waits for it.
            socket.emit("new user", user, new Ack()
            {

                @Override
                public void call(Object... args)
                {
                    Log.e("socket", "socket connect");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    /**
     * Wires up the list, the search field and the tap handling. The search view is stretched to
     * full width and routes both typing and submit to this activity's OnQueryTextListener methods.
     */
    private void initviewall()
    {
        databaseHelper = new DatabaseHandler(this);
        contact_display = (RecyclerView)findViewById(R.id.recycler_contact);
        contact_search = (SearchView)findViewById(R.id.search_contact);
        contact_search.setQueryHint(getString(R.string.search));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        contact_display.setLayoutManager(layoutManager);
        // The adapter receives the static contact list and the current selection list by
        // reference. refreshAdapter later swaps in both references and notifies the adapter.
        adapter = new Allcontactdisplayadapter(Allcontactdisplay.this,user_list_contact,multiselect_list);
        contact_display.setAdapter(adapter);
        SearchManager searchManager =(SearchManager) getSystemService(SEARCH_SERVICE);
        contact_search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        contact_search.setMaxWidth(Integer.MAX_VALUE);
        contact_search.setOnQueryTextListener(this);

        // A plain tap drives selection. The first tap outside selection mode opens the action mode
        // with a fresh selection and ticks that row, and later taps toggle rows. Long presses do
        // nothing.
        contact_display.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), contact_display ,new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                if (isMultiSelect)
                    multi_select(position);
                else
                {
                    // A new list is created here, so the adapter keeps pointing at the old one
                    // until multi_select calls refreshAdapter.
                    multiselect_list = new ArrayList<Allcontactdisplaymodelclass>();
                    isMultiSelect = true;

                    // startActionMode is called only while no mode is active, so a single action
                    // mode serves the whole selection.
                    if (mActionMode == null)
                    {
                        mActionMode = startActionMode(mActionModeCallback);
                    }
                    multi_select(position);
                }
            }
            @Override
            public void onItemLongClick(View view, int position)
            {
            }
        }));
    }

    /**
     * Toggles the row at position in the selection. It does nothing unless an action mode exists,
     * which is why the click handler starts the mode before calling it. Membership is decided by
     * the list's contains and remove, and so follows the model class's equals.
     */
    private void multi_select(int position)
    {
        if (mActionMode != null)
        {
            if (multiselect_list.contains(user_list_contact.get(position)))
                multiselect_list.remove(user_list_contact.get(position));
            else
                multiselect_list.add(user_list_contact.get(position));

            // Unticking the last row ends the action mode, and onDestroyActionMode then resets the
            // flag and the selection. Otherwise the title shows the count; for example, three
            // ticked rows give the title "3".
            if (multiselect_list.size() == 0)
            {
                mActionMode.finish();
            }
            else
            {
                mActionMode.setTitle("" + multiselect_list.size());
            }
            refreshAdapter();
        }
    }
    /**
     * Passes the adapter the current selection and contact list objects before notifying it,
     * because either field may have been replaced by a new list since the adapter was built.
     */
    public void refreshAdapter()
    {
        adapter.selected_usersList = multiselect_list;
        adapter.usersList = user_list_contact;
        adapter.notifyDataSetChanged();
    }
    /**
     * Callback for the selection action mode. It inflates the forward menu, turns the selection
     * into recipient lists when the send item is tapped, and clears the selection state when the
     * mode ends.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.forwardmessagemultiselect, menu);
            context_menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed on this prepare
            // pass.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId())
            {
                case R.id.action_send_message:
                    for(int i=0;i<multiselect_list.size();i++)
                    {
                        Allcontactdisplaymodelclass allcontactdisplaymodelclass = multiselect_list.get(i);

                        // A row with a group id came from getgroup, which fills only the group
                        // fields. Any other row is a contact and contributes its phone number.
                        if (allcontactdisplaymodelclass.getGroupid() != null)
                        {
                            groupid.add(allcontactdisplaymodelclass.getGroupid());
                        } else
                        {
                            mobilenumber.add(allcontactdisplaymodelclass.getUsermobilenumber());
                        }
                    }
                    // The three caller keys are handled alike. The numbers go under "result" and
                    // the group ids under "resultgroup" in an OK result, and the screen closes.
                    if (activitycheck != null && activitycheck.equals("chatbox"))
                    {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("result", mobilenumber);
                        intent.putStringArrayListExtra("resultgroup", groupid);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    else if (activitycheck != null && activitycheck.equals("groupbox"))
                    {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("result", mobilenumber);
                        intent.putStringArrayListExtra("resultgroup", groupid);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (activitycheck != null && activitycheck.equals("savechat"))
                    {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("result", mobilenumber);
                        intent.putStringArrayListExtra("resultgroup", groupid);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else
                    {
                        // With any other key the screen was opened by a share, so the action and
                        // MIME type of the launching intent choose the handler.
                        Intent intent = getIntent();

                        String action = intent.getAction();
                        String type = intent.getType();



                        // Only ACTION_SEND with a type is handled. text/plain goes to
                        // handleSendText, and image, audio and video types go to their handlers by
                        // prefix. An ACTION_SEND of any other type starts no handler and leaves
                        // the screen open.
                        if (Intent.ACTION_SEND.equals(action) && type != null)
                        {

                            if ("text/plain".equals(type))
                            {
                                handleSendText(intent, groupid,mobilenumber); // Handle text being sent
                            }
                            else if (type.startsWith("image/"))
                            {
                                handleSendImage(intent, groupid,mobilenumber); // Handle single image being sent
                            }
                            else if (type.startsWith("audio/"))
                            {
                                handleSendAudio(intent, groupid,mobilenumber); // Handle audio being sent
                            }
                            else if (type.startsWith("video/"))
                            {
                                handleSendVideo(intent, groupid, mobilenumber);
                            }
                        }
                        else
                            {
                            // An intent that is not ACTION_SEND closes the screen without sending
                            // anything.
                            finish();
                        }
                    }
                    // The handlers have only started their background work at this point. Ending
                    // the mode replaces the selection list but leaves the recipient lists that
                    // were already passed to the handlers untouched.
                    mActionMode.finish();
                    return false;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            isMultiSelect =false;
            multiselect_list =new ArrayList<>();
            refreshAdapter();
        }
    };
    /**
     * Rebuilds both static lists from the local database: contacts first, then groups appended by
     * getgroup. Each cursor row yields one model object, and the one-element arrays make each
     * inner loop run exactly once.
     */
    private void dataloadm()
    {
        user_list_contact.clear();
        user_list_contact_demo.clear();
        Cursor res = databaseHelper.getflagonecontact();

        // With no contact rows the method returns here, so getgroup is not reached and both lists
        // stay empty.
        if (res.getCount() == 0)
        {
            return;
        }
        Allcontactdisplaymodelclass allcontactdisplaymodelclass;

        while (res.moveToNext())
        {
            String[] contactname = {res.getString(res.getColumnIndex("username"))};
            String[] contactnumber = {res.getString(res.getColumnIndex("phone"))};
            String[] contactavatar = {res.getString(res.getColumnIndex("avatar"))};

            // Group fields are null for contact rows; onActionItemClicked relies on a null group
            // id to treat a row as a contact.
            String[] groupid = {null};
            String[] groupname = {null};
            String[] groupimage = {null};

            for (int i = 0; i < contactname.length; i++)
            {
                allcontactdisplaymodelclass = new Allcontactdisplaymodelclass(contactavatar[i], contactnumber[i], contactname[i], groupid[i], groupname[i], groupimage[i]);
                Allcontactdisplay.user_list_contact.add(allcontactdisplaymodelclass);
                Allcontactdisplay.user_list_contact_demo.add(allcontactdisplaymodelclass);
            }

        }
        getgroup();
        res.close();
    }
    private void getgroup()
    {
        // Appends one model object per forward-group row, with the contact fields null, after the
        // contacts already in both lists. An empty query adds nothing.
        Cursor res = databaseHelper.getForwardGroup();
        if (res.getCount() == 0)
        {
            return;
        }
        Allcontactdisplaymodelclass allcontactdisplaymodelclass;
        while (res.moveToNext())
        {
            String[] groupid = {res.getString(res.getColumnIndex("groupId"))};
            String[] groupname = {res.getString(res.getColumnIndex("groupName"))};
            String[] groupimage = {res.getString(res.getColumnIndex("groupImage"))};
            String[] contactname = {null};
            String[] contactnumber = {null};
            String[] contactavatar = {null};
            for (int i = 0; i < groupid.length; i++)
            {
                allcontactdisplaymodelclass = new Allcontactdisplaymodelclass(contactavatar[i], contactnumber[i], contactname[i], groupid[i], groupname[i], groupimage[i]);
                Allcontactdisplay.user_list_contact.add(allcontactdisplaymodelclass);
                Allcontactdisplay.user_list_contact_demo.add(allcontactdisplaymodelclass);
            }
        }
        res.close();
    }
    @Override
    public boolean onQueryTextSubmit(String s)
    {
        // Typing and submitting both run the adapter's filter on the current text. Returning false
        // leaves the SearchView's default handling in place.
        adapter.getFilter().filter(s);
        adapter.notifyDataSetChanged();
        return false;
    }
    @Override
    public boolean onQueryTextChange(String s)
    {
        adapter.getFilter().filter(s);
        adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Accepts a shared video only if its resolved path ends in .3gp, .mp4, .mpg, .mpeg or .mpe in
     * any case, lies outside the app's data directory and is under the size limit. An accepted
     * video is copied and sent from a background task. Each rejection shows a toast and closes the
     * screen, and a share without a stream does nothing.
     */
    private void handleSendVideo(Intent intent, final ArrayList<String> groupidarray, final ArrayList<String> mobilenumberarray)
    {
        final Uri videoUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (videoUri != null) {
            try {
                // A null path fails the check below and ends in the unsupported-format branch.
                String videopath = FileUtils.getPath(Allcontactdisplay.this, videoUri);

                if(videopath!=null && (videopath.toLowerCase().endsWith(".3gp") || videopath.toLowerCase().endsWith(".mp4") || videopath.toLowerCase().endsWith(".mpg") || videopath.toLowerCase().endsWith(".mpeg") || videopath.toLowerCase().endsWith(".mpe")) && !isAppPrivateFile(videopath) ) {
                    final String finalVideopath = videopath;
                    try {
                        // The size is truncated twice by integer division. A file of 52,428,799
                        // bytes gives 51,199 KB and 49 MB and passes, while 52,428,800 bytes give
                        // 51,200 KB and 50 MB and are refused.
                        File file = new File(finalVideopath);
                        // Get length of file in bytes
                        long fileSizeInBytes = file.length();
                        // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
                        long fileSizeInMB = fileSizeInKB / 1024;
                        // check video is below 50 MB
                        if (fileSizeInMB < 50)
                        {
                            // SaveVideoconvert runs in doInBackground, so the copy, the thumbnail
                            // and the upload start all stay off the main thread.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // The dialog cannot be cancelled and is not dismissed in
                                    // onPostExecute. For media sends only the upload callbacks,
                                    // a send while offline or a video with no thumbnail dismiss
                                    // it.
                                    mProgressDialog = new ProgressDialog(Allcontactdisplay.this);
                                    mProgressDialog.setCancelable(false);
                                    mProgressDialog.setTitle("Sending File");
                                    mProgressDialog.setMessage("Loading please wait...");
                                    mProgressDialog.show();
                                }

                                @Override
                                protected Void doInBackground(Void... voids)
                                {
                                    // The path is turned back into a file Uri so that
                                    // SaveVideoconvert can read it with getPath.
                                    SaveVideoconvert(Uri.fromFile(new File(finalVideopath)),groupidarray,mobilenumberarray);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                }
                            }.execute();

                        } else
                        {
                            // Too large: the screen closes and the video size message is shown.
                            finish();
                            Toast.makeText(this, getString(R.string.videosizeerror), Toast.LENGTH_SHORT).show();
                        }
                    } catch (final Exception e) {
                        // caught exception
                        e.printStackTrace();
                        finish();
                        Crashlytics.logException(e);
                    }
                }else
                {
                    // An unsupported extension, an unresolvable path and a file inside the app's
                    // own data directory all end here.
                    opentoast();
                    finish();
                }
            }
            catch (Exception e)
            {
                opentoast();
                e.printStackTrace();
                finish();
            }
        }
    }
    /**
     * Unlike the video and image handlers, this one runs the path lookup and the checks inside
     * doInBackground, so the dialog is already showing when a file is refused. Only paths ending
     * in lowercase .mp3 outside the app's data directory are sent, and a share without a stream
     * does nothing.
     */
    private void handleSendAudio(Intent intent, final ArrayList<String> groupidarray, final ArrayList<String> mobilenumberarray)
    {

        try {


            final Uri audioUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

            if (audioUri != null) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mProgressDialog = new ProgressDialog(Allcontactdisplay.this);
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setTitle("Sending File");
                        mProgressDialog.setMessage("Loading please wait...");
                        mProgressDialog.show();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        String realpath = FileUtils.getPath(Allcontactdisplay.this, audioUri);


                        if (realpath != null && realpath.endsWith(".mp3") && !isAppPrivateFile(realpath)) {
                            // Only the file name, not the full path, is passed on; sendAudio
                            // stores it as the message text of each row.
                            String path_to_file = new File(realpath).getName();

                            SaveAudioconvertimage(path_to_file, Uri.parse(realpath),groupidarray,mobilenumberarray);
                        } else {
                            // doInBackground has no Looper, so the toast and the close run on the
                            // main thread, as for the other unsupported files.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    opentoast();
                                    finish();
                                }
                            });
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                    }
                }.execute();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
            opentoast();
            finish();
        }

    }

    /**
     * Shows the unsupported-format message. Callers close the screen themselves.
     */
    private void opentoast()
    {
        Toast.makeText(Allcontactdisplay.this, getString(R.string.thisfileformatenotsupport), Toast.LENGTH_SHORT).show();


    }

    /**
     * Tells whether path resolves into this app's private data directory. Both paths are made
     * canonical first, so ".." segments and symbolic links cannot hide a private file behind a
     * path that looks public.
     */
    private boolean isAppPrivateFile(String path)
    {
        // A null path counts as not private. Callers reject null paths themselves before asking.
        if (path == null)
        {
            return false;
        }
        try
        {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // Matching either the directory itself or a path under it plus a separator avoids
            // prefix look-alikes. With dataDir /data/user/0/app, the path
            // /data/user/0/app/files/a.jpg is private but /data/user/0/app2/a.jpg is not.
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        }
        catch (IOException e)
        {
            // If a canonical path cannot be worked out, the file is treated as private and so
            // refused.
            return true;
        }
    }

    /**
     * Resolves the shared image with MediaClass.getPath. A missing stream, a missing path or a
     * private file ends with the unsupported-format toast and a closed screen; anything else is
     * copied and sent from a background task.
     */
    private void handleSendImage(Intent intent, final ArrayList<String> groupidarray, final ArrayList<String> mobilenumberarray)
    {

        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null)
        {
            try
            {
                String getrealpath = MediaClass.getPath(getApplicationContext(), imageUri);
                // This check runs before any background work, so a private file or one with no
                // path never reaches the copy step.
                if (getrealpath == null || isAppPrivateFile(getrealpath))
                {
                    opentoast();
                    finish();
                    return;
                }

                // Copied into a final local so the anonymous AsyncTask can capture it.
                final String file = getrealpath;
                new AsyncTask<Void, Void, Void>()
                {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mProgressDialog = new ProgressDialog(Allcontactdisplay.this);
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setTitle("Sending File");
                        mProgressDialog.setMessage("Loading please wait...");
                        mProgressDialog.show();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        // Rebuilt as a file Uri so that saveconvertcameraimage can read its path.
                        saveconvertcameraimage(Uri.fromFile(new File(file)),groupidarray,mobilenumberarray);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                    }
                }.execute();
            } catch (Exception e)
            {
                opentoast();
                e.printStackTrace();
                Crashlytics.logException(e);
                finish();
            }
        } else
        {
            opentoast();
            finish();
        }
    }

    /**
     * Sends shared plain text to every recipient from a background task. This is the only share
     * path whose onPostExecute closes the dialog and the screen, since sendmessage emits without
     * waiting for an upload. A share with no EXTRA_TEXT does nothing.
     */
    private void handleSendText(Intent intent, final ArrayList<String> groupidarray, final ArrayList<String> mobilenumberarray)
    {
        final String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null)
        {
            new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mProgressDialog = new ProgressDialog(Allcontactdisplay.this);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setTitle("Sending File");
                    mProgressDialog.setMessage("Loading please wait...");
                    mProgressDialog.show();
                }

                @Override
                protected Void doInBackground(Void... voids) {

                    sendmessage(sharedText,groupidarray,mobilenumberarray);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (mProgressDialog != null)
                    {
                        mProgressDialog.dismiss();
                    }
                    finish();
                }
            }.execute();

        }
    }
    /**
     * Stores and emits one text message per contact and per group, all stamped with the same
     * millisecond string. Contact rows start with status 0 and later take the status returned in
     * the socket acknowledgement. Group rows are inserted with status -1 and emitted without an
     * acknowledgement. This runs on the AsyncTask's thread.
     */
    private void sendmessage(final String message, final ArrayList<String> groupidarray, final ArrayList<String> mobilenumberarray)
    {
        final String dateCreated = Long.valueOf(System.currentTimeMillis()).toString();
        int mobilesize = mobilenumberarray.size();
        if (mobilesize > 0)
        {
            for (int mobile_i = 0; mobilenumberarray.size() > mobile_i; mobile_i++)
            {
                final String callback = Custommessage1(userid, mobilenumberarray.get(mobile_i), message, userid, 0, Msg.IsType.TEXT, 0, null, null, null, 1, null, 0, 0, null, null, null, dateCreated,mobilenumberarray.get(mobile_i));
                // The contact is flagged as having a chat before the payload is built, so the flag
                // is set even if the JSON step fails.
                databaseHandler.updatecontacthaschat(mobilenumberarray.get(mobile_i));
                JSONObject map = new JSONObject();
                try
                {
                    // Direct messages go out with "/w ", the receiver and a space in front of the
                    // text; for receiver 12345 and the text hi, the message field is "/w 12345
                    // hi".
                    String send_text="/w " + mobilenumberarray.get(mobile_i) + " "+ message;
                    map.put("message", send_text);
                    map.put("isType", Msg.IsType.TEXT);
                    map.put("receiverId", mobilenumberarray.get(mobile_i));
                    map.put("senderId", userid);
                    socket.emit("send message", map, new Ack()
                    {
                        @Override
                        public void call(Object... args)
                        {
                            // The first acknowledgement argument is parsed as the integer status
                            // for this row; callback holds the row id returned by Custommessage1.
                            databaseHandler.updatestatus(Integer.valueOf(args[0].toString()), callback);

                        }
                    });

                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }
        int groupsize = groupidarray.size();
        if (groupsize > 0)
        {
            for (int groupindex = 0; groupidarray.size() > groupindex; groupindex++)
            {
                // The group's name, image and owner come from the first row getTempGroup returns
                // for this id.
                Cursor res = databaseHandler.getTempGroup(groupidarray.get(groupindex));
                res.moveToFirst();
                String groupName = res.getString(res.getColumnIndex("groupName"));
                String groupImage = res.getString(res.getColumnIndex("groupImage"));
                String groupOwnerId = res.getString(res.getColumnIndex("groupOwnerId"));
                res.close();
                // The sender's own id is passed as receiverId, with read flag 0, download flag 0,
                // no media and status -1.
                InsertGroupMessage(userid, username, serveruserimage, userid, message, groupidarray.get(groupindex), groupOwnerId, groupImage, groupName, 0, Msg.IsType.TEXT, dateCreated, 0, null, null, 0, null, null, -1);
                JSONObject map = new JSONObject();
                try {
                    map.put("message", message);
                    map.put("isType", Msg.IsType.TEXT);
                    map.put("name", groupName);
                    map.put("groupId", groupidarray.get(groupindex));
                    map.put("groupImage", groupImage);
                    map.put("senderName", username);
                    map.put("senderImage", serveruserimage);
                    // The group payload carries the plain text without the "/w" prefix, plus the
                    // group's name and image and the sender's name and server image.
                    socket.emit("send group Messages", map);
                } catch (JSONException e)
                {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * For each contact and group, inserts a local audio row with status -1 that points at the
     * copied file, then uploads the file if the device is online. When offline, the row is set to
     * status 0, and the toast, the dismiss and the close are posted to the main thread because
     * this runs inside doInBackground. text_message is the original file name.
     */
    private void sendAudio(String text_message,String file,String userId,ArrayList<String> selected_groupforward,ArrayList<String> selected_contactforward)
    {
        final String dateCreated = Long.valueOf(System.currentTimeMillis()).toString();
        int mobilesize = selected_contactforward.size();
        if (mobilesize > 0)
        {
            for (int mobile_i = 0; selected_contactforward.size() > mobile_i; mobile_i++) {
            String localMediaThumbPath=file;
            String localMediaPath=file;
            int isDownload=1;
            // Contact rows keep the copied path as both the local file and the local thumbnail,
            // with download flag 1 and the size from FileUtils.getFilesize.
            String messageid=Custommessageimage(userId, selected_contactforward.get(mobile_i), text_message, userId, 0, Msg.IsType.AUDIO, FileUtils.getFilesize(file), null, null, localMediaThumbPath, isDownload, localMediaPath, -1, 0, null, null, null, dateCreated);
            // Connectivity is checked once per recipient, so within one send some rows can be
            // uploading while others are set to status 0.
            if(Functioncall.isOnline(getApplicationContext()))
            {
                uploadaudioserver(messageid);
            }
            else
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Allcontactdisplay.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        finish();
                    }
                });
                databaseHandler.updatestatus(0,messageid);
            }
            // The contact is flagged as having a chat whether or not its upload started.
            databaseHandler.updatecontacthaschat(selected_contactforward.get(mobile_i));

            }
        }


        int groupsize = selected_groupforward.size();
        if (groupsize > 0)
        {
            for (int i = 0; selected_groupforward.size() > i; i++)
            {
                Cursor res = databaseHandler.getTempGroup(selected_groupforward.get(i));
                res.moveToFirst();
                String gName = res.getString(res.getColumnIndex("groupName"));
                String gImage = res.getString(res.getColumnIndex("groupImage"));
                String groupOwnerId = res.getString(res.getColumnIndex("groupOwnerId"));
                res.close();

                String groupid=selected_groupforward.get(i);
                String localMediaThumbPath=null;
                String localMediaPath=file;
                int mediaType=Msg.IsType.AUDIO;
                // Group rows put the local path into both mediaPath and localMediaPath and leave
                // the thumbnail paths null. uploadAudioToServer reads this row back by the
                // returned id.
                String messageid=InsertGroupMessage(userId, username, serveruserimage, userId, text_message, groupid,groupOwnerId, gImage, gName, 0, mediaType, dateCreated, 0, localMediaPath, null, FileUtils.getFilesize(localMediaPath), localMediaThumbPath, localMediaPath, -1);
                if(Functioncall.isOnline(getApplicationContext()))
                {
                    uploadAudioToServer(messageid,gImage,gName,groupid);
                }
                else
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Allcontactdisplay.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            finish();
                        }
                    });
                    databaseHandler.updatestatus(0,messageid);
                }
            }
        }
    }

    /**
     * Works like sendAudio for images: each recipient gets a local row with status -1 holding the
     * thumbnail and copied image paths, followed by an upload if online. Direct uploads pass the
     * literal text "null" as the caption. An offline group row is set to status 0.
     */
    private void sendImage(String thumbPath,String file,ArrayList<String> groupidarray,ArrayList<String> mobilenumberarray)
    {
        final String dateCreated = Long.valueOf(System.currentTimeMillis()).toString();
        int mobilesize = mobilenumberarray.size();
        if (mobilesize > 0) {


            for (int mobile_i = 0; mobilenumberarray.size() > mobile_i; mobile_i++) {

                String receiverId = mobilenumberarray.get(mobile_i);
                String messageId = Custommessageimage(this.userid, receiverId, "", this.userid, 0, Msg.IsType.IMAGE, FileUtils.getFilesize(file), null, null, thumbPath, 1, file, -1, 0, null, null, null, dateCreated);
                if (Functioncall.isOnline(getApplicationContext())) {

                    // The contact is flagged as having a chat only once its upload has been
                    // started.
                    uploadimagetoserver(thumbPath, file, Msg.IsType.IMAGE, "null", receiverId, messageId);
                    databaseHandler.updatecontacthaschat(receiverId);


                } else {
                    // When offline, a direct image send only shows a toast and closes the screen.
                    // The row keeps status -1 and the contact is not flagged as having a chat.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Allcontactdisplay.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            finish();
                        }
                    });
                }
            }
        }
        int groupsize = groupidarray.size();

        if (groupsize > 0) {
            for (int groupi = 0; groupidarray.size() > groupi; groupi++) {

                Cursor res = databaseHandler.getTempGroup(groupidarray.get(groupi));
                res.moveToFirst();
                String gName = res.getString(res.getColumnIndex("groupName"));
                String gImage = res.getString(res.getColumnIndex("groupImage"));
                String groupOwnerId = res.getString(res.getColumnIndex("groupOwnerId"));
                res.close();
                String groupId = groupidarray.get(groupi);
                int mediaSize = FileUtils.getFilesize(file);
                // Group image rows keep the copied file as both mediaPath and localMediaPath and
                // the thumbnail as localMediaThumbPath; uploadImageToServer reads these back from
                // the row.
                String messageid = InsertGroupMessage(this.userid, username, serveruserimage, this.userid, "", groupId, groupOwnerId, gImage, gName, 0, Msg.IsType.IMAGE, dateCreated, 0, file, null, mediaSize, thumbPath, file, -1);
                if (Functioncall.isOnline(getApplicationContext())) {
                    uploadImageToServer(messageid, gImage, gName);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Allcontactdisplay.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            finish();
                        }
                    });
                    databaseHandler.updatestatus(0, messageid);
                }
            }
        }
    }

    /**
     * The video counterpart of sendImage: one row per recipient with type VIDEO and status -1,
     * then uploadvideotoserver for contacts or uploadVideoToServer for groups when online. As with
     * images, an offline contact row keeps status -1 and only the toast and close run, while an
     * offline group row is set to status 0.
     */
    private void sendVideo(String thumbPath,String file,ArrayList<String> groupidarray,ArrayList<String> mobilenumberarray)
    {
        final String dateCreated = Long.valueOf(System.currentTimeMillis()).toString();
        int mobilesize = mobilenumberarray.size();
        if (mobilesize > 0) {


            for (int mobile_i = 0; mobilenumberarray.size() > mobile_i; mobile_i++) {

                String receiverId = mobilenumberarray.get(mobile_i);
                String messageId = Custommessageimage(this.userid, receiverId, "", this.userid, 0, Msg.IsType.VIDEO, FileUtils.getFilesize(file), null, null, thumbPath, 1, file, -1, 0, null, null, null, dateCreated);
                if (Functioncall.isOnline(getApplicationContext()))
                {
                    uploadvideotoserver(thumbPath, file, Msg.IsType.VIDEO, "null", receiverId, messageId);
                    databaseHandler.updatecontacthaschat(receiverId);
                } else
                    {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Allcontactdisplay.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            finish();
                        }
                    });
                }
            }
        }
        int groupsize = groupidarray.size();
        if (groupsize > 0) {
            for (int groupi = 0; groupidarray.size() > groupi; groupi++) {
                Cursor res = databaseHandler.getTempGroup(groupidarray.get(groupi));
                res.moveToFirst();
                String gName = res.getString(res.getColumnIndex("groupName"));
                String gImage = res.getString(res.getColumnIndex("groupImage"));
                String groupOwnerId = res.getString(res.getColumnIndex("groupOwnerId"));
                res.close();
                String groupId = groupidarray.get(groupi);
                int mediaSize = FileUtils.getFilesize(file);
                String messageid = InsertGroupMessage(this.userid, username, serveruserimage, this.userid, "", groupId, groupOwnerId, gImage, gName, 0, Msg.IsType.VIDEO, dateCreated, 0, file, null, mediaSize, thumbPath, file, -1);
                if (Functioncall.isOnline(getApplicationContext())) {
                    uploadVideoToServer(messageid, gImage, gName);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Allcontactdisplay.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            finish();
                        }
                    });
                    databaseHandler.updatestatus(0, messageid);
                }
            }
        }
    }
    /**
     * Copies the video into the public Sent videos folder under a name built from the user id and
     * the current millis. It makes a MINI_KIND thumbnail from the source, saves it as JPEG in the
     * app's data directory and passes both paths to sendVideo. If the copy leaves no file, no
     * message is created.
     */
    private void SaveVideoconvert(Uri videoUri, final ArrayList<String> groupidarray, final ArrayList<String> mobilenumberarray)
    {
        final String dateCreated = Long.valueOf(System.currentTimeMillis()).toString();
        final File dir =
                new File(Environment.getExternalStorageDirectory().toString(), "//TokBiz//Media//TokBiz Videos//Sent");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filepath = videoUri.getPath();
        // The result of Functioncall.getMimeType is used directly as the file extension, with mp4
        // when it is null.
        String str = Functioncall.getMimeType(videoUri);
        if (str == null)
        {
            str = "mp4";
        }

        // The "+" is removed from the user id. For userid +4412, dateCreated 555 and extension
        // mp4, the name is TokBizVIDEO4412555.mp4.
        String videofilename = "TokBizVIDEO" +userid.replace("+","")+ dateCreated + "." + str;
        String finalmediainbox = dir + "//" + videofilename;


        try {
            Functioncall.copy(new File(videoUri.getPath()), new File(finalmediainbox));
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }


        if (new File(dir.getAbsolutePath() + "//" + videofilename).exists())
        {
            // The thumbnail is made from the source path, not from the copy.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoUri.getPath(),
                    MediaStore.Images.Thumbnails.MINI_KIND);
            // A video no thumbnail can be made of is not sent; the dialog and the screen close
            // on the main thread, as for the other unsupported files.
            if (thumb == null)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        opentoast();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        finish();
                    }
                });
                return;
            }

            // Unlike the copied video, the thumbnail goes into a folder under the app's private
            // data directory.
            File file = new File(this.getApplicationInfo().dataDir, "/TokBiz Videos/Sent/Thumbnail");
            if (!file.exists())
            {

                file.mkdirs();

            }
            String thumbvideofilename = "TokBizThumbVIDEO" + dateCreated + "." + str;
            String videofile = file + "/" + thumbvideofilename;
            FileOutputStream fOut;
            try {
                // sendVideo is called after compress returns and before the stream is closed.
                fOut = new FileOutputStream(videofile);
                thumb.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                sendVideo(videofile, finalmediainbox, groupidarray, mobilenumberarray);
                fOut.close();

            } catch (FileNotFoundException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            } catch (IOException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }
    }
    /**
     * Copies the shared image twice with Functioncall.copy: once into the public Sent images
     * folder and once into its Thumbnail subfolder. Both paths then go to sendImage. Only the
     * first copy decides whether sending happens; a failed second copy is logged and sendImage
     * still runs with that thumbnail path.
     */
    private void saveconvertcameraimage(Uri imageUri, final ArrayList<String> groupidarray, final ArrayList<String> mobilenumberarray)
    {
        final String dateCreated = Long.valueOf(System.currentTimeMillis()).toString();
        final File dir =
                new File(Environment.getExternalStorageDirectory().toString(), "//TokBiz//Media//TokBiz Images//Sent");


        if (!dir.exists())
        {
            dir.mkdirs();
        }
        String uripath = imageUri.getPath();

        String geturlmimetype = Functioncall.getMimeType(imageUri);

        if (geturlmimetype == null)
        {
            geturlmimetype = "jpg";
        }

        // For userid +4412, dateCreated 555 and extension jpg, the name is TokBizIMG4412555.jpg.
        // The thumbnail name below leaves out the user id.
        String filename = "TokBizIMG" + userid.replace("+","") + dateCreated + "." + geturlmimetype;
        String finalbitimage = dir + "//" + filename;

        try
        {
                Functioncall.copy(new File(imageUri.getPath()), new File(dir.getAbsolutePath() + "//" + filename));

        } catch (IOException e)
        {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        if (new File(dir.getAbsolutePath() + "//" + filename).exists())
        {
            File file = new File(Environment.getExternalStorageDirectory(), "//TokBiz//Media//TokBiz Images//Sent//Thumbnail");
            if (!file.exists())
            {
                file.mkdirs();
            }
            String thumbfilename = "TokBizThumbIMG" + dateCreated + "." + geturlmimetype;
            String finalthumb = file + "//" + thumbfilename;
            try {

                Functioncall.copy(new File(imageUri.getPath()), new File(file.getAbsolutePath() + "//" + thumbfilename));


            } catch (IOException e)
            {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            sendImage(finalthumb,finalbitimage,groupidarray,mobilenumberarray);

        }

    }

    /**
     * Copies the audio into the public Sent audio folder; for userid +4412 and dateCreated 555 the
     * copy is named 4412555audio.mp3. sendAudio then runs with the original file name as the text,
     * even if the copy failed and was only logged.
     */
    private void SaveAudioconvertimage(String filenamet, Uri uri, final ArrayList<String> groupidarray, final ArrayList<String> mobilenumberarray)
    {
        final String dateCreated = Long.valueOf(System.currentTimeMillis()).toString();

        final File dir =
                new File(Environment.getExternalStorageDirectory().toString(), "//TokBiz//Media//TokBiz Audio//Sent");
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        String uripath = uri.getPath();
        String audiofilename = userid.replace("+","") + dateCreated + "audio" + "." + "mp3";
        String finalaudiopath = dir + "//" + audiofilename;
        try
        {
            Functioncall.copy(new File(uri.getPath()), new File(dir.getAbsolutePath() + "//" + audiofilename));
        } catch (IOException e)
        {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        sendAudio(filenamet,finalaudiopath,userid,groupidarray,mobilenumberarray);
    }


    /**
     * Fills the shared message_table_data with a direct media message and returns the row id from
     * addMessage as a string; the upload methods later parse it with Integer.valueOf. If the
     * receiver has no contact row, one is inserted with the receiver id as all three values. A
     * null mediaSize is stored as 0.
     */
    public String Custommessageimage(String user_id, String receiver_id, String message,
                                             String sender_id, Integer read_unread,
                                             Integer isType, Integer mediaSize, String mediaImagePath,
                                             String mediaThumbImagePath, String localMediaThumbPath, Integer isDownload, String localMediaPath,
                                             Integer status,Integer is_sch,String sch_date,String sch_time,String notify_id,String originaldate)
    {

        String sentimagepathhistory = "";


             if (isType != Msg.IsType.CONTACT)
            {
                if (isType == Msg.IsType.IMAGE || isType == Msg.IsType.VIDEO)
                {
                    String str = localMediaThumbPath;
                    str = str.substring(str.lastIndexOf(".") + 1, str.length());
                    str = str.toUpperCase();
                    sentimagepathhistory = str;
                }
            }
        // A receiver missing from the contact table gets a placeholder row before its message is
        // stored.
        Cursor res = databaseHandler.getSinglecontact(receiver_id);
        if (res.getCount() == 0)
        {
            databaseHandler.insertorignoreSingleContact(receiver_id, receiver_id, receiver_id);
        }
        message_table_data.setReadUnreadFlg(read_unread);
        message_table_data.setIsType(isType);
        message_table_data.setMessageStatus(status);
        message_table_data.setIsDownload(isDownload);
        message_table_data.setissch(is_sch);
        message_table_data.setDateCreated(originaldate);
        message_table_data.setLoginUserId(user_id);
        message_table_data.setMessage(message);
        message_table_data.setSenderId(sender_id);
        message_table_data.setLocalMediaThumbPath(localMediaThumbPath);
        message_table_data.setLocalMediaPath(localMediaPath);
        message_table_data.setMediaThumbPath(mediaThumbImagePath);
        message_table_data.setMediaPath(mediaImagePath);
        message_table_data.setReceiverId(receiver_id);
        message_table_data.setSchdate(sch_date);
        message_table_data.setSchtime(sch_time);
        message_table_data.setNotifyid(notify_id);
        message_table_data.setSendTime(originaldate);
        if(mediaSize==null)
        {
            mediaSize=0;
        }
        message_table_data.setImageSize(mediaSize);
        return String.valueOf(databaseHandler.addMessage(message_table_data));

    }


    /**
     * Does the same as Custommessageimage for text messages, with the receiver passed as the last
     * argument. The login id stored is the userid field, not the first argument.
     */
    public String Custommessage1(String loginid, String u_id, String message, String sender_id, Integer read_unread, Integer isType, Integer mediaSize, String mediaImagePath, String mediaThumbImagePath, String localMediaThumbPath, Integer isDownload, String localMediaPath, Integer status, Integer issch,String sch_date,String sch_time,String notify_id,String originaldate,String receiver_id)
    {
        String sentimagepathhistory = "";
        if (isType != Msg.IsType.CONTACT)
        {
            if (isType == Msg.IsType.DOCUMENT || isType == Msg.IsType.IMAGE)
            {
                String str = mediaImagePath;
                str = str.substring(str.lastIndexOf(".") + 1, str.length());
                str = str.toUpperCase();
                sentimagepathhistory = str;
            }
        }


        Cursor res = databaseHandler.getSinglecontact(receiver_id);
        if (res.getCount() == 0)
        {
            databaseHandler.insertorignoreSingleContact(receiver_id, receiver_id, receiver_id);
        }
        message_table_data.setReadUnreadFlg(read_unread);
        message_table_data.setIsType(isType);
        message_table_data.setMessageStatus(status);

        message_table_data.setissch(issch);
        message_table_data.setDateCreated(originaldate);
        message_table_data.setLoginUserId(userid);
        message_table_data.setIsDownload(isDownload);
        message_table_data.setMessage(message);
        message_table_data.setSenderId(sender_id);
        message_table_data.setLocalMediaThumbPath(localMediaThumbPath);
        message_table_data.setLocalMediaPath(localMediaPath);
        message_table_data.setMediaThumbPath(mediaThumbImagePath);
        message_table_data.setMediaPath(mediaImagePath);
        message_table_data.setReceiverId(receiver_id);
        message_table_data.setSchdate(sch_date);
        message_table_data.setSchtime(sch_time);
        message_table_data.setNotifyid(notify_id);
        message_table_data.setSendTime(originaldate);
        if(mediaSize==null)
        {
            mediaSize=0;
        }
        message_table_data.setImageSize(mediaSize);

        return String.valueOf(databaseHandler.addMessage(message_table_data));
    }

    /**
     * Writes a group message into the shared message_table_data and returns the new row id as a
     * string. Every caller in this file passes the sender's own id as receiverId.
     */
    private String InsertGroupMessage(String loginUserid, String userName, String userimage, String receiverId, String message, String groupId,String groupOwnerId,String groupImage,String groupname,int readUnreadFlag,int isType,String dateCreated,Integer isDownload,String mediaPath,String mediaThumbPath,int mediaSize,String localMediaThumbPath,String localMediaPath,Integer messageStatus)
    {
        message_table_data.setSenderId(loginUserid);
        message_table_data.setReceiverId(receiverId);
        message_table_data.setMessage(message);
        message_table_data.setDateCreated(dateCreated);
        message_table_data.setReadUnreadFlg(readUnreadFlag);

        message_table_data.setGroupId(groupId);
        message_table_data.setLoginUserId(loginUserid);
        message_table_data.setIsType(isType);
        message_table_data.setIsDownload(isDownload);
        message_table_data.setMediaPath(mediaPath);
        message_table_data.setMediaThumbPath(mediaThumbPath);
        message_table_data.setLocalMediaThumbPath(localMediaThumbPath);
        message_table_data.setLocalMediaPath(localMediaPath);
        message_table_data.setMessageStatus(messageStatus);
        message_table_data.setSendTime(dateCreated);
        message_table_data.setImageSize(mediaSize);

        return String.valueOf(databaseHandler.addMessage(message_table_data));
    }
    /**
     * Uploads a direct image as a multipart form to processor/imageFile on the imageuploadserver
     * host. The form holds userId, the thumbnail as uploadimagefile[0] and the full file as
     * uploadimagefile[1]. On success the returned paths are stored on the row and the message is
     * emitted with an acknowledgement that sets the row status.
     */
    public void uploadimagetoserver(final String thumbpath, final String file, final Integer istype, final String finalcaption, final String receiver_id, final String messageid)
    {
        String serverurl = Functioncall.getServerURL("imageuploadserver",this);
        String uploadurl = serverurl + "processor/imageFile";
        HttpUpload httpupload = new HttpUpload(getApplicationContext(), uploadurl);
        httpupload.AddField("userId",userid);


        httpupload.AddFile("uploadimagefile[0]",new File(thumbpath));
        httpupload.AddFile("uploadimagefile[1]",new File(file));
        httpupload.setListener(new HttpUpload.UploadStatus()
        {

            public void progresschange(int percent, long uploadedbytes, long totalbytes)
            {
                Log.d("progress-upbytes", String.valueOf(percent)+"% "+String.valueOf(uploadedbytes)+"/"+String.valueOf( totalbytes));

            }
            @Override
            public void onComplete()
            {
                Log.d("progress-success","Completed");
            }

            // An upload that could not reach the server ends here; onFailed(int) marks the row
            // as failed (status 0) and closes the screen.
            @Override
            public void onFailed(int ERROR_CODE, String error)
            {
                Log.d("allcontact", ERROR_CODE+" : "+error);
                onFailed(ERROR_CODE);
            }
            @Override
            public void onSuccess(String result)
            {


                Log.d("progress-success", result);

                // Only a response that contains both braces is parsed; any other response leaves
                // the row and the dialog as they are.
                if(result!=null && result.contains("{") && result.contains("}")) {

                    try {
                        JSONObject jo = new JSONObject(result);
                        // getString throws for a missing key, which ends in the outer catch and is
                        // only logged.
                        final String mediaImagePath = jo.getString("mediaPath");
                        final String mediaThumbImagePath = jo.getString("mediaThumbImagePath");
                        databaseHandler.updatemediapath(mediaImagePath, messageid ,mediaThumbImagePath);
                        JSONObject map = new JSONObject();
                        try {
                            // The caption is the text "null" that sendImage passes, so receiver
                            // 12345 gets "/w 12345 null".
                            String send_text="/w " + receiver_id+" "+finalcaption;
                            map.put("message", send_text);
                            map.put("isType", istype);
                            map.put("receiverId", receiver_id);
                            map.put("senderId", userid);
                            map.put("mediaImagePath", mediaImagePath);
                            map.put("mediaSize", FileUtils.getFilesize(file));
                            map.put("mediaThumbImagePath", mediaThumbImagePath);
                            // A missing socket is rebuilt, and a disconnected one is closed and
                            // rebuilt. Each rebuild re-sends the "new user" event before the emit
                            // below.
                            if (socket == null) {
                                ReconnectSocket();
                            }

                            if (!socket.connected()) {
                                socket.close();
                                socket = null;
                                ReconnectSocket();
                            }
                            // The acknowledgement's first argument becomes the row's status.
                            socket.emit("send message", map, new Ack() {
                                @Override
                                public void call(Object... args) {

                                    databaseHandler.updatestatus(Integer.valueOf(args[0].toString()), messageid);
                                    Log.d("CallBACKSOCKET", args[0].toString());
                                }
                            });

                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            // Each successful upload closes the screen; with several recipients,
                            // the first one to reach this point closes it.
                            finish();
                        } catch (JSONException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailed(int code)
            {
                // A failed upload marks the message row with status 0 and closes the screen.
                databaseHandler.updatestatus(0,messageid);
                // onFailed runs on the upload's background thread, so the dialog and the screen
                // close on the main thread, as after a send while offline.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        finish();
                    }
                });
            }
            @Override
            public void onCancelled()
            {

            }
                    });
        httpupload.execute();
    }

    /**
     * The group form of the image upload. It reads the thumbnail, file, type and group id back
     * from the row and posts the same multipart form. On success it stores the returned paths,
     * emits "send group Messages" without an acknowledgement and sets status 1 locally. The local
     * DatabaseHandler hides the field, so the callbacks use this local one.
     */
    private void uploadImageToServer(final String messageid,String groupImage,String groupname)
    {
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        Cursor res = databaseHandler.getdetailbymessageid(Integer.valueOf(messageid));
        res.moveToFirst();
        final String thumbpath = res.getString(res.getColumnIndex("localMediaThumbPath"));
        final String file = res.getString(res.getColumnIndex("localMediaPath"));
        // isType is read as a string and parsed into an Integer for the payload.
        final Integer istype = Integer.valueOf(res.getString(res.getColumnIndex("isType")));
        final String finalcaption = res.getString(res.getColumnIndex("message"));
        final String receiver_id = res.getString(res.getColumnIndex("receiverId"));
        final String groupId = res.getString(res.getColumnIndex("groupId"));
        res.close();
        String serverurl = Functioncall.getServerURL("imageuploadserver",this);
        String uploadurl = serverurl + "processor/imageFile";
        HttpUpload httpupload = new HttpUpload(getApplicationContext(), uploadurl);
        httpupload.AddField("userId",userid);


        httpupload.AddFile("uploadimagefile[0]",new File(thumbpath));
        httpupload.AddFile("uploadimagefile[1]",new File(file));
        httpupload.setListener(new HttpUpload.UploadStatus()
        {

            public void progresschange(int percent, long uploadedbytes, long totalbytes)
            {
                Log.d("progress-upbytes", String.valueOf(percent)+"% "+String.valueOf(uploadedbytes)+"/"+String.valueOf( totalbytes));

            }
            @Override
            public void onComplete()
            {
                Log.d("progress-success","Completed");
            }

            @Override
            public void onFailed(int ERROR_CODE, String error)
            {
                // Forwards to onFailed(int), which sets status 0 and closes the screen on the main
                // thread.
                onFailed(ERROR_CODE);
            }
            @Override
            public void onSuccess(String result)
            {


                Log.d("progress-success", result);

                if(result!=null && result.contains("{") && result.contains("}")) {

                    try {
                        JSONObject jo = new JSONObject(result);
                        String mediaImagePath = jo.getString("mediaPath");
                        String mediaThumbImagePath = jo.getString("mediaThumbImagePath");
                        databaseHandler.updatemediapath(mediaImagePath, messageid ,mediaThumbImagePath);
                        JSONObject map = new JSONObject();
                        try {
                            // org.json's put with a null value removes the key, so this group
                            // payload carries no message field.
                            String send_text=null;
                            map.put("message", send_text);
                            map.put("isType", istype);
                            map.put("name", groupname);
                            map.put("groupId", groupId);
                            map.put("groupImage", groupImage);
                            map.put("senderName", username);
                            map.put("senderImage", serveruserimage);
                            map.put("mediaSize", FileUtils.getFilesize(file));
                            map.put("mediaImagePath", mediaImagePath);
                            map.put("mediaThumbImagePath", mediaThumbImagePath);
                            if (socket == null)
                            {
                                ReconnectSocket();
                            }

                            if (!socket.connected())
                            {
                                socket.close();
                                socket = null;
                                ReconnectSocket();
                            }
                            socket.emit("send group Messages", map);
                            // Status 1 is set right after the emit, without waiting for any reply.
                            databaseHandler.updatestatus(1,messageid);

                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            finish();
                        } catch (JSONException e)
                        {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailed(int code)
            {
                databaseHandler.updatestatus(0,messageid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        finish();
                    }
                });
            }
            @Override
            public void onCancelled()
            {

            }
        });
        httpupload.execute();
    }


    /**
     * Uploads a direct video with the same form fields and processor/imageFile path as images, but
     * on the videouploadserver host. The generated JPEG thumbnail goes as uploadimagefile[0] and
     * the copied video as uploadimagefile[1]. Success stores the returned paths, emits with an
     * acknowledgement that sets the row status, and closes the screen.
     */
    public void uploadvideotoserver(final String thumbpath,final String file, final Integer istype, final String finalcaption, final String receiver_id, final String messageid)
    {
        String serverurl = Functioncall.getServerURL("videouploadserver",this);
        String uploadurl = serverurl + "processor/imageFile";

        final HttpUpload httpupload_video = new HttpUpload(getApplicationContext(), uploadurl);
        httpupload_video.AddField("userId",userid);
        httpupload_video.AddFile("uploadimagefile[0]",new File(thumbpath));
        httpupload_video.AddFile("uploadimagefile[1]",new File(file));
        httpupload_video.setListener(new HttpUpload.UploadStatus()
        {

            @Override
            public void progresschange(int percent, long uploadedbytes, long totalbytes)
            {
                Log.d("progress-upbytes", String.valueOf(percent)+"% "+String.valueOf(uploadedbytes)+"/"+String.valueOf( totalbytes));
            }




            public void onComplete()
            {
                Log.d("progress-success","Completed");
            }
            @Override
            public void onFailed(int code, String error)
            {
                onFailed(code);
            }


            @Override
            public void onFailed(int ERROR_CODE)
            {
                // Marks the row as failed with status 0 and posts the dismiss and the close to the
                // main thread.
                databaseHandler.updatestatus(0,messageid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        finish();
                    }
                });
            }
            @Override
            public void onSuccess(String result)
            {


                Log.d("progress-success", result);

                if(result!=null && result.contains("{") && result.contains("}")) {

                    try {
                        JSONObject jo = new JSONObject(result);
                        final String mediaImagePath = jo.getString("mediaPath");
                        final String mediaThumbImagePath = jo.getString("mediaThumbImagePath");
                        databaseHandler.updatemediapath(mediaImagePath, messageid ,mediaThumbImagePath);
                        JSONObject map = new JSONObject();
                        try {
                            // sendVideo passes the text "null" as the caption, so the message
                            // reads "/w", the receiver, then "null".
                            String send_text ="/w " + receiver_id +" "+finalcaption;
                            map.put("message", send_text);

                            map.put("isType", istype);
                            map.put("receiverId", receiver_id);
                            map.put("senderId", userid);
                            map.put("mediaImagePath", mediaImagePath);
                            map.put("mediaSize", FileUtils.getFilesize(file));
                            map.put("mediaThumbImagePath", mediaThumbImagePath);
                            if (socket == null) {
                                ReconnectSocket();
                            }

                            if (!socket.connected()) {
                                socket.close();
                                socket = null;
                                ReconnectSocket();
                            }
                            socket.emit("send message", map, new Ack() {
                                @Override
                                public void call(Object... args) {

                                    databaseHandler.updatestatus(Integer.valueOf(args[0].toString()), messageid);
                                    Log.d("CallBACKSOCKET", args[0].toString());
                                }
                            });

                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            finish();
                        } catch (JSONException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onCancelled()
            {

            }
        });
        httpupload_video.execute();
    }


    /**
     * The video counterpart of uploadImageToServer: row data is read back by id, and success emits
     * the group payload without a message key and sets status 1 locally. Failure sets status 0 and
     * closes the screen.
     */
    private void uploadVideoToServer(final String messageid,String groupImage,String groupname)
    {
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        Cursor res = databaseHandler.getdetailbymessageid(Integer.valueOf(messageid));
        res.moveToFirst();
        final String thumbpath = res.getString(res.getColumnIndex("localMediaThumbPath"));
        final String file = res.getString(res.getColumnIndex("localMediaPath"));
        final Integer istype = Integer.valueOf(res.getString(res.getColumnIndex("isType")));
        final String finalcaption = res.getString(res.getColumnIndex("message"));
        final String receiver_id = res.getString(res.getColumnIndex("receiverId"));
        final String groupId = res.getString(res.getColumnIndex("groupId"));
        res.close();
        String serverurl = Functioncall.getServerURL("videouploadserver",this);
        String uploadurl = serverurl + "processor/imageFile";

        HttpUpload httpupload_video = new HttpUpload(getApplicationContext(), uploadurl);
        httpupload_video.AddField("userId",userid);
        httpupload_video.AddFile("uploadimagefile[0]",new File(thumbpath));
        httpupload_video.AddFile("uploadimagefile[1]",new File(file));
        httpupload_video.setListener(new HttpUpload.UploadStatus()
        {

            @Override
            public void progresschange(int percent, long uploadedbytes, long totalbytes)
            {
                Log.d("progress-upbytes", String.valueOf(percent)+"% "+String.valueOf(uploadedbytes)+"/"+String.valueOf( totalbytes));
            }




            public void onComplete()
            {
                Log.d("progress-success","Completed");
            }
            @Override
            public void onFailed(int code, String error)
            {
                onFailed(code);
            }


            @Override
            public void onFailed(int ERROR_CODE)
            {
                databaseHandler.updatestatus(0,messageid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        finish();
                    }
                });
            }
            @Override
            public void onSuccess(String result)
            {


                Log.d("progress-success", result);

                if(result!=null && result.contains("{") && result.contains("}")) {

                    try {
                        JSONObject jo = new JSONObject(result);
                        String mediaImagePath = jo.getString("mediaPath");
                        String mediaThumbImagePath = jo.getString("mediaThumbImagePath");
                        databaseHandler.updatemediapath(mediaImagePath, messageid ,mediaThumbImagePath);
                        JSONObject map = new JSONObject();
                        try {
                            String send_text=null;
                            map.put("message", send_text);
                            map.put("isType", istype);
                            map.put("name", groupname);
                            map.put("groupId", groupId);
                            map.put("groupImage", groupImage);
                            map.put("senderName", username);
                            map.put("senderImage", serveruserimage);
                            map.put("mediaImagePath", mediaImagePath);
                            map.put("mediaSize", FileUtils.getFilesize(file));
                            map.put("mediaThumbImagePath", mediaThumbImagePath);
                            if (socket == null)
                            {
                                ReconnectSocket();
                            }

                            if (!socket.connected())
                            {
                                socket.close();
                                socket = null;
                                ReconnectSocket();
                            }
                            socket.emit("send group Messages", map);
                            databaseHandler.updatestatus(1,messageid);

                            if (mProgressDialog != null)
                            {
                                mProgressDialog.dismiss();
                            }
                            finish();
                        } catch (JSONException e)
                        {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onCancelled()
            {

            }
        });
        httpupload_video.execute();
    }




    /**
     * Uploads a direct audio file on its own as uploadFile to processor/mediaFile on the
     * audiouploadserver host, with no userId field. The response key read here is mediaImagePath,
     * stored with a null thumbnail. The emitted text is "/w ", the receiver, a space and the local
     * file path, and the acknowledgement sets the row status.
     */
    private void uploadaudioserver(final String messageid)
    {
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        Cursor res = databaseHandler.getdetailbymessageid(Integer.valueOf(messageid));
        res.moveToFirst();
        final String file = res.getString(res.getColumnIndex("localMediaPath"));
        final Integer istype = Integer.valueOf(res.getString(res.getColumnIndex("isType")));
        final String receiver_id = res.getString(res.getColumnIndex("receiverId"));
        res.close();
        String serverurl = Functioncall.getServerURL("audiouploadserver",this);
        String uploadurl = serverurl + "processor/mediaFile";

        HttpUpload httpupload_audio = new HttpUpload(getApplicationContext(), uploadurl);
        httpupload_audio.AddFile("uploadFile",new File(file));
        httpupload_audio.setListener(new HttpUpload.UploadStatus()
        {

            @Override
            public void progresschange(int percent, long uploadedbytes, long totalbytes)
            {
                Log.d("progress-upbytes", String.valueOf(percent)+"% "+String.valueOf(uploadedbytes)+"/"+String.valueOf( totalbytes));
            }

            public void onComplete()
            {
                Log.d("progress-success","Completed");
            }
            @Override
            public void onFailed(int code, String error)
            {
                onFailed(code);
            }
            @Override
            public void onFailed(int ERROR_CODE)
            {
                databaseHandler.updatestatus(0,messageid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        finish();
                    }
                });
            }
            @Override
            public void onSuccess(String result)
            {


                Log.d("progress-success", result);

                if(result!=null && result.contains("{") && result.contains("}")) {

                    try {
                        JSONObject jo = new JSONObject(result);
                        // Audio responses are read under mediaImagePath, not under mediaPath as
                        // for images and videos.
                        String mediaImagePath = jo.getString("mediaImagePath");
                        databaseHandler.updatemediapath(mediaImagePath, messageid ,null);
                        JSONObject map = new JSONObject();
                        try {
                            String send_text ="/w " + receiver_id +" "+file;
                            map.put("message", send_text );
                            map.put("isType", istype);
                            map.put("receiverId", receiver_id);
                            map.put("senderId", userid);
                            map.put("mediaSize", FileUtils.getFilesize(file));
                            map.put("mediaImagePath", mediaImagePath);
                            if (socket == null) {
                                ReconnectSocket();
                            }

                            if (!socket.connected()) {
                                socket.close();
                                socket = null;
                                ReconnectSocket();
                            }
                            socket.emit("send message", map, new Ack() {
                                @Override
                                public void call(Object... args) {
                                    databaseHandler.updatestatus(Integer.valueOf(args[0].toString()), messageid);

                                }
                            });


                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            finish();
                        } catch (JSONException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onCancelled()
            {

            }
        });
        httpupload_audio.execute();
    }

    /**
     * Uploads group audio with the same uploadFile form as uploadaudioserver. Success stores
     * mediaImagePath, emits the group payload with the fixed text "Audio" and the row's
     * mediaThumbPath, and sets status 1 locally. Both onFailed variants end in status 0 and a
     * closed screen.
     */
    private void uploadAudioToServer(final String messageid,String groupImage,String groupname,String groupId)
    {
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        Cursor res = databaseHandler.getdetailbymessageid(Integer.valueOf(messageid));
        res.moveToFirst();
        final String file = res.getString(res.getColumnIndex("localMediaPath"));
        final Integer istype = Integer.valueOf(res.getString(res.getColumnIndex("isType")));
        final String receiver_id = res.getString(res.getColumnIndex("receiverId"));
        final String finalcaption = res.getString(res.getColumnIndex("message"));
        // sendAudio inserts group audio rows with a null mediaThumbPath, and this value is sent as
        // read.
        final String mediaThumbPath = res.getString(res.getColumnIndex("mediaThumbPath"));
        res.close();
        String serverurl = Functioncall.getServerURL("audiouploadserver",this);
        String uploadurl = serverurl + "processor/mediaFile";

        HttpUpload httpupload_audio = new HttpUpload(getApplicationContext(), uploadurl);
        httpupload_audio.AddFile("uploadFile",new File(file));
        httpupload_audio.setListener(new HttpUpload.UploadStatus()
        {

            @Override
            public void progresschange(int percent, long uploadedbytes, long totalbytes)
            {
                Log.d("progress-upbytes", String.valueOf(percent)+"% "+String.valueOf(uploadedbytes)+"/"+String.valueOf( totalbytes));
            }




            public void onComplete()
            {
                Log.d("progress-success","Completed");
            }
            @Override
            public void onFailed(int ERROR_CODE)
            {
                databaseHandler.updatestatus(0,messageid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        finish();
                    }
                });
            }
            @Override
            public void onSuccess(String result)
            {


                Log.d("progress-success", result);

                if(result!=null && result.contains("{") && result.contains("}")) {

                    try {
                        JSONObject jo = new JSONObject(result);
                        String mediaImagePath = jo.getString("mediaImagePath");
                        databaseHandler.updatemediapath(mediaImagePath, messageid ,null);
                        JSONObject map = new JSONObject();
                        try {
                            String send_text="Audio";
                            map.put("message", send_text);
                            map.put("isType", istype);
                            map.put("name", groupname);
                            map.put("groupId", groupId);
                            map.put("groupImage", groupImage);
                            map.put("senderName", username);
                            map.put("senderImage", serveruserimage);
                            map.put("mediaImagePath", mediaImagePath);
                            map.put("mediaSize", FileUtils.getFilesize(file));
                            map.put("mediaThumbImagePath", mediaThumbPath);
                            if (socket == null)
                            {
                                ReconnectSocket();
                            }

                            if (!socket.connected())
                            {
                                socket.close();
                                socket = null;
                                ReconnectSocket();
                            }

                            // Group audio is emitted without an acknowledgement; the status set
                            // just after is the only update this row gets here.
                            socket.emit("send group Messages", map);
                            databaseHandler.updatestatus(1,messageid);

                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            finish();
                        } catch (JSONException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            }

            public void onFailed(int code, String error)
            {
                onFailed(code);
            }


            @Override
            public void onCancelled()
            {

            }
        });
        httpupload_audio.execute();
    }
}
