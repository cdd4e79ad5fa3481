// Stand-in for the host's class net.minecraftforge.network.simple.SimpleChannel: only what the mod uses.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Messages by discriminator. send() encodes the message into a FriendlyByteBuf, decodes it back
 * and runs the handler as the receiving client would; each delivery is kept in a list.
 */
public class SimpleChannel {
    /** One message that reached the client: the target and the decoded message. */
    public record Delivery(PacketDistributor.PacketTarget target, ServerPlayer player, Object message) {}

    private static final int MAX_KEPT = 4096;

    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();
    private final List<Delivery> delivered = new ArrayList<>();

    private record Codec<MSG>(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, MSG> decoder,
                              BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler,
                              Optional<NetworkDirection> direction) {}

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public synchronized <MSG> void registerMessage(int index, Class<MSG> messageType,
                                                   BiConsumer<MSG, FriendlyByteBuf> encoder,
                                                   Function<FriendlyByteBuf, MSG> decoder,
                                                   BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler,
                                                   Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Discriminator out of range: " + index);
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Discriminator " + index + " already used on " + name);
        }
        // The direction is stored but never checked. Forge drops a message that arrives in a
        // direction other than the registered one.
        Codec<MSG> c = new Codec<>(index, messageType, encoder, decoder, handler, direction);
        byIndex.put(index, c);
        byType.put(messageType, c);
    }

    /** Encodes, decodes and handles the message as a client-bound packet. */
    public synchronized <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        Codec<?> c = byType.get(message.getClass());
        if (c == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(c.index());
        encode(c, message, buf);
        Codec<?> back = byIndex.get(buf.readUnsignedByte() & 0xFF);
        Object decoded = back.decoder().apply(buf);
        buf.release();
        if (delivered.size() >= MAX_KEPT) delivered.remove(0);
        delivered.add(new Delivery(target, target.getPlayer(), decoded));
        // Every sent message is handled in this process as client-bound, with no sender, whatever
        // the target. Forge instead writes it to the target players' connections, and the handler
        // runs on their clients.
        handle(back, decoded, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
    }

    @SuppressWarnings("unchecked")
    private static <MSG> void encode(Codec<MSG> c, Object message, FriendlyByteBuf buf) {
        c.encoder().accept((MSG) message, buf);
    }

    @SuppressWarnings("unchecked")
    private static <MSG> void handle(Codec<MSG> c, Object message, NetworkEvent.Context ctx) {
        c.handler().accept((MSG) message, () -> ctx);
    }

    /** The messages that reached the client, oldest first (the latest 4096). */
    public synchronized List<Delivery> getDelivered() {
        return List.copyOf(delivered);
    }

    public synchronized void clearDelivered() {
        delivered.clear();
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
