/*
 * Shows the device's phone contacts as stored in a local table, importing them from the contacts
 * provider when needed and then asking a server which numbers belong to registered users.
 * onCreateView queries the provider and, based on the Contactfetch preference, either starts
 * LoadContact or shows the table at once through dataloadm. LoadContact normalizes each number
 * with the saved country code, writes names and numbers to the database, shows the table and
 * starts CheckcontactToServer. CheckcontactToServer posts the collected numbers, writes each
 * returned record back, reloads the list and queues a DownloadImageReceive for each avatar entry.
 * The fields phones, arr, selectUsersarray and jcontactimagearray carry data from one step to the
 * next, so each task depends on the one before having filled them.
 */
package com.lanvevo.tokbiz.Fragment;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.libuploadmultiple.MyAppPermissions;
import com.lanvevo.tokbiz.Adapter.ContactdataAdapter;
import com.lanvevo.tokbiz.DataClass.Contact_data_class;
import com.lanvevo.tokbiz.InternetCheck.NetworkUtil;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.SqlliteDataclass.Contact_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.PhoneValidation;
import com.lanvevo.tokbiz.Utility.preferance;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tabs_contacts extends Fragment  implements SearchView.OnQueryTextListener {
        /**
         * Phone rows from the contacts provider. It is set in onCreateView, onResume and refresh,
         * and LoadContact reads it. Closing it does not set it to null, which is what onResume
         * tests.
         */
        Cursor phones;
         ContentResolver resolver;
         RecyclerView allreadyregister;
        ContactdataAdapter contactAdapter;
                SearchView contact_search;
                          String        countrycode;
                  String  imageurl;
                   /**
                    * Rows read from the local table. dataloadm clears and refills this list and
                    * hands it to a new adapter.
                    */
                   List<Contact_data_class> user_list_contact =new ArrayList<>();
    /**
     * Validated numbers, one per phone row read, in cursor order. CheckcontactToServer sends them
     * under the key "user", duplicates included.
     */
    JSONArray arr = new JSONArray();
    ProgressDialog progressDialog;
    /**
     * Holds only the current reply row's doc, wrapped in a one-element array.
     */
    JSONArray doc_array;
    PhoneValidation phoneValidation=new PhoneValidation();
    String lbphp;
    SearchView search;
    String contactfetchcheck;
    /**
     * Entries built by LoadContact and written in one batch by addMultipleContact.
     */
    ArrayList<Contact_table_data> selectUsersarray;
    DatabaseHandler databaseHelper;
    /**
     * Scratch object that is reassigned for every row in LoadContact and every doc in
     * CheckcontactToServer.
     */
    Contact_table_data contact_table_data;
    /**
     * Pairs of "avtarImage" and "phone" appended by CheckcontactToServer and read by the image
     * step. Nothing here empties it, so entries from earlier replies stay and are queued again.
     */
    JSONArray jcontactimagearray=new JSONArray();
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.activity_tabs_contacts, container, false);
                                 try{

                // Every callback is empty, so nothing waits for a grant. The query below runs at
                // once either way; without the grant it throws, and onResume tries again.
                permissioncheck();


                    selectUsersarray=new ArrayList<>();

           // Read before any import because LoadContact passes it to validatePhone for every
           // number.
           countrycode = (String) preferance.start(getActivity().getApplicationContext()).get(preferance.keys.countrycode);
                contactfetchcheck = (String) preferance.start(getActivity().getApplicationContext()).get(preferance.keys.Contactfetch);
                        resolver=getActivity().getContentResolver();
                        initview();

            preferance.start(getActivity()).save(preferance.keys.WINDOWS,"Tabs_contacts");
            preferance.start(getActivity()).save(preferance.keys.WINDOWSID,"");
                        allreadyregister = (RecyclerView)view.findViewById(R.id.allreadyregister);
                        contact_search = (SearchView)view.findViewById(R.id.search_contact);
                        contact_search.setQueryHint(getString(R.string.search));
                   allreadyregister.setLayoutManager(new LinearLayoutManager(getActivity()));
                              allreadyregister.setNestedScrollingEnabled(false);
                        allreadyregister.setHasFixedSize(false);
                        // Created before the branch below because LoadContact.onPostExecute and
                        // CheckcontactToServer write through this field. dataloadm opens its own
                        // handler instead.
                        databaseHelper = new DatabaseHandler(getActivity());
                         SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
                             // The searchable configuration is taken from the host activity's
                             // component, not from this fragment.
                             contact_search.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                                contact_search.setMaxWidth(Integer.MAX_VALUE);
                                contact_search.setOnQueryTextListener(this);

                        // LoadContact reads only DISPLAY_NAME and NUMBER from these columns.
                        String[] projection = {
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.DATA3,
                                ContactsContract.CommonDataKinds.Phone.DATA5,
                                ContactsContract.CommonDataKinds.Phone.DATA2,
                                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER,
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.DATA4,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

                        String SELECTION =ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER +" = 1";
                        String sortOrder = ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ " ASC";

                        // One row per phone number, not per contact, so a contact with two numbers
                        // gives two rows. Only rows with HAS_PHONE_NUMBER = 1 are returned,
                        // ordered by CONTACT_ID ascending. The cursor stays in the phones field
                        // for LoadContact, which closes it. The local-table branch closes it at once.
                        phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, SELECTION, null,sortOrder);


            // The import runs only when the preference holds a value other than "Completete". A
            // null value or "Completete" takes the local branch. dataloadm saves "Completete" once
            // it has filled the list, so later creations skip the import unless refresh is chosen.
            if(contactfetchcheck!=null && contactfetchcheck.equals("Completete")==false ){

           new LoadContact().execute();


            }
            else{
                // This branch does not need the cursor. It is closed but stays non-null, so
                // onResume will not start an import.
                if (phones != null) {
                    phones.close();
                }
                try{
                    dataloadm();
                }
                catch (Exception e){
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }

                        }catch (Exception e){
                                e.printStackTrace();
                                    Crashlytics.logException(e);
                        }
                return  view;


        }

    private void permissioncheck() {
        new MyAppPermissions(getContext(), getActivity(), new MyAppPermissions.iPermission() {



            @Override
            public void iPermission_Read_Contacts(int requestCode) {

            }

            @Override
            public void iPermission_Read_External_Storage(int requestCode) {

            }

            @Override
            public void iPermission_Write_External_Storage(int requestCode) {

            }

            @Override
            public void iPermission_Access_Network_State(int requestCode) {

            }

            @Override
            public void iPermission_Read_Sms(int requestCode) {

            }

            @Override
            public void iPermission_Read_Phone_State(int requestCode) {

            }

            @Override
            public void iPermission_NotRequired_Result() {

            }

            @Override
            public void iPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        });

    }

    /**
     * lbphp becomes the prefix of the registration check URL and imageurl the prefix of each
     * avatar URL. If this throws, both stay null, and the later string joins produce text that
     * starts with "null".
     */
    private  void  initview(){
                                  try{

                                          lbphp = Functioncall.getServerURL("lbphp",getActivity());
                                          imageurl= Functioncall.getServerURL("userinfourl",getActivity());
                                  }
                                  catch (Exception e){
                                           Crashlytics.logException(e);
                                          e.printStackTrace();
                                  }

        }

    /**
     * The adapter's Filter does the matching. Returning false leaves the submit to SearchView's
     * default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {


        try{
            // Until dataloadm has set contactAdapter, it is null here. The exception is only
            // logged.
            contactAdapter.getFilter().filter(query);
            contactAdapter.notifyDataSetChanged();
        }
        catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);

        }

        return false;
    }

    /**
     * Runs on every keystroke. A cleared box passes an empty string to the filter.
     */
    @Override
    public boolean onQueryTextChange(String newText) {


        try{
            contactAdapter.getFilter().filter(newText);
            contactAdapter.notifyDataSetChanged();
        }
        catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);

        }

        return false;
    }
    /**
     * Reads the phone cursor off the UI thread. In onPostExecute it writes the batch to the
     * database, shows the list and starts the server check.
     */
    private class LoadContact extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the spinner is visible
            // for the whole read.
            progressdialogdisplay();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {

                if (phones != null) {
                    // The toast is posted to the UI thread because doInBackground runs off it.
                    // With zero rows the loop does nothing, but onPostExecute still writes an
                    // empty batch and may post an empty number list.
                    if(phones.getCount()==0){
                        // The activity is taken once here, so the Runnable does not call
                        // getActivity later.
                        final Context toastcontext = getActivity();
                        getActivity().runOnUiThread(new Runnable(){ public void run() {
                            Toast.makeText(toastcontext , "No contacts in your contact list.", Toast.LENGTH_LONG).show();
                        }});

                    }

                    // A failure in one row, for example from validatePhone, skips only that row. A
                    // contact with two numbers adds two entries, and a number shared by two
                    // contacts appears twice in arr.
                    while (phones.moveToNext()) {


                        try {
                            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            // The same normalized number goes into arr for the server and into the
                            // table row, so the server's replies can be matched against the stored
                            // phone.
                            String phoneNumber = phoneValidation.validatePhone(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)),countrycode);
                            // arr is a field, and a refresh starts it empty again before the
                            // import.
                            arr.put(phoneNumber);
                            // A fresh object per row keeps every list entry distinct.
                            contact_table_data = new Contact_table_data();
                            contact_table_data.setFirstname(name);
                            contact_table_data.setPhone(phoneNumber);
                            selectUsersarray.add(contact_table_data);



                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);


                        }
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);

            }

            // The cursor from onCreateView or the refresh is closed after one pass.
            if (phones != null) {
                phones.close();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result)
        {

            super.onPostExecute(result);
            // Runs on the UI thread with the whole batch, before dataloadm, so the list shows the
            // rows just written.
            databaseHelper.addMultipleContact(selectUsersarray);
            // When the fragment has no activity, only the dialog is dismissed. There is no list
            // reload and no server check.
            if(getActivity()==null){
                progressDialog.dismiss();
            }
            else{

                // onPostExecute already runs on the UI thread, so runOnUiThread runs this at once
                // and dataloadm finishes before the dialog is dismissed.
                getActivity().runOnUiThread(new Runnable(){ public void run() {

                    try{
                    dataloadm(); }
                    catch (Exception e){

                        e.printStackTrace();
                        Crashlytics.logException(e);

                     }

                }


                });
                progressDialog.dismiss();



                // Without a connection the list keeps only the local rows, without registration
                // data, until a later refresh.
                int staus = NetworkUtil.getConnectivityStatus(getActivity());
                if (staus == NetworkUtil.TYPE_NOT_CONNECTED) {

                    Toast.makeText(getActivity(), getString(R.string.interneterrormsg), Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        new CheckcontactToServer().execute();
                    }
                    catch (Exception e){
                         e.printStackTrace();
                         Crashlytics.logException(e);

                    }

                }
            }

        }


    }









    /**
     * Builds a new dialog on every call and keeps it in progressDialog, which
     * LoadContact.onPostExecute dismisses. A second import replaces the reference.
     */
    private void progressdialogdisplay() {

    try{
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading Contacts...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
    catch (Exception e){
        Crashlytics.logException(e);
        e.printStackTrace();

    }

    }

    /**
     * Loads every row from the local table through getallcontactassending(false), turns each into
     * a Contact_data_class and installs a new adapter. It is called on the UI thread from
     * onCreateView, LoadContact and CheckcontactToServer.
     */
    private void dataloadm() {

                         Cursor cursor = null;
                         try{

                                 // Cleared first so that repeated calls do not add the same rows
                                 // twice.
                                 user_list_contact.clear();
                                 cursor = new DatabaseHandler(getContext()).getallcontactassending(false);
                                 // An empty table returns before the adapter is built and before
                                 // Contactfetch is saved. The finally block still closes the
                                 // cursor, and any earlier adapter stays attached.
                                 if (cursor.getCount() == 0) {

                                         return;
                                      }

                                         while (cursor.moveToNext()) {
                                                 try {
                                                        // Each value is wrapped in a one-element array, so
                                                        // the loop below runs exactly once per row. A
                                                        // missing column gives index -1, getString then
                                                        // throws, and the catch below skips that row.
                                                        String[]   userName = new String[]{cursor.getString(cursor.getColumnIndex("username"))};
                                                                   String[]  numbers = new String[]{cursor.getString(cursor.getColumnIndex("phone"))};
                                                                         String[]   avatar = new String[]{cursor.getString(cursor.getColumnIndex("avatar"))};
                                                            String[]     status = new String[]{cursor.getString(cursor.getColumnIndex("status"))};
                                                           String[]      laststsupdated = new String[]{cursor.getString(cursor.getColumnIndex("laststsupdated"))};
                                                            String[]     userdetails = new String[]{cursor.getString(cursor.getColumnIndex("userDetails"))};
                                                             String[]   isuser = new String[]{cursor.getString(cursor.getColumnIndex("isUser"))};
                                                          String[]       hasChat = new String[]{cursor.getString(cursor.getColumnIndex("hasChat"))};
                                                           String[]      isBlocked = new String[]{cursor.getString(cursor.getColumnIndex("isBlocked"))};
                                                           String[]      isSMS = new String[]{cursor.getString(cursor.getColumnIndex("isSMS"))};



                                                                 for (int i = 0; i < userName.length; i++) {
                                                                          Contact_data_class contact_data_class = new Contact_data_class(userName[i],
                                                                                                   numbers[i],
                                                                                                     avatar[i],
                                                                                                  status[i],
                                                                                                laststsupdated[i],
                                                                                                userdetails[i],
                                                                                                    isuser[i],
                                                                                                  hasChat[i],
                                                                                                   isBlocked[i],
                                                                                                   isSMS[i]);





                                                                         user_list_contact.add(contact_data_class);
                                                                     }


                                                         } catch (Exception e) {
                                                                 e.printStackTrace();
                                                                 Crashlytics.logException(e);
                                                             }
                                                     }
                                                       // The adapter is rebuilt after every load. Until
                                                       // this point the search callbacks have no adapter to
                                                       // filter.
                                                       contactAdapter = new ContactdataAdapter(getContext(),user_list_contact);
                                                  allreadyregister.setAdapter(contactAdapter);
                                cursor.close();
                   // Marks the import as done with the same string that onCreateView compares
                   // against.
                   preferance.start(getActivity()).save(preferance.keys.Contactfetch,"Completete");
                    }

                 catch (Exception e){
                 e.printStackTrace();
                  Crashlytics.logException(e);
                 }
                 finally {
                     // Covers the early return and any exception thrown before the close above.
                     if (cursor != null && !cursor.isClosed()) {
                         cursor.close();
                     }
                 }
                    }

    /**
     * Posts the collected numbers to the server's CheckRegisterUser task. doInBackground returns
     * the reply, or an error string, to onPostExecute.
     */
    public class CheckcontactToServer extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... arg0) {
             HttpURLConnection conn = null;
             OutputStream os = null;
             BufferedReader in = null;
             try{
                 // lbphp is used as given, so it has to supply any separator before the script
                 // name.
                 String link = lbphp+"couch_operation2.php" + "?task=CheckRegisterUser";
                 URL url = new URL(link);
                 conn = (HttpURLConnection) url.openConnection();

                 // The header says JSON, while the body is the compressed form of the JSON text.
                 conn.setRequestProperty("Content-Type", "application/json");

                 // A connect or read that takes longer than 15 seconds throws, and the catch below
                 // returns that as an "Exception: ..." string.
                 conn.setReadTimeout(15000);
                 conn.setConnectTimeout(15000);
                 conn.setRequestMethod("POST");
                 conn.setDoInput(true);
                 conn.setDoOutput(true);
                 JSONObject jsonParam = new JSONObject();
                 jsonParam.put("user", arr);
                 // The body starts as {"user":[...numbers...]}, goes through compressString, and
                 // is then encoded as UTF-8.
                 String  outputstring = Functioncall.compressString(jsonParam.toString());
                 os = conn.getOutputStream();
                 os.write(outputstring.getBytes("UTF-8"));
                 os.close();


                 // getResponseCode sends the request and blocks until the status line arrives.
                 int responseCode = conn.getResponseCode();

                 String temp = null;
                 // Only a 200 reply is read. Any other code returns a string such as "false :
                 // 500".
                 if (responseCode == HttpURLConnection.HTTP_OK) {
                     in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                     StringBuffer sb = new StringBuffer("");
                     // the response is expected on a single line
                     temp = in.readLine();
                     if (temp != null) {
                         sb.append(temp);
                     }
                     in.close();
                     return sb.toString();

                 } else {


                     return "false : " + responseCode;
                 }

             }

             catch(Exception e){
                 // doInBackground never returns null. The result is the reply line, a "false : "
                 // code or an "Exception: " message.
                 return "Exception: " + e.getMessage();
             }
             finally {
                 // Closing a second time is harmless. disconnect releases the connection in every
                 // outcome.
                 try { if (os != null) os.close(); } catch (Exception e) { e.printStackTrace(); }
                 try { if (in != null) in.close(); } catch (Exception e) { e.printStackTrace(); }
                 if (conn != null) {
                     conn.disconnect();
                 }
             }
     }


        /**
         * The null check always passes. An error string is handled like a reply: it is
         * decompressed and parsed, and a failure there is caught below, which skips the updates,
         * the reload and the downloads.
         */
        @Override
        protected void onPostExecute(String result) {

        if(result!=null){
            result=Functioncall.decompressString(result);
            Gson gson = new Gson();

            try {

                   JSONObject    jsonObject=new JSONObject(result);

       // The reply must be an object with a "rows" array, and each row must hold a "doc" object.
       JSONArray     rows=jsonObject.getJSONArray("rows");

                    for(int i=0;i<rows.length();i++){


                    // Each doc is wrapped alone in a new array, so the inner loop runs once, with
                    // k = 0.
                    JSONObject     main_doc=rows.getJSONObject(i).getJSONObject("doc");
                        JSONArray     objects= new JSONArray();
                      objects.put(main_doc);
                      doc_array=objects;


                        for(int k=0;k<doc_array.length();k++){
                           JSONObject      mObj_doc = doc_array.getJSONObject(k);


                            // Gson fills Contact_table_data from the doc by matching field names.
                            contact_table_data = gson.fromJson(doc_array.get(k).toString(), Contact_table_data.class);
                            //userdetails
                            contact_table_data.setUserdetails(doc_array.toString());


                            try {


                                // The update happens before _id and avatar are read. A doc without
                                // avatar still updates the table but queues no image, and the
                                // catch only logs it.
                                databaseHelper.updateContact(contact_table_data);

                                // The doc's _id serves as the phone number that the image update
                                // is keyed on.
                                String phone=   mObj_doc.getString("_id");
                                String avatar =   mObj_doc.getString("avatar");
                                JSONObject object = new JSONObject();
                                object.put("avtarImage", avatar);
                                object.put("phone", phone);
                                jcontactimagearray.put(object);
                            } catch (Exception e) {

                                Crashlytics.logException(e);

                            }
                      }
                }
                user_list_contact.clear();

                // This already runs on the UI thread, so the reload happens at once. If the
                // activity is gone, the call throws, the outer catch logs it, and no downloads
                // start.
                getActivity().runOnUiThread(new Runnable(){ public void run() {

                    dataloadm();
                }


                });



                        //image download.................................................
                        new AsyncTask <Void,Void,Void>(){


                            @Override
                            protected Void doInBackground(Void... voids) {

                                // Runs off the UI thread only to start one DownloadImageReceive
                                // per queued entry. Each download is its own task.
                                try {
                                    for(int i=0;i<jcontactimagearray.length();i++){
                                        JSONObject objcet = jcontactimagearray.getJSONObject(i);
                                        String   avtarImage =objcet.getString("avtarImage") ;
                                        String   phone =objcet.getString("phone") ;
                                        new DownloadImageReceive(phone,avtarImage).execute();

                                    }
                                }
                                catch (Exception e){
                                     Crashlytics.logException(e);
                                     e.printStackTrace();
                                }
                                return null;
                            }
                        }.execute();




} catch (JSONException e) {
     Crashlytics.logException(e);
    e.printStackTrace();
} catch (Exception e) {
    e.printStackTrace();
    Crashlytics.logException(e);

}



                        }
    }


    }
    /**
     * Downloads one avatar into the app's data directory and then passes the saved path, together
     * with the contact's phone, to the database.
     */
    private class DownloadImageReceive extends AsyncTask<String, Void, String> {
            String uimage;
        String phone;

        public DownloadImageReceive(String phone, String uimage) {
            this.phone = phone;
            this.uimage = uimage;

        }

        @Override
        protected String doInBackground(String... sUrl) {
            // The full URL is imageurl followed by the avatar path from the reply. Because the
            // field is reassigned, each instance serves one download.
            uimage=imageurl+uimage;
            // For example, an avatar path "u/12.jpg" gives the last segment "12.jpg" and the
            // extension ".jpg". A segment with no dot gives an empty extension.
            String lastSegment = uimage.substring(uimage.lastIndexOf('/') + 1);
            int extIndex = lastSegment.lastIndexOf('.');
            String extension = extIndex >= 0 ? lastSegment.substring(extIndex) : "";
            // The name is the fixed prefix plus the current millisecond plus the extension, so the
            // server's file name is not kept.
            String fileName ="TokBizIMG"+Long.valueOf(System.currentTimeMillis()).toString()+extension;
            String filepath = null;
            FileOutputStream out = null;
            InputStream input = null;
            try {
                // The resource text is appended directly to dataDir, so it supplies the separator.
                File route = new File(getContext().getApplicationInfo().dataDir +getString(R.string.contactimagedirectory));


                // mkdirs also creates missing parents. Its result is not checked, so a failure
                // only shows when the FileOutputStream opens.
                if (!route.exists()) {
                    route.mkdirs();
                }
                File file1 = new File(route, fileName);
                out = new FileOutputStream(file1);

                input = new java.net.URL(uimage).openStream();
                byte[] buffer = new byte[2048];
                int no = 0;
                // Copies 2048-byte chunks until read returns -1 at the end of the stream.
                while ((no = input.read(buffer)) > 0) {
                    out.write(buffer, 0, no);
                }
                out.close();

                BitmapFactory.decodeStream(input);
              // Set only after the full copy, so any earlier exception leaves filepath null. The
              // joined path has "//" between the directory and the name.
              filepath=route+ "//" + fileName;

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            } finally {
                try { if (out != null) out.close(); } catch (Exception e) { e.printStackTrace(); }
                try { if (input != null) input.close(); } catch (Exception e) { e.printStackTrace(); }
            }
            return filepath;
        }

        @Override
        protected void onPostExecute(String result) {


            try {
                // Passes the phone and the path, which is null after a failed download, to
                // updatecontactimage. A failure there is only logged.
                databaseHelper.updatecontactimage(phone,result);

            } catch (Exception e) {
                Crashlytics.logException(e);

            }

            super.onPostExecute(result);


        }

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the refresh item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until contacts may be read, the query in onCreateView throws and phones stays null. The
        // permission answer resumes this screen, so the import runs then, as refresh runs it.
        if (phones == null) {
            try {
                // A null projection returns all columns, which still include the DISPLAY_NAME and
                // NUMBER that LoadContact reads.
                phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1", null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC");
                // Once a query succeeds, phones stays non-null even after LoadContact closes it,
                // so later resumes skip this block.
                new LoadContact().execute();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The contactmenu resource provides the id_refresh item handled below.
        inflater.inflate(R.menu.contactmenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.id_refresh) {
            try {
                // The batch and the number list are reset so that the new import sends only this
                // pass's numbers. jcontactimagearray is not reset.
                selectUsersarray.clear();
                arr = new JSONArray();
                phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = 1", null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC");
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            // Starts even if the query above threw. In that case phones still refers to the
            // earlier cursor.
            new LoadContact().execute();

            // Returning true consumes the click, so no other handler sees the refresh item.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
