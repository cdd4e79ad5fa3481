package com.lorvetia.world.rift;

import com.lorvetia.block.TowerLampBlock;
import com.lorvetia.block.TvBlock;
import com.lorvetia.entity.nav.AStar;
import com.lorvetia.entity.nav.LevelNavWorld;
import com.lorvetia.entity.rift.EditorEntity;
import com.lorvetia.horror.GlitchStyle;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.horror.HorrorSounds;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModSounds;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Coreografia do Editor: decide quando ele pode aparecer e o que ele faz
 * nesse instante.
 *
 * <p>Eventos têm cooldown por tipo e, por jogador, um próximo instante
 * em que podem acontecer.
 */
public final class EditorEvents {

    public enum Type {
        /** Observa de longe, à frente e à vista do jogador. */
        WATCH,
        /** Aparece num vão de porta por pouco tempo. */
        DOORWAY,
        /** Corre na direção do jogador. */
        CHASE,
        /** Surge atrás do jogador ao chegar perto de um TV ligado. */
        AMBUSH,
        /** Evento de pressão: passos, lâmpadas, sons ou um vislumbre distante. */
        TENSION
    }

    /**
     * Cooldowns are indexed by Type ordinal, so this array needs one entry per Type, in
     * declaration order: WATCH 1400, DOORWAY 2200, CHASE 3000, AMBUSH 3600, TENSION 500, in the
     * same time units as now.
     */
    private static final int[] COOLDOWN = {1400, 2200, 3000, 3600, 500};

    /**
     * Per-player state. nextAt 0 means not scheduled yet, and a last entry of 0 means that type
     * never ran. ambushedTvs holds indices into RedRiftTvs.spots(), so that list's order must stay
     * stable.
     */
    private static final class State {
        long nextAt;
        final long[] last = new long[Type.values().length];
        final Set<Integer> ambushedTvs = new HashSet<>();
    }

    private static final Map<UUID, State> STATES = new HashMap<>();
    /** Quantas vezes cada tipo rodou. */
    public static final EnumMap<Type, Integer> COUNT = new EnumMap<>(Type.class);

    private static State state(UUID id) {
        return STATES.computeIfAbsent(id, k -> new State());
    }

    public static void reset() {
        STATES.clear();
        COUNT.clear();
    }

    public static void forget(UUID player) {
        STATES.remove(player);
    }

    /** Escolhe e dispara coreografias para cada jogador caçado pelo Editor. */
    public static void tick(ServerLevel sl) {
        if (!RedRiftTravel.isPhase2(sl)) return;
        if (RedRiftDirector.data(sl).editorDown) return;
        long now = sl.m_46467_();
        for (ServerPlayer p : sl.m_6907_()) {
            if (!p.m_6084_() || p.m_5833_()) continue;
            EditorEntity ed = editorOf(sl, p);
            if (ed == null || ed.busy() || ed.mode() != EditorEntity.Mode.HUNT) continue;
            State st = state(p.m_20148_());

            // Gatilho de TV: uma emboscada por TV ligado.
            int tv = nearLitTv(sl, p);
            // The TV check runs before the nextAt schedule, so an ambush is limited only by its
            // own cooldown and by firing once per TV. The TV is marked before trigger, so a failed
            // ambush still uses up that TV. A successful one skips the regular pick this tick.
            if (tv >= 0 && !st.ambushedTvs.contains(tv)
                    && now - st.last[Type.AMBUSH.ordinal()] > COOLDOWN[Type.AMBUSH.ordinal()]) {
                st.ambushedTvs.add(tv);
                if (trigger(sl, p, ed, Type.AMBUSH)) continue;
            }

            if (st.nextAt == 0) st.nextAt = now + 20 * (18 + p.m_217043_().m_188503_(14));
            if (now < st.nextAt) continue;
            Type t = pick(sl, p, ed, st, now);
            if (t != null) trigger(sl, p, ed, t);
            // Rescheduled even when nothing was picked or the trigger failed, so a miss waits a
            // full interval instead of retrying every tick. This overwrites the now + 300 floor
            // set by trigger.
            st.nextAt = now + 20 * (25 + p.m_217043_().m_188503_(25));
        }
    }

    /** Editor caçando este jogador, se houver. */
    static EditorEntity editorOf(ServerLevel sl, ServerPlayer p) {
        // Returns the first match in the box inflated by 160, or null.
        for (EditorEntity e : sl.m_6443_(EditorEntity.class,
                p.m_20191_().m_82400_(160), b -> b.m_6084_() && b.isHunting(p.m_20148_()))) {
            return e;
        }
        return null;
    }

    /** Índice de um TV LIGADO perto o bastante pra contar como "ligaram um TV". */
    private static int nearLitTv(ServerLevel sl, ServerPlayer p) {
        List<RedRiftTvs.Spot> spots = RedRiftTvs.spots();
        for (int i = 0; i < spots.size(); i++) {
            BlockPos at = spots.get(i).at();
            // Distances are measured to the block's integer corner. The first lit TV in spots()
            // order wins.
            if (Math.abs(p.m_20186_() - at.m_123342_()) > 3) continue;
            if (Math.hypot(p.m_20185_() - at.m_123341_(), p.m_20189_() - at.m_123343_()) > 4.5) continue;
            BlockState s = sl.m_8055_(at);
            if (s.m_60734_() instanceof TvBlock && s.m_61143_(TvBlock.ON)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Weighted roll by ordinal, with weights WATCH 3, DOORWAY 2, CHASE 2 or 0, AMBUSH 0 and
     * TENSION 4. With everything available the total is 11: 0-2 gives WATCH, 3-4 DOORWAY, 5-6
     * CHASE and 7-10 TENSION. Types on cooldown weigh 0, and null means nothing is eligible.
     */
    private static Type pick(ServerLevel sl, ServerPlayer p, EditorEntity ed, State st, long now) {
        RandomSource r = p.m_217043_();
        int off = RedRiftTvs.offCount(sl);
        double dist = ed.m_20270_(p);
        // pesos: chase só com algum TV apagado e a menos de 60 blocos; ambush só pelo gatilho de TV
        int[] w = {3, 2, off >= 1 && dist < 60 ? 2 : 0, 0, 4};
        int total = 0;
        for (Type t : Type.values()) {
            if (now - st.last[t.ordinal()] < COOLDOWN[t.ordinal()] && st.last[t.ordinal()] != 0) w[t.ordinal()] = 0;
            total += w[t.ordinal()];
        }
        if (total == 0) return null;
        int pick = r.m_188503_(total);
        for (Type t : Type.values()) {
            pick -= w[t.ordinal()];
            if (pick < 0) return t;
        }
        return null;
    }

    // ----------------------------------------------------------------
    //  Coreografias
    // ----------------------------------------------------------------

    /**
     * Executa uma coreografia. Retorna false (silencioso) se não coube.
     */
    public static boolean trigger(ServerLevel sl, ServerPlayer p, EditorEntity ed, Type t) {
        // trigger is public, so it repeats tick's guards. A failure changes nothing.
        if (ed == null || !RedRiftTravel.isPhase2(sl) || RedRiftDirector.data(sl).editorDown || ed.busy()
                || ed.mode() != EditorEntity.Mode.HUNT) return false;
        State st = state(p.m_20148_());
        long now = sl.m_46467_();
        RandomSource r = p.m_217043_();
        AStar nav = new AStar(new LevelNavWorld(sl, Set.of()), 4, 3);
        boolean ok = false;
        switch (t) {
            case WATCH -> {
                // 22-38 blocos, à frente e à vista
                Vec3 spot = findSpot(sl, p, nav, r, 22, 38, true, false, 1.5, false);
                if (spot != null && ed.relocate(p, spot, 16)) {
                    ed.startMode(EditorEntity.Mode.WATCH, 20 * (6 + r.m_188503_(4)));
                    ed.glitch(GlitchStyle.EDITOR, 10, p);
                    ok = true;
                }
            }
            case DOORWAY -> {
                // 7-14 blocos, num vão de porta à vista, e evento BREVE
                Vec3 spot = findSpot(sl, p, nav, r, 7, 14, false, false, 1.5, true);
                if (spot != null && ed.relocate(p, spot, 6)) {
                    ed.startMode(EditorEntity.Mode.DOORWAY, 60);
                    HorrorSounds.playAt(p,
                            ModSounds.EDITOR_APPEAR.get(),
                            spot.m_82520_(0, 2, 0), 0.8f, 1.0f);
                    ed.glitch(GlitchStyle.EDITOR, 12, p);
                    ok = true;
                }
            }
            case CHASE -> {
                // só corre se estiver a menos de 70 blocos
                if (ed.m_20270_(p) < 70) {
                    ed.startMode(EditorEntity.Mode.CHASE, 140);
                    HorrorSounds.playAt(p,
                            ModSounds.EDITOR_APPEAR.get(),
                            ed.m_20182_().m_82520_(0, 2, 0), 0.9f, 0.9f);
                    ed.glitch(GlitchStyle.EDITOR, 10, p);
                    ok = true;
                }
            }
            case AMBUSH -> {
                // atrás do jogador, fora de visão, a 6-10 blocos
                Vec3 spot = behind(sl, p, nav, r);
                if (spot != null && ed.relocate(p, spot, 5)) {
                    ed.startMode(EditorEntity.Mode.AMBUSH, 180);
                    ed.glitch(GlitchStyle.EDITOR, 14, p);
                    ok = true;
                }
            }
            case TENSION -> ok = tension(sl, p, ed, nav, r);
        }
        // Only a successful event stamps last, counts in COUNT and pushes nextAt at least 300
        // ahead. Math.max keeps any later schedule already set.
        if (ok) {
            st.last[t.ordinal()] = now;
            st.nextAt = Math.max(st.nextAt, now + 300);
            COUNT.merge(t, 1, Integer::sum);
        }
        return ok;
    }

    /**
     * Evento de pressão.
     * 0 = passos atrás; 1 = lâmpadas piscando;
     * 2 = o Editor observa de longe, à frente; 3 = zumbido de TV + ambiente do Editor.
     */
    private static boolean tension(ServerLevel sl, ServerPlayer p, EditorEntity ed,
                                   AStar nav, RandomSource r) {
        // Variants 0 and 3 always succeed. Variant 1 needs at least one lamp to flicker, and
        // variant 2 needs a spot and a successful relocation.
        switch (r.m_188503_(4)) {
            case 0 -> {
                // passos atrás do jogador
                HorrorSounds.playBehind(p,
                        ModSounds.EDITOR_STEP.get(), 5, 0.9f, 0.85f);
                HorrorSounds.playBehind(p,
                        ModSounds.EDITOR_STEP.get(), 7, 0.7f, 0.8f);
                return true;
            }
            case 1 -> {
                // lâmpadas próximas piscando juntas
                return flickerLamps(sl, p.m_20183_(), 14, 30 + r.m_188503_(40)) > 0;
            }
            case 2 -> {
                // o Editor surge longe, à frente
                Vec3 spot = findSpot(sl, p, nav, r, 30, 46, true, false, 1.5, false);
                if (spot != null && ed.relocate(p, spot, 24)) {
                    ed.startMode(EditorEntity.Mode.WATCH, 30);
                    return true;
                }
                return false;
            }
            default -> {
                // zumbido de TV + ambiente do Editor por perto
                HorrorSounds.playNear(p,
                        ModSounds.TV_HUM.get(), 9, 1.0f, 0.7f);
                HorrorSounds.playNear(p,
                        ModSounds.EDITOR_AMBIENT.get(), 14, 0.6f, 0.8f);
                return true;
            }
        }
    }

    /** Faz piscarem as lâmpadas em volta (raio XZ), com fase por posição. */
    public static int flickerLamps(ServerLevel sl, BlockPos center, int radius, int ticks) {
        int n = 0;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -2; dy <= 12; dy++) {
                    mp.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
                    if (!sl.m_46805_(mp)) continue;
                    // The offset adds 0-15 ticks by position so lamps fall out of step. For
                    // example, dx 1 and dz 2 give 13, and dx -1 and dz 0 give -7 & 15 = 9. mp is
                    // reused, so its position changes after each call.
                    if (TowerLampBlock.flicker(sl, mp,
                            ticks + ((dx * 7 + dz * 3) & 15))) n++;
                }
            }
        }
        return n;
    }

    /**
     * Acha um ponto alcançável em anel [min,max] da posição do jogador.
     * inFront: dentro do cone de visão; hidden: fora de visão (false = à vista);
     * doorway: exige a moldura da torre 5 blocos acima do ponto.
     */
    static Vec3 findSpot(ServerLevel sl, ServerPlayer p, AStar nav,
                         RandomSource r, double min, double max, boolean inFront, boolean hidden,
                         double maxDy, boolean doorway) {
        // The doorway branch ignores inFront and hidden. It collects every visible doorway in the
        // ring and picks one at random, returning null if there are none.
        if (doorway) {
            // vãos de porta dentro do anel e à vista; sorteia um deles
            List<Vec3> found = new ArrayList<>();
            int rad = (int) Math.ceil(max);
            for (int dx = -rad; dx <= rad; dx++) {
                for (int dz = -rad; dz <= rad; dz++) {
                    double d = Math.hypot(dx, dz);
                    if (d < min || d > max) continue;
                    int x = p.m_146903_() + dx, z = p.m_146907_() + dz;
                    if (!TowerPlan.inside(x, z) || !isDoorway(sl, x, p.m_146904_(), z)) continue;
                    int[] c = nav.snap(x, p.m_146904_(), z);
                    // Snapping can land in another column, whose frame was never checked.
                    if (c == null || c[0] != x || c[2] != z) continue; // o ponto tem que cair na mesma coluna
                    if (Math.abs(c[1] - p.m_20186_()) > maxDy) continue;
                    Vec3 spot = new Vec3(c[0] + 0.5, c[1], c[2] + 0.5);
                    if (HorrorDirector.canSee(p, spot.m_82520_(0, 1.6, 0))) found.add(spot);
                }
            }
            return found.isEmpty() ? null : found.get(randomIndex(p, found.size()));
        }
        double base = Math.toRadians(p.m_146908_() + 90);
        // Up to 80 random tries, within ±55 degrees of base when inFront and in any direction
        // otherwise. Returns null if all fail.
        for (int i = 0; i < 80; i++) {
            double a = inFront ? base + Math.toRadians((r.m_188500_() * 2 - 1) * 55) : r.m_188500_() * Math.PI * 2;
            double d = min + r.m_188500_() * (max - min);
            int x = (int) Math.floor(p.m_20185_() + Math.cos(a) * d);
            int z = (int) Math.floor(p.m_20189_() + Math.sin(a) * d);
            if (!TowerPlan.inside(x, z)) continue;
            int[] c = nav.snap(x, p.m_146904_(), z);
            if (c == null || Math.abs(c[1] - p.m_20186_()) > maxDy) continue;
            Vec3 spot = new Vec3(c[0] + 0.5, c[1], c[2] + 0.5);
            Vec3 head = spot.m_82520_(0, 3.2, 0);
            boolean seen = HorrorDirector.canSee(p, head)
                    || HorrorDirector.canSee(p, spot.m_82520_(0, 1, 0));
            // hidden wants a spot seen neither at head height (3.2) nor at body height (1).
            // Visible wants either one seen.
            if (hidden == seen) continue;
            if (inFront && !HorrorDirector.isInView(p, spot.m_82520_(0, 1.6, 0), 0.6)) continue;
            if (doorway && !isDoorway(sl, c[0], c[1], c[2])) continue;
            // Snapping can pull the point inward, so the ring minimum is rechecked with 1 block of
            // slack.
            if (spot.m_82554_(p.m_20182_()) < min - 1) continue;
            return spot;
        }
        return null;
    }

    /**
     * Math.max keeps the bound at 1 or more for an empty list.
     */
    private static int randomIndex(ServerPlayer p, int n) {
        return p.m_217043_().m_188503_(Math.max(1, n));
    }

    private static boolean isDoorway(ServerLevel sl, int x, int y, int z) {
        // vão de porta: moldura da torre 5 blocos acima
        return sl.m_8055_(new BlockPos(x, y + 5, z))
                .m_60713_(ModBlocks.TOWER_FRAME.get());
    }

    private static Vec3 behind(ServerLevel sl, ServerPlayer p, AStar nav,
                               RandomSource r) {
        // Opposite the forward angle findSpot uses, within ±40 degrees, 6 to 10 blocks away, with
        // up to 60 tries. Only the view-cone test rejects a spot; line of sight is not checked.
        double back = Math.toRadians(p.m_146908_() + 90 + 180);
        for (int i = 0; i < 60; i++) {
            double a = back + Math.toRadians((r.m_188500_() * 2 - 1) * 40);
            double d = 6 + r.m_188500_() * 4;
            int x = (int) Math.floor(p.m_20185_() + Math.cos(a) * d);
            int z = (int) Math.floor(p.m_20189_() + Math.sin(a) * d);
            if (!TowerPlan.inside(x, z)) continue;
            int[] c = nav.snap(x, p.m_146904_(), z);
            if (c == null || Math.abs(c[1] - p.m_20186_()) > 1.5) continue;
            Vec3 spot = new Vec3(c[0] + 0.5, c[1], c[2] + 0.5);
            if (HorrorDirector.isInView(p, spot.m_82520_(0, 1.6, 0), 0.5)) continue;
            return spot;
        }
        return null;
    }

    private EditorEvents() {}
}
