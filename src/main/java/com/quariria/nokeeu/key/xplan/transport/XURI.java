/*
 * Wraps a byte-array URI, exposing it raw or as hex text and matching it against other arrays by
 * its leading bytes.
 */
package com.quariria.nokeeu.key.xplan.transport;

import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.xplan.tool.DByteTool;

public class XURI {
    protected XURI() {
    }

    public byte[] getUri() {
        return uri;
    }
    public String getUriInString(){return ByteTools.hexBytes2String(uri);}


    private byte[] uri;

    protected XURI(byte[] uri) {
        this.uri = uri;
    }

    /**
     * True only when both arrays hold at least two bytes and their first two match, so {1,2,9}
     * equals {1,2}; later bytes are never compared.
     */
    public boolean equal(byte[] that) {
        if (DByteTool.isEmpty(that)) {
            return false;
        }

        if (that.length < 2) {
            return false;
        }

        if (DByteTool.isEmpty(this.uri)) {
            return false;
        }

        if (this.uri.length < 2) {
            return false;
        }

        return this.uri[0] == that[0] && this.uri[1] == that[1];
    }

}
