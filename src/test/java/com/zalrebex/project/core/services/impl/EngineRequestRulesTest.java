package com.zalrebex.project.core.services.impl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A request sent through the engine: its answer is taken at once even when it comes before the waiter waits.
 * A request sent over HTTP goes out with the method its own call asked for, whatever other threads ask for.
 */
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

    @Test
    public void eachRequestGoesOutWithTheMethodItsOwnCallAskedFor() throws Exception {
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch transferAsked = new CountDownLatch(1);
        CountDownLatch smsSent = new CountDownLatch(1);
        ZangiHTTPServices services = new ZangiHTTPServices() {
            @Override
            protected <T> T getResponse(String api, Map<String, String> data, TypeReference type, boolean useRTMP) {
                if (api.endsWith("add_credit_transfer")) {
                    // the transfer, a GET, waits while another thread sends a text, a POST
                    transferAsked.countDown();
                    try {
                        smsSent.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                return super.getResponse(api, data, type, useRTMP);
            }

            @Override
            protected byte[] doGet(String url, Map<String, String> qparams) {
                sent.add("GET " + url.substring(url.lastIndexOf('/') + 1));
                return "{}".getBytes();
            }

            @Override
            protected byte[] sendPost(String url, Map<String, String> qparam) {
                sent.add("POST " + url.substring(url.lastIndexOf('/') + 1));
                return "{}".getBytes();
            }
        };
        Thread transfer = new Thread(() -> services.balanceTransfer("37499020051", "1", false));
        transfer.start();
        assertTrue(transferAsked.await(5, TimeUnit.SECONDS));
        services.sendSms("37499020052", "hi", false);
        smsSent.countDown();
        transfer.join();
        // a document status check (a GET of its own) leaves the next request a POST
        services.getDocumentStatus("37499020051", false);
        services.sendSms("37499020052", "hi", false);
        assertEquals(List.of("POST send_sms", "GET add_credit_transfer", "GET get_document_status", "POST send_sms"), sent);
    }
}
