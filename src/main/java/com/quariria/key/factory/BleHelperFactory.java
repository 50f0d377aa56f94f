/*
 * Singleton LazyCache whose create() produces a BleDataReceiver. The nested holder builds the one
 * factory on the first getInstance call, and the private constructor keeps other code from making
 * more.
 */
package com.quariria.key.factory;

import com.quariria.key.ble.response.BleDataReceiver;
import com.quariria.key.lazy.LazyCache;

public final class BleHelperFactory extends LazyCache {

  public static BleHelperFactory getInstance() {
    return BleHelperHolder.instance;
  }

  @Override protected final Object create() {
    return new BleDataReceiver();
  }

  private BleHelperFactory() {}

  static final class BleHelperHolder {
    private static final BleHelperFactory instance = new BleHelperFactory();
  }
}
