package com.lorvetia.world.labyrinth;

import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.horror.ServerTasks;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModItems;
import com.lorvetia.registry.ModSounds;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Entering and leaving the maze dimensions, and moving between levels.
 */
public final class LabyrinthTravel {

    private LabyrinthTravel() {
    }

    /** Ticks a player must wait between two altar uses. */
    private static final int ALTAR_COOLDOWN = 200;

    /** Pulled into the rift: enters the deepest level reached so far, at least the first. */
    public static void enterFromRift(ServerPlayer player) {
        PlayerHorror h = PlayerHorror.of(player);
        // Clamped to the valid range. A deepest value of 0 gives level 1, and a value above the
        // number of themes gives the last one.
        int number = Math.max(1, Math.min(Theme.values().length, h.deepest()));
        Theme theme = Theme.byNumber(number);
        enter(player, theme == null ? Theme.GALLERIES : theme);
    }

    /** Sends the player to the start cell of the given level. */
    public static void enter(ServerPlayer player, Theme theme) {
        ServerLevel level = player.f_8924_.m_129880_(theme.dimension());
        if (level == null) {
            player.m_5661_(Component.m_237113_("[Silent Watcher] labyrinth dimension missing")
                    .m_130940_(ChatFormatting.RED), false);
            return;
        }

        PlayerHorror h = PlayerHorror.of(player);
        // save where they came from (only when entering from outside, not between levels)
        if (Theme.of(player.m_9236_()) == null) {
            h.setReturnPoint(player.m_9236_().m_46472_().m_135782_().toString(),
                    player.m_20185_(), player.m_20186_(), player.m_20189_());
        }
        // The deepest level only ever grows; revisiting a shallower level is not a first arrival.
        boolean firstTime = h.deepest() < theme.number;
        if (firstTime) {
            h.setDeepest(theme.number);
        }
        // Progress is saved before the teleport, so it is kept even if the rest fails.
        h.save();

        MazeLayout layout = LabyrinthChunkGenerator.layout(level, theme);
        int wx = layout.worldX(layout.startCell);
        int wz = layout.worldZ(layout.startCell);
        // The start chunk is requested before safeSpawn reads its blocks. The shift floors, so
        // block 37 is chunk 2 and block -1 is chunk -1.
        level.m_6325_(wx >> 4, wz >> 4);

        // silence any playing horror sounds before the crossing
        HorrorSounds.silence(player);
        double[] spawn = safeSpawn(level, wx, wz);
        // The fixed Y of 49 matches the foot height that safeSpawn tests.
        player.m_8999_(level, spawn[0], 49.0, spawn[1],
                player.m_217043_().m_188501_() * 360f, 0f);

        arrive(player, theme, firstTime);
    }

    /**
     * Finds a free two-block-tall spot on a solid block next to the given
     * column; falls back to the column itself.
     */
    private static double[] safeSpawn(ServerLevel level, int wx, int wz) {
        // Up to twelve neighbours are tried, the nearest ring first. The centre column itself is
        // never tested and is only used as the unchecked fallback.
        int y = 49;
        int[][] rings = {{-1, 0}, {0, -1}, {1, 0}, {0, 1}, {-1, -1}, {1, -1}, {-1, 1}, {1, 1},
                {-2, 0}, {0, -2}, {2, 0}, {0, 2}};
        for (int[] off : rings) {
            BlockPos foot = new BlockPos(wx + off[0], y, wz + off[1]);
            if (level.m_8055_(foot).m_60812_(level, foot).m_83281_()
                    && level.m_8055_(foot.m_7494_()).m_60812_(level, foot.m_7494_()).m_83281_()
                    && level.m_8055_(foot.m_7495_()).m_280296_()) {
                // The 0.5 puts the player in the middle of the block, not on its corner.
                return new double[]{foot.m_123341_() + 0.5, foot.m_123343_() + 0.5};
            }
        }
        return new double[]{wx + 0.5, wz + 0.5};
    }

    private static void arrive(ServerPlayer player, Theme theme, boolean firstTime) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 200, 0, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
        ModNetwork.send(player, new ScreenEffectPacket(ScreenEffectPacket.ARRIVE, theme.number));
        player.m_9236_().m_5594_(null, player.m_20183_(), ModSounds.RIFT_ENTER.get(),
                SoundSource.PLAYERS, 1f, 0.7f);
        player.m_5661_(Component.m_237115_("labyrinth.lorvetia." + theme.id + ".name")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);

        if (firstTime) {
            player.m_213846_(Component.m_237115_("labyrinth.lorvetia." + theme.id + ".arrive")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            player.m_213846_(Component.m_237115_("labyrinth.lorvetia.goal")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));

            // the first arrival in the first level brings chalk and, if missing, a map
            if (theme == Theme.GALLERIES) {
                ItemStack chalk = new ItemStack(ModItems.BONE_CHALK.get());
                // When the item does not fit in the inventory, it is dropped instead.
                if (!player.m_150109_().m_36054_(chalk)) {
                    player.m_36176_(chalk, false);
                }
                // The map is only handed out when the player does not already hold one.
                if (!LabyrinthMap.holds(player, true)) {
                    ItemStack map = new ItemStack(ModItems.MAP_SHEET.get());
                    if (!player.m_150109_().m_36054_(map)) {
                        player.m_36176_(map, false);
                    }
                }
            }
        }
        LabyrinthHelp.reset(player);
        LabyrinthKit.Result kit = LabyrinthKit.arrive(player, theme);
        if (kit.removed() > 0) {
            player.m_213846_(Component.m_237115_("message.lorvetia.kit.dust")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
        if (kit.gavePrimary() && theme == Theme.DARK) {
            player.m_213846_(Component.m_237115_("labyrinth.lorvetia.dark.lantern")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        }
        if (kit.displacedDropped()) {
            player.m_213846_(Component.m_237115_("message.lorvetia.kit.full")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
        LabyrinthProgress.sync(player);
    }

    // ---------------------------------------------------------------------------
    // altar activation
    // ---------------------------------------------------------------------------

    /**
     * Activates a level's altar: after a short delay the player is pulled to
     * the next level, or into the arena after the last one.
     */
    public static void altarJump(ServerPlayer player, ServerLevel level, BlockPos altar) {
        Theme from = Theme.of(level);
        if (from == null) {
            return;
        }
        long now = level.m_46467_();
        // The cooldown uses this level's game time. Example: a use at tick 1000 blocks further
        // uses until tick 1200. The stamp is written before the delay, so extra clicks during the
        // pull are refused.
        if (now - player.getPersistentData().m_128454_("swAltarUse") < ALTAR_COOLDOWN) {
            return;
        }
        player.getPersistentData().m_128356_("swAltarUse", now);

        // The next level is fixed now and captured by the delayed task.
        Theme next = from.next();
        level.m_5594_(null, altar, ModSounds.KEY_ACTIVATE.get(),
                SoundSource.BLOCKS, 2f, 1.2f);
        level.m_8767_(ParticleTypes.f_123810_,
                altar.m_123341_() + 0.5, altar.m_123342_() + 1.2, altar.m_123343_() + 0.5, 40, 0.3, 0.7, 0.3, 0.08);

        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 5, false, false));
        ModNetwork.send(player, new ScreenEffectPacket(ScreenEffectPacket.RIFT_WARP, 55));
        player.m_5661_(Component.m_237115_("message.lorvetia.altar.pull")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
        // The delay is 55 ticks, the same number sent with the screen effect just before.
        ServerTasks.schedule(player.f_8924_, 55, () -> {
            // The task is abandoned when the checks fail or the player is no longer in the level
            // the altar belongs to, so someone who left in the meantime is not pulled.
            if (!player.m_6084_() || player.m_9232_() || Theme.of(player.m_9236_()) != from) {
                return;
            }
            // A null next means this was the last level, so the player goes to the arena.
            if (next == null) {
                enterArena(player);
            } else {
                enter(player, next);
            }
        });
    }

    /**
     * Moves the player on from a finished level: into the arena after FLESH,
     * otherwise to the next level.
     */
    public static void advance(ServerPlayer player, Theme from) {
        // FLESH always leads to the arena, whatever next() returns.
        if (from == Theme.FLESH) {
            enterArena(player);
            return;
        }
        Theme next = from.next();
        if (next != null) {
            enter(player, next);
        }
    }

    /**
     * Sends the player into the showdown arena of the FLESH level, a few
     * blocks in from its edge and facing its centre.
     */
    public static void enterArena(ServerPlayer player) {
        ServerLevel level = player.f_8924_.m_129880_(Theme.FLESH.dimension());
        // Unlike enter(), a missing dimension here is skipped without any message.
        if (level == null) {
            return;
        }
        MazeLayout layout = LabyrinthChunkGenerator.layout(level, Theme.FLESH);
        int[] centre = layout.arenaCenter();
        int radius = new LabyrinthBuilder(layout).arenaRadius();
        int wx = centre[0];
        // The player starts radius - 3 blocks along +Z from the centre; with radius 20 that is 17
        // blocks. Yaw 180 faces -Z, toward the centre.
        int wz = centre[1] + radius - 3;
        level.m_6325_(wx >> 4, wz >> 4);
        // Both the arrival chunk and the centre chunk are requested before the teleport.
        level.m_6325_(centre[0] >> 4, centre[1] >> 4);
        HorrorSounds.silence(player);

        LabyrinthHelp.reset(player);
        // The kit is swapped before the teleport.
        LabyrinthKit.arriveArena(player);
        player.m_8999_(level, wx + 0.5, 49.0, wz + 0.5, 180f, 0f);
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false));
        ModNetwork.send(player, new ScreenEffectPacket(ScreenEffectPacket.ARRIVE, 6));
        player.m_5661_(Component.m_237115_("labyrinth.lorvetia.arena.name")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
    }

    /** Centre of the showdown arena. */
    public static BlockPos arenaCenter(ServerLevel level) {
        MazeLayout layout = LabyrinthChunkGenerator.layout(level, Theme.FLESH);
        int[] c = layout.arenaCenter();
        return new BlockPos(c[0], 49, c[1]);
    }

    // ---------------------------------------------------------------------------
    // exit
    // ---------------------------------------------------------------------------

    /** Returns the player to their saved return point, or else to their overworld respawn point. */
    public static void exit(ServerPlayer player) {
        PlayerHorror h = PlayerHorror.of(player);
        ServerLevel level = player.f_8924_.m_129783_();
        BlockPos pos;
        if (h.hasReturnPoint()) {
            ResourceLocation dimId = ResourceLocation.m_135820_(h.returnDim());
            // When the saved id gives null, or the dimension is missing or is a labyrinth, the
            // overworld is used with the saved coordinates.
            if (dimId != null) {
                ServerLevel origin = player.f_8924_.m_129880_(
                        ResourceKey.m_135785_(Registries.f_256858_, dimId));
                if (origin != null && Theme.of(origin) == null) {
                    level = origin;
                }
            }
            pos = BlockPos.m_274561_(h.retX(), h.retY(), h.retZ());
        } else {
            BlockPos spawn = player.m_8961_();
            // only a respawn point in the overworld counts
            pos = (spawn != null && player.m_8963_() == Level.f_46428_)
                    ? spawn.m_7494_() : level.m_220360_();
        }
        LabyrinthHelp.reset(player);
        // The return point lies in the catch box of the rift the player came through: its
        // cooldown starts here as at the catch, so the player has time to step away.
        h.raw().m_128356_("riftCd", level.m_46467_() + 300);
        h.save();
        // The chunk is requested before the block checks below read it.
        level.m_46865_(pos);
        // If the spot is blocked or has no solid block below, the top of the column from the
        // heightmap is used instead.
        if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()
                || !level.m_8055_(pos.m_7495_()).m_280296_()) {
            pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
        }
        HorrorSounds.silence(player);
        player.m_8999_(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                player.m_146908_() + 180f, 0f);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
        ModNetwork.send(player, new ScreenEffectPacket(ScreenEffectPacket.HUNT_END, 0));
        player.m_5661_(Component.m_237115_("message.lorvetia.leave_labyrinth")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
    }

    /** Marks the labyrinth as completed, then pulls the player out after a delay. */
    public static void markCompleted(ServerPlayer player) {
        PlayerHorror h = PlayerHorror.of(player);
        // The completed flag is saved at once, before the delayed exit, so it holds even if that
        // exit never happens.
        h.raw().m_128379_("completed", true);
        h.save();
        ServerTasks.schedule(player.f_8924_, 120, () -> {
            // Skipped when the player died, left the server or is no longer in a labyrinth level.
            if (!player.m_6084_() || player.m_9232_() || Theme.of(player.m_9236_()) == null) {
                return;
            }
            exit(player);
        });
    }
}
