// Stand-in for the host's class net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket: only what the mod uses.
package net.minecraft.network.protocol.game;

/** Title fade-in, stay and fade-out times (ticks) for one client. */
public class ClientboundSetTitlesAnimationPacket implements net.minecraft.network.protocol.Packet<Object> {
    public final int fadeIn, stay, fadeOut;

    public ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }
}
