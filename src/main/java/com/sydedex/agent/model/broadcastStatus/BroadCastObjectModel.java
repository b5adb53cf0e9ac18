/*
 * Gson fills it from the server's JSON, and because it is Serializable it can travel in an Intent
 * extra, which AgentBroadcastActivity relies on. Any key missing from the JSON leaves its field
 * null, including the boxed channel id. All other values stay raw strings, so the date and the
 * type are formatted by whatever displays them.
 */
package com.sydedex.agent.model.broadcastStatus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One broadcast, as the server sends it.
 */
public class BroadCastObjectModel implements Serializable {

    @SerializedName("channel_id")
    private Long channelId;
    @SerializedName("from_name")
    private String fromName;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("fallback_text")
    private String fallbackText;
    @SerializedName("broadcast_type")
    private String broadcastType;

    public Long getChannelId() {
        return channelId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getFallbackText() {
        return fallbackText;
    }

    public String getBroadcastType() {
        return broadcastType;
    }
}
