/*
 * Extends XBaseResponse with a data field holding an XDownloadKeyResultBean that carries the
 * keyMetaData string.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.XDownloadKeyResultBean;

/**
 * 功能说明：下载钥匙数据
 */
public class XDownloadKeyResponse extends XBaseResponse {

    public XDownloadKeyResultBean data;
}
