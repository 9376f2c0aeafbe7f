/*
 * Decides whether a failed load should be retried, tracking attempts separately for each error
 * code and handing each accepted retry to a RetryScheduler with a 3000 ms delay. handleRetry is
 * synchronized, so the per-code counters are updated atomically.
 */
package ru.renvatra.io;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RetryHandler {

  private static final int RETRY_TIMEOUT_MS = 3_000;
  private static final int RETRY_COUNT = 1;

  private Map<Integer, RetryItem> errorRetryMap = new HashMap<>();

  private RetryScheduler scheduler;
  private LogHandler logger;

  RetryHandler(RetryScheduler scheduler, LogHandler logger) {
    this.scheduler = scheduler;
    this.logger = logger;
  }

  interface LogHandler {
    void log(String message);
  }

  interface RetryScheduler {
    void scheduleRetry(String url, long timeout);
  }

  /**
   * Example: the first error with some code E creates a fresh item whose last retry time is 0, so
   * it retries and the count becomes 1; a second E within 9 seconds sees count 1, which is not
   * below 1, and returns false.
   */
  synchronized boolean handleRetry(int errorCode, String url) {
    logger.log("handle retry errorCode:" + errorCode + " url: " + url);
    if (!errorRetryMap.containsKey(errorCode)) {
      RetryItem newValue = new RetryItem();
      errorRetryMap.put(errorCode, newValue);
    }
    RetryItem retryItem = errorRetryMap.get(errorCode);
    if (retryItem.shouldRetry()) {
      retryOrSchedule(url);
      retryItem.incrementTry();
      errorRetryMap.put(errorCode, retryItem);
      return true;
    }
    logger.log("should not retry");
    return false;
  }

  private void retryOrSchedule(String url) {
    scheduler.scheduleRetry(url, RETRY_TIMEOUT_MS);
  }

  private static class RetryItem {

    private int retryCount;
    private long lastRetryTime;

    boolean shouldRetry() {
      long currentTime = new Date().getTime();
      long delta = currentTime - lastRetryTime;
      // the retry counter is reset once enough time has passed since the last retry
      if (delta > 9_000L) {
        retryCount = 0;
        return true;
      }
      return retryCount < RETRY_COUNT;
    }


    public RetryItem incrementTry() {
      retryCount++;
      lastRetryTime = new Date().getTime();
      return this;
    }
  }
}
