package com.zalrebex.project.stubs.device;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Environment;

import com.zalrebex.project.stubs.StubSettings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN for what a phone has from the start and Robolectric's device lacks: an active network
 * that reaches the internet, with an address (this machine's, where the stand-in servers listen:
 * StubSettings), and free internal storage (StatFs of the data directory: the space of this
 * machine's disk under the app's files). Robolectric clears both after each test, so each job sets
 * them up with {@link #setUp()} (the shared start steps do, with the permissions the user gives).
 */
public final class PhoneState {

    private PhoneState() {
    }

    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        LinkProperties link = new LinkProperties();
        try {
            link.addLinkAddress(new LinkAddress(InetAddress.getByName(StubSettings.host()), 32));
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        Network network = connectivity.getActiveNetwork();
        shadowOf(connectivity.getNetworkCapabilities(network)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setLinkProperties(network, link);
        File disk = app.getFilesDir();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks(disk.getTotalSpace()), blocks(disk.getFreeSpace()),
                blocks(disk.getUsableSpace()));
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }
}
