/*
 * Exercises AccessTokenBusiness's per-key queue of requests that wait for a token: requests are
 * enqueued under a key, and each token result tells the listeners queued at that moment.
 */
package com.quariria.key.business;

import static org.junit.Assert.assertEquals;

import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.response.RequestSendModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests waiting for a key's access token, told when the token arrives or fails. */
@RunWith(RobolectricTestRunner.class)
public class AccessTokenBusinessTest {
    private static final String KEY = "EC0000000042";
    /**
     * Records each listener outcome as the request name followed by its error code, or by
     * "succeeded".
     */
    private final List<String> failed = new ArrayList<>();

    @Test
    public void aRequestQueuedWhileTheQueueIsToldWaitsForTheNextResult() {
        AccessTokenBusiness tokens = AccessTokenBusiness.getInstance();
        RequestSendModel retry = request("retry", null);
        // The first request's failure handler enqueues retry under the same key while
        // notifyTokenResult is still delivering.
        tokens.enqueueRequest(request("first", () -> tokens.enqueueRequest(retry, KEY)), KEY);
        // An empty token counts as a failure, so first gets code 3003; retry, which was added
        // during that delivery, is not told yet.
        tokens.notifyTokenResult("", KEY);
        assertEquals("[first 3003]", failed.toString());
        // The second result reaches only retry, because first was removed once it had been told
        // and is not told twice.
        tokens.notifyTokenResult("", KEY);
        assertEquals("[first 3003, retry 3003]", failed.toString());
    }

    /**
     * Builds a request whose listener records its outcome and, only on failure, runs the given
     * action; a null action means nothing more happens.
     */
    private RequestSendModel request(final String name, final Runnable onFailure) {
        RequestSendModel model = new RequestSendModel();
        model.setListener(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                failed.add(name + " succeeded");
            }

            @Override
            public void onFailure(OkHttpException exception) {
                failed.add(name + " " + exception.getErrorCode());
                if (onFailure != null) {
                    onFailure.run();
                }
            }
        });
        return model;
    }
}
