package com.zalrebex.project.mediabrowser;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.items.conversationAdapterItems.ImageVideoItem;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.screens.sms.gallery.GallerySendTest;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.utils.ProjectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A photo in a chat, tapped, opens in the media viewer. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Test
    public void aTappedPhotoOpensInTheViewer() throws Exception {
        MainActivity main = SignedIn.user(Peer.freshNumber());
        Peer ani = Peer.signUp(Peer.freshNumber());
        ConversationView chat = GallerySendTest.sendPhotos(main, ani, Color.GREEN);
        assertEquals("IMAGE", ani.await(301, 0).get("msgType"));

        SignedIn.await(() -> GallerySendTest.shown(chat.getView(), ImageVideoItem.class) != null, "the photo in the chat");
        ImageVideoItem photo = GallerySendTest.shown(chat.getView(), ImageVideoItem.class);
        long down = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        SignedIn.await(() -> viewer(main) != null && viewer(main).isVisible(), "the viewer");
        ImageBrowser viewer = viewer(main);
        assertNotNull(viewer.getViewPager());
        assertEquals(1, viewer.getViewPager().getAdapter().getCount());
    }

    @Test
    public void theBottomBarsRightItemKeepsItsOwnSizeAndPlace() {
        Context context = RuntimeEnvironment.getApplication();
        BottomBar bar = new BottomBar(context);
        bar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ProjectUtils.dpToPx(56)));
        ImageView item = new ImageView(context);
        bar.setRightItem(item);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.getLayoutParams();
        assertEquals(ProjectUtils.dpToPx(48), params.width);
        assertEquals(ProjectUtils.dpToPx(48), params.height);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(ProjectUtils.dpToPx(14), params.rightMargin);
    }

    private static ImageBrowser viewer(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageBrowser) {
                return (ImageBrowser) fragment;
            }
        }
        return null;
    }
}
