/*
 * One raw frame plus the byte offset of its payload within the rebuilt message.
 */
package com.quariria.key.ble.response;

/**
 * 用于装载接收到的数据的封装类。
 */
public final class ReceiveChunk {

  public int offset;
  public byte[] data;
}
