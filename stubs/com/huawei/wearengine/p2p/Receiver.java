// Stand-in for the Wear Engine P2P receiver: gets the messages a watch app answers.
package com.huawei.wearengine.p2p;

public interface Receiver {
    void onReceiveMessage(Message message);
}
