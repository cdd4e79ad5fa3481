/*
 * Sets up the mod's single SimpleChannel and registers each server-to-client packet with its
 * encode, decode and handle methods. register must run before any send, because message ids come
 * from registration order. send delivers to one player after offering the packet to the optional
 * tap, while sendAll reaches every connected player.
 */
package com.lorvetia.network;

import com.lorvetia.LorveTia;

import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** One channel, version-gated: client and server must carry the same protocol version. */
public final class ModNetwork {

    /**
     * Both sides compare this by string equality, so changing it makes clients and servers that
     * hold different values refuse each other.
     */
    private static final String VERSION = "4";

    /**
     * The two VERSION::equals predicates accept a remote version only if it equals VERSION
     * exactly.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            LorveTia.id("main"), () -> VERSION, VERSION::equals, VERSION::equals);

    /**
     * Observer seam: every packet {@link #send} delivers goes through this first, before the
     * actual send. Null means no observer.
     */
    public static volatile BiConsumer<ServerPlayer, Object> tap;

    public static void register() {
        // Ids are handed out as 0, 1, 2… in call order, so JumpscarePacket is 0 and HastFxPacket
        // is 8. Inserting or reordering a registration shifts every later id, and the change must
        // be the same on both sides.
        int id = 0;
        CHANNEL.registerMessage(id++, JumpscarePacket.class, JumpscarePacket::encode,
                JumpscarePacket::decode, JumpscarePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, IllusionPacket.class, IllusionPacket::encode,
                IllusionPacket::decode, IllusionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ScreenEffectPacket.class, ScreenEffectPacket::encode,
                ScreenEffectPacket::decode, ScreenEffectPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, FootprintsPacket.class, FootprintsPacket::encode,
                FootprintsPacket::decode, FootprintsPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, WorldStatePacket.class, WorldStatePacket::encode,
                WorldStatePacket::decode, WorldStatePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ProgressPacket.class, ProgressPacket::encode,
                ProgressPacket::decode, ProgressPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, MapViewPacket.class, MapViewPacket::encode,
                MapViewPacket::decode, MapViewPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, RiftCompassPacket.class, RiftCompassPacket::encode,
                RiftCompassPacket::decode, RiftCompassPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, HastFxPacket.class, HastFxPacket::encode,
                HastFxPacket::decode, HastFxPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Goes to every player and does not pass through tap.
     */
    public static void sendAll(Object packet) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
    }

    public static void send(ServerPlayer player, Object packet) {
        // The field is read once into a local, so the null check and the call see the same
        // observer even if another thread replaces it in between.
        BiConsumer<ServerPlayer, Object> t = tap;
        if (t != null) t.accept(player, packet);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    private ModNetwork() {}
}
