/*
 * Keeps one lazily generated instance per VIN in a concurrent map.
 */
package com.quariria.nokeeu.key.framework;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 多例模式的基类，用于车辆隔离，对象按照VIN维护。 泛型用来约束具体类 该抽象类主要实现多例的获取策略
 */
public abstract class BaseMultiton<T> {

  private ConcurrentHashMap<String, T> pool = new ConcurrentHashMap<>();

  public T get(String vin) {
    T t = pool.get(vin);
    if (t == null) {
      t = generate();
      // putIfAbsent makes concurrent first callers for a VIN share one instance; the losing
      // thread's generated object is dropped.
      T existing = pool.putIfAbsent(vin, t);
      if (existing != null) {
        t = existing;
      }
    }
    return t;
  }

  protected abstract T generate();

  public ConcurrentHashMap<String, T> getMultitonPool(){
    return pool;
  }

}
