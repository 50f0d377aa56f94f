/*
 * Requests the tracking strategy for an sn string and hands the result to a StrategyCallback. An
 * empty or null sn answers null at once on the calling thread and sends nothing. Otherwise
 * RequestCenter2.requestStrategy sends the request, and StrategyCallbackListener later delivers a
 * StrategyBean or null.
 */
package com.quariria.key.components.dependence.dharma.strategy;

import android.text.TextUtils;

import com.quariria.key.components.implementation.http.request.GetStrategyRequest;
import com.quariria.key.components.implementation.http.response.bean.StrategyBean;
import com.quariria.key.components.implementation.request.RequestCenter2;

/**
 * <pre>
 * Title      : StrategyGetter
 * </pre>
 */

public final class StrategyGetter {


    public final void getStrategy(String sn, StrategyCallback callback) {
        if (TextUtils.isEmpty(sn)) {
            callback.onStrategyResult(null);
            return;
        }
        GetStrategyRequest requestInfo = new GetStrategyRequest(sn);
        RequestCenter2.requestStrategy(requestInfo, new StrategyCallbackListener(callback));
    }


    public interface StrategyCallback {
        void onStrategyResult(StrategyBean strategyBean);
    }


}
