package com.norvetro.savefrom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvetro.savefrom.fragments.NativeSearchFragment;
import com.norvetro.savefrom.fragments.WebSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class MainDrawerActivityTest {

    private static Fragment shown(MainDrawerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void launcherShowsLinkScreenWithItsFont() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norvetro.savefrom");
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class, launch).setup().get();
        assertTrue(shown(activity) instanceof NativeSearchFragment);
        Typeface font = ((TextView) activity.findViewById(R.id.item_text_clip)).getTypeface();
        assertTrue(((ShadowTypeface) Shadow.extract(font)).getFontDescription().getFamilyName().contains("pt_sans.ttf"));
    }

    @Test
    public void setKeyShowsSearchScreenSearchingForTheLinksLastSegment() throws Exception {
        Stub.start();
        MainDrawerActivity from = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        MainDrawerActivity.setKey(from, "https://youtu.be/dog");
        Intent intent = shadowOf(from).getNextStartedActivity();
        final MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class, intent).setup().get();
        assertTrue(shown(activity) instanceof WebSearchFragment);
        final RecyclerView results = activity.findViewById(R.id.recycler_view);
        Stub.waitFor(() -> results.getAdapter().getItemCount() == 3);
        assertEquals("Dog surfing lesson", ((TextView) results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_title)).getText().toString());
    }
}
