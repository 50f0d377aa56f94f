/*
 * Serializable record of one event: message id, type, event id, parameters as one string, and
 * event time as a long.
 */
package com.quariria.ares.core;

import java.io.Serializable;

public class AresModel implements Serializable {
    public String msg_id;
    public String type;
    public String event_id;
    public String event_param;
    public long event_time;
}
