package com.zalrebex.project.core.services.impl;

import com.zalrebex.project.core.model.recent.RecentStatus;
import com.zalrebex.project.core.model.recent.ZangiRecent;
import com.zalrebex.project.core.model.recent.ZangiRecentGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The call history enters one call once, and groups calls of one number on one day, keeping missed ones apart. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryRulesTest {

    private static ZangiRecent call(String callId, String number, RecentStatus status, long minutesAgo) {
        ZangiRecent call = new ZangiRecent();
        call.setCallId(callId);
        call.setDisplayNumber(number);
        call.setStatus(status);
        call.setStartTime(System.currentTimeMillis() - minutesAgo * 60_000L);
        call.setEndTime(call.getStartTime() + 18_000L);
        return call;
    }

    @Before
    public void userOnThisDevice() {
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "37411000001", true);
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_DISPLAY_NAME.com.beint.zangi.core.c.b", "37411000001", true);
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_ZIP_CODE.com.beint.zangi.core.c.b", "374", true);
    }

    @Test
    public void oneCallIsEnteredOnce() {
        int entered = StorageService.INSTANCE.getRecentHistory().size();

        assertTrue(ZangiRecentService.getInstance().addRecent(call("call-7", "37499123456", RecentStatus.INCOMING, 1), true, "call-7"));
        assertFalse(ZangiRecentService.getInstance().addRecent(call("call-7", "37499123456", RecentStatus.INCOMING, 1), true, "call-7"));

        assertEquals(entered + 1, StorageService.INSTANCE.getRecentHistory().size());
    }

    @Test
    public void callsOfOneNumberAreGroupedButNotAMissedOneWithAnswered() {
        String number = "+37455" + String.format("%06d", System.nanoTime() % 1_000_000L);
        ZangiRecentService history = ZangiRecentService.getInstance();
        history.addRecent(call("g-1", number, RecentStatus.INCOMING, 3), false, "g-1");
        history.addRecent(call("g-2", number, RecentStatus.OUTGOING, 2), false, "g-2");
        history.addRecent(call("g-3", number, RecentStatus.MISSED, 1), false, "g-3");

        List<ZangiRecentGroup> groups = history.getRecentGroupList(false);
        assertEquals(RecentStatus.MISSED, groups.get(0).getStatus());
        assertEquals(1, groups.get(0).getZangiRecentList().size());
        assertEquals(2, groups.get(1).getZangiRecentList().size());
    }

    @Test
    public void callsOfOneNumberAWeekApartAreNotGrouped() {
        String number = "+37455" + String.format("%06d", System.nanoTime() % 1_000_000L);
        ZangiRecentService history = ZangiRecentService.getInstance();
        history.addRecent(call("w-1", number, RecentStatus.INCOMING, 14 * 24 * 60), false, "w-1");
        history.addRecent(call("w-2", number, RecentStatus.INCOMING, 7 * 24 * 60), false, "w-2");

        ZangiRecentGroup later = history.getRecentGroupList(false).stream()
                .filter(g -> "w-2".equals(g.getZangiRecentList().get(0).getCallId())).findFirst().get();
        assertEquals(1, later.getZangiRecentList().size());
    }
}
