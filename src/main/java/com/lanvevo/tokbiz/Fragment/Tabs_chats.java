/*
 * Shows the saved chat list from the local SQLite database in a RecyclerView, and swaps to an
 * empty-state image when there are no rows. getsqlallchatdata rebuilds the list when the view is
 * created, on swipe-to-refresh, and whenever a local broadcast with action "Chatmessage" arrives.
 * The receiver is registered at the end of onCreateView and unregistered in onDestroyView and
 * onDestroy. Search text is passed to the adapter's filter, the menu and close image show or hide
 * the search bar, and the menu and button open the saved-chats and contact screens.
 */
package com.lanvevo.tokbiz.Fragment;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvevo.tokbiz.Activity.Contact;
import com.lanvevo.tokbiz.Activity.SaveChat_display;
import com.lanvevo.tokbiz.Adapter.Chat_Adapter;
import com.lanvevo.tokbiz.DataClass.MessageData;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.preferance;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class Tabs_chats extends Fragment implements SearchView.OnQueryTextListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    DatabaseHandler databaseHelper;
    RecyclerView recyler_chat;
    ImageView img_nochatlist;
    FloatingActionButton fab_contactopen;
    /**
     * Cleared and refilled in place on every reload; this same list object is given to the
     * adapter's constructor and to SetList.
     */
    ArrayList<MessageData> user_list = new ArrayList<>();
    Chat_Adapter adapter;
    String userid;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SearchView search_user;
    ImageView search_close;
    // Reloads the chat list when a new chat message is broadcast
    BroadcastReceiver Chatmessage=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so the view changes made by the
            // reload happen on the UI thread.
            getsqlallchatdata();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_tabs_chats, container, false);



        // create a database instance
        databaseHelper = new DatabaseHandler(getActivity());
        // Shows a one-time hint on the contact button after a 1000 ms delay.
        new MaterialShowcaseView.Builder(getActivity())
                .setTarget(view.findViewById(R.id.fab_contactopen))
                .setDismissText("GOT IT")
                .setContentText("This is open contact list in your device")
                .setDelay(1000)
                .singleUse("contactlist") // provide a unique ID used to ensure it is only shown once
                .show();
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.yellow,
                android.R.color.holo_green_dark);

        recyler_chat = (RecyclerView) view.findViewById(R.id.recyler_chat);
        img_nochatlist = (ImageView) view.findViewById(R.id.img_nochatlist);
        fab_contactopen = (FloatingActionButton) view.findViewById(R.id.fab_contactopen);

        // Holds the value stored under the mobilenumber preference key, read once each time the
        // view is created.
        userid = (String) preferance.start(getContext()).get(preferance.keys.mobilenumber);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyler_chat.setLayoutManager(mLayoutManager);
        recyler_chat.setHasFixedSize(false);
        recyler_chat.setNestedScrollingEnabled(false);

        // Each time the view is created, this stores "Tabs_chats" under WINDOWS and clears
        // WINDOWSID.
        preferance.start(getActivity()).save(preferance.keys.WINDOWS,"Tabs_chats");
        preferance.start(getActivity()).save(preferance.keys.WINDOWSID,"");

        search_user = (SearchView) view.findViewById(R.id.search_chat);
        search_close = (ImageView) view.findViewById(R.id.search_close);

        search_user.setQueryHint(getString(R.string.search));

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Takes the searchable configuration from the host activity's component, not from this
        // fragment.
        search_user.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        search_user.setMaxWidth(Integer.MAX_VALUE);

        search_user.setOnQueryTextListener(this);

        search_close.setOnClickListener(this);
        fab_contactopen.setOnClickListener(this);
        // The adapter must exist before the first getsqlallchatdata call, because a non-empty
        // result is pushed through adapter.SetList.
        adapter=new Chat_Adapter(getActivity(), user_list);
        recyler_chat.setAdapter(adapter);

        // get chat list.......
        getsqlallchatdata();
        // Registration comes after the initial load, so the first fill is done by the direct call
        // above and later fills come from broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(Chatmessage,
                new IntentFilter("Chatmessage"));
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver was registered on this view's creation, so it is removed here to stop
        // reloads that would touch views that no longer exist.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(Chatmessage);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removed here in case onDestroyView did not run.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(Chatmessage);
    }

    @Override
    public void onRefresh() {
        // The reload runs synchronously and clears the spinner at its end, so the spinner is shown
        // only for the length of the database read.
        mSwipeRefreshLayout.setRefreshing(true);
        getsqlallchatdata();
    }



    /* Method to get the chat list from sqlite */
    private void getsqlallchatdata() {
        // Reading all chats
        user_list.clear();
        // A null cursor and a cursor with zero rows both end with the recycler hidden and the
        // empty-state image shown.
        Cursor cursor=databaseHelper.getallchatlist();
        if(cursor!=null){
            recyler_chat.setVisibility(View.VISIBLE);
            img_nochatlist.setVisibility(View.GONE);
            // For example, three rows give three MessageData entries and a visible list, while
            // zero rows only clear user_list and show the image without notifying the adapter.
            if(cursor.getCount()>0) {
                recyler_chat.setVisibility(View.VISIBLE);
                img_nochatlist.setVisibility(View.GONE);
                while (cursor.moveToNext()) {
                    String name=cursor.getString(cursor.getColumnIndex("username"));
                    String message=cursor.getString(cursor.getColumnIndex("message"));
                    String dateCreated=cursor.getString(cursor.getColumnIndex("dateCreated"));
                    String avatar=cursor.getString(cursor.getColumnIndex("avatar"));
                    String phone=cursor.getString(cursor.getColumnIndex("phone"));
                    String isBlocked=cursor.getString(cursor.getColumnIndex("isBlocked"));
                    String unReadCount=cursor.getString(cursor.getColumnIndex("unReadCount"));
                    // Stays 0 when the isType column is missing or its text is not an integer. A
                    // null value makes Integer.valueOf throw NumberFormatException, which is
                    // logged, and the chat keeps type 0.
                    Integer isType= 0;
                    try {
                        isType=Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("isType")));
                    }
                    catch (Exception ex){
                        Crashlytics.logException(ex);
                    }
                    String status=cursor.getString(cursor.getColumnIndex("status"));
                    String isSMS=cursor.getString(cursor.getColumnIndex("isSMS"));

                    // Adding chat to list
                    MessageData sql_data=new MessageData(name,message,dateCreated,avatar,phone,unReadCount,isType,status,isSMS,isBlocked);
                    user_list.add(sql_data);
                }
                // The cursor is closed in both non-null branches, after all rows have been copied
                // into MessageData objects.
                cursor.close();
                adapter.SetList(user_list);
                adapter.notifyDataSetChanged();
            }
            else{
                recyler_chat.setVisibility(View.GONE);
                img_nochatlist.setVisibility(View.VISIBLE);
                cursor.close();

            }
        }
        else {
            recyler_chat.setVisibility(View.GONE);
            img_nochatlist.setVisibility(View.VISIBLE);
        }
        // Reached on every branch, so a pull-to-refresh spinner is stopped whether or not rows
        // were found.
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the saved-chats and search menu
        // items never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.chatmenu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here.

        int id = item.getItemId();

        switch (id) {
            case R.id.action_savedchats:
                startActivity(new Intent(getActivity(), SaveChat_display.class));
                return true;
            case R.id.action_search_chat:
                // The search bar and its close image are shown together here and hidden together
                // in onClick.
                search_close.setVisibility(View.VISIBLE);
                search_user.setVisibility(View.VISIBLE);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {

        try {
            // Submitting applies the same filter as typing. Returning false lets the SearchView
            // carry out its default submit handling.
            adapter.getFilter().filter(arg0);
            adapter.notifyDataSetChanged();
        }
        catch (Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);

        }

        // Returning false lets the SearchView carry out its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        try {
            // Runs the adapter's filter on every keystroke, so clearing the text filters with an
            // empty query. Returning false leaves default handling to the SearchView.
            adapter.getFilter().filter(query);
            adapter.notifyDataSetChanged();
        }
        catch (Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

        return false;
    }




    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Only the close image and the contact button register this fragment as their click
        // listener, so these two cases cover every click it receives.
        switch (v.getId()){

            case R.id.search_close:
                search_close.setVisibility(View.GONE);
                search_user.setVisibility(View.GONE);

                break;

            case R.id.fab_contactopen:
                // Opens the contact screen from the floating button that the one-time hint points
                // to.
                startActivity(new Intent(getActivity(), Contact.class));
                break;

        }
    }

}
