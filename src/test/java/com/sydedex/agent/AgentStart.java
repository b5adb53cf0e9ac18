package com.sydedex.agent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sydedex.R;
import com.sydedex.agent.database.AgentCommonData;
import com.sydedex.agent.model.LoginModel.UserData;
import com.sydedex.agent.model.broadcastStatus.BroadCastObjectModel;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, with Robolectric as the Android host: signs an agent in as the SDK's caller does after login,
 * opens the broadcast in stubs/broadcast.json against the server at CommonData.serverUrl, waits for the first page
 * of recipients and prints what the screen shows. The normal test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentStart {

    @Test
    public void start() throws Exception {
        Gson gson = new Gson();
        // Stored through AgentCommonData before the screen opens, as after a real login.
        AgentCommonData.saveUserData(gson.fromJson("{\"access_token\":\"agent-token\",\"is_logged_in\":true,\"is_allowed\":true}", UserData.class));
        // The path resolves against the working directory of the test run.
        BroadCastObjectModel broadcast = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/broadcast.json"))), BroadCastObjectModel.class);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentBroadcastActivity.class).putExtra("objectModel", broadcast);
        // setup drives the activity through create, start and resume, which opens the fragment.
        Activity activity = Robolectric.buildActivity(AgentBroadcastActivity.class, intent).setup().get();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        // Polls up to 100 times, 50 ms apart, so about 5 s in all. Idling the main looper delivers
        // the Retrofit callback posted there.
        for (int i = 0; i < 100 && recyclerView.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(activity.getActionBar().getTitle());
        print(activity.findViewById(R.id.nestedScrollView));
    }

    private static void print(View view) {
        // Only shown text is printed: views that are GONE, such as an absent fallback row, are
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
