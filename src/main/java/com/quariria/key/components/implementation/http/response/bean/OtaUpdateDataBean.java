/*
 * Pairs an integer header with a list of OtaBody entries; it sits under OtaDataBean.updateData,
 * and the setters store the given references without copying them.
 */
package com.quariria.key.components.implementation.http.response.bean;

import java.util.ArrayList;

public class OtaUpdateDataBean {
    public int header;
    public ArrayList<OtaBody> body;

    public ArrayList<OtaBody> getBody() {
        return body;
    }

    public int getHeader() {
        return header;
    }

    public void setBody(ArrayList<OtaBody> body) {
        this.body = body;
    }

    public void setHeader(int header) {
        this.header = header;
    }
}
