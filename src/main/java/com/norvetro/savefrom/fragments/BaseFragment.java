package com.norvetro.savefrom.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * Asked on back; only true lets the activity go back.
     */
    public boolean onBask() {
        return true;
    }
}
