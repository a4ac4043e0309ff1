/*
 * Runs the profile screen: stored profile values are read from the preferance store in onCreate,
 * shown, and changed through dialogs for name, status and city, or through a newly picked photo.
 * Every edit ends in setUserNameToServer, which posts the whole profile as JSON and, only when the
 * server answers, writes the sent values back to the views and preferences. A photo goes through
 * openGallery, onActivityResult and MyProfileImageSet, which resizes and compresses it into the
 * app data directory, and then uploadImageToServer, whose server file name replaces
 * serveruserimage before the profile is posted again. City names load in the background at start
 * for the city dialog, and the invite button fetches share content and opens a share chooser. The
 * working fields (firstname, city, statususer and so on) are shared state, and each request sends
 * whatever values they hold when it is built.
 */
package com.lanvevo.tokbiz.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanvevo.libuploadmultiple.HttpUpload;
import com.lanvevo.tokbiz.Adapter.City_Adapter;
import com.lanvevo.tokbiz.Adapter.Status_Adapter;
import com.lanvevo.tokbiz.AttechImageVideo.AttechImage;
import com.lanvevo.tokbiz.Interface.ItemCityClickListener;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.ImageUtil;
import com.lanvevo.tokbiz.Utility.Permissionget;
import com.lanvevo.tokbiz.Utility.URLs;
import com.lanvevo.tokbiz.Utility.preferance;
import com.lanvevo.tokbiz.extre.RecyclerItemClickListener;
import com.lanvevo.tokbiz.extre.TouchImageView;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener. The two profile cards, the city card and the invite button all
 * route to onClick, which picks the action by view id.
 */
public class Myprofile extends AppCompatActivity implements View.OnClickListener {
    /**
     * edt_status is assigned only when the status dialog opens. AddNewStatus writes to it and can
     * only be reached from that dialog's edit icon, so it is never used before assignment.
     */
    TextView txt_username, txt_userstatus, txt_usersphonenumber, txt_usersemailid, txt_userscity, edt_status;
    ImageView img_user;
    /**
     * The double-letter fields hold the values as read from preferences in onCreate. The
     * single-letter ones are working copies that edits change and that every profile request
     * sends.
     */
    String mobilenumber,lastupdatestatususer, firstname, lastname, ffirstname, llastname, emailid, city, ccity, serveruserimage, serveruserimagep, sstatususer, statususer, country, userimage;
    LinearLayoutManager layoutManagerstatus;
    CardView namechangeclick, statuschangeclick, citychangeclick;
    Button btn_invite;
    ProgressDialog progressDialog;
    /**
     * Created lazily by setUserNameToServer and reused for every profile update. The other
     * requests each build a new queue.
     */
    RequestQueue profileQueue;
    /**
     * The same request code is used both for the storage permission request and for the image
     * picker activity. onRequestPermissionsResult and onActivityResult each filter on it.
     */
    public static final int USERIMAGECHANGEMYPROFILE = 86;
    DatabaseHandler databaseHandler;
    RecyclerView recycler_status;
    /**
     * Filled by loadcityname's response. It stays empty until that request returns, so a city
     * dialog opened earlier gets a list with no entries yet.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    /**
     * Saved custom statuses, rebuilt by newstatusset in cursor order. The status RecyclerView
     * shows them in the same order, so a clicked position indexes straight into this list.
     */
    List<String> statusarray = new ArrayList<>();
    Toolbar toolbar;
    /**
     * Base server URL. loadcityname and setUserNameToServer append their PHP paths to it, so it
     * must be set before either one runs.
     */
    String lbphp;
    CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);
        // Crash reporting is set up before any of the Crashlytics.logException calls below can
        // run.
        Fabric.with(this, new Crashlytics());
        toolbar = findViewById(R.id.toolbar);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbarLayout.setTitle(getString(R.string.myprofile));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        databaseHandler = new DatabaseHandler(this);
        // Each profile value is read once from the preferance store here. Later edits update both
        // the matching working field and the store.
        mobilenumber = (String) preferance.start(this).get(preferance.keys.mobilenumber);
        ffirstname = (String) preferance.start(this).get(preferance.keys.firstname);
        llastname = (String) preferance.start(this).get(preferance.keys.lastname);
        ccity = (String) preferance.start(this).get(preferance.keys.city);
        emailid = (String) preferance.start(this).get(preferance.keys.emailid);
        sstatususer = (String) preferance.start(this).get(preferance.keys.statususer);
        serveruserimagep = (String) preferance.start(this).get(preferance.keys.serveruserimage);
        lastupdatestatususer = (String) preferance.start(this).get(preferance.keys.lastupdatestatususer);
        country = (String) preferance.start(this).get(preferance.keys.country);
        userimage = (String) preferance.start(this).get(preferance.keys.userimage);
        // Records this screen's name under WINDOWS and clears WINDOWSID in the store each time the
        // screen is created.
        preferance.start(this).save(preferance.keys.WINDOWS, "Myprofile");
        preferance.start(this).save(preferance.keys.WINDOWSID, "");
        // Must be resolved before loadcityname on the next line, because that request's URL is
        // built from lbphp.
        lbphp = Functioncall.getServerURL("lbphp",this);
        loadcityname();
        // The working copies start equal to the stored values. Edits then replace only the working
        // copies, while the double-letter fields keep what was read at start.
        firstname = ffirstname;
        lastname = llastname;
        city = ccity;
        serveruserimage = serveruserimagep;
        statususer = sstatususer;
        // initview fills the views from the working copies, so it has to run after they are
        // assigned above.
        initview();


    }

    /**
     * Sends a GET to lbphp and expects a JSON array of objects that each carry city_name. For
     * example, [{"city_name":"A"},{"city_name":"B"}] appends "A" and then "B". A malformed element
     * stops the loop, but names appended before it remain. Entries are appended without clearing,
     * so every call adds to what is already there.
     */
    private void loadcityname() {
        String url = lbphp + "classifiedTask.php?task=getAdsCity";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            Log.d("response", response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jb = jsonArray.getJSONObject(i);

                                String city_name = jb.getString("city_name");

                                stringArrayList.add(city_name);
                            }
                        } catch (JSONException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the list stays as it was, and only a retry
                        // toast is shown.
                        printToast("Please Try Again");
                    }
                }
        );
        // Uses a new queue of its own rather than profileQueue.
        Volley.newRequestQueue(this).add(stringRequest);

    }

    /**
     * Binds the views, wires the cards and invite button to this activity's onClick, and shows the
     * working profile values.
     */
    private void initview() {
        img_user = (ImageView) findViewById(R.id.img_user);
        btn_invite = (Button) findViewById(R.id.btn_invite);
        txt_username = (TextView) findViewById(R.id.txt_username);
        txt_userstatus = (TextView) findViewById(R.id.txt_userstatus);
        txt_usersphonenumber = (TextView) findViewById(R.id.txt_usersphonenumber);
        txt_usersemailid = (TextView) findViewById(R.id.txt_usersemailid);
        txt_userscity = (TextView) findViewById(R.id.txt_userscity);
        namechangeclick = (CardView) findViewById(R.id.firstcard);
        citychangeclick = (CardView) findViewById(R.id.fifthcard);
        statuschangeclick = (CardView) findViewById(R.id.secondcard);
        namechangeclick.setOnClickListener(this);
        citychangeclick.setOnClickListener(this);
        statuschangeclick.setOnClickListener(this);
        btn_invite.setOnClickListener(this);
        // String concatenation turns a null part into the text "null". For example, a missing last
        // name shows as "Ann null".
        txt_username.setText(firstname + " " + lastname);
        txt_userstatus.setText(statususer);
        txt_usersphonenumber.setText(mobilenumber);
        txt_usersemailid.setText(emailid);
        txt_userscity.setText(city);
        // Only the locally stored photo path is displayed here; the server avatar name is not
        // used. The Picasso cache for the file URI is cleared first because every new photo reuses
        // one fixed file name per phone number, and a cached bitmap would otherwise hide the
        // replacement.
        if (userimage!=null) {
            try {
                File imgFile = new File(userimage);
                Uri myImageUri = Uri.fromFile(imgFile);
                Functioncall.PicassoClearCache(this, String.valueOf(myImageUri));
                Functioncall.PicassoImageView(this, String.valueOf(myImageUri), img_user, R.drawable.user);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }
        }
        img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer opens only when a local photo path exists. The path is wrapped in a
                // Uri, and the share action later turns it back into a File through its string
                // form.
                if (userimage!=null) {
                    try {
                        Uri myImageUri = Uri.parse(userimage);
                        openclickimagedialogbox(myImageUri);
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows the photo full screen with share and close buttons. Because the dialog is not
     * cancelable, back or an outside tap does not dismiss it; only the close icon does.
     */
    private void openclickimagedialogbox(Uri myImageUri) {
        View dialogView = getLayoutInflater().inflate(R.layout.open_click_image_custom, null);
        final Dialog OpenImageDialog = new Dialog(this, R.style.CustomDialogimage);
        OpenImageDialog.setContentView(dialogView);
        OpenImageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        OpenImageDialog.setCancelable(false);

        OpenImageDialog.show();
        ImageView openimageclose = (ImageView) dialogView.findViewById(R.id.openimageclose);
        TouchImageView image_open = (TouchImageView) dialogView.findViewById(R.id.image_open);
        ImageView openshareimage = (ImageView) dialogView.findViewById(R.id.openshareimage);

        image_open.setImageURI(myImageUri);

        openshareimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The photo lies in the app's data directory, which other apps cannot read and the
                // FileProvider does not serve, so a copy in the cache is shared through it.
                File sharedimage = new File(getCacheDir(), new File(String.valueOf(myImageUri)).getName());
                try {
                    // The cached copy keeps the source file's name, so sharing the same photo
                    // again writes over the earlier copy. A failed copy is only logged, and the
                    // share intent is still sent.
                    Functioncall.copy(new File(String.valueOf(myImageUri)), sharedimage);
                } catch (IOException e) {
                    Crashlytics.logException(e);
                }
                // The authority passed is the package name, so the manifest's FileProvider must be
                // declared with exactly that authority and with paths that include the cache
                // directory.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getPackageName(), sharedimage));
                // Lets the receiving app read the content URI without holding any storage
                // permission of its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
            }
        });

        openimageclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenImageDialog.dismiss();
            }
        });
    }

    /**
     * Sends a one-off POST whose body is {"image": imageName} to the upload server's deleteMedia
     * path. Both listeners are empty, so the outcome is ignored. It is called only from the upload
     * success path, when the previous name differs from the newly returned one.
     */
    private void deleteolduserimagetoserver(String imageName) {
        try {
            RequestQueue queue = Volley.newRequestQueue(this);  // this = context
            String url = Functioncall.getServerURL("userprofileuploadserver",this) + "processor/deleteMedia";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("image", imageName);
            final String mRequestBody = jsonBody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                // With this override and getBody below, the request sends a raw UTF-8 JSON body
                // instead of Volley's default form-encoded parameters.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body string is captured once when the request is built, so later
                        // field changes do not alter a request that is already queued.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        Crashlytics.logException(e);
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            queue.add(stringRequest);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The inflated menu provides the actioncamera item that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.myprofile, menu);
        return true;
    }

    /**
     * Clears the Picasso cache entry for the local photo path so the next visit loads the file
     * again. Any failure in that call is swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Functioncall.PicassoClearCache(this, userimage);
        }catch (Exception e){}
        try {
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * From API 21 on, finishAndRemoveTask also finishes the task this activity runs in and removes
     * it from the recents list.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= 21){
            try {
                finishAndRemoveTask();
            }catch (Exception e){

            }
        }

    }

    /**
     * super.onBackPressed already finishes the activity. The extra finish() call goes through the
     * overridden finish, including its task removal.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finish();
    }

    /**
     * The camera item opens the picker at once when storage access is already allowed. Otherwise
     * it requests READ_EXTERNAL_STORAGE, and onRequestPermissionsResult opens the picker once the
     * permission is granted. Both branches report the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.actioncamera:
                if (Permissionget.isReadStorageAllowedexternal(this.getApplicationContext())) {
                    openGallery();
                    return true;
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, USERIMAGECHANGEMYPROFILE);
                }
                return true;

            // The toolbar's up arrow closes the screen through the overridden finish.
            case android.R.id.home:
                try {
                    System.gc();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * AttechImage is started for a result and must return the chosen file's path in the "result"
     * extra, which MyProfileImageSet reads.
     */
    private void openGallery() {
        Intent intent = new Intent(this, AttechImage.class);
        startActivityForResult(intent, USERIMAGECHANGEMYPROFILE);
    }

    /**
     * Only a successful pick with this request code is handled. When the device is offline, the
     * picked image is dropped and only a toast is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == USERIMAGECHANGEMYPROFILE) {
            if (resultCode == RESULT_OK) {
                if (Functioncall.isOnline(Myprofile.this))
                    MyProfileImageSet(data);
                else
                    opentoast(getString(R.string.interneterrormsg));
            }
        }
    }

    /**
     * Takes the picked path, resizes and compresses it into the app data directory, starts the
     * upload, and at once saves and shows the local file.
     */
    private void MyProfileImageSet(Intent data) {
        try {
            Uri uriFromPath = Uri.parse("file://" + data.getStringExtra("result"));
            String setimagetime = Long.valueOf(System.currentTimeMillis()).toString();
            // Create folder of image in local device
            File destDir = new File(getApplicationInfo().dataDir + getString(R.string.groupimagedirectory));
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // Create Extension of image
            String extension = null;
            try {
                extension = Functioncall.getMimeType(uriFromPath);
            } catch (Exception e) {
            }
            // If getMimeType throws or returns null, the extension falls back to "jpg".
            if (extension == null) {
                extension = "jpg";
            }
            // The name is fixed per phone number, so each new photo overwrites the previous file.
            // For example, "+911234567890" with "jpg" gives "UsrProfile1234567890.jpg". A number
            // without "+91" keeps its full text.
            String imagename = "UsrProfile" + mobilenumber.replace("+91", "") + "." + extension;
            File imagefile = null;
            try {
                imagefile = new File(destDir.getAbsolutePath() + "/" + imagename);
                // Decodes the whole original, resizes it, and writes it at quality 90 into
                // imagefile. This must finish before uploadImageToServer, which reads the written
                // file.
                Bitmap bitmapOriginal = BitmapFactory.decodeFile(new File(uriFromPath.getPath()).getAbsolutePath());
                Bitmap resizedBitmap = ImageUtil.getResizedProfile(bitmapOriginal, 0);
                ImageUtil.CompressImage(resizedBitmap, imagefile.getAbsolutePath(), 90);

                // The upload runs in the background. The local path is saved and shown on the next
                // lines without waiting for it, so a failed upload leaves the new local photo in
                // place while the server avatar stays the old one.
                uploadImageToServer(imagefile.getAbsolutePath(), String.valueOf(Uri.fromFile(new File(imagefile.getAbsolutePath()))), imagename);

                preferance.start(Myprofile.this).save(preferance.keys.userimage, imagefile.getAbsolutePath());
                userimage = (String) preferance.start(Myprofile.this).get(preferance.keys.userimage);
                Functioncall.PicassoImageView(Myprofile.this, String.valueOf(Uri.fromFile(new File(imagefile.getAbsolutePath()))), img_user, R.drawable.user);

            } catch (Exception s) {
                Crashlytics.logException(s);
                s.printStackTrace();
            }
        } catch (Exception es) {
            es.printStackTrace();
            Crashlytics.logException(es);
        }
    }

    private void opentoast(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }


    /**
     * Routes clicks by view id: invite shares a code, the first card edits the name, the fifth
     * card picks a city and the second card edits the status.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invite:
                if (Functioncall.isOnline(this)) {
                    // The spinner is shown before the request. Both the success and the error
                    // listener of urlgetandshare dismiss it.
                    progressdialogdisplay();
                    urlgetandshare();
                } else
                    opentoast(getString(R.string.interneterrormsg));
                break;
            case R.id.firstcard:
                changeUserName();
                break;
            case R.id.fifthcard:
                // Passes the shared city list object. Its contents depend on whether loadcityname
                // has already answered.
                OpenCityName(stringArrayList,Myprofile.this);
                break;

            case R.id.secondcard:
                changeUserStatus();
                break;

        }
    }

    /**
     * Each call replaces the progressDialog field, and the share callbacks dismiss whichever
     * dialog it holds when they run.
     */
    private void progressdialogdisplay() {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    private void urlgetandshare() {

        // Keeps the text after the last "+". For example, "+911234567890" gives "911234567890".
        // Without a "+", lastIndexOf returns -1, so the whole number is kept.
        String phone = mobilenumber.substring(mobilenumber.lastIndexOf("+") + 1);
        String URL = URLs.server("http://media.example/processor.php?task=getShareCode&mob=") + phone;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // The spinner is dismissed first so that it closes even if parsing
                            // fails below.
                            progressDialog.dismiss();
                            JSONObject sharecoderesponse = new JSONObject(s);
                            String errorincode = "true";
                            String shareimage = "";
                            String sharemgs = "";

                            // An "error" key shows a retry toast, and shareimage stays "".
                            // Otherwise a missing shareImage or shareMessage key also leaves that
                            // value as "".
                            if (sharecoderesponse.has("error")) {
                                errorincode = sharecoderesponse.getString("error");
                                printToast("Please Try Again");
                            } else {
                                if (sharecoderesponse.has("shareImage")) {
                                    shareimage = sharecoderesponse.getString("shareImage");
                                }
                                if (sharecoderesponse.has("shareMessage")) {
                                    sharemgs = sharecoderesponse.getString("shareMessage");
                                }
                            }
                            // A non-empty image URL leads to an image share built in the
                            // background. An empty one leads to a text-only share of the message,
                            // which after an error response is "".
                            if (!shareimage.isEmpty()) {
                                try {
                                    if (Functioncall.isOnline(Myprofile.this)) {
                                        final String finalshareimage = shareimage;
                                        final String finalsharemgs = sharemgs;
                                        // loadImageSync blocks until the download finishes, so the
                                        // loading and the share intent are built off the main
                                        // thread.
                                        new AsyncTask<Void, Void, Void>() {
                                            @Override
                                            protected Void doInBackground(Void... params) {

                                                // Create global configuration and initialize ImageLoader with this config
                                                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(Myprofile.this)
                                                        .threadPriority(Thread.NORM_PRIORITY - 2)
                                                        .denyCacheImageMultipleSizesInMemory()
                                                        .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                                                        .threadPoolSize(2)
                                                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                                                        .build();
                                                ImageLoader imageLoader = ImageLoader.getInstance();
                                                imageLoader.init(config);
                                                Bitmap bitmap = imageLoader.loadImageSync(finalshareimage);
                                                if (bitmap != null) {
                                                    // Saving the bitmap through MediaStore gives it a
                                                    // content URI that other apps can read. insertImage
                                                    // returns that URI as a string, which is parsed for
                                                    // EXTRA_STREAM.
                                                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "share.example", "social");
                                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                                                    shareIntent.putExtra(Intent.EXTRA_TEXT, finalsharemgs);
                                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    shareIntent.setType("image/*");
                                                    Intent chooser = Intent.createChooser(shareIntent, "Chooser title");
                                                    startActivity(chooser);
                                                } else {
                                                    // If the image could not be loaded, the same message
                                                    // is shared as plain text instead.
                                                    ShareCompat.IntentBuilder.from(Myprofile.this)
                                                            .setType("text/plain") // most general text sharing MIME type
                                                            .setChooserTitle("Chooser title")
                                                            .setText(finalsharemgs)
                                                            .startChooser();
                                                }
                                                return null;
                                            }
                                        }.execute();
                                    } else printToast(getString(R.string.interneterrormsg));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }
                            } else {
                                // The connection is checked again before the chooser opens,
                                // because the state may have changed while the request was in
                                // flight.
                                if (Functioncall.isOnline(Myprofile.this)) {
                                    ShareCompat.IntentBuilder.from(Myprofile.this)
                                            .setType("text/plain") // most general text sharing MIME type
                                            .setChooserTitle("Chooser title")
                                            .setText(sharemgs)
                                            .startChooser();
                                } else{
                                    printToast(getString(R.string.interneterrormsg));
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed. The spinner was already
                            // dismissed at the top of the try block.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Volley calls this on network failures and on HTTP error statuses, so the
                        // spinner is closed and a retry toast is shown.
                        progressDialog.dismiss();
                        printToast("Please Try Again");
                    }
                }
        );

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the name editor only when online and prefills it with the current working names.
     * Checks run in order: empty first name, empty last name, then the blocked substrings for each
     * name. Any failure marks that field and keeps the dialog open.
     */
    private void changeUserName() {
        if (Functioncall.isOnline(getApplicationContext())) {
            View dialogView = getLayoutInflater().inflate(R.layout.usernamechange, null);
            final Dialog usernamedialog = new Dialog(this, R.style.CustomDialoggroupnamechange);
            usernamedialog.setContentView(dialogView);
            usernamedialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            usernamedialog.setCancelable(true);
            usernamedialog.show();
            final EditText edt_firstname = (EditText) dialogView.findViewById(R.id.edt_firstname);
            final EditText edt_lastname = (EditText) dialogView.findViewById(R.id.edt_lastname);
            final Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
            final Button btn_save = (Button) dialogView.findViewById(R.id.btn_save);
            edt_firstname.setText(firstname);
            edt_lastname.setText(lastname);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    usernamedialog.dismiss();
                }
            });
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String getfirstname = edt_firstname.getText().toString();
                    String getlastname = edt_lastname.getText().toString();
                    if (edt_firstname.getText().toString().isEmpty()) {
                        try {
                            edt_firstname.setError("Enter First Name");
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                            ex.printStackTrace();
                        }
                        return;
                    } else if (edt_lastname.getText().toString().isEmpty()) {
                        try {
                            edt_lastname.setError("Enter Last Name");
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                            ex.printStackTrace();
                        }
                        return;
                    } else {
                        // contains is case-sensitive and matches anywhere in the text. For
                        // example, "Tokyo" is rejected because it contains "Tok".
                        if (edt_firstname.getText().toString().isEmpty() || getfirstname.contains("Tokbiz") || getfirstname.contains("Tok") || getfirstname.contains("tok") ||
                                getfirstname.contains("Biz") || getfirstname.contains("biz") || getfirstname.contains("TokBiz") ||
                                getfirstname.contains("tokbiz") || getfirstname.contains("TOKBIZ") || getfirstname.contains("TOK") || getfirstname.contains("BIZ")) {
                            edt_firstname.setError(getString(R.string.fnameerror));
                            return;
                        } else if (edt_lastname.getText().toString().isEmpty() || getlastname.contains("Tokbiz") || getlastname.contains("Tok") || getlastname.contains("tok") ||
                                getlastname.contains("Biz") || getlastname.contains("biz") || getlastname.contains("TokBiz") ||
                                getlastname.contains("tokbiz") || getlastname.contains("TOKBIZ") || getlastname.contains("TOK") || getlastname.contains("BIZ")) {
                            edt_lastname.setError(getString(R.string.lnameerror));
                            return;
                        }

                        // Both names pass through getOnlyStrings before they are sent, so the
                        // server receives the processed text rather than the raw input.
                        String setfirstname = Functioncall.getOnlyStrings(edt_firstname.getText().toString());
                        String setlastname = Functioncall.getOnlyStrings(edt_lastname.getText().toString());
                        // Only when online is the dialog closed and the update sent. Offline, a
                        // toast appears and the dialog stays open with the entered text.
                        if (Functioncall.isOnline(getApplicationContext())) {
                            usernamedialog.dismiss();
                            // Sends the current city, avatar and status unchanged with the new
                            // names. The firstname and lastname fields change only when the server
                            // answers.
                            setUserNameToServer(setfirstname, setlastname, city, serveruserimage, statususer);
                        } else
                            Toast.makeText(Myprofile.this, getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else
            opentoast(getString(R.string.interneterrormsg));
    }

    private void printToast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each preset card sets statususer and the views at once, before the server confirms, and then
     * posts the whole profile. If that request fails, the field keeps the new status while
     * preferences keep the old one.
     */
    private void changeUserStatus() {
        if (Functioncall.isOnline(getApplicationContext())) {

            View dialogView = getLayoutInflater().inflate(R.layout.statuschange, null);
            final Dialog statusdialog = new Dialog(this, R.style.CustomDialoggroupnamechange);
            statusdialog.setContentView(dialogView);
            statusdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            statusdialog.setCancelable(true);
            statusdialog.show();
            // edt_status and recycler_status are stored in fields because newstatusset and
            // AddNewStatus refresh them while this dialog is open.
            edt_status = (TextView) dialogView.findViewById(R.id.edt_status);
            ImageView img_back = (ImageView) dialogView.findViewById(R.id.img_back);
            ImageView img_editstatus = (ImageView) dialogView.findViewById(R.id.img_editstatus);
            recycler_status = (RecyclerView) dialogView.findViewById(R.id.recycler_status);
            edt_status.setText(statususer);
            CardView cardusingtokbiz = (CardView) dialogView.findViewById(R.id.cardusingtokbiz);
            CardView busy = (CardView) dialogView.findViewById(R.id.busy);
            CardView atschool = (CardView) dialogView.findViewById(R.id.atschool);
            CardView atwork = (CardView) dialogView.findViewById(R.id.atwork);
            CardView atthemovie = (CardView) dialogView.findViewById(R.id.atthemovie);
            CardView available = (CardView) dialogView.findViewById(R.id.available);

            // Needs recycler_status, which is assigned just above, because it sets the list's
            // visibility, layout manager and adapter.
            newstatusset();
            cardusingtokbiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statususer = "Hey there! I am using TokBiz";
                    edt_status.setText(statususer);
                    txt_userstatus.setText(statususer);
                    setUserNameToServer(firstname, lastname, city, serveruserimage, statususer);
                }
            });
            busy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statususer = "Busy";
                    edt_status.setText(statususer);
                    txt_userstatus.setText(statususer);
                    setUserNameToServer(firstname, lastname, city, serveruserimage, statususer);
                }
            });
            atschool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statususer = "At school";
                    edt_status.setText(statususer);
                    txt_userstatus.setText(statususer);
                    setUserNameToServer(firstname, lastname, city, serveruserimage, statususer);
                }
            });
            atwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statususer = "At work";
                    edt_status.setText(statususer);
                    setUserNameToServer(firstname, lastname, city, serveruserimage, statususer);
                }
            });
            atthemovie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statususer = "At the Movie";
                    edt_status.setText(statususer);
                    txt_userstatus.setText(statususer);
                    setUserNameToServer(firstname, lastname, city, serveruserimage, statususer);
                }
            });
            available.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statususer = "Available";
                    edt_status.setText(statususer);
                    txt_userstatus.setText(statususer);
                    setUserNameToServer(firstname, lastname, city, serveruserimage, statususer);
                }
            });
            // The clicked position indexes statusarray, which newstatusset built in the same order
            // the adapter displays.
            recycler_status.addOnItemTouchListener(new RecyclerItemClickListener(Myprofile.this, recycler_status, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    statususer = statusarray.get(position);
                    edt_status.setText(statususer);
                    txt_userstatus.setText(statususer);
                    setUserNameToServer(firstname, lastname, city, serveruserimage, statususer);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

            img_editstatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddNewStatus();
                }
            });

            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusdialog.dismiss();
                }
            });
        }
    }

    /**
     * Rebuilds statusarray from the "oldstatus" column of the database cursor. With zero rows the
     * list is hidden. Otherwise it gets a new layout manager and adapter on every call. The cursor
     * is closed in both cases.
     */
    private void newstatusset() {
        statusarray.clear();

        Cursor cursor = databaseHandler.getStatus();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String old_status = cursor.getString(cursor.getColumnIndex("oldstatus"));
                statusarray.add(old_status);
            }
            recycler_status.setVisibility(View.VISIBLE);
            layoutManagerstatus = new LinearLayoutManager(this);
            layoutManagerstatus.setOrientation(LinearLayoutManager.VERTICAL);
            recycler_status.setLayoutManager(layoutManagerstatus);

            final Status_Adapter statusadapter = new Status_Adapter(this, statusarray);
            recycler_status.setAdapter(statusadapter);
        } else {
            recycler_status.setVisibility(View.GONE);
        }

        cursor.close();
    }


    /**
     * Opens an editor prefilled with the current status. An empty entry is refused with an error
     * on the field. Whatever is saved becomes the working status, is shown and is posted to the
     * server.
     */
    private void AddNewStatus() {
        View dialogView = getLayoutInflater().inflate(R.layout.addstatusnew, null);
        final Dialog addstatusdialog = new Dialog(this, R.style.CustomDialoggroupnamechange);
        addstatusdialog.setContentView(dialogView);
        addstatusdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        addstatusdialog.setCancelable(true);
        addstatusdialog.show();
        final EditText edt_addstatus = (EditText) dialogView.findViewById(R.id.edt_addstatus);
        edt_addstatus.setText(statususer);
        final Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        final Button btn_save = (Button) dialogView.findViewById(R.id.btn_save);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addstatusdialog.dismiss();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_addstatus.getText().toString().isEmpty()) {
                    edt_addstatus.setError("Please Enter new Status");
                    return;
                } else {

                    String setstatus = edt_addstatus.getText().toString();
                    // These are the six preset texts. An exact match, for example "Busy", is
                    // applied but not saved. Any other text, for example "Gym", is added to the
                    // database and the list is rebuilt to show it.
                    if (setstatus.equals("Hey there! I am using TokBiz") || setstatus.equals("Busy") || setstatus.equals("At school") ||
                            setstatus.equals("At work") || setstatus.equals("At the Movie") || setstatus.equals("Available")) {
                        // Built-in statuses are not stored in the local status list
                        statususer = setstatus;
                        txt_userstatus.setText(statususer);
                        edt_status.setText(statususer);
                        setUserNameToServer(firstname, lastname, city, serveruserimage, statususer);
                        addstatusdialog.dismiss();
                    } else {

                        statususer = setstatus;
                        databaseHandler.addstatus(statususer);
                        txt_userstatus.setText(statususer);
                        edt_status.setText(statususer);
                        setUserNameToServer(firstname, lastname, city, serveruserimage, statususer);
                        addstatusdialog.dismiss();
                        newstatusset();
                    }

                }
            }
        });
    }

/**
 * Shows the given city names in a searchable list. Picking a city sets the working city and posts
 * the profile. The list object is passed by reference, so it is the same one loadcityname fills.
 */
private void OpenCityName(List<String> stringArrayList, FragmentActivity activity) {
    View dialogView = LayoutInflater.from(activity).inflate(R.layout.city_dialog, null);
    final Dialog city = new Dialog(activity, R.style.CustomDialogcategories);
    city.setContentView(dialogView);
    city.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    city.setCancelable(true);
    city.show();
    RecyclerView lib_catrecyclerview = dialogView.findViewById(R.id.lib_catrecyclerview);
    ImageView closeicon = dialogView.findViewById(R.id.closeicon);
    SearchView searchView = dialogView.findViewById(R.id.search_city);
    searchView.setQueryHint(getString(R.string.search));
    LinearLayoutManager linearLayoutManag = new LinearLayoutManager(activity);
    linearLayoutManag.setOrientation(LinearLayoutManager.VERTICAL);
    lib_catrecyclerview.setLayoutManager(linearLayoutManag);

    final City_Adapter cityAdapter = new City_Adapter(activity, stringArrayList);
    lib_catrecyclerview.setAdapter(cityAdapter);
    closeicon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            city.dismiss();
        }
    });

    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    // Integer.MAX_VALUE removes SearchView's default width limit so the field can span the dialog.
    searchView.setMaxWidth(Integer.MAX_VALUE);

    // listening to search query text change
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // filter recycler view when query submitted
            cityAdapter.getFilter().filter(query);
            cityAdapter.notifyDataSetChanged();
            // Returning false lets SearchView carry out its default submit action as well, after
            // the filter is applied.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // filter recycler view when text is changed
            cityAdapter.getFilter().filter(query);
            cityAdapter.notifyDataSetChanged();
            return false;
        }
    });

    cityAdapter.setItemCityClickListener(new ItemCityClickListener() {
        @Override
        public void onItemClick(View v, String cityname) {

            // Inside this listener, the name city refers to the local Dialog, so the field has to
            // be qualified with Myprofile.this.
            Myprofile.this.city = cityname;
            city.dismiss();
            setUserNameToServer(firstname, lastname, Myprofile.this.city, serveruserimage, statususer);
        }
    });
}

    /**
     * Posts the full profile to UpdateUserProfile. The parameters shadow the fields of the same
     * names. _id and phone both carry the mobile number, and createDate is the current time on
     * every call. laststsupdated always sends the value read in onCreate.
     */
    private void setUserNameToServer(final String firstname, final String lastname, final String city, final String serveruserimage, final String statususer) {
        String URL = lbphp + "couch_operation.php?task=UpdateUserProfile";
        String time = Long.valueOf(System.currentTimeMillis()).toString();
        try {
            // The queue is created on first use and then kept, so all profile updates share one
            // queue.
            if (profileQueue == null) profileQueue = Volley.newRequestQueue(this);  // this = context
            RequestQueue queue = profileQueue;
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("_id", mobilenumber);
            jsonBody.put("firstname", firstname);
            jsonBody.put("lastname", lastname);
            jsonBody.put("email", emailid);
            jsonBody.put("phone", mobilenumber);
            jsonBody.put("city", city);
            jsonBody.put("country", country);
            jsonBody.put("avatar", serveruserimage);
            jsonBody.put("status", statususer);
            jsonBody.put("laststsupdated", lastupdatestatususer);
            jsonBody.put("isActive", "1");
            jsonBody.put("createDate", time);
            final String mRequestBody = jsonBody.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Any successful HTTP response counts as saved, because the body is not read.
                    // Only the name fields are assigned here, since callers already set the
                    // working city, status and avatar before calling.
                    Myprofile.this.firstname = firstname;
                    Myprofile.this.lastname = lastname;
                    txt_username.setText(Myprofile.this.firstname + " " + Myprofile.this.lastname);
                    txt_userscity.setText(city);
                    txt_userstatus.setText(statususer);
                    // Preferences are updated only after the server accepts the profile, so a
                    // failed post leaves the stored values unchanged.
                    preferance.start(Myprofile.this).save(preferance.keys.firstname, firstname);
                    preferance.start(Myprofile.this).save(preferance.keys.lastname, lastname);
                    preferance.start(Myprofile.this).save(preferance.keys.city, city);
                    preferance.start(Myprofile.this).save(preferance.keys.serveruserimage, serveruserimage);
                    preferance.start(Myprofile.this).save(preferance.keys.statususer, statususer);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On failure, only the error's message is shown as a toast, and no field or
                    // preference is rolled back.
                    printToast(volleyError.getMessage());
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
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }


    // upload the compressed local profile image and update the profile with the returned server image
    public void uploadImageToServer(String imagepath, String returnurl, final String fileName) {

        // A non-cancelable horizontal progress dialog tracks the upload. Every failure callback
        // and the success callback dismiss it.
        final ProgressDialog progressDoalog;
        progressDoalog = new ProgressDialog(this);
        progressDoalog.setMessage("Uploading Image..");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDoalog.setCancelable(false);
        progressDoalog.show();

        String url = Functioncall.getServerURL("userprofileuploadserver",this) + "processor/getUserFile";
        final String originalimage = imagepath;
        // The file is sent with the fileName field under the key uploadFile. Nothing is sent until
        // execute is called at the end, after the listener is attached.
        HttpUpload httpUpload = new HttpUpload(getApplicationContext(), url);
        httpUpload.AddField("fileName", fileName);
        httpUpload.AddFile("uploadFile", new File(imagepath));
        httpUpload.setListener(new HttpUpload.UploadStatus() {
            @Override
            public void onFailed(int resultcode, String result) {
                progressDoalog.dismiss();
            }

            @Override
            public void onFailed(int responseCode) {
                progressDoalog.dismiss();
                Log.d("progress-fail", "Fail");
            }

            @Override
            public void onSuccess(final String result) {
                // The result is taken as the server's name for the stored image. A null result
                // leaves the avatar, preferences and view as they were.
                progressDoalog.dismiss();
                Log.d("progress-success", result);
                if (result != null) {
                    // The old server image is deleted only when it exists and differs from the new
                    // name. For example, an old and a new name that are both "UsrProfile123.jpg"
                    // cause no delete, so the upload just made is not removed.
                    if (serveruserimage != null && !serveruserimage.equals(result))
                        deleteolduserimagetoserver(serveruserimage);
                    serveruserimage = result;
                    // The new avatar name is posted with the rest of the profile. Preferences take
                    // the new serveruserimage only when that post succeeds.
                    setUserNameToServer(firstname, lastname, city, serveruserimage, statususer);
                    preferance.start(Myprofile.this).save(preferance.keys.userimage, originalimage);
                    userimage = (String) preferance.start(Myprofile.this).get(preferance.keys.userimage);
                    // Picasso's into() must run on the main thread, so the view update is posted
                    // there whichever thread delivers this callback. skipMemoryCache is needed
                    // because the file keeps the same name for every new photo.
                    Myprofile.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(Myprofile.this).load(String.valueOf(Uri.fromFile(new File(originalimage)))).skipMemoryCache().error(R.drawable.nopreview).into(img_user);
                        }
                    });
                }
            }

            @Override
            public void progresschange(int percent, long length, long totalLength) {
                // percent drives the horizontal bar directly.
                progressDoalog.setProgress(percent);
            }

            @Override
            public void onComplete() {
                Log.d("progress-success", "Completed");
            }

            @Override
            public void onCancelled() {
                Log.d("progress-fail", "Fail");
            }
        });
        httpUpload.execute();
    }

    /**
     * Only this screen's request code is handled. A grant opens the picker. A denial while the
     * platform still allows a rationale shows the explanation alert. After "don't ask again",
     * shouldShowRequestPermissionRationale returns false, so nothing more happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == USERIMAGECHANGEMYPROFILE) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showExternalvideoPermissionAlert();
                }
            }
        }
    }

    /**
     * Explains why storage access is needed. DONT ALLOW closes the whole screen, and ALLOW asks
     * for the permission again with the same request code, so the result goes back to
     * onRequestPermissionsResult.
     */
    private void showExternalvideoPermissionAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        // Setting Dialog Message
        alertDialog.setMessage("App needs to access the External Storage.");
        // on pressing cancel button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "DONT ALLOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // on pressing allow button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ALLOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(Myprofile.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, USERIMAGECHANGEMYPROFILE);
            }
        });
        alertDialog.show();
    }
}
