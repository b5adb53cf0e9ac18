/*
 * Built with setters on this side and turned into JSON with Gson so it can reach AgentChatActivity
 * as a string extra, where only the user name is read back. Boxed fields left unset stay null, and
 * Gson leaves null fields out of its output by default.
 */
package com.sydedex.agent.model.getConversationResponse;

import com.google.gson.annotations.SerializedName;

/**
 * One conversation of the agent's list.
 */
public class Conversation {

    @SerializedName("channel_id")
    private Long channelId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("message_mode")
    private Integer messageMode;
    @SerializedName("unread_count")
    private Integer unreadCount;

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMessageMode(Integer messageMode) {
        this.messageMode = messageMode;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }
}
