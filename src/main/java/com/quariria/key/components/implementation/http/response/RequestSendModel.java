/*
 * Groups what one outgoing call is built from: a target url, a BaseRequest body, a
 * DisposeDataListener, a Class token typed by the model's parameter T, and a vehicle identifier.
 * Each field has its own setter and starts null. A caller must fill every field it relies on
 * before handing the model on.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.request.BaseRequest;

public class RequestSendModel<T> {
    private String url;
    private BaseRequest request;
    private DisposeDataListener listener;
    /**
     * Its type argument matches the model's T, so getClazz returns Class<T> without a cast.
     */
    private Class<T> clazz;
    private String vehicleId;

    public Class<T> getClazz() {
        return clazz;
    }

    public DisposeDataListener getListener() {
        return listener;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public String getUrl() {
        return url;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setClazz(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void setListener(DisposeDataListener listener) {
        this.listener = listener;
    }

    public void setRequest(BaseRequest request) {
        this.request = request;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
