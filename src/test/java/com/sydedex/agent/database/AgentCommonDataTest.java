/*
 * Checks AgentCommonData's session flags, caches and message stores under Robolectric. Each test
 * starts from an emptied store with the in-memory user cleared, so every value it reads back comes
 * from what that test wrote. Several checks drop an in-memory copy and read again, to show the
 * value also reached storage.
 */
package com.sydedex.agent.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sydedex.agent.model.FuguAgentGetMessageResponse;
import com.sydedex.agent.model.ListItem;
import com.sydedex.agent.model.LoginModel.UserData;
import com.sydedex.agent.model.UnreadCountData;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentCommonDataTest {

    @Before
    public void startEmpty() {
        AgentCommonData.clearAll();
        // Dropping the static copy makes the next getUserData read from the store, so no user from
        // an earlier test can leak in.
        AgentCommonData.userData = null;
    }

    /**
     * UserData has no setters, so a signed-in, allowed user is made from JSON.
     */
    private static UserData signedIn() {
        return new Gson().fromJson("{\"access_token\":\"token\",\"is_logged_in\":true,\"is_allowed\":true}", UserData.class);
    }

    /**
     * LinkedHashMap keeps insertion order, which the order check on sent messages depends on.
     */
    private static LinkedHashMap<String, ListItem> messages(String... ids) {
        LinkedHashMap<String, ListItem> map = new LinkedHashMap<>();
        for (String id : ids) {
            map.put(id, new ListItem());
        }
        return map;
    }

    @Test
    public void sessionState() {
        // A fresh store reads as signed out, not allowed and not initialised.
        assertFalse(AgentCommonData.isUserLoggedIn());
        assertFalse(AgentCommonData.isUserAllowed());
        assertFalse(AgentCommonData.isLoginInitialized());

        AgentCommonData.saveUserData(signedIn());
        AgentCommonData.setLoginInitialized(true);
        // With the cached user gone, the token and flags below must come back from storage.
        AgentCommonData.userData = null;

        assertEquals("token", AgentCommonData.getUserData().getAccessToken());
        assertTrue(AgentCommonData.isUserLoggedIn());
        assertTrue(AgentCommonData.isUserAllowed());
        assertTrue(AgentCommonData.isLoginInitialized());
    }

    @Test
    public void notificationsPerChannel() {
        AgentCommonData.addNotification(1L, 10);
        AgentCommonData.addNotification(1L, 11);
        AgentCommonData.addNotification(2L, 20);
        // Ids are kept per channel in the order they were added, and channel 2's id stays
        // separate.
        assertEquals(Arrays.asList(10, 11), AgentCommonData.getNotificationList(1L));

        // Removing a channel drops its key, so the lookup gives null rather than an empty list,
        // and only channel 2 is left.
        AgentCommonData.removeNotifications(1L);
        assertNull(AgentCommonData.getNotificationList(1L));
        assertEquals(1, AgentCommonData.getNotifications().size());
    }

    @Test
    public void conversationPagesKeptApart() {
        // Lists are stored per start offset: 0 and 20 each keep their own page, and an offset that
        // was never saved gives an empty list, not null.
        AgentCommonData.saveConversationList(0, new ArrayList<Object>(Arrays.asList("first")));
        AgentCommonData.saveConversationList(20, new ArrayList<Object>(Arrays.asList("second")));
        assertEquals(Arrays.asList("first"), AgentCommonData.getConversationList(0));
        assertEquals(Arrays.asList("second"), AgentCommonData.getConversationList(20));
        assertTrue(AgentCommonData.getConversationList(40).isEmpty());
    }

    @Test
    public void messageResponseAndNameCaches() {
        FuguAgentGetMessageResponse response = new FuguAgentGetMessageResponse();
        AgentCommonData.saveMessageResponse(5, response);
        // The first read returns the very object that was saved, taken from memory.
        assertSame(response, AgentCommonData.getMessageResponse(5));
        // Swapping in an empty map removes the memory copy, so a non-null result can then only
        // come from storage, and it need not be the same instance.
        AgentCommonData.messageResponseMap = new HashMap<>();
        assertNotNull(AgentCommonData.getMessageResponse(5));
        assertNull(AgentCommonData.getMessageResponse(6));

        AgentCommonData.saveNameData(7L, response);
        // Name data per user id behaves the same way: found for a saved id, null for any other.
        assertNotNull(AgentCommonData.getUserNameData(7L));
        assertNull(AgentCommonData.getUserNameData(8L));
    }

    @Test
    public void unreadCounts() {
        AgentCommonData.putUnreadCount("tag", new UnreadCountData());
        assertNotNull(AgentCommonData.getUnreadCount("tag"));
        // saveUnreadCount replaces the whole map, so the tag put in earlier is gone.
        AgentCommonData.saveUnreadCount(new HashMap<String, UnreadCountData>());
        assertNull(AgentCommonData.getUnreadCount("tag"));
        AgentCommonData.putUnreadCount("tag", new UnreadCountData());
        AgentCommonData.clearUnreadCount();
        assertTrue(AgentCommonData.readUnreadCount().isEmpty());

        AgentCommonData.putAllUnreadCount(1, 3);
        AgentCommonData.putAllUnreadCount(2, 4);
        assertEquals(Integer.valueOf(3), AgentCommonData.getAllUnreadCount(1));
        // Removing key 1 returns the map that is left, with one entry for key 2, and a fresh read
        // gives back an equal map.
        HashMap<Integer, Integer> left = AgentCommonData.removeAllUnreadCount(1);
        assertEquals(1, left.size());
        assertEquals(left, AgentCommonData.readAllUnreadCount());
        AgentCommonData.saveAllUnreadCount(new HashMap<Integer, Integer>());
        assertNull(AgentCommonData.getAllUnreadCount(2));
        AgentCommonData.putAllUnreadCount(1, 3);
        AgentCommonData.clearAllUnreadCount();
        assertTrue(AgentCommonData.readAllUnreadCount().isEmpty());
    }

    @Test
    public void sentAndUnsentMessages() throws Exception {
        AgentCommonData.saveSentMessages(1L, messages("b"));
        AgentCommonData.saveSentMessages(2L, messages("x"));
        // Adding to a channel that already has messages appends after its present ids, giving b
        // then a.
        AgentCommonData.addSentMessages(1L, messages("a"));
        assertEquals(Arrays.asList("b", "a"), new ArrayList<>(AgentCommonData.getSentMessages(1L).keySet()));
        // At this point there are two channels, 1 and 2; the next add creates channel 3.
        assertEquals(2, AgentCommonData.readSentMessages().size());
        AgentCommonData.addSentMessages(3L, messages("c"));
        assertTrue(AgentCommonData.getSentMessages(3L).containsKey("c"));

        AgentCommonData.saveUnsentMessages(1L, messages("u"));
        // Saving an empty map is expected to leave the stored one untouched, so u is still there.
        AgentCommonData.saveUnsentMessages(1L, messages());
        assertTrue(AgentCommonData.getUnsentMessagesFor(1L).containsKey("u"));
        AgentCommonData.removeUnsentMessages(1L);
        assertNull(AgentCommonData.getUnsentMessagesFor(1L));
        assertTrue(AgentCommonData.readUnsentMessages().isEmpty());

        LinkedHashMap<String, JSONObject> unsent = new LinkedHashMap<>();
        unsent.put("m", new JSONObject().put("message", "hello"));
        AgentCommonData.saveUnsentMessageMap(1L, unsent);
        // The JSON map follows the same rule: the empty save keeps the hello message.
        AgentCommonData.saveUnsentMessageMap(1L, new LinkedHashMap<String, JSONObject>());
        assertEquals("hello", AgentCommonData.getUnsentMessages(1L).get("m").getString("message"));
        AgentCommonData.removeUnsentMessageMap(1L);
        assertNull(AgentCommonData.getUnsentMessages(1L));
        assertTrue(AgentCommonData.readUnsentMessageMap().isEmpty());
    }

    @Test
    public void agentSettings() {
        assertNull(AgentCommonData.getAgentList());
        // Defaults before anything is set: no agent list, the title Support Chat and pager order
        // off.
        assertEquals("Support Chat", AgentCommonData.getAgentTitle());
        assertFalse(AgentCommonData.isPagerOrder());

        AgentCommonData.setPagerOrder(true);
        AgentCommonData.saveTags(new ArrayList<Object>(Arrays.asList("vip")));
        assertTrue(AgentCommonData.isPagerOrder());
        // Tags are read directly by book and key, which fixes the names they are saved under.
        assertEquals(Arrays.asList("vip"), Paper.book("hippo.paperdb").<List<Object>>read("hippo_tags"));
    }

    @Test
    public void clearAllWipesTheBook() {
        AgentCommonData.saveUserData(signedIn());
        AgentCommonData.setLoginInitialized(true);
        AgentCommonData.saveConversationList(0, new ArrayList<Object>(Arrays.asList("first")));
        AgentCommonData.addNotification(1L, 10);

        // After clearAll the stored user still reads as an object, but with no token, and every
        // other value is back to empty.
        AgentCommonData.clearAll();

        assertNull(AgentCommonData.getUserData().getAccessToken());
        assertFalse(AgentCommonData.isUserLoggedIn());
        assertFalse(AgentCommonData.isLoginInitialized());
        assertTrue(AgentCommonData.getConversationList(0).isEmpty());
        assertTrue(AgentCommonData.getNotifications().isEmpty());
    }
}
