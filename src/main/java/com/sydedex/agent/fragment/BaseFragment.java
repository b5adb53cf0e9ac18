/*
 * Base fragment that gives subclasses a keyboard-hiding helper; its onCreate only defers to the
 * framework.
 */
package com.sydedex.agent.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * This method will hide the soft keyboard
     *
     * @param editText : An EditText, in which cursor is active
     */
    public void hideKeyboard(EditText editText) {
        try {
            if (editText != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            } else {
                // Without an EditText, the window's soft-input mode is set to always hidden
                // instead; any exception, such as one from a detached fragment, is ignored.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
