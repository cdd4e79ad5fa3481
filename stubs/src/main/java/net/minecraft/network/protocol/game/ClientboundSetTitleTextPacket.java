// Stand-in for the host's class net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket: only what the mod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

/** Shows the title text on one client. */
public class ClientboundSetTitleTextPacket implements net.minecraft.network.protocol.Packet<Object> {
    public final Component text;

    public ClientboundSetTitleTextPacket(Component text) {
        this.text = text;
    }
}
