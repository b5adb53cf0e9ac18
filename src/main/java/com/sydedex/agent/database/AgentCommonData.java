/*
 * Keeps the agent side's persisted state in one Paper book named "hippo.paperdb": user data,
 * per-page conversation lists, message responses, notifications, unread counts, sent and unsent
 * messages, and a few flags. Most getters re-read the stored value on each call and keep the
 * result in a static field. Most writers read the whole stored map, change one entry and write the
 * whole map back, so storage rather than the field holds the real state. userData and
 * messageResponseMap are the exceptions: they are loaded only while null or empty, and after that
 * they are served from memory until a save or clearAll replaces them.
 */
package com.sydedex.agent.database;

import com.sydedex.agent.model.FuguAgentGetMessageResponse;
import com.sydedex.agent.model.ListItem;
import com.sydedex.agent.model.LoginModel.UserData;
import com.sydedex.agent.model.UnreadCountData;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public final class AgentCommonData {

    /**
     * Cached login data; getUserData fills it from storage only while it is null, and saveUserData
     * and clearAll replace it.
     */
    public static UserData userData;
    /**
     * Message responses by conversation id, loaded by getMessageResponse only while empty, then
     * kept in memory and written back whole by saveMessageResponse.
     */
    public static HashMap<Integer, FuguAgentGetMessageResponse> messageResponseMap = new HashMap<>();
    /**
     * Only the last copy read from storage; every access through readUnreadCount replaces it, so
     * it carries no state between calls.
     */
    private static HashMap<String, UnreadCountData> unreadCountMap = new HashMap<>();
    /**
     * Same as unreadCountMap: readAllUnreadCount replaces it on every access.
     */
    private static HashMap<Integer, Integer> allUnreadCountMap = new HashMap<>();
    /**
     * JSON variant of the unsent messages per channel, stored under its own key and separate from
     * unsentMessages; each channel's entries keep insertion order.
     */
    public static HashMap<Long, LinkedHashMap<String, JSONObject>> unsentMessageMap = new HashMap<>();
    public static HashMap<Long, LinkedHashMap<String, ListItem>> sentMessageMap = new HashMap<>();
    /**
     * ListItem variant of the unsent messages per channel, stored under "hippo_unsent_messages".
     */
    public static HashMap<Long, LinkedHashMap<String, ListItem>> unsentMessages = new HashMap<>();

    /**
     * Appends the id to the channel's stored list and starts a new list when the channel has none.
     * Ids are not checked, so adding one twice stores it twice. The notification map is read again
     * after the list is built, and the channel's entry in it is replaced before the whole map is
     * written back.
     */
    public static void addNotification(Long channelId, Integer messageId) {
        ArrayList<Integer> notificationList;
        notificationList = getNotificationList(channelId);
        if (notificationList == null || notificationList.size() == 0) {
            notificationList = new ArrayList<>();
        }
        notificationList.add(messageId);

        HashMap<Long, ArrayList<Integer>> map = getNotifications();
        map.put(channelId, notificationList);

        Paper.book("hippo.paperdb").write("hippo_sdk_notifications", map);

    }

    /**
     * Each page has its own key, made by appending pageStart to the prefix, so pageStart 20 reads
     * "hippo_agent_conversation_list20". A missing key yields the empty default list. A read that
     * throws deletes that page's entry and also returns an empty list.
     */
    public static ArrayList<Object> getConversationList(Integer pageStart) {
        try {
            return Paper.book("hippo.paperdb").read("hippo_agent_conversation_list" + pageStart, new ArrayList<Object>());
        } catch (Exception e) {
            Paper.book("hippo.paperdb").delete("hippo_agent_conversation_list" + pageStart);
        }
        return new ArrayList<>();
    }

    public static void saveTags(List<Object> tagList) {
        Paper.book("hippo.paperdb").write("hippo_tags", tagList);
    }

    /**
     * Drops the channel's whole list; an unknown channel id leaves the map as it was, but the map
     * is still rewritten.
     */
    public static void removeNotifications(Long channelId) {
        HashMap<Long, ArrayList<Integer>> map = getNotifications();
        map.remove(channelId);
        Paper.book("hippo.paperdb").write("hippo_sdk_notifications", map);
    }

    /**
     * Updates the memory copy too, so getUserData returns this object without reading storage.
     */
    public static void saveUserData(UserData data) {
        userData = data;
        Paper.book("hippo.paperdb").write("hippo_user_data", data);
    }

    /**
     * Read-modify-write of the whole name map; a later call with the same user id replaces the
     * earlier response.
     */
    public static void saveNameData(Long userId, FuguAgentGetMessageResponse data) {
        HashMap<Long, FuguAgentGetMessageResponse> map = getNameData();
        map.put(userId, data);
        Paper.book("hippo.paperdb").write("hippo_agent_name_data", map);
    }

    public static void setLoginInitialized(boolean initial) {
        Paper.book("hippo.paperdb").write("hippo_agent_login_init", initial);
    }

    /**
     * Also refreshes allUnreadCountMap and returns the map after the removal, so the caller gets
     * the counts of every other conversation.
     */
    public static HashMap<Integer, Integer> removeAllUnreadCount(Integer conversationId) {
        HashMap<Integer, Integer> map = readAllUnreadCount();
        map.remove(conversationId);
        allUnreadCountMap = map;
        Paper.book("hippo.paperdb").write("hippo_agent_all_unread_count", map);
        return map;
    }

    /**
     * Removes only the ListItem variant; the JSON variant is removed by removeUnsentMessageMap.
     */
    public static void removeUnsentMessages(Long conversationId) {
        HashMap<Long, LinkedHashMap<String, ListItem>> map = readUnsentMessages();
        map.remove(conversationId);
        unsentMessages = map;
        Paper.book("hippo.paperdb").write("hippo_unsent_messages", map);
    }

    /**
     * Returns null when nothing was saved or when the read throws, because the exception is
     * swallowed. Once a value is loaded it is not read again, so a stored value changed without
     * saveUserData is not seen.
     */
    public static UserData getUserData() {
        if (userData == null) {
            try {
                userData = Paper.book("hippo.paperdb").read("hippo_user_data");
            } catch (Exception e) {
            }
        }
        return userData;
    }

    public static void removeUnsentMessageMap(Long conversationId) {
        HashMap<Long, LinkedHashMap<String, JSONObject>> unsentMessageMapTemp = readUnsentMessageMap();
        unsentMessageMapTemp.remove(conversationId);
        unsentMessageMap = unsentMessageMapTemp;
        Paper.book("hippo.paperdb").write("hippo_agent_unsent_message_map", unsentMessageMapTemp);
    }

    /**
     * Returns null when no agent list is stored, unlike the getters here that default to empty
     * collections.
     */
    public static ArrayList<String> getAgentList() {
        return Paper.book("hippo.paperdb").read("hippo_agent_list", null);
    }

    public static void saveConversationList(Integer pageStart, ArrayList<Object> conversationList) {
        Paper.book("hippo.paperdb").write("hippo_agent_conversation_list" + pageStart, conversationList);
    }

    /**
     * The stored map is loaded only while the memory map is empty, so an empty stored map is read
     * again on each call. An unknown conversation id returns null. A failing read deletes the
     * stored map and returns a new empty response.
     */
    public static FuguAgentGetMessageResponse getMessageResponse(Integer conversationId) {
        try {
            if (messageResponseMap.isEmpty()) {
                messageResponseMap = Paper.book("hippo.paperdb").read("hippo_agent_get_message_response_map", new HashMap<Integer, FuguAgentGetMessageResponse>());
            }
            return messageResponseMap.get(conversationId);
        } catch (Exception e) {
            Paper.book("hippo.paperdb").delete("hippo_agent_get_message_response_map");
        }
        return new FuguAgentGetMessageResponse();
    }

    public static void saveMessageResponse(Integer conversationId, FuguAgentGetMessageResponse response) {
        // Writes the in-memory map as a whole, so the stored map is loaded first if it never was.
        getMessageResponse(conversationId);
        messageResponseMap.put(conversationId, response);
        Paper.book("hippo.paperdb").write("hippo_agent_get_message_response_map", messageResponseMap);
    }

    /**
     * Null when the channel has no stored notification list.
     */
    public static ArrayList<Integer> getNotificationList(Long channelId) {
        return getNotifications().get(channelId);
    }

    public static HashMap<Long, ArrayList<Integer>> getNotifications() {
        return Paper.book("hippo.paperdb").read("hippo_sdk_notifications", new HashMap<Long, ArrayList<Integer>>());
    }

    public static String getAgentTitle() {
        return Paper.book("hippo.paperdb").read("hippo_agent_title", "Support Chat");
    }

    public static void setPagerOrder(boolean pagerOrder) {
        Paper.book("hippo.paperdb").write("hippo_agent_pager_order", pagerOrder);
    }

    /**
     * Any exception, including the one raised when getUserData returns null, yields false instead
     * of propagating.
     */
    public static boolean isUserAllowed() {
        try {
            return getUserData().isAllowed();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same guard as isUserAllowed: missing user data reads as not logged in.
     */
    public static boolean isUserLoggedIn() {
        try {
            return getUserData().isLoggedIn();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPagerOrder() {
        return Paper.book("hippo.paperdb").read("hippo_agent_pager_order", false);
    }

    /**
     * Starts an empty map when the conversation has no sent messages yet. New keys keep insertion
     * order, and existing keys are overwritten in place.
     */
    public static void addSentMessages(Long conversationId, LinkedHashMap<String, ListItem> messages) {
        LinkedHashMap<String, ListItem> existingMessages;
        existingMessages = getSentMessages(conversationId);
        if (existingMessages == null) {
            existingMessages = new LinkedHashMap<>();
        }
        existingMessages.putAll(messages);
        saveSentMessages(conversationId, existingMessages);
    }

    /**
     * readSentMessages first refreshes sentMessageMap from storage, so the entries of other
     * conversations are kept when the whole map is written back.
     */
    public static void saveSentMessages(Long conversationId, LinkedHashMap<String, ListItem> messages) {
        readSentMessages();
        sentMessageMap.put(conversationId, messages);
        Paper.book("hippo.paperdb").write("hippo_sent_messages", sentMessageMap);
    }

    /**
     * A null or empty map writes nothing and leaves any stored entry for the channel in place;
     * clearing a channel goes through removeUnsentMessages.
     */
    public static void saveUnsentMessages(Long channelId, LinkedHashMap<String, ListItem> messages) {
        readUnsentMessages();
        if (messages != null && messages.values().size() > 0) {
            unsentMessages.put(channelId, messages);
            Paper.book("hippo.paperdb").write("hippo_unsent_messages", unsentMessages);
        }
    }

    /**
     * Same rule for the JSON variant: empty input does not clear the channel, and
     * removeUnsentMessageMap does.
     */
    public static void saveUnsentMessageMap(Long channelId, LinkedHashMap<String, JSONObject> messages) {
        readUnsentMessageMap();
        if (messages != null && messages.values().size() > 0) {
            unsentMessageMap.put(channelId, messages);
            Paper.book("hippo.paperdb").write("hippo_agent_unsent_message_map", unsentMessageMap);
        }
    }

    /**
     * Re-reads the whole stored map on each call; returns null for a conversation with nothing
     * sent.
     */
    public static LinkedHashMap<String, ListItem> getSentMessages(Long conversationId) {
        sentMessageMap = Paper.book("hippo.paperdb").read("hippo_sent_messages", new HashMap<Long, LinkedHashMap<String, ListItem>>());
        return sentMessageMap.get(conversationId);
    }

    public static HashMap<Long, LinkedHashMap<String, ListItem>> readSentMessages() {
        sentMessageMap = Paper.book("hippo.paperdb").read("hippo_sent_messages", new HashMap<Long, LinkedHashMap<String, ListItem>>());
        return sentMessageMap;
    }

    public static FuguAgentGetMessageResponse getUserNameData(Long channelId) {
        return getNameData().get(channelId);
    }

    public static HashMap<Long, FuguAgentGetMessageResponse> getNameData() {
        return Paper.book("hippo.paperdb").read("hippo_agent_name_data", new HashMap<Long, FuguAgentGetMessageResponse>());
    }

    /**
     * Replaces the stored map without touching allUnreadCountMap; the next read brings the field
     * up to date.
     */
    public static void saveAllUnreadCount(HashMap<Integer, Integer> map) {
        Paper.book("hippo.paperdb").write("hippo_agent_all_unread_count", map);
    }

    /**
     * Returns the whole updated map; putting 3 for conversation 7 into {5=1} gives {5=1, 7=3}.
     */
    public static HashMap<Integer, Integer> putAllUnreadCount(Integer conversationId, Integer unreadCount) {
        allUnreadCountMap = readAllUnreadCount();
        allUnreadCountMap.put(conversationId, unreadCount);
        Paper.book("hippo.paperdb").write("hippo_agent_all_unread_count", allUnreadCountMap);
        return allUnreadCountMap;
    }

    public static Integer getAllUnreadCount(Integer conversationId) {
        allUnreadCountMap = readAllUnreadCount();
        return allUnreadCountMap.get(conversationId);
    }

    public static HashMap<Integer, Integer> readAllUnreadCount() {
        allUnreadCountMap = Paper.book("hippo.paperdb").read("hippo_agent_all_unread_count", new HashMap<Integer, Integer>());
        return allUnreadCountMap;
    }

    /**
     * Overwrites every tag at once; unreadCountMap catches up on the next readUnreadCount.
     */
    public static void saveUnreadCount(HashMap<String, UnreadCountData> data) {
        Paper.book("hippo.paperdb").write("hippo_agent_unread_count", data);
    }

    public static HashMap<String, UnreadCountData> readUnreadCount() {
        unreadCountMap = Paper.book("hippo.paperdb").read("hippo_agent_unread_count", new HashMap<String, UnreadCountData>());
        return unreadCountMap;
    }

    /**
     * Deletes only the stored counts; allUnreadCountMap keeps its old contents until the next read
     * replaces it with an empty map.
     */
    public static void clearAllUnreadCount() {
        Paper.book("hippo.paperdb").delete("hippo_agent_all_unread_count");
    }

    public static void clearUnreadCount() {
        Paper.book("hippo.paperdb").delete("hippo_agent_unread_count");
    }

    public static UnreadCountData getUnreadCount(String tag) {
        unreadCountMap = readUnreadCount();
        return unreadCountMap.get(tag);
    }

    public static HashMap<String, UnreadCountData> putUnreadCount(String tag, UnreadCountData unreadCount) {
        unreadCountMap = readUnreadCount();
        unreadCountMap.put(tag, unreadCount);
        Paper.book("hippo.paperdb").write("hippo_agent_unread_count", unreadCountMap);
        return unreadCountMap;
    }

    /**
     * The ListItem variant for the channel; getUnsentMessages below returns the JSON variant.
     */
    public static LinkedHashMap<String, ListItem> getUnsentMessagesFor(Long channelId) {
        unsentMessages = readUnsentMessages();
        return unsentMessages.get(channelId);
    }

    public static HashMap<Long, LinkedHashMap<String, ListItem>> readUnsentMessages() {
        unsentMessages = Paper.book("hippo.paperdb").read("hippo_unsent_messages", new HashMap<Long, LinkedHashMap<String, ListItem>>());
        return unsentMessages;
    }

    public static LinkedHashMap<String, JSONObject> getUnsentMessages(Long channelId) {
        unsentMessageMap = readUnsentMessageMap();
        return unsentMessageMap.get(channelId);
    }

    public static HashMap<Long, LinkedHashMap<String, JSONObject>> readUnsentMessageMap() {
        unsentMessageMap = Paper.book("hippo.paperdb").read("hippo_agent_unsent_message_map", new HashMap<Long, LinkedHashMap<String, JSONObject>>());
        return unsentMessageMap;
    }

    public static boolean isLoginInitialized() {
        return Paper.book("hippo.paperdb").read("hippo_agent_login_init", false);
    }

    /**
     * userData becomes a new empty object rather than null, so getUserData does not read storage
     * again and returns that empty object. The listed keys are deleted one by one, then destroy
     * removes everything left in the book, including per-page conversation lists, notifications
     * and sent and unsent messages. Static maps other than messageResponseMap keep their old
     * contents until their next read.
     */
    public static void clearAll() {
        messageResponseMap = new HashMap<>();
        userData = new UserData();
        Paper.book("hippo.paperdb").delete("hippo_agent_conversation_list");
        Paper.book("hippo.paperdb").delete("hippo_agent_get_message_response_map");
        Paper.book("hippo.paperdb").delete("hippo_agent_unsent_message_map");
        Paper.book("hippo.paperdb").delete("hippo_agent_login_init");
        Paper.book("hippo.paperdb").delete("hippo_user_data");
        Paper.book("hippo.paperdb").delete("hippo_tags");
        Paper.book("hippo.paperdb").delete("hippo_agent_list");
        Paper.book("hippo.paperdb").delete("hippo_agent_title");
        Paper.book("hippo.paperdb").delete("hippo_agent_pager_order");
        Paper.book("hippo.paperdb").delete("hippo_agent_unread_count");
        Paper.book("hippo.paperdb").destroy();
    }
}
