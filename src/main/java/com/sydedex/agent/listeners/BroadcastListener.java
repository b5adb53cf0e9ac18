/*
 * Declares the broadcast requests and the callback set their answers come back on. Anyone
 * implementing BroadcastResponse must handle all four kinds of answer and the failure case, even
 * when a request produces only one kind.
 */
package com.sydedex.agent.listeners;

import com.sydedex.agent.model.broadcastResponse.BroadcastModel;
import com.sydedex.agent.model.broadcastStatus.BroadcastResponseModel;

import java.util.HashMap;

/**
 * The server's broadcast calls.
 */
public interface BroadcastListener {

    void getBroadcastDetails(HashMap<String, Object> map, BroadcastResponse response);

    interface BroadcastResponse {

        void onBroadcastListResponse(BroadcastModel broadcastModel);

        void onBroadcastDetailResponse(BroadcastResponseModel broadcastResponseModel);

        void onBroadcastStatusResponse(BroadcastResponseModel broadcastResponseModel);

        void onBroadcastUpdateResponse(BroadcastResponseModel broadcastResponseModel);

        void onFailure(int code, String message);
    }
}
