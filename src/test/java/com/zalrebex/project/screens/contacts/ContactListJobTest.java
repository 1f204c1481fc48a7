package com.zalrebex.project.screens.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.screens.utils.ImageLoader;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.utils.SimpleTextView;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.PhoneContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.resources2.StringResourceIds;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The contacts tab lists the address book's contacts who use the app, and shows who of them is
 * online: one app user keeps its engine connected, another is away, a third contact is no user.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListJobTest {

    static void texts(View view, StringBuilder into) {
        if (view instanceof TextView && view.isShown()) {
            into.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof SimpleTextView && view.isShown()) {
            into.append(((SimpleTextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    public static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            rows.add(row.toString());
        }
        return rows;
    }

    /** The first row showing this text; past the end when none does. */
    public static int row(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return Integer.MAX_VALUE;
    }

    /** The other phone's engine asks the relay for events: for ten seconds, or until the test ends. */
    private static Thread polling(Peer peer, boolean staysConnected) {
        Thread thread = new Thread(() -> {
            try {
                do {
                    peer.await(999, 0);
                } while (staysConnected);
            } catch (Exception ignored) {
                // the other phone stops
            }
        });
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Test
    public void showsWhoUsesTheAppAndWhoIsOnline() throws Exception {
        long unique = 100000 + System.nanoTime() % 900000;
        Peer online = Peer.signUp("3749100" + unique);
        Peer away = Peer.signUp("3749200" + unique);
        PhoneContactsProvider book = PhoneContactsProvider.install();
        book.addContact("Anna Arakelyan", "+" + online.number);
        book.addContact("Aram Avetisyan", "+" + away.number);
        book.addContact("Nare Nazaryan", "+3749300" + unique);
        // Anna's phone stays connected; Aram's was connected a while ago
        Thread annaConnected = polling(online, true);
        Thread aramWasConnected = polling(away, false);

        MainActivity home = SignedIn.user("3749400" + unique);
        home.getTabLayout().getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        ScreenTabContacts tab = (ScreenTabContacts) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScreenTabContacts).findFirst().get();
        aramWasConnected.join();
        String onlineText = home.getString(StringResourceIds.online);
        String allContacts = home.getString(StringResourceIds.all_contacts);
        SignedIn.await(() -> {
            tab.sendContactsOnlineStatusRequestIfNedded();
            List<String> rows = rows(list(tab.getView()));
            return row(rows, "Anna Arakelyan") < row(rows, allContacts) && rows.get(row(rows, "Anna Arakelyan")).contains(onlineText);
        }, "Anna listed among the app users, online");
        List<String> rows = rows(list(tab.getView()));
        int users = row(rows, allContacts);
        assertTrue(annaConnected.isAlive());
        for (String row : rows) {
            assertFalse(row.contains("Aram Avetisyan") && row.contains(onlineText));
        }
        assertTrue(row(rows, "Nare Nazaryan") > users);

        // a contact photo file that is damaged decodes to no picture, as on a phone
        File damaged = File.createTempFile("photo", ".jpg");
        Files.write(damaged.toPath(), new byte[] {1, 2, 3});
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        try (FileInputStream photo = new FileInputStream(damaged)) {
            assertNull(ImageLoader.Companion.decodeSampledBitmapFromDescriptor(photo.getFD(), 100, 100));
        } finally {
            ShadowBitmapFactory.setAllowInvalidImageData(true);
        }
    }
}
