/*
 * Gson fills it; unlike Conversation, it keeps the channel id as a string, and missing keys leave
 * the fields null.
 */
package com.sydedex.agent.model.broadcastStatus;

import com.google.gson.annotations.SerializedName;

/**
 * One recipient of a broadcast.
 */
public class BroadcastUser {

    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("user_name")
    private String userName;

    public String getChannelId() {
        return channelId;
    }

    public String getUserName() {
        return userName;
    }
}
