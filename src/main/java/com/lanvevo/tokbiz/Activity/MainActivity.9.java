package com.lanvevo.tokbiz.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.lanvevo.libuploadmultiple.HttpSendData;
import com.lanvevo.libuploadmultiple.HttpUpload;
import com.lanvevo.tokbiz.Constants.TaskSection;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Socket.TSocket;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.ImageUtil;
import com.lanvevo.tokbiz.Utility.preferance;
import com.crashlytics.android.Crashlytics;
import com.facebook.network.connectionclass.ConnectionClassManager;
import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainActivity receives socket events through TSocket.Tsocketinter and connection quality changes
 * through ConnectionClassManager. Its static fields let the static UploadTask run without an
 * activity instance, but only after mainactivitycontext has been assigned.
 */
public class MainActivity extends AppCompatActivity implements
        TSocket.Tsocketinter, ConnectionClassManager.ConnectionClassStateChangeListener {

    static String firstname, mobilenumber;
    static Context mainactivitycontext;
    /**
     * Uploads in flight, keyed by message id; timeline posts are stored under _msgid as well. The
     * map size decides which executor the next upload uses.
     */
    static HashMap<String, HttpUpload> _msgUploadTaskList = new HashMap<>();
    public static TSocket tSocketclass;
    String userimage;




    /**
     * Starts the upload for one message or post. The branch is chosen by the ordinal of _tup: 1 is
     * a direct message, 0 a group message and 2 a timeline post; any other ordinal starts nothing.
     * mainactivitycontext must be set before the call. _msguppaths is read only for timeline
     * images and pd only for timeline posts; for messages the media paths come from the stored
     * record for _msgid.
     */
    public static void UploadTask(final ArrayList<String> _msguppaths, final String _msgid, final TaskSection.Upload _tup, final TaskSection.DataType _tdt, final TaskSection.PostData pd) {
        final HttpUpload httpUpload = new HttpUpload(mainactivitycontext.getApplicationContext());
        final HttpSendData httpSendData = new HttpSendData(mainactivitycontext.getApplicationContext());

        DatabaseHandler dbh = new DatabaseHandler(mainactivitycontext);

        String url = "";
        switch (_tup.ordinal()) {
            case 1:
                // direct message
                preferance _preferance = preferance.start(mainactivitycontext);
                final HashMap msgdatavalue = dbh.getMsgbyMsgid(_msgid);
                final String msgtext = (String) msgdatavalue.get("message");

                final JSONObject sendtextmsgjson = new JSONObject();


                final TaskSection.MessageProgress _msgprog = new TaskSection.MessageProgress();
                _msgprog.setMsgid(_msgid);
                _msgprog.setProgress(0);
                // msgstatus -1 marks a message still uploading; failure and cancellation set 0, a
                // direct send takes the ack value, and a group send sets 1.
                _msgprog.setMsgstatus(-1);
                _msgprog.setProgstatus(TaskSection.msguploadstatus.WORKING);

                final DatabaseHandler finalDbh = dbh;


                final String userid = (String) _preferance.get(preferance.keys.mobilenumber);

                try {
                    // Direct message text goes out as "/w ", the receiver id, a space and the
                    // text; receiver 42 with "hi" gives "/w 42 hi".
                    sendtextmsgjson.put("message", "/w " + msgdatavalue.get("receiverId") + " " + msgtext);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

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
                            // For direct audio the text part is replaced by the local file path of
                            // the recording, in the same "/w <receiverId> " form.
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

                // The same _msgprog object is changed and rebroadcast by every callback, so each
                // broadcast carries the latest progress and status.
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
                        if (_msgUploadTaskList.containsKey(_msgid)) {
                            _msgUploadTaskList.remove(_msgid);
                        }
                        // Failure and cancellation both reset the stored status to 0 and broadcast
                        // the full record with it; they differ only in the progress status.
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
                        // The task leaves the map before the response is checked, so its slot
                        // under the limit is freed even when the send that follows fails.
                        if (_msgUploadTaskList.containsKey(_msgid)) {
                            _msgUploadTaskList.remove(_msgid);
                        }
                        _msgprog.setProgress(100);
                        sendMsgUploadBroadcast(_msgprog);

                        if (data != null) {
                            // A body without both braces counts as a failed send without being
                            // parsed; a body with braces that is not valid JSON ends in the
                            // JSONException branch. Both call updatestatus with 0.
                            if (data.contains("{") && data.contains("}")) {
                                String mediapath, mediathumbpath;
                                try {
                                    JSONObject job = new JSONObject(data);
                                    // The upload servers answer with different keys: image and
                                    // video return mediaPath plus mediaThumbImagePath, audio and
                                    // documents return only mediaImagePath, so the thumbnail path
                                    // is sent empty for them. A missing key throws JSONException
                                    // and takes the failure branch.
                                    if (_tdt != TaskSection.DataType.AUDIO && _tdt != TaskSection.DataType.DOCS) {
                                        mediapath = job.getString("mediaPath");
                                        mediathumbpath = job.getString("mediaThumbImagePath");
                                    } else {
                                        mediapath = job.getString("mediaImagePath");
                                        mediathumbpath = "";
                                    }

                                    // The socket sits in a one-element array because the Ack
                                    // callback below is an inner class that may only capture
                                    // effectively final locals, yet it must clear the reference
                                    // after use.
                                    final Socket[] mSocket = {null};

                                    try {
                                        mSocket[0] = tSocketclass.getSocket();
                                        // Any exception from getSocket or HandleSocketErrors is
                                        // swallowed here. When getSocket itself throws, mSocket[0]
                                        // stays null and the send falls into the failure branch
                                        // below.
                                        HandleSocketErrors(mSocket[0], finalDbh, _msgid, _tdt, _msgprog);
                                    } catch (Exception f) {
                                    }

                                    // The server paths are written to the map and the database
                                    // before the emit is attempted, so they persist even when the
                                    // send fails and the status drops to 0.
                                    msgdatavalue.put("mediaPath", mediapath);
                                    msgdatavalue.put("mediaThumbPath", mediathumbpath);
                                    finalDbh.updatemediapath(mediapath, _msgid, mediathumbpath);

                                    try {
                                        sendtextmsgjson.put("isType", msgdatavalue.get("isType"));
                                        sendtextmsgjson.put("receiverId", msgdatavalue.get("receiverId"));
                                        sendtextmsgjson.put("senderId", userid);
                                        sendtextmsgjson.put("mediaSize", msgdatavalue.get("imageSize"));
                                        sendtextmsgjson.put("mediaImagePath", mediapath);
                                        sendtextmsgjson.put("mediaThumbImagePath", mediathumbpath);
                                        // The schedule date and time are forwarded only when issch
                                        // equals "1". A null issch throws here and is handled by
                                        // the catch below as a failed send.
                                        if (((String) msgdatavalue.get("issch")).equals("1")) {
                                            sendtextmsgjson.put("issch", msgdatavalue.get("issch"));
                                            sendtextmsgjson.put("schdate", msgdatavalue.get("schdate"));
                                            sendtextmsgjson.put("schtime", msgdatavalue.get("schtime"));
                                        }

                                        if (mSocket[0] != null) {
                                            mSocket[0].emit("send message", sendtextmsgjson, new Ack() {
                                                @Override
                                                public void call(Object... args) {
                                                    // The first ack argument is read as the delivery
                                                    // status and must parse as an integer. It is stored
                                                    // in the database, copied into the message map as a
                                                    // string and broadcast as msgstatus, and only then
                                                    // is the upload marked DONE.
                                                    finalDbh.updatestatus(Integer.valueOf(args[0].toString()), _msgid);

                                                    msgdatavalue.put("messageStatus", args[0].toString());

                                                    _msgprog.setData(msgdatavalue);
                                                    _msgprog.setMsgstatus(Integer.parseInt(args[0].toString()));
                                                    _msgprog.setProgstatus(TaskSection.msguploadstatus.DONE);

                                                    sendMsgUploadBroadcast(_msgprog);

                                                    // RemoveSockerListener runs here only once the ack
                                                    // arrives.
                                                    RemoveSockerListener(mSocket[0]);
                                                    mSocket[0] = null;
                                                }
                                            });
                                        } else {
                                            // This branch is reached when no socket was obtained.
                                            // The failure broadcast goes out only when the
                                            // three-argument updatestatus returns a value above
                                            // zero; otherwise listeners hear nothing after the 100
                                            // percent progress broadcast.
                                            if (finalDbh.updatestatus(0, _msgid, -1) > 0) {
                                                _msgprog.setMsgstatus(0);
                                                _msgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                                sendMsgUploadBroadcast(_msgprog);
                                            }
                                            RemoveSockerListener(mSocket[0]);
                                        }
                                    } catch (Exception e) {
                                        if (finalDbh.updatestatus(0, _msgid, -1) > 0) {
                                            _msgprog.setMsgstatus(0);
                                            _msgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                            sendMsgUploadBroadcast(_msgprog);
                                        }
                                        RemoveSockerListener(mSocket[0]);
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


                // Only uploads still tracked in _msgUploadTaskList count toward the limit, and the
                // current one is added after the check. With four tracked, this one runs on the
                // shared pool as the fifth; with five or more tracked, it goes to the serial
                // executor and waits behind other serial tasks.
                if (_msgUploadTaskList.size() < 5) {
                    httpUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    httpUpload.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }


                // The entry is keyed by message id, so a second upload for the same id replaces
                // the first in the map. Every terminal callback above removes it, which is what
                // frees a slot under the limit of five.
                _msgUploadTaskList.put(_msgid, httpUpload);
                break;
            case 0:
                // group message
                final HashMap groupmsgdatavalue = dbh.getMsgbyMsgid(_msgid);
                // Group name, id and image come from the group record for the message's groupId
                // and are sent with every group media message.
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
                // The sender's first name and image from preferences go out as senderName and
                // senderImage.
                final String username = (String) preferance.start(mainactivitycontext).get(preferance.keys.firstname);
                final String userimage = (String) preferance.start(mainactivitycontext).get(preferance.keys.userimage);

                try {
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
                            // Group audio messages send the fixed text "Audio" in place of the
                            // stored message.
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

                    // This single-code failure overload is handled exactly like the two-argument
                    // one.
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
                                        gsendtextmsgjson.put("name", grpdata.get("groupName"));

                                        gsendtextmsgjson.put("groupId", grpdata.get("groupId"));
                                        gsendtextmsgjson.put("groupImage", grpdata.get("groupImage"));
                                        gsendtextmsgjson.put("senderName", username);
                                        gsendtextmsgjson.put("senderImage", userimage);

                                        if (mSocket[0] != null) {
                                            // The toast appears before emit and does not confirm
                                            // delivery.
                                            printtoast("Sending "+_tdt.name()+" to "+(String) grpdata.get("groupName"));
                                            mSocket[0].emit("send group Messages", gsendtextmsgjson);
                                            // Group sends use no ack, so the message is stored and
                                            // broadcast as status 1 as soon as emit returns.
                                            finalDbh1.updatestatus(1, _msgid);

                                            groupmsgdatavalue.put("messageStatus", "1");
                                            _gmsgprog.setData(groupmsgdatavalue);
                                            _gmsgprog.setMsgstatus(1);
                                            _gmsgprog.setProgstatus(TaskSection.msguploadstatus.DONE);
                                            // Unlike the direct path, the listener is removed
                                            // before the DONE broadcast goes out.
                                            RemoveSockerListener(mSocket[0]);
                                            mSocket[0] = null;

                                            sendMsgUploadBroadcast(_gmsgprog);
                                        } else {
                                            if (finalDbh1.updatestatus(0, _msgid, -1) > 0) {
                                                _gmsgprog.setMsgstatus(0);
                                                _gmsgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                                sendMsgUploadBroadcast(_gmsgprog);
                                            }
                                            RemoveSockerListener(mSocket[0]);
                                        }

                                    } catch (Exception f) {
                                        if (finalDbh1.updatestatus(0, _msgid, -1) > 0) {
                                            _gmsgprog.setMsgstatus(0);
                                            _gmsgprog.setProgstatus(TaskSection.msguploadstatus.FAILED);
                                            sendMsgUploadBroadcast(_gmsgprog);
                                        }
                                        RemoveSockerListener(mSocket[0]);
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
                        // An empty path list returns without uploading or tracking anything.
                        if (_msguppaths.size() > 0) {
                            url = Functioncall.getServerURL("timelineimageuploadserver", mainactivitycontext) + "processor/uploadTimelineFile";
                            for (int i = 0; _msguppaths.size() > i; i++) {
                                try {
                                    File file = new File(String.valueOf(_msguppaths.get(i)));
                                    long fileSizeInBytes = file.length();
                                    // Integer division truncates to whole kilobytes, so only files
                                    // of at least 351 KB (359,424 bytes) are resized; 359,423
                                    // bytes gives 350 and is attached unchanged.
                                    long fileSizeInKB = fileSizeInBytes / 1024;
                                    String imagesize = String.valueOf(fileSizeInKB);
                                    int imgfilesize = Integer.parseInt(imagesize);
                                    if (imgfilesize > 350) {
                                        // CompressImage is given the same path that is attached
                                        // next, so the upload reads whatever it leaves at that
                                        // path.
                                        Bitmap bitmap = ImageUtil.getResizedPostImage(BitmapFactory.decodeFile(String.valueOf(_msguppaths.get(i))), 0);
                                        ImageUtil.CompressImage(bitmap, String.valueOf(_msguppaths.get(i)), 100);
                                    }
                                    // All images share the field name uploadFile[]. An exception
                                    // for one path skips only that file; the rest are still
                                    // attached.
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
                        httpUpload.AddField("userId", pd.getMobilenumber());
                        httpUpload.AddFile("uploadvideofile[0]", new File(String.valueOf(pd.getThumb())));
                        httpUpload.AddFile("uploadvideofile[1]", new File(String.valueOf(pd.getVideopath())));
                        break;
                    // Text and YouTube posts carry no file, so they go straight to addPost and the
                    // file upload below is skipped for them.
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
                        // The request holds the same fields as the addPost request sent after a
                        // file upload, with image and videoId taken from pd unchanged.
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
                        httpSendData.send();
                        break;
                }

                // Only file-based timeline posts use httpUpload; its response supplies the media
                // path that goes into the addPost request.
                if (_tdt != TaskSection.DataType.YOUTUBE && _tdt != TaskSection.DataType.TEXT) {
                    httpUpload.setURL(url);
                    httpUpload.setListener(new HttpUpload.UploadStatus() {
                        @Override
                        public void progresschange(int progress, long uploadedbytes, long totalbytes) {
                            try {
                                // Only progress values that are multiples of ten raise a toast: 0,
                                // 10, 20 and so on up to 100.
                                if (progress % 10 == 0)
                                    printtoast(String.valueOf(progress) + "% post data uploaded");
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void onFailed(int responsecode) {
                            printtoast(mainactivitycontext.getString(R.string.postuploadfailed));
                        }

                        @Override
                        public void onFailed(int responsecode, String msg) {
                            printtoast(msg);
                        }

                        @Override
                        public void onCancelled() {
                            printtoast(mainactivitycontext.getString(R.string.interneterrormsg));
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject postdatajson = new JSONObject();
                                if (_tdt == TaskSection.DataType.VIDEO) {
                                    JSONObject job = new JSONObject(data);
                                    if (job.has("mediaPath"))
                                        pd.setServermediapath(job.getString("mediaPath"));
                                    if (job.has("mediaThumbImagePath"))
                                        pd.setServermediathumbpath(job.getString("mediaThumbImagePath"));

                                    String errorcode = "";
                                    if (job.has("errorCode"))
                                        errorcode = job.getString("errorCode");

                                    // A "400" errorCode in the video response ends the post with a
                                    // failure toast and no addPost request.
                                    if (errorcode.equals("400")) {
                                        printtoast(mainactivitycontext.getString(R.string.postuploadfailed));
                                        return;
                                    }

                                    // Video posts send isType 11 with the server file and
                                    // thumbnail names; image posts send no isType.
                                    postdatajson.put("isType", 11);
                                    postdatajson.put("fileName", pd.getServermediapath());
                                    postdatajson.put("fileThumbName", pd.getServermediathumbpath());

                                } else if (_tdt == TaskSection.DataType.IMAGE) {
                                    // The image server's reply becomes the image value after
                                    // backslashes and double quotes are stripped, so a quoted
                                    // "a\/b.jpg" becomes a/b.jpg.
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
                                // The addPost request reuses the httpSendData created at the top
                                // of UploadTask and runs on the shared pool.
                                httpSendData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                        }
                    });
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

}
