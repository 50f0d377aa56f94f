/*
 * Extends XBaseResponse with a data field holding an XRTCBean and its rtcTime string.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.XRTCBean;

public class XRTCResponse extends XBaseResponse {
    public XRTCBean data;
}
