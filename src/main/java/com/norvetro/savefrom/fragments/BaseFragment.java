/*
 * Fragment base whose onBack answers true unless a subclass overrides it.
 */
package com.norvetro.savefrom.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public boolean onBack() {
        return true;
    }
}
