package com.lorvetia.world.labyrinth;

import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.registry.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Пробуждение в лабиринте ведётся поуровнево: у каждого прохода
 * своё пробуждение от 0 до 100.
 */
public final class LabyrinthProgress {

    private static String awakeKey(Theme t) {
        // One key per theme number, so each level keeps its own awakening.
        return "awake" + t.number;
    }

    public static float awakening(Player p, Theme t) {
        return PlayerHorror.of(p).raw().m_128457_(awakeKey(t));
    }

    /**
     * Меняет пробуждение в проходе (в пределах 0–100); на порогах
     * 25, 50 и 75 — сообщение и эффект экрана.
     */
    public static void addAwakening(ServerPlayer sp, Theme t, float amount) {
        PlayerHorror h = PlayerHorror.of(sp);
        float before = h.raw().m_128457_(awakeKey(t));
        // Clamped to 0–100. For example, 98 + 5 stores 100.
        float after = Math.max(0f, Math.min(100f, before + amount));
        h.raw().m_128350_(awakeKey(t), after);
        h.save();
        for (int th : new int[]{25, 50, 75}) {
            // A threshold fires only when crossed upward. A jump from 20 to 80 fires all three,
            // and falling back then rising again repeats them.
            if (before < th && after >= th) {
                sp.m_213846_(Component.m_237115_(
                                "message.lorvetia.awake." + th)
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
                com.lorvetia.network.ModNetwork.send(sp,
                        new com.lorvetia.network.ScreenEffectPacket(com.lorvetia.network.ScreenEffectPacket.HEARTBEAT, 120));
            }
        }
        // клиенту отправляется только смена целой части
        if ((int) before != (int) after) {
            sync(sp);
        }
    }

    /** Опасность: интенсивность темы, усиленная пробуждением. */
    public static double danger(Player p, Theme t) {
        // Intensity 1.0 at awakening 55 gives 1.5. At 100 it gives about 1.91.
        return t.intensity * (1.0 + awakening(p, t) / 110.0);
    }

    /**
     * Маятник указывает путь к ближайшей клетке особого типа 6, а если её
     * нет — к ближайшему ключу. Расстояние меряется шагами пути.
     * Возвращает false, если игрок не в лабиринте или вне его сетки.
     */
    public static boolean dowse(ServerPlayer sp) {
        net.minecraft.server.level.ServerLevel level = sp.m_284548_();
        Theme t = Theme.of(level);
        if (t == null) {
            sp.m_5661_(Component.m_237115_("message.lorvetia.pendulum.still")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), true);
            return false;
        }
        MazeLayout m = LabyrinthChunkGenerator.layout(level, t);
        int here = m.cellAt(sp.m_20185_(), sp.m_20189_());
        if (here < 0) return false;
        // сначала ищем клетку типа 6, иначе — ближайший ключ
        List<Integer> path = m.pathTo(here, c -> m.special(c) == MazeLayout.SP_ALTAR && c != here);
        if (path.size() < 2) {
            path = m.pathToNearestKey(here);
        }
        // The alarm and sound happen on every use, even when there is no target.
        com.lorvetia.world.labyrinth.LabyrinthAlarms.alarm(level, sp.m_20182_(), 18f, sp);
        level.m_5594_(null, sp.m_20183_(), SoundEvents.f_276532_,
                SoundSource.PLAYERS, 1.2F, 0.6F);
        // With no target it reports "here" and still returns true.
        if (path.size() < 2) {
            sp.m_5661_(Component.m_237115_("message.lorvetia.pendulum.here")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
            return true;
        }
        int dist = path.size() - 1;
        // направление на клетку в двух шагах пути
        int step = path.get(Math.min(2, path.size() - 1));
        Vec3 dir = new Vec3(m.worldX(step) + 0.5 - sp.m_20185_(), 0,
                m.worldZ(step) + 0.5 - sp.m_20189_());
        // в плоти при пробуждении выше 50 маятник иногда показывает «не туда»
        boolean lie = t == Theme.FLESH && awakening(sp, t) > 50
                && sp.m_217043_().m_188501_() < 0.3f;
        if (lie) {
            dir = new Vec3(sp.m_217043_().m_188500_() - 0.5, 0,
                    sp.m_217043_().m_188500_() - 0.5);
        }
        // Standing on the target would give a zero vector, which cannot be normalized, so the
        // direction falls back to +x.
        if (dir.m_82556_() < 0.0001) dir = new Vec3(1, 0, 0);
        dir = dir.m_82541_();
        // след частиц в указанном направлении
        for (int i = 1; i <= 10; i++) {
            Vec3 p = sp.m_146892_().m_82549_(dir.m_82490_(i * 0.45)).m_82520_(0, -0.5 - i * 0.02, 0);
            level.m_8624_(sp, ParticleTypes.f_123745_, true, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0);
        }
        // сила отклика: близко — сильная, далеко — слабая
        String strength = dist <= 4 ? "strong" : dist <= 12 ? "firm"
                : dist <= 28 ? "weak" : "faint";
        // The dominant axis picks the word, and ties go to z. +x is east and +z is south.
        String card = Math.abs(dir.f_82479_) > Math.abs(dir.f_82481_)
                ? (dir.f_82479_ > 0 ? "east" : "west") : (dir.f_82481_ > 0 ? "south" : "north");
        sp.m_5661_(Component.m_237110_("message.lorvetia.pendulum." + strength,
                        Component.m_237115_("message.lorvetia.dir." + card))
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
        // Pitch drops 0.03 per step from 1.6, with a floor of 0.5. For example, 10 steps gives
        // 1.3, and 37 or more gives 0.5.
        level.m_5594_(null, sp.m_20183_(), ModSounds.KEY_PULSE.get(), SoundSource.PLAYERS,
                0.8F, (float) Math.max(0.5, 1.6 - dist * 0.03));
        return true;
    }

    /** Отправляет клиенту глубину и пробуждение в текущем проходе. */
    public static void sync(ServerPlayer sp) {
        PlayerHorror h = PlayerHorror.of(sp);
        Theme t = Theme.of(sp.m_9236_());
        // Outside a labyrinth it sends theme 0 and awakening 0.
        float awake = t == null ? 0f : awakening(sp, t);
        com.lorvetia.network.ModNetwork.send(sp,
                new com.lorvetia.network.ProgressPacket(h.deepest(),
                        t == null ? 0 : t.number, awake));
    }

    private LabyrinthProgress() {}
}
