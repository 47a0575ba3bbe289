/*
 * Loads the site list from a string array and wraps each tapped site name in a Hint before handing
 * it to a HintListener.
 */
package com.norvetro.savefrom.adapters;

import android.content.Context;

import com.norvetro.savefrom.R;
import com.norvetro.savefrom.data.Hint;

import java.util.Arrays;

/**
 * The supported sites, a text row each.
 */
public class HintAdapter extends QueryAdapter {

    public HintAdapter(Context context) {
        super(context);
        setList(Arrays.asList(context.getResources().getStringArray(R.array.sites)));
    }

    public void setListener(final HintListener listener) {
        // Adapts the string callback of QueryAdapter, so setting a HintListener replaces any
        // QueryListener set earlier.
        setListener(new QueryListener() {
            @Override
            public void show(String item) {
                listener.show(new Hint(item));
            }
        });
    }

    public interface HintListener {
        void show(Hint hint);
    }
}
