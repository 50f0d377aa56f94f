/*
 * Requests operation "36". The parameters field stays null until setVin is called, and while it is
 * null it is left out of the JSON that toString produces.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.google.gson.Gson;
import com.quariria.key.components.implementation.http.request.bean.VinBean;
import com.quariria.key.security.Resolver;

public class ApprovedKeyListRequest extends BaseRequest {

    public void setVin(String vin) {
        VinBean vinBean = new VinBean(vin);
        // Calls Resolver directly rather than encryptParameter, so an exception propagates to the
        // caller instead of becoming an empty string.
        String json = new Gson().toJson(vinBean);
        setParameters(Resolver.getInstance().encrypt(json));
    }

    @Override
    protected String initOperation() {
        return "36";
    }

}
