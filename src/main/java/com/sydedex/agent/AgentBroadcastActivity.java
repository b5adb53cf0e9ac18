/*
 * Copies the broadcast from the starting intent into a new fragment's arguments and places that
 * fragment in the window's content area, so the fragment draws the whole screen.
 */
package com.sydedex.agent;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.sydedex.agent.fragment.BroadcastDetailsFragment;

/**
 * Shows one broadcast, given as the "objectModel" extra, in a BroadcastDetailsFragment.
 */
public class AgentBroadcastActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a restart the fragment manager restores the old fragment,
        // and adding another would stack a second copy.
        if (savedInstanceState == null) {
            BroadcastDetailsFragment fragment = new BroadcastDetailsFragment();
            Bundle args = new Bundle();
            args.putSerializable("objectModel", getIntent().getSerializableExtra("objectModel"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    public void setToolbarTitle(String title) {
        getActionBar().setTitle(title);
    }
}
