/*
 * Drives the public-groups screens in PublicGroupActivity and PublicGroupRequest through their
 * views and checks both the list and the test server's store. publicGroups opens the list from
 * MainActivity's button, and confirm answers the latest AlertDialog. The tests cover two sides of
 * a join request. A member joins, the row leaves the list, the request waits in the store, and the
 * owner's accept over Ravi's socket then opens the group. The owner accepts or removes requests,
 * including a refusal once the group holds 500 members.
 */
package com.lanvevo.tokbiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.Activity.Group_box;
import com.lanvevo.tokbiz.Activity.MainActivity;
import com.lanvevo.tokbiz.Activity.PublicGroupActivity;
import com.lanvevo.tokbiz.Activity.PublicGroupRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.socket.client.Ack;
import io.socket.client.Socket;

public class PublicGroupsTest extends GroupScreens {

    /**
     * Clicks the public-groups button and builds the activity from the next started intent,
     * waiting up to 2 seconds for it.
     */
    PublicGroupActivity publicGroups(MainActivity main) throws Exception {
        main.findViewById(R.id.fab_publicgrpopen).performClick();
        return open(PublicGroupActivity.class, nextStarted(2000));
    }

    /**
     * Taps the positive button of the newest AlertDialog, idling before so it is showing and after
     * so its handler has run; throws if no dialog was shown.
     */
    static void confirm() throws InterruptedException {
        idle(100);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void publicGroupsAreListedAJoinIsAskedAndTheAcceptedGroupOpens() throws Exception {
        // Only Chess club and Cricket fans, made with "1", are expected in the list below; Family,
        // made with "0", must not appear.
        String chess = group("Chess club", RAVI, "1", MEENA);
        group("Cricket fans", RAVI, "1");
        group("Family", RAVI, "0");
        MainActivity main = mainOnGroups();
        PublicGroupActivity screen = publicGroups(main);
        // Cricket fans is created second, so seeing it is taken as the list having loaded.
        assertTrue(waitForText(screen, "Cricket fans", 5000));
        RecyclerView list = screen.findViewById(R.id.rv_publicgroup);
        // Each row yields three texts in order: group name, "Admin:- " plus the owner's name, and
        // the Join button.
        assertEquals(List.of("Chess club", "Admin:- Ravi", "Join", "Cricket fans", "Admin:- Ravi", "Join"), texts(list));

        row(list, "Chess club").findViewById(R.id.btn_pgroup_join).performClick();
        // A successful join removes its row, so the row's absence is the signal that the request
        // reached the server.
        assertTrue(until(() -> !texts(list).contains("Chess club"), 5000));
        JSONObject request = server.store.joinRequest(ME, chess);
        assertEquals("Asha Rao", request.getString("requestUserName"));
        assertEquals(List.of("Cricket fans", "Admin:- Ravi", "Join"), texts(list));
        // A request alone does not make Asha a member; the owner's accept below does.
        assertFalse(server.store.isMember(chess, ME));

        // Ravi, the owner, accepts on his phone as PGrequest_Adapter does: the group then opens here
        Socket[] raviSocket = new Socket[1];
        // The one-element array lets member hand back Ravi's connected socket for the emits below.
        member(RAVI, raviSocket);
        // The second emit runs in the acknowledgement of the first, with groupMembers taken from
        // the ack's first argument, so the message goes out only after the server has added the
        // member.
        raviSocket[0].emit("Add Group Member", new JSONObject().put("userId", ME).put("groupId", chess),
                (Ack) args -> raviSocket[0].emit("send group Messages", new JSONObject(java.util.Map.of("message",
                        "Admin added", "isType", 6, "name", "Chess club", "groupId", chess, "senderId", RAVI,
                        "senderName", "Ravi", "groupMembers", String.valueOf(args[0]), "isPublic", 1))));
        Group_box box = openGroup(main, "Chess club");
        // The group id travels in the MOBILENUMBER extra of Group_box's intent.
        assertEquals(chess, box.getIntent().getStringExtra("MOBILENUMBER"));
        assertTrue(server.store.isMember(chess, ME));
    }

    @Test
    public void aSecondJoinRemovesTheRowOfTheGroupJoined() throws Exception {
        String chess = group("Chess club", RAVI, "1");
        String cricket = group("Cricket fans", RAVI, "1");
        group("Book club", RAVI, "1");
        MainActivity main = mainOnGroups();
        PublicGroupActivity screen = publicGroups(main);
        assertTrue(waitForText(screen, "Book club", 5000));
        RecyclerView list = screen.findViewById(R.id.rv_publicgroup);

        row(list, "Chess club").findViewById(R.id.btn_pgroup_join).performClick();
        assertTrue(until(() -> !texts(list).contains("Chess club"), 5000));
        row(list, "Cricket fans").findViewById(R.id.btn_pgroup_join).performClick();
        // Three texts are one row, so this waits for the second join's row to go as well, leaving
        // only Book club.
        assertTrue(until(() -> texts(list).size() == 3, 5000));
        assertNotNull(server.store.joinRequest(ME, chess));
        assertNotNull(server.store.joinRequest(ME, cricket));
        assertEquals(List.of("Book club", "Admin:- Ravi", "Join"), texts(list));
    }

    @Test
    public void theOwnerAcceptsOneRequestAndRemovesAnother() throws Exception {
        String cricket = group("Cricket fans", ME, "1");
        for (String[] who : new String[][]{{RAVI, "Ravi K"}, {MEENA, "Meena S"}}) {
            // Two requests are written straight into the store, so no join screen is needed; each
            // needs _id, requestUserId, requestUserName, requestUserImage and groupId.
            server.store.joinRequests.add(new JSONObject().put("_id", standin.Store.newId()).put("requestUserId", who[0])
                    .put("requestUserName", who[1]).put("requestUserImage", "").put("groupId", cricket));
        }
        MainActivity main = mainOnGroups();
        // Connects Ravi with no socket holder; the returned list collects what Ravi receives, read
        // by received below.
        List<JSONObject> ravi = member(RAVI, null);
        assertTrue(waitForText(main, "Cricket fans", 8000));
        PublicGroupActivity screen = publicGroups(main);
        shadowOf(screen).clickMenuItem(R.id.pgnotification);
        PublicGroupRequest requests = open(PublicGroupRequest.class, nextStarted(2000));
        assertTrue(waitForText(requests, "Meena S", 5000));
        RecyclerView list = requests.findViewById(R.id.rv_pgrequest);
        // A request row shows the group name, the requester's name and his number.
        assertTrue(texts(list).containsAll(List.of("Cricket fans", "Ravi K", RAVI, "Meena S", MEENA)));

        row(list, "Ravi K").findViewById(R.id.requestaccept).performClick();
        confirm();
        // Accepting must both add Ravi and delete his request; the wait covers both.
        assertTrue(until(() -> server.store.isMember(cricket, RAVI) && server.store.joinRequest(RAVI, cricket) == null, 5000));
        // Ravi gets a type "6" message whose groupMembers is just his own id.
        assertEquals(RAVI, received(ravi, "6").getString("groupMembers"));

        row(list, "Meena S").findViewById(R.id.requestcancel).performClick();
        confirm();
        assertTrue(until(() -> server.store.joinRequests.isEmpty(), 5000));
        // Removing Meena's request leaves the members unchanged: only the owner and Ravi, in that
        // order.
        assertEquals(List.of(ME, RAVI), server.store.memberIds(cricket));
        assertFalse(texts(list).contains("Meena S"));
    }

    @Test
    public void anAcceptRefusedAtTheMemberLimitSaysSoAndKeepsTheRequest() throws Exception {
        // Asha's public group, full up to the server's member limit (500), with Ravi's request
        String cricket = group("Cricket fans", ME, "1");
        server.store.joinRequests.add(new JSONObject().put("_id", standin.Store.newId()).put("requestUserId", RAVI)
                .put("requestUserName", "Ravi K").put("requestUserImage", "").put("groupId", cricket));
        MainActivity main = mainOnGroups();
        assertTrue(waitForText(main, "Cricket fans", 8000));
        PublicGroupActivity screen = publicGroups(main);
        shadowOf(screen).clickMenuItem(R.id.pgnotification);
        PublicGroupRequest requests = open(PublicGroupRequest.class, nextStarted(2000));
        assertTrue(waitForText(requests, "Ravi K", 5000));
        // Fills the group up to 500 members after Ravi's row is shown; with one existing member, i
        // runs 1 to 499 and adds +15559001 through +1555900499.
        for (int i = server.store.memberIds(cricket).size(); i < 500; i++) {
            server.store.addMember(cricket, "+1555900" + i, false);
        }
        RecyclerView list = requests.findViewById(R.id.rv_pgrequest);
        row(list, "Ravi K").findViewById(R.id.requestaccept).performClick();
        confirm();
        // The refusal comes back as a toast naming the count of members not added, here 1.
        assertTrue(until(() -> "1 was not added!!!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Gives any late update a chance to land before checking that the request, the row and
        // Ravi's non-membership all remain.
        idle(1500);
        assertFalse(server.store.isMember(cricket, RAVI));
        assertNotNull(server.store.joinRequest(RAVI, cricket));
        assertTrue(texts(list).contains("Ravi K"));
    }
}
