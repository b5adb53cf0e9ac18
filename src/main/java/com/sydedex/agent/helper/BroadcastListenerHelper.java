/*
 * Sends a form-encoded POST for one broadcast's recipients through Retrofit and turns the outcome
 * into calls on the given BroadcastResponse. A successful HTTP answer goes to
 * onBroadcastDetailResponse, and anything else goes to onFailure. The helper calls no other method
 * of that interface.
 */
package com.sydedex.agent.helper;

import android.os.Handler;
import android.os.Looper;

import com.sydedex.agent.listeners.BroadcastListener;
import com.sydedex.agent.model.broadcastStatus.BroadcastResponseModel;
import com.sydedex.database.CommonData;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Calls the server's broadcast endpoints and answers on the main thread.
 */
public class BroadcastListenerHelper implements BroadcastListener {

    interface ApiInterface {
        @FormUrlEncoded
        @POST("api/broadcast/getBroadcastDetails")
        Call<BroadcastResponseModel> getBroadcastDetails(@FieldMap Map<String, Object> map);
    }

    /**
     * Built once for each helper, using the server address as it is at that moment, so a later
     * change to CommonData.serverUrl does not affect an existing helper. Callbacks are posted to
     * the main looper so they can touch views.
     */
    private final ApiInterface apiInterface = new Retrofit.Builder()
            .baseUrl(CommonData.serverUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .build()
            .create(ApiInterface.class);

    @Override
    public void getBroadcastDetails(HashMap<String, Object> map, final BroadcastResponse response) {
        apiInterface.getBroadcastDetails(map).enqueue(new Callback<BroadcastResponseModel>() {
            @Override
            public void onResponse(Call<BroadcastResponseModel> call, Response<BroadcastResponseModel> result) {
                if (result.isSuccessful()) {
                    response.onBroadcastDetailResponse(result.body());
                } else {
                    response.onFailure(result.code(), result.message());
                }
            }

            @Override
            public void onFailure(Call<BroadcastResponseModel> call, Throwable t) {
                // Code 0 marks a call that got no HTTP answer at all, such as a refused
                // connection, which sets it apart from real status codes.
                response.onFailure(0, t.getMessage());
            }
        });
    }
}
