package com.lorvetia.world.portal;

import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.RiftCompassPacket;
import com.lorvetia.registry.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Компас разрывов, серверная сторона. Цель ищется здесь и отправляется клиенту,
 * только если она изменилась или давно не отправлялась.
 *
 * Последнее отправленное хранится в памяти сервера и сбрасывается при выходе
 * игрока или смене измерения.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class RiftCompassTracker {
    /** Как часто пересматривается цель — в тиках игрока. */
    private static final int EVERY = 40;
    /** Принудительный повтор пакета, даже когда цель не сменилась. */
    private static final int KEEPALIVE = 100;

    /** uuid -> { валиден, x, z, время последней отправки } — последнее, что получил игрок. */
    private static final Map<UUID, long[]> SENT = new HashMap<>();

    private RiftCompassTracker() {}

    /** Компас лежит в основном инвентаре или во второй руке. */
    public static boolean carries(Player p) {
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (s.m_150930_(ModItems.RIFT_COMPASS.get())) return true;
        }
        for (ItemStack s : p.m_150109_().f_35976_) {
            if (s.m_150930_(ModItems.RIFT_COMPASS.get())) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer sp)) return;
        // Раз в EVERY тиков, со сдвигом 7 по счётчику тиков игрока.
        if (sp.f_19797_ % EVERY != 7) return;
        update(sp);
    }

    /** Ищет цель и отправляет пакет, только если что-то изменилось. */
    public static void update(ServerPlayer sp) {
        long now = sp.m_9236_().m_46467_();
        long[] last = SENT.get(sp.m_20148_());

        if (!carries(sp)) {
            // Without a compass, one no-target packet is sent only if the last packet had a
            // target. After that the stored flag is 0, so nothing more goes out.
            if (last != null && last[0] == 1L) send(sp, null, now);
            return;
        }

        // Цель ищется только в верхнем мире.
        ServerLevel level = sp.m_284548_();
        // Outside the overworld t is null, and this is handled the same as having no rift to point
        // at.
        RiftLocator.Target t = level.m_46472_() == Level.f_46428_
                ? RiftLocator.locate(level, sp) : null;

        long valid = t == null ? 0L : 1L;
        long x = t == null ? 0L : t.pos().m_123341_();
        long z = t == null ? 0L : t.pos().m_123343_();
        // An unchanged target is resent on every third check. It is sent at 7, skipped at 47 (40 <
        // 100) and 87 (80), then sent again at 127 (120).
        if (last != null && last[0] == valid && last[1] == x && last[2] == z
                && now - last[3] < KEEPALIVE) {
            return; // цель та же, и повтор ещё не нужен
        }
        send(sp, t, now);
    }

    private static void send(ServerPlayer sp, RiftLocator.Target t, long now) {
        ModNetwork.send(sp, new RiftCompassPacket(
                t != null,
                t == null ? 0 : t.pos().m_123341_(),
                t == null ? 0 : t.pos().m_123343_(),
                t == null ? 0 : t.kind().ordinal()));
        // Coordinates are 0 when there is no target. The flag in slot 0 is what separates that
        // case from a real target at 0, 0.
        SENT.put(sp.m_20148_(), new long[] {
                t == null ? 0L : 1L,
                t == null ? 0L : t.pos().m_123341_(),
                t == null ? 0L : t.pos().m_123343_(),
                now});
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // With no entry, the next update always sends.
        SENT.remove(e.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp) SENT.remove(sp.m_20148_());
    }

    /** При загрузке чанка верхнего мира запоминает найденный в нём разрыв. */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load e) {
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46428_) return;
        if (!(e.getChunk() instanceof LevelChunk chunk)) return;
        BlockPos rift = RiftLocator.riftIn(chunk);
        // Only the first rift riftIn finds is recorded for each chunk load.
        if (rift != null) WorldHorrorData.get(level.m_7654_()).addKnownRift(rift);
    }

    /** Сбрасывает последнее отправленное игроку. */
    public static void forget(UUID player) {
        SENT.remove(player);
    }

    /** Разрыв в верхнем мире добавляется в известные. */
    public static void register(ServerLevel level, BlockPos pos) {
        if (level.m_46472_() == Level.f_46428_) {
            WorldHorrorData.get(level.m_7654_()).addKnownRift(pos);
        }
    }
}
