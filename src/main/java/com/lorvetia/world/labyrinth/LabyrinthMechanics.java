/*
 * Runs the per-player labyrinth hazards from tick: the nearest altar may chime, then the theme
 * selects darkness tracking for DARK, or eye watching plus timed wall contracts for FLESH. Each
 * counter and timestamp (darkSecs, eyeSeen, eyeAlarm, nextContract) is kept in the player's horror
 * data tag, so state carries over between calls for each player. A contract picks cells a few path
 * steps away, builds one passage's block slice with edgeSlice, checks it with sliceFree, and fills
 * it with temporary membrane blocks.
 */
package com.lorvetia.world.labyrinth;

import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Опасности лабиринта: тьма, взгляды плоти и «контракты» — временные
 * мембраны, которые перекрывают проходы рядом с игроком.
 */
public final class LabyrinthMechanics {

    /** Обработка игрока в лабиринте. */
    static void tick(ServerPlayer sp, ServerLevel level, MazeLayout m,
                     Theme t, PlayerHorror h, long now) {
        // The chime only fires when the player's tick counter is a multiple of 120, so a counter
        // of 240 rings and 241 does not.
        if (sp.f_19797_ % 120 == 0) {
            altarChime(sp, level, m);
        }
        if (t == Theme.DARK) {
            darkness(sp, level, h);
        } else if (t == Theme.FLESH) {
            watchedByEyes(sp, level, h, now);
            // время следующего «контракта» стен
            if (h.raw().m_128454_("nextContract") == 0L) {
                // A stored zero means no contract is scheduled yet, so the first one lands 1600 to
                // 2799 after now, because the random bound 1200 yields 0 to 1199.
                h.raw().m_128356_("nextContract", now + 1600 + sp.m_217043_().m_188503_(1200));
            }
            if (now >= h.raw().m_128454_("nextContract")) {
                // чем выше опасность, тем чаще контракты
                double danger = LabyrinthProgress.danger(sp, t);
                // The base interval of 1400 to 2799 is divided by danger. With intensity 1 and
                // awakening 55, danger is 1 × (1 + 55/110) = 1.5, so the gap shrinks to about 933
                // to 1866, truncated to a long.
                h.raw().m_128356_("nextContract",
                        now + (long) ((1400 + sp.m_217043_().m_188503_(1400)) / danger));
                // The next time is stored before contract runs, so an early return inside contract
                // (player off the grid) still leaves a future contract scheduled.
                contract(sp, level, m);
            }
        }
    }

    private static void altarChime(ServerPlayer sp, ServerLevel level, MazeLayout m) {
        // звон ближайшего алтаря в радиусе 52 блоков
        BlockPos pos = null;
        // Squared distances are compared, so the start value 2704 (52 squared) acts as the search
        // radius. Altars farther away are never picked.
        double best = 52 * 52;
        for (var cell : m.altarCells) {
            // Each altar cell is sounded at a fixed height of 49 in that cell's world column.
            BlockPos c = new BlockPos(m.worldX(cell), 49, m.worldZ(cell));
            double d = c.m_203193_(sp.m_20182_());
            if (d < best) {
                best = d;
                pos = c;
            }
        }
        if (pos == null) return;
        // Two sounds are played at the altar. The first gets a random pitch between 0.55 and 0.65.
        level.m_5594_(null, pos, SoundEvents.f_276532_,
                net.minecraft.sounds.SoundSource.BLOCKS, 3.2F,
                0.55F + level.f_46441_.m_188501_() * 0.1F);
        level.m_5594_(null, pos, SoundEvents.f_11700_,
                net.minecraft.sounds.SoundSource.BLOCKS, 1.6F, 1.4F);
    }

    private static void darkness(ServerPlayer sp, ServerLevel level, PlayerHorror h) {
        if (sp.m_7500_()) return; // в творческом режиме тьма не действует
        // The player counts as lit when holding a lit lantern or when block light at the feet is
        // at least 6. Sky light is not considered.
        boolean lit = LanternLight.holdingLit(sp)
                || level.m_45517_(net.minecraft.world.level.LightLayer.BLOCK,
                        sp.m_20183_()) >= 6;
        // The counter resets to zero whenever the player is lit and otherwise grows by one per
        // call.
        int dark = lit ? 0 : h.raw().m_128451_("darkSecs") + 1;
        h.raw().m_128405_("darkSecs", dark);
        // Exactly 20 fires once per dark stretch. The else branch fires at 40, 80, 120 and so on,
        // so the two branches never coincide.
        if (dark == 20) {
            com.lorvetia.network.ModNetwork.send(sp, new com.lorvetia.network.ScreenEffectPacket(com.lorvetia.network.ScreenEffectPacket.HEARTBEAT, 200));
            sp.m_5661_(Component.m_237115_("message.lorvetia.dark_moves")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
            // тьма будто задышала — звук приходит сзади
            com.lorvetia.horror.HorrorSounds.playBehind(sp,
                    com.lorvetia.registry.ModSounds.BREATHING.get(), 3.0, 0.7F, 1.0F);
        } else if (dark > 0 && dark % 40 == 0) {
            // долгая тьма поднимает тревогу
            LabyrinthAlarms.alarm(level, sp.m_20182_(), 50f, sp);
            com.lorvetia.horror.HorrorSounds.playBehind(sp,
                    com.lorvetia.registry.ModSounds.WHISPER.get(), 2.0, 1.0F, 1.15F);
        }
    }

    private static void watchedByEyes(ServerPlayer sp, ServerLevel level,
                                      PlayerHorror h, long now) {
        if (sp.m_7500_()) return;
        // ищем открытый глаз поблизости, который видит игрока
        BlockPos c = sp.m_20183_();
        net.minecraft.world.phys.Vec3 eyes = sp.m_146892_();
        BlockPos seenBy = null;
        // Scans 10 blocks out horizontally and from 2 below to 6 above the feet, which is 21 × 9 ×
        // 21 = 3969 positions per call. It stops at the first eye that sees the player.
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-10, -2, -10), c.m_7918_(10, 6, 10))) {
            net.minecraft.world.level.block.state.BlockState s = level.m_8055_(p);
            if (!s.m_60713_(com.lorvetia.registry.ModBlocks.FLESH_EYE.get())
                    || !s.m_61143_(com.lorvetia.block.FleshEyeBlock.OPEN)) continue;
            // The eye's facing decides its view direction. Only its x and z components are used
            // below, so the view cone is horizontal.
            net.minecraft.core.Direction f = s.m_61143_(com.lorvetia.block.WatchingStoneBlock.f_54117_);
            // The ray starts 0.6 blocks out from the eye's centre, which lies just outside the
            // eye's own block.
            net.minecraft.world.phys.Vec3 front = net.minecraft.world.phys.Vec3.m_82512_(p)
                    .m_82520_(f.m_122429_() * 0.6, 0, f.m_122431_() * 0.6);
            net.minecraft.world.phys.Vec3 to = eyes.m_82546_(front);
            double d = to.m_82553_();
            // Eyes farther than 10 blocks are skipped, and so are near-zero distances, which also
            // keeps the division on the next line away from zero.
            if (d > 10 || d < 0.1) continue;
            // Cosine between the facing and the direction to the player's eyes. Dividing by the
            // full 3D length means a large height difference lowers it, and 0.45 gives roughly a
            // 63-degree half-cone.
            double dot = (to.f_82479_ * f.m_122429_() + to.f_82481_ * f.m_122431_()) / d;
            if (dot < 0.45) continue;
            // Line of sight holds only if the visual ray from the front point to the player's eyes
            // hits no block.
            if (level.m_45547_(new net.minecraft.world.level.ClipContext(front, eyes,
                    net.minecraft.world.level.ClipContext.Block.VISUAL,
                    net.minecraft.world.level.ClipContext.Fluid.NONE, sp)).m_6662_()
                    == net.minecraft.world.phys.HitResult.Type.MISS) {
                // Copied because the iterator from the box scan reuses one mutable position.
                seenBy = p.m_7949_();
                break;
            }
        }
        // eyeSeen counts consecutive calls in which some eye sees the player. A single unseen call
        // resets it.
        int seen = h.raw().m_128451_("eyeSeen");
        if (seenBy == null) {
            if (seen > 0) h.raw().m_128405_("eyeSeen", 0);
            return;
        }
        seen++;
        h.raw().m_128405_("eyeSeen", seen);
        if (seen == 1) {
            // первый взгляд: влажный хор со стороны глаза
            com.lorvetia.horror.HorrorSounds.playAt(sp,
                    com.lorvetia.registry.ModSounds.CHOIR_WET.get(),
                    net.minecraft.world.phys.Vec3.m_82512_(seenBy), 0.7F, 1.5F);
        }
        // Starting from the second consecutive sighting, the message, heartbeat and alarm repeat
        // at most once per 400 since the stored eyeAlarm time.
        if (seen >= 2 && now - h.raw().m_128454_("eyeAlarm") > 400) {
            h.raw().m_128356_("eyeAlarm", now);
            sp.m_5661_(Component.m_237115_("message.lorvetia.eyes_saw")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
            com.lorvetia.network.ModNetwork.send(sp, new com.lorvetia.network.ScreenEffectPacket(com.lorvetia.network.ScreenEffectPacket.HEARTBEAT, 100));
            // глаз смотрит дольше: хор и тревога
            com.lorvetia.horror.HorrorSounds.playNear(sp,
                    com.lorvetia.registry.ModSounds.CHOIR_CHORUS.get(),
                    18.0, 2.0F, 1.2F);
            LabyrinthAlarms.alarm(level, sp.m_20182_(), 40f, sp);
        }
    }

    /** Временно перекрывает мембраной плоти несколько проходов рядом с игроком. */
    public static void contract(ServerPlayer sp, ServerLevel level, MazeLayout m) {
        Theme t = m.theme;
        // эффекты экрана и звук сдвига стены
        com.lorvetia.network.ModNetwork.send(sp, new com.lorvetia.network.ScreenEffectPacket(com.lorvetia.network.ScreenEffectPacket.HEARTBEAT, 160));
        com.lorvetia.network.ModNetwork.send(sp, new com.lorvetia.network.ScreenEffectPacket(com.lorvetia.network.ScreenEffectPacket.SHAKE, 24));
        level.m_5594_(null, sp.m_20183_(),
                com.lorvetia.registry.ModSounds.WALL_SHIFT_FLESH.get(),
                net.minecraft.sounds.SoundSource.BLOCKS, 1.6F, 0.5F);
        // The heartbeat, shake and sound are sent before this check, so a player off the grid
        // still feels the contract.
        int pc = m.cellAt(sp.m_20185_(), sp.m_20189_());
        if (pc < 0) return;
        // клетки в 1–4 шагах пути от игрока
        List<Integer> near = m.cellsAtPathDistance(pc, 1, 4);
        // Seeding from the player's random gives a different cell order each time.
        java.util.Collections.shuffle(near, new java.util.Random(sp.m_217043_().m_188505_()));
        int sealed = 0;
        for (var cell : near) {
            // Seals two passages, or three once awakening is above 50. The inner loop separately
            // caps the count at 3.
            if (sealed >= 2 + (LabyrinthProgress.awakening(sp, t) > 50 ? 1 : 0)) break;
            for (int d = 0; d < 4 && sealed < 3; d++) {
                if (!m.isOpen(cell, d)) continue;
                MazeLayout.Edge e = m.edge(cell, d);
                // Only open OPEN or SHIFT edges are sealed, and edges on a chase path are skipped.
                if (e != MazeLayout.Edge.OPEN && e != MazeLayout.Edge.SHIFT) continue;
                if (ChaseGuard.onChasePath(level, m, cell, d)) continue;
                // Membrane height is capped at 4 blocks even in taller themes.
                List<BlockPos> slice = edgeSlice(m, cell, d, Math.min(t.height, 4));
                if (slice.isEmpty() || !sliceFree(level, slice)) continue;
                for (var bp : slice) {
                    // Each membrane block lasts 600 to 799 ticks of the temporary-block timer.
                    TempBlocks.place(level, bp, ModBlocks.FLESH_MEMBRANE.get().m_49966_(),
                            600 + level.f_46441_.m_188503_(200));
                }
                level.m_5594_(null, slice.get(0), SoundEvents.f_12392_,
                        SoundSource.BLOCKS, 1.2F, 0.5F);
                sealed++;
                // At most one passage per cell is sealed, which spreads the seals across different
                // cells.
                break;
            }
        }
    }

    /** Блоки проёма между cell и соседом по направлению d, высотой h. */
    public static List<BlockPos> edgeSlice(MazeLayout m, int cell, int d, int h) {
        Theme t = m.theme;
        int P = t.pitch();
        int W = t.wall;
        int C = t.corridor;
        int O = t.origin();
        int F = Theme.FLOOR_Y;
        int nx = m.cx(cell) + MazeLayout.DX[d];
        int nz = m.cz(cell) + MazeLayout.DZ[d];
        // A neighbour outside the grid gives an empty slice, which contract skips.
        if (!m.inside(nx, nz)) return List.of();
        // For d 1 and 2 the opening is measured from the cell one step over (z + 1 or x + 1). For
        // other directions it is measured from the cell itself.
        int owner = d == 1 ? m.idx(m.cx(cell), m.cz(cell) + 1)
                : d == 2 ? m.idx(m.cx(cell) + 1, m.cz(cell)) : cell;
        // Directions 0 and 1 give a row along x at the wall's middle z (W / 2). Directions 2 and 3
        // give a row along z.
        boolean north = d == 0 || d == 1;
        int x0 = O + m.cx(owner) * P;
        int z0 = O + m.cz(owner) * P;
        List<BlockPos> out = new ArrayList<>();
        // Yields corridor × h blocks. With corridor 3 and h 4 that is 12 positions, spanning x0+W
        // to x0+W+2 and F+1 to F+4.
        for (int k = 0; k < C; k++) {
            for (int y = F + 1; y <= F + h; y++) {
                out.add(north ? new BlockPos(x0 + W + k, y, z0 + W / 2)
                        : new BlockPos(x0 + W / 2, y, z0 + W + k));
            }
        }
        return out;
    }

    /** Срез свободен: в нём нет живых существ и все блоки — воздух. */
    public static boolean sliceFree(ServerLevel level, List<BlockPos> slice) {
        // The box spans the first and last positions, which are the opposite corners of an
        // edgeSlice list, and is widened by 0.3. Callers must pass a non-empty slice, which is why
        // contract checks isEmpty first.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(slice.get(0))
                .m_82367_(new net.minecraft.world.phys.AABB(slice.get(slice.size() - 1)))
                .m_82400_(0.3);
        if (!level.m_6249_((Entity) null, box, en -> en instanceof LivingEntity).isEmpty()) {
            return false;
        }
        for (var bp : slice) {
            // Any block that is not air in the slice rejects it.
            if (!level.m_8055_(bp).m_60795_()) return false;
        }
        return true;
    }

    private LabyrinthMechanics() {}
}
