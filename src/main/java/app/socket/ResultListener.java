/*
 * Single-method callback that receives a PacketCodec.Packet for each result.
 */
package app.socket;

import app.protocol.PacketCodec;

public interface ResultListener {
    void onResult(PacketCodec.Packet packet);
}
