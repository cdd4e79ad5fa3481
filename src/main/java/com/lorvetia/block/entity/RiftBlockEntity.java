/*
 * Runs the rift block's server-side logic on every fifth tick. A rift with RED set hands off to
 * RedPortal each time. Any other rift scans a column above itself for players who pass the filter,
 * until the world's boss is defeated. Each player caught gets a cooldown stored in their horror
 * data, a sound, a screen effect and three short status effects. A task scheduled 58 ticks later
 * then sends them into the Labyrinth if they still pass the check and the rift has not turned red.
 */
package com.lorvetia.block.entity;

import com.lorvetia.block.RiftBlock;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.horror.ServerTasks;
import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModBlockEntities;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.LabyrinthTravel;
import com.lorvetia.world.portal.RedPortal;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Server side rift logic:
 *  - a red rift is ticked as a portal,
 *  - otherwise, any player walking into it is sent into the Labyrinth after a
 *    brief disorienting effect, unless the boss has been defeated.
 */
public class RiftBlockEntity extends BlockEntity {
    public RiftBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RIFT.get(), pos, state);
    }

    /**
     * The time-modulo-5 throttle means the player scan runs four times a second. The cooldown is
     * compared against the same time value, so its 300-tick length is not rounded by the throttle.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, RiftBlockEntity be) {
        if (level.m_46467_() % 5 != 0) return;
        if (!(level instanceof ServerLevel sl)) return;

        // The red rift works as a portal.
        if (state.m_61143_(RiftBlock.RED)) {
            RedPortal.tick(sl, pos);
            return;
        }

        if (WorldHorrorData.get(sl.m_7654_()).bossDefeated()) return;

        // The block box is widened 0.9 on each horizontal side and stretched 4 blocks up. For a
        // rift at (0,64,0) it spans x and z from -0.9 to 1.9 and y from 64 to 69.
        AABB box = new AABB(pos).m_82377_(0.9, 0, 0.9).m_82363_(0, 4, 0);
        for (ServerPlayer p : sl.m_6443_(ServerPlayer.class, box,
                pl -> pl.m_6084_() && !pl.m_5833_())) {
            PlayerHorror ph = PlayerHorror.of(p);
            long now = sl.m_46467_();
            // A player with no riftCd key reads as 0, so their first entry is never blocked.
            if (now < ph.raw().m_128454_("riftCd")) continue;
            ph.raw().m_128356_("riftCd", now + 300); // 15s between teleports
            // The cooldown is written and saved before the delayed task is queued, so scans during
            // the 58-tick wait skip this player instead of queuing a second warp.
            ph.save();

            sl.m_5594_(null, pos, ModSounds.RIFT_ENTER.get(), SoundSource.BLOCKS, 2.0f, 0.6f);
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.RIFT_WARP, 60));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 120, 0, false, false));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 4, false, false));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 30, 0, false, false));
            ServerTasks.schedule(sl.m_7654_(), 58, () -> {
                // Only send the player on if the rift has not turned red in the meantime.
                var after = sl.m_8055_(pos);
                // The property is checked for before it is read, because the block at pos may have
                // been replaced by one without RED.
                boolean red = after.m_61138_(RiftBlock.RED)
                        && after.m_61143_(RiftBlock.RED);
                if (p.m_6084_() && !red) {
                    LabyrinthTravel.enterFromRift(p);
                }
            });
        }
    }

    /**
     * The render bounds reach 3 blocks out on each side and 6 up, making a 7 by 7 by 7 region. The
     * rift is drawn whenever any part of that region is in view, not just the block itself.
     */
    @Override
    public net.minecraft.world.phys.AABB getRenderBoundingBox() {
        return new AABB(f_58858_).m_82377_(3.0, 0, 3.0).m_82363_(0, 6, 0);
    }
}
