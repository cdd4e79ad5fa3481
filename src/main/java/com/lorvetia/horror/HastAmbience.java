/*
 * Picks and places Hast's sound cues around a player. presence chooses an underground or surface
 * mix by random rolls. prelude and before cue a coming appearance. scratching and steps spread
 * several sounds over later ticks through ServerTasks. Every sound goes through HastAudio.play
 * with a string key and a cooldown, so a key that played too recently is dropped; bed and far are
 * the shared helpers that place a sound at the player's eye position or at a point from
 * HorrorSounds.behind. The scheduled tasks in scratching and steps recheck the player when they
 * run, since the player may have died by then.
 */
package com.lorvetia.horror;

import com.lorvetia.entity.overworld.HastEntity;
import com.lorvetia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Hast's ambient soundscape: underground variants, a surface mix and approaching footsteps. */
public final class HastAmbience {

    /** Plays one ambient cue hinting at Hast's presence; always returns true. */
    public static boolean presence(ServerPlayer player, HastDirector.Context context, RandomSource random) {
        ServerLevel level = player.m_284548_();
        // Underground, each of three cues is equally likely: a cave bed followed by a delayed
        // growl, 3 to 5 footsteps approaching from 14 to 9 blocks, or scratching.
        if (context.underground()) {
            int roll = random.m_188503_(3);
            if (roll == 0) {
                bed(player, ModSounds.AMBIENT_HAST_CAVE.get(), 0.7F);
                // The growl comes 70 to 149 ticks later at a far distance of 16 to 23. Its
                // 1200-tick cooldown under key growl keeps it from repeating often.
                ServerTasks.schedule(player.f_8924_, 70 + random.m_188503_(80), () -> far(player, ModSounds.HAST_GROWL.get(), 16 + random.m_188503_(8), 0.5F, 0.8F, "growl", 1200));
            } else if (roll == 1) {
                steps(player, level, random, 3 + random.m_188503_(3), 14, 9);
            } else {
                scratching(player, random);
            }
            return true;
        }
        // On the surface, 60% of calls play one of three equally likely cues; the rest fall
        // through to night breathing or a quieter forest bed.
        if (random.m_188501_() < 0.6F) {
            switch (random.m_188503_(3)) {
                case 0 -> {
                    far(player, ModSounds.HAST_TWIG.get(), 10 + random.m_188503_(7), 0.9F, 0.9F + random.m_188501_() * 0.2F, "twig", 400);
                    // With a 40% chance a second, closer twig follows 30 to 69 ticks later. It
                    // uses its own key twig2, so the first twig's cooldown does not block it.
                    if (random.m_188501_() < 0.4F) {
                        ServerTasks.schedule(player.f_8924_, 30 + random.m_188503_(40), () -> far(player, ModSounds.HAST_TWIG.get(), 7 + random.m_188503_(4), 0.8F, 0.85F, "twig2", 400));
                    }
                }
                case 1 -> steps(player, level, random, 3 + random.m_188503_(3), 16, 10);
                default -> {
                    bed(player, ModSounds.AMBIENT_HAST_FOREST.get(), 0.65F);
                    if (context.night()) ServerTasks.schedule(player.f_8924_, 80 + random.m_188503_(60), () -> far(player, ModSounds.HAST_WHISPER.get(), 9, 0.35F, 0.8F, "whisper", 1200));
                }
            }
            return true;
        }
        // Of the remaining 40%, nights give a 35% chance of breathing raised 1.4 blocks with a
        // 12000-tick cooldown; all other cases end in a forest bed at volume 0.5.
        if (context.night() && random.m_188501_() < 0.35F) {
            HastAudio.play(player, ModSounds.HAST_BREATH.get(), HorrorSounds.behind(player, 2.6, 0.6).m_82520_(0.0, 1.4, 0.0), 0.5F, 0.9F, "breath", 12000);
            return true;
        }
        bed(player, ModSounds.AMBIENT_HAST_FOREST.get(), 0.5F);
        return true;
    }

    /** Sound cue before a Hast appears, chosen by its kind. */
    public static void prelude(ServerPlayer player, HastEntity entity, HastDirector.Context context, RandomSource random) {
        Vec3 at = entity.m_20182_();
        switch (entity.kind()) {
            case BEHIND -> {
                int roll = random.m_188503_(3);
                // Roll 0 is breath and roll 1 is a whisper, both 2.2 blocks up at volume 0.55.
                // Roll 2 is the footstep sound of the block under the entity, 0.1 up at volume
                // 0.7.
                SoundEvent sound = roll == 0 ? ModSounds.HAST_BREATH.get() : roll == 1 ? ModSounds.HAST_WHISPER.get() : stepSound(player.m_284548_(), BlockPos.m_274446_(at));
                HastAudio.play(player, sound, at.m_82520_(0.0, roll == 2 ? 0.1 : 2.2, 0.0), roll == 2 ? 0.7F : 0.55F, 0.85F + random.m_188501_() * 0.15F, "behind", 600);
            }
            case CAVE -> {
                // A growl plays 45% of the time, otherwise a cave bed plays half the time (27.5%
                // overall). Then, independently, 25% of calls also call HorrorSounds.silence.
                if (random.m_188501_() < 0.45F) {
                    HastAudio.play(player, ModSounds.HAST_GROWL.get(), at.m_82520_(0.0, 2.0, 0.0), 0.45F, 0.8F + random.m_188501_() * 0.15F, "growl", 1200);
                } else if (random.m_188501_() < 0.5F) bed(player, ModSounds.AMBIENT_HAST_CAVE.get(), 0.6F);
                if (random.m_188501_() < 0.25F) HorrorSounds.silence(player);
            }
            case DISTANT -> { if (random.m_188501_() < 0.3F) bed(player, ModSounds.AMBIENT_HAST_FOREST.get(), 0.45F); }
        }
    }

    /** Cue at a spot before Hast appears there: a growl, a low bed, or silence. */
    public static void before(ServerPlayer player, HastSpots.Spot spot, HastEntity.Kind kind, RandomSource random) {
        // The cue sits 1.2 above the spot's anchor when it has one, else 2.0 above the spot's
        // position.
        Vec3 at = spot.anchor() != null ? spot.anchor().m_82520_(0.0, 1.2, 0.0) : spot.pos().m_82520_(0.0, 2.0, 0.0);
        int roll = random.m_188503_(3);
        if (roll == 2) {
            HorrorSounds.silence(player);
        } else {
            // Roll 0 plays the growl at the spot. Roll 1 plays the cave bed at the player's eye
            // position under the shared bed key, so a recent bed from elsewhere blocks it.
            HastAudio.play(player, roll == 0 ? ModSounds.HAST_GROWL.get() : ModSounds.AMBIENT_HAST_CAVE.get(), roll == 0 ? at : player.m_146892_(), roll == 0 ? 0.4F : 0.6F, roll == 0 ? 0.75F : 1.0F, roll == 0 ? "growl" : "bed", roll == 0 ? 1200 : 900);
        }
    }

    /** Claws on stone: three scratches at one random point around the player, growing louder. */
    static void scratching(ServerPlayer player, RandomSource random) {
        double angle = random.m_188500_() * Math.PI * 2.0;
        double radius = 4.0 + random.m_188500_() * 3.0;
        // The point is 4 to 7 blocks away horizontally in a random direction and 0.8 to 2.0 above
        // the player's feet. It is fixed for all three scratches.
        Vec3 at = player.m_20182_().m_82520_(Math.cos(angle) * radius, 0.8 + random.m_188500_() * 1.2, Math.sin(angle) * radius);
        int gap = 36 + random.m_188503_(18);
        for (int index = 0; index < 3; index++) {
            int k = index;
            // Delays are k·gap − 6k²: with gap 40 they are 0, 34 and 56 ticks, so the scratches
            // come closer together. The smallest gap, 36, still gives rising delays of 0, 30 and
            // 48.
            ServerTasks.schedule(player.f_8924_, k * gap - k * k * 6, () -> {
                if (!player.m_6084_()) return;
                // Volume rises 0.55, 0.67, 0.79. Separate keys scratch0 to scratch2 keep the three
                // from blocking each other; a cooldown of 0 becomes 10 ticks in HastAudio.
                HastAudio.play(player, ModSounds.HAST_SCRATCH.get(), at, 0.55F + k * 0.12F, 0.9F + random.m_188501_() * 0.2F, "scratch" + k, 0);
            });
        }
    }

    public static void burrowFollow(ServerPlayer player, HastEntity entity) {
        HastAudio.play(player, ModSounds.HAST_SCRATCH.get(), entity.m_20182_().m_82520_(0.0, 0.5, 0.0), 0.85F, 1.0F, "burrow", 0);
    }

    // --- shared voices ---

    static void bed(ServerPlayer player, SoundEvent sound, float volume) {
        // Every bed shares the key bed and a 900-tick cooldown, so beds from presence, prelude and
        // before throttle one another.
        HastAudio.play(player, sound, player.m_146892_(), volume, 1.0F, "bed", 900);
    }

    static void far(ServerPlayer player, SoundEvent sound, double dist, float volume, float pitch, String key, int cooldown) {
        // Both distances passed to HorrorSounds.behind are 0.7 × dist; dist 16 gives 11.2. The
        // result is lifted one block.
        Vec3 pos = HorrorSounds.behind(player, dist * 0.7, dist * 0.7);
        HastAudio.play(player, sound, pos.m_82520_(0.0, 1.0, 0.0), volume, pitch, key, cooldown);
    }

    /** Footsteps approaching from `from` blocks to `to` blocks away, stopped once a step position comes into view. */
    static void steps(ServerPlayer player, ServerLevel level, RandomSource random, int count, double from, double to) {
        Vec3 start = HorrorSounds.behind(player, from, 4.0);
        Vec3 toPlayer = player.m_20182_().m_82546_(start);
        // The direction from start toward the player's feet is flattened to the ground plane and
        // normalised, so steps advance horizontally.
        Vec3 dir = new Vec3(toPlayer.f_82479_, 0.0, toPlayer.f_82481_).m_82541_();
        int gap = 13 + random.m_188503_(5);
        // One-element array shared by all scheduled steps. The first step found in view sets it,
        // and every later step then returns early.
        boolean[] stop = {false};
        for (int index = 0; index < count; index++) {
            int k = index;
            ServerTasks.schedule(player.f_8924_, k * gap, () -> {
                if (stop[0] || !player.m_6084_() || player.m_9236_() != level) return;
                // Step k lies (from − to)·k/(count − 1) blocks from start. For example, from 16,
                // to 10 and count 4 give 0, 2, 4 and 6. The max keeps count 1 from dividing by
                // zero.
                Vec3 point = start.m_82549_(dir.m_82490_((from - to) * k / Math.max(1, count - 1)));
                if (HorrorDirector.isInView(player, point.m_82520_(0.0, 1.0, 0.0), 0.3)) { stop[0] = true; return; }
                BlockPos ground = HorrorDirector.findGround(level, BlockPos.m_274446_(point), 4);
                // The sound snaps to ground found within 4 blocks, falling back to the raw point.
                // Volume rises 0.08 per step.
                HastAudio.play(player, ModSounds.HAST_STEP.get(), ground != null ? Vec3.m_82539_(ground) : point, 0.55F + k * 0.08F, 0.9F + random.m_188501_() * 0.15F, "step" + k, 0);
            });
        }
    }

    /** The footstep sound for whatever is underfoot. */
    static SoundEvent stepSound(ServerLevel level, BlockPos feet) {
        BlockState below = level.m_8055_(feet.m_7495_());
        return below.getSoundType(level, feet.m_7495_(), null).m_56776_();
    }

    private HastAmbience() {
    }
}
