/*
 * Holds one session's fields as a model object. Construction stamps a fresh random session id and
 * the creation time in milliseconds, and the other fields stay null until set. A thread-safe
 * counter hands out increasing sequence numbers.
 */
package com.quariria.ares.session;

import com.quariria.ares.core.AresExConfig;
import com.quariria.ares.core.AresModel;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Session extends AresModel {
    /**
     * Starts at 0 and is shared by every caller of getSeqNum, so concurrent threads never receive
     * the same number.
     */
    private AtomicInteger seq_num = new AtomicInteger(0);

    private String id;
    private String session_id;
    private String created_time;
    private String closed_time;
    private String mobile;
    private String type;

    public Session(AresExConfig exConfig) {
        session_id = UUID.randomUUID().toString();
        // Stored as the decimal string of System.currentTimeMillis(); closed_time has no value
        // until setClosed_time is called.
        created_time = String.valueOf(System.currentTimeMillis());
    }


    public String getClosed_time() {
        return closed_time;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public int getSeqNum() {
        // Reading also advances the counter: the first call returns 0 and the next returns 1, so
        // calling this just to inspect the value uses up a number.
        return seq_num.getAndIncrement();
    }

    public String getSession_id() {
        return session_id;
    }

    public String getType() {
        return type;
    }

    public void setClosed_time(String closed_time) {
        this.closed_time = closed_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder("Session{seq_num=");
        // Appends the counter's current value without incrementing it, unlike getSeqNum.
        str.append(seq_num);
        str.append(", id='").append(id).append('\'');
        str.append(", session_id='").append(session_id).append('\'');
        str.append(", created_time='").append(created_time).append('\'');
        str.append(", closed_time='").append(closed_time).append('\'');
        str.append(", mobile='").append(mobile).append('\'');
        str.append(", type='").append(type).append('\'');
        str.append('}');
        return str.toString();
    }
}
