/*
 * Drives the group-chat screens through the app and the test server held in `server`. The tests
 * cover creating a group from the main menu, keeping a contact checked across a search, sending
 * and receiving group messages, adding a member from the group profile, and the checks the create
 * screen makes. Each step expects the previous screen to have started a specific Intent, then
 * opens the next screen from that same Intent. Assertions cover both the views shown and what
 * `server.store` recorded. Sockets opened with `member(...)` collect the events the server pushes
 * to those numbers, which lets a test prove that other members were told.
 */
package com.lanvevo.tokbiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.Activity.AddGroupMember;
import com.lanvevo.tokbiz.Activity.Group_box;
import com.lanvevo.tokbiz.Activity.Group_profile;
import com.lanvevo.tokbiz.Activity.MainActivity;
import com.lanvevo.tokbiz.Activity.NewGroupCreate;
import com.lanvevo.tokbiz.AttechImageVideo.AttechImage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import io.socket.client.Socket;

public class GroupsTest extends GroupScreens {

    /**
     * Uses the main menu's add-group item, which must start `NewGroupCreate` within 2 s; the
     * screen is then opened from that started Intent.
     */
    NewGroupCreate newGroup(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.id_addgroup);
        Intent create = nextStarted(2000);
        assertEquals(NewGroupCreate.class.getName(), create.getComponent().getClassName());
        return open(NewGroupCreate.class, create);
    }

    /**
     * Clicks the given picture button, which must start `AttechImage`. The request is then
     * answered with `RESULT_OK` and `photo()` under the "result" extra, so the screen goes through
     * its result path as if a picture had been chosen, without `AttechImage` ever running.
     */
    static void pickPhoto(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        Intent pick = nextStarted(2000);
        assertEquals(AttechImage.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", photo()));
    }

    @Test
    public void createGroupListsItAndOpensGroupBox() throws Exception {
        MainActivity main = mainOnGroups();
        List<JSONObject> ravi = member(RAVI, null);
        NewGroupCreate screen = newGroup(main);
        RecyclerView contacts = screen.findViewById(R.id.recycler_contact);
        // Two contacts give four texts, a name and then a number for each, in this order, so the
        // first two child rows are every contact.
        assertEquals(List.of("Meena", MEENA, "Ravi", RAVI), texts(contacts));
        for (int i = 0; i < 2; i++) {
            ((CheckBox) contacts.getChildAt(i).findViewById(R.id.check_box)).setChecked(true);
        }
        ((EditText) screen.findViewById(R.id.edt_groupname)).setText("Trip");
        pickPhoto(screen, R.id.img_group);
        shadowOf(screen).clickMenuItem(R.id.add_action);
        // Creation goes through the server, so the store is read only after the screen finishes,
        // waiting up to 10 s.
        assertTrue(until(screen::isFinishing, 10000));

        JSONObject group = server.store.groupsOf(ME).get(0);
        assertEquals("Trip", group.getString("name"));
        // The creator is listed first, then the checked contacts in list order.
        assertEquals(List.of(ME, MEENA, RAVI), server.store.memberIds(group.getString("_id")));
        assertNotNull(server.store.file(group.getString("avtarImage")));
        // Another member's socket must receive an event of kind "5" that names the new group.
        assertEquals("Trip", received(ravi, "5").getString("groupName"));

        Group_box box = openGroup(main, "Trip");
        // `Group_box` carries the group's id under the `MOBILENUMBER` extra.
        assertEquals(group.getString("_id"), box.getIntent().getStringExtra("MOBILENUMBER"));
        assertTrue(waitForText(box, "You created group 'Trip'", 3000));
        // The header joins member names with commas, showing the current user as You.
        assertTrue(texts(box.getWindow().getDecorView()).contains("Meena,Ravi,You"));
    }

    @Test
    public void aMemberCheckedWhileSearchingStaysCheckedAfterTheSearchIsCleared() throws Exception {
        MainActivity main = mainOnGroups();
        NewGroupCreate screen = newGroup(main);
        RecyclerView contacts = screen.findViewById(R.id.recycler_contact);
        SearchView search = screen.findViewById(R.id.search_view_name);
        search.setQuery("Ravi", false);
        // Filtering is asynchronous, so the test waits until only RAVI's row remains; that row is
        // then child 0.
        assertTrue(until(() -> texts(contacts).equals(List.of("Ravi", RAVI)), 3000));
        ((CheckBox) contacts.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
        // Clearing the query brings back all four texts and moves RAVI from row 0 to row 1. The
        // checked state must therefore follow the contact, not the row position.
        search.setQuery("", false);
        assertTrue(until(() -> texts(contacts).size() == 4, 3000));
        assertTrue("Ravi's box", ((CheckBox) row(contacts, "Ravi").findViewById(R.id.check_box)).isChecked());
        assertFalse("Meena's box", ((CheckBox) row(contacts, "Meena").findViewById(R.id.check_box)).isChecked());

        ((EditText) screen.findViewById(R.id.edt_groupname)).setText("Trip");
        pickPhoto(screen, R.id.img_group);
        shadowOf(screen).clickMenuItem(R.id.add_action);
        assertTrue(until(screen::isFinishing, 10000));
        JSONObject group = server.store.groupsOf(ME).get(0);
        // Only the contact checked during the search joins, after the creator.
        assertEquals(List.of(ME, RAVI), server.store.memberIds(group.getString("_id")));
    }

    @Test
    public void groupMessagesGoToTheMembersAndShowWhenTheyCome() throws Exception {
        // Seeds the group on the server before the main screen loads so it is listed; the returned
        // id is what outgoing messages must carry.
        String id = group("Trip", ME, "0", RAVI, MEENA);
        MainActivity main = mainOnGroups();
        // A one-element array lets `member(...)` hand back the socket it opened, so the test can
        // later emit as RAVI.
        Socket[] raviSocket = new Socket[1];
        List<JSONObject> ravi = member(RAVI, raviSocket);
        List<JSONObject> meena = member(MEENA, null);
        Group_box box = openGroup(main, "Trip");

        ((EditText) box.findViewById(R.id.emojicon_edit_text)).setText("Hello team");
        box.findViewById(R.id.submit_btn).performClick();
        for (List<JSONObject> got : List.of(ravi, meena)) {
            // Each member's socket must get an event of kind "0" with the group id, the sender and
            // the text.
            JSONObject message = received(got, "0");
            assertEquals(id, message.getString("groupId"));
            assertEquals(ME, message.getString("senderId"));
            // The msg field arrives as Base64 of URL-encoded UTF-8 text, so it is Base64-decoded,
            // read as UTF-8 and then URL-decoded to get "Hello team" back.
            assertEquals("Hello team", URLDecoder.decode(new String(Base64.getDecoder().decode(message.getString("msg")),
                    StandardCharsets.UTF_8), StandardCharsets.UTF_8));
        }

        // Emitting "send group Messages" from RAVI's socket makes the server deliver an incoming
        // group message to the open `Group_box`.
        raviSocket[0].emit("send group Messages", new JSONObject().put("message", "Hi Asha").put("isType", 0)
                .put("name", "Trip").put("groupId", id).put("senderId", RAVI).put("senderName", "Ravi"));
        assertTrue(waitForText(box, "Hi Asha", 10000));
        List<String> shown = texts(box.getWindow().getDecorView());
        // The sender's own message must still be shown after the incoming one arrives.
        assertTrue(shown.toString(), shown.contains("Hello team"));
    }

    @Test
    public void addMemberFromTheGroupProfile() throws Exception {
        String id = group("Trip", ME, "0", RAVI);
        MainActivity main = mainOnGroups();
        List<JSONObject> ravi = member(RAVI, null);
        Group_box box = openGroup(main, "Trip");
        // Tapping the title layout opens `Group_profile`; its count includes the creator, so ME
        // plus RAVI gives 2.
        box.findViewById(R.id.chat_text_layout).performClick();
        Group_profile profile = open(Group_profile.class, nextStarted(2000));
        assertTrue(waitForText(profile, "2 participants", 3000));

        profile.findViewById(R.id.ll_addmember).performClick();
        AddGroupMember add = open(AddGroupMember.class, nextStarted(2000));
        RecyclerView contacts = add.findViewById(R.id.recyclerview_set);
        // Only contacts not already in the group are offered: with RAVI a member, only MEENA's row
        // is left.
        assertEquals(List.of("Meena", MEENA), texts(contacts));
        ((CheckBox) contacts.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
        shadowOf(add).clickMenuItem(R.id.add_action);
        // Success is reported by a toast whose count is the number of contacts checked.
        assertTrue(until(() -> "1 Member(s) added Successfully".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(add.isFinishing());
        // Added members are appended after the existing ones.
        assertEquals(List.of(ME, RAVI, MEENA), server.store.memberIds(id));
        // The existing member gets event "6", whose groupMembers is a JSON array string of the new
        // ids only.
        assertEquals("[\"" + MEENA + "\"]", received(ravi, "6").getString("groupMembers"));
        // The profile, still open underneath, must update its count to 3 without being reopened.
        assertTrue(waitForText(profile, "3 participants", 5000));
    }

    @Test
    public void newGroupNeedsANameAPictureAndAMember() throws Exception {
        MainActivity main = mainOnGroups();
        NewGroupCreate screen = newGroup(main);
        EditText name = screen.findViewById(R.id.edt_groupname);
        shadowOf(screen).clickMenuItem(R.id.add_action);
        // An empty name sets an error on the field rather than showing a toast; the later checks
        // need the earlier ones satisfied, in the order name, picture, contact.
        assertEquals("Please Enter Group Name", String.valueOf(name.getError()));

        name.setText("Trip");
        shadowOf(screen).clickMenuItem(R.id.add_action);
        assertEquals("Please Set Group Image", ShadowToast.getTextOfLatestToast());

        pickPhoto(screen, R.id.img_group);
        shadowOf(screen).clickMenuItem(R.id.add_action);
        // Lets queued work post its toast before the toast is read.
        idle(300);
        assertEquals("Please add atleast one contact", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // No rejected attempt may create a group on the server.
        assertTrue(server.store.allGroups().isEmpty());
    }
}
