package com.lanvevo.tokbiz.LibAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Lists pending friend requests. arrayList, arrayid and arrayoid are parallel lists indexed by
 * adapter position. arrayoid holds the request record id used for deletion, and arrayid holds the
 * user id compared with the current user.
 */
public class Request_postadapter extends RecyclerView.Adapter<Request_postadapter.MyViewHolder> {
    List<Post_contact_pojo> arrayList;
    Context mcontext;
    List<String> arrayid,arrayoid;


    String userid,firstname,lastname;

    String nodetimelineserver;
    String nodetimelineprofileimage;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_usertitle,txt_post_status;
        Button btn_post;
        CircleImageView img_userpost;
        LinearLayout ll_twobutton;
        ImageView img_post_done,img_post_cancel;

        public MyViewHolder(View view) {
            super(view);
            txt_usertitle = (TextView) view.findViewById(R.id.txt_usertitle);
            txt_post_status=(TextView)view.findViewById(R.id.txt_post_status);
            btn_post=(Button)view.findViewById(R.id.btn_post);
            img_userpost=(CircleImageView)view.findViewById(R.id.img_userpost);
            ll_twobutton=(LinearLayout)view.findViewById(R.id.ll_twobutton);
            img_post_done=(ImageView)view.findViewById(R.id.img_post_done);
            img_post_cancel=(ImageView)view.findViewById(R.id.img_post_cancel);

        }
    }


    public Request_postadapter(FragmentActivity rContext, List<Post_contact_pojo> arrayList, List<String> arrayid, List<String> arrayoid) {
        this.mcontext = rContext;

        firstname=(String) (preferance.start(mcontext).get(preferance.keys.firstname));
        lastname=(String) (preferance.start(mcontext).get(preferance.keys.lastname));

        try {
            nodetimelineserver = Functioncall.getServerURL("nodetimelineserver", mcontext);
            nodetimelineprofileimage = Functioncall.getServerURL("nodetimelineprofileimage", mcontext);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        this.arrayList = arrayList;
        this.arrayid = arrayid;
        this.arrayoid = arrayoid;

        // userid must be non-null, because onBindViewHolder calls equals on it. A null throws
        // inside the try, so the row gets no button listeners.
        userid = (String) (preferance.start(mcontext).get(preferance.keys.mobilenumber));
    }

    @Override
    public Request_postadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_post_request, null);

        return new Request_postadapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Request_postadapter.MyViewHolder holder, final int position) {
        final Post_contact_pojo message = arrayList.get(position);
        holder.txt_usertitle.setText(message.getFirstname() + " " + message.getLastname());
        final String url = nodetimelineprofileimage+"processor/getProfilePic?" + message.getUserId();
        Functioncall.PicassoImageView(mcontext, url, holder.img_userpost, R.drawable.user);
        // Unlike the friends list, this list shows the status text.
        holder.txt_post_status.setText(message.getStatus());

        holder.txt_usertitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoprofile=new Intent(mcontext, Search_user_post.class);
                gotoprofile.putExtra("NAME",message.getFirstname()+" "+message.getLastname());
                gotoprofile.putExtra("NUMBER",message.getUserId());
                gotoprofile.putExtra("FIRSTNAME",message.getFirstname());
                gotoprofile.putExtra("LASTNAME",message.getLastname());
                gotoprofile.putExtra("POSTID","postId");

                mcontext.startActivity(gotoprofile);
            }
        });

        try{

            // Both id lists must be at least as long as arrayList. Otherwise get throws, the
            // exception is logged, and neither button set is configured for this row.
            final String oid = arrayoid.get(position);
            final String touserid = arrayid.get(position);


           // A request sent by the current user can only be cancelled; a received one can be accepted or declined
           if(userid.equals(touserid)){
               // Both visibilities are set in each branch because holders are recycled, and a row
               // must not keep the other branch's layout.
               holder.btn_post.setVisibility(View.VISIBLE);
               holder.ll_twobutton.setVisibility(View.GONE);

                holder.btn_post.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling sends the request record id, not a user id.
                        requestCancel(oid,position);
                    }
                });

            }else{
               holder.btn_post.setVisibility(View.GONE);
               holder.ll_twobutton.setVisibility(View.VISIBLE);

                holder.img_post_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining a received request uses the same delete call as cancelling a
                        // sent one.
                        requestCancel(oid,position);
                    }
                });

                holder.img_post_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Acceptance reuses the send endpoint with isfriend 1 and swapped roles:
                        // the other user goes in "uid" and the current user in "resuid".
                        acceptrequest(touserid,1,firstname,lastname,position);
                    }
                });



            }

        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }
    /**
     * Posts the acceptance as JSON, then removes the row from all three lists on success. On
     * error, the row stays.
     */
    private void acceptrequest(String uid,int isfriend,String firstName,String lastname,int position){
        final ProgressDialog progressDialog = new ProgressDialog(mcontext);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();


        // This is the same task as sending a request; isfriend tells the two apart.
        String URL = nodetimelineserver+"timeline_operation.php?task=friendRequestSend";

        try {
            RequestQueue requestQueue = Volley.newRequestQueue(mcontext);

            JSONObject jsonbody = new JSONObject();
            jsonbody.put("uid",uid);
            jsonbody.put("resuid",userid);
            jsonbody.put("isfriend",isfriend);
            jsonbody.put("firstname", firstName);
            jsonbody.put("lastname", lastname);

            final String mRequestBody = jsonbody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();

                    // All three lists are shortened together so they stay the same length; a
                    // shorter id list would throw here.
                    arrayList.remove(position);
                    arrayid.remove(position);
                    arrayoid.remove(position);
                    // Rebinding every row refreshes the position each listener captured.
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

            requestQueue.add(stringRequest);

        } catch (JSONException e) {
            Crashlytics.logException(e);
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * Deletes a request by its record id; the body is only {"id": id}. On error, only the spinner
     * is dismissed.
     */
    private void requestCancel(String id,int position){
        final ProgressDialog progressDialog = new ProgressDialog(mcontext);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();


        String URL = nodetimelineserver+"timeline_operation.php?task=deleteFriendRequest";

        try {
            RequestQueue requestQueue = Volley.newRequestQueue(mcontext);

            JSONObject jsonbody = new JSONObject();
            jsonbody.put("id",id);

            final String mRequestBody = jsonbody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();

                    // Same removal as after acceptance, for the same alignment reason.
                    arrayList.remove(position);
                    arrayid.remove(position);
                    arrayoid.remove(position);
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

            requestQueue.add(stringRequest);

        } catch (JSONException e) {
            Crashlytics.logException(e);
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }
}
