// Stand-in for a Wear Engine P2P message: a byte payload (the only kind the app sends).
package com.huawei.wearengine.p2p;

public class Message {

    private final byte[] mData;

    private Message(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public static class Builder {

        private byte[] mPayload = new byte[0];

        public Builder setPayload(byte[] payload) {
            mPayload = payload;
            return this;
        }

        public Message build() {
            return new Message(mPayload);
        }
    }
}
