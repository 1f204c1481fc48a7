package com.zalrebex.project.map;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.items.conversationAdapterItems.LocationItem;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.screens.sms.MapLocationPickerActivity;
import com.zalrebex.project.screens.sms.ZMapLocationContainer;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing the place the phone is at in a chat (nothing is sent before a fix); the shared place opens
 * in the phone's maps app.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {

    @Test
    public void theSharedPlaceReachesThePeerAndOpensInTheMapsApp() throws Exception {
        MainActivity main = SignedIn.user(Peer.freshNumber());
        Peer ani = Peer.signUp(Peer.freshNumber());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ConversationManager.INSTANCE.openConversationWithJid(ani.number, null, main, false, null, null, null, true);
        ShadowLooper.idleMainLooper();
        ConversationView chat = (ConversationView) ConversationManager.INSTANCE.getConversationScreenRef().get();

        chat.getBottomSheet().openLocationActivity();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<MapLocationPickerActivity> picker = Robolectric.buildActivity(MapLocationPickerActivity.class, opened);
        picker.setup();
        content(picker.get()).getInfoView().getTextContainer().performClick();
        assertFalse("no fix yet: nothing is sent", picker.get().isFinishing());
        fixAt(picker.get(), 40.1811, 44.5136);
        content(picker.get()).getInfoView().getTextContainer().performClick();
        SignedIn.await(() -> SignedIn.find(chat.getView(), LocationItem.class) != null, "the location in the chat");
        Map<String, Object> got = ani.await(301, 0);
        assertEquals("LOCATION", got.get("msgType"));
        assertEquals("40.1811*44.5136", got.get("msgInfo"));
        assertTrue(picker.get().isFinishing());

        ComponentName mapsApp = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mapsApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mapsApp, geo);
        LocationItem item = SignedIn.find(chat.getView(), LocationItem.class);
        shadowOf(main).clearNextStartedActivities();
        View picture = item.findViewById(com.zalrebex.project.R.id.location_image_view);
        tap(item, picture.getLeft() + picture.getWidth() / 2f, picture.getTop() + picture.getHeight() / 2f);
        assertEquals("geo:40.1811,44.5136", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The phone's GPS has a fix here, as the activity's location service reports it. */
    private static void fixAt(Context context, double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    private static ZMapLocationContainer content(MapLocationPickerActivity picker) {
        return (ZMapLocationContainer) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
    }
}
