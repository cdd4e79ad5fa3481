package com.lorvetia.horror;

import com.lorvetia.Config;
import com.lorvetia.block.WatchingStoneBlock;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarvedPumpkinBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.RotationSegment;
import net.minecraft.world.phys.Vec3;

/**
 * Static ambient effects for a single player. Every method reads the player's position when it
 * runs, and delayed steps are queued through ServerTasks.
 */
public final class AmbientEvents {

    /** A weighted ambience action. */
    private record Weighted(int weight, Runnable event) {}

    /** Runs one random ambient event, picked by weight from those that fit the player's situation. */
    public static void randomEvent(ServerPlayer sp, PlayerHorror h, RandomSource r) {
        ServerLevel level = sp.m_284548_();
        boolean dark = level.m_46803_(sp.m_20183_()) < 8;
        boolean night = level.m_46462_();
        // Both conditions must hold. The second needs the player more than six below the value
        // from m_5736_.
        boolean underground = !level.m_45527_(sp.m_20183_()) && sp.m_20186_() < level.m_5736_() - 6;
        boolean blocks = Config.ALLOW_BLOCK_CHANGES.get();

        // The pool is rebuilt on every call so it follows the player's current conditions. Weights
        // are relative: with every entry present they sum to 93, and with only the five
        // unconditional ones they sum to 46, giving footsteps 18 of 46.
        List<Weighted> events = new ArrayList<>();
        events.add(new Weighted(18, () -> footsteps(sp, r, 4 + r.m_188503_(6))));
        if (dark) events.add(new Weighted(10, () -> breathing(sp, r)));
        events.add(new Weighted(6, () -> HorrorSounds.playNear(sp, ModSounds.WHISPER.get(),
                3 + r.m_188500_() * 3, 0.4f, 0.8f + r.m_188501_() * 0.3f)));
        events.add(new Weighted(12, () -> distant(sp, r, night)));
        if (blocks) {
            events.add(new Weighted(9, () -> toggleDoor(sp, r)));
            events.add(new Weighted(7, () -> extinguishTorch(sp, r)));
            events.add(new Weighted(5, () -> openChest(sp, r)));
            events.add(new Weighted(5, () -> turnBlocksToFace(sp, r)));
            // The sign event only joins the pool once the player has had at least three
            // encounters.
            if (h.encounters() >= 3) {
                events.add(new Weighted(2, () -> placeSign(sp, r)));
            }
        }
        if (underground) events.add(new Weighted(9, () -> distantMining(sp, r)));
        events.add(new Weighted(4, () -> ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.STATIC, 6 + r.m_188503_(16)))));
        events.add(new Weighted(6, () -> silence(sp)));

        // The total is at least 46 because five entries are always added, so the random bound is
        // never zero.
        int total = events.stream().mapToInt(Weighted::weight).sum();
        int pick = r.m_188503_(total);
        // Subtract weights in list order until the pick goes negative. For example, pick 20 minus
        // footsteps 18 leaves 2, and the next weight of 10 makes it negative. The weights sum to
        // the total, so some entry always runs.
        for (Weighted event : events) {
            pick -= event.weight();
            if (pick < 0) {
                event.event().run();
                return;
            }
        }
    }

    /** Footsteps that approach from behind at a slight angle and stop for good once their source comes into view. */
    public static void footsteps(ServerPlayer sp, RandomSource r, int steps) {
        ServerLevel level = sp.m_284548_();
        // The facing from the yaw alone, reversed, so the steps stay level behind the player,
        // even one looking straight up or down.
        Vec3 look = Vec3.m_82498_(0, sp.m_146908_());
        Vec3 backward = new Vec3(-look.f_82479_, 0, -look.f_82481_).m_82541_();
        // Perpendicular offset scaled by a random factor between -0.4 and 0.4, which angles the
        // approach slightly.
        Vec3 side = new Vec3(-backward.f_82481_, 0, backward.f_82479_).m_82490_((r.m_188500_() - 0.5) * 0.8);
        Vec3 approach = backward.m_82549_(side).m_82541_();
        // Starts 9 to 14 blocks out, with 8 to 12 ticks between steps plus up to 2 ticks of
        // jitter.
        double startDistance = 9 + r.m_188503_(6);
        int spacing = 8 + r.m_188503_(5);
        // A one-element array so every scheduled step can read and set the flag. Once it is set,
        // all later steps do nothing.
        boolean[] hidden = {false};
        // The path is anchored where the player stood at the start, not where they move
        // afterwards.
        Vec3 origin = sp.m_20182_();
        for (int i = 0; i < steps; i++) {
            int index = i;
            ServerTasks.schedule(sp.f_8924_, i * spacing + r.m_188503_(3), () -> {
                // Also stops if the player is no longer in the level captured at the start.
                if (hidden[0] || !sp.m_6084_() || sp.m_9236_() != level) return;
                // Closes in linearly by up to 75% of the start distance. With 5 steps from 12
                // blocks, the first is at 12 and the last at 4.8.
                double distance = startDistance * (1.0 - (double) index / steps * 0.75);
                Vec3 point = origin.m_82549_(approach.m_82490_(distance));
                // The view test uses a point one block above the step.
                if (HorrorDirector.isInView(sp, point.m_82520_(0, 1, 0), 0.25)) {
                    hidden[0] = true;
                    return;
                }
                BlockPos stepAt = BlockPos.m_274446_(point);
                // Without ground within 4 blocks, the raw position is kept.
                BlockPos ground = HorrorDirector.findGround(level, stepAt, 4);
                if (ground != null) stepAt = ground;
                BlockState beneath = level.m_8055_(stepAt.m_7495_());
                // The sound comes from the block under the step, so it matches the surface.
                SoundEvent step = beneath.getSoundType(level, stepAt.m_7495_(), sp).m_56776_();
                // Each step is 0.05 louder than the last: 0.35 for the first, 0.75 for the ninth.
                HorrorSounds.playAt(sp, step, Vec3.m_82539_(stepAt), 0.35f + index * 0.05f,
                        0.85f + r.m_188501_() * 0.1f);
            });
        }
    }

    /** Breathing right behind the player, sometimes followed by fainter sounds trailing away. */
    public static void breathing(ServerPlayer sp, RandomSource r) {
        HorrorSounds.playBehind(sp, ModSounds.BREATHING.get(), 1.4,
                0.6f, 0.9f + r.m_188501_() * 0.15f);
        // One chance in three.
        if (r.m_188503_(3) == 0) {
            // Four sounds behind the player, each further out and quieter than the last.
            ServerTasks.schedule(sp.f_8924_, 50, () -> {
                // The direction is read once after the 50-tick delay. Each position is re-read
                // when its sound plays, so the trail follows the player. Distances run 3, 5.5, 8,
                // 10.5 and volumes 0.5, 0.42, 0.34, 0.26. The direction comes from the yaw alone.
                Vec3 look = Vec3.m_82498_(0, sp.m_146908_());
                Vec3 back = new Vec3(-look.f_82479_, 0, -look.f_82481_).m_82541_();
                for (int i = 0; i < 4; i++) {
                    int k = i;
                    ServerTasks.schedule(sp.f_8924_, i * 4, () -> {
                        Vec3 p = sp.m_20182_().m_82549_(back.m_82490_(3 + k * 2.5));
                        HorrorSounds.playAt(sp, SoundEvents.f_11992_, p, 0.5f - k * 0.08f, 0.7f);
                    });
                }
            });
        }
    }

    /** A distant knock, or at night sometimes a distant scream. */
    public static void distant(ServerPlayer sp, RandomSource r, boolean night) {
        // A scream needs night and a one-in-three roll; otherwise it is a knock.
        SoundEvent sound = night && r.m_188503_(3) == 0
                ? ModSounds.DISTANT_SCREAM.get()
                : ModSounds.DISTANT_KNOCK.get();
        // Played 30 to 54 blocks away.
        HorrorSounds.playNear(sp, sound, 30 + r.m_188503_(25), 3f, 0.6f + r.m_188501_() * 0.3f);
    }

    /** Silences the player's sounds and sends a 200-tick screen effect. */
    public static void silence(ServerPlayer sp) {
        HorrorSounds.silence(sp);
        ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 200));
    }

    /** Stone being mined somewhere behind the player, ending in a break. */
    public static void distantMining(ServerPlayer sp, RandomSource r) {
        // The point is fixed once, so every strike comes from the same spot even if the player
        // turns.
        Vec3 point = HorrorSounds.behind(sp, 10 + r.m_188503_(8), 5);
        int strikes = 3 + r.m_188503_(5);
        for (int i = 0; i < strikes; i++) {
            // Only the last strike plays the break sound, and plays it louder.
            boolean breaking = i == strikes - 1;
            ServerTasks.schedule(sp.f_8924_, i * (11 + r.m_188503_(4)), () ->
                    HorrorSounds.playAt(sp, breaking ? SoundEvents.f_12442_ : SoundEvents.f_12446_, point,
                            breaking ? 0.8f : 0.5f, 0.8f));
        }
    }

    /**
     * Picks a random matching block within the radius (and three blocks up or down) that the player
     * can't currently see, or null if there is none.
     */
    private static BlockPos findHidden(ServerPlayer sp, RandomSource r, int radius, Predicate<BlockState> test) {
        ServerLevel level = sp.m_284548_();
        List<BlockPos> matches = new ArrayList<>();
        BlockPos center = sp.m_20183_();
        // The box spans (2·radius+1)² × 7 positions: 3087 for radius 10.
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-radius, -3, -radius), center.m_7918_(radius, 3, radius))) {
            if (test.test(level.m_8055_(p)) && !HorrorDirector.isInView(sp, Vec3.m_82512_(p), 0.15)) {
                matches.add(p.m_7949_());
            }
        }
        if (matches.isEmpty()) return null;
        return matches.get(r.m_188503_(matches.size()));
    }

    /** Opens or closes an unseen door or trapdoor; with none nearby, plays footsteps instead. */
    public static void toggleDoor(ServerPlayer sp, RandomSource r) {
        ServerLevel level = sp.m_284548_();
        // && binds tighter than ||, so this matches lower-half doors or any trapdoor. Checking
        // only the lower half stops a two-block door from counting twice.
        BlockPos door = findHidden(sp, r, 10, s -> s.m_60734_() instanceof DoorBlock
                && s.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER
                || s.m_60734_() instanceof TrapDoorBlock);
        if (door == null) {
            // Nothing to toggle — settle for footsteps instead.
            footsteps(sp, r, 3);
            return;
        }
        BlockState state = level.m_8055_(door);
        if (state.m_60734_() instanceof DoorBlock doorBlock) {
            // Sets the door to the opposite of its current value.
            doorBlock.m_153165_(null, level, state, door, !state.m_61143_(DoorBlock.f_52727_));
        } else {
            boolean open = !state.m_61143_(TrapDoorBlock.f_57514_);
            level.m_7731_(door, state.m_61124_(TrapDoorBlock.f_57514_, open), 3);
            level.m_5594_(null, door, open ? SoundEvents.f_12629_ : SoundEvents.f_12628_,
                    SoundSource.BLOCKS, 1f, 0.8f);
        }
    }

    /** Removes an unseen torch and relights it a few minutes later. */
    public static void extinguishTorch(ServerPlayer sp, RandomSource r) {
        ServerLevel level = sp.m_284548_();
        BlockPos torch = findHidden(sp, r, 10, s -> s.m_60713_(Blocks.f_50081_) || s.m_60713_(Blocks.f_50082_)
                || s.m_60713_(Blocks.f_50139_) || s.m_60713_(Blocks.f_50140_));
        if (torch == null) return;
        // Keeping the full previous state means a relit torch keeps its original kind and
        // placement.
        BlockState previous = level.m_8055_(torch);
        level.m_7731_(torch, Blocks.f_50016_.m_49966_(), 3);
        // Relight it later if the spot is still loaded, empty, and able to hold the torch.
        ServerTasks.schedule(sp.f_8924_, 1200 + r.m_188503_(3600), () -> {
            if (level.m_46749_(torch) && level.m_8055_(torch).m_60795_()
                    && previous.m_60710_(level, torch)) {
                level.m_7731_(torch, previous, 3);
            }
        });
    }

    /** Opens an unseen chest's lid for a moment, then closes it again. */
    public static void openChest(ServerPlayer sp, RandomSource r) {
        ServerLevel level = sp.m_284548_();
        BlockPos chest = findHidden(sp, r, 12, s -> s.m_60734_() instanceof ChestBlock);
        if (chest == null) return;
        // The block type is remembered so the lid only closes if that same block is still there.
        Block type = level.m_8055_(chest).m_60734_();
        level.m_7696_(chest, type, 1, 1);
        HorrorSounds.playAt(sp, SoundEvents.f_11749_, Vec3.m_82512_(chest), 0.5f, 0.8f);
        // Closes 30 to 79 ticks later.
        ServerTasks.schedule(sp.f_8924_, 30 + r.m_188503_(50), () -> {
            if (level.m_8055_(chest).m_60713_(type)) {
                level.m_7696_(chest, type, 1, 0);
                HorrorSounds.playAt(sp, SoundEvents.f_11747_, Vec3.m_82512_(chest), 0.5f, 0.8f);
            }
        });
    }

    /** Turns up to four unseen furnaces, carved pumpkins or watching stones nearby to face the player. */
    public static void turnBlocksToFace(ServerPlayer sp, RandomSource r) {
        ServerLevel level = sp.m_284548_();
        BlockPos center = sp.m_20183_();
        int rotated = 0;
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-8, -2, -8), center.m_7918_(8, 2, 8))) {
            BlockState s = level.m_8055_(p);
            // Chests, beds and doors are skipped even if they carry the facing property.
            if (s.m_60734_() instanceof ChestBlock || s.m_60734_() instanceof BedBlock
                    || s.m_60734_() instanceof DoorBlock) continue;
            if (!s.m_61138_(BlockStateProperties.f_61374_)) continue;
            if (!(s.m_60734_() instanceof CarvedPumpkinBlock)
                    && !(s.m_60734_() instanceof AbstractFurnaceBlock)
                    && !(s.m_60734_() instanceof WatchingStoneBlock)) continue;
            // Only turn blocks that aren't under the player's gaze at the moment.
            if (HorrorDirector.isInView(sp, Vec3.m_82512_(p), 0.2)) continue;
            Vec3 toward = sp.m_20182_().m_82546_(Vec3.m_82512_(p));
            // The vertical part is passed as 0 so the result is horizontal; vertical results are
            // skipped all the same.
            Direction facing = Direction.m_122366_(toward.f_82479_, 0, toward.f_82481_);
            if (facing.m_122434_().m_122478_()) continue;
            level.m_7731_(p, s.m_61124_(BlockStateProperties.f_61374_, facing), 3);
            // Stops after four turns, so the scan order decides which blocks move.
            if (++rotated >= 4) break;
        }
    }

    /** Places an oak sign behind the player, turned toward them, bearing one of eight messages. */
    public static void placeSign(ServerPlayer sp, RandomSource r) {
        ServerLevel level = sp.m_284548_();
        Vec3 where = HorrorSounds.behind(sp, 4 + r.m_188503_(3), 2);
        BlockPos at = HorrorDirector.findGround(level, BlockPos.m_274446_(where), 3);
        // Gives up if there is no ground or the spot is in view.
        if (at == null || HorrorDirector.isInView(sp, Vec3.m_82512_(at), 0.1)) return;
        Vec3 toward = sp.m_20182_().m_82546_(Vec3.m_82512_(at));
        float yaw = (float) (Mth.m_14136_(toward.f_82481_, toward.f_82479_) * (180F / Math.PI)) - 90f;
        int rotation = RotationSegment.m_246374_(yaw);
        level.m_7731_(at, Blocks.f_50153_.m_49966_()
                .m_61124_(StandingSignBlock.f_56987_, rotation), 3);
        if (level.m_7702_(at) instanceof SignBlockEntity sign) {
            // Messages 1 to 8. Each uses an ".a" key on line 1 and a ".b" key on line 2.
            int message = 1 + r.m_188503_(8);
            SignText text = new SignText()
                    .m_276913_(1, Component.m_237115_("sign.lorvetia." + message + ".a"))
                    .m_276913_(2, Component.m_237115_("sign.lorvetia." + message + ".b"));
            sign.m_276956_(text, true);
            sign.m_277031_(true);
            sign.m_6596_();
            // The same state is passed as both arguments, since only the sign's data changed.
            level.m_7260_(at, level.m_8055_(at), level.m_8055_(at), 3);
        }
    }

    static boolean isLog(BlockState s) {
        return s.m_204336_(BlockTags.f_13106_);
    }

    private AmbientEvents() {
    }
}
