/*
 * Extends XBaseResponse with a data field holding an XBindSNResultBean result.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.XBindSNResultBean;

public class XBindSNResponse extends XBaseResponse {

    public XBindSNResultBean data;
}
