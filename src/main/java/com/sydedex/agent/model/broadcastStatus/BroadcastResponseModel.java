/*
 * Gson reads the page from the nested "data" object; if "users" is missing the list is null rather
 * than empty, and a missing "page_size" reads as 0.
 */
package com.sydedex.agent.model.broadcastStatus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The server's answer with one page of a broadcast's recipients.
 */
public class BroadcastResponseModel {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("users")
        private ArrayList<BroadcastUser> users;
        @SerializedName("page_size")
        private int pageSize;

        public ArrayList<BroadcastUser> getUsers() {
            return users;
        }

        public int getPageSize() {
            return pageSize;
        }
    }
}
