/*
 * Static entry points for incoming packets on the client. Each one only forwards its arguments to
 * the matching overlay, illusion, screen-effect or effect class.
 */
package com.lorvetia.client;

import com.lorvetia.network.HastFxPacket;
import com.lorvetia.network.IllusionPacket;

public final class ClientPacketHandler {
    public static void jumpscare(int type) { HorrorOverlay.startJumpscare(type); }
    public static void illusion(IllusionPacket p) { ClientIllusions.spawn(p); }
    public static void screenEffect(int effect, int duration) {
        ClientHorror.screenEffect(effect, duration);
    }
    /** Forwards to {@link HastFx}. */
    public static void hastFx(HastFxPacket p) { HastFx.onPacket(p); }
    private ClientPacketHandler() {}
}
