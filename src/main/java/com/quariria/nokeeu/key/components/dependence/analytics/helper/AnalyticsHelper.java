/*
 * Singleton analytics helper extending BaseAnalyticsHelper, created lazily by a nested holder
 * class on the first getInstance call, and keeping a running serial number.
 */
package com.quariria.nokeeu.key.components.dependence.analytics.helper;

public class AnalyticsHelper extends BaseAnalyticsHelper {

  private long analyticsSerialCode = 0;

  @Override public void addSessionExecuteEvent(String func, String requestParams,
      String accountName, String resultCode, String resultStr) {

  }

  public void addExecuteEvent(String url) {
  }

  /**
   * Yields 1, 2, 3 and so on; on reaching Long.MAX_VALUE it resets to 0 before the increment, so
   * the next value is 1 again.
   */
  private long getAnalyticsSerialCode() {
    if (analyticsSerialCode >= Long.MAX_VALUE) analyticsSerialCode = 0;

    return ++analyticsSerialCode;
  }

  public void addSessionExecuteEvent() {

  }

  private AnalyticsHelper() {
  }

  private static class Holder {
    private static AnalyticsHelper holder = new AnalyticsHelper();
  }

  public static AnalyticsHelper getInstance() {
    return Holder.holder;
  }
}
