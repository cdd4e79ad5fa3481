package com.lorvetia.world.portal;

import com.lorvetia.block.RiftBlock;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModSounds;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Vector3f;

/**
 * Красный портал на сервере: зажигание разрыва после победы над боссом,
 * стадии и вход игрока в красный разрыв.
 */
public final class RedPortal {

    /** Сколько тиков после победы над боссом должно пройти до закрытия оригинала. */
    public static final int CLOSE_TICKS = 160;

    /** Радиус поиска разрыва по горизонтали. */
    public static final int REACH = 6;

    /** Минимальный косинус между взглядом и направлением на разрыв. */
    private static final double FACING = 0.6;

    /**
     * tryActivate returns the first unmet condition in the order ENDED, NOT_OVERWORLD is checked
     * earlier, then NOT_CLOSED, CLOSING, NO_RIFT_NEAR, ALREADY_LIT.
     */
    public enum Result {
        /** Разрыв зажжён красным. */
        ACTIVATED,
        NOT_OVERWORLD,
        /** Босс ещё не побеждён. */
        NOT_CLOSED,
        /** С победы над боссом прошло меньше {@link #CLOSE_TICKS} тиков. */
        CLOSING,
        NO_RIFT_NEAR,
        /** Разрыв уже зажжён. */
        ALREADY_LIT,
        /** Концовка уже сыграна. */
        ENDED
    }

    private RedPortal() {}

    public static RedPortalStage stage(MinecraftServer server) {
        WorldHorrorData d = WorldHorrorData.get(server);
        if (d.ended()) return RedPortalStage.ENDED;
        if (!d.bossDefeated()) return RedPortalStage.SEALED;
        // LIT means at least one red site is recorded in world data. Block states are not checked.
        return d.redSites().isEmpty() ? RedPortalStage.DORMANT : RedPortalStage.LIT;
    }

    /** Босс побеждён, и с тех пор прошло не меньше {@link #CLOSE_TICKS} тиков. */
    public static boolean originalClosed(MinecraftServer server) {
        WorldHorrorData d = WorldHorrorData.get(server);
        // Example: defeat at tick 1000 is closed from tick 1160 on. Time is read from the server's
        // m_129783_ level, not the level passed in.
        return d.bossDefeated()
                && server.m_129783_().m_46467_() - d.bossDefeatedAt() >= CLOSE_TICKS;
    }

    /**
     * Зажигает разрыв, на который смотрит игрок, если он рядом и оригинал закрыт.
     */
    public static Result tryActivate(Player player, ServerLevel level) {
        MinecraftServer server = level.m_7654_();
        if (level.m_46472_() != Level.f_46428_) return Result.NOT_OVERWORLD;
        WorldHorrorData data = WorldHorrorData.get(server);
        if (data.ended()) return Result.ENDED;
        if (!data.bossDefeated()) return Result.NOT_CLOSED;
        // NOT_CLOSED was already returned above, so false here only means fewer than CLOSE_TICKS
        // have passed.
        if (!originalClosed(server)) return Result.CLOSING;

        BlockPos rift = findRift(player, level);
        if (rift == null) return Result.NO_RIFT_NEAR;
        BlockState st = level.m_8055_(rift);
        // Either the block flag or the world record alone counts as already lit.
        if (st.m_61143_(RiftBlock.RED) || data.isRedLit(level.m_46472_(), rift)) {
            return Result.ALREADY_LIT;
        }

        light(player, level, rift, st, data);
        return Result.ACTIVATED;
    }

    // --- поиск разрыва ---------------------------------------------------------

    /**
     * Ближайший разрыв в пределах {@link #REACH} по горизонтали и ±4 блоков по
     * вертикали; дальше 1.5 блока он должен быть в направлении взгляда.
     */
    public static BlockPos findRift(Player player, ServerLevel level) {
        BlockPos c = player.m_20183_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;

        // Scans a 13×9×13 box around the player's block, which is 1521 positions per call.
        for (BlockPos p : BlockPos.m_121940_(
                c.m_7918_(-REACH, -4, -REACH), c.m_7918_(REACH, 4, REACH))) {
            if (!level.m_8055_(p).m_60713_(ModBlocks.RIFT.get())) continue;
            // Aims at a point 1.2 above the block centre, measured from the eye.
            Vec3 to = Vec3.m_82512_(p).m_82520_(0, 1.2, 0).m_82546_(eye);
            // Box corners reach about 8.5 blocks sideways. This trims the box to a circle of
            // radius REACH.
            if (Math.hypot(to.f_82479_, to.f_82481_) > REACH) continue;
            double len = to.m_82553_();
            // Within 1.5 blocks any direction is accepted. Farther out, the normalised direction's
            // dot with look must reach FACING, which is about 53 degrees off the view line.
            if (len > 1.5 && to.m_82490_(1.0 / len).m_82526_(look) < FACING) continue;
            if (len < bestD) {
                bestD = len;
                best = p.m_7949_();
            }
        }
        return best;
    }

    // --- зажигание -------------------------------------------------------------

    private static void light(Player player, ServerLevel level, BlockPos pos, BlockState st,
                              WorldHorrorData data) {
        level.m_7731_(pos, st.m_61124_(RiftBlock.RED, true), 3);
        // Block and record are set together. tryActivate treats either one as lit, while stage()
        // and the compass read only the records.
        data.markRedLit(level.m_46472_(), pos, level.m_46467_());

        double cx = pos.m_123341_() + 0.5, cz = pos.m_123343_() + 0.5;

        // Три звука звучат одновременно.
        level.m_5594_(null, pos, ModSounds.RIFT_ENTER.get(), SoundSource.BLOCKS, 3.0f, 0.4f);
        level.m_5594_(null, pos, SoundEvents.f_215762_, SoundSource.BLOCKS, 3.0f, 0.6f);
        level.m_5594_(null, pos, ModSounds.RIFT_HUM.get(), SoundSource.BLOCKS, 2.5f, 0.45f);

        // Красная пыль столбом над разрывом.
        DustParticleOptions blood =
                new DustParticleOptions(new Vector3f(0.8f, 0.03f, 0.05f), 1.6f);
        level.m_8767_(blood, cx, pos.m_123342_() + 2.2, cz, 140, 0.5, 2.0, 0.5, 0.0);
        level.m_8767_(ParticleTypes.f_123755_,
                cx, pos.m_123342_() + 0.5, cz, 40, 0.8, 0.3, 0.8, 0.02);
        level.m_8767_(ParticleTypes.f_123783_, cx, pos.m_123342_() + 2.0, cz, 80, 2.5, 2.0, 2.5, 0.0);

        // Эффект экрана всем игрокам в радиусе 40 блоков.
        AABB area = new AABB(pos).m_82400_(40);
        for (ServerPlayer sp : level.m_45976_(ServerPlayer.class, area)) {
            ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 140));
            ModNetwork.send(sp, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 24));
        }

        // The chat message and the Activated event need a server player. The block change, sounds,
        // particles and screen effects happen for any player.
        if (player instanceof ServerPlayer sp) {
            sp.m_5661_(Component.m_237115_(
                    "message.lorvetia.red_portal.wake")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
            MinecraftForge.EVENT_BUS.post(new RedPortalEvent.Activated(sp, level, pos));
        }
    }

    // --- сообщения -------------------------------------------------------------

    /**
     * Сообщение для результата попытки. Для ACTIVATED возвращает null: зажигание
     * сопровождается собственным сообщением.
     */
    public static Component message(Result r) {
        // The switch covers every Result, so a new constant needs a case here or this will not
        // compile.
        String key = switch (r) {
            case NOT_OVERWORLD -> "elsewhere";
            case NOT_CLOSED -> "not_closed";
            case CLOSING -> "closing";
            case NO_RIFT_NEAR -> "nothing";
            case ALREADY_LIT -> "already";
            case ENDED -> "ended";
            case ACTIVATED -> null;
        };
        return key == null ? null
                : Component.m_237115_("message.lorvetia.red_portal." + key)
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC);
    }

    // --- вход ------------------------------------------------------------------

    /**
     * Каждые 5 тиков ищет живых игроков (не наблюдателей) в столбе над разрывом;
     * у каждого своя задержка в 200 тиков между входами.
     */
    public static void tick(ServerLevel level, BlockPos pos) {
        // Gated on level time, so every red rift checks on the same ticks.
        if (level.m_46467_() % 5 != 0) return;
        AABB zone = new AABB(pos).m_82377_(0.9, 0, 0.9).m_82363_(0, 4, 0);
        for (ServerPlayer sp : level.m_6443_(ServerPlayer.class, zone,
                p -> p.m_6084_() && !p.m_5833_())) {
            PlayerHorror h = PlayerHorror.of(sp);
            long now = level.m_46467_();
            if (now < h.raw().m_128454_("redCd")) continue;
            // The cooldown is stored and saved before onEnter runs, so a cancelled Entered event
            // still costs the player 200 ticks.
            h.raw().m_128356_("redCd", now + 200);
            h.save();
            onEnter(sp, level, pos);
        }
    }

    /** Вход в красный разрыв: событие можно отменить, иначе шёпот, вспышка и сообщение. */
    public static void onEnter(ServerPlayer sp, ServerLevel level, BlockPos pos) {
        RedPortalEvent.Entered ev = new RedPortalEvent.Entered(sp, level, pos);
        // A true return from post means a listener cancelled the event, so nothing else happens.
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        level.m_5594_(null, pos, ModSounds.WHISPER.get(),
                SoundSource.BLOCKS, 1.5f, 0.5f);
        ModNetwork.send(sp,
                new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 120));
        sp.m_5661_(Component.m_237115_(
                        "message.lorvetia.red_portal.silent")
                .m_130944_(ChatFormatting.DARK_RED,
                        ChatFormatting.ITALIC), true);
    }
}
