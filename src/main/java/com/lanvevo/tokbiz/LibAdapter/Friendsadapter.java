/*
 * Shows friends in a paged RecyclerView and asks for the next page as the user nears the end. The
 * scroll listener set up in the constructor raises isLoading and calls the OnLoadMoreListener. The
 * caller then hands over a new list through Dataset, which lowers isLoading again once the list no
 * longer ends in a null entry. setLoaded and stopLoaded let the caller open or close that gate by
 * hand. Tapping a friend row opens Search_user_post for that user.
 */
package com.lanvevo.tokbiz.LibAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.Activity.Search_user_post;
import com.lanvevo.tokbiz.DataClass.Post_contact_pojofriend;
import com.lanvevo.tokbiz.Interface.OnLoadMoreListener;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.crashlytics.android.Crashlytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Lists the connected friends. A null entry in the list is the loading row at the bottom; the
 * load-more listener fires when the last rows come into view.
 */
public class Friendsadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: 0 for a friend row, 1 for the progress row that stands for a null entry.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    List<Post_contact_pojofriend> arrayList;
    Context mcontext;
    String nodetimelineprofileimage;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Gate that keeps the scroll listener from requesting another page while one is pending; once
     * raised it stays true until setLoaded or Dataset clears it.
     */
    private boolean isLoading;
    /**
     * How close to the end a request fires: with 20 rows, scrolling until the last visible
     * position is 15 or more (20 <= 15 + 5) calls onLoadMore.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public Friendsadapter(Context context, List<Post_contact_pojofriend> arrayList, RecyclerView recyclerView) {
        this.mcontext = context;
        this.arrayList = arrayList;

        // A failed URL lookup is only logged and leaves nodetimelineprofileimage null.
        try {
            nodetimelineprofileimage = Functioncall.getServerURL("nodetimelineprofileimage", mcontext);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        // The RecyclerView needs a LinearLayoutManager before this adapter is built: another
        // manager type makes this cast throw, and no manager at all leaves a null that onScrolled
        // dereferences.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // isLoading is raised before the callback even when no listener is set yet, so
                // nothing more is requested until setLoaded or Dataset reopens the gate.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    isLoading = true;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Reopens the gate so the next scroll near the end can ask for another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void stopLoaded() {
        // Only setLoaded, or a Dataset list that does not end in null, opens the gate again after
        // this.
        isLoading = true;
    }

    /**
     * Takes the list and redraws it. A list that no longer ends with the loading row holds a
     * finished page, so load-more is allowed again.
     */
    public void Dataset(List<Post_contact_pojofriend> arrayList) {
        this.arrayList = arrayList;
        // Example: [a, b, null] leaves isLoading as it was, so the progress row shows without a
        // second request; [a, b, c] or an empty list clears it.
        if (arrayList.isEmpty() || arrayList.get(arrayList.size() - 1) != null) {
            isLoading = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become the progress row; every other entry is a friend row.
        return arrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mcontext).inflate(R.layout.progressbar, parent, false);
            return new LoadingViewHolder(view);
        }
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_post_friends, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final Post_contact_pojofriend friend = arrayList.get(position);
            MyViewHolder item = (MyViewHolder) holder;
            // A null first or last name shows as the word "null", because string concatenation
            // turns null into that text.
            item.txt_usertitle.setText(friend.getFirstname() + " " + friend.getLastname());
            item.txt_post_status.setText(friend.getStatus());

            // The user id goes in as the raw query string after "?", not as a named parameter.
            String url = nodetimelineprofileimage + "processor/getProfilePic?" + friend.getUserId();
            Functioncall.PicassoImageView(mcontext, url, item.img_userpost, R.drawable.user);

            item.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The opened screen gets the full name, the user id under NUMBER and both name
                    // parts; POSTID carries the literal text "postId".
                    Intent gotoprofile = new Intent(mcontext, Search_user_post.class);
                    gotoprofile.putExtra("NAME", friend.getFirstname() + " " + friend.getLastname());
                    gotoprofile.putExtra("NUMBER", friend.getUserId());
                    gotoprofile.putExtra("FIRSTNAME", friend.getFirstname());
                    gotoprofile.putExtra("LASTNAME", friend.getLastname());
                    gotoprofile.putExtra("POSTID", "postId");
                    mcontext.startActivity(gotoprofile);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows rather than throwing.
        return arrayList == null ? 0 : arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_usertitle, txt_post_status;
        CircleImageView img_userpost;

        public MyViewHolder(View view) {
            super(view);
            txt_usertitle = (TextView) view.findViewById(R.id.txt_usertitle);
            txt_post_status = (TextView) view.findViewById(R.id.txt_post_status);
            img_userpost = (CircleImageView) view.findViewById(R.id.img_userpost);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
