/*
 * Drives the broadcast details screen under Robolectric against a local stub server that serves
 * recipients from stubs/recipients.txt. It checks the header fields, the keyboard helper, loading
 * of further pages on scroll along with its failure paths, and opening a recipient's chat. Each
 * test gets a fresh server, points CommonData.serverUrl at it and sets the default time zone to
 * UTC, and all of this is undone afterwards.
 */
package com.sydedex.agent.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.sydedex.R;
import com.sydedex.agent.AgentBroadcastActivity;
import com.sydedex.agent.AgentChatActivity;
import com.sydedex.agent.database.AgentCommonData;
import com.sydedex.agent.model.LoginModel.UserData;
import com.sydedex.agent.model.broadcastStatus.BroadCastObjectModel;
import com.sydedex.database.CommonData;
import com.sydedex.stubs.BroadcastServer;

import java.nio.file.Paths;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BroadcastDetailsFragmentTest {

    private HttpServer server;
    private TimeZone timeZone;

    @Before
    public void startServer() throws Exception {
        // The port actually bound is read back from the server, so the URL always matches it.
        server = BroadcastServer.start(0, 2, Paths.get("stubs/recipients.txt"));
        // Set before any screen is opened, because BroadcastListenerHelper takes the address when
        // it is built.
        CommonData.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        // A stored agent with only a token; the sign-in flags stay false.
        AgentCommonData.saveUserData(new Gson().fromJson("{\"access_token\":\"token\"}", UserData.class));
        timeZone = TimeZone.getDefault();
        // Dates are shown in the device's zone, so with UTC the value 14:30Z reads as 02:30 pm in
        // the header test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Restores the zone so that later tests in the same JVM see the usual default.
        TimeZone.setDefault(timeZone);
    }

    /**
     * Passes the broadcast under the "objectModel" key that AgentBroadcastActivity reads; setup
     * runs the activity up to resumed so the fragment is attached.
     */
    private static AgentBroadcastActivity open(String broadcast) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentBroadcastActivity.class)
                .putExtra("objectModel", new Gson().fromJson(broadcast, BroadCastObjectModel.class));
        return Robolectric.buildActivity(AgentBroadcastActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds in all, idling the main looper each round so
     * the Retrofit callbacks posted there can run. The final assertion fails the test on timeout.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(AgentBroadcastActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static BroadcastDetailsFragment fragment(AgentBroadcastActivity activity) {
        // The activity adds only this fragment, so it is first in the list.
        return (BroadcastDetailsFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void hideKeyboard() {
        AgentBroadcastActivity activity = open("{\"channel_id\":1001}");
        EditText editText = new EditText(activity);
        activity.addContentView(editText, new ViewGroup.LayoutParams(200, 50));
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);

        fragment(activity).hideKeyboard(editText);
        assertFalse(shadowOf(inputMethodManager).isSoftInputVisible());

        // With no view to take a token from, the window's soft input state is set to always hidden
        // instead.
        fragment(activity).hideKeyboard(null);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
    }

    @Test
    public void header() {
        AgentBroadcastActivity activity = open("{\"channel_id\":1001,\"from_name\":\"Ann\",\"created_at\":\"2020-01-05T14:30:00.000Z\","
                + "\"title\":\"Sale\",\"message\":\"Twenty off\",\"fallback_text\":\"Reply STOP\",\"broadcast_type\":\"EMAIL\"}");
        assertEquals("Broadcast Detail", activity.getActionBar().getTitle());
        assertEquals("Ann", text(activity, R.id.textViewFromValue));
        // Compared ignoring case, since the case of the am/pm marker depends on the locale.
        assertTrue(text(activity, R.id.textViewDateValue).equalsIgnoreCase("Jan 05, 2020, 02:30 pm"));
        assertEquals("Sale", text(activity, R.id.textViewTitleValue));
        assertEquals("Twenty off", text(activity, R.id.textViewMsgValue));
        assertEquals("Reply STOP", text(activity, R.id.textViewFallbackValue));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlFallback).getVisibility());
        // EMAIL is shown as Email and, further down, in_app as In App.
        assertEquals("Email", text(activity, R.id.textViewTypeValue));

        activity.getActionBar().setTitle("Other");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().hide(fragment(activity)).commitNow();
        // Hiding and then showing the fragment is expected to put its own title back in place of
        // Other.
        fragmentManager.beginTransaction().show(fragment(activity)).commitNow();
        assertEquals("Broadcast Detail", activity.getActionBar().getTitle());

        activity = open("{\"channel_id\":1001,\"created_at\":\"yesterday\",\"broadcast_type\":\"in_app\"}");
        // An unreadable date is shown as given, and a missing fallback text hides its row.
        assertEquals("yesterday", text(activity, R.id.textViewDateValue));
        assertEquals(View.GONE, activity.findViewById(R.id.rlFallback).getVisibility());
        assertEquals("In App", text(activity, R.id.textViewTypeValue));

        activity = open("{\"channel_id\":1001}");
        // With no broadcast type, the whole type row is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutType).getVisibility());
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void recipientsPageOnScroll() throws Exception {
        AgentBroadcastActivity activity = open("{\"channel_id\":1001}");
        Dialog loadingBox = ShadowDialog.getLatestDialog();
        // Opening the screen shows a progress dialog, which the first page dismisses.
        assertTrue(loadingBox instanceof ProgressDialog);
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        NestedScrollView scrollView = activity.findViewById(R.id.nestedScrollView);
        await(() -> recyclerView.getAdapter().getItemCount() == 2);
        assertFalse(loadingBox.isShowing());

        int port = server.getAddress().getPort();
        // With the server down, the scroll adds the progress row (3 items) and the failure removes
        // it again (2 items).
        server.stop(0);
        scrollView.scrollTo(0, 10000);
        await(() -> recyclerView.getAdapter().getItemCount() == 3);
        await(() -> recyclerView.getAdapter().getItemCount() == 2);
        // Restarted on the same port, because the client keeps the address it was built with.
        server = BroadcastServer.start(port, 2, Paths.get("stubs/recipients.txt"));
        // Scrolling up and back down reaches the bottom again, so another request is made.
        scrollView.scrollTo(0, 0);
        scrollView.scrollTo(0, 10000);
        await(() -> recyclerView.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        // The third row comes from the second page.
        assertEquals("Dan Evans", ((TextView) recyclerView.getChildAt(2)).getText().toString());
        scrollView.scrollTo(0, 10000);
        await(() -> recyclerView.getAdapter().getItemCount() == 5);
        scrollView.scrollTo(0, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        // A further scroll to the bottom adds nothing once 5 items are reached.
        assertEquals(5, recyclerView.getAdapter().getItemCount());

        server.stop(0);
        // A new screen against a stopped server still gets its own dialog, which the failed first
        // request must close.
        open("{\"channel_id\":1001}");
        Dialog failedLoadingBox = ShadowDialog.getLatestDialog();
        assertTrue(failedLoadingBox != loadingBox);
        await(() -> !failedLoadingBox.isShowing());
    }

    @Test
    public void tapOpensRecipientChat() throws Exception {
        AgentBroadcastActivity activity = open("{\"channel_id\":1001}");
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        await(() -> recyclerView.getChildCount() == 2);

        recyclerView.getChildAt(1).performClick();
        // Tapping the second recipient starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        recyclerView.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgentChatActivity.class.getName(), started.getComponent().getClassName());
        JsonObject conversation = JsonParser.parseString(started.getStringExtra("conversation")).getAsJsonObject();
        assertEquals(5001, conversation.get("channel_id").getAsLong());
        assertEquals("Bob Brown", conversation.get("user_name").getAsString());
        // 1 is MessageMode.OPEN_CHAT's ordinal, and the chat opens with no unread messages.
        assertEquals(1, conversation.get("message_mode").getAsInt());
        assertEquals(0, conversation.get("unread_count").getAsInt());
        // AgentChatActivity reads the JSON back and shows the user name as its title.
        assertEquals("Bob Brown", Robolectric.buildActivity(AgentChatActivity.class, started).setup().get().getTitle());
    }
}
