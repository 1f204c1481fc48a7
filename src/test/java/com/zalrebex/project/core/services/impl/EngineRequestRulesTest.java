package com.zalrebex.project.core.services.impl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A request sent through the engine: its answer is taken at once even when it comes before the waiter waits. */
@RunWith(RobolectricTestRunner.class)
public class EngineRequestRulesTest {

    @Test
    public void anAnswerBeforeTheWaitIsTakenAtOnce() throws Exception {
        RequestMonitor monitor = new RequestMonitor();
        ZangiHTTPServices.requestMap.put("early", monitor);
        new RequestServiceCallBack().OnRequestEvent("early", "{\"status\":\"SUCCESS\"}");

        long start = System.currentTimeMillis();
        monitor.waitObj();
        assertTrue("answered at once", System.currentTimeMillis() - start < 5000);
        assertEquals("{\"status\":\"SUCCESS\"}", monitor.getServerJson());
    }
}
