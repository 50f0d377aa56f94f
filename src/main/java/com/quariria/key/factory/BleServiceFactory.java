/*
 * Singleton LazyCache whose create() produces a BleDataSender. The nested holder class builds the
 * single factory on the first getInstance call, and the private constructor prevents any other
 * instance.
 */
package com.quariria.key.factory;

import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.lazy.LazyCache;

public final class BleServiceFactory extends LazyCache {

  public static BleServiceFactory getInstance() {
    return BleServiceHolder.instance;
  }

  @Override
  protected final Object create() {
    return new BleDataSender();
  }

  private BleServiceFactory() {}

  static final class BleServiceHolder {
    private static final BleServiceFactory instance = new BleServiceFactory();
  }
}
