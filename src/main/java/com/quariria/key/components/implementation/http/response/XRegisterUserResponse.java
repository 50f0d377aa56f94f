/*
 * Extends XBaseResponse with a data field holding an XRegisterResultBean with userId, nickname,
 * freeze flag and ticket.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.XRegisterResultBean;

/**
 * 功能说明：注册用户
 */
public class XRegisterUserResponse extends XBaseResponse {
    public XRegisterResultBean data;
}
