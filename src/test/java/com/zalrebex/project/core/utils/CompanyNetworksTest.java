package com.zalrebex.project.core.utils;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.core.model.http.VirtualNetwork;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.screens.BaseFragmentActivity;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.settings.more.settings.ServiceFragmentView;
import com.zalrebex.project.screens.settings.more.settings.ServicesAdapter;
import com.zalrebex.project.screens.settings.more.settings.ServicesFragment;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;
import com.zalrebex.project.utils.AlertDialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The company virtual network and services a user belongs to are listed from the server. */
@RunWith(RobolectricTestRunner.class)
public class CompanyNetworksTest {

    @Test
    public void theUsersNetworkAndJoinedServicesAreListed() throws Exception {
        StubApiServer server = StubApiServer.startIfNeeded();
        String number = Peer.freshNumber();
        String tag = number.substring(5);
        long network = server.createVirtualNetwork("net" + tag, "Acme " + tag, "Acme call");
        server.addNetworkMember(network, number);
        SignedIn.user(number);

        // the network the company put the user in comes with the sign-in
        SignedIn.await(() -> VirtualNetworkManager.INSTANCE.getVirtualNetworkData().getValue() != null, "the network");
        assertEquals("Acme " + tag, VirtualNetworkManager.INSTANCE.getVirtualNetworkData().getValue().getLabel());
        AtomicReference<String> callName = new AtomicReference<>();
        VirtualNetworkManager.INSTANCE.getNetworkCallName().observeForever(callName::set);
        SignedIn.await(() -> callName.get() != null, "the call name");
        assertEquals("Acme call", callName.get());
        List<VirtualNetwork> stored = StorageService.INSTANCE.getVirtualNetworkList();
        assertEquals(Long.valueOf(network), stored.get(0).getNetworkId());

        // a service joined through its invitation link is then listed on the services page
        server.createService("svc" + tag, "Taxi " + tag, "Rides in town");
        BaseScreen.getScreenService().showFragment(ServicesFragment.class, "svc" + tag);
        Application app = RuntimeEnvironment.getApplication();
        Intent page = shadowOf(app).getNextStartedActivity();
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, page).setup().get();
        SignedIn.await(() -> AlertDialogUtils.getCurrentDialog() != null && AlertDialogUtils.getCurrentDialog().isShowing(), "the join question");
        AlertDialogUtils.getCurrentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = servicesList(activity);
        SignedIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, "the services list");
        assertEquals("Taxi " + tag, firstRow(list));

        // opened again later, the page shows the list it kept until the server answers anew
        BaseScreen.getScreenService().showFragment(ServicesFragment.class);
        BaseFragmentActivity again = Robolectric.buildActivity(BaseFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Taxi " + tag, firstRow(servicesList(again)));
    }

    private static RecyclerView servicesList(BaseFragmentActivity activity) {
        ServicesFragment services = (ServicesFragment) activity.getSupportFragmentManager().findFragmentByTag(ServicesFragment.class.getName());
        return ((ServiceFragmentView) services.getView()).getJoinedServiceRecyclerView();
    }

    /** The name the list's first row shows. */
    private static String firstRow(RecyclerView list) {
        ServicesAdapter shown = (ServicesAdapter) list.getAdapter();
        ServicesAdapter.ServicesViewHolder item = shown.onCreateViewHolder(list, 0);
        shown.onBindViewHolder(item, 0);
        return String.valueOf(item.getJoined_service_name().getText());
    }
}
