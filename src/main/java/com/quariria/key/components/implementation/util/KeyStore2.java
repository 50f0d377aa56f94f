/*
 * Declares four operations, each taking a file name and a value string, for implementations to
 * define.
 */
package com.quariria.key.components.implementation.util;

public interface KeyStore2 {
    public void put(String fileName, String value);

    public void replace(String fileName, String value);

    public void save(String fileName, String value);

    public void remove(String fileName, String value);

}
