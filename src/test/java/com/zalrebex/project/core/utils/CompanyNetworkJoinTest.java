package com.zalrebex.project.core.utils;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.screens.BaseFragmentActivity;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.settings.more.settings.VirtualNetworkFragment;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;
import com.zalrebex.project.utils.AlertDialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import static com.zalrebex.project.start.SignedIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the virtual network page a wrong network id is refused; the right one joins, and leaving ends it. */
@RunWith(RobolectricTestRunner.class)
public class CompanyNetworkJoinTest {

    @Test
    public void aWrongIdIsRefusedTheRightOneJoinsAndLeavingEndsIt() {
        String me = Peer.freshNumber();
        String tag = me.substring(5);
        StubApiServer.get().createVirtualNetwork("beta" + tag, "Beta " + tag, "Beta call");
        SignedIn.user(me);
        BaseScreen.getScreenService().showFragment(VirtualNetworkFragment.class);
        BaseFragmentActivity page = Robolectric.buildActivity(BaseFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        EditText networkId = page.findViewById(ResourceIds.network_edit_text);

        networkId.setText("nosuch1");
        shadowOf(page).clickMenuItem(ResourceIds.done_button);
        await(() -> shows(StringResourceIds.network_error_alert_text), "the refusal");
        assertEquals(null, VirtualNetworkManager.INSTANCE.getVirtualNetworkData().getValue());

        networkId.setText("beta" + tag);
        shadowOf(page).clickMenuItem(ResourceIds.done_button);
        await(() -> VirtualNetworkManager.INSTANCE.getVirtualNetworkData().getValue() != null, "the network joined");
        assertEquals("Beta " + tag, ((TextView) page.findViewById(ResourceIds.virtual_network_title)).getText().toString());
        assertEquals("Beta " + tag, StorageService.INSTANCE.getVirtualNetworkList().get(0).getLabel());

        page.findViewById(ResourceIds.leave_virtual_network_layout).performClick();
        AlertDialogUtils.getCurrentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> VirtualNetworkManager.INSTANCE.getVirtualNetworkData().getValue() == null, "the network left");
        assertTrue(StorageService.INSTANCE.getVirtualNetworkList().isEmpty());

        // a message dialog replaced by another one leaves the newer one open
        AlertDialogUtils.showAlertWithMessage(page, StringResourceIds.network_error_alert_text, true);
        AlertDialogUtils.showAlertWithMessage(page, StringResourceIds.network_error_alert_title, StringResourceIds.network_unable_join_alert_text, true);
        ShadowLooper.idleMainLooper();
        assertTrue("the newer dialog open", shows(StringResourceIds.network_unable_join_alert_text) && AlertDialogUtils.getCurrentDialog().isShowing());
    }

    /** Whether the app's current alert shows this message. */
    private static boolean shows(int message) {
        AlertDialog dialog = AlertDialogUtils.getCurrentDialog();
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text != null && text.getText().toString().equals(RuntimeEnvironment.getApplication().getString(message));
    }
}
