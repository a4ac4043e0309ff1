/*
 * Shows one group's chat and sends messages to it. Messages are loaded from the local database
 * into two static parallel lists: mMessages holds the MessageParcelable items and mMessagesIndex
 * holds their ids as strings, at the same positions. GroupchatAdapter renders the list with the
 * newest message at the end. Text, contact, location and talking-smiley messages are stored
 * through InsertGroupMessage, added to the screen and emitted on the socket as "send group
 * Messages". Image, video, audio and document messages are first copied into a media folder on
 * external storage and then handed to MainActivity.UploadTask. Incoming messages, upload progress,
 * socket state and smiley picks arrive as local broadcasts registered in onCreate. initviewall
 * must run before the group-detail query, because it is what reads groupId from the launching
 * intent.
 */
package com.lanvevo.tokbiz.Activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lanvevo.libuploadmultiple.MyAppPermissions;
import com.lanvevo.tokbiz.Adapter.Savechatadapter;
import com.lanvevo.tokbiz.Constants.Msg;
import com.lanvevo.tokbiz.Constants.TaskSection;
import com.lanvevo.tokbiz.DEMO.GroupchatAdapter;
import com.lanvevo.tokbiz.DEMO.MessageParcelable;
import com.lanvevo.tokbiz.DataClass.Savechatdataclass;
import com.lanvevo.tokbiz.Interface.NetworkChangeListener;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Socket.TSocket;
import com.lanvevo.tokbiz.SqlliteDataclass.Message_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.FileUtils;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.ImageUtil;
import com.lanvevo.tokbiz.Utility.MediaClass;
import com.lanvevo.tokbiz.Utility.Permissionget;
import com.lanvevo.tokbiz.Utility.URLs;
import com.lanvevo.tokbiz.Utility.preferance;
import com.lanvevo.tokbiz.extre.RecyclerItemClickListener;
import com.lanvevo.tokbiz.extre.TouchImageView;
import com.lanvevo.tokbiz.photoeditor.EditImageActivity;
import com.crashlytics.android.Crashlytics;
import com.devlomi.record_view.OnBasketAnimationEnd;
import com.devlomi.record_view.OnRecordClickListener;
import com.devlomi.record_view.OnRecordListener;
import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordView;
import com.example.emojilibrary.Actions.EmojIconActions;
import com.example.emojilibrary.Helper.EmojiconEditText;
import com.example.selectimage.Gallery;
import com.github.rtoshiro.view.video.FullscreenVideoView;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;
import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import nl.changer.audiowife.AudioWife;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * The activity is its own click, search-query, location and network-change listener. The
 * Tsocketinter callback, on, is implemented empty. Most of its state sits in static fields, so all
 * instances share it and the latest instance overwrites it.
 */
public class Group_box extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener
        , TSocket.Tsocketinter, LocationListener, NetworkChangeListener {
    /**
     * The text-to-speech engine behind the speaker buttons, which the adapter calls through
     * texttospeechmessageother and texttospeechmessageme. It is created in onCreate and shut down
     * in onDestroy.
     */
    TextToSpeech ttsgrp;
    /**
     * Views and helpers held in static fields outlive the activity instance that created them.
     * initviewall assigns them again each time a new instance starts.
     */
    private static EmojIconActions emojIcon;
    private static ImageView btemoji;
    private static TextView title_text, subtitle_text;
    private static Toolbar toolbar;
    private static ImageView img_backarraow;
    private static SearchView message_search;
    private static EmojiconEditText etMessage;
    private static ImageView lib_btn;
    LinearLayout reveal_items;
    LinearLayout gallery_open, camera_open, location_open, contacts_open, audio_open, Document_open;
    private static LinearLayout text_layout_chat;
    private static FloatingActionButton btSend;
    private static View rootView;
    private static ActionMode mActionMode;
    private static GroupchatAdapter group_chat_adapter;
    /**
     * Time and distance thresholds passed to requestLocationUpdates in getLocation, in
     * milliseconds and metres.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000L; // 1 minute
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 19; //19meter
    private static final String TAG = "GPS";
    /**
     * Set by openlocation and read by getLocation, getLastKnownLocation and onProviderDisabled.
     * loc keeps the last location that getLocation found.
     */
    private static LocationManager locationManager;
    private static Location loc;
    /**
     * permissions collects the location permissions that openlocation wants. permissionsToRequest
     * holds those still not granted, and onRequestPermissionsResult fills permissionsRejected with
     * the ones the user refused.
     */
    private static ArrayList<String> permissionsToRequest;
    private static ArrayList<String> permissions = new ArrayList<>();
    private static ArrayList<String> permissionsRejected = new ArrayList<>();
    /**
     * ALL_PERMISSIONS_RESULT and GROUP_PROFILE share the value 18. The first is only used with
     * requestPermissions and the second only with startActivityForResult, so each reaches a
     * different callback.
     */
    private static final int ALL_PERMISSIONS_RESULT = 18;
    private static final int GROUP_PROFILE = 18;
    /**
     * isGPS and isNetwork record which location providers openlocation found enabled.
     * canGetLocation is set false while a permission request is pending and set true again once
     * every permission is granted.
     */
    private static boolean isGPS = false;
    private static boolean isNetwork = false;
    private static boolean canGetLocation = true;
    private static CircleImageView chat_imageview_profile;
    private static Dialog customDialog;
    private static ImageView searchclose;
    private static RelativeLayout searchlayout;
    private static RecyclerView rvChat;
    /**
     * Group and user identity for the open chat. The user fields come from preferences in
     * onCreate, and the group fields come from the launching intent in initviewall. groupOwnerId
     * and groupdateCreated come from the group-detail row.
     */
    private static String userid, username, userimage, groupId, groupName, groupImage, wallpaperimage
            , groupownwarID, ISEXITS, ISBLOCK, ISPUBLIC, groupOwnerId, groupdateCreated;
    /**
     * Request codes for startActivityForResult and requestPermissions. The picker codes are reused
     * as permission codes, so a granted permission can reopen the matching picker.
     */
    public static final int Liberary_Chat = 49;
    static final int PICK_CONTACT_GROUP = 11;
    static final int PICK_DOCUMENT_GROUP = 12;
    static final int INTENT_PICK_AUDIO_GROUP = 13;
    static final int OPEN_MEDIA_PICKER_GROUP = 14;
    static final int CAMERA_REQUEST_GROUP = 15;
    public static final int FORWARDMESSAGEINTENT_GROUP = 16;
    public static final int WALLPAPERPICK_GROUP = 17;
    static final int EDITOR_BACK = 51;
    /**
     * Handle to the local message database. It is replaced by each new instance in onCreate.
     */
    private static DatabaseHandler sql;
    /**
     * Parallel lists: the entry at position i of mMessagesIndex is the id of the message at
     * position i of mMessages. Every add, prepend, reverse and removal is done to both lists so
     * that uploadprogress, RetryUpload and onDestroyActionMode can look up a row by its id.
     */
    private static List<MessageParcelable> mMessages = new ArrayList<>();
    private static ArrayList<String> mMessagesIndex = new ArrayList<>();
    /**
     * Messages picked in multi-select mode. The adapter holds the same list to draw the selection
     * highlight, and onActivityResult reads it when forwarding.
     */
    private static List<MessageParcelable> multiselect_list = new ArrayList<>();
    private static Menu context_menu;
    /**
     * True while the contextual action mode is open. It decides whether a tap toggles selection or
     * opens the message.
     */
    boolean isMultiSelect = false;
    /**
     * A single row object reused by every database insert in this class. Each caller sets the
     * fields it needs before calling addMessage.
     */
    private static Message_table_data message_table_data = new Message_table_data();
    private static ArrayList<String> allmemberlist = new ArrayList<>();
    RelativeLayout rellaytoolbar, rlvwnonet;
    CardView card_text_chat;
    MenuItem attachmentmenu;
    /**
     * The RecordView that shows the slide-to-cancel recording bar. recordButton is the button that
     * drives it, and both are wired up in audiorecoder.
     */
    RecordView card_audio_chat;
    RecordButton recordButton;

    /**
     * Set while an older page is being loaded so that the scroll listener starts only one load at
     * a time. It is also left true once a page comes back empty, which stops further paging.
     */
    private static boolean isLoading = false;


    /**
     * Id of the last row read from the most recent message query. After the list is reversed, that
     * row is the top item, so its id is the anchor for the next older page.
     */
    private static String lastscrollid = null;

    /**
     * Socket used for every emit in this class. It is refreshed from MainActivity in onCreate,
     * onStart, onResume, onRestart and networkChanged. A failed lookup leaves the previous value,
     * which may be null.
     */
    private Socket socket;

    /**
     * Absolute path of the temporary camera file, set by createImageFile and read when the camera
     * result arrives.
     */
    String imageFilePath;

    /**
     * The options menu, held once onCreateOptionsMenu runs so the socket-status receiver can show
     * or hide the attachment item. It stays null until then.
     */
    private Menu _menu = null;
    /**
     * Recorder for the current voice note. It is non-null only between a permitted onStart and the
     * cancel, finish or basket callback that releases it.
     */
    private MediaRecorder mRecorder;
    /**
     * The one MediaPlayer shared by all audio bubbles. setAudioInterface creates and replaces it,
     * and onDestroy releases it.
     */
    private MediaPlayer _audioplayer;

    /**
     * Sets up the screen in an order that matters. audiorecoder finds recordButton before
     * initviewall makes it visible or invisible. initviewall reads groupId before the group-detail
     * query and the first message load use it. The receivers and list listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_box);
        Fabric.with(this, new Crashlytics());
        permissioncheck();

        try {
            // If MainActivity cannot supply a socket, the exception is swallowed and the field
            // keeps its previous value.
            socket = MainActivity.getSocket(Group_box.this);
        } catch (Exception e) {
        }
        sql = new DatabaseHandler(Group_box.this);
        // The login phone number from preferences is the user id. It is compared with each
        // message's sender to tell own messages from received ones.
        userid = (String) preferance.start(Group_box.this).get(preferance.keys.mobilenumber);
        username = (String) preferance.start(Group_box.this).get(preferance.keys.firstname);
        userimage = (String) preferance.start(Group_box.this).get(preferance.keys.userimage);
        wallpaperimage = (String) preferance.start(Group_box.this).get(preferance.keys.wallpaper);
        try {
            // onInit runs after the engine binds, so the pitch, rate and language are applied
            // later, not during construction.
            ttsgrp = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        ttsgrp.setPitch(0.8f);
                        ttsgrp.setSpeechRate(1f);
                        ttsgrp.setLanguage(Locale.ENGLISH);
                        // The second setLanguage call replaces the English setting whenever the
                        // engine accepts this locale.
                        ttsgrp.setLanguage(new Locale("hi-IN"));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // Must come before initviewall, which calls setVisibility on recordButton in its offline
        // branch and in showHideEditors.
        audiorecoder();
        initviewall();
        // groupId was filled in by initviewall from the intent. moveToFirst is not checked, so the
        // code relies on a row existing for this group.
        Cursor c = sql.getGroupDetail(groupId);
        c.moveToFirst();
        groupOwnerId = c.getString(c.getColumnIndex("groupOwnerId"));
        groupdateCreated = c.getString(c.getColumnIndex("groupdateCreated"));
        c.close();
        // isLoading is static and may still be true from a previous instance, so it is reset
        // before the first page loads.
        isLoading = false;
        oldmessageget();
        // Saves the open group's id so code outside this screen can tell which group is showing.
        preferance.start(Group_box.this).save(preferance.keys.groupidcurrent, groupId);
        try {
            // Media messages whose upload is no longer running are marked cancelled. With no
            // active list, or an empty one, all of this user's media messages are marked, and
            // otherwise those in the list are spared.
            List<String> listactive = MainActivity.getPendingTaskList();
            if (listactive == null) {
                sql.UpdateAllMediaMsgtoCancel(userid);
            } else if (listactive.size() <= 0) {
                sql.UpdateAllMediaMsgtoCancel(userid);
            } else {
                sql.UpdateAllMediaMsgtoCancelExceptList(listactive, userid);
            }
        } catch (Exception e) {

        }

        // Four local broadcasts feed this screen: incoming group messages, talking-smiley picks,
        // upload progress and socket connection state. unregisterbroadcastreceiver removes them
        // again.
        LocalBroadcastManager.getInstance(Group_box.this).registerReceiver(
                whispergroup, new IntentFilter("whispermessageGroup"));

        LocalBroadcastManager.getInstance(Group_box.this).registerReceiver(
                toksmiley, new IntentFilter("toksmiley"));

        LocalBroadcastManager.getInstance(Group_box.this).registerReceiver(
                uploadprogress, new IntentFilter("uploadprogress"));

        LocalBroadcastManager.getInstance(Group_box.this).registerReceiver(
                Socketconnectionstatus, new IntentFilter("Socketconnection")
        );
        try {
            MainActivity.setOnNetworkChangeListener(this);
        } catch (Exception e) {
        }
        // A tap first closes the attachment menu if it is open. In multi-select mode it then
        // toggles the row, and otherwise it opens or re-uploads the message.
        rvChat.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), rvChat, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (reveal_items.getVisibility() == View.VISIBLE) {
                    hideMenu();
                }
                if (isMultiSelect) {
                    multi_select(position);
                } else {
                    recyclerviewoitemclickhandle(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press opens the action mode on the first selection only. Later long
                // presses just toggle rows like taps do.
                if (!isMultiSelect) {
                    multiselect_list = new ArrayList<>();
                    isMultiSelect = true;
                    if (mActionMode == null) {
                        mActionMode = startActionMode(mActionModeCallback);
                    }
                }
                multi_select(position);
            }
        }));
        // The cast relies on initviewall having installed a LinearLayoutManager.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvChat.getLayoutManager();
        rvChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Reaching the top row loads the next older page anchored at lastscrollid. The
                // isLoading check stops a second load from starting while the scroll keeps firing.
                if (!isLoading && firstVisibleItemPosition == 0 && lastscrollid != null) {
                    isLoading = true;
                    oldscrollmessageget(Integer.parseInt(lastscrollid));
                }
            }
        });
    }

    /**
     * Loads the page of messages older than the given id and prepends it to both parallel lists.
     * Rows are read in query order, reversed, then added at index 0, the same ordering
     * oldmessageget uses, so the combined list stays in one direction. An empty result sets
     * isLoading to true for good, which ends paging.
     */
    private void oldscrollmessageget(int lastscrodid) {

        String senderid;
        int type;
        String message;
        String medialocalthumb, mediapath, messageid = null, mediathumbpath, mediaLocalPath;
        int isdownload, readunreadflg;
        Integer messagestatus;
        String date;
        String sendername;


        // udate and idArray collect this page apart from the live lists so the whole block can be
        // reversed and inserted at position 0 in one step.
        List<MessageParcelable> udate = new ArrayList<MessageParcelable>();
        Cursor cursor = sql.
                getaAllscrollOldGroupMessage(groupId, lastscrodid);
        ArrayList<String> idArray = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                message = cursor.getString(cursor.getColumnIndex("message"));
                senderid = cursor.getString(cursor.getColumnIndex("senderId"));
                type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("isType")));
                medialocalthumb = cursor.getString(cursor.getColumnIndex("localMediaThumbPath"));
                date = cursor.getString(cursor.getColumnIndex("dateCreated"));
                messagestatus = Integer.valueOf(cursor.getString(cursor.getColumnIndex("messageStatus")));
                mediapath = cursor.getString(cursor.getColumnIndex("mediaPath"));
                messageid = cursor.getString(cursor.getColumnIndex("id"));
                sendername = cursor.getString(cursor.getColumnIndex("username"));
                isdownload = Integer.valueOf(cursor.getString(cursor.getColumnIndex("isDownload")));
                mediaLocalPath = cursor.getString(cursor.getColumnIndex("localMediaPath"));
                readunreadflg = Integer.valueOf(cursor.getString(cursor.getColumnIndex("readUnreadFlg")));
                mediathumbpath = cursor.getString(cursor.getColumnIndex("mediaThumbPath"));
                // Updated on every row read, so after the loop it names the last row of this page.
                // After the reversal that row is the new top item.
                lastscrollid = cursor.getString(cursor.getColumnIndex("id"));

                // A row whose type is not listed is dropped from both lists but still moves
                // lastscrollid, so paging keeps advancing past it.
                switch (type) {
                    case Msg.IsType.TEXT:
                    case Msg.IsType.CONTACT:
                    case Msg.IsType.TALKING_SMILEY:
                        idArray.add(messageid);
                        udate.add(new MessageParcelable.Builder(0).
                                time(date).
                                username(senderid).
                                medialocalpath(mediaLocalPath).
                                groupmembernumber(sendername).
                                mediathumbpath(mediathumbpath).
                                status(messagestatus).
                                isdownload(isdownload).
                                mediapath(mediapath).
                                istype(type).
                                messageid(messageid)
                                .message(message)
                                .build());
                        break;
                    case Msg.IsType.IMAGE:
                    case Msg.IsType.VIDEO:
                        idArray.add(messageid);
                        udate.add(new MessageParcelable.Builder(0).
                                time(date).
                                username(senderid).
                                medialocalpath(mediaLocalPath).
                                mediaLocalThumbPath(mediathumbpath)
                                .image(medialocalthumb)
                                .groupmembernumber(sendername).
                                status(messagestatus).
                                mediathumbpath(mediathumbpath).
                                isdownload(isdownload).
                                mediapath(mediapath).
                                messageid(messageid).
                                istype(type).
                                message(message).
                                build());
                        break;

                    case Msg.IsType.LOCATION:
                        idArray.add(messageid);
                        udate.add(new MessageParcelable.Builder(0).
                                time(date).
                                username(senderid).
                                medialocalpath(mediaLocalPath).
                                groupmembernumber(sendername).
                                status(messagestatus).
                                mediathumbpath(mediathumbpath).
                                isdownload(isdownload).
                                mediapath(mediapath).
                                messageid(messageid).
                                istype(type).
                                message(message)
                                .build());
                        break;
                    case Msg.IsType.DATE_BUBBLE:
                    case Msg.IsType.CREATE_GROUP:
                    case Msg.IsType.ADD_MEMBER_GROUP:
                    case Msg.IsType.REMOVE_MEMBER_GROUP:
                    case Msg.IsType.EXIT_GROUP:
                    case Msg.IsType.EDIT_GROUP_IMAGE:
                    case Msg.IsType.CHANGE_GROUP_NAME:
                    case Msg.IsType.MAKE_GROUP_ADMIN:
                    case Msg.IsType.CONTACT_UPDATE:
                    case Msg.IsType.ENTERTAINMENT_MSG:
                    case Msg.IsType.GROUP_ISPUBLIC:
                        idArray.add(messageid);
                        udate.add(new MessageParcelable.Builder(0).
                                time(date).
                                username(senderid).
                                medialocalpath(mediaLocalPath).
                                groupmembernumber(sendername).
                                mediathumbpath(mediathumbpath).
                                status(messagestatus).
                                isdownload(isdownload).
                                mediapath(mediapath).
                                istype(type).
                                messageid(messageid).
                                message(message)
                                .build());
                        break;
                    case Msg.IsType.AUDIO:
                    case Msg.IsType.DOCUMENT:
                        idArray.add(messageid);
                        udate.add(new MessageParcelable.Builder(0).
                                time(date).
                                username(senderid).
                                istype(type).
                                medialocalpath(mediaLocalPath).
                                isdownload(isdownload).
                                mediathumbpath(mediathumbpath).
                                groupmembernumber(sendername).
                                status(messagestatus).
                                message(message).
                                mediapath(mediapath).
                                messageid(messageid)
                                .build());
                        break;
                }

            }
            // Both lists are reversed together so that index i still pairs each message with its
            // id.
            Collections.reverse(udate);
            Collections.reverse(idArray);
            mMessages.addAll(0, udate);
            mMessagesIndex.addAll(0, idArray);
            udate.clear();
            group_chat_adapter.Dataset(mMessages, multiselect_list);
            // Keeps the view near the items that were on screen before the prepend. For example,
            // with a 50-row first load and a 50-row page the count becomes 100, and 100 − 49 puts
            // position 51 in view. scrollposition then grows to 99, so a further 50-row page gives
            // 150 − 99 = 51 again.
            rvChat.scrollToPosition(group_chat_adapter.getItemCount() - scrollposition);
            scrollposition = scrollposition + 50;
            isLoading = false;
        } else {
            isLoading = true;
            cursor.close();
        }
        cursor.close();
    }

    /**
     * Tap handling depends on type and ownership. A received image, video or document opens only
     * after a successful download. An own one opens when its status is above 0, is re-queued for
     * upload when its status is 0, and does nothing while its status is −1, the sending state set
     * by RetryUpload and the send methods. Types not listed ignore taps.
     */
    private void recyclerviewoitemclickhandle(int position) {
        MessageParcelable m = mMessages.get(position);
        switch (m.getmIstype()) {
            case Msg.IsType.IMAGE:
                if (!m.getmUsername().equals(userid) && m.getmIsdownload() == Msg.IsDownload.DOWNLOADSUCCESS) {
                    if (m.getmMedialocalpath() != null) {
                        openclickimagedialogbox(Uri.parse(m.getmMedialocalpath()));
                    }
                } else if (m.getmUsername().equals(userid)) {
                    if (m.getmStatus() > 0) {
                        if (m.getmMedialocalpath() != null) {
                            openclickimagedialogbox(Uri.parse(m.getmMedialocalpath()));
                        }
                    } else if (m.getmStatus() == 0) {
                        MainActivity.UploadTask(null,
                                m.getmMessageid(), TaskSection.Upload.GROUPBOX, TaskSection.DataType.IMAGE, null);
                    }
                }
                break;
            case Msg.IsType.VIDEO:
                if (!m.getmUsername().equals(userid) && m.getmIsdownload() == Msg.IsDownload.DOWNLOADSUCCESS) {
                    if (m.getmMedialocalpath() != null) {
                        openclickvideoopen(Uri.parse(m.getmMedialocalpath()));
                    }
                } else if (m.getmUsername().equals(userid)) {
                    if (m.getmStatus() > 0) {
                        if (m.getmMedialocalpath() != null) {
                            openclickvideoopen(Uri.parse(m.getmMedialocalpath()));
                        }
                    } else if (m.getmStatus() == 0) {
                        MainActivity.UploadTask(null,
                                m.getmMessageid(), TaskSection.Upload.GROUPBOX, TaskSection.DataType.VIDEO, null);
                    }
                }
                break;

            case Msg.IsType.CONTACT:
                try {
                    // A contact message holds JSON with displayName and number. getString throws
                    // JSONException when either key is missing, which lands in the catch and shows
                    // the toast.
                    JSONObject jsonRootObject = new JSONObject(m.getMessage());
                    String contactName = jsonRootObject.getString("displayName");
                    String contactNumber = jsonRootObject.getString("number");
                    Log.e("contact", contactName + contactNumber);
                    if (contactName != null && contactNumber != null) {
                        Intent intent = new Intent(Group_box.this, ContactViewActivity.class);
                        intent.putExtra("name", contactName);
                        intent.putExtra("number", contactNumber);
                        startActivityForResult(intent, 2);
                    } else {
                        Toast.makeText(getApplicationContext(), "Contact is not available", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Contact is not available", Toast.LENGTH_SHORT).show();
                }
                break;
            case Msg.IsType.AUDIO:
                // a pending own audio message is uploaded again
                if (m.getmUsername().equals(userid) && m.getmStatus() == 0) {
                    MainActivity.UploadTask(null,
                            m.getmMessageid(), TaskSection.Upload.GROUPBOX, TaskSection.DataType.AUDIO, null);
                }
                break;

            case Msg.IsType.DOCUMENT:
                if (!m.getmUsername().equals(userid) && m.getmIsdownload() == Msg.IsDownload.DOWNLOADSUCCESS) {
                    if (m.getmMedialocalpath() != null) {
                        openclickdocument(m.getmMedialocalpath());
                    }
                } else if (m.getmUsername().equals(userid)) {
                    if (m.getmStatus() > 0) {
                        if (m.getmMedialocalpath() != null) {
                            openclickdocument(m.getmMedialocalpath());
                        }
                    } else if (m.getmStatus() == 0) {
                        MainActivity.UploadTask(null,
                                m.getmMessageid(), TaskSection.Upload.GROUPBOX, TaskSection.DataType.DOCS, null);
                    }
                }
                break;
        }
    }

    /**
     * Opens a stored document in another app through a content Uri built by FileProvider, with the
     * package name as the authority. If the first Uri attempt throws, it is tried once more. An
     * exception from the second attempt goes to the outer catch and shows the toast.
     */
    private void openclickdocument(String mLocalPath) {
        Uri docpath = null;
        try {
            boolean filenotfound = false;
            try {
                docpath = FileProvider.getUriForFile(getApplicationContext(),
                        getPackageName(), new File(mLocalPath));
            } catch (Exception e) {
                e.printStackTrace();
                filenotfound = true;
            }
            if (filenotfound) {
                File file = new File(mLocalPath);
                Log.d("CBox", file.getAbsolutePath());
                docpath = FileProvider.getUriForFile(getApplicationContext(),
                        getPackageName(), file);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Grants the receiving app read access to the content Uri. Without it the viewer could
            // not open a file that is private to this app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String url = mLocalPath;
            String type = null;
            if (url.toLowerCase().endsWith(".pdf")) {
                type = "application/pdf";
            } else {
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type = mime.getMimeTypeFromExtension(extension);
            }
            if (type == null) type = "application/*";
            intent.setDataAndType(docpath, type);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                Toast.makeText(getApplicationContext(), "No application found to open File", Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException anfe) {
            Crashlytics.logException(anfe);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Toast.makeText(getApplicationContext(), "No application found to open File", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays a local audio file in a full-screen dialog that cannot be cancelled, so only the close
     * icon, which pauses the AudioWife singleton, dismisses it.
     */
    private void openclickaudioopen(String medialocalpath) {
        Uri uri = Uri.fromFile(new File(medialocalpath));
        View views = getLayoutInflater().inflate(R.layout.openclickaudiocustom, null);
        customDialog = new Dialog(this, R.style.CustomDialogvideo);
        customDialog.setContentView(views);
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        customDialog.setCancelable(false);
        customDialog.show();
        ImageView closephoto = (ImageView) views.findViewById(R.id.closeicon);
        View playButton = views.findViewById(R.id.play);
        View pauseButton = views.findViewById(R.id.pause);
        SeekBar seekbar = (SeekBar) views.findViewById(R.id.media_seekbar);
        TextView runtime = (TextView) views.findViewById(R.id.run_time);
        TextView totaltime = (TextView) views.findViewById(R.id.total_time);
        closephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioWife.getInstance().pause();
                customDialog.dismiss();
            }
        });
        // The player, seek bar and time labels are bound to the shared AudioWife instance, which
        // then starts playing right away.
        AudioWife.getInstance()
                .init(this, uri)
                .setPlayView(playButton)
                .setPauseView(pauseButton)
                .setSeekBar(seekbar)
                .setRuntimeView(runtime)
                .setTotalTimeView(totaltime)
                .play();

        AudioWife.getInstance().addOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Toast.makeText(getBaseContext(), "Completed", Toast.LENGTH_SHORT).show();
            }
        });

        AudioWife.getInstance().addOnPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        AudioWife.getInstance().addOnPauseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Plays a local video in a full-screen dialog that keeps the screen on. The argument is a Uri
     * parsed from a plain path, so String.valueOf gives the path back, which is then wrapped as a
     * file Uri for the view.
     */
    private void openclickvideoopen(Uri medialocalpath) {
        Uri locaaPath = Uri.fromFile(new File(String.valueOf(medialocalpath)));
        View views = getLayoutInflater().inflate(R.layout.openclickvideocustom, null);
        customDialog = new Dialog(this, R.style.CustomDialogvideo);
        customDialog.setContentView(views);
        customDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        customDialog.setCancelable(true);
        customDialog.show();
        FullscreenVideoView videoview = (FullscreenVideoView) views.findViewById(R.id.videoview);
        ImageView share_video = (ImageView) views.findViewById(R.id.share_video);
        // Sharing needs a content Uri from FileProvider, not the file Uri used for playback, so
        // that the receiving app can be given access.
        final Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                getPackageName(), new File(medialocalpath.toString()));
        Functioncall.geturlandshare(getApplicationContext());
        share_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                shareIntent.setType("video/*");
                // Shares the video along with a fixed promotional text and the link from
                // Functioncall.geturlandshare.
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nI Found First Indian Social Media App. \n\n" + Functioncall.geturlandshare(getApplicationContext()));
                startActivity(Intent.createChooser(shareIntent, "Share video using"));
            }
        });
        try {
            videoview.setVideoURI(locaaPath);
            videoview.setShouldAutoplay(true);
            videoview.setFullscreen(false);
            videoview.setLooping(false);
            videoview.start();
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows a local image in a zoomable full-screen dialog with share and close buttons. The Uri
     * passed in wraps a plain path, so toString gives the path back for FileProvider.
     */
    private void openclickimagedialogbox(Uri mediapath) {
        View views = getLayoutInflater().inflate(R.layout.open_click_image_custom, null);
        customDialog = new Dialog(this, R.style.CustomDialogimage);
        customDialog.setContentView(views);
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        customDialog.setCancelable(true);
        customDialog.show();
        ImageView openimageclose = (ImageView) views.findViewById(R.id.openimageclose);
        TouchImageView imageopen = (TouchImageView) views.findViewById(R.id.image_open);
        ImageView share_image = (ImageView) views.findViewById(R.id.openshareimage);
        imageopen.setImageURI(mediapath);
        final Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                getPackageName(), new File(mediapath.toString()));
        Functioncall.geturlandshare(getApplicationContext());
        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                shareIntent.setType("image/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nI Found First Indian Social Media App. \n\n" + Functioncall.geturlandshare(getApplicationContext()));
                startActivity(Intent.createChooser(shareIntent, "Share image using"));

            }
        });
        openimageclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });


    }

    /**
     * Toggles one row in the selection while action mode is open. contains and remove follow
     * MessageParcelable's equality. An empty selection ends action mode, which runs
     * onDestroyActionMode, and otherwise the count is shown as the mode title.
     */
    private void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_list.contains(mMessages.get(position))) {
                multiselect_list.remove(mMessages.get(position));
            } else {
                multiselect_list.add(mMessages.get(position));
            }

            if (multiselect_list.size() == 0) {
                mActionMode.finish();
            } else {
                mActionMode.setTitle("" + multiselect_list.size());
            }

            refreshAdapter(position);

        }
    }

    /**
     * Points the adapter at the current lists, then redraws one row for a position of 0 or more
     * and everything for a negative one. A position past the item count returns early, so with 10
     * items and position 12 nothing is redrawn.
     */
    public void refreshAdapter(int position) {
        group_chat_adapter.selected_usersList = multiselect_list;
        group_chat_adapter.messageList = mMessages;
        if (group_chat_adapter.getItemCount() < position) return;
        if (position >= 0)
            group_chat_adapter.notifyItemChanged(position);
        else
            group_chat_adapter.notifyDataSetChanged();
    }

    /**
     * Offset used by oldscrollmessageget to keep the scroll position after a page is prepended. It
     * starts at 49 and grows by 50 per loaded page.
     */
    int scrollposition = 49;

    /**
     * Contextual actions on the selected messages. Delete, copy and save-chat end the mode
     * themselves, while forward leaves it open so onActivityResult can still read
     * multiselect_list.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            context_menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu did not change, so it is not redrawn.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.action_select_delete:
                    AlertDialog alertdelete = new AlertDialog.Builder(Group_box.this)
                            .setTitle(getString(R.string.alertdelete))

                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Each selected message is removed from the database and from
                                    // both lists. Its index position is found by id because the
                                    // two lists are matched by position, not by object.
                                    for (int i = 0; i < multiselect_list.size(); i++) {
                                        String finalid = multiselect_list.get(i).getmMessageid();
                                        sql.deleteMessagebyid(finalid);
                                        mMessages.remove(multiselect_list.get(i));
                                        int o = mMessagesIndex.indexOf(finalid);
                                        if (o >= 0) {
                                            mMessagesIndex.remove(o);
                                        }
                                        group_chat_adapter.notifyItemRemoved(o);
                                    }
                                    // refreshAdapter(0) points the adapter at the updated lists
                                    // after the removals before action mode ends.
                                    refreshAdapter(0);
                                    dialog.dismiss();
                                    mActionMode.finish();
                                }

                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .create();

                    alertdelete.show();
                    break;

                case R.id.action_select_copy:
                    // Joins the text of the selected TEXT messages, one per line, in selection
                    // order. Other types are skipped, so a selection of only images copies an
                    // empty string.
                    String s = "";
                    for (int i = 0; i < multiselect_list.size(); i++) {
                        MessageParcelable m = multiselect_list.get(i);
                        if (m.getmIstype() == Msg.IsType.TEXT) {
                            if (s.length() > 0) {
                                s = s.concat("\n" + m.getMessage());
                            } else {
                                s = m.getMessage();
                            }
                        }
                    }
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("data", s);
                    clipboard.setPrimaryClip(clip);
                    mActionMode.finish();
                    break;

                case R.id.action_select_forward:
                    // Opens the contact and group picker. Its result comes back as
                    // FORWARDMESSAGEINTENT_GROUP, where the still-held selection is sent out.
                    Intent intent1 = new Intent(getApplicationContext(), Allcontactdisplay.class);
                    intent1.putExtra("KEYACTIVITYCHECK", "groupbox");
                    startActivityForResult(intent1, FORWARDMESSAGEINTENT_GROUP);
                    break;


                case R.id.action_select_savechat:

                    final List<Savechatdataclass> catarray = new ArrayList<>();
                    // the selection is read when a category is picked, after the action mode below has cleared multiselect_list
                    final List<MessageParcelable> selected = new ArrayList<>(multiselect_list);
                    View views = getLayoutInflater()
                            .inflate(R.layout.savechat_custom, null);
                    customDialog = new Dialog(Group_box.this, R.style.CustomDialogsavechat);
                    customDialog.setContentView(views);
                    customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    customDialog.setCancelable(false);
                    customDialog.show();

                    TextView textsavechatclose = (TextView) views.findViewById(R.id.textsavechatclose);
                    final EditText
                            edt_savechatnewcategory = (EditText) views.findViewById(R.id.edt_savechatnewcategory);

                    Button
                            btn_savechatnewcategory = (Button) views.findViewById(R.id.btn_savechatnewcategory);
                    Spinner
                            spin_savechatnewcategory = (Spinner) views.findViewById(R.id.spin_savechatnewcategory);
                    // Each category row becomes one Savechatdataclass. The one-element arrays make
                    // the inner loop run once, and the spinner adapter is set again after every
                    // row with the list built so far.
                    Cursor cursor = sql.getAllcatdata();
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String[] catid = {(cursor.getString(cursor.getColumnIndex("id")))};
                            String[] catname = {(cursor.getString(cursor.getColumnIndex("category")))};
                            for (int i = 0; i < catid.length; i++) {
                                catarray.add(new Savechatdataclass(catid[i], catname[i]));
                                spin_savechatnewcategory.setAdapter(new Savechatadapter(Group_box.this, catarray));
                            }
                        }
                    }
                    cursor.close();
                    spin_savechatnewcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Position 0 is ignored. A spinner reports its first row by itself
                            // once it gets an adapter, so only picking a different row saves the
                            // messages.
                            if (position == 0) {
                                return;
                            }
                            String catdid = catarray.get(position).getCatid();
                            // Only TEXT messages are saved into the picked category. The others in
                            // the selection are skipped.
                            for (int i = 0; i < selected.size(); i++) {
                                MessageParcelable m = selected.get(i);
                                if (m.getmIstype() == Msg.IsType.TEXT) {
                                    sql.addSavechat(String.valueOf(catdid), m.getMessage());
                                }
                            }
                            customDialog.dismiss();

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    textsavechatclose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });
                    btn_savechatnewcategory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (edt_savechatnewcategory.getText().toString().isEmpty()) {
                                return;
                            }
                            // addCatdata returns the new category's row id, which the saved
                            // messages are filed under.
                            long newcatid = sql.addCatdata(edt_savechatnewcategory.getText().toString());
                            for (int i = 0; i < selected.size(); i++) {
                                MessageParcelable m = selected.get(i);
                                if (m.getmIstype() == Msg.IsType.TEXT) {
                                    sql.addSavechat(String.valueOf(newcatid), m.getMessage());
                                }
                            }
                            customDialog.dismiss();
                        }
                    });
                    // Ends action mode right away, which clears multiselect_list. The dialog's
                    // handlers read the copy taken into selected instead.
                    mActionMode.finish();
                    break;
                default:
                    break;
            }
            return false;
        }

        // Clears selection state when the mode closes. Each selected row found past position 0 is
        // unselected and redrawn on its own. The final full refresh covers row 0 and anything not
        // found, so a selection at rows 0 and 5 redraws row 5 first, then everything.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            isMultiSelect = false;
            if (multiselect_list != null && multiselect_list.size() > 0) {
                // The loop works over a copy because it removes items from multiselect_list as it
                // goes.
                List<MessageParcelable> s = new ArrayList<>();
                s.addAll(multiselect_list);
                for (int i = 0; i < s.size(); i++) {
                    if (mMessagesIndex.indexOf(s.get(i).getmMessageid()) > 0) {
                        try {
                            int o = mMessagesIndex.indexOf(s.get(i).getmMessageid());
                            int p = multiselect_list.indexOf(s.get(i));
                            multiselect_list.remove(p);
                            refreshAdapter(o);
                        } catch (Exception e) {

                        }
                    }
                }
                s.clear();
            }
            multiselect_list = new ArrayList<>();
            refreshAdapter(-1);

        }
    };

    /**
     * Previews a talking smiley with ExoPlayer before sending. The media source uses an HTTP data
     * source factory, so fileUri is read over the network. Every way of dismissing the dialog
     * releases the player, and the send button dismisses before sending.
     */
    private void openclickTalkingsmiley(Uri fileUri, String mediathumbpath, String mediapath, String aservermediapath, String servermediapath, Context context) {
        View views = getLayoutInflater().inflate(R.layout.openclicktalkingsmiley, null);

        customDialog = new Dialog(this, R.style.CustomDialogprivacy);
        customDialog.setContentView(views);
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        customDialog.setCancelable(true);
        customDialog.show();
        TextView txt_canceltalkingsmiley = (TextView) views.findViewById(R.id.txt_canceltalkingsmiley);
        TextView txt_sendtalkingsmiley = (TextView) views.findViewById(R.id.txt_sendtalkingsmiley);
        PlayerView playerView = (PlayerView) views.findViewById(R.id.Talkingsmileyview);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer-codelab")).
                createMediaSource(fileUri);
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        playerView.setPlayer(player);
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                player.release();
            }
        });
        txt_sendtalkingsmiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                sendTalkingSmiley(mediapath, mediathumbpath, aservermediapath, servermediapath);
            }
        });
        txt_canceltalkingsmiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
    }

    /**
     * Stores the smiley with status −1, emits it, then sets the stored status to 1. The server
     * paths fill both the server and the local path fields, and no message text is stored. The
     * copy already added to the list keeps status −1 until the list is reloaded.
     */
    private void sendTalkingSmiley(String mediapath, String mediathumbpath, String aservermediapath, String servermediapath) {
        String sent_time = Long.valueOf(System.currentTimeMillis()).toString();
        String messageid = InsertGroupMessage(userid, username, userimage, userid, null, groupId, groupOwnerId, groupImage, groupName, 0
                , Msg.IsType.TALKING_SMILEY, sent_time, 1, servermediapath, aservermediapath, 0, aservermediapath, servermediapath, -1);
        JSONObject sendmessage = new JSONObject();
        try {
            // The wire payload carries the literal text "message". The smiley itself is sent
            // through the two media path fields.
            sendmessage.put("message", "message");
            sendmessage.put("isType", Msg.IsType.TALKING_SMILEY);
            sendmessage.put("name", groupName);
            sendmessage.put("groupId", groupId);
            sendmessage.put("groupImage", groupImage);
            sendmessage.put("senderName", username);
            sendmessage.put("senderImage", userimage);
            sendmessage.put("senderId", userid);
            sendmessage.put("mediaImagePath", servermediapath);
            sendmessage.put("mediaThumbImagePath", aservermediapath);
            socket.emit("send group Messages", sendmessage);
            sql.updatestatus(1, messageid);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Forwards incoming group-message broadcasts to whisperGroupMessageSet.
     */
    BroadcastReceiver whispergroup = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            whisperGroupMessageSet(context, intent);
        }
    };

    /**
     * A socketstatus of "connect", in any case, shows the text box, record button and attachment
     * item. Any other value, including a missing extra, hides them and shows a toast.
     */
    BroadcastReceiver Socketconnectionstatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String status = intent.getStringExtra("socketstatus");
                if (status != null && status.equalsIgnoreCase("connect")) {
                    if (card_text_chat != null) {
                        card_text_chat.setVisibility(View.VISIBLE);
                    }
                    if (recordButton != null) {
                        recordButton.setVisibility(View.VISIBLE);
                    }
                    if (_menu != null) {
                        _menu.findItem(R.id.action_attechment).setVisible(true);
                    }
                } else {
                    if (card_text_chat != null) {
                        card_text_chat.setVisibility(View.GONE);
                    }
                    if (recordButton != null) {
                        recordButton.setVisibility(View.INVISIBLE);
                    }
                    if (_menu != null) {
                        _menu.findItem(R.id.action_attechment).setVisible(false);
                    }
                    Toast.makeText(getApplicationContext(), "Disconnected from server..!!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Applies upload progress to the matching row, found by id through mMessagesIndex. WORKING
     * updates only the progress. Any other state sets the final status and any server paths from
     * the JSON data, then that one row is redrawn. Exceptions are logged and the update is
     * dropped.
     */
    BroadcastReceiver uploadprogress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (mMessagesIndex == null) return;
                if (mMessages == null) return;
                TaskSection.MessageProgress p = intent.getParcelableExtra("uploadstatus");
                if (p == null) return;
                int n = mMessagesIndex.indexOf(p.getMsgid());
                if (n >= 0 && mMessages.size() >= n) {
                    MessageParcelable parcelable = mMessages.get(n);
                    if (p.getProgstatus() == TaskSection.msguploadstatus.WORKING) {
                        parcelable.setProgress(p.getProgress());
                        mMessages.set(n, parcelable);
                        group_chat_adapter.notifyItemChanged(n);
                    } else {
                        parcelable.setmStatus(p.getMsgstatus());
                        try {
                            if (!p.getData().isEmpty()) {
                                JSONObject extrarParams = new JSONObject(p.getData());
                                if (extrarParams.has("mediaPath"))
                                    parcelable.setmMediapath(extrarParams.get("mediaPath").toString());
                                if (extrarParams.has("mediaThumbPath"))
                                    parcelable.setmMediapath(extrarParams.get("mediaThumbPath").toString());
                            }
                        } catch (Exception e) {

                        }
                        mMessages.set(n, parcelable);
                        group_chat_adapter.notifyItemChanged(n);
                    }
                }

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();

            }
        }
    };

    /**
     * Reads the four smiley paths from the JSON extra and opens the preview dialog. A missing key
     * throws JSONException, and the broadcast is then only logged.
     */
    BroadcastReceiver toksmiley = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String mediapath;
                String mediathumbpath;
                String aservermediapath;
                String servermediapath;
                JSONObject jsonObject = new JSONObject(intent.getSerializableExtra("smiley").toString());
                mediapath = jsonObject.getString("TOLKINGSMILE");
                mediathumbpath = jsonObject.getString("THUMB");
                aservermediapath = jsonObject.getString("SERVERTHUMB");
                servermediapath = jsonObject.getString("SERVERTOLKINGSMILE");
                openclickTalkingsmiley(Uri.parse(mediapath), mediathumbpath, mediapath, aservermediapath, servermediapath, Group_box.this);
            } catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds an incoming group message to the screen. Messages sent by this user, or for another
     * group, are ignored. The group is marked read before the type switch, so a listed type is
     * appended and scrolled to, while an unlisted type is marked read but not shown.
     */
    private void whisperGroupMessageSet(Context context, Intent intent) {
        String message;
        String senderid;
        String messageid;
        String mediathumlocal;
        String senddate;
        String mediapath;
        String username;
        Integer dataType;
        int isownload;
        Integer messagestatus;

        try {
            JSONObject jsonObject = new JSONObject(intent.getSerializableExtra("datagroup").toString());
            message = jsonObject.getString("MESSAGE");
            senderid = jsonObject.getString("SENDERID");
            messageid = jsonObject.getString("MESSAGEID");
            mediathumlocal = jsonObject.getString("MEDIATHUMLOCALPATH");
            dataType = Integer.valueOf(jsonObject.getString("ISTYPE"));
            senddate = jsonObject.getString("SENDTIME");
            mediapath = jsonObject.getString("MEDIAPATH");
            isownload = Integer.valueOf(jsonObject.getString("ISDOWNLOAD"));
            // mediaSize is optional and stays 0 when absent. Every other key is required, and a
            // missing one throws JSONException, which drops the message.
            int msize = 0;
            if (jsonObject.has("mediaSize"))
                msize = Integer.valueOf(jsonObject.getString("mediaSize"));
            messagestatus = Integer.valueOf(jsonObject.getString("MESSAGESTATUS"));
            String groupdid = jsonObject.getString("GROUPID");
            username = jsonObject.getString("USERNAME");

            if (!senderid.equals(userid) && groupId.equals(groupdid)) {
                readUnreadFlagChange(groupdid);
                switch (dataType) {
                    case Msg.IsType.TEXT:
                    case Msg.IsType.LOCATION:
                    case Msg.IsType.CONTACT:
                    case Msg.IsType.TALKING_SMILEY:
                        mMessagesIndex.add(messageid);

                        mMessages.add(new MessageParcelable.Builder(0).
                                time(senddate).
                                username(senderid).
                                groupmembernumber(username).
                                status(messagestatus).
                                mediathumbpath(mediathumlocal).
                                mediaLocalThumbPath(mediathumlocal).
                                isdownload(isownload).
                                mediapath(mediapath).
                                istype(dataType).
                                messageid(messageid).
                                message(message).
                                build());
                        group_chat_adapter.Dataset(mMessages, multiselect_list);
                        scrollToBottom();
                        break;
                    case Msg.IsType.IMAGE:
                    case Msg.IsType.VIDEO:
                        mMessagesIndex.add(messageid);

                        mMessages.add(new MessageParcelable.Builder(0).
                                time(senddate).
                                username(senderid).
                                mediaLocalThumbPath(mediathumlocal).
                                image(mediathumlocal).
                                mImagesize(msize).
                                groupmembernumber(username).
                                status(messagestatus).
                                isdownload(isownload).
                                mediapath(mediapath).
                                messageid(messageid)
                                .istype(dataType).
                                message(message).
                                build());
                        group_chat_adapter.Dataset(mMessages, multiselect_list);
                        scrollToBottom();
                        break;


                    case Msg.IsType.DATE_BUBBLE:
                    case Msg.IsType.CREATE_GROUP:
                    case Msg.IsType.ADD_MEMBER_GROUP:
                    case Msg.IsType.REMOVE_MEMBER_GROUP:
                    case Msg.IsType.EXIT_GROUP:
                    case Msg.IsType.EDIT_GROUP_IMAGE:
                    case Msg.IsType.CHANGE_GROUP_NAME:
                    case Msg.IsType.MAKE_GROUP_ADMIN:
                    case Msg.IsType.CONTACT_UPDATE:
                    case Msg.IsType.ENTERTAINMENT_MSG:
                    case Msg.IsType.GROUP_ISPUBLIC:
                        mMessagesIndex.add(messageid);

                        mMessages.add(new MessageParcelable.Builder(0).
                                time(senddate).
                                username(senderid).
                                groupmembernumber(username).
                                status(messagestatus).
                                isdownload(isownload).
                                mediapath(mediapath).
                                istype(dataType).
                                messageid(messageid).
                                message(message).
                                build());
                        group_chat_adapter.Dataset(mMessages, multiselect_list);
                        scrollToBottom();
                        break;

                    case Msg.IsType.AUDIO:
                    case Msg.IsType.DOCUMENT:
                        mMessagesIndex.add(messageid);

                        mMessages.add(new MessageParcelable.Builder(0).
                                time(senddate).
                                username(senderid).
                                istype(dataType).
                                isdownload(isownload).
                                groupmembernumber(username).
                                status(messagestatus).
                                mImagesize(msize).
                                message(message).
                                mediapath(mediapath).
                                messageid(messageid).
                                build());
                        group_chat_adapter.Dataset(mMessages, multiselect_list);
                        scrollToBottom();
                        break;
                }
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Removes the four local receivers. It can run more than once, from the back button or back
     * arrow and again from onDestroy. Any exception is caught and logged.
     */
    private void unregisterbroadcastreceiver() {
        try {
            LocalBroadcastManager.getInstance(Group_box.this).unregisterReceiver(whispergroup);
            LocalBroadcastManager.getInstance(Group_box.this).unregisterReceiver(toksmiley);
            LocalBroadcastManager.getInstance(Group_box.this).unregisterReceiver(uploadprogress);
            LocalBroadcastManager.getInstance(Group_box.this).unregisterReceiver(Socketconnectionstatus);


        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-registers for network changes and refreshes the socket each time the screen becomes
     * visible, undoing what onStop removed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            MainActivity.setOnNetworkChangeListener(this);
        } catch (Exception e) {

        }
        reconnectSocket();
    }

    /**
     * Does the same as onStart, because onPause unregisters the network listener and the screen
     * must get it back on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            MainActivity.setOnNetworkChangeListener(this);
        } catch (Exception e) {

        }
        reconnectSocket();
    }

    /**
     * Fetches the socket again when the activity comes back from being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            socket = MainActivity.getSocket(Group_box.this);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            MainActivity.unsetOnNetworkChangeListener();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            MainActivity.unsetOnNetworkChangeListener();
        } catch (Exception e) {

        }
    }

    /**
     * Stops audio and speech and removes the receivers. It then empties the static lists and
     * detaches the adapter, because static fields would otherwise keep the messages and views
     * reachable after this instance is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_audioplayer != null) {
            if (_audioTimer != null) {
                _audioTimer.cancel();
            }
            _audioplayer.release();
        }
        if (ttsgrp != null) {
            ttsgrp.stop();
            ttsgrp.shutdown();
            Log.d(TAG, "TTS Destroyed");
        }
        unregisterbroadcastreceiver();
        try {
            MainActivity.unsetOnNetworkChangeListener();
        } catch (Exception e) {

        }
        try {
            group_chat_adapter.clear();
        } catch (Exception e) {

        }
        try {
            mMessages.clear();
        } catch (Exception e) {

        }
        try {
            mMessagesIndex.clear();
        } catch (Exception e) {

        }
        try {
            multiselect_list.clear();
        } catch (Exception e) {

        }
        try {
            group_chat_adapter = null;
        } catch (Exception e) {

        }
        try {
            rvChat.setAdapter(null);
        } catch (Exception e) {

        }
        try {
            rvChat.removeAllViews();
        } catch (Exception e) {

        }
        try {
            System.gc();
        } catch (Exception e) {

        }
    }

    /**
     * On API 21 and above, finishAndRemoveTask also removes the task from the recent-apps list.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Receivers are removed here right away instead of waiting for onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        unregisterbroadcastreceiver();
        finish();
    }

    /**
     * Reloads the full message list from the database. Both lists are cleared, rows are read in
     * query order, then both lists are reversed together and given to the adapter, and the view
     * scrolls to the newest message. Unlisted types are skipped but still move lastscrollid.
     */
    private void oldmessageget() {
        mMessages.clear();
        mMessagesIndex.clear();

        String senderid;
        int type;
        String message;
        String medialocalthumb;

        String mediapath, messageid = null, mediathumbpath, mediaLocalPath;
        int isdownload, readunreadflg;
        Integer messagestatus;
        String date;
        String sendername;
        int imagesize;
        Cursor cursor = sql.
                getaAllOldGroupMessage(groupId);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                message = cursor.getString(cursor.getColumnIndex("message"));
                senderid = cursor.getString(cursor.getColumnIndex("senderId"));
                type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("isType")));
                medialocalthumb = cursor.getString(cursor.getColumnIndex("localMediaThumbPath"));
                date = cursor.getString(cursor.getColumnIndex("dateCreated"));
                messagestatus = Integer.valueOf(cursor.getString(cursor.getColumnIndex("messageStatus")));
                mediapath = cursor.getString(cursor.getColumnIndex("mediaPath"));
                messageid = cursor.getString(cursor.getColumnIndex("id"));
                sendername = cursor.getString(cursor.getColumnIndex("username"));
                // imageSize is read with getInt, unlike the scroll loader, and is passed on for
                // image, video, audio and document rows.
                imagesize = cursor.getInt(cursor.getColumnIndex("imageSize"));
                isdownload = Integer.valueOf(cursor.getString(cursor.getColumnIndex("isDownload")));
                mediaLocalPath = cursor.getString(cursor.getColumnIndex("localMediaPath"));
                readunreadflg = Integer.valueOf(cursor.getString(cursor.getColumnIndex("readUnreadFlg")));
                mediathumbpath = cursor.getString(cursor.getColumnIndex("mediaThumbPath"));
                // After the reversal this last-read row becomes the top item, so its id anchors
                // the first older page.
                lastscrollid = cursor.getString(cursor.getColumnIndex("id"));

                switch (type) {
                    case Msg.IsType.TEXT:
                    case Msg.IsType.CONTACT:
                    case Msg.IsType.TALKING_SMILEY:
                        mMessagesIndex.add(String.valueOf(messageid));
                        mMessages.add(new MessageParcelable.Builder(0).
                                time(date).
                                username(senderid).
                                medialocalpath(mediaLocalPath).
                                groupmembernumber(sendername).
                                mediathumbpath(mediathumbpath).
                                status(messagestatus).
                                isdownload(isdownload).
                                mediapath(mediapath).
                                istype(type).
                                messageid(messageid)
                                .message(message)
                                .build());
                        break;
                    case Msg.IsType.IMAGE:
                    case Msg.IsType.VIDEO:
                        mMessagesIndex.add(String.valueOf(messageid));
                        mMessages.add(new MessageParcelable.Builder(0).
                                time(date).
                                username(senderid).
                                medialocalpath(mediaLocalPath).
                                image(medialocalthumb).
                                groupmembernumber(sendername).
                                status(messagestatus).
                                mediathumbpath(mediathumbpath).
                                isdownload(isdownload).
                                mediapath(mediapath).
                                mImagesize(imagesize).
                                messageid(messageid).
                                mediaLocalThumbPath(medialocalthumb).
                                istype(type).
                                message(message).
                                build());
                        break;

                    case Msg.IsType.LOCATION:
                        mMessagesIndex.add(String.valueOf(messageid));
                        mMessages.add(new MessageParcelable.Builder(0).
                                time(date).
                                username(senderid).
                                medialocalpath(mediaLocalPath).
                                groupmembernumber(sendername).
                                status(messagestatus).
                                mediaLocalThumbPath(medialocalthumb).
                                mediathumbpath(mediathumbpath).
                                isdownload(isdownload).
                                mediapath(mediapath).
                                messageid(messageid).
                                istype(type).
                                message(message)
                                .build());
                        break;
                    case Msg.IsType.DATE_BUBBLE:
                    case Msg.IsType.CREATE_GROUP:
                    case Msg.IsType.ADD_MEMBER_GROUP:
                    case Msg.IsType.REMOVE_MEMBER_GROUP:
                    case Msg.IsType.EXIT_GROUP:
                    case Msg.IsType.EDIT_GROUP_IMAGE:
                    case Msg.IsType.CHANGE_GROUP_NAME:
                    case Msg.IsType.MAKE_GROUP_ADMIN:
                    case Msg.IsType.CONTACT_UPDATE:
                    case Msg.IsType.ENTERTAINMENT_MSG:
                    case Msg.IsType.GROUP_ISPUBLIC:
                        mMessagesIndex.add(String.valueOf(messageid));
                        mMessages.add(new MessageParcelable.Builder(0).
                                time(date).
                                username(senderid).
                                medialocalpath(mediaLocalPath).
                                groupmembernumber(sendername).
                                mediathumbpath(mediathumbpath).
                                status(messagestatus).
                                isdownload(isdownload).
                                mediapath(mediapath).
                                istype(type).
                                messageid(messageid).
                                message(message)
                                .build());

                        break;
                    case Msg.IsType.AUDIO:
                    case Msg.IsType.DOCUMENT:
                        mMessagesIndex.add(String.valueOf(messageid));

                        mMessages.add(new MessageParcelable.Builder(0).
                                time(date).
                                username(senderid).
                                istype(type).
                                medialocalpath(mediaLocalPath).
                                mImagesize(imagesize).
                                isdownload(isdownload).
                                mediathumbpath(mediathumbpath).
                                groupmembernumber(sendername).
                                status(messagestatus).
                                message(message).
                                mediapath(mediapath).
                                messageid(messageid)
                                .build());

                        break;
                }
            }
            Collections.reverse(mMessages);
            Collections.reverse(mMessagesIndex);
            group_chat_adapter.Dataset(mMessages, multiselect_list);
            scrollToBottom();

        } else {
            cursor.close();
        }
        cursor.close();
    }

    /**
     * Asks the upload worker to stop the task for this message id through the "uploadcancel" local
     * broadcast.
     */
    private void sendUploadCancelBroadCast(String msgid) {
        Intent intent = new Intent("uploadcancel");
        intent.putExtra("msgid", msgid);
        LocalBroadcastManager.getInstance(Group_box.this).sendBroadcast(intent);
    }

    /**
     * Finds and wires the views, reads the group identity from the intent, sets up the adapter and
     * its callbacks, and decides whether the input area is shown. The intent extras must be read
     * before readUnreadFlagChange and the member-list subtitle, which use groupId.
     */
    private void initviewall() {

        // One-time hint that points at the library button, shown after a 500 ms delay.
        new MaterialShowcaseView.Builder(Group_box.this)
                .setTarget(Group_box.this.findViewById(R.id.lib_btn))
                .setDismissText("GOT IT")
                .setContentText("Send image and video from library")
                .setDelay(500)
                .show();


        reveal_items = (LinearLayout) findViewById(R.id.reveal_items);
        gallery_open = (LinearLayout) findViewById(R.id.open_Gallery);
        camera_open = (LinearLayout) findViewById(R.id.open_camera);
        location_open = (LinearLayout) findViewById(R.id.open_loacation);
        contacts_open = (LinearLayout) findViewById(R.id.open_contacts);
        audio_open = (LinearLayout) findViewById(R.id.open_audio);
        Document_open = (LinearLayout) findViewById(R.id.open_document);

        gallery_open.setOnClickListener(this);
        camera_open.setOnClickListener(this);
        location_open.setOnClickListener(this);
        contacts_open.setOnClickListener(this);
        audio_open.setOnClickListener(this);
        Document_open.setOnClickListener(this);

        rvChat = (RecyclerView) findViewById(R.id.messagesList);
        rootView = findViewById(R.id.root_view);
        btSend = (FloatingActionButton) findViewById(R.id.submit_btn);
        btemoji = (ImageView) findViewById(R.id.emoji_btn);

        if (_menu != null) {
            attachmentmenu = _menu.findItem(R.menu.chat_actions_menu);
        }

        lib_btn = (ImageView) findViewById(R.id.lib_btn);
        img_backarraow = (ImageView) findViewById(R.id.img_backarraow);
        lib_btn.setOnClickListener(this);
        img_backarraow.setOnClickListener(this);
        searchlayout = (RelativeLayout) findViewById(R.id.searchlayout);
        toolbar = (Toolbar) findViewById(R.id.chat_toolbar);
        title_text = (TextView) findViewById(R.id.txt_tool_title);
        searchclose = (ImageView) findViewById(R.id.searchclose_image);
        text_layout_chat = (LinearLayout) findViewById(R.id.chat_text_layout);
        subtitle_text = (TextView) findViewById(R.id.txt_tool_subtitle);
        chat_imageview_profile = (CircleImageView) findViewById(R.id.chat_imageview_profile);
        card_text_chat = (CardView) findViewById(R.id.card_text_chat);
        rellaytoolbar = findViewById(R.id.rellaytoolbar);
        rlvwnonet = findViewById(R.id.rlvwnonet);
        setSupportActionBar(toolbar);
        etMessage = (EmojiconEditText) findViewById(R.id.emojicon_edit_text);
        etMessage.setPaintFlags(etMessage.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        // The group comes in under these extra names: the name as USERNAME, the id as MOBILENUMBER
        // and the image as IMAGE.
        Intent intent = getIntent();
        groupName = intent.getStringExtra("USERNAME");
        groupId = intent.getStringExtra("MOBILENUMBER");
        groupImage = intent.getStringExtra("IMAGE");
        groupownwarID = intent.getStringExtra("GROUPOWNEARID");
        ISEXITS = intent.getStringExtra("ISEXITX");
        ISBLOCK = intent.getStringExtra("ISBLOCK");
        ISPUBLIC = intent.getStringExtra("ISPUBLIC");

        readUnreadFlagChange(groupId);
        // Saves which screen and which group are open, so code elsewhere can tell this group is on
        // screen.
        preferance.start(Group_box.this).save(preferance.keys.WINDOWS, "Group_box");
        preferance.start(Group_box.this).save(preferance.keys.WINDOWSID, groupId);
        // newDrawable gives this button its own drawable instance, so changing it does not affect
        // other users of the same resource.
        btSend.setImageDrawable(getResources().getDrawable(R.drawable.grpbtnsend).getConstantState().newDrawable());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Group_box.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvChat.setLayoutManager(linearLayoutManager);
        // Change animations are turned off and then the animator is removed entirely, so the
        // frequent notifyItemChanged calls from upload progress redraw rows in place.
        SimpleItemAnimator animator = (SimpleItemAnimator) rvChat.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        rvChat.setItemAnimator(null);

        // A public group, ISPUBLIC of "1", gets an orange toolbar. Any other value, or none, gets
        // the primary colour.
        if (ISPUBLIC != null && ISPUBLIC.equals("1")) {

            rellaytoolbar.setBackgroundResource(R.color.orange);
            toolbar.setBackgroundResource(R.color.orange);
        } else {
            rellaytoolbar.setBackgroundResource(R.color.colorPrimary);
            toolbar.setBackgroundResource(R.color.colorPrimary);
        }
        // The adapter is given the same static list objects, so appends to mMessages are visible
        // to it before Dataset is even called.
        group_chat_adapter = new GroupchatAdapter(Group_box.this, mMessages, multiselect_list);
        group_chat_adapter.setHasStableIds(true);
        group_chat_adapter.setUploadCancelInterface(new uploadCancelInterface() {
            @Override
            public void canceltask(String msgid) {
                sendUploadCancelBroadCast(msgid);
            }

            // A retry sets the message to status −1, the sending state, in the database and in the
            // list row, redraws the row, then queues the upload again.
            @Override
            public void RetryUpload(String msgid, TaskSection.DataType d) {
                sql.updatestatus(-1, msgid);
                int n = mMessagesIndex.indexOf(msgid);
                if (n >= 0) {
                    MessageParcelable parcelable = mMessages.get(n);
                    parcelable.setmStatus(-1L);
                    mMessages.set(n, parcelable);
                    group_chat_adapter.notifyItemChanged(n);
                }
                MainActivity.UploadTask(null, msgid, TaskSection.Upload.GROUPBOX, d, null);
            }
        });
        rvChat.setAdapter(group_chat_adapter);


        setAudioInterface();


        // The subtitle lists the group's members, built from the database, with the current user's
        // id passed in.
        subtitle_text.setText(sql.getgroupmembersAsString(groupId, userid));
        title_text.setText(groupName);
        if (groupImage != null) {
            // The cached copy of the group image is cleared before loading, so a changed image at
            // the same path is shown again.
            Functioncall.PicassoClearCache(Group_box.this, String.valueOf(Uri.fromFile(new File(groupImage))));
            Functioncall.PicassoImageView(Group_box.this, String.valueOf(Uri.fromFile(new File(groupImage))),
                    chat_imageview_profile, R.drawable.ic_group);
        } else {
            chat_imageview_profile.setImageResource(R.drawable.ic_group);
        }
        chat_imageview_profile.setOnClickListener(this);

        // An empty wallpaper preference, which is what the default-wallpaper menu action saves,
        // falls back to the built-in background.
        if (wallpaperimage != null && !wallpaperimage.isEmpty()) {
            rvChat.setBackground(Drawable.createFromPath(wallpaperimage));
        } else {
            rvChat.setBackgroundResource(R.drawable.chatclickbackground);
        }
        emojIcon = new EmojIconActions(this, rootView, etMessage, btemoji);
        emojIcon.ShowEmojIcon();
        text_layout_chat.setOnClickListener(this);
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty box is ignored. Text made only of spaces is still sent.
                if (etMessage.getText().toString().equals("")) {
                    return;
                }
                String message = etMessage.getText().toString();
                sendmessage(message);
                etMessage.setText("");
            }
        });
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button and the record button share one place on screen: any text shows
                // send, and an empty box shows record.
                if (s.length() > 0) {
                    recordButton.setVisibility(View.INVISIBLE);
                    btSend.setVisibility(View.VISIBLE);
                } else {
                    btSend.setVisibility(View.GONE);
                    recordButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        message_search = (SearchView) findViewById(R.id.search_contact);
        message_search.setQueryHint(getString(R.string.search));
        // Get the search manager
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        //  Associate the searchable configuration with the SearchView
        message_search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        message_search.setMaxWidth(Integer.MAX_VALUE);
        message_search.setOnQueryTextListener(this);
        searchlayout.setVisibility(View.GONE);

        searchclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchlayout.setVisibility(View.GONE);
            }
        });
        // An ISEXITS of "0" or an ISBLOCK of "1" hides the text box and the record button, so
        // nothing can be typed or recorded in this group.
        if (ISEXITS != null && ISEXITS.equals("0")) {
            showHideEditors(false);
        } else if (ISBLOCK != null && ISBLOCK.equals("1")) {
            showHideEditors(false);
        } else {
            showHideEditors(true);
        }
        // When offline at start, input is hidden and the no-network banner shows. networkChanged
        // shows input again when the connection returns.
        if (!Functioncall.isOnline(Group_box.this)) {
            card_text_chat.setVisibility(View.GONE);
            if (card_audio_chat != null) {
                card_audio_chat.setVisibility(View.GONE);
            }
            recordButton.setVisibility(View.INVISIBLE);
            rlvwnonet.setVisibility(View.VISIBLE);
        } else {
            rlvwnonet.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the text card, the record button and, when known, the attachment menu item.
     * invalidateOptionsMenu runs only in that last case, so the menu is redrawn with the new
     * visibility.
     */
    private void showHideEditors(boolean b) {
        try {
            if (b) {
                recordButton.setVisibility(View.VISIBLE);
                card_text_chat.setVisibility(View.VISIBLE);
                if (attachmentmenu != null) {
                    attachmentmenu.setVisible(true);
                    invalidateOptionsMenu();
                }
            } else {
                recordButton.setVisibility(View.INVISIBLE);
                card_text_chat.setVisibility(View.GONE);
                if (attachmentmenu != null) {
                    attachmentmenu.setVisible(false);
                    invalidateOptionsMenu();
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Marks the group's messages read in the database, then tells MainActivity to refresh its tab
     * badge.
     */
    private void readUnreadFlagChange(String groupid) {
        sql.groupReadUnreadFlag(groupid);
        MainActivity.sendTabBadgeBroadcast(this);
    }

    /**
     * Hands a callback object to MyAppPermissions. Every callback is empty, so nothing here acts
     * on the outcome of any request it makes.
     */
    private void permissioncheck() {
        MyAppPermissions.iPermission contarctspermission = new MyAppPermissions.iPermission() {
            @Override
            public void iPermission_Read_External_Storage(final int requestCode) {
            }

            @Override
            public void iPermission_Write_External_Storage(final int requestCode) {

            }

            @Override
            public void iPermission_Read_Contacts(int requestCode) {

            }

            @Override
            public void iPermission_Read_Phone_State(int requestCode) {

            }

            @Override
            public void iPermission_NotRequired_Result() {

            }

            @Override
            public void iPermission_Access_Network_State(int requestCode) {

            }

            @Override
            public void iPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void iPermission_Read_Sms(int requestCode) {

            }
        };
        new MyAppPermissions(getApplicationContext(), Group_box.this, contarctspermission);
    }

    /**
     * Both query callbacks run the adapter's filter on the text and then redraw. Returning false
     * leaves any other handling of the query to the SearchView.
     */
    @Override
    public boolean onQueryTextSubmit(String newText) {
        group_chat_adapter.getFilter().filter(newText);
        group_chat_adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        group_chat_adapter.getFilter().filter(newText);
        group_chat_adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * Starts a location share. With no provider enabled it offers the location settings. Otherwise
     * it requests any missing location permission on API 23 and above and blocks getLocation until
     * the result comes back. onRequestPermissionsResult calls getLocation again once everything is
     * granted.
     */
    private void openlocation() {
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // permissions is a static list and gets both entries added on every call.
        // findUnAskedPermissions then keeps only those not yet granted.
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsToRequest = findUnAskedPermissions(permissions);

        if (!isGPS && !isNetwork) {
            Log.d(TAG, "Connection off");
            showSettingsAlert();
            getLastLocation();
        } else {
            Log.d(TAG, "Connection on");
            // check permissions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    permissionsToRequest.size() > 0) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                        ALL_PERMISSIONS_RESULT);
                Log.d(TAG, "Permission requests");
                canGetLocation = false;
            }

            // get the location by gps
            getLocation();
        }
    }

    /**
     * Location results are checked against the stored request list rather than grantResults. The
     * picker codes look only at the first grant result: a grant reopens the picker, and a denial
     * shows an explanation dialog only when the system says a rationale should be shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                Log.d(TAG, "onRequestPermissionsResult");
                permissionsRejected.clear();
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                // When something was refused and a rationale is due, the OK button asks again for
                // every refused permission with the same code.
                if (permissionsRejected.size() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(permissionsRejected.
                                                                toArray(new String[permissionsRejected.size()]),
                                                        ALL_PERMISSIONS_RESULT);
                                            }
                                        }
                                    });
                        }
                    }
                } else {
                    Log.d(TAG, "No rejected permissions.");
                    canGetLocation = true;
                    // start getting location
                    getLocation();
                }
                break;
            // Each picker asks with its own request code, so a grant reopens the picker the user
            // chose.
            case CAMERA_REQUEST_GROUP: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    opencamera();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        showCameraPermissionAlert();
                    }
                }
            }
            break;
            case OPEN_MEDIA_PICKER_GROUP: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    opengallery();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showExternalPermissionAlert();
                    }
                }
            }
            break;
            case INTENT_PICK_AUDIO_GROUP: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openaudio();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showExternalaudioPermissionAlert();
                    }
                }
            }

            break;
            case PICK_DOCUMENT_GROUP: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    opendocument();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showExternaldocumentPermissionAlert();
                    }
                }
            }

            break;
            case PICK_CONTACT_GROUP: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    opencontacts();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        showExternalContactPermissionAlert();
                    }
                }
            }

            break;
        }


    }

    /**
     * Explains the camera permission. "DONT ALLOW" closes the whole chat screen. "ALLOW" asks
     * again with CAMERA_REQUEST_GROUP, so a grant reopens the camera.
     */
    private void showCameraPermissionAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("App needs to access the Camera.");

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "DONT ALLOW",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ALLOW",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(Group_box.this,
                                new String[]{Manifest.permission.CAMERA},
                                CAMERA_REQUEST_GROUP);
                    }
                });
        alertDialog.show();
    }

    /**
     * Storage explanation for the gallery. A new request uses OPEN_MEDIA_PICKER_GROUP, so a grant
     * opens the gallery picker, and refusing closes the screen.
     */
    private void showExternalPermissionAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("App needs to access the External Storage.");

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "DONT ALLOW",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ALLOW",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(Group_box.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                OPEN_MEDIA_PICKER_GROUP);
                    }
                });
        alertDialog.show();
    }

    /**
     * Storage explanation for documents. A new request uses PICK_DOCUMENT_GROUP, so a grant opens
     * the document picker, and refusing closes the screen.
     */
    private void showExternaldocumentPermissionAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("App needs to access the External Storage.");

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "DONT ALLOW",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ALLOW",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(Group_box.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                PICK_DOCUMENT_GROUP);
                    }
                });
        alertDialog.show();
    }

    /**
     * Storage explanation for audio. A new request uses INTENT_PICK_AUDIO_GROUP, so a grant opens
     * the audio chooser, and refusing closes the screen.
     */
    private void showExternalaudioPermissionAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("App needs to access the External Storage.");

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "DONT ALLOW",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ALLOW",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(Group_box.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                INTENT_PICK_AUDIO_GROUP);
                    }
                });
        alertDialog.show();
    }

    /**
     * Contacts explanation. A new request uses PICK_CONTACT_GROUP, so a grant opens the contact
     * picker, and refusing closes the screen.
     */
    private void showExternalContactPermissionAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("App needs to access the Contacts.");

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "DONT ALLOW",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ALLOW",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(Group_box.this,
                                new String[]{Manifest.permission.READ_CONTACTS},
                                PICK_CONTACT_GROUP);
                    }
                });
        alertDialog.show();
    }

    /**
     * Updates requested in getLocation arrive here and are not used. The shared location is built
     * only from the last known fix that getLocation reads.
     */
    @Override
    public void onLocationChanged(Location location) {


    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        // if gps or network was turned on
        getLocation();
    }

    /**
     * Stops all updates to this listener once a provider is switched off.
     */
    @Override
    public void onProviderDisabled(String provider) {
        if (locationManager != null) {
            locationManager.removeUpdates(Group_box.this);
        }
    }

    /**
     * Prefers GPS, then the network provider. Each pass registers for updates and, when a last
     * known fix exists, sends it through updateUI. So every successful call, including one from
     * onProviderEnabled, posts a new location message. SecurityException from a missing permission
     * is only printed.
     */
    private void getLocation() {
        try {
            if (canGetLocation) {

                Log.d(TAG, "Can get location");
                if (isGPS) {
                    // from GPS
                    Log.d(TAG, "GPS on");
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    if (locationManager != null) {
                        loc = getLastKnownLocation();

                        if (loc != null) {
                            updateUI(loc);
                        }
                    }
                } else if (isNetwork) {
                    // from Network Provider
                    Log.d(TAG, "NETWORK_PROVIDER on");

                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    if (locationManager != null) {
                        loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (loc != null) {
                            updateUI(loc);
                        }
                    }
                } else {
                    loc.setLatitude(0);
                    loc.setLongitude(0);
                    updateUI(loc);
                }
            } else {
                Log.d(TAG, "Can't get location");
            }
        } catch (SecurityException e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns the most precise last known fix among all enabled providers, where a smaller
     * accuracy radius is better. For example, GPS at 20 m beats network at 500 m. A provider with
     * no fix is skipped, and the result is null when none has one.
     */
    private Location getLastKnownLocation() {
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        try {
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return bestLocation;
    }

    private void getLastLocation() {
        try {
            Criteria criteria = new Criteria();
            locationManager.getBestProvider(criteria, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Toast.makeText(Group_box.this, "Please turn on Gps", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the permissions from wanted that hasPermission reports as not yet granted, in their
     * original order.
     */
    private ArrayList findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList result = new ArrayList();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    /**
     * Below API 23, permissions are granted at install time, so the method always reports true
     * there. Above that it asks checkSelfPermission.
     */
    private boolean hasPermission(String permission) {
        if (canAskPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return true;
    }

    /**
     * LOLLIPOP_MR1 is API 22, so this is true from API 23 onward, the same point at which runtime
     * permissions exist.
     */
    private boolean canAskPermission() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Offers to open the system location-source settings when neither GPS nor the network provider
     * is on.
     */
    public void showSettingsAlert() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(Group_box.this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is not Enabled!");

        // Setting Dialog Message
        alertDialog.setMessage("Do you want to turn on GPS?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                Group_box.this.startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(Group_box.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Takes the socket from MainActivity again. If that throws, the existing socket is kept.
     */
    private void reconnectSocket() {
        try {
            socket = MainActivity.getSocket(Group_box.this);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a static-map URL for the coordinates and downloads its preview in the background. The
     * location message is stored and sent only after the download finishes.
     */
    private void updateUI(Location loc) {
        String latitude = Double.toString(loc.getLatitude());
        String longitude = Double.toString(loc.getLongitude());
        String cur_latlong_url = Functioncall.mapstatisurl(latitude, longitude);
        new DownloadLocationPreview(latitude, longitude).execute(cur_latlong_url);
    }

    /**
     * Offline hides the text box and record button and shows the no-network banner. Back online
     * shows them again, refreshes the socket and hides the banner, with a toast in both cases.
     */
    @Override
    public void networkChanged(boolean networkstatus, NetworkType type) {
        if (!networkstatus) {
            if (card_text_chat != null) {
                card_text_chat.setVisibility(View.GONE);
            }
            if (recordButton != null) {
                recordButton.setVisibility(View.INVISIBLE);
            }
            rlvwnonet.setVisibility(View.VISIBLE);
            Toast.makeText(Group_box.this, getString(R.string.internetoffline), Toast.LENGTH_SHORT).show();
        } else {
            if (card_text_chat != null) {
                card_text_chat.setVisibility(View.VISIBLE);
            }
            if (recordButton != null) {
                recordButton.setVisibility(View.VISIBLE);
            }
            reconnectSocket();
            rlvwnonet.setVisibility(View.GONE);
            Toast.makeText(Group_box.this, getString(R.string.internetonline), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void on(String message, Object data) {

    }

    /**
     * Callbacks from the shared audio player to one audio bubble: started gets the duration in
     * milliseconds, progress gets the current position every 400 ms, and completed or onError ends
     * the playback.
     */
    public interface AudioProgressInterface {
        public void started(int totalsong);

        public void progress(int progress);

        public void completed();

        public void onError(String errormessage);

    }

    /**
     * Adapter-facing control of the single shared player. start switches the player to another
     * message, setposition seeks only within the message that is playing, and isPlaying reports
     * false when no player exists.
     */
    public interface AudioInterface {
        public void start(Uri audiopath, int startposition, String msgid, Group_box.AudioProgressInterface audioProgressInterface);

        public void stop();

        void setposition(String msgid, int position);

        boolean isPlaying();
    }

    /**
     * Progress listener of the bubble currently playing. It is cleared by stop and on error, so
     * updates stop going to a bubble that has been replaced.
     */
    private AudioProgressInterface _curaudioProgressInterface;

    /**
     * Adapter callbacks for the cancel and retry buttons shown on an uploading media message.
     */
    public interface uploadCancelInterface {
        void canceltask(String msgid);

        void RetryUpload(String msgid, TaskSection.DataType d);
    }

    /**
     * Launches the camera only when an app can take the picture. Output goes to a fresh temp file,
     * whose path createImageFile keeps in imageFilePath for the result handler. If the file cannot
     * be created, nothing is launched.
     */
    private void opencamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                        getPackageName(), photoFile);
                // The camera writes straight to this FileProvider Uri, so the result Intent
                // carries no image data and the saved path is used instead.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_GROUP);
            }
        }
    }

    /**
     * Opens the media picker in mode 1 with a limit of 10 items. Its result is a "result" list of
     * file paths handled by GalleryIMAgeandVideopick.
     */
    private void opengallery() {
        Intent intent = new Intent(this, Gallery.class);
        intent.putExtra("title", "Select media");
        intent.putExtra("mode", 1);
        intent.putExtra("maxSelection", 10);
        startActivityForResult(intent, OPEN_MEDIA_PICKER_GROUP);
    }

    private void opencontacts() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                PICK_CONTACT_GROUP);
    }

    /**
     * Lets the user pick one or more documents of the listed MIME types. Multiple picks come back
     * as ClipData, and onActivityResult handles at most five of them.
     */
    private void opendocument() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new
                String[]{"application/pdf", "application/doc", "application/*"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, PICK_DOCUMENT_GROUP);
    }

    private void openaudio() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        startActivityForResult(Intent.createChooser(intent, "Choose a file"),
                INTENT_PICK_AUDIO_GROUP);
    }

    /**
     * Several results are handled here, one if-block each, by request code. Every block also needs
     * RESULT_OK, so a cancelled picker does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwarding sends every selected message to every chosen contact, then to every chosen
        // group. Each send gets its own millisecond timestamp. The data Intent must carry both
        // lists, even if one of them is empty.
        if (requestCode == FORWARDMESSAGEINTENT_GROUP && resultCode == RESULT_OK) {
            ArrayList<String> friendarray = data.getStringArrayListExtra("result");
            ArrayList<String> grouparray = data.getStringArrayListExtra("resultgroup");
            for (int i = 0; friendarray.size() > i; i++) {
                String getcontactid = friendarray.get(i);
                for (int j = 0; multiselect_list.size() > j; j++) {
                    String n = Long.valueOf(System.currentTimeMillis()).toString();
                    MessageParcelable m = multiselect_list.get(j);
                    Integer type = m.getmIstype();
                    Integer download = m.getmIsdownload();
                    final String thismessageid = m.getmMessageid();
                    switch (type) {
                        case Msg.IsType.TEXT:
                        case Msg.IsType.CONTACT: {
                            // A forwarded text or contact becomes a new one-to-one row with status
                            // 1. The acknowledgement from the server then overwrites that status
                            // with its first argument.
                            message_table_data.setReadUnreadFlg(0);
                            message_table_data.setIsType(type);
                            message_table_data.setMessageStatus(1);
                            message_table_data.setissch(0);
                            message_table_data.setDateCreated(null);
                            message_table_data.setLoginUserId(userid);
                            message_table_data.setMessage(m.getMessage());
                            message_table_data.setSenderId(userid);
                            message_table_data.setLocalMediaThumbPath(null);
                            message_table_data.setLocalMediaPath(null);
                            message_table_data.setMediaThumbPath(null);
                            message_table_data.setMediaPath(null);
                            message_table_data.setReceiverId(getcontactid);
                            message_table_data.setGroupId(null);
                            message_table_data.setSchdate(null);
                            message_table_data.setSchtime(null);
                            message_table_data.setNotifyid(null);
                            message_table_data.setSendTime(n);
                            message_table_data.setDateCreated(n);
                            final long messageidy = sql.addMessage(message_table_data);
                            sql.updatecontacthaschat(getcontactid);
                            JSONObject object = new JSONObject();
                            try {
                                // One-to-one messages go out as "send message" with the text
                                // prefixed by "/w " and the receiver id, a different event and
                                // format from group messages.
                                object.put("message", "/w " + getcontactid + " " + m.getMessage());
                                object.put("isType", type);
                                object.put("receiverId", getcontactid);
                                object.put("senderId", userid);
                                socket.emit("send message", object, new Ack() {
                                    @Override
                                    public void call(Object... args) {
                                        sql.updatestatus(Integer.valueOf(args[0].toString()), String.valueOf(messageidy));
                                    }
                                });
                            } catch (JSONException e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }
                            break;
                        }

                        case Msg.IsType.IMAGE:
                        case Msg.IsType.VIDEO: {
                            // Media is forwarded only when its file exists on this device: a
                            // received item must have downloaded successfully and an own item must
                            // have status above 0. Other items are skipped without notice.
                            if (download == Msg.IsDownload.DOWNLOADSUCCESS || m.getmStatus() > 0) {
                                sql.updatecontacthaschat(getcontactid);
                                Cursor c = sql.getMessageToID(thismessageid);
                                c.moveToFirst();
                                // Size, type and paths are read back from the stored row, because
                                // the in-memory item may lack fields such as the local thumbnail
                                // path.
                                int messageimagesize = Integer.parseInt(c.getString(c.getColumnIndex("imageSize")));
                                int messagetok = Integer.parseInt(c.getString(c.getColumnIndex("isType")));
                                String messagemediapath = c.getString(c.getColumnIndex("mediaPath"));
                                String messagemediathumbpath = c.getString(c.getColumnIndex("mediaThumbPath"));
                                String messagemedialocalpath = c.getString(c.getColumnIndex("localMediaPath"));
                                String messagemediathumblocalpath = c.getString(c.getColumnIndex("localMediaThumbPath"));
                                final String forwardid = Custommessageimage(userid, getcontactid, m.getMessage(), userid, 0, messagetok, messageimagesize, messagemediapath, messagemediathumbpath, messagemediathumblocalpath, 1, messagemedialocalpath, 1, 0, null, null, null, n);
                                JSONObject sendmessage = new JSONObject();
                                try {
                                    sendmessage.put("message", "/w " + getcontactid + " " + m.getMessage());
                                    sendmessage.put("isType", messagetok);
                                    sendmessage.put("receiverId", getcontactid);
                                    sendmessage.put("senderId", userid);
                                    sendmessage.put("mediaSize", messageimagesize);
                                    sendmessage.put("mediaImagePath", messagemediapath);
                                    sendmessage.put("mediaThumbImagePath", messagemediathumbpath);
                                    socket.emit("send message", sendmessage, new Ack() {
                                        @Override
                                        public void call(Object... args) {
                                            sql.updatestatus(Integer.valueOf(args[0].toString()), forwardid);
                                        }
                                    });
                                } catch (JSONException e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                }
                                c.close();
                            }
                            break;
                        }

                        case Msg.IsType.TALKING_SMILEY: {
                            sql.updatecontacthaschat(getcontactid);
                            Cursor c = sql.getMessageToID(thismessageid);
                            c.moveToFirst();
                            int messageimagesize = Integer.parseInt(c.getString(c.getColumnIndex("imageSize")));
                            int messagetok = Integer.parseInt(c.getString(c.getColumnIndex("isType")));
                            String messagemediapath = c.getString(c.getColumnIndex("mediaPath"));
                            String messagemediathumbpath = c.getString(c.getColumnIndex("mediaThumbPath"));
                            // A talking smiley has no local file, so its server paths also fill
                            // the local path fields. Unlike the other media types, it is forwarded
                            // whatever its download state.
                            final String forwardid = Custommessageimage(userid, getcontactid, m.getMessage(), userid, 0, messagetok, messageimagesize, messagemediapath, messagemediathumbpath, messagemediathumbpath, 1, messagemediapath, 1, 0, null, null, null, n);
                            JSONObject sendmessage = new JSONObject();
                            try {
                                sendmessage.put("message", "/w " + getcontactid + " " + m.getMessage());
                                sendmessage.put("isType", messagetok);
                                sendmessage.put("receiverId", getcontactid);
                                sendmessage.put("senderId", userid);
                                sendmessage.put("mediaImagePath", messagemediapath);
                                sendmessage.put("mediaThumbImagePath", messagemediathumbpath);
                                socket.emit("send message", sendmessage, new Ack() {
                                    @Override
                                    public void call(Object... args) {
                                        sql.updatestatus(Integer.valueOf(args[0].toString()), forwardid);
                                    }
                                });
                            } catch (JSONException e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }
                            c.close();
                            break;
                        }

                        case Msg.IsType.AUDIO:
                        case Msg.IsType.DOCUMENT: {
                            if (download == Msg.IsDownload.DOWNLOADSUCCESS || m.getmStatus() > 0) {
                                sql.updatecontacthaschat(getcontactid);
                                Cursor c = sql.getMessageToID(thismessageid);
                                c.moveToFirst();
                                int messageimagesize = Integer.parseInt(c.getString(c.getColumnIndex("imageSize")));
                                int messagetok = Integer.parseInt(c.getString(c.getColumnIndex("isType")));
                                String messagemediapath = c.getString(c.getColumnIndex("mediaPath"));
                                String messagemediathumbpath = c.getString(c.getColumnIndex("mediaThumbPath"));
                                String messagemedialocalpath = c.getString(c.getColumnIndex("localMediaPath"));
                                String messagemediathumblocalpath = c.getString(c.getColumnIndex("localMediaThumbPath"));
                                final String forwardid = Custommessageimage(userid, getcontactid, m.getMessage(), userid, 0, messagetok, messageimagesize, messagemediapath, messagemediathumbpath, messagemediathumblocalpath, 1, messagemedialocalpath, 1, 0, null, null, null, n);
                                JSONObject sendmessage = new JSONObject();
                                try {
                                    sendmessage.put("message", "/w " + getcontactid + " " + m.getMessage());
                                    sendmessage.put("isType", messagetok);
                                    sendmessage.put("receiverId", getcontactid);
                                    sendmessage.put("senderId", userid);
                                    sendmessage.put("mediaSize", messageimagesize);
                                    sendmessage.put("mediaImagePath", messagemediapath);
                                    socket.emit("send message", sendmessage, new Ack() {
                                        @Override
                                        public void call(Object... args) {
                                            sql.updatestatus(Integer.valueOf(args[0].toString()), forwardid);
                                        }
                                    });
                                } catch (JSONException e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                }
                                c.close();
                            }
                            break;
                        }
                    }
                }

            }
            for (int i = 0; grouparray.size() > i; i++) {
                String targetgroupid = grouparray.get(i);
                for (int j = 0; multiselect_list.size() > j; j++) {
                    // Each target group's name and image are read from the temp-group table, once
                    // per message.
                    Cursor cursor = sql.getTempGroup(targetgroupid);
                    cursor.moveToFirst();
                    String targetgroupname = cursor.getString(cursor.getColumnIndex("groupName"));
                    String groupimage = cursor.getString(cursor.getColumnIndex("groupImage"));
                    cursor.close();
                    MessageParcelable m = multiselect_list.get(j);
                    Integer type = m.getmIstype();
                    Integer download = m.getmIsdownload();
                    String thismessageid = m.getmMessageid();
                    String n = Long.valueOf(System.currentTimeMillis()).toString();
                    switch (type) {
                        case Msg.IsType.TEXT:
                        case Msg.IsType.CONTACT: {
                            message_table_data.setReadUnreadFlg(0);
                            message_table_data.setIsType(type);
                            message_table_data.setMessageStatus(1);
                            message_table_data.setissch(0);
                            message_table_data.setDateCreated(null);
                            message_table_data.setLoginUserId(userid);
                            message_table_data.setMessage(m.getMessage());
                            message_table_data.setSenderId(userid);
                            message_table_data.setLocalMediaThumbPath(null);
                            message_table_data.setLocalMediaPath(null);
                            message_table_data.setMediaThumbPath(null);
                            message_table_data.setMediaPath(null);
                            message_table_data.setGroupId(targetgroupid);
                            message_table_data.setReceiverId(userid);
                            message_table_data.setSchdate(null);
                            message_table_data.setSchtime(null);
                            message_table_data.setNotifyid(null);
                            message_table_data.setSendTime(n);
                            message_table_data.setDateCreated(n);
                            // Group text is written straight through addMessage, so it is not
                            // added to the screen. Group media goes through InsertGroupMessage,
                            // which does add it, and the reload below settles the list.
                            sql.addMessage(message_table_data);
                            JSONObject object = new JSONObject();
                            try {
                                object.put("message", m.getMessage());
                                object.put("isType", type);
                                object.put("name", targetgroupname);
                                object.put("groupId", targetgroupid);
                                object.put("groupImage", groupimage);
                                object.put("senderName", username);
                                object.put("senderId", userid);
                                object.put("senderImage", userimage);
                                socket.emit("send group Messages", object);
                            } catch (JSONException e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }
                            break;
                        }
                        case Msg.IsType.IMAGE:
                        case Msg.IsType.VIDEO:
                        case Msg.IsType.AUDIO:
                        case Msg.IsType.DOCUMENT:
                        case Msg.IsType.TALKING_SMILEY: {
                            if (download == Msg.IsDownload.DOWNLOADSUCCESS || m.getmStatus() > 0) {
                                Cursor c = sql.getMessageToID(thismessageid);
                                c.moveToFirst();
                                int messagetok = Integer.parseInt(c.getString(c.getColumnIndex("isType")));
                                int messageimagesize = Integer.parseInt(c.getString(c.getColumnIndex("imageSize")));
                                String messagemediapath = c.getString(c.getColumnIndex("mediaPath"));
                                String messagemediathumbpath = c.getString(c.getColumnIndex("mediaThumbPath"));
                                String messagemedialocalpath = c.getString(c.getColumnIndex("localMediaPath"));
                                String messagemediathumblocalpath = c.getString(c.getColumnIndex("localMediaThumbPath"));
                                InsertGroupMessage(userid, username, userimage, userid, m.getMessage(), targetgroupid, null, groupimage, targetgroupname, 0, messagetok, n, 1, messagemediapath, messagemediathumbpath, messageimagesize, messagemediathumblocalpath, messagemedialocalpath, 1);
                                JSONObject sendmessage = new JSONObject();
                                try {
                                    sendmessage.put("message", m.getMessage());
                                    sendmessage.put("isType", messagetok);
                                    sendmessage.put("name", targetgroupname);
                                    sendmessage.put("groupId", targetgroupid);
                                    sendmessage.put("groupImage", groupimage);
                                    sendmessage.put("senderName", username);
                                    sendmessage.put("senderId", userid);
                                    sendmessage.put("senderImage", userimage);
                                    sendmessage.put("mediaSize", messageimagesize);
                                    sendmessage.put("mediaImagePath", messagemediapath);
                                    sendmessage.put("mediaThumbImagePath", messagemediathumbpath);

                                    socket.emit("send group Messages", sendmessage);
                                } catch (JSONException e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                }
                                c.close();
                            }
                            break;
                        }
                    }
                }
            }
            // Ends the selection, then rebuilds the list from the database so it matches what was
            // stored.
            mActionMode.finish();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    oldmessageget();
                }
            });
        }

        // The library screen may have sent messages to this group, so the list is reloaded from
        // the database.
        if (requestCode == Liberary_Chat && resultCode == RESULT_OK) {
            oldmessageget();
        }
        // The image editor returns the edited file's path, which is wrapped as a file Uri for the
        // caption dialog.
        if (requestCode == EDITOR_BACK && resultCode == RESULT_OK) {
            if (data != null) {
                String imageurl = data.getStringExtra("imageuri");
                opencaptiondialog(Uri.fromFile(new File(imageurl)));
            }
        }
        // A camera shot goes to the editor first. Its result comes back as EDITOR_BACK, and the
        // shared flag URLs.isgroupedit is set after the editor is started.
        if (requestCode == CAMERA_REQUEST_GROUP && resultCode == RESULT_OK) {
            Intent editImageIntent = new Intent(this, EditImageActivity.class);
            editImageIntent.putExtra("imagepath", imageFilePath);
            startActivityForResult(editImageIntent, EDITOR_BACK);
            URLs.isgroupedit = true;
        }

        if (resultCode == RESULT_OK && requestCode == INTENT_PICK_AUDIO_GROUP) {
            audiopick(data);
        }
        if (requestCode == PICK_CONTACT_GROUP && resultCode == RESULT_OK) {

            // Functioncall.contactdetails turns the picked contact into the text sent as a CONTACT
            // message.
            sendContact(Functioncall.contactdetails(data, getApplicationContext()));
        }
        if (requestCode == OPEN_MEDIA_PICKER_GROUP && resultCode == RESULT_OK) {
            if (data != null) {
                GalleryIMAgeandVideopick(data);
            }
        }
        if (requestCode == PICK_DOCUMENT_GROUP && resultCode == RESULT_OK) {
            ClipData documents = data.getClipData();

            // multiple documents, at most five are taken
            if (documents != null) {
                for (int i = 0; i < documents.getItemCount(); i++) {
                    Uri file = documents.getItemAt(i).getUri();
                    Documentopen(file);
                    if (i == 4) {
                        break;
                    }
                }

            } else {
                // one document
                Documentopen(Uri.parse(data.getData().toString()));
            }
        }
        if (requestCode == WALLPAPERPICK_GROUP && resultCode == RESULT_OK) {
            WAllpaperset(data);
        }
        // The group profile screen returns the group's current image and name, and the stored
        // group image is updated from it. An exit or delete task also hides input, refreshes
        // MainActivity's badges and closes the chat.
        if (requestCode == GROUP_PROFILE && resultCode == RESULT_OK) {
            if (groupImage != null) {
                Functioncall.PicassoClearCache(Group_box.this, String.valueOf(Uri.fromFile(new File(groupImage))));
            }
            groupImage = data.getStringExtra("groupimage");
            sql.updateGroupImage(groupImage, groupId);

            groupName = data.getStringExtra("groupName");
            title_text.setText(groupName);
            try {
                subtitle_text.setText(sql.getgroupmembersAsString(groupId, userid));
            } catch (Exception e) {

            }
            Functioncall.PicassoImageView(Group_box.this, String.valueOf(Uri.fromFile(new File(groupImage))),
                    chat_imageview_profile, R.drawable.ic_group);
            if (data.hasExtra("task") && (data.getStringExtra("task").equalsIgnoreCase("exitgroup")
                    || data.getStringExtra("task").equalsIgnoreCase("deletegroup"))) {
                try {
                    showHideEditors(false);
                    MainActivity.sendGroupListBadgeBroadcast();
                    MainActivity.sendTabBadgeBroadcast(MainActivity.get_Context());
                } catch (Exception e) {

                }
                finish();
            }
        }

    }

    /**
     * Copies the picked image into the wallpaper folder under a timestamped name, then uses the
     * copy as the chat background and saves its path. Failures are logged and leave the old
     * wallpaper.
     */
    private void WAllpaperset(Intent data) {
        Uri fileUri = data.getData();
        try {
            String outputpath = MediaClass.getPath(getApplicationContext(), fileUri);
            Uri path = Uri.fromFile(new File(outputpath));
            String n = Long.valueOf(System.currentTimeMillis()).toString();
            File direct =
                    new File(Environment.getExternalStorageDirectory().toString(), "//TokBiz//Media//TokBiz WallPaper");

            if (!direct.exists()) {
                direct.mkdirs();
            }
            // The extension comes from Functioncall.getMimeType, with "jpg" when that returns
            // null.
            String extension = Functioncall.getMimeType(path);
            if (extension == null) {
                extension = "jpg";
            }
            String name = "TokBizIMG" + n + "." + extension;
            String imageurl = direct + "//" + name;
            try {
                Functioncall.copy(new File(path.getPath()), new File(direct.getAbsolutePath() + "//" + name));
                rvChat.setBackground(Drawable.createFromPath(imageurl));
                preferance.start(Group_box.this).save(preferance.keys.wallpaper, imageurl);
            } catch (IOException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    private void setAnimation(View viewToAnimate) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.popup);
        viewToAnimate.startAnimation(anim);
    }

    /**
     * Opens the attachment panel with a circular reveal, starting 200 px in from its right edge at
     * its top. The radius is the panel's larger side, and the animation runs 600 ms on API 21 and
     * above. The six options then pop in 50 ms apart.
     */
    public void revealMenu() {
        menuOpen = true;
        reveal_items.setVisibility(View.INVISIBLE);
        int cx = reveal_items.getRight() - 200;
        int cy = reveal_items.getTop();
        int radius = Math.max(reveal_items.getWidth(), reveal_items.getHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator = ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, 0, radius);
            animator.setDuration(600);
            reveal_items.setVisibility(View.VISIBLE);
            animator.start();
        } else {
            reveal_items.setVisibility(View.VISIBLE);
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup);
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.popup);
        Animation animation3 = AnimationUtils.loadAnimation(this, R.anim.popup);
        Animation animation4 = AnimationUtils.loadAnimation(this, R.anim.popup);
        Animation animation5 = AnimationUtils.loadAnimation(this, R.anim.popup);
        Animation animation6 = AnimationUtils.loadAnimation(this, R.anim.popup);
        animation.setStartOffset(50);
        animation2.setStartOffset(100);
        animation3.setStartOffset(150);
        animation4.setStartOffset(200);
        animation5.setStartOffset(250);
        animation6.setStartOffset(300);
        gallery_open.startAnimation(animation);
        camera_open.startAnimation(animation2);
        location_open.startAnimation(animation3);
        contacts_open.startAnimation(animation4);
        audio_open.startAnimation(animation5);
        Document_open.startAnimation(animation6);
    }

    /**
     * Tracks whether the attachment panel is open, so the menu button can toggle it.
     */
    private boolean menuOpen = false;

    /**
     * Closes the panel with the reverse reveal from its full width down to 0. GONE is set only
     * once the animation ends, so the panel stays drawn while it shrinks.
     */
    public void hideMenu() {
        menuOpen = false;
        int cx = reveal_items.getRight() - 200;
        int cy = reveal_items.getTop();
        int initialRadius = reveal_items.getWidth();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim = ViewAnimationUtils.createCircularReveal(reveal_items, cx, cy, initialRadius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    reveal_items.setVisibility(View.INVISIBLE);
                    reveal_items.setVisibility(View.GONE);
                }
            });
            anim.start();
        } else {
            reveal_items.setVisibility(View.INVISIBLE);
            reveal_items.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the image with a caption box and emoji keyboard. Submitting saves and sends the image,
     * and the cancel mark just closes the dialog.
     */
    public void opencaptiondialog(final Uri pathuri) {
        View views = getLayoutInflater().inflate(R.layout.customimagecaption, null);
        customDialog = new Dialog(Group_box.this, R.style.CustomDialogsimple);
        customDialog.setContentView(views);
        customDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        customDialog.setCancelable(false);
        customDialog.show();
        final EmojiconEditText textcaptionedt = (EmojiconEditText) views.findViewById(R.id.text_caption);
        ImageView image_caption = (ImageView) views.findViewById(R.id.image_caption);
        ImageView submit_textwithimage = (ImageView) views.findViewById(R.id.submit_textwithimage);
        ImageView emojicaption = (ImageView) views.findViewById(R.id.emojicaption);
        ImageView cancelmark = (ImageView) views.findViewById(R.id.cancelmark);
        View root_view = views.findViewById(R.id.root_view);
        EmojIconActions emojIcon = new EmojIconActions(getApplicationContext(), root_view, textcaptionedt, emojicaption);
        emojIcon.ShowEmojIcon();
        image_caption.setImageURI(pathuri);
        cancelmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        submit_textwithimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or spaces-only caption is sent as the literal string "null". Otherwise
                // the untrimmed text is sent.
                String caption = textcaptionedt.getText().toString().trim().equals("") ? "null" : textcaptionedt.getText().toString();
                saverootfolderimage(pathuri, caption);
                customDialog.dismiss();
            }
        });
    }

    /**
     * Tries three resolvers in turn, Functioncall.getAudioPath, MediaClass.getPath and
     * FileUtils.getPath. The first path ending in .mp3 is saved and sent, with the file name as
     * title. A file with any other ending, say .m4a, is ignored without notice.
     */
    private void audiopick(Intent data) {
        Uri audioUri = data.getData();
        try {
            final String path = Functioncall.getAudioPath(audioUri, getApplicationContext());
            if (path != null && path.endsWith(".mp3")) {
                String title = new File(path).getName();
                try {
                    SaveAudioRootFolder(title, Uri.parse(path));
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            } else {
                String paths = MediaClass.getPath(Group_box.this, data.getData());
                if (paths != null && paths.endsWith(".mp3")) {
                    String title = new File(paths).getName();
                    try {
                        SaveAudioRootFolder(title, Uri.parse(paths));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                } else {
                    String pathh = FileUtils.getPath(Group_box.this, data.getData());
                    if (pathh != null && pathh.endsWith(".mp3")) {
                        String title = new File(pathh).getName();
                        try {
                            SaveAudioRootFolder(title, Uri.parse(pathh));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Opens the caption dialog for the saved camera file and sets iscamera to true.
     */
    private void camerapick(Intent data) {
        try {
            Uri tempUri = Uri.parse(imageFilePath);
            iscamera = true;
            opencaptiondialog(tempUri);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    boolean iscamera = false;

    /**
     * File.createTempFile adds a unique part between the prefix and ".jpg", so repeated shots
     * within one second never collide. The file lives in the app's external Pictures folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Sorts picked files by extension in any case. A single image goes to the editor, while
     * several images are saved and sent at once without a caption. Videos go through a size check,
     * and any other ending is skipped.
     */
    private void GalleryIMAgeandVideopick(Intent data) {
        ArrayList<String> imagesArray = data.getStringArrayListExtra("result");

        for (int c = 0; imagesArray.size() > c; c++) {
            String fileuri = "file://" + imagesArray.get(c);
            if (fileuri.toLowerCase().endsWith(".jpg") ||
                    fileuri.toLowerCase().endsWith(".png") ||
                    fileuri.toLowerCase().endsWith(".jpeg")) {
                if (imagesArray.size() == 1) {
                    try {
                        iscamera = false;
                        Intent editImageIntent = new Intent(this, EditImageActivity.class);
                        editImageIntent.putExtra("imagepath", imagesArray.get(c));
                        startActivityForResult(editImageIntent, EDITOR_BACK);
                        URLs.isgroupedit = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                } else {
                    try {
                        saverootfolderimage(Uri.parse(fileuri), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            } else if (fileuri.toLowerCase().endsWith(".3gp") ||
                    fileuri.toLowerCase().endsWith(".mp4") ||
                    fileuri.toLowerCase().endsWith(".avi") ||
                    fileuri.toLowerCase().endsWith(".mpg") ||
                    fileuri.toLowerCase().endsWith(".mpeg") ||
                    fileuri.toLowerCase().endsWith(".mpe")) {

                Uri tempUri = Uri.parse(fileuri);
                File file = new File(imagesArray.get(c));
                long size = file.length();
                long convertedkb = size / 1024;
                long convertedmb = convertedkb / 1024;
                // Size is cut to whole megabytes by integer division. 52,000,000 bytes gives
                // 50,781 KB and then 49 MB, which is accepted. 52,428,800 bytes gives exactly 50
                // and is refused.
                if (convertedmb < 50) {
                    SaveRootFolderVideo(tempUri);
                } else {
                    Toast.makeText(this, getString(R.string.videosizeerror), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Resolves the picked Uri to a file path, then copies and sends the file under its own name. A
     * Uri with no resolvable path is skipped.
     */
    private void Documentopen(Uri uri) {
        try {
            String path = MediaClass.getPath(Group_box.this, uri);
            if (path != null) {
                File file = new File(path);
                String mediapath = file.getName();
                saveDocumentRootFolder(mediapath, Uri.parse(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The original file name becomes the message and the copied file the media path. Online, the
     * row stays at status −1 and is queued for upload. Offline, its stored status is set to 0,
     * which lets a later tap on the row queue it again.
     */
    private void sendDocument(String mediapath, String mediapathoutput, String userid, String groupId, String groupownwarID, String groupImage, String groupName) {
        String sent_time = Long.valueOf(System.currentTimeMillis()).toString();
        String messageid = InsertGroupMessage(userid, username, userimage, userid, mediapath, groupId,
                groupownwarID, groupImage, groupName, 0, Msg.IsType.DOCUMENT, sent_time, 0, mediapathoutput, null,
                FileUtils.getFilesize(mediapathoutput), null, mediapathoutput, -1);
        if (Functioncall.isOnline(getApplicationContext())) {
            MainActivity.UploadTask(null,
                    messageid, TaskSection.Upload.GROUPBOX, TaskSection.DataType.DOCS, null);
        } else {
            Toast.makeText(Group_box.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
            sql.updatestatus(0, messageid);
        }
    }

    private void sendImage(String thumbpath, String imagepath, String caption, String senderid, String receiverid, String owenerid, String groupimage, String groupName) {
        // thumbpath is the local thumbnail, and imagepath the reduced local image. imagepath fills
        // mediaPath and the local path, and the caption becomes the message.
        String sent_time = Long.valueOf(System.currentTimeMillis()).toString();
        String messageid = InsertGroupMessage(senderid, username, userimage, senderid, caption, receiverid, owenerid,
                groupimage, groupName, 0, Msg.IsType.IMAGE, sent_time, 0, imagepath, null,
                FileUtils.getFilesize(imagepath), thumbpath, imagepath, -1);
        if (Functioncall.isOnline(getApplicationContext())) {
            MainActivity.UploadTask(null,
                    messageid, TaskSection.Upload.GROUPBOX, TaskSection.DataType.IMAGE, null);
        } else {
            Toast.makeText(Group_box.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
            sql.updatestatus(0, messageid);
        }
    }

    private void sendAudio(String audiopath, String title, String userid, String groupId, String groupownwarID, String groupImage, String groupName) {
        // title is the original audio title and is stored as the message.
        String sent_time = Long.valueOf(System.currentTimeMillis()).toString();
        String messageid = InsertGroupMessage(userid, username, userimage, userid, title, groupId,
                groupownwarID, groupImage, groupName, 0, Msg.IsType.AUDIO, sent_time, 0, audiopath, null,
                FileUtils.getFilesize(audiopath), null, audiopath, -1);
        if (Functioncall.isOnline(getApplicationContext())) {
            MainActivity.UploadTask(null,
                    messageid, TaskSection.Upload.GROUPBOX, TaskSection.DataType.AUDIO, null);
        } else {
            Toast.makeText(Group_box.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
            sql.updatestatus(0, messageid);
        }
    }

    private void sendVideo(String mediathumb, String mediapath, String senderid, String receiverid, String groupownerid,
                           String groupimage, String groupName) {
        String sent_time = Long.valueOf(System.currentTimeMillis()).toString();
        // A video is stored with no message text. The thumbnail path fills the local thumbnail
        // field, and the copied video fills both the media and the local path.
        String messageid = InsertGroupMessage(senderid, username, userimage, senderid, null,
                receiverid, groupownerid, groupimage, groupName, 0, Msg.IsType.VIDEO, sent_time, 0, mediapath, null, FileUtils.getFilesize(mediapath),
                mediathumb, mediapath, -1);
        if (Functioncall.isOnline(getApplicationContext())) {
            MainActivity.UploadTask(null,
                    messageid, TaskSection.Upload.GROUPBOX, TaskSection.DataType.VIDEO, null);
        } else {
            Toast.makeText(Group_box.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
            sql.updatestatus(0, messageid);
        }
    }

    /**
     * Stores the contact with status 0 and emits it directly. Nothing is uploaded, because the
     * contact text is the whole message.
     */
    private void sendContact(String contactdetails) {
        String sent_time = Long.valueOf(System.currentTimeMillis()).toString();
        String senderid = userid;
        InsertGroupMessage(senderid, username, userimage, senderid, contactdetails, groupId, groupOwnerId,
                groupImage, groupName, 0, Msg.IsType.CONTACT, sent_time, 0, null, null, 0, null, null, -1);
        JSONObject sendmessage = new JSONObject();
        try {
            sendmessage.put("message", contactdetails);
            sendmessage.put("isType", Msg.IsType.CONTACT);
            sendmessage.put("name", groupName);
            sendmessage.put("groupId", groupId);
            sendmessage.put("groupImage", groupImage);
            sendmessage.put("senderName", username);
            sendmessage.put("senderImage", userimage);
            sendmessage.put("senderId", userid);
            socket.emit("send group Messages", sendmessage);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Contact is not available", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Text is stored with status 1 and emitted once, with no acknowledgement callback. A failed
     * emit leaves the row as it is.
     */
    private void sendmessage(String message) {
        String sent_time = Long.valueOf(System.currentTimeMillis()).toString();
        String senderid = userid;
        InsertGroupMessage(senderid, username, userimage, senderid, message, groupId, groupOwnerId,
                groupImage, groupName, 0, Msg.IsType.TEXT, sent_time, 0, null, null, 0, null, null, 1);
        JSONObject sendmessage = new JSONObject();
        try {
            sendmessage.put("message", message);
            sendmessage.put("isType", Msg.IsType.TEXT);
            sendmessage.put("name", groupName);
            sendmessage.put("groupId", groupId);
            sendmessage.put("groupImage", groupImage);
            sendmessage.put("senderName", username);
            sendmessage.put("senderImage", userimage);
            sendmessage.put("senderId", userid);
            socket.emit("send group Messages", sendmessage);

        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    /**
     * Copies a document into the sent-documents folder under the user id without "+", the current
     * millis and the original name. For example, user "+12", millis "1000" and "a.pdf" give
     * "121000a.pdf". A failed copy is logged, and the send still goes ahead with that path.
     */
    private void saveDocumentRootFolder(String mediapath, Uri imageuripath) {
        String n = Long.valueOf(System.currentTimeMillis()).toString();
        File direct =
                new File(Environment.getExternalStorageDirectory().toString(), "//TokBiz//Media//TokBiz Document//Sent");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        String name = userid.replace("+", "") + n + mediapath;
        String documentpath = direct + "/" + name;
        try {
            Functioncall.copy(new File((imageuripath.getPath())),
                    new File((direct.getAbsolutePath() + "/" + name)));
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        sendDocument(mediapath, documentpath, userid, groupId, groupOwnerId, groupImage, groupName);
    }

    /**
     * Keeps a copy of the image in the sent-images folder, then overwrites that copy with a
     * reduced version at quality 90. A thumbnail is written at quality 100 into the app's private
     * data folder. Both go to sendImage only when the copy exists and the source can be opened as
     * a stream.
     */
    private void saverootfolderimage(Uri imageuripath, String allmessage) {
        String n = Long.valueOf(System.currentTimeMillis()).toString();
        File direct =
                new File(Environment.getExternalStorageDirectory().toString(), "//TokBiz//Media//TokBiz Images//Sent");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        String extension = null;
        try {
            extension = Functioncall.getMimeType(imageuripath);
        } catch (Exception e) {

        }
        if (extension == null) {
            extension = "jpg";
        }
        // The name removes the text "+91" from the user id and adds the millis and the extension.
        String name = "IMG" + userid.replace("+91", "") + n + "." + extension;
        String imageurl = direct.getAbsolutePath() + "/" + name;
        try {
            Functioncall.copy(new File((imageuripath.getPath())),
                    new File((imageurl)));
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        if (new File(imageurl).exists()) {
            InputStream is = null;
            try {
                is = this.getContentResolver().openInputStream(imageuripath);
            } catch (FileNotFoundException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            if (is == null) {
                try {
                    String weburl = "file://" + imageuripath.getPath();
                    is = this.getContentResolver().openInputStream(Uri.parse(weburl));
                } catch (FileNotFoundException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
            if (is == null) {
                Toast.makeText(this, "Error Reading Image", Toast.LENGTH_SHORT).show();

                return;
            }

            try {
                Bitmap bm = null;
                bm = BitmapFactory.decodeStream(is);
                Bitmap bm_thumb = ImageUtil.getResizedChatImageThumb(bm, 0);
                Bitmap bm_small = ImageUtil.getResizedChatImage(bm, 0);

                File imagethumb = new File(getApplicationInfo().dataDir, "/TokBiz Images/Sent/Thumbnail");
                if (!imagethumb.exists()) {
                    imagethumb.mkdirs();
                }
                // The thumbnail name adds a "1" after the millis. For example, millis "1000" with
                // jpg gives "ThumbIMG10001.jpg".
                String nthumb = "ThumbIMG" + n + "1" + "." + extension;
                String imagething = imagethumb + "/" + nthumb;
                try {
                    ImageUtil.CompressImage(bm_small, imageurl, 90);
                    ImageUtil.CompressImage(bm_thumb, imagething, 100);
                    sendImage(imagething, imageurl, allmessage, userid, groupId, groupOwnerId, groupImage, groupName);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the video into the sent-videos folder, builds a MINI_KIND thumbnail from the source
     * path and saves it resized at quality 95. It sends only when both the copy and the thumbnail
     * exist, so a video with no extractable frame is not sent.
     */
    private void SaveRootFolderVideo(Uri pathuri) {
        String n = Long.valueOf(System.currentTimeMillis()).toString();
        File direct =
                new File(Environment.getExternalStorageDirectory().toString(), "/TokBiz/Media/TokBiz Videos/Sent");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        String extension = null;
        try {
            extension = Functioncall.getMimeType(pathuri);
        } catch (Exception e) {

        }
        if (extension == null) {
            extension = "mp4";
        }
        String name = "MsgVIDEO" + userid.replace("+91", "") + n + "." + extension;
        String videopath = direct + "/" + name;
        try {
            Functioncall.copy(new File((pathuri.getPath())),
                    new File(videopath));
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        if (new File(direct.getAbsolutePath() + "/" + name).exists()) {
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(pathuri.getPath(),
                    MediaStore.Video.Thumbnails.MINI_KIND);
            File imagethumb = new File(getApplicationInfo().dataDir, "/TokBiz Videos/Sent/Thumbnail");
            if (!imagethumb.exists()) {
                imagethumb.mkdirs();
            }
            String nthumb = "MsgThumbVIDEO" + n + "." + "jpg";
            String imagething = imagethumb + "/" + nthumb;

            if (thumbnail != null) {
                try {
                    ImageUtil.CompressImage(ImageUtil.getResizedChatImageThumb(thumbnail, 0), imagething, 95);
                    sendVideo(imagething, videopath, userid, groupId, groupOwnerId, groupImage, groupName);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Every audio copy gets a name ending in "audio.mp3", whatever the source format. The send
     * goes ahead even when the copy throws.
     */
    private void SaveAudioRootFolder(String title, Uri pathuri) {
        String n = Long.valueOf(System.currentTimeMillis()).toString();
        File direct =
                new File(Environment.getExternalStorageDirectory().toString(), "//TokBiz//Media//TokBiz Audio//Sent");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        String name = userid.replace("+", "") + n + "audio" + ".mp3";
        String audiopath = direct + "//" + name;
        try {
            Functioncall.copy(new File((pathuri.getPath())),
                    new File((direct.getAbsolutePath() + "//" + name)));
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        sendAudio(audiopath, title, userid, groupId, groupOwnerId, groupImage, groupName);


    }

    /**
     * Stores one group-message row through the shared row object and adds it to the screen. It
     * returns the new row id as a string. Every caller passes its own user id as receiverid, and
     * date fills both the created time and the send time.
     */
    private String InsertGroupMessage(String loginusername, String userName, String userimage, String receiverid,
                                      String message, String groupid,
                                      String owenerid,
                                      String groupimage,
                                      String groupName, int readunreadflag, int ismessageType, String date, Integer isdownlod,
                                      String mediapath,
                                      String mediathumbpath, int imagesize, String mediathumblocalpath,
                                      String mediamedialocalpath, Integer messagestatus) {
        // The row object is static and shared, and this method sets only some of its fields. Any
        // field left out here, such as the schedule fields, notify id or issch, keeps whatever the
        // previous writer stored.
        message_table_data.setSenderId(loginusername);
        message_table_data.setReceiverId(receiverid);
        message_table_data.setMessage(message);
        message_table_data.setDateCreated(date);
        message_table_data.setReadUnreadFlg(readunreadflag);
        message_table_data.setGroupId(groupid);
        message_table_data.setLoginUserId(loginusername);
        message_table_data.setIsType(ismessageType);
        message_table_data.setIsDownload(isdownlod);
        message_table_data.setMediaPath(mediapath);
        message_table_data.setMediaThumbPath(mediathumbpath);
        message_table_data.setLocalMediaThumbPath(mediathumblocalpath);
        message_table_data.setLocalMediaPath(mediamedialocalpath);
        message_table_data.setMessageStatus(messagestatus);
        message_table_data.setSendTime(date);
        message_table_data.setImageSize(imagesize);
        long messageid = sql.addMessage(message_table_data);
        // The new row is always appended to the list of the group on screen, whatever groupid
        // says. The group forward path depends on a full reload afterwards to drop rows that
        // belong to other groups.
        newMessagesetList(message, loginusername, imagesize, messageid, mediathumblocalpath, ismessageType, date, mediapath, isdownlod, messagestatus, mediamedialocalpath);
        return String.valueOf(messageid);
    }

    /**
     * Stores a one-to-one forwarded message, not a group one. A contact row is first created for
     * the receiver if none exists. groupId is cleared and a null imagesize becomes 0. The message
     * is not added to the on-screen list, and the row id is returned as a string.
     */
    public String Custommessageimage(String loginusername,
                                     String receiverid,
                                     String message,
                                     String senderid,
                                     Integer readunreadflag,
                                     Integer ismessageType,
                                     Integer imagesize,
                                     String mediaserverpath,
                                     String mediaserverthumbpath,
                                     String mediathumblocalpath,
                                     Integer isdownlod,
                                     String mediamedialocalpath,
                                     Integer messagestatus,
                                     Integer issch,
                                     String schdate,
                                     String schtime,
                                     String notificaionid,
                                     String date) {
        if (ismessageType != Msg.IsType.CONTACT) {
            if (ismessageType == Msg.IsType.IMAGE || ismessageType == Msg.IsType.VIDEO) {
                String filenextension = mediathumblocalpath.substring(mediathumblocalpath.lastIndexOf(".") + 1, mediathumblocalpath.length());
                filenextension = filenextension.toUpperCase();
            }
        }
        Cursor cursor;
        cursor = sql.getSinglecontact(receiverid);
        // insertorignoreSingleContact is given the receiver id for all three of its arguments.
        if (cursor.getCount() == 0) {
            sql.insertorignoreSingleContact(receiverid, receiverid, receiverid);
        }
        cursor.close();

        message_table_data.setReadUnreadFlg(readunreadflag);
        message_table_data.setIsType(ismessageType);
        message_table_data.setMessageStatus(messagestatus);
        message_table_data.setIsDownload(isdownlod);
        message_table_data.setissch(issch);
        message_table_data.setDateCreated(date);
        message_table_data.setLoginUserId(loginusername);
        message_table_data.setMessage(message);
        message_table_data.setSenderId(senderid);
        message_table_data.setLocalMediaThumbPath(mediathumblocalpath);
        message_table_data.setLocalMediaPath(mediamedialocalpath);
        message_table_data.setMediaThumbPath(mediaserverthumbpath);
        message_table_data.setMediaPath(mediaserverpath);
        message_table_data.setReceiverId(receiverid);
        message_table_data.setGroupId(null);
        message_table_data.setSchdate(schdate);
        message_table_data.setSchtime(schtime);
        message_table_data.setImageSize(imagesize == null ? 0 : imagesize);
        message_table_data.setNotifyid(notificaionid);
        message_table_data.setSendTime(date);
        long messageId = sql.addMessage(message_table_data);
        return String.valueOf(messageId);
    }

    /**
     * Builds the list item for a just-stored own message and appends it with its id. Then the
     * adapter is refreshed and the view scrolls to the bottom.
     */
    private void newMessagesetList(String txt, String senderid, int imagesize, final long messageid, final String ImageFileLocalpath, int messagetype, String date, String mediaservermedia, Integer download, Integer messagestatus, String medialocalpath) {
        // A message type not listed here is stored but not added to the screen.
        switch (messagetype) {
            case Msg.IsType.TEXT:
            case Msg.IsType.CONTACT:
            case Msg.IsType.TALKING_SMILEY:
                mMessagesIndex.add(String.valueOf(messageid));
                // Text, contact and smiley items put the passed local thumbnail path into
                // mediathumbpath. For talking smileys that is the server thumbnail path.
                mMessages.add(new MessageParcelable.Builder(0).
                        time(date).
                        username(senderid).
                        status(messagestatus).
                        mediathumbpath(ImageFileLocalpath).
                        isdownload(download).
                        mediapath(mediaservermedia).
                        istype(messagetype).
                        messageid(String.valueOf(messageid)).
                        message(txt)
                        .build());
                group_chat_adapter.Dataset(mMessages, multiselect_list);
                scrollToBottom();
                break;

            case Msg.IsType.IMAGE:
            case Msg.IsType.VIDEO:
                mMessagesIndex.add(String.valueOf(messageid));
                mMessages.add(new MessageParcelable.Builder(0).
                        mImagesize(imagesize).
                        time(date).
                        username(senderid).
                        mediaLocalThumbPath(ImageFileLocalpath).
                        image(ImageFileLocalpath).
                        medialocalpath(medialocalpath).
                        status(messagestatus).
                        isdownload(download).
                        mediapath(mediaservermedia).
                        messageid(String.valueOf(messageid)).
                        istype(messagetype).
                        message(txt).
                        build());
                group_chat_adapter.Dataset(mMessages, multiselect_list);
                scrollToBottom();
                break;

            case Msg.IsType.LOCATION:
                mMessagesIndex.add(String.valueOf(messageid));
                // For a location, the downloaded map preview fills image and both thumbnail
                // fields, and mediapath holds the geo URI.
                mMessages.add(new MessageParcelable.Builder(0).
                        time(date).
                        username(senderid).
                        image(ImageFileLocalpath).
                        mediaLocalThumbPath(ImageFileLocalpath).
                        mediathumbpath(ImageFileLocalpath).
                        status(messagestatus).
                        isdownload(download).
                        mediapath(mediaservermedia).
                        messageid(String.valueOf(messageid)).
                        istype(messagetype).
                        message(txt).
                        build());
                group_chat_adapter.Dataset(mMessages, multiselect_list);
                scrollToBottom();
                break;

            case Msg.IsType.AUDIO:
            case Msg.IsType.DOCUMENT:
                mMessagesIndex.add(String.valueOf(messageid));
                mMessages.add(new MessageParcelable.Builder(0).
                        time(date).
                        username(senderid).
                        istype(messagetype).
                        isdownload(download).
                        medialocalpath(medialocalpath).
                        status(messagestatus).
                        mImagesize(imagesize).
                        message(txt).
                        mediapath(mediaservermedia).
                        messageid(String.valueOf(messageid)).
                        build());
                group_chat_adapter.Dataset(mMessages, multiselect_list);
                scrollToBottom();
                break;
        }
    }

    /**
     * Scrolls to the last item, which is the newest message.
     */
    private void scrollToBottom() {
        rvChat.scrollToPosition(group_chat_adapter.getItemCount() - 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu optionlist) {
        getMenuInflater().inflate(R.menu.chat_actions_menu, optionlist);
        // Keeping the menu lets the socket-status receiver show or hide the attachment item later.
        _menu = optionlist;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_attechment:
                // attachments stay closed for a group that is exited or blocked
                if ((ISEXITS != null && ISEXITS.equals("0")) || (ISBLOCK != null && ISBLOCK.equals("1"))) {
                    return true;
                }
                permissioncheck();
                if (!menuOpen) {
                    revealMenu();
                } else {
                    hideMenu();
                }
                return true;
            // Saving an empty wallpaper path makes initviewall fall back to the built-in
            // background the next time the screen opens.
            case R.id.action_defaultwallpaper:

                rvChat.setBackgroundResource(R.drawable.chatclickbackground);
                preferance.start(Group_box.this).save(preferance.keys.wallpaper, "");
                return true;
            case R.id.action_wallpaper:

                final Intent galleryIntentwallpaper = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntentwallpaper.setType("image/*");
                // The picked image returns as WALLPAPERPICK_GROUP and is copied by WAllpaperset.
                startActivityForResult(galleryIntentwallpaper, WALLPAPERPICK_GROUP);
                return true;
            case R.id.action_clear:
                clearAllMessage();
                return true;
            case R.id.action_search:
                searchlayout.setVisibility(View.VISIBLE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * After confirmation, deletes every stored message of this group and empties both lists.
     * Paging state is not reset here.
     */
    private void clearAllMessage() {
        AlertDialog alert = new AlertDialog.Builder(Group_box.this)
                .setTitle(getString(R.string.alertclear))

                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sql.AllGroupMessageDelete(groupId);
                        mMessages.clear();
                        mMessagesIndex.clear();
                        group_chat_adapter.Dataset(mMessages, multiselect_list);
                        dialog.dismiss();
                    }

                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The library screen needs the network. It gets the group identity and flags, and its
            // OK result reloads the list.
            case R.id.lib_btn:
                if (Functioncall.isOnline(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), Libraryview.class);
                    intent.putExtra("STATE", "Groupbox");
                    intent.putExtra("ID", groupId);
                    intent.putExtra("NAME", groupName);
                    intent.putExtra("IMAGE", groupImage);
                    intent.putExtra("STATUSGROPOWNEARID", groupOwnerId);
                    intent.putExtra("ISSMSISEXITX", ISEXITS);
                    intent.putExtra("ISBLOCKED", ISBLOCK);
                    intent.putExtra("ISPUBLIC", ISPUBLIC);
                    startActivityForResult(intent, Liberary_Chat);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                }
                break;

            // Tapping the title area opens the group profile. Its result, GROUP_PROFILE, refreshes
            // the name and image or closes the chat.
            case R.id.chat_text_layout:
                Intent intent = new Intent(getApplicationContext(), Group_profile.class);
                intent.putExtra("groupimage", groupImage);
                intent.putExtra("groupname", groupName);
                intent.putExtra("groupid", groupId);
                intent.putExtra("GROUPOWNEARID", groupOwnerId);
                intent.putExtra("ISEXITX", ISEXITS);
                intent.putExtra("ISBLOCK", ISBLOCK);
                intent.putExtra("ISPUBLIC", ISPUBLIC);
                startActivityForResult(intent, GROUP_PROFILE);
                break;

            case R.id.img_backarraow:
                unregisterbroadcastreceiver();
                finish();
                break;
            case R.id.chat_imageview_profile:
                unregisterbroadcastreceiver();
                finish();
                break;
            // Each attachment option first closes the panel. It opens its picker when the
            // permission is already granted, and otherwise requests the permission with the
            // picker's own code, so onRequestPermissionsResult can open the picker once it is
            // allowed.
            case R.id.open_Gallery:
                hideMenu();
                if (Permissionget.isReadStorageAllowedexternal(getApplicationContext())) {
                    opengallery();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            OPEN_MEDIA_PICKER_GROUP);
                }
                break;
            case R.id.open_camera:
                hideMenu();
                if (Permissionget.isReadStorageAllowedcamera(getApplicationContext())) {
                    opencamera();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            CAMERA_REQUEST_GROUP);
                }
                break;
            case R.id.open_loacation:
                hideMenu();
                if (Functioncall.isOnline(getApplicationContext())) {
                    openlocation();

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.open_contacts:
                hideMenu();
                if (Permissionget.isReadAllowedcontact(getApplicationContext())) {
                    opencontacts();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                            PICK_CONTACT_GROUP);

                }


                break;
            case R.id.open_audio:
                hideMenu();
                if (Permissionget.isReadStorageAllowedexternal(getApplicationContext())) {
                    openaudio();

                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            INTENT_PICK_AUDIO_GROUP);
                }
                break;
            case R.id.open_document:
                hideMenu();
                if (Permissionget.isReadStorageAllowedexternal(getApplicationContext())) {
                    opendocument();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            PICK_DOCUMENT_GROUP);
                }
                break;
        }

    }

    /**
     * Schedules the 400 ms progress ticks for the shared audio player. It is cancelled when the
     * audio switches, stops, fails or the screen is destroyed.
     */
    private Timer _audioTimer;

    /**
     * Toggles speech for a received message. While speaking, it stops and shows the speaker icon.
     * Otherwise it reads the text on the music stream, dropping anything queued, and shows the
     * mute icon until the completion callback sets it back on the UI thread.
     */
    public void texttospeechmessageother(final ImageView view, String text, int position) {
        if (ttsgrp.isSpeaking()) {
            ttsgrp.stop();
            view.setImageResource(R.drawable.ic_volume_up_black);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                    String.valueOf(AudioManager.STREAM_MUSIC));
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME MESSAGE");
            ttsgrp.speak(text,
                    TextToSpeech.QUEUE_FLUSH,
                    params);
            view.setImageResource(R.drawable.ic_volume_off_black);
            ttsgrp.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String utteranceId) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageResource(R.drawable.ic_volume_up_black);
                        }
                    });
                }
            });
        }
    }

    /**
     * Works the same as texttospeechmessageother, but uses the white icon set for the user's own
     * bubbles.
     */
    public void texttospeechmessageme(final ImageView view, String text, int position) {
        if (ttsgrp.isSpeaking()) {
            view.setImageResource(R.drawable.ic_volume_up_white);

            ttsgrp.stop();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                    String.valueOf(AudioManager.STREAM_MUSIC));
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME MESSAGE");
            ttsgrp.speak(text,
                    TextToSpeech.QUEUE_FLUSH,
                    params);
            view.setImageResource(R.drawable.ic_volume_off_white);
            ttsgrp.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String utteranceId) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageResource(R.drawable.ic_volume_up_white);
                        }
                    });
                }
            });
        }
    }

    /**
     * Wires the hold-to-record button. Each recording overwrites the same fixed file. Releasing
     * sends it, while cancelling, the basket animation or a hold under one second throws it away.
     */
    public void audiorecoder() {

        card_audio_chat = (RecordView) findViewById(R.id.record_view);

        recordButton = (RecordButton) findViewById(R.id.record_button);

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyRecording");
        if (!file.exists()) {
            file.mkdirs();
        }
        // sendaudiorecoding accepts only paths ending in .mp3, so this fixed name is what lets a
        // recording through.
        final File mFileName = new File(file, "Myaudio.mp3");

        final String mpath = mFileName.getAbsolutePath();
        recordButton.setRecordView(card_audio_chat);

        recordButton.setOnRecordClickListener(new OnRecordClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Group_box.this, "RECORD BUTTON CLICKED", Toast.LENGTH_SHORT).show();
                Log.d("RecordButton", "RECORD BUTTON CLICKED");

            }
        });

        card_audio_chat.setCancelBounds(8);


        card_audio_chat.setSmallMicColor(Color.parseColor("#ff0000"));

        // With short recordings disallowed, a hold under one second ends in onLessThanSecond
        // instead of onFinish, so nothing is sent.
        card_audio_chat.setLessThanSecondAllowed(false);

        card_audio_chat.setSlideToCancelText("Slide To Cancel");

        card_audio_chat.setCustomSounds(R.raw.record_start, R.raw.record_finished, 0);


        card_audio_chat.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onStart() {
                // Without microphone permission, it requests the permission with code 7 and no
                // recorder is created. onFinish then finds mRecorder null and sends nothing.
                if (Permissionget.isReadAudiopermission(getApplicationContext())) {
                    card_text_chat.setVisibility(View.GONE);
                    card_audio_chat.setVisibility(View.VISIBLE);
                    Log.d("RecordView", "onStart");
                    mRecorder = new MediaRecorder();
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mRecorder.setOutputFile(mpath);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                    try {
                        mRecorder.prepare();
                        mRecorder.start();
                    } catch (IOException e) {
                        Log.e("", "prepare() failed");
                    }
                } else {
                    ActivityCompat.requestPermissions(Group_box.this, new String[]{Manifest.permission.RECORD_AUDIO}, 7);
                    Toast.makeText(Group_box.this, "Start Recording", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(Group_box.this, "Recording Cancel", Toast.LENGTH_SHORT).show();
                Log.d("RecordView", "onCancel");
                if (mRecorder != null) {
                    try {
                        mRecorder.stop();
                        mRecorder.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRecorder = null;
                }
            }

            @Override
            public void onFinish(long recordTime) {

                card_audio_chat.setVisibility(View.GONE);
                card_text_chat.setVisibility(View.VISIBLE);
                // The recorder's presence is noted before it is released and cleared, so the file
                // is sent only when a recording actually started.
                boolean recorded = mRecorder != null;
                if (mRecorder != null) {
                    try {
                        mRecorder.stop();
                        mRecorder.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRecorder = null;
                }
                if (recorded) {
                    sendaudiorecoding(mpath);
                }

                String time = getHumanTimeText(recordTime);
                Toast.makeText(Group_box.this, "FinishRecord - Recorded Time is: " + time, Toast.LENGTH_SHORT).show();
                Log.d("RecordView", "onFinish");
                Log.d("RecordTime", time);
            }

            @Override
            public void onLessThanSecond() {

                card_audio_chat.setVisibility(View.GONE);
                card_text_chat.setVisibility(View.VISIBLE);
                if (mRecorder != null) {
                    try {
                        mRecorder.stop();
                        mRecorder.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRecorder = null;
                }
                Toast.makeText(Group_box.this, "OnLessThanSecond", Toast.LENGTH_SHORT).show();
                Log.d("RecordView", "onLessThanSecond");
            }
        });

        card_audio_chat.setOnBasketAnimationEndListener(new OnBasketAnimationEnd() {
            @Override
            public void onAnimationEnd() {
                card_audio_chat.setVisibility(View.GONE);
                card_text_chat.setVisibility(View.VISIBLE);
                if (mRecorder != null) {
                    try {
                        mRecorder.stop();
                        mRecorder.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRecorder = null;
                }
                Log.d("RecordView", "Basket Animation Finished");
            }
        });
    }

    /**
     * Formats milliseconds as mm:ss. For example, 125,000 ms is 2 minutes, and 125 − 120 = 5
     * seconds remain, giving "02:05".
     */
    private String getHumanTimeText(long milliseconds) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds), TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    /**
     * Sends the recorded audio file to the group.
     */
    private void sendaudiorecoding(String audiopath) {
        try {
            if (audiopath != null && audiopath.endsWith(".mp3")) {

                // The title is the file name itself, so every recording is stored with the same
                // title.
                String title = new File(audiopath).getName();
                try {
                    SaveAudioRootFolder(title, Uri.parse(audiopath));
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Gives the adapter control of one shared MediaPlayer. A start for a different message stops
     * and releases the old player and tells the old bubble it completed. Any start then creates a
     * new player from startposition, records the message id and starts 400 ms progress ticks.
     */
    private void setAudioInterface() {
        group_chat_adapter.interfaceset(new AudioInterface() {
            @Override
            public void start(final Uri audiopath, int startposition, final String msgid, AudioProgressInterface audioProgressInterface) {
                try {
                    // _currentmsgid is always set whenever a player exists, because a player is
                    // only kept after start has stored the id.
                    if (_audioplayer != null && !(_currentmsgid.equals(msgid))) {
                        if (_audioplayer.isPlaying()) {
                            _audioplayer.stop();
                        }
                        _audioplayer.release();
                        if (_audioTimer != null) {
                            _audioTimer.cancel();
                        }
                        if (_curaudioProgressInterface != null) {
                            _curaudioProgressInterface.completed();
                        }
                        _curaudioProgressInterface = null;
                        _audioplayer = null;
                    }
                    if (_audioplayer != null) {
                        _audioplayer.release();
                    }
                    _audioplayer = MediaPlayer.create(Group_box.this, audiopath);
                    _audioplayer.setLooping(false);
                    // Playback resumes from the given offset, so a startposition of 30,000 begins
                    // 30 seconds in.
                    _audioplayer.seekTo(startposition);
                    _curaudioProgressInterface = audioProgressInterface;
                    _currentmsgid = msgid;
                    _curaudioProgressInterface.started(_audioplayer.getDuration());
                    _audioplayer.start();
                    if (_audioTimer != null) {
                        _audioTimer.cancel();
                        _audioTimer = null;
                    }
                    _audioTimer = new Timer();
                    // Each tick runs on the UI thread. It reports the position and stops the timer
                    // with a completed call once the position reaches the duration or playback has
                    // stopped.
                    _audioTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (_curaudioProgressInterface != null) {
                                        _curaudioProgressInterface.progress(_audioplayer.getCurrentPosition());
                                    }
                                    Log.e("Audio-cur", String.valueOf(_audioplayer.getCurrentPosition()));
                                    Log.e("Audio-dur", String.valueOf(_audioplayer.getDuration()));
                                    Log.e("Audio-dur", String.valueOf(_audioplayer.isPlaying()));
                                    if (_audioplayer == null) {
                                        if (_audioTimer != null) {
                                            _audioTimer.cancel();
                                        }
                                        return;
                                    }

                                    if (_audioplayer.getCurrentPosition() == _audioplayer.getDuration() || !_audioplayer.isPlaying()) {
                                        if (_audioTimer != null) {
                                            _audioTimer.cancel();

                                        }
                                        if (_curaudioProgressInterface != null) {
                                            _curaudioProgressInterface.completed();
                                        }

                                    }
                                }
                            });
                        }
                    }, 0, 400);
                } catch (Exception e) {
                    if (_audioTimer != null) {
                        _audioTimer.cancel();
                    }
                    if (_curaudioProgressInterface != null) {
                        _curaudioProgressInterface.onError(e.getMessage());
                    }
                    _curaudioProgressInterface = null;
                }
            }

            @Override
            public void stop() {
                if (_audioplayer != null) {
                    if (_audioplayer.isPlaying()) {
                        _audioplayer.stop();
                        _audioTimer.cancel();
                    }
                }
                _curaudioProgressInterface = null;
            }

            @Override
            public void setposition(String msgid, int millileftprogress) {
                if (_audioplayer != null) {
                    if (_audioplayer.isPlaying()) {
                        if (msgid.equals(_currentmsgid)) {
                            _audioplayer.seekTo(millileftprogress);
                        }
                    }
                }
            }

            @Override
            public boolean isPlaying() {
                if (_audioplayer != null) {
                    return _audioplayer.isPlaying();
                }
                return false;
            }
        });
    }

    private void Openattechdialog() {

    }

    /**
     * Id of the message whose audio the shared player holds, used to tell a restart of the same
     * bubble from a switch to another.
     */
    private String _currentmsgid;

    /**
     * Downloads the static-map preview for a location and then stores and sends the location
     * message. The coordinates travel with the task because the URL alone is what gets downloaded.
     */
    private class DownloadLocationPreview extends AsyncTask<String, Void, String> {
        String lltude, logtude;

        public DownloadLocationPreview(String latitude, String longitude) {
            lltude = latitude;
            logtude = longitude;
        }

        /**
         * Streams the image into the app's private data folder in 2 KB chunks. It returns the
         * saved path, or null if anything fails.
         */
        @Override
        protected String doInBackground(String... params) {
            String imageUrl = params[0];
            String n = Long.valueOf(System.currentTimeMillis()).toString();
            String currentimagepathname = null;
            String extension = "jpg";
            String name = "TokBizIMG" + n + "." + extension;
            try {
                File direct =
                        new File(Group_box.this.getApplicationInfo().dataDir + "//TokBiz//Media//TokBiz Images");

                if (!direct.exists()) {
                    direct.mkdirs();
                }
                File imageurl = new File(direct, name);

                try (FileOutputStream oustrem = new FileOutputStream(imageurl);
                     InputStream in = new URL(imageUrl).openStream()) {
                    byte[] buffer = new byte[2048]; //2kb
                    int bitsRead;
                    while ((bitsRead = in.read(buffer)) > 0) {
                        oustrem.write(buffer, 0, bitsRead);
                    }
                    oustrem.close();
                }
                currentimagepathname = direct + "/" + name;
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            return currentimagepathname;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                String message = "geo:" + lltude + "," + logtude + "?q=" + lltude + "," + logtude;
                String DateString = Long.valueOf(System.currentTimeMillis()).toString();
                InsertGroupMessage(userid, username, userimage, userid, message, groupId, groupOwnerId, groupImage, groupName, 0, Msg.IsType.LOCATION, DateString, 1, message, result, 0, result, message, 1);
                JSONObject sendmessage = new JSONObject();
                JSONObject object = new JSONObject();
                try {
                    object.put("lat", lltude);
                    object.put("long", logtude);
                    sendmessage.put("message", Functioncall.compressString(object.toString()));
                    sendmessage.put("isType", Msg.IsType.LOCATION);
                    sendmessage.put("name", groupName);
                    sendmessage.put("groupId", groupId);
                    sendmessage.put("groupImage", groupImage);
                    sendmessage.put("senderName", username);
                    sendmessage.put("senderImage", userimage);
                    sendmessage.put("senderId", userid);
                    socket.emit("send group Messages", sendmessage);
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(Group_box.this, getString(R.string.interneterrormsgslow), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
