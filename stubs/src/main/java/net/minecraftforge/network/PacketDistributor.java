// Stand-in for the host's class net.minecraftforge.network.PacketDistributor: only what the mod uses.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Who a message goes to: one player, or every player. */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER");
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>("ALL");

    private final String name;

    private PacketDistributor(String name) {
        this.name = name;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input.get());
    }

    public PacketTarget noArg() {
        return new PacketTarget(this, null);
    }

    @Override
    public String toString() {
        return name;
    }

    /** A distributor with its argument (the player for PLAYER, null for ALL). */
    public static final class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object argument;

        PacketTarget(PacketDistributor<?> distributor, Object argument) {
            this.distributor = distributor;
            this.argument = argument;
        }

        public PacketDistributor<?> getDistributor() {
            return distributor;
        }

        /** The target player for PLAYER; null for ALL. */
        public ServerPlayer getPlayer() {
            return argument instanceof ServerPlayer p ? p : null;
        }

        @Override
        public String toString() {
            return distributor + (argument == null ? "" : "(" + argument + ")");
        }
    }
}
