/*
 * Keeps the Red Rift's saved state and decides when and where its hunting entities appear. The
 * event handler calls populate every 100 ticks and tickBlots every 20; both stop unless the level
 * is the rift or its phase-two variant and the playable area is loaded. In phase one, populateNow
 * places pages and scarecrows, and tickBlots sends at most one blot per player, with range and
 * wait shrinking as pages are collected. In phase two, it places TVs, restores the rift block once
 * the editor is down, and sends one editor per player. Data carries the flags and the next spawn
 * time between calls and across saves.
 */
package com.lorvetia.world.rift;

import com.lorvetia.block.RiftBlock;
import com.lorvetia.entity.nav.AStar;
import com.lorvetia.entity.nav.LevelNavWorld;
import com.lorvetia.entity.rift.BlotEntity;
import com.lorvetia.entity.rift.EditorEntity;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModEntities;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Red Rift: population of the area and spawning of its entities.
 */
public final class RedRiftDirector {
    /** Persistent state of the red rift. */
    public static final class Data extends SavedData {
        /**
         * Read by tickBlots: in phase one no blot spawns while this is false.
         */
        public boolean pagesPlaced;
        public boolean exitOpen;
        public final long[] pagePos = new long[5];
        public int pageMask;
        public int tvMask;
        public boolean editorDown;
        /**
         * Game time before which tickBlots does nothing; a fresh Data holds zero, so the first
         * wave can happen at once.
         */
        public long nextBlot;

        /**
         * Writes each field under its own key; load must read back the same keys.
         */
        @Override public CompoundTag m_7176_(CompoundTag t) {
            t.m_128379_("pagesPlaced", pagesPlaced);
            t.m_128379_("exitOpen", exitOpen);
            t.m_128388_("pagePos", pagePos);
            t.m_128405_("pageMask", pageMask);
            t.m_128405_("tvMask", tvMask);
            t.m_128379_("editorDown", editorDown);
            t.m_128356_("nextBlot", nextBlot);
            return t;
        }
        static Data load(CompoundTag t) {
            Data d = new Data();
            d.pagesPlaced = t.m_128471_("pagesPlaced");
            d.exitOpen = t.m_128471_("exitOpen");
            long[] arr = t.m_128467_("pagePos");
            // Copies at most five entries: a shorter saved array leaves the remaining slots at
            // zero, and a longer one is cut off.
            System.arraycopy(arr, 0, d.pagePos, 0, Math.min(arr.length, d.pagePos.length));
            d.pageMask = t.m_128451_("pageMask");
            d.tvMask = t.m_128451_("tvMask");
            d.editorDown = t.m_128471_("editorDown");
            d.nextBlot = t.m_128454_("nextBlot");
            return d;
        }
    }

    public static Data data(ServerLevel level) {
        // Looks up the level's saved state under a fixed key, passing load for existing data and
        // the constructor for a blank one, so every caller shares one Data per level.
        return level.m_8895_().m_164861_(Data::load, Data::new, "lorvetia_red_rift");
    }

    private RedRiftDirector() {
    }

    /** The dimension's playable 3D box. */
    public static AABB box() {
        // Spans from eight blocks below the ground layer up to the underside of the roof.
        return new AABB(RedRiftLayout.MIN, RedRiftLayout.GROUND - 8, RedRiftLayout.MIN,
                RedRiftLayout.MAX, RedRiftLayout.ROOF_BOTTOM, RedRiftLayout.MAX);
    }

    /** Whether the whole playable area is loaded at ground level. */
    public static boolean loaded(ServerLevel level) {
        // Uses MAX - 1 because inside() treats MAX as exclusive.
        return level.m_46812_(RedRiftLayout.MIN, RedRiftLayout.GROUND, RedRiftLayout.MIN,
                RedRiftLayout.MAX - 1, RedRiftLayout.GROUND, RedRiftLayout.MAX - 1);
    }

    /** Switch for automatic population and spawning. */
    public static volatile boolean auto = true;

    /**
     * Honours the auto switch; populateNow runs regardless of it.
     */
    public static void populate(ServerLevel level) {
        if (!auto) return;
        populateNow(level);
    }

    public static void populateNow(ServerLevel level) {
        // Phase two is checked first, and a level that is neither phase two nor the rift is left
        // alone.
        boolean notebook = RedRiftTravel.isPhase2(level);
        if (!notebook && !RedRiftTravel.isIn(level)) return;
        for (int cx = 0; cx <= 5; cx++) {
            // Chunks 0 to 5 span blocks 0 to 95, which covers the MIN..MAX square, so the loaded
            // check below can pass once these are requested.
            for (int cz = 0; cz <= 5; cz++) level.m_6325_(cx, cz); // load the chunks covering the area
        }
        if (!loaded(level)) return;
        if (notebook) {
            RedRiftTvs.ensurePlaced(level);
            // restore the red rift block once the editor is down
            if (data(level).editorDown && !level.m_8055_(TowerBuilder.riftPos()).m_60713_(ModBlocks.RIFT.get())) {
                level.m_7731_(TowerBuilder.riftPos(),
                        ModBlocks.RIFT.get().m_49966_().m_61124_(RiftBlock.RED, true), 3);
            }
            // Phase two skips pages and scarecrows entirely.
            return;
        }
        RedRiftPages.ensurePlaced(level);
        Scarecrows.populate(level, data(level), level.m_46467_());
    }

    /** Gap before the next spawn, shrinking as more pages are collected. */
    public static long interval(int ownedPages, RandomSource r) {
        // The row is chosen by clamped page count; with 2 pages the wait is 90 plus 0..39 seconds,
        // giving 1800 to 2580 ticks. Math.max keeps the random bound at least 1.
        int[] min = {130, 110, 90, 75, 55, 35}; // seconds, by collected pages
        int[] max = {190, 160, 130, 105, 80, 55};
        int o = Math.max(0, Math.min(5, ownedPages));
        return 20L * (min[o] + r.m_188503_(Math.max(1, max[o] - min[o]))); // seconds\u2192ticks
    }

    /** Spawn distance range, shrinking with each collected page. */
    public static int[] distance(int ownedPages) {
        // Out-of-range counts are clamped, so 3 pages gives 17 to 28 blocks and 7 pages behaves
        // like 5.
        int[][] d = {{38, 50}, {32, 44}, {24, 36}, {17, 28}, {13, 22}, {10, 17}};
        return d[Math.max(0, Math.min(5, ownedPages))];
    }

    /**
     * One spawn wave. Server only, dimension only; returns how many entities appeared.
     */
    public static int tickBlots(ServerLevel level) {
        boolean notebook = RedRiftTravel.isPhase2(level);
        if (!auto || (!notebook && !RedRiftTravel.isIn(level)) || !loaded(level)) return 0;
        Data d = data(level);
        if (!notebook && !d.pagesPlaced) return 0;   // pages not placed yet
        // Once the editor is down, phase two produces no more waves.
        if (notebook && d.editorDown) return 0;
        long now = level.m_46467_();
        if (now < d.nextBlot) return 0;
        int pages = notebook ? RedRiftPages.TOTAL : RedRiftPages.collected(level);
        RandomSource r = level.m_213780_();
        int born = 0;
        // nextBlot is shared by the whole level, so one wave covers every player, and each player
        // gets at most one new entity per wave.
        for (ServerPlayer p : level.m_6907_()) {
            if (!p.m_6084_() || p.m_5833_()) continue;
            if (notebook) {
                // one editor per player at a time
                List<EditorEntity> eds = level.m_6443_(EditorEntity.class, p.m_20191_().m_82400_(160),
                        b -> b.m_6084_() && b.isHunting(p.m_20148_()));
                if (eds.isEmpty() && spawnEditor(level, p, p.m_217043_()) != null) born++;
                continue;
            }
            List<BlotEntity> mine = level.m_6443_(BlotEntity.class, p.m_20191_().m_82400_(160),
                    b -> b.m_6084_() && b.isHunting(p.m_20148_()));
            if (!mine.isEmpty()) continue;    // already one coming
            if (spawnFor(level, p, pages, p.m_217043_()) != null) born++;
        }
        // retry soon if nothing spawned
        d.nextBlot = now + (born > 0
                ? (notebook ? 20L * (12 + level.m_213780_().m_188503_(10)) : interval(pages, r)) : 40L);
        // Marks the saved data changed so the new nextBlot is written out.
        d.m_77762_();
        return born;
    }

    /** An editor 16-28 blocks from {@code p}, out of sight, with a complete path to the player. */
    public static EditorEntity spawnEditor(ServerLevel level, ServerPlayer p, RandomSource r) {
        AStar nav = new AStar(new LevelNavWorld(level, Set.of()), 4, 3);
        // Among the 80 candidate tries, only eight ever reach the path search; later candidates
        // are skipped.
        int searches = 0;
        for (int i = 0; i < 80; i++) {
            // Any direction, at 16 to 28 blocks from the player.
            double a = r.m_188500_() * Math.PI * 2, dd = 16 + r.m_188500_() * 12;
            BlockPos guess = BlockPos.m_274561_(p.m_20185_() + Math.cos(a) * dd, p.m_20186_(), p.m_20189_() + Math.sin(a) * dd);
            // Keeps the spot inside the area, at least three blocks from the wall, and in a loaded
            // position.
            if (!RedRiftLayout.inside(guess.m_123341_(), guess.m_123343_())
                    || RedRiftLayout.wallDistance(guess.m_123341_(), guess.m_123343_()) < 3 || !level.m_46805_(guess)) continue;
            BlockPos g = HorrorDirector.findGround(level, guess, 3);
            // The ground must be within three blocks of the player's height.
            if (g == null || Math.abs(g.m_123342_() - p.m_146904_()) > 3) continue;
            Vec3 at = Vec3.m_82539_(g);
            // A spot is rejected only if eye height (1.6 up) is both in the view cone and in line
            // of sight.
            if (HorrorDirector.isInView(p, at.m_82520_(0, 1.6, 0), 0.5)
                    && HorrorDirector.canSee(p, at.m_82520_(0, 1.6, 0))) continue;
            int[] from = nav.snap(g.m_123341_(), g.m_123342_(), g.m_123343_());
            int[] to = nav.snap(p.m_146903_(), p.m_146904_(), p.m_146907_());
            if (from == null || to == null || searches++ >= 8) continue;
            // Only a spot with a complete path to the player's snapped position is accepted.
            if (!nav.find(from[0], from[1], from[2], to[0], to[1], to[2], 1, 6000).complete) continue;
            // Spawns at the centre of the snapped start node rather than at the raw ground
            // position.
            at = new Vec3(from[0] + 0.5, from[1], from[2] + 0.5);
            EditorEntity e = ModEntities.EDITOR.get().m_20615_(level);
            // A failed entity creation ends the whole attempt instead of trying another spot.
            if (e == null) return null;
            e.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
            level.m_7967_(e);
            e.init(p);
            return e;
        }
        return null;
    }

    /** One blot near {@code p}, never where the player can see it close by. */
    public static BlotEntity spawnFor(ServerLevel level, ServerPlayer p, int pages, RandomSource r) {
        int[] dist = distance(pages);
        // Adding 90 degrees to the yaw gives an angle whose cosine and sine match the facing's X
        // and Z.
        double base = Math.toRadians(p.m_146908_() + 90.0);   // centred on the player's facing
        // Half-width of the arc: ±55° with 0 or 1 page, ±100° with 2, and ±180° (any direction)
        // from 3 pages on.
        double spread = pages <= 1 ? 55.0 : (pages == 2 ? 100.0 : 180.0); // wider with more pages
        for (int i = 0; i < 40; i++) {
            double a = base + Math.toRadians((r.m_188500_() * 2.0 - 1.0) * spread);
            double dd = dist[0] + r.m_188500_() * (dist[1] - dist[0]);
            BlockPos guess = BlockPos.m_274561_(p.m_20185_() + Math.cos(a) * dd, p.m_20186_(), p.m_20189_() + Math.sin(a) * dd);
            if (!RedRiftLayout.inside(guess.m_123341_(), guess.m_123343_())
                    || RedRiftLayout.wallDistance(guess.m_123341_(), guess.m_123343_()) < 3
                    || !level.m_46805_(guess)) continue;
            BlockPos g = HorrorDirector.findGround(level, guess, 8);
            // Rejects ground whose position, or the block below it, holds any fluid.
            if (g == null || !level.m_6425_(g).m_76178_() || !level.m_6425_(g.m_7495_()).m_76178_()) continue;
            Vec3 at = Vec3.m_82539_(g);
            double d = at.m_82554_(p.m_20182_());
            boolean seen = HorrorDirector.isInView(p, at.m_82520_(0, 1.6, 0), 0.5)
                    && HorrorDirector.canSee(p, at.m_82520_(0, 1.6, 0));
            // A visible spot is still allowed when it is at least 30 blocks away.
            if (seen && d < 30) continue;
            BlotEntity b = ModEntities.BLOT.get().m_20615_(level);
            if (b == null) return null;
            b.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
            level.m_7967_(b);
            b.init(p, pages);
            return b;
        }
        return null;
    }
}
