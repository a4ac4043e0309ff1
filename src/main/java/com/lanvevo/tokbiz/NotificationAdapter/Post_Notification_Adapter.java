/*
 * Shows notification rows in a RecyclerView and asks for more rows when the user scrolls near the
 * end of the list. The constructor reads server base URLs and attaches a scroll listener. The
 * listener calls the load-more callback once and then waits until setLoaded() clears the shared
 * isLoading flag. Each bound row picks a label and a preview from its notification's flags and
 * type fields. Tapping a row opens the post screen, and the dismiss button sends a delete request
 * that removes the row once the server replies successfully.
 */
package com.lanvevo.tokbiz.NotificationAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lanvevo.tokbiz.Activity.Search_user_post;
import com.lanvevo.tokbiz.Interface.OnLoadMoreListener;
import com.lanvevo.tokbiz.NotificationPojo.Post_notification_pojo;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.crashlytics.android.Crashlytics;
import com.example.emojilibrary.Helper.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Post_Notification_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view-type constants only need to differ from each other; getItemViewType returns one
     * of them and onCreateViewHolder branches on it.
     */
    private static final int VIEW_TYPE_ITEM = 6;
    private static final int VIEW_TYPE_LOADING = 13;
    /**
     * Holds the caller's own list object, not a copy, so removals made in dismiss() also show up
     * in the caller's list.
     */
    List<Post_notification_pojo> notification_array = new ArrayList<>();
    Context mcontext;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    /**
     * How many rows may remain below the last visible row before more data is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Base URLs are filled in once by the constructor and then used to build image,
     * profile-picture and delete-request addresses.
     */
    String nodetimelineprofileimage,nodetimelineserver,imageurl,videourl,audiourl,docsurl;

    public Post_Notification_Adapter(Context context, List<Post_notification_pojo> notifications, RecyclerView recyclerView) {
        this.mcontext = context;

        // If any lookup throws, the exception is logged and the fields after the failing call keep
        // their default null.
        try {
            imageurl = Functioncall.getServerURL("timelineimagedownloadserver",mcontext);
            videourl = Functioncall.getServerURL("timelinevideodownloadserver",mcontext);
            audiourl = Functioncall.getServerURL("timelineaudiodownloadserver",mcontext);
            docsurl = Functioncall.getServerURL("timelinedocdownloadserver",mcontext);
            nodetimelineserver = Functioncall.getServerURL("nodetimelineserver",mcontext);
            nodetimelineprofileimage = Functioncall.getServerURL("nodetimelineprofileimage",mcontext);
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        this.notification_array = notifications;

        // The cast requires the RecyclerView to use a LinearLayoutManager; the listener needs it
        // for findLastVisibleItemPosition.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5 holds,
                // so loading starts; at position 14 it does not (20 > 19).
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // isLoading is set before the callback runs, so repeated scroll events fire
                // onLoadMore only once until setLoaded() is called.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    isLoading = true;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });

    }

    /**
     * A null listener is allowed; the scroll handler then only sets isLoading and never calls out.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Must be called after a load-more round finishes, otherwise the scroll listener never
     * triggers again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Keeps isLoading true so that scrolling no longer asks for more data, for example when
     * nothing is left to load.
     */
    public void stopLoaded() {
        isLoading = true;
    }

    /**
     * Swaps in a new list object and redraws every row.
     */
    public void setdata(List<Post_notification_pojo> notifications) {
        this.notification_array = notifications;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list is drawn as the progress-bar row, so a loading row is a null
        // element at that position.
        return notification_array.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mcontext).inflate(R.layout.item_post_notification, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mcontext).inflate(R.layout.progressbar, parent, false);
            return new LoadingViewHolder(view);
        }
        // Reached only for a view type other than the two constants, which getItemViewType never
        // returns.
        return null;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {
            final Post_notification_pojo notification = notification_array.get(position);

            MyViewHolder item = (MyViewHolder) holder;

            // Any exception in the binding steps, such as a non-numeric date in Long.parseLong, is
            // logged and ends binding for this row at that step.
            try {
                String date = Functioncall.TimeStempConvertDateAndTime(Long.parseLong(notification.getDate()));
                item.txt_time.setText(date);

                // Joined with a single space, so a missing last name shows as the first name
                // followed by a trailing space.
                String name = notification.getRgfirstname()+" "+notification.getRglastname();
                item.txt_username.setText(name);

                final String isgood=notification.getIsgood();
                final String isbad=notification.getIsbad();
                final String isShare =notification.getIsShare();
                final String commentpost = notification.getComment();
                final String isfriend = notification.getIsFriend();

                // The user id is appended directly after the question mark as the query string.
                String img_profile_pic = nodetimelineprofileimage+"processor/getProfilePic?"+notification.getRguserId();
                Functioncall.PicassoImageView(mcontext,img_profile_pic,item.img_user,R.drawable.user);

                // The listener captures the bind-time position, which openclickpost uses to read
                // the row's name fields.
                item.rvlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openclickpost(position,notification.getPostId());
                    }
                });

                // Passes the notification object as well as its id, so the success callback can
                // remove that exact entry.
                item.btn_dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss(notification.get_id(),notification);
                    }
                });

                String posttext = "";

                // The literal text "null" is treated the same as a missing or empty post text.
                if(notification.getPosttext()!=null && !notification.getPosttext().isEmpty() && !notification.getPosttext().equals("null"))
                {
                    posttext = notification.getPosttext();
                }

                // Cleared first because views are recycled; the friend-request and no-label
                // branches leave the message empty.
                item.txt_message.setText("");
                // Flags are checked in a fixed order (good, bad, share, friend, comment), so the
                // first flag equal to "1" decides the label.
                if (isgood!=null && !isgood.isEmpty() && isgood.equals("1")) {
                    item.txt_likedislike.setText("liked your post");
                    item.txt_message.setText(posttext);
                } else if (isbad!=null && !isbad.isEmpty() && isbad.equals("1")) {
                    item.txt_likedislike.setText("disliked your post");
                    item.txt_message.setText(posttext);
                } else if (isShare!=null && !isShare.isEmpty() && isShare.equals("1")){
                    item.txt_likedislike.setText("share your post");
                    item.txt_message.setText(posttext);
                }else if (isfriend !=null && !isfriend.isEmpty() && isfriend.equals("1")){
                    item.txt_likedislike.setText("accepted your request");
                }
                else if(commentpost!=null && !commentpost.isEmpty())
                {
                    item.txt_likedislike.setText("commented your post");
                    item.img_image_video.setVisibility(View.GONE);
                    item.img_video_thumb.setVisibility(View.GONE);
                    item.img_audio.setVisibility(View.GONE);
                    item.img_doc.setVisibility(View.GONE);
                    item.txt_message.setText(notification.getComment());
                }
                else{
                    item.txt_likedislike.setText("");
                }

                // When the type is missing or the text "null", the preview falls back to the image
                // URL field.
                if(notification.getIsType()!=null && !notification.getIsType().equals("null")) {

                    String fileURL = "";

                    if (notification.getIsType().equals("1")) {
                        item.img_image_video.setVisibility(View.VISIBLE);
                        item.img_video_thumb.setVisibility(View.GONE);
                        item.img_audio.setVisibility(View.GONE);
                        item.img_doc.setVisibility(View.GONE);

                        // Only the first comma-separated entry is shown; "a.jpg,b.jpg" loads
                        // imageurl + "a.jpg".
                        List<String> arrayList = Arrays.asList(notification.getImageURL().split(","));
                        fileURL = imageurl + arrayList.get(0);
                        Functioncall.PicassoImageView(mcontext, fileURL, item.img_image_video, R.drawable.nopreview);

                    } else if (notification.getIsType().equals("11")) {
                        // Type "11" shows the image view and the video-thumb overlay together,
                        // loading the picture from the filename field.
                        item.img_image_video.setVisibility(View.VISIBLE);
                        item.img_video_thumb.setVisibility(View.VISIBLE);
                        item.img_audio.setVisibility(View.GONE);
                        item.img_doc.setVisibility(View.GONE);
                        fileURL = imageurl + notification.getFilename();
                        Functioncall.PicassoImageView(mcontext, fileURL, item.img_image_video, R.drawable.nopreview);
                    } else if (notification.getIsType().equals("15")) {
                        // Types "15" and "16" only switch which icon is visible and load no image.
                        item.img_image_video.setVisibility(View.GONE);
                        item.img_video_thumb.setVisibility(View.GONE);
                        item.img_audio.setVisibility(View.VISIBLE);
                        item.img_doc.setVisibility(View.GONE);
                    } else if (notification.getIsType().equals("16")) {
                        item.img_image_video.setVisibility(View.GONE);
                        item.img_video_thumb.setVisibility(View.GONE);
                        item.img_audio.setVisibility(View.GONE);
                        item.img_doc.setVisibility(View.VISIBLE);
                    }

                }else{

                    // Every type-specific view is reset first so that a recycled row keeps no icon
                    // from an earlier binding.
                    item.img_video_thumb.setVisibility(View.GONE);
                    item.img_audio.setVisibility(View.GONE);
                    item.img_doc.setVisibility(View.GONE);
                    item.img_image_video.setVisibility(View.VISIBLE);

                    if(notification.getImageURL()!=null && !notification.getImageURL().isEmpty())
                    {
                        item.img_image_video.setVisibility(View.VISIBLE);
                        List<String> arrayList = Arrays.asList(notification.getImageURL().split(","));
                        String fileURL = imageurl + arrayList.get(0);
                        Functioncall.PicassoImageView(mcontext, fileURL, item.img_image_video, R.drawable.nopreview);

                    }
                    else{
                        item.img_image_video.setVisibility(View.GONE);
                    }

                }

            } catch (Exception e) {
                // Errors are logged to Crashlytics and the row stays partly bound rather than
                // crashing the list.
                Crashlytics.logException(e);
                e.printStackTrace();
            }

        } else if (holder instanceof LoadingViewHolder) {
            // The loading row only needs its progress bar set to indeterminate; it has no data to
            // bind.
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty instead of throwing.
        return notification_array == null ? 0 : notification_array.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_username,txt_likedislike,txt_time;
        EmojiconTextView txt_message;
        Button btn_dismiss;
        CircleImageView img_user;
        RelativeLayout rvlayout;
        ImageView img_image_video,img_video_thumb,img_audio,img_doc;

        /**
         * Each view is looked up once here; the item layout must contain these ids with matching
         * view types or the casts throw.
         */
        public MyViewHolder(View view) {
            super(view);
            txt_username = (TextView) view.findViewById(R.id.txt_username);
            txt_likedislike = (TextView) view.findViewById(R.id.txt_likedislike);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            txt_message = (EmojiconTextView) view.findViewById(R.id.txt_message);
            btn_dismiss = (Button) view.findViewById(R.id.btn_dismiss);
            img_user = (CircleImageView) view.findViewById(R.id.img_user);
            rvlayout = (RelativeLayout) view.findViewById(R.id.rvlayout);
            img_image_video = (ImageView) view.findViewById(R.id.img_image_video);
            img_video_thumb = (ImageView) view.findViewById(R.id.img_video_thumb);
            img_audio = (ImageView) view.findViewById(R.id.img_audio);
            img_doc = (ImageView) view.findViewById(R.id.img_doc);
        }
    }

    /**
     * Holder for the progress-bar row shown for null list entries.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Shows a spinner, sends a POST to delete the notification, and closes the spinner on success,
     * on error, or on a JSON build failure.
     */
    private void dismiss(String id, final Post_notification_pojo notification) {
        final ProgressDialog mDialog = new ProgressDialog(mcontext);
        mDialog.setMessage("Loading...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.show();

        // The endpoint is built from the timeline server base URL with the task passed as a query
        // parameter.
        String url = nodetimelineserver+"timeline_operation.php?task=deleteNotification";

        try {

            // A new request queue is created for each dismiss call.
            RequestQueue queue = Volley.newRequestQueue(mcontext);

            // The request body is a JSON object whose only field is "id".
            JSONObject jsonbody = new JSONObject();
            jsonbody.put("id", id);

            final String mRequestBody = jsonbody.toString();

            // Any non-error response counts as success; the response text itself is not read.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    mDialog.dismiss();
                    // The row is removed only after the server responds successfully. On error the
                    // list stays unchanged. The row's own notification is removed, wherever it now is.
                    notification_array.remove(notification);
                    notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the dialog is closed, and the row stays in place.
                    mDialog.dismiss();
                }
            }) {
                // Tells the server that the body is JSON in UTF-8, which matches the encoding used
                // in getBody.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // If UTF-8 encoding fails, the error is logged and the request is sent
                        // with no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        Crashlytics.logException(uee);
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            // Adding the request to the queue sends it asynchronously; the callbacks run after
            // this method has returned.
            queue.add(stringRequest);

        } catch (JSONException e) {
            // Only JSONObject.put can throw here; the dialog is closed because no request was
            // queued.
            Crashlytics.logException(e);
            mDialog.dismiss();
            e.printStackTrace();
        }


    }


    /**
     * Reads the name fields from the list entry at the given position; the post id comes from the
     * caller.
     */
    private void openclickpost(int position,String postid) {
        Post_notification_pojo notification=notification_array.get(position);
        // NAME is the first and last name joined with a space; FIRSTNAME and LASTNAME are also
        // sent separately.
        String rgname = notification.getRgfirstname()+" "+notification.getRglastname();
        String rgnumber = notification.getRguserId();
        Intent u = new Intent(mcontext, Search_user_post.class);
        u.putExtra("NAME",rgname);
        u.putExtra("NUMBER",rgnumber);
        u.putExtra("FIRSTNAME",notification.getRgfirstname());
        u.putExtra("LASTNAME",notification.getRglastname());
        u.putExtra("POSTID",postid);
        // Starts the post screen from the adapter's context with the user and post details as
        // extras.
        mcontext.startActivity(u);
    }

}
