package com.zalrebex.project.screens.contacts;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.screens.settings.more.settings.ScreenTabItem;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.resources2.StringResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inviting friends from the "more" tab: the app fetches the user's invitation link, asks how to
 * invite, and hands the invitation text, which names the user, to the phone's share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsJobTest {

    private static ScreenTabItem item(View view, String label) {
        if (view instanceof ScreenTabItem && ((ScreenTabItem) view).getItemText() != null
                && label.contentEquals(((ScreenTabItem) view).getItemText().getText())) {
            return (ScreenTabItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ScreenTabItem found = item(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void invitesFriendsThroughTheShareSheet() {
        String number = "37455" + (100000 + (int) (System.nanoTime() % 900000));
        MainActivity home = SignedIn.user(number);
        home.getTabLayout().getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        String label = home.getString(StringResourceIds.title_invite_to_zangi);
        RecyclerView more = null;
        for (androidx.fragment.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.zalrebex.project.screens.settings.more.settings.ScreenTabMore) {
                more = (RecyclerView) find(fragment.getView());
            }
        }
        assertNotNull(more);
        more.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        more.layout(0, 0, 1080, 8000);
        ScreenTabItem invite = item(more, label);
        assertNotNull(invite);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertTrue(invite.performClick());

        SignedIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), "the invite methods offered");
        AlertDialog methods = (AlertDialog) ShadowDialog.getLatestDialog();
        methods.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/get?ID=" + number));
    }

    private static View find(View view) {
        if (view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
