package com.lanvevo.tokbiz.Adapter;

import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanvevo.tokbiz.Fragment.Tabs_Groups;
import com.lanvevo.tokbiz.Fragment.Tabs_chats;
import com.lanvevo.tokbiz.Fragment.Tabs_contacts;
import com.lanvevo.tokbiz.Fragment.Tabs_posts_old;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;

/**
 * Tabs in order: chats, groups, posts, contacts. Position 4 has only a title.
 */
public class CustomFragmentPageAdapter extends FragmentPagerAdapter {
    private static final int FRAGMENT_COUNT = 5;
    DatabaseHandler databaseHandler;

    public CustomFragmentPageAdapter(FragmentActivity activityContext, FragmentManager fragmentManager) {
        super(fragmentManager);
        databaseHandler = new DatabaseHandler(activityContext);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Tabs_chats();
            case 1:
                return new Tabs_Groups();
            case 2:
                return new Tabs_posts_old();
            case 3:
                return new Tabs_contacts();



        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so tab titles with
        // unread counts are read again.
        return POSITION_NONE;
    }
    @Override
    public int getCount() {
        return FRAGMENT_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 3:
                return "Contacts";
            case 2:
                return "Posts";

            case 1:
                // The badge table is queried each time the title is asked for. A grpbadge of "0"
                // gives "Groups " with a trailing space; "3" gives "Groups 3".
                Cursor unread = databaseHandler.unreadmessageget();
                unread.moveToFirst();

                String unreadcount;

                if (!unread.getString(unread.getColumnIndex("grpbadge")).equals("0")) {
                    unreadcount = unread.getString(unread.getColumnIndex("grpbadge"));
                } else {
                    unreadcount = "";

                }

                unread.close();

                return "Groups " + unreadcount;

            case 0:

                // Same rule as the groups tab, using the chtbadge column.
                unread = databaseHandler.unreadmessageget();
                unread.moveToFirst();


                if (!unread.getString(unread.getColumnIndex("chtbadge")).equals("0")) {
                    unreadcount = unread.getString(unread.getColumnIndex("chtbadge"));
                } else {
                    unreadcount = "";

                }
                unread.close();
                return "Chats " + unreadcount;

            case 4:
                return "classfied";

        }
        return null;
    }
}
