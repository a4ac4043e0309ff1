/*
 * Shows a list of contacts, one row each with a name and a profile picture, backed by two parallel
 * lists: the contacts and the recipient ids at the same indexes. Tapping a name opens the
 * Search_user_post screen with that contact's details. Tapping the post button sends a
 * friend-request POST to the timeline server. On success, that contact is removed from both lists.
 * The current user's identity and the server base URLs are read once in the constructor and reused
 * by every bind and every request.
 */
package com.lanvevo.tokbiz.LibAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanvevo.tokbiz.Activity.Search_user_post;
import com.lanvevo.tokbiz.Libpojo.Post_contact_pojo;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.preferance;
import com.crashlytics.android.Crashlytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Managefriendsadapter extends RecyclerView.Adapter<Managefriendsadapter.MyViewHolder> {
    /**
     * Rows to show. The field holds the caller's list object itself, so removals after a
     * successful request also shrink the caller's list.
     */
    List<Post_contact_pojo> arrayList;
    Context mcontext;
    /**
     * Parallel to arrayList. The id at each index is the recipient ("resuid") for the row at the
     * same index.
     */
    List<String> arrayid;


    /**
     * Current user's details from preferences. userid holds the stored mobile number and is sent
     * as "uid" in every request.
     */
    String userid,firstname,lastname;

    /**
     * Base URLs looked up once in the constructor. If the lookup throws, they stay null and the
     * failure is only logged.
     */
    String nodetimelineserver;
    String nodetimelineprofileimage;

    /**
     * Created on the first request from the application context, then reused for every later
     * request.
     */
    private RequestQueue requestQueue;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_usertitle,txt_post_status;
        ImageView btn_post;
        CircleImageView img_userpost;

        public MyViewHolder(View view) {
            super(view);
            txt_usertitle = (TextView) view.findViewById(R.id.txt_usertitle);
            txt_post_status=(TextView)view.findViewById(R.id.txt_post_status);
            btn_post=(ImageView)view.findViewById(R.id.btn_post);
            img_userpost=(CircleImageView)view.findViewById(R.id.img_userpost);

            // The status text is hidden on every row of this list.
            txt_post_status.setVisibility(View.GONE);

        }
    }


    public Managefriendsadapter(FragmentActivity rContext, List<Post_contact_pojo> arrayList, List<String> arrayid) {
        this.mcontext = rContext;

        userid = (String) (preferance.start(mcontext).get(preferance.keys.mobilenumber));
        firstname=(String) (preferance.start(mcontext).get(preferance.keys.firstname));
        lastname=(String) (preferance.start(mcontext).get(preferance.keys.lastname));



        // A failed URL lookup is logged, and construction still goes on to store both lists.
        try {
            nodetimelineserver = Functioncall.getServerURL("nodetimelineserver", mcontext);
            nodetimelineprofileimage = Functioncall.getServerURL("nodetimelineprofileimage", mcontext);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        this.arrayList = arrayList;
        this.arrayid = arrayid;

    }

    @Override
    public Managefriendsadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_post_friendsmanage, null);

        return new Managefriendsadapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Managefriendsadapter.MyViewHolder holder, final int position) {
        final Post_contact_pojo message = arrayList.get(position);
        // The name is shown as first and last name joined by one space, e.g. "Ann" and "Lee" gives
        // "Ann Lee".
        holder.txt_usertitle.setText(message.getFirstname() + " " + message.getLastname());

        holder.txt_usertitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the contact's full name, user id as NUMBER, first and last names, and a
                // fixed POSTID text to the profile screen.
                Intent gotoprofile=new Intent(mcontext, Search_user_post.class);
                gotoprofile.putExtra("NAME",message.getFirstname()+" "+message.getLastname());
                gotoprofile.putExtra("NUMBER",message.getUserId());
                gotoprofile.putExtra("FIRSTNAME",message.getFirstname());
                gotoprofile.putExtra("LASTNAME",message.getLastname());
                gotoprofile.putExtra("POSTID","postId");

                mcontext.startActivity(gotoprofile);
            }
        });


        // The user id is appended straight after "?". For example, id "123" gives base +
        // "processor/getProfilePic?123". The user drawable is the placeholder while loading or on
        // failure.
        final String url = nodetimelineprofileimage+"processor/getProfilePic?" + message.getUserId();
        Functioncall.PicassoImageView(mcontext, url, holder.img_userpost, R.drawable.user);


        try {

            // If arrayid is shorter than arrayList, this get throws. The exception is caught
            // below, so that row gets no new post-button listener.
            final String touserid = arrayid.get(position);


            holder.btn_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends with isfriend 0 and the current user's names. The bound position is
                    // used; each success calls notifyDataSetChanged, so rows are rebound with
                    // positions that match the shortened lists.
                    requestSend(touserid,0,firstname,lastname,position);



                }
            });

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * Shows a spinner and posts the request as JSON. On success, the entry tapped at position is
     * looked up again, removed if still listed, and the list refreshed. On error, only the spinner
     * is dismissed and the row stays.
     */
    private void requestSend(String resuid,int isfriend,String firstName,String lastname,int position){
        // The spinner is dismissed on success, on a network error and on a JSON build failure.
        final ProgressDialog progressDialog = new ProgressDialog(mcontext);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();


        String URL = nodetimelineserver+"timeline_operation.php?task=friendRequestSend";

        try {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(mcontext.getApplicationContext());
            }
            // Captured now, so the response can find this same object even if the indexes have
            // shifted in the meantime.
            final Post_contact_pojo item = arrayList.get(position);

            // The body looks like
            // {"uid":userid,"resuid":resuid,"isfriend":0,"firstname":...,"lastname":...}.
            JSONObject jsonbody = new JSONObject();
            jsonbody.put("uid",userid);
            jsonbody.put("resuid",resuid);
            jsonbody.put("isfriend",isfriend);
            jsonbody.put("firstname", firstName);
            jsonbody.put("lastname", lastname);

            final String mRequestBody = jsonbody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response text is not read. Any successful response counts as a sent
                    // request.
                    progressDialog.dismiss();

                    // The tapped entry is found again by indexOf, since earlier removals may have
                    // moved it; if it is gone, nothing is removed. arrayid is shortened at the same
                    // index when it is non-null and long enough.
                    int index = arrayList.indexOf(item);
                    if (index < 0) {
                        return;
                    }
                    arrayList.remove(index);
                    if (arrayid != null && index < arrayid.size()) {
                        arrayid.remove(index);
                    }
                    // A full refresh rebinds all rows, so the positions captured in the click
                    // listeners match the lists again.
                    notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Declares the body as UTF-8 JSON to match the bytes built in getBody.
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // If UTF-8 encoding fails, the failure is logged and the request goes out
                        // with no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        Crashlytics.logException(uee);
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };

            // Volley runs the request off the main thread and delivers both listeners on the main
            // thread, so the list changes and the dismiss happen on the UI thread.
            requestQueue.add(stringRequest);

        } catch (JSONException e) {
            // Only a failure while building the JSON body lands here. No request is queued, and
            // the spinner is closed.
            Crashlytics.logException(e);
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }
}
