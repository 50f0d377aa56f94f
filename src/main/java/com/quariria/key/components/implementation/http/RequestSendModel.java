/*
 * Holds one deferred HTTP call: response class, URL, request, vehicle id and listener.
 * RequestCenter fills it through setters when a call must wait for an access token, and hands it
 * to AccessTokenBusiness's per-vehicle queue. No constructor sets anything, so each field stays
 * null until its setter runs.
 */
package com.quariria.key.components.implementation.http;

import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.request.BaseRequest;

public class RequestSendModel<T> {

  private Class<T> clazz;
  private String url;
  private BaseRequest request;

  private String vehicleId;

  public Class<T> getClazz() {
    return clazz;
  }

  public DisposeDataListener getListener() {
    return listener;
  }

  private DisposeDataListener listener;


  public BaseRequest getRequest() {
    return request;
  }

  public String getUrl() {
    return url;
  }

  public String getVehicleId() {return vehicleId;}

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

  public void setVehicleId(String vehicleId) {this.vehicleId = vehicleId;}
}
