/*
 * Two class-synchronized entry points gate loading of a vehicle-model configuration and return
 * status codes. They return 1010 if InitBusiness2 reports the SDK as not initialized, 3000 on
 * failure and 0 on success. Because they lock the class, the two loads never run at the same time.
 */
package com.quariria.key.config;

import android.text.TextUtils;

import com.quariria.key.business.InitBusiness2;
import com.quariria.key.cache.ContextCache;

public class SDKConfigBusiness {

    /**
     * 加载支持的额车型配置文件
     *
     * @param configPath 配置文件路径（当前未使用）
     * @return 错误码
     * 3000：加载失败！
     * 1010：SDK未初始化！
     * 0：配置文件加载成功
     */
    
    public synchronized static int loadSupportFile(String configPath) {
        // Checked first, so an uninitialized SDK yields 1010 even when the argument is also
        // unusable.
        if (!InitBusiness2.isInited()) {
            return 1010;
        }

        // configPath is never read. The result depends only on initialization and on the app
        // context being non-null.
        if (ContextCache.getInstance().getAppContext() == null) {
            return 3000;
        }

        return 0;
    }

    /**
     * 加载支持的车型配置内容
     *
     * @param configContent 车型配置内容
     * @return 错误码
     * 3000：配置内容为空或加载失败！
     * 1010：SDK未初始化！
     * 0：配置文件加载成功
     */
    
    public synchronized static int loadSupportJson(String configContent) {
        if (!InitBusiness2.isInited()) {
            return 1010;
        }

        if (TextUtils.isEmpty(configContent)) {
            return 3000;
        }

        // Reached only with non-empty text. A false result from ConfigJsonManager also maps to
        // 3000.
        if (!ConfigJsonManager.loadConfigJson(configContent)) {
            return 3000;
        }
        return 0;
    }
}
