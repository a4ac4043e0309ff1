/*
 * Robolectric tests that drive the group profile screen, opened from a group chat, and check each
 * change on the fake server, on other members' sockets and in the local database. Members are
 * reached through `memberOption`, which taps a row of the member list and picks an item from the
 * dialog that opens. `confirm` then accepts the yes/no dialog that follows. Each test finishes by
 * handing the profile's result back to its Group_box, the way the system would, and checks whether
 * the chat stays open or closes.
 */
package com.lanvevo.tokbiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.Activity.Group_box;
import com.lanvevo.tokbiz.Activity.Group_profile;
import com.lanvevo.tokbiz.Activity.MainActivity;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** On a phone-sized screen: Robolectric's default one leaves the member list no room under the profile. */
@Config(qualifiers = "w411dp-h891dp")
public class GroupProfileTest extends GroupScreens {

    Group_profile profile(Group_box box) throws Exception {
        box.findViewById(R.id.chat_text_layout).performClick();
        // The profile screen is not launched directly; it is taken from whatever the tap on the
        // chat's title area started within two seconds.
        return open(Group_profile.class, nextStarted(2000));
    }

    /** Taps a member's row (the list reacts to touches) and picks an option of the dialog it opens. */
    static void memberOption(Group_profile profile, String member, int option) throws Exception {
        RecyclerView list = profile.findViewById(R.id.rv_groupmember);
        View row = row(list, member);
        // Taps the row's centre, in the list's own coordinates: a row with top 200 and height 100
        // is hit at y 250.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Lifting the finger 50 ms after pressing keeps the gesture a short tap, not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
        // Item 0 makes the member an admin and item 1 removes them, as the tests below use them.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(option);
        idle(100);
    }

    static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void renameMakeAdminAndRemoveAMember() throws Exception {
        String id = group("Trip", ME, "0", RAVI, MEENA);
        MainActivity main = mainOnGroups();
        List<JSONObject> ravi = member(RAVI, null);
        Group_box box = openGroup(main, "Trip");
        Group_profile profile = profile(box);
        // Three participants are Asha, who created the group, plus Ravi and Meena.
        assertTrue(waitForText(profile, "3 participants", 3000));

        profile.findViewById(R.id.img_groupnameedit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_groupnamechange)).setText("");
        rename.findViewById(R.id.btn_groupnamesave).performClick();
        // An empty name must be refused with this error on the field, before any request is sent.
        assertEquals("Please Enter Group Name", String.valueOf(((EditText) rename.findViewById(R.id.edt_groupnamechange)).getError()));
        ((EditText) rename.findViewById(R.id.edt_groupnamechange)).setText("Goa trip");
        rename.findViewById(R.id.btn_groupnamesave).performClick();
        assertTrue(until(() -> "Goa trip".equals(server.store.group(id).optString("name")), 5000));
        // Ravi's socket must be told of the new name by a message of type "10".
        assertEquals("Goa trip", received(ravi, "10").getString("groupName"));

        memberOption(profile, "Ravi", 0);
        // Index 1 is expected to be Ravi, the first member added after the creator.
        assertTrue(until(() -> server.store.members(id).get(1).optString("isAdmin").equals("1"), 5000));
        assertEquals(RAVI, received(ravi, "14").getString("groupMembers"));

        memberOption(profile, "Meena", 1);
        confirm();
        assertTrue(until(() -> server.store.memberIds(id).equals(List.of(ME, RAVI)), 5000));
        assertTrue(waitForText(profile, "2 participants", 3000));

        profile.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // Feeds the profile's result back to the chat through the request that started the
        // profile.
        shadowOf(box).receiveResult(shadowOf(box).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(profile).getResultIntent());
        assertTrue(waitForText(box, "Goa trip", 2000));
        // A rename must not close the chat.
        assertFalse(box.isFinishing());
    }

    @Test
    public void exitThenDeleteTheGroup() throws Exception {
        String id = group("Trip", RAVI, "0", ME);
        MainActivity main = mainOnGroups();
        List<JSONObject> ravi = member(RAVI, null);
        Group_box box = openGroup(main, "Trip");
        Group_profile profile = profile(box);
        // Asha is only a member here, so the rename button is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.img_groupnameedit).getVisibility());
        profile.findViewById(R.id.txt_exitgroup).performClick();
        confirm();
        assertTrue(profile.isFinishing());
        assertEquals("exitgroup", shadowOf(profile).getResultIntent().getStringExtra("task"));
        // Exiting must leave only Ravi, the creator, on the server.
        assertTrue(until(() -> server.store.memberIds(id).equals(List.of(RAVI)), 5000));
        assertEquals(ME, received(ravi, "8").getString("senderId"));
        shadowOf(box).receiveResult(shadowOf(box).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(profile).getResultIntent());
        assertTrue(box.isFinishing());

        // The group's row is still on the Groups tab after exiting, so it can be opened again for
        // deletion.
        box = openGroup(main, "Trip");
        profile = profile(box);
        profile.findViewById(R.id.txt_deletegroup).performClick();
        confirm();
        assertEquals("deletegroup", shadowOf(profile).getResultIntent().getStringExtra("task"));
        // Deleting must empty the local group table.
        assertEquals(0, new DatabaseHandler(main).getAllgroupList().getCount());
        shadowOf(box).receiveResult(shadowOf(box).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(profile).getResultIntent());
        assertTrue(box.isFinishing());
    }
}
