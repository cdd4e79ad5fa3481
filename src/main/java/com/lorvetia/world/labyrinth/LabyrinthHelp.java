package com.lorvetia.world.labyrinth;

import com.lorvetia.horror.PlayerHorror;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * <h2>Так не бывает — ты заблудился</h2>
 * Плутающему в лабиринте дольше порога показывается дорога к цели
 * (к алтарю, если он есть и достижим, иначе — к ближайшему ключу):
 * тусклый след частиц по коридорам и один раз — короткая подсказка.
 *
 * <p>Путеводитель только подсказывает: ключей не даёт и проходов не открывает.
 * След появляется лишь после порога и только если до цели далеко.</p>
 *
 * <p>Отсчёт и флаг подсказки хранятся в данных игрока, путь считается
 * заново на сервере.</p>
 */
public final class LabyrinthHelp {

    /** Порог плутания: 7 минут. */
    public static final int AFTER_TICKS = 7 * 60 * 20;
    /** Не светим, если до цели 4 клетки и ближе. */
    public static final int NEAR_CELLS = 4;
    /** Длина следа в клетках. */
    public static final int TRAIL_LENGTH = 9;

    /**
     * Elapsed wandering time in ticks, kept in the player's data; reset clears it together with
     * SHOWN.
     */
    private static final String TIME = "helpT";
    /** Подсказка уже показана — флаг, сбрасывается вместе с отсчётом. */
    private static final String SHOWN = "helpShown";

    private LabyrinthHelp() {}

    /**
     * Clears the counter and the hint flag and saves at once, unlike reset(PlayerHorror).
     */
    public static void reset(ServerPlayer sp) {
        PlayerHorror h = PlayerHorror.of(sp);
        reset(h);
        h.save();
    }

    /** Сброс отсчёта и флага подсказки. Без save — вызывающий сохраняет сам. */
    public static void reset(PlayerHorror h) {
        h.raw().m_128473_(TIME);
        h.raw().m_128473_(SHOWN);
    }

    /** Накопленный отсчёт плутания, тики. */
    public static int elapsed(PlayerHorror h) {
        return h.raw().m_128451_(TIME);
    }

    public static void setElapsed(PlayerHorror h, int ticks) {
        h.raw().m_128405_(TIME, ticks);
    }

    /** Путь от клетки до цели: алтарь, если он есть и до него есть путь; иначе ближайший ключ.
     *  Пустой список, если клетка вне лабиринта или цели не найдено. */
    public static List<Integer> route(MazeLayout m, int from) {
        // A negative cell means the position is outside the maze, so there is no route.
        if (from < 0) return List.of();
        if (!m.altarCells.isEmpty()) {
            // Targets are cells with special value 6; if no path reaches any of them, the nearest
            // key is used instead.
            List<Integer> r = m.pathTo(from, i -> m.special(i) == MazeLayout.SP_ALTAR);
            if (!r.isEmpty()) return r;
        }
        return m.pathToNearestKey(from);
    }

    /** «Близко» — цель в {@link #NEAR_CELLS} клеток и ближе: след не показываем. */
    public static boolean near(List<Integer> route) {
        // The route includes the start cell, so size minus one is the step count. A 5-cell route
        // is 4 steps and counts as near. An empty route also counts as near.
        return route.size() - 1 <= NEAR_CELLS;
    }

    /**
     * Прибавляет к отсчёту 20 тиков и передаёт управление {@link #guide}.
     */
    public static boolean tick(ServerPlayer sp, ServerLevel level, MazeLayout m, PlayerHorror h) {
        // Adds 20 ticks per call, so AFTER_TICKS = 8400 is reached after 420 calls.
        h.raw().m_128405_(TIME, h.raw().m_128451_(TIME) + 20);
        return guide(sp, level, m, h);
    }

    /**
     * После порога и вдали от цели рисует след; подсказку в строке действия
     * показывает один раз. На клетках типа 5 молчит.
     * @return был ли показан след
     */
    public static boolean guide(ServerPlayer sp, ServerLevel level, MazeLayout m, PlayerHorror h) {
        if (h.raw().m_128451_(TIME) < AFTER_TICKS) return false;
        int cell = m.cellAt(sp.m_20185_(), sp.m_20189_());
        // Outside the maze or on a special-5 cell nothing is drawn, and the hint flag stays unset.
        if (cell < 0 || m.special(cell) == MazeLayout.SP_ARENA) return false;
        List<Integer> route = route(m, cell);
        // A route of fewer than two cells has no segment to lay the trail along.
        if (route.size() < 2 || near(route)) return false;
        // The flag is only written to the raw data here; this method never saves it.
        if (!h.raw().m_128471_(SHOWN)) {
            h.raw().m_128379_(SHOWN, true);
            sp.m_5661_(Component.m_237115_("message.lorvetia.lab_help")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
        }
        trail(sp, level, m, route);
        return true;
    }

    /** Точки следа (x, z, ux, uz) вдоль маршрута через центры клеток,
     *  начиная от проекции игрока на первый отрезок. */
    public static List<double[]> trailPoints(ServerPlayer sp, MazeLayout m, List<Integer> route) {
        List<double[]> pts = new ArrayList<>();
        if (route.size() < 2) return pts;
        int c0 = route.get(0);
        int c1 = route.get(1);
        double x0 = m.worldX(c0) + 0.5;
        double z0 = m.worldZ(c0) + 0.5;
        double x1 = m.worldX(c1) + 0.5;
        double z1 = m.worldZ(c1) + 0.5;
        // единичный шаг между центрами соседних клеток — по оси
        double ux = Integer.signum((int) Math.round(x1 - x0));
        double uz = Integer.signum((int) Math.round(z1 - z0));
        // проекция игрока на первый отрезок, зажатая в его пределы
        double off = Math.max(0, Math.min(Math.hypot(x1 - x0, z1 - z0),
                (sp.m_20185_() - x0) * ux + (sp.m_20189_() - z0) * uz));
        // Because of the clamp, a player behind the first cell starts the trail at its centre, and
        // one past it starts at the second centre.
        double[] cur = {x0 + ux * off, z0 + uz * off};
        double walked = 0;
        double nextAt = 2;           // первая искра — в двух блоках впереди
        // Sparks run from 2 to 2 + 9 = 11 blocks along the path, every 1.4 blocks: 2, 3.4, 4.8,
        // 6.2, 7.6, 9.0 and 10.4. That gives seven points when the route is long enough.
        double end = 2.0 + TRAIL_LENGTH;
        // The first leg runs from the projected point to cell 1, and later legs run centre to
        // centre. The loop stops once the walked distance passes the end.
        for (int k = 1; k < route.size() && walked < end; k++) {
            int cb = route.get(k);
            double tx = m.worldX(cb) + 0.5;
            double tz = m.worldZ(cb) + 0.5;
            double dx = tx - cur[0];
            double dz = tz - cur[1];
            double len = Math.hypot(dx, dz);
            // Zero-length legs are skipped so f never divides by zero; one long leg can hold
            // several sparks.
            while (len > 1e-6 && nextAt <= walked + len && nextAt <= end) {
                double f = (nextAt - walked) / len;
                // Each point carries its leg's unit direction, which becomes the particle's
                // motion.
                pts.add(new double[] {cur[0] + dx * f, cur[1] + dz * f, dx / len, dz / len});
                nextAt += 1.4;
            }
            walked += len;
            cur = new double[] {tx, tz};
        }
        return pts;
    }

    /** След только для этого игрока: count=0 — частица летит по направлению (ux, 0, uz)
     *  со скоростью 0.05. */
    private static void trail(ServerPlayer sp, ServerLevel level, MazeLayout m, List<Integer> route) {
        // Every spark uses this one fixed height, whatever the player's own y.
        double y = 49.35;
        for (double[] p : trailPoints(sp, m, route)) {
            level.m_8624_(sp, ParticleTypes.f_123810_, false,
                    p[0], y, p[1], 0, p[2], 0.0, p[3], 0.05);
        }
    }
}
