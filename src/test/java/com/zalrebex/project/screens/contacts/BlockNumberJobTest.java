package com.zalrebex.project.screens.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrebex.project.core.services.impl.BlockContactServiceImpl;
import com.zalrebex.project.screens.ContactInfoActivity;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.resources2.StringResourceIds;

import static org.junit.Assert.assertTrue;

/**
 * Blocking a contact's number from its info: the server takes the block, the app keeps the number
 * as blocked and offers to unblock it.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockNumberJobTest {

    private static View labelled(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void blocksTheContactsNumber() throws Exception {
        long unique = 100000 + System.nanoTime() % 900000;
        Peer aram = Peer.signUp("3749200" + unique);
        ContactInfoActivity info = ContactInfoJobTest.openInfo(aram, "Aram Avetisyan", "3749500" + unique);
        assertTrue(labelled(info.fragment.getView(), info.getString(StringResourceIds.block_contact)).performClick());
        SignedIn.await(() -> BlockContactServiceImpl.getInstance().getZangiBlockNumber(aram.number) != null, "the number blocked");
        ShadowLooper.idleMainLooper();
        assertTrue(ContactInfoJobTest.texts(info).contains(info.getString(StringResourceIds.unblock_contact)));
    }
}
