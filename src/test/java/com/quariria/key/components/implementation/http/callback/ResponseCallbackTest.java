/*
 * Checks that a ResponseCallback given a finished HTTP reply parses the JSON body and routes it by
 * the body's code field to the listener. Each reply builds its own callback around a listener that
 * appends outcomes to results. The callback is fed a 200 response directly through onResponse,
 * with no network call. The test then idles the main looper, so the outcomes land in results in
 * the order the replies were given.
 */
package com.quariria.key.components.implementation.http.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataHandle;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.request.GetKeysRequest;
import com.quariria.key.components.implementation.http.response.GetAccessTokenResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {

    /**
     * Shared by every callback the test builds; index 0 holds the first reply's outcome and index
     * 1 the second's.
     */
    private final List<Object> results = new ArrayList<>();

    /** A plain reply with code 0 becomes the response class; another code reaches onFailure with the cloud's code and msg. */
    @Test
    public void plainRepliesGoToSuccessOrFailureByCode() throws Exception {
        reply("{\"code\":0,\"msg\":\"success\",\"data\":{\"token\":\"t1\",\"encKey\":\"e1\"}}");
        reply("{\"code\":100006,\"msg\":\"token expired\"}");
        // Outcomes are asserted only after this, so delivery goes through the main looper rather
        // than happening inside onResponse.
        ShadowLooper.idleMainLooper();

        assertEquals("t1", ((GetAccessTokenResponse) results.get(0)).getData().getToken());
        OkHttpException failure = (OkHttpException) results.get(1);
        // Code 100006 in the body is what this expects to mark the failure as an expired access
        // token.
        assertTrue(failure.isAccessTokenExpired());
        assertEquals("token expired", failure.getErrorMessage());
    }

    private void reply(String body) throws Exception {
        ResponseCallback<GetAccessTokenResponse> callback = new ResponseCallback<>(new DisposeDataHandle<>(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                results.add(responseObj);
            }

            @Override
            public void onFailure(OkHttpException failure) {
                results.add(failure);
            }
        }, GetAccessTokenResponse.class), new HashMap<>(), new GetKeysRequest(), "dkb/v1/getAccessToken");
        Request request = new Request.Builder().url("http://127.0.0.1/dkb/v1/getAccessToken").build();
        // onResponse gets a null Call, so the outcome comes from the Response alone: a 200 reply
        // whose request URL matches the path given above, wrapping the body as JSON.
        callback.onResponse(null, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
                .message("OK").body(ResponseBody.create(body, MediaType.get("application/json"))).build());
    }
}
