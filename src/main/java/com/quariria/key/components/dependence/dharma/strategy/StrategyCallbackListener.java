/*
 * Adapts an HTTP result listener to StrategyGetter.StrategyCallback, reducing its outcomes to
 * either a StrategyBean or null. Network failures and null responses give null. For any other
 * response, it is first logged as JSON through Gson, and then its data bean is passed on, or null
 * when the response holds no data.
 */
package com.quariria.key.components.dependence.dharma.strategy;

import com.google.gson.Gson;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.response.GetDharmaResponse;
import com.quariria.key.components.implementation.http.response.bean.StrategyBean;
import com.quariria.key.components.implementation.log.LogUtils;

final class StrategyCallbackListener implements DisposeDataListener {
    private StrategyGetter.StrategyCallback callback;

    StrategyCallbackListener(StrategyGetter.StrategyCallback callback) {
        this.callback = callback;
    }


    @Override
    public final void onFailure(OkHttpException failure) {

        callback.onStrategyResult(null);
        LogUtils.v(this,"fail to get strategy data "+failure.getErrorMessage());
    }

    @Override
    public final void onSuccess(Object response) {
        // The cast relies on requestStrategy in RequestCenter2 naming GetDharmaResponse as the
        // response class for this call.
        GetDharmaResponse res = (GetDharmaResponse)response;
        if (res == null) {
            callback.onStrategyResult(null);
            return;
        }

        LogUtils.i("DMStrategyGetter", "埋点策略对象：" + new Gson().toJson(res));
        try {
            StrategyBean bean = res.getData();
            if (bean != null) {
                callback.onStrategyResult(bean);
            } else {
                callback.onStrategyResult(null);
            }
        } catch (Exception e) {
            // Exceptions thrown by getData or by the callback itself are logged here and not
            // rethrown.
            LogUtils.v(this,"埋点策略更新失败 ：" + e.getMessage());
        }
    }
}
