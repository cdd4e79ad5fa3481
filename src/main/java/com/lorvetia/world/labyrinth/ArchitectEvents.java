package com.lorvetia.world.labyrinth;

import com.lorvetia.block.ChalkMarkBlock;
import com.lorvetia.block.WatchingStoneBlock;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.horror.ScareDirector;
import com.lorvetia.horror.ServerTasks;
import com.lorvetia.network.IllusionPacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModSounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Events the labyrinth stages around a player.
 *
 * <ul>
 *   <li><b>Forge trail</b> — re-aim up to three unseen chalk marks nearby. With no
 *       marks in reach, one false arrow is chalked on a side wall instead.</li>
 *   <li><b>Stones lie</b> — up to three unseen watching stones are turned to a wrong
 *       direction for a while.</li>
 *   <li><b>Seal behind</b> — the edge back to the player's previous cell is walled off
 *       temporarily, unless a hunting creature's route runs through it.</li>
 *   <li><b>Darkness pursues</b> — lamps behind the player go dark in waves; at the end,
 *       block light at the player's feet decides whether they are hurt.</li>
 * </ul>
 *
 * <p>Also handles what happens when a player enters a dead end.
 */
public final class ArchitectEvents {

    /** Roll one event (the Architect already gated the frequency). */
    public static void random(ServerPlayer sp, ServerLevel level, MazeLayout m, Theme t, RandomSource r) {
        // Awakening only matters for the last band; below 20 the chase is never rolled and
        // forgeTrail runs instead.
        float a = LabyrinthProgress.awakening(sp, t);
        // The bands are below 22 forge, 22–41 stones, 42–61 seal (falling back to stones), 62–81
        // forge, and the remaining rolls chase.
        int roll = r.m_188503_(100);
        if (roll < 22) { forgeTrail(sp, level, m, r); return; }
        if (roll < 42) { stonesLie(sp, level, m, r); return; }
        if (roll < 62) { if (!sealBehind(sp, level, m, r)) stonesLie(sp, level, m, r); return; }
        if (roll < 82 || a < 20f) { forgeTrail(sp, level, m, r); return; }
        darknessChase(sp, level, m, r);
    }

    // ─── a) forge trail ──────────────────────────────────────────────────────

    /** Re-aim up to 3 unseen chalk marks near the player, or chalk a
     *  false arrow if none are in reach. */
    public static void forgeTrail(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        BlockPos c = sp.m_20183_();
        int changed = 0;
        // The box runs 24 each way horizontally, 2 below and 4 above the player's block.
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-24, -2, -24), c.m_7918_(24, 4, 24))) {
            BlockState s = level.m_8055_(p);
            if (!s.m_60713_(ModBlocks.CHALK_MARK.get())) continue;
            // Marks the player can see are left alone so the change is never watched happening.
            if (HorrorDirector.isInView(sp, Vec3.m_82512_(p), 0.3)) continue;
            int mk = s.m_61143_(ChalkMarkBlock.MARK);
            // The swap pairs 0 with 3 and 1 with 2, so running it twice restores a mark in 0–3.
            int next = switch (mk) {
                case 0 -> 3;
                case 1 -> 2;
                case 2 -> 1;
                default -> 0;
            };
            level.m_7731_(p, s.m_61124_(ChalkMarkBlock.MARK, next), 3);
            // No more than three marks change per event.
            if (++changed >= 3) break;
        }
        // A false arrow is drawn only when no existing mark could be re-aimed.
        if (changed == 0 && drawFalseArrow(sp, level, m, r)) changed = 1;
        if (changed > 0) HorrorSounds.playBehind(sp, SoundEvents.f_144094_, 6, 0.35f, 1.7f);
    }

    /** Chalk one arrow on a closed wall of a nearby junction (1–5 cells away by path)
     *  that points down an open side which is not the way towards an altar or the key.
     *  Only placed on air, where the mark can survive, outside the player's view. */
    private static boolean drawFalseArrow(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        int pc = m.cellAt(sp.m_20185_(), sp.m_20189_());
        // A negative cell means the player is not inside the maze grid.
        if (pc < 0) return false;
        List<Integer> goals = new ArrayList<>(m.altarCells);
        goals.add(m.keyCell);
        List<Integer> cands = m.cellsAtPathDistance(pc, 1, 5);
        // Seeding from r keeps the shuffle tied to the event's random source.
        Collections.shuffle(cands, new Random(r.m_188505_()));
        for (int cell : cands) {
            // Only junctions with three or more open sides get an arrow.
            if (m.degree(cell) < 3) continue;
            // Skip cells that belong to a room.
            if (m.room(cell) >= 0) continue;
            List<Integer> toGoal = m.pathTo(cell, goals::contains);
            // With no path, or when the cell is itself a goal, good stays -1 and every open side
            // is a valid lie.
            int good = toGoal.size() > 1 ? dirTo(m, cell, toGoal.get(1)) : -1;
            for (int w = 0; w < 4; w++) {
                if (m.isOpen(cell, w)) continue;
                // The mark faces away from the closed wall, into the cell.
                Direction facing = Direction.m_122407_(horiz(w)).m_122424_();
                // Mark 1 and mark 2 point to the two sides perpendicular to the wall; the first
                // that passes is used.
                for (int mark : new int[]{1, 2}) {
                    Direction to = mark == 1
                            ? facing.m_122427_() : facing.m_122428_();
                    int d = mazeDir(to);
                    // The arrow must point down an open side that is not the next step towards a
                    // goal.
                    if (d < 0 || d == good || !m.isOpen(cell, d)) continue;
                    BlockPos at = wallFace(m, cell, w);
                    BlockState st = ModBlocks.CHALK_MARK.get().m_49966_()
                            .m_61124_(ChalkMarkBlock.f_54117_, facing)
                            .m_61124_(ChalkMarkBlock.MARK, mark);
                    // Loaded and air only, so no chunk is loaded and no block is overwritten.
                    if (!level.m_46749_(at) || !level.m_8055_(at).m_60795_()) continue;
                    if (!st.m_60710_(level, at)) continue;
                    if (HorrorDirector.isInView(sp, Vec3.m_82512_(at), 0.2)) continue;
                    level.m_7731_(at, st, 3);
                    return true;
                }
            }
        }
        return false;
    }

    // ─── b) stones lie ───────────────────────────────────────────────────────

    /** Turn up to 3 unseen nearby stones to a wrong direction, temporarily. */
    public static void stonesLie(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        BlockPos c = sp.m_20183_();
        int turned = 0;
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-18, -1, -18), c.m_7918_(18, 4, 18))) {
            BlockState s = level.m_8055_(p);
            if (!(s.m_60734_() instanceof WatchingStoneBlock)) continue;
            if (HorrorDirector.isInView(sp, Vec3.m_82512_(p), 0.25)) continue;
            // A stone already held by TempBlocks is skipped, so a turned stone is not turned
            // again.
            if (TempBlocks.isTemp(level, p)) continue;
            Direction cur = s.m_61143_(WatchingStoneBlock.f_54117_);
            // Prefer a perpendicular side; fall back to the opposite one if that side is solid.
            Direction wrong = r.m_188499_() ? cur.m_122427_() : cur.m_122428_();
            if (level.m_8055_(p.m_121945_(wrong)).m_60804_(level, p.m_121945_(wrong))) {
                wrong = cur.m_122424_();
            }
            // If both the chosen side and the opposite one are solid, this stone is left as is.
            if (level.m_8055_(p.m_121945_(wrong)).m_60804_(level, p.m_121945_(wrong))) continue;
            // The stone stays turned for 1800 plus a random extra under 1200.
            TempBlocks.place(level, p, s.m_61124_(WatchingStoneBlock.f_54117_, wrong), 1800 + r.m_188503_(1200));
            level.m_5594_(null, p, SoundEvents.f_11998_, SoundSource.BLOCKS, 0.4f, 0.4f);
            if (++turned >= 3) break;
        }
    }

    // ─── c) seal behind ──────────────────────────────────────────────────────

    /**
     * Temporarily wall off the open edge between the player's cell and the cell they
     * came from. Returns whether the edge was sealed.
     */
    public static boolean sealBehind(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        PlayerHorror h = PlayerHorror.of(sp);
        int pc = m.cellAt(sp.m_20185_(), sp.m_20189_());
        // Stored shifted by one; a stored 0 gives -1 and counts as no previous cell.
        int prev = h.raw().m_128451_("prevCell") - 1;
        if (pc < 0 || prev < 0 || prev == pc) return false;
        // A cell with one open side is a dead end; sealing it would close the player's only way
        // out.
        if (m.degree(pc) < 2) return false;
        int d = dirTo(m, pc, prev);                            // direction back to the previous cell
        if (d < 0 || !m.isOpen(pc, d)) return false;
        MazeLayout.Edge e = m.edge(pc, d);
        // Only plain open or shifting edges are sealed.
        if (e != MazeLayout.Edge.OPEN && e != MazeLayout.Edge.SHIFT) return false;
        if (ChaseGuard.onChasePath(level, m, pc, d)) return false; // never cut a hunting creature's route
        // The wall slice is at most 6 blocks high.
        List<BlockPos> slice = LabyrinthMechanics.edgeSlice(m, pc, d, Math.min(new LabyrinthBuilder(m).height(pc), 6));
        // Every block of the slice must be free, or nothing is placed.
        if (slice.isEmpty() || !LabyrinthMechanics.sliceFree(level, slice)) return false;
        Vec3 mid = Vec3.m_82512_(slice.get(slice.size() / 2));
        // Refused only when the middle of the slice is both in the view cone and in line of sight.
        if (HorrorDirector.isInView(sp, mid, 0.2) && HorrorDirector.canSee(sp, mid)) return false;
        LabyrinthBuilder b = new LabyrinthBuilder(m);
        for (BlockPos bp : slice) {
            TempBlocks.place(level, bp, b.wall(bp.m_123341_(), bp.m_123342_(), bp.m_123343_()), 900 + r.m_188503_(400));
        }
        // Per-theme wall shift sound.
        SoundEvent sound = switch (m.theme) {
            case FOUNDRY -> ModSounds.WALL_SHIFT_METAL.get();
            case FLESH -> ModSounds.WALL_SHIFT_FLESH.get();
            default -> ModSounds.WALL_SHIFT.get();
        };
        level.m_5594_(null, BlockPos.m_274446_(mid), sound, SoundSource.BLOCKS, 1.1f, 0.6f);
        return true;
    }

    // ─── d) darkness pursues you ─────────────────────────────────────────────

    /**
     * Lamps behind the player go dark in nine waves while sounds close in. At the end,
     * block light of 7 or more at the player's feet ends it harmlessly; otherwise the
     * player is hurt, given darkness and slowness, and the lamps around them go out.
     */
    public static void darknessChase(ServerPlayer sp, ServerLevel level, MazeLayout m, RandomSource r) {
        // The screen effect and message start at once; the waves follow.
        ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 140));
        sp.m_5661_(Component.m_237115_("message.lorvetia.darkness_runs")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
        for (int i = 0; i < 9; i++) {
            final int k = i;
            // Waves start at a delay of 10, then every 11: 10, 21, … 98.
            ServerTasks.schedule(sp.f_8924_, 10 + i * 11, () -> {
                // The player may have died or changed level before a wave runs.
                if (!sp.m_6084_() || sp.m_9236_() != level) return;
                // Sources close in from 20 blocks (k=0) to 1.6 (k=8); the floor of 1.5 is never
                // reached.
                Vec3 at = HorrorSounds.behind(sp, Math.max(1.5, 20.0 - k * 2.3), 1.0);
                LampControl.darken(level, BlockPos.m_274446_(at), 6, 300 + r.m_188503_(200));
                HorrorSounds.playAt(sp, SoundEvents.f_12276_,
                        at, 0.6f + k * 0.05f, 0.6f);
                // Breathing joins on waves 0, 3 and 6.
                if (k % 3 == 0) HorrorSounds.playAt(sp, ModSounds.BREATHING.get(),
                        at, 0.5f + k * 0.06f, 0.6f);
            });
        }
        // Delay 113 runs 15 after the last wave at 98.
        ServerTasks.schedule(sp.f_8924_, 10 + 9 * 11 + 4, () -> {
            if (!sp.m_6084_() || sp.m_9236_() != level) return;
            if (level.m_45517_(LightLayer.BLOCK, sp.m_20183_()) >= 7) {
                // Light at the player's feet: the chase stops.
                sp.m_5661_(Component.m_237115_("message.lorvetia.darkness_stops")
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
                HorrorSounds.playBehind(sp, ModSounds.WHISPER.get(), 2.5, 0.8f, 0.5f);
            } else {
                // Hurt for 4, then two effects of 140 and 60 with no particles or icon.
                sp.m_6469_(level.m_269111_().m_269425_(), 4);
                sp.m_7292_(new MobEffectInstance(
                        MobEffects.f_216964_, 140, 0, false, false));
                sp.m_7292_(new MobEffectInstance(
                        MobEffects.f_19597_, 60, 1, false, false));
                ScareDirector.minorOf(sp, ScareDirector.MINOR_SILHOUETTE);
                LampControl.darken(level, sp.m_20183_(), 10, 400);
            }
        });
    }

    // ─── dead-end horror ─────────────────────────────────────────────────────

    /** One happening at a dead end — chalk taunt or illusion. */
    static void enteredDeadEnd(ServerPlayer sp, ServerLevel level, MazeLayout m, int cell, RandomSource r) {
        // Chance is 0.16 times danger; at danger 6.25 or above it always fires.
        if (r.m_188501_() > 0.16f * LabyrinthProgress.danger(sp, m.theme)) return;
        // With a real creature nearby only the chalk taunt is used, never an illusion.
        if (r.m_188499_() || LabyrinthEvents.realCreatureNear(sp, level)) {
            // chalk taunt — back arrows on the closed walls
            int drawn = 0;
            for (int w = 0; w < 4; w++) {
                if (m.isOpen(cell, w)) continue;
                BlockPos at = wallFace(m, cell, w);
                Direction facing = Direction.m_122407_(horiz(w)).m_122424_();
                BlockState st = ModBlocks.CHALK_MARK.get().m_49966_()
                        .m_61124_(ChalkMarkBlock.f_54117_, facing)
                        .m_61124_(ChalkMarkBlock.MARK, 3);
                // Mark 3 is drawn on every closed wall that is air, can hold it and is out of
                // view.
                if (!level.m_8055_(at).m_60795_() || !st.m_60710_(level, at)) continue;
                if (HorrorDirector.isInView(sp, Vec3.m_82512_(at), 0.5)) continue;
                level.m_7731_(at, st, 3);
                drawn++;
            }
            if (drawn > 0) HorrorSounds.playBehind(sp, ModSounds.WHISPER.get(), 2, 0.6f, 0.8f);
        } else {
            // an illusion appears in the cell beyond the dead end's exit, facing the player
            int d = -1;
            // A dead end has one open side; d keeps the last open one found.
            for (int k = 0; k < 4; k++) if (m.isOpen(cell, k)) d = k;
            if (d < 0) return;
            int out = m.idx(m.cx(cell) + MazeLayout.DX[d], m.cz(cell) + MazeLayout.DZ[d]);
            // The illusion stands at y 49, one below the wall face height of 50.
            Vec3 at = new Vec3(m.worldX(out) + 0.5, 49, m.worldZ(out) + 0.5);
            // Yaw turns the illusion towards the player.
            float yaw = (float) Math.toDegrees(Math.atan2(sp.m_20189_() - at.f_82481_, sp.m_20185_() - at.f_82479_)) - 90f;
            // Illusion kind per theme.
            int kind = switch (m.theme) {
                case ARCHIVE -> IllusionPacket.KIND_ARCHIVIST; case GALLERIES -> IllusionPacket.KIND_STITCHED; case FOUNDRY -> IllusionPacket.KIND_JAILER;
                case FLESH -> IllusionPacket.KIND_CHOIR; case DARK -> IllusionPacket.KIND_PLAYER;
            };
            HorrorDirector.sendIllusion(sp, IllusionPacket.PEEK, kind, at, yaw, 60);
            HorrorSounds.playAt(sp, ModSounds.STING.get(), at, 0.5f, 0.7f);
        }
    }

    // ─── helpers ─────────────────────────────────────────────────────────────

    static int dirTo(MazeLayout m, int from, int to) {
        // Returns -1 when to is not a direct neighbour of from.
        for (int d = 0; d < 4; d++) {
            int nx = m.cx(from) + MazeLayout.DX[d], nz = m.cz(from) + MazeLayout.DZ[d];
            if (m.inside(nx, nz) && m.idx(nx, nz) == to) return d;
        }
        return -1;
    }

    /** 2D data value of the direction for maze side w (0=N 1=S 2=E 3=W). */
    static int horiz(int w) {
        return switch (w) {
            case 0 -> 2; case 1 -> 0; case 2 -> 3; default -> 1;
        };
    }

    static int mazeDir(Direction d) {
        // Vertical directions have no maze side and give -1.
        return switch (d) {
            case NORTH -> 0; case SOUTH -> 1; case EAST -> 2; case WEST -> 3; default -> -1;
        };
    }

    static BlockPos wallFace(MazeLayout m, int cell, int w) {
        Theme t = m.theme;
        // x0 and z0 are the first corridor blocks past the wall of this cell.
        int x0 = t.origin() + m.cx(cell) * t.pitch() + t.wall;
        int z0 = t.origin() + m.cz(cell) * t.pitch() + t.wall;
        int mid = t.corridor / 2;
        // With corridor 5, mid is 2: east face is x0 + 4, west x0, and north or south sit at x0 +
        // 2.
        int x = switch (w) { case 2 -> x0 + t.corridor - 1; case 3 -> x0; default -> x0 + mid; };
        int z = switch (w) { case 0 -> z0; case 1 -> z0 + t.corridor - 1; default -> z0 + mid; };
        return new BlockPos(x, 50, z);
    }

    private ArchitectEvents() {}
}
