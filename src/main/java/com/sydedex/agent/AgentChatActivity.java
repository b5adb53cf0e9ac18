package com.sydedex.agent;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.sydedex.agent.model.getConversationResponse.Conversation;

/**
 * Opens the conversation given as the "conversation" extra; the chat itself is outside this code.
 */
public class AgentChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold the conversation as Gson JSON; its user_name becomes the window
        // title.
        Conversation conversation = new Gson().fromJson(getIntent().getStringExtra("conversation"), Conversation.class);
        setTitle(conversation.getUserName());
    }
}
