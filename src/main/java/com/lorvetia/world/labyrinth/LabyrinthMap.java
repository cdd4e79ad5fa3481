package com.lorvetia.world.labyrinth;

import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.network.MapViewPacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.registry.ModItems;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * <h2>Лист карты</h2>
 * Карта показывает только разведанное: клетки в пределах нескольких шагов
 * по открытым проходам от клетки под ногами. Разведанные клетки хранятся
 * битовой маской в данных игрока отдельно для каждой темы; окно вокруг
 * игрока уходит клиенту пакетом {@link MapViewPacket}.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class LabyrinthMap {

    /** Окно карты в клетках (15×15). */
    public static final int SIZE = 15;
    public static final int HALF = SIZE / 2;
    /**
     * Reveal radius in maze steps while the map is held; study uses STUDY_SIGHT instead.
     */
    private static final int SIGHT = 2;
    private static final int STUDY_SIGHT = 4;

    /** Ключ маски разведанных клеток темы в данных игрока. */
    private static String key(Theme t) {
        // One mask per theme number, so exploring one theme never marks cells in another.
        return "mapSeen" + t.number;
    }

    /** Держит ли игрок лист карты в руке; при {@code anywhere} — также в основном инвентаре. */
    public static boolean holds(Player p, boolean anywhere) {
        // Both hands are always checked; the main inventory only when anywhere is set.
        if (p.m_21205_().m_150930_(ModItems.MAP_SHEET.get())
                || p.m_21206_().m_150930_(ModItems.MAP_SHEET.get())) {
            return true;
        }
        if (!anywhere) return false;
        return p.m_150109_().f_35974_.stream()
                .anyMatch(s -> s.m_150930_(ModItems.MAP_SHEET.get()));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Runs on the server side only, once the player's tick has finished.
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer sp)) return;
        // раз в 4 тика и только с листом карты в руке
        if (sp.f_19797_ % 4 != 0 || !holds(sp, false)) return;
        update(sp, SIGHT, false);
    }

    /**
     * Изучение карты: разведка с большим радиусом и принудительная отправка окна.
     */
    public static boolean study(ServerPlayer sp) {
        return update(sp, STUDY_SIGHT, true);
    }

    private static boolean update(ServerPlayer sp, int sight, boolean force) {
        ServerLevel level = sp.m_284548_();
        Theme t = Theme.of(level);
        if (t == null) return false;
        MazeLayout m = LabyrinthChunkGenerator.layout(level, t);
        int here = m.cellAt(sp.m_20185_(), sp.m_20189_());
        if (here < 0) return false;

        PlayerHorror h = PlayerHorror.of(sp);
        byte[] seen = h.raw().m_128463_(key(t));
        // One bit per cell, rounded up: n = 31 gives 961 bits, which is 121 bytes.
        int bytes = (m.n * m.n + 7) / 8;
        // A mask whose length does not fit this maze is replaced by an empty one, which drops
        // earlier progress.
        if (seen.length != bytes) seen = new byte[bytes];

        boolean changed = reveal(m, here, sight, seen);
        if (changed) {
            h.raw().m_128382_(key(t), seen);
            h.save();
        }

        // последняя отправка: та же клетка, ничего нового и меньше 20 тиков — без пакета
        long[] last = LAST.computeIfAbsent(sp.m_20148_(), k -> new long[] {-1, 0});
        long now = level.m_46467_();
        // Returns true even without a packet, since the player is inside the maze.
        if (!force && !changed && last[0] == here && now - last[1] < 20) return true;
        last[0] = here;
        last[1] = now;

        // окно 15×15 вокруг игрока; -1 — вне лабиринта или не разведано
        int cx0 = m.cx(here) - HALF;
        int cz0 = m.cz(here) - HALF;
        short[] cells = new short[SIZE * SIZE];
        for (int z = 0; z < SIZE; z++) {
            for (int x = 0; x < SIZE; x++) {
                int cx = cx0 + x;
                int cz = cz0 + z;
                if (!m.inside(cx, cz)) { cells[z * SIZE + x] = -1; continue; }
                int i = m.idx(cx, cz);
                // Bit i of the mask lives in byte i/8 at bit i%8; for example, cell 19 is byte 2,
                // bit 3.
                if ((seen[i >> 3] & (1 << (i & 7))) == 0
                        || m.special(i) == MazeLayout.SP_ARENA) {   // клетки типа 5 на карте не показываются
                    cells[z * SIZE + x] = -1;
                    continue;
                }
                // биты 0..3 — открытые проходы, 4..7 — сдвигающиеся, с 8-го — метка клетки
                int v = 0;
                for (int d = 0; d < 4; d++) {
                    MazeLayout.Edge ed = m.edge(i, d);
                    // A FALSE edge is never drawn as open, even when isOpen reports it open.
                    if (m.isOpen(i, d) && ed != MazeLayout.Edge.FALSE) v |= 1 << d;
                    if (ed == MazeLayout.Edge.SHIFT) v |= 1 << (4 + d);
                }
                int mark = switch (m.special(i)) {
                    case MazeLayout.SP_START -> 1;
                    case MazeLayout.SP_KEY -> 2;
                    case MazeLayout.SP_ALTAR -> 4;
                    case MazeLayout.SP_BELL -> 5;
                    default -> 0;
                };
                // Example: open edges 0 and 2 with mark 4 give 0b101 | 4 << 8 = 1029.
                cells[z * SIZE + x] = (short) (v | (mark << 8));
            }
        }
        ModNetwork.send(sp, new MapViewPacket(t.number, SIZE, cx0, cz0, cells));
        return true;
    }

    /** BFS по открытым проходам на {@code sight} шагов; отмечает клетки в маске.
     *  @return появились ли новые разведанные клетки */
    private static boolean reveal(MazeLayout m, int from, int sight, byte[] seen) {
        // Distances are local to this call. A cell exactly sight steps away gets marked but is not
        // expanded.
        int[] dist = new int[m.n * m.n];
        Arrays.fill(dist, -1);
        ArrayDeque<Integer> q = new ArrayDeque<>();
        dist[from] = 0;
        q.add(from);
        boolean changed = false;
        while (!q.isEmpty()) {
            int i = q.poll();
            if ((seen[i >> 3] & (1 << (i & 7))) == 0) {
                seen[i >> 3] |= (byte) (1 << (i & 7));
                changed = true;
            }
            if (dist[i] >= sight) continue;
            for (int d = 0; d < 4; d++) {
                if (!m.isOpen(i, d) || m.edge(i, d) == MazeLayout.Edge.FALSE) continue;
                int j = m.idx(m.cx(i) + MazeLayout.DX[d], m.cz(i) + MazeLayout.DZ[d]);
                if (dist[j] < 0) {
                    dist[j] = dist[i] + 1;
                    q.add(j);
                }
            }
        }
        return changed;
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Dropping the entry keeps LAST from growing with every player seen, and a rejoining
        // player gets a fresh send.
        LAST.remove(e.getEntity().m_20148_());
    }

    /**
     * Last send per player as {cell, game time}; held in memory only and never saved.
     */
    private static final Map<UUID, long[]> LAST = new HashMap<>();

    private LabyrinthMap() {}
}
