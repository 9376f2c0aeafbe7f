/*
 * Checks RetryHandler with a scheduler that records each url@timeout it is asked for and a log
 * that drops every message.
 */
package ru.renvatra.io;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RetryHandlerTest {

    @Test
    public void retriesEachErrorCodeOnceThenGivesUp() {
        final List<String> scheduled = new ArrayList<>();
        RetryHandler handler = new RetryHandler(new RetryHandler.RetryScheduler() {
            @Override
            public void scheduleRetry(String url, long timeout) {
                scheduled.add(url + "@" + timeout);
            }
        }, new RetryHandler.LogHandler() {
            @Override
            public void log(String message) {
            }
        });

        // A second -2 for the same URL is refused, but -6 on another URL is still retried, so only
        // the two accepted calls reach the scheduler, the first with timeout 3000.
        assertTrue(handler.handleRetry(-2, "http://a/"));
        assertFalse(handler.handleRetry(-2, "http://a/"));
        assertTrue(handler.handleRetry(-6, "http://b/"));
        assertEquals(2, scheduled.size());
        assertEquals("http://a/@3000", scheduled.get(0));
    }
}
