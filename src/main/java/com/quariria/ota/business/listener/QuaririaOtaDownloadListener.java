package com.quariria.ota.business.listener;

import com.quariria.key.components.implementation.http.response.bean.OtaDataBean;

/**
 * Empty callback base; subclasses override onDownLoad to receive download progress, otherwise it
 * is ignored.
 */
public class QuaririaOtaDownloadListener {
	/**
	 * 当下载进度变化时，返回接口
	 * @param otaDataBean  升级数据
	 * @param percent	 下载百分比
	 */
	public void onDownLoad(OtaDataBean otaDataBean, int percent){

	}
}
