/*
 * Bundles a byte array to send with the callback for that write. The callback setter is private,
 * so a model that carries a callback can only be made through Builder.
 */
package com.quariria.key.multi.business.core.model;

import com.quariria.key.components.dependence.b.a.b.O0000Oo0;

public class DKWriteModel {
    private byte[] sendBytes;
    private O0000Oo0 writeCallback;

    private void setWriteCallback(O0000Oo0 writeCallback) {
        this.writeCallback = writeCallback;
    }

    public byte[] getSendBytes() {
        return sendBytes;
    }

    public O0000Oo0 getWriteCallback() {
        return writeCallback;
    }

    public void setSendBytes(byte[] sendBytes) {
        this.sendBytes = sendBytes;
    }


    public static class Builder {
        private byte[] sendBytes;
        private O0000Oo0 writeCallback;

        /**
         * Each call returns a new model holding the builder's current references. The array is not
         * copied, and any field that was never set stays null.
         */
        public DKWriteModel create() {
            DKWriteModel model = new DKWriteModel();
            model.setSendBytes(sendBytes);
            model.setWriteCallback(writeCallback);
            return model;
        }

        public Builder setSendBytes(byte[] sendBytes) {
            this.sendBytes = sendBytes;
            return this;
        }

        public Builder setWriteCallback(O0000Oo0 writeCallback) {
            this.writeCallback = writeCallback;
            return this;
        }


    }
}
