/*
 * Moves a player from an ordinary dimension into the red rift, from the red rift on to the tower,
 * and from the tower back out. begin and beginExit play the rift sound, send a warp screen effect
 * and add short effects, then schedule the real move a few ticks later; enter, enterTower and exit
 * do the teleport. The task checks the player's state again when it fires. enter saves the return
 * dimension and rift position in the player's horror data, but only when the chain starts outside
 * both rift dimensions. Every move writes "redCd" as game time plus GRACE. exit reads the saved
 * return point, or uses the world spawn if there is none.
 */
package com.lorvetia.world.rift;

import com.lorvetia.LorveTia;
import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.horror.ServerTasks;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.portal.RedEnding;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** Red Rift travel: into the red rift, on to the tower, and back out. */
public final class RedRiftTravel {

    private RedRiftTravel() {}

    /**
     * Key of the first rift dimension; isIn and isAny compare a level's key to it with ==.
     */
    public static final ResourceKey<Level> DIM =
            ResourceKey.m_135785_(Registries.f_256858_, LorveTia.id("red_rift"));

    /**
     * Ticks between begin and the scheduled enter; at 20 ticks per second that is about 2.9
     * seconds.
     */
    public static final int DELAY = 58;
    /**
     * Ticks added to the current game time when "redCd" is stored on each move; 240 ticks is 12
     * seconds.
     */
    public static final int GRACE = 240;

    public static final ResourceKey<Level> DIM2 =
            ResourceKey.m_135785_(Registries.f_256858_, LorveTia.id("red_rift_2"));

    public static boolean isIn(Level level) {
        return level.m_46472_() == DIM;
    }

    public static boolean isPhase2(Level level) {
        return level.m_46472_() == DIM2;
    }

    /**
     * True in either rift dimension. enter uses it to decide whether to record a return point, and
     * exit uses it to refuse a rift dimension as the place to return to.
     */
    public static boolean isAny(Level level) {
        return isIn(level) || isPhase2(level);
    }

    /** Plays the rift sound, staggers the player and moves them in {@link #DELAY} ticks later. */
    public static void begin(ServerPlayer sp, ServerLevel from, BlockPos rift) {
        from.m_5594_(null, rift, ModSounds.RIFT_ENTER.get(), SoundSource.BLOCKS, 2.0F, 0.4F);
        ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.RIFT_WARP, 60));
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 120, 0, false, false));
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 4, false, false));
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 30, 0, false, false));
        ServerTasks.schedule(sp.f_8924_, DELAY, () -> {
            // The checks run when the task fires, not when it is scheduled, because the player may
            // have died or arrived some other way in the meantime. If begin was queued twice, the
            // second task finds the player already in the rift and does nothing.
            if (sp.m_6084_() && !sp.m_9232_() && !isIn(sp.m_9236_())) {
                enter(sp, rift);
            }
        });
    }

    /**
     * The move happens at once, with no delay, so begin is the way to get the warp lead-in. If the
     * rift dimension is not loaded, the player gets a red chat line and no data is written.
     */
    public static void enter(ServerPlayer sp, BlockPos rift) {
        ServerLevel target = sp.f_8924_.m_129880_(DIM);
        if (target == null) {
            sp.m_5661_(
                    Component.m_237113_("[Silent Watcher] red rift dimension missing")
                            .m_130940_(ChatFormatting.RED), false);
            return;
        }

        PlayerHorror horror = PlayerHorror.of(sp);
        // a rift reached from inside the red rift returns to where the chain began
        if (!isAny(sp.m_9236_())) {
            horror.raw().m_128359_("redRetDim", sp.m_9236_().m_46472_().m_135782_().toString());
            horror.raw().m_128405_("redRetX", rift.m_123341_());
            horror.raw().m_128405_("redRetY", rift.m_123342_());
            horror.raw().m_128405_("redRetZ", rift.m_123343_());
        }
        // The cooldown uses the game time of the level being left: at time 1000 it stores 1240.
        horror.raw().m_128356_("redCd", sp.m_9236_().m_46467_() + GRACE);
        horror.save();

        Vec3 at = RedRiftLayout.arrival();
        // The arrival chunk is loaded before populate and the teleport run. Flooring before the
        // shift picks the right chunk for negative positions: x = -16.5 floors to -17, which is
        // chunk -2, while a plain int cast would give -16, which is chunk -1.
        target.m_6325_((int) Math.floor(at.f_82479_) >> 4, (int) Math.floor(at.f_82481_) >> 4);
        RedRiftDirector.populate(target);
        HorrorSounds.silence(sp);
        sp.m_8999_(target, at.f_82479_, at.f_82480_, at.f_82481_, -90.0F, 0.0F);
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
        sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 120, 0, false, false));
        ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 14));
        target.m_5594_(null, sp.m_20183_(), ModSounds.RIFT_ENTER.get(), SoundSource.PLAYERS, 1.0F, 0.5F);
        sp.m_5661_(Component.m_237115_("rift.lorvetia.red.name")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
        sp.m_213846_(Component.m_237115_("rift.lorvetia.red.arrive")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    /** Leaving: from the red rift on to the tower, from the tower back out. */
    public static void beginExit(ServerPlayer sp, ServerLevel level, BlockPos rift) {
        level.m_5594_(null, rift, ModSounds.RIFT_ENTER.get(), SoundSource.BLOCKS, 2.0F, 0.6F);
        ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.RIFT_WARP, 50));
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 4, false, false));
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 25, 0, false, false));
        ServerTasks.schedule(sp.f_8924_, 48, () -> {
            // Outside both rift dimensions by then (for example already moved by another task),
            // nothing happens.
            if (sp.m_6084_() && !sp.m_9232_() && isAny(sp.m_9236_())) {
                if (isIn(sp.m_9236_())) {
                    enterTower(sp);
                } else {
                    exit(sp);
                }
            }
        });
    }

    /** Moves the player into the tower, phase 2. */
    public static void enterTower(ServerPlayer sp) {
        ServerLevel target = sp.f_8924_.m_129880_(DIM2);
        if (target == null) {
            exit(sp); // a missing tower dimension drops them back out
            return;
        }
        PlayerHorror horror = PlayerHorror.of(sp);
        // The tower's own game time is used here, unlike enter, which uses the time of the level
        // being left.
        horror.raw().m_128356_("redCd", target.m_46467_() + GRACE); // no instant bounce back
        horror.save();

        Vec3 at = TowerBuilder.arrival();
        target.m_6325_((int) Math.floor(at.f_82479_) >> 4, (int) Math.floor(at.f_82481_) >> 4);
        RedRiftDirector.populateNow(target);
        HorrorSounds.silence(sp);
        sp.m_8999_(target, at.f_82479_, at.f_82480_, at.f_82481_, 180.0F, 0.0F);
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
        ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 14));
        target.m_5594_(null, sp.m_20183_(), ModSounds.RIFT_ENTER.get(), SoundSource.PLAYERS, 1.0F, 0.35F);
        sp.m_5661_(Component.m_237115_("rift.lorvetia.red2.name")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
        sp.m_213846_(Component.m_237115_("rift.lorvetia.red2.arrive")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        // The goal message receives TOTAL (5) as its argument.
        sp.m_213846_(Component.m_237110_("message.lorvetia.tower.goal", RedRiftTvs.TOTAL)
                .m_130940_(ChatFormatting.GRAY));
    }

    public static void exit(ServerPlayer sp) {
        // This is captured before the teleport, because after it the player's level is the return
        // dimension and the check would be false.
        boolean fromTower = isPhase2(sp.m_9236_());
        PlayerHorror horror = PlayerHorror.of(sp);
        // The server's default level is used unless a valid saved return dimension replaces it
        // below.
        ServerLevel target = sp.f_8924_.m_129783_();
        BlockPos rift = null;
        if (horror.raw().m_128441_("redRetDim")) {
            ResourceLocation id = ResourceLocation.m_135820_(horror.raw().m_128461_("redRetDim"));
            // An id that fails to parse, a dimension that is not loaded, or a rift dimension all
            // leave the default target in place.
            if (id != null) {
                ServerLevel back = sp.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
                if (back != null && !isAny(back)) target = back;
            }
            rift = new BlockPos(horror.raw().m_128451_("redRetX"),
                    horror.raw().m_128451_("redRetY"), horror.raw().m_128451_("redRetZ"));
        }
        // without a stored return point, fall back to the world spawn
        BlockPos spot = rift == null ? target.m_220360_() : standingSpot(target, rift);
        target.m_46865_(spot);
        // Only the spawn fallback is lifted to the heightmap surface; a spot from standingSpot
        // already has a floor under it.
        if (rift == null) spot = target.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spot);
        horror.raw().m_128356_("redCd", target.m_46467_() + GRACE);
        horror.save();
        HorrorSounds.silence(sp);
        // The +0.5 centres the player on the block. Yaw turns by 180 degrees so they face away
        // from the rift they came through.
        sp.m_8999_(target, spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5,
                sp.m_146908_() + 180.0F, 0.0F);
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
        ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.HUNT_END, 0));
        sp.m_5661_(Component.m_237115_("message.lorvetia.leave_red_rift")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
        // RedEnding.finish runs only when the player left from the tower, never when leaving the
        // first rift.
        if (fromTower) RedEnding.finish(sp);
    }

    /** A free, fluid-free spot on a ring around the rift, or the rift itself if there is none. */
    public static BlockPos standingSpot(ServerLevel level, BlockPos rift) {
        level.m_46865_(rift); // load the chunk before peeking at ring columns
        int[][] ring = {{3, 0}, {-3, 0}, {0, 3}, {0, -3}, {3, 3}, {-3, 3}, {3, -3}, {-3, -3},
                {4, 0}, {-4, 0}, {0, 4}, {0, -4}};
        for (int[] o : ring) {
            BlockPos column = rift.m_7918_(o[0], 0, o[1]);
            level.m_46865_(column);
            // search from four blocks above the rift's level down to four below
            for (int dy = 4; dy >= -4; dy--) {
                BlockPos p = column.m_6630_(dy);
                // A spot needs empty collision at the spot and at the block above (room for the
                // player's two blocks of height), no fluid at the spot, and a block below that
                // passes m_280296_.
                if (level.m_8055_(p).m_60812_(level, p).m_83281_()
                        && level.m_8055_(p.m_7494_()).m_60812_(level, p.m_7494_()).m_83281_()
                        && level.m_6425_(p).m_76178_()
                        && level.m_8055_(p.m_7495_()).m_280296_()) {
                    return p;
                }
            }
        }
        return rift;
    }
}
