package com.zalrebex.project.screens.phone;

import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.screens.CallTest;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dialer, opened from the call history tab's button: a number typed on the keypad is called. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {

    static final int CALL = 0;
    static final int CALL_OUT = 3;

    /** The keypad, as the home screen's button on the call history tab opens it. */
    static ScreenDialerActivity openDialer(MainActivity home) {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the button ignores taps within a second of another
        home.findViewById(R.id.fabButton).performClick();
        return CallTest.started(ScreenDialerActivity.class);
    }

    /** Types the number on the keypad, taps the call button and picks a row of the sheet it shows. */
    static void dial(ScreenDialerActivity dialer, String digits, int choice) {
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                R.id.button7, R.id.button8, R.id.button9};
        for (char digit : digits.toCharArray()) {
            dialer.findViewById(keys[digit - '0']).performClick();
        }
        dialer.findViewById(R.id.dialler_button).performClick();
        SignedIn.await(() -> dialer.getSupportFragmentManager().findFragmentByTag("asd") != null, "the call sheet");
        ListView rows = ((DialogFragment) dialer.getSupportFragmentManager().findFragmentByTag("asd")).getDialog()
                .findViewById(R.id.call_type_list);
        rows.performItemClick(rows.getChildAt(choice), choice, choice);
    }

    @Test
    public void aNumberTypedOnTheKeypadIsCalled() throws Exception {
        MainActivity home = SignedIn.user(Peer.freshNumber());
        Peer peer = Peer.signUp(Peer.freshNumber());

        // the number as dialled at home: the national prefix 0 and the number without the country code
        dial(openDialer(home), "0" + peer.number.substring(3), CALL);
        assertTrue(CallTest.shown(CallTest.callScreen()) instanceof ScreenOutgoingCall);
        assertEquals("audio", peer.await(122, 0).get("callType"));
    }
}
