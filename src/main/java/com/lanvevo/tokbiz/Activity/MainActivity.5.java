package com.lanvevo.tokbiz.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lanvevo.tokbiz.InternetCheck.NetworkUtil;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Services.DownloadService;
import com.lanvevo.tokbiz.Socket.TSocket;
import com.lanvevo.tokbiz.SqlliteDataclass.Group_member_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Group_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Message_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.preferance;
import com.crashlytics.android.Crashlytics;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements TSocket.Tsocketinter, ConnectionClassManager.ConnectionClassStateChangeListener {


    String groupinfourl;


    DatabaseHandler databaseHelper;
    Group_table_data grouptabledata=new Group_table_data();
    Group_member_table_data groupmembertabledata=new Group_member_table_data();




    static FirebaseInstanceId fcm;
    String uniqueID, androidVersion;
    String devicename;
    static String version;
    static Socket tsocket ;


 


    static String firstname;
    static String lastname;
    static String mobilenumber;


    static String mytoken="";


    String signincomplate;
    String signupcomplete;
    String city;


    private class DownloadGroupImage extends AsyncTask<String, Void, String>
    {

        @Override
        protected String doInBackground(String... strings) {
            String imageurl=strings[0];
            String file_name = "TokBizIMG" + Long.valueOf(System.currentTimeMillis()).toString();
            file_name = file_name + imageurl.substring(imageurl.lastIndexOf("."));
            File destinationfile;
            try {
                File mediaStorageDir = new File(getApplicationInfo().dataDir + getString(R.string.groupimagedirectory));

                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }

                destinationfile= new File(mediaStorageDir, file_name);

                Intent intent= new Intent(MainActivity.this, DownloadService.class);
                intent.putExtra("imageurl",imageurl);
                intent.putExtra("destinationpath", destinationfile.getAbsolutePath());
                startService(intent);
            }
            catch (Exception e)
            {



                Crashlytics.logException(e);
                e.printStackTrace();
                file_name=null;
            }

            return  file_name;
        }


    }

    private void checkConnectionACK(final JSONObject jsonObject) {

        if (NetworkUtil.getConnectivityStatus(this) != 0) {
            showSnackACK(true,jsonObject);
        } else {

            showSnackACK(false,jsonObject);

        }

    }

    private void showSnackACK(boolean isConnected, final JSONObject jsonObject) {
        if (isConnected) {

            tsocket.emit("acknowledgement", jsonObject);

        } else {
            String mainString = getString(R.string.interneterrormsg);
            new AlertDialog.Builder(this)
                    .setTitle(mainString)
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

    private  void Deviceinformation()
    {

        androidVersion = Build.VERSION.RELEASE;

        String manufacturer = Build.BRAND;

        String devicemodel = Build.MODEL;

        uniqueID = UUID.randomUUID().toString();

        devicename=manufacturer + " " + devicemodel;


        try {
            version= getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }




    }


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

    public static void setRegistrationId (final Context applicationContext,final String token)
    {

        if (tsocket ==null)
        {
            tsocket =getSocket(applicationContext);

        }

        if(tsocket != null  && tsocket.connected())
        {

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

    private void getgroupsocket()
    {

        JSONObject getgroup = new JSONObject();
        //  Get All Groups
        try {
            getgroup.put("userId",mobilenumber);

            tsocket.emit("Get All Groups",getgroup, new Ack() {
                @Override
                public void call(Object... args) {


                    preferance.start(MainActivity.this).save(preferance.keys.signincomplate,"signincomplategetgroup");
                    preferance.start(MainActivity.this).save(preferance.keys.signupcomplete,"signupcomplategetgroup");


                    Gson jsonparser= new Gson();
                    JSONObject data=(JSONObject) args[0];

                    try {

                        String insertgroupmemberquery="";

                        JSONArray groupmemberArray=data.getJSONArray("memberList");

                        for(int i=0;i<groupmemberArray.length();i++)
                        {


                            groupmembertabledata=jsonparser.fromJson(groupmemberArray.get(i).toString(), Group_member_table_data.class);
                            try {

                                if(insertgroupmemberquery.length()<=0) {
                                    insertgroupmemberquery = groupmembertabledata.sqlvalues();
                                }else {
                                    insertgroupmemberquery=insertgroupmemberquery.concat("," + groupmembertabledata.sqlvalues());
                                }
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

                        databaseHelper.addMultiGroupMember(insertgroupmemberquery);



                        JSONArray jsonArray = data.getJSONArray("groupList");


                        JSONArray imagedownloadarrayupdate=new JSONArray();


                        String insertgroupquery="";

                       for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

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

                                String avtarImage = jsonObject.getString("avtarImage");
                                String groupid = jsonObject.getString("_id");

                                avtarImage=(String)(groupinfourl+avtarImage);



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

                        databaseHelper.addMultiGroup(insertgroupquery);



                        sendGroupListBadgeBroadcast();
                        sendTabBadgeBroadcast(MainActivity.this);

                        try {

                            for (int i = 0; imagedownloadarrayupdate.length() > i; i++) {
                                JSONObject jsonObject4 = imagedownloadarrayupdate.getJSONObject(i);

                                String avtarImage = jsonObject4.getString("avtarImage");
                                String groupId = jsonObject4.getString("groupId");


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


    private void ShowSnackBar(String message,int duration,String action,View.OnClickListener onClickListener) {
        Snackbar snackbar= Snackbar.make(findViewById(android.R.id.content),message,duration);

        if(onClickListener!=null){
            snackbar.setAction(action,onClickListener);
        }
        snackbar.show();
    }


    private void insertgroupmessage(Message_table_data msg,String members,String oldvalue) {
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
                msgdata.put("MESSAGEID",messageid);
                msgdata.put("MEDIATHUMLOCALPATH",msg.getLocalMediaThumbPath());
                msgdata.put("ISTYPE",msg.getIsType());
                msgdata.put("SENDTIME", msg.getSendTime());
                msgdata.put("MEDIAPATH",msg.getMediaPath());
                msgdata.put("ISDOWNLOAD",msg.getIsDownload());
                msgdata.put("mediaSize",msg.getImageSize());
                msgdata.put("MESSAGESTATUS",1);
                msgdata.put("GROUPID",msg.getGroupId());
                msgdata.put("USERNAME",members);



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


    private void insertgroupmessage(String senderId,String senderName,String pnumber,String receverId,String text,String Groupid,String myphone,int isRead,int type,String imagesize,String mediapath,int isdownload,String date,String oldvalue,String Oldmediapath) {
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
        msg.setLocalMediaThumbPath(Oldmediapath);
        msg.setImageSize(Integer.parseInt(imagesize));
        msg.setMediaThumbPath(Oldmediapath);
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
                msgdata.put("MEDIATHUMLOCALPATH",Oldmediapath);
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

    private void AddMembers2Group(final Message_table_data msg,String members2group,final String joinname,String oldvalue)
    {


         databaseHelper.deletegroupid(msg.getGroupId());

        JSONObject group = new JSONObject();
            try {
                group.put("groupId", msg.getGroupId());
                group.put("userId",mobilenumber);


                tsocket.emit("Get Group Members",group);
                tsocket.on("Get Group Members", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {

                        JSONObject data = (JSONObject) args[0];


                        Cursor group_cur = databaseHelper.getgroupdata(msg.getGroupId());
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
                            Errorreportingservices(msg.getNickuser(), mobilenumber, msg.getGroupId(), "Mainactivity", "insert", "groupinsert");


                        }
                        catch (Exception e)
                        {
                            Crashlytics.logException(e);

                        }


                        if (tsocket != null)
                            tsocket.off("Get Group Members");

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


    }
