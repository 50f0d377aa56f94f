/*
 * Parameter names for key list queries: paging by pageNo and pageSize, filters by key style, key
 * status and ECU id list, and a time window from startTimestamp to endTimestamp.
 */
package com.quariria.key.constants;

public class QueryConditions {

    public static final String PAGE_NUMBER = "pageNo";

    public static final String PAGE_SIZE = "pageSize";

    public static final String KEY_STYLE = "keyStyle";

    public static final String END_TIMESTAMP = "endTimestamp";

    public static final String START_TIMESTAMP = "startTimestamp";

    public static final String ECUID_LIST = "ecuIdList";

    public static final String KEY_STATUS = "keyStatus";
}
