// Stand-in for the host's class net.minecraft.world.level.Level: only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * A level: chunks of block states (made or read back on first access), block entities, entities, scheduled block ticks,
 * game and day time, light, and a record of the sounds, particles and level events it was asked to play.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    public final RandomSource f_46441_;

    protected final ResourceKey<Level> dimension;
    protected final int minY;
    protected final int height;
    protected final boolean hasSkyLight;
    protected final LevelData levelData;

    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    /** Positions of light-emitting blocks, with their light level, by chunk. */
    protected final Map<Long, Map<BlockPos, Integer>> emitters = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private long tickOrder;
    private int shapeUpdateDepth;

    public static final int RECORD_LIMIT = 20000;

    /** Everything played in this level, in order: sounds, particles, level and block events. A test reads it. */
    public final List<Recorded> recorded = new ArrayList<>();

    /**
     * A sound, particle, level event, block event or explosion the level was asked to play. kind: "sound"
     * (what: the SoundEvent, player: the one left out), "local_sound", "particle" (what: the options, type:
     * the count, volume: the speed, player: the only receiver if any), "level_event" (type, data),
     * "block_event" (what: the Block, type, data), "explosion" (what: the source entity, volume: the radius).
     */
    public record Recorded(String kind, Object what, SoundSource source, double x, double y, double z, Player player,
                           float volume, float pitch, int type, int data) {}

    /** A block tick due at a game time. */
    public record ScheduledTick(BlockPos pos, Block block, long due, long order) {}

    protected Level(ResourceKey<Level> dimension, boolean clientSide, int minY, int height, boolean hasSkyLight, LevelData levelData) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.minY = minY;
        this.height = height;
        this.hasSkyLight = hasSkyLight;
        this.levelData = levelData;
        this.f_46441_ = RandomSource.m_216327_();
    }

    /** A level with the overworld's height range (y -64 to 319), sky light and spawn at 0, 64, 0. */
    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this(dimension, clientSide, -64, 384, true, new LevelData(0, 64, 0));
    }

    // ---------------------------------------------------------------- identity and time

    public ResourceKey<Level> m_46472_() { return dimension; }

    public MinecraftServer m_7654_() { return null; }

    public boolean m_5776_() { return f_46443_; }

    /** Game time (ticks since the world began), shared by the levels of a server. */
    public long m_46467_() { return levelData.gameTime; }

    /** Time of day (24000 a day), shared by the levels of a server. */
    public long m_46468_() { return levelData.dayTime; }

    public void setGameTime(long t) { levelData.gameTime = t; }

    public void setDayTime(long t) { levelData.dayTime = t; }

    public boolean m_46462_() {
        long t = Math.floorMod(m_46468_(), 24000L);
        return t >= 13000L && t < 23000L;
    }

    public boolean m_46461_() { return !m_46462_(); }

    public RandomSource m_213780_() { return f_46441_; }

    @Override public LevelData m_6106_() { return levelData; }

    public DamageSources m_269111_() { return DamageSources.INSTANCE; }

    @Override public int m_141928_() { return height; }

    @Override public int m_141937_() { return minY; }

    @Override public int m_5736_() { return 63; }

    public boolean hasSkyLight() { return hasSkyLight; }

    // ---------------------------------------------------------------- chunks

    /** The chunk at chunk coordinates, made (and decorated) or read back on first access. */
    public LevelChunk m_6325_(int cx, int cz) {
        long key = ChunkPos.m_45589_(cx, cz);
        LevelChunk c = chunks.get(key);
        if (c == null) {
            c = new LevelChunk(this, new ChunkPos(cx, cz));
            chunks.put(key, c);
            if (!readChunk(c)) generateChunk(c);
            scanEmitters(c);
        }
        if (!c.decorated && canDecorateNow()) {
            c.decorated = true;
            decorateChunk(c);
            onChunkMade(c);
        }
        return c;
    }

    public LevelChunk m_46865_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /** The chunk if it has been made in full already (terrain and features), else null. */
    public LevelChunk chunkIfLoaded(int cx, int cz) {
        LevelChunk c = chunks.get(ChunkPos.m_45589_(cx, cz));
        return c != null && c.decorated ? c : null;
    }

    /** The chunks made in full (terrain and features). */
    public List<LevelChunk> loadedChunks() {
        List<LevelChunk> out = new ArrayList<>();
        for (LevelChunk c : chunks.values()) if (c.decorated) out.add(c);
        return out;
    }

    /** Chunks are made on demand, so every position in the height range counts as loaded. */
    public boolean m_46805_(BlockPos pos) { return !isOutsideBuildHeight(pos.m_123342_()); }

    public boolean m_46749_(BlockPos pos) { return m_46805_(pos); }

    public boolean m_46812_(int x0, int y0, int z0, int x1, int y1, int z1) {
        return y1 >= minY && y0 < minY + height;
    }

    /** Fills a new chunk from the world folder if it was saved there (the server level); false: it is generated. */
    protected boolean readChunk(LevelChunk chunk) { return false; }

    /** Fills a new chunk's blocks (the level's generator). */
    protected void generateChunk(LevelChunk chunk) {}

    /** Places a chunk's features, once, after its terrain. */
    protected void decorateChunk(LevelChunk chunk) {}

    /** Whether a chunk reached now may place its features (not while another chunk is placing its own). */
    protected boolean canDecorateNow() { return true; }

    /** Called once a chunk is made in full, terrain and features (the server posts ChunkEvent.Load). */
    protected void onChunkMade(LevelChunk chunk) {}

    private void setEmitter(BlockPos pos, int light) {
        long key = ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (light > 0) emitters.computeIfAbsent(key, k -> new HashMap<>()).put(pos, light);
        else {
            Map<BlockPos, Integer> m = emitters.get(key);
            if (m != null) m.remove(pos);
        }
    }

    private void scanEmitters(LevelChunk c) {
        int x0 = c.m_7697_().m_45604_(), z0 = c.m_7697_().m_45605_();
        for (int n = 0; n < c.sectionCount(); n++) {
            if (!c.hasSection(n)) continue;
            int yb = minY + (n << 4);
            for (int y = yb; y < yb + 16 && y < minY + height; y++)
                for (int z = z0; z < z0 + 16; z++)
                    for (int x = x0; x < x0 + 16; x++) {
                        BlockState s = c.stateAt(x, y, z);
                        if (s.m_60795_()) continue;
                        int e = s.lightEmission();
                        if (e > 0) setEmitter(new BlockPos(x, y, z), e);
                    }
        }
    }

    // ---------------------------------------------------------------- blocks

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (isOutsideBuildHeight(pos.m_123342_())) return Blocks.f_50016_.m_49966_();
        return m_46865_(pos).m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        if (isOutsideBuildHeight(pos.m_123342_())) return null;
        LevelChunk chunk = m_46865_(pos);
        BlockEntity be = chunk.blockEntityAt(pos);
        if (be == null && !f_46443_) {
            // A block-entity block set without its entity (raw chunk writes) gets a fresh one, as the game does.
            BlockState s = chunk.m_8055_(pos);
            if (s.m_60734_() instanceof EntityBlock eb) {
                be = eb.m_142194_(pos.m_7949_(), s);
                if (be != null) chunk.m_142169_(be);
            }
        }
        return be;
    }

    /** Puts a block entity at its position (replacing one there) and gives it this level. */
    public void setBlockEntity(BlockEntity be) {
        m_46865_(be.f_58858_).m_142169_(be);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.m_123342_())) return false;
        pos = pos.m_7949_();
        LevelChunk chunk = m_46865_(pos);
        BlockState old = chunk.m_6978_(pos, state, (flags & 64) != 0);
        if (old == null || old == state) return false;
        boolean moving = (flags & 64) != 0;
        Block oldBlock = old.m_60734_(), newBlock = state.m_60734_();
        if (!f_46443_) oldBlock.onRemove(old, this, pos, state, moving);
        if (oldBlock != newBlock && chunk.blockEntityAt(pos) != null) chunk.removeBlockEntity(pos);
        if (newBlock instanceof EntityBlock eb && chunk.blockEntityAt(pos) == null) {
            BlockEntity be = eb.m_142194_(pos, state);
            if (be != null) chunk.m_142169_(be);
        }
        int e = state.m_60795_() ? 0 : state.lightEmission();
        setEmitter(pos, e);
        if (!f_46443_) newBlock.m_6807_(state, this, pos, old, moving);
        if ((flags & 1) != 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.m_121945_(d);
                if (isOutsideBuildHeight(n.m_123342_())) continue;
                BlockState ns = m_8055_(n);
                ns.m_60734_().neighborChanged(ns, this, n, newBlock, pos, false);
            }
        }
        if ((flags & 16) == 0 && shapeUpdateDepth < 512) {
            shapeUpdateDepth++;
            try {
                for (Direction d : Direction.values()) {
                    BlockPos n = pos.m_121945_(d);
                    if (isOutsideBuildHeight(n.m_123342_())) continue;
                    BlockState ns = m_8055_(n);
                    if (ns.m_60795_()) continue;
                    BlockState updated = ns.m_60734_().m_7417_(ns, d.m_122424_(), state, this, n, pos);
                    if (updated != ns) m_7731_(n, updated, flags & ~(1 | 32));
                }
            } finally {
                shapeUpdateDepth--;
            }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    public boolean m_7471_(BlockPos pos, boolean moving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (moving ? 64 : 0));
    }

    /** Breaks the block (level event 2001 with its state); drops are not made by the stand-in. */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState s = m_8055_(pos);
        if (s.m_60795_()) return false;
        m_46796_(2001, pos, Block.m_49956_(s));
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Tells clients a block changed; the stand-in has nothing to send. */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {}

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        BlockPos p = pos.m_7949_();
        for (ScheduledTick t : scheduledTicks) if (t.pos.equals(p) && t.block == block) return;
        scheduledTicks.add(new ScheduledTick(p, block, m_46467_() + Math.max(0, delay), tickOrder++));
    }

    public List<ScheduledTick> scheduledTicks() { return scheduledTicks; }

    public void m_7696_(BlockPos pos, Block block, int type, int data) {
        record(new Recorded("block_event", block, null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), null, 0, 0, type, data));
    }

    // ---------------------------------------------------------------- heights and light

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        LevelChunk c = m_6325_(x >> 4, z >> 4);
        for (int y = minY + height - 1; y >= minY; y--) {
            BlockState s = c.stateAt(x, y, z);
            if (s.m_60795_()) continue;
            if (!type.motionBlockingOnly || s.m_280296_() || !s.m_60819_().m_76178_()) return y + 1;
        }
        return minY;
    }

    public boolean m_45527_(BlockPos pos) {
        return hasSkyLight && pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }

    public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return m_45527_(pos) ? 15 : 0;
        int best = 0;
        int cx = pos.m_123341_() >> 4, cz = pos.m_123343_() >> 4;
        for (int i = -1; i <= 1; i++)
            for (int j = -1; j <= 1; j++) {
                Map<BlockPos, Integer> m = emitters.get(ChunkPos.m_45589_(cx + i, cz + j));
                if (m == null) continue;
                for (Map.Entry<BlockPos, Integer> e : m.entrySet()) {
                    BlockPos p = e.getKey();
                    int d = Math.abs(p.m_123341_() - pos.m_123341_()) + Math.abs(p.m_123342_() - pos.m_123342_())
                            + Math.abs(p.m_123343_() - pos.m_123343_());
                    best = Math.max(best, e.getValue() - d);
                }
            }
        return best;
    }

    /** Sky darkening at this time of day: 0 by day, 11 at night. */
    public int skyDarken() { return m_46462_() ? 11 : 0; }

    public int m_46803_(BlockPos pos) {
        return Math.max(m_45517_(LightLayer.SKY, pos) - skyDarken(), m_45517_(LightLayer.BLOCK, pos));
    }

    // ---------------------------------------------------------------- collisions

    /** True when no block collision shape meets the box. */
    public boolean m_45772_(AABB box) {
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.floor(box.f_82291_ - 1e-7);
        int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.floor(box.f_82292_ - 1e-7);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.floor(box.f_82293_ - 1e-7);
        for (int x = x0 - 1; x <= x1 + 1; x++)
            for (int y = y0 - 1; y <= y1 + 1; y++)
                for (int z = z0 - 1; z <= z1 + 1; z++) {
                    if (isOutsideBuildHeight(y)) continue;
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = m_8055_(p);
                    if (s.m_60795_()) continue;
                    for (AABB b : s.m_60812_(this, p).toAabbs()) {
                        if (b.f_82288_ + x < box.f_82291_ && b.f_82291_ + x > box.f_82288_
                                && b.f_82289_ + y < box.f_82292_ && b.f_82292_ + y > box.f_82289_
                                && b.f_82290_ + z < box.f_82293_ && b.f_82293_ + z > box.f_82290_) return false;
                    }
                }
        return true;
    }

    /** True when no block collision shape meets the box (entities are not counted). */
    public boolean m_45756_(Entity entity, AABB box) { return m_45772_(box); }

    public boolean m_46855_(AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++)
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++)
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++)
                    if (!m_6425_(new BlockPos(x, y, z)).m_76178_()) return true;
        return false;
    }

    // ---------------------------------------------------------------- sounds, particles, events

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record(new Recorded("sound", sound, source, x, y, z, except, volume, pitch, 0, 0));
    }

    public void m_245747_(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch, delayed);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        record(new Recorded("local_sound", sound, source, x, y, z, null, volume, pitch, 0, 0));
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        record(new Recorded("particle", particle, null, x, y, z, null, 0, 0, 1, 0));
    }

    public void m_46796_(int type, BlockPos pos, int data) {
        record(new Recorded("level_event", null, null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), null, 0, 0, type, data));
    }

    /** Keeps the entry (only the latest RECORD_LIMIT entries are kept). */
    protected void record(Recorded r) {
        if (recorded.size() >= RECORD_LIMIT) recorded.subList(0, RECORD_LIMIT / 2).clear();
        recorded.add(r);
    }

    /** The recorded entries of one kind ("sound", "local_sound", "particle", "level_event", "block_event"). */
    public List<Recorded> recorded(String kind) {
        List<Recorded> out = new ArrayList<>();
        for (Recorded r : recorded) if (r.kind.equals(kind)) out.add(r);
        return out;
    }

    // ---------------------------------------------------------------- entities

    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) return false;
        if (entity.m_9236_() != this) entity.setLevelInternal(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }

    /** Puts an entity in this level's list (no events, no checks). */
    public void addEntityInternal(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
    }

    /** Takes an entity out of this level's list (it stays as it is). */
    public void removeEntityInternal(Entity entity) {
        if (entities.remove(entity)) entity.onRemovedFromWorld();
    }

    public List<Entity> entityList() { return entities; }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    private static boolean meets(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_ && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
                && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_() || !cls.isInstance(e) || !meets(e.m_20191_(), box)) continue;
            T t = cls.cast(e);
            if (filter == null || filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, null); }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : m_6443_(Entity.class, box, filter)) if (e != except) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_() || !meets(e.m_20191_(), box)) continue;
            T t = test.tryCast(e);
            if (t != null && (filter == null || filter.test(t))) out.add(t);
        }
        return out;
    }

    /** The nearest player (spectators left out; creative ones too when noCreative) within range, or null (range < 0: any). */
    public Player m_45924_(double x, double y, double z, double range, boolean noCreative) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || (noCreative && p.m_7500_())) continue;
            double d = p.distanceToSqrInternal(x, y, z);
            if ((range < 0 || d < range * range) && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }

    public Player m_45930_(Entity entity, double range) {
        return m_45924_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), range, false);
    }

    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    // ---------------------------------------------------------------- ticking

    /** Runs the block ticks due now, in the order they were scheduled. */
    protected void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        long now = m_46467_();
        for (ScheduledTick t : scheduledTicks) if (t.due <= now) due.add(t);
        if (due.isEmpty()) return;
        scheduledTicks.removeAll(due);
        due.sort((a, b) -> a.due != b.due ? Long.compare(a.due, b.due) : Long.compare(a.order, b.order));
        for (ScheduledTick t : due) {
            BlockState s = m_8055_(t.pos);
            if (s.m_60734_() == t.block) runBlockTick(s, t.pos);
        }
    }

    /** A scheduled tick of the block at pos (the server level calls the block's tick hook). */
    protected void runBlockTick(BlockState state, BlockPos pos) {}

    /** Ticks each live entity once, then drops the removed ones. */
    protected void tickEntities(Predicate<Entity> which) {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_() || !which.test(e)) continue;
            e.m_8119_();
        }
        dropRemovedEntities();
    }

    protected void dropRemovedEntities() {
        for (Entity e : new ArrayList<>(entities)) if (e.m_213877_()) removeEntityInternal(e);
    }
}
