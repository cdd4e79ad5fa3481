// Stand-in for the host's class net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket: only what the mod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

/** Shows the subtitle text on one client. */
public class ClientboundSetSubtitleTextPacket implements net.minecraft.network.protocol.Packet<Object> {
    public final Component text;

    public ClientboundSetSubtitleTextPacket(Component text) {
        this.text = text;
    }
}
