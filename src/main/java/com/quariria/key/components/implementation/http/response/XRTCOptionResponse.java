/*
 * Extends XBaseResponse with a data field holding an XRTOptionalBean: rtcTime plus update flag.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.XRTOptionalBean;

public class XRTCOptionResponse extends XBaseResponse {
    public XRTOptionalBean data;
}
