// Stand-in for the host's class net.minecraft.server.level.ServerLevel: only what the mod uses.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.fml.LogicalSide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A level of the server: its chunks come from its ChunkGenerator (overworld chunks also get the features its
 * biome modifiers add), or from chunks.dat where it saved them; tick() runs its block ticks, random ticks, block entity tickers, entities and players.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    /** Chunks within this many chunks of a player get random ticks. */
    public static final int RANDOM_TICK_RADIUS = 8;
    /**
     * Fixed at 3 here. The game reads this value from the randomTickSpeed game rule, whose default
     * is 3, so changing that rule has no effect in this stub.
     */
    public static final int RANDOM_TICK_SPEED = 3;
    /** Chunks within this many chunks of a player are kept made. */
    public static final int PLAYER_CHUNK_RADIUS = 1;

    private final MinecraftServer server;
    private final ChunkGenerator generator;
    private final long seed;
    private final RandomState randomState;
    private final ServerChunkCache chunkCache;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();
    private final List<BiomeFeature> biomeFeatures = new ArrayList<>();
    /** The chunks chunks.dat holds, by ChunkPos key. */
    private final Map<Long, CompoundTag> savedChunks = new HashMap<>();
    private int decorating;

    /** A feature a biome modifier adds to this level, with its configuration. */
    public record BiomeFeature(ResourceLocation id, Feature<?> feature, FeatureConfiguration config) {}

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, int minY, int height,
                       boolean hasSkyLight, LevelData levelData, File dataFolder) {
        super(dimension, false, minY, height, hasSkyLight, levelData);
        this.server = server;
        this.generator = generator;
        this.seed = server.seed();
        this.randomState = new RandomState(seed);
        this.chunkCache = new ServerChunkCache(this);
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override public MinecraftServer m_7654_() { return server; }

    public ServerChunkCache m_7726_() { return chunkCache; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    @Override public long m_7328_() { return seed; }

    public ChunkGenerator generator() { return generator; }

    public RandomState randomState() { return randomState; }

    public List<BiomeFeature> biomeFeatures() { return biomeFeatures; }

    @Override public int m_5736_() { return generator.m_6337_(); }

    public BlockPos m_220360_() { return new BlockPos(levelData.spawnX, levelData.spawnY, levelData.spawnZ); }

    // ---------------------------------------------------------------- players and entities

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }

    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : m_6907_()) if (filter.test(p)) out.add(p);
        return out;
    }

    public Iterable<Entity> m_8583_() { return new ArrayList<>(entities); }

    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_()) continue;
            T t = test.tryCast(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    // ---------------------------------------------------------------- particles for clients

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        record(new Recorded("particle", particle, null, x, y, z, null, (float) speed, 0, count, 0));
        // Returns the requested count here. The game sends a packet to each player in range and
        // returns how many players it reached, so with no player near it returns 0.
        return count;
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z,
                                                       int count, double dx, double dy, double dz, double speed) {
        record(new Recorded("particle", particle, null, x, y, z, player, (float) speed, 0, count, 0));
        // Always true here. The game returns false and sends nothing when the player is farther
        // than 32 blocks, or 512 with force set.
        return true;
    }

    // ---------------------------------------------------------------- chunk generation

    @Override
    protected void generateChunk(LevelChunk chunk) {
        generator.m_255037_(null, new ChunkGeneratorStructureState(), structureManager, chunk, new StructureTemplateManager());
        generator.m_213974_(Runnable::run, Blender.empty(), randomState, structureManager, chunk).join();
        WorldGenRegion region = new WorldGenRegion(this, chunk);
        generator.m_214194_(region, structureManager, randomState, chunk);
        generator.m_213679_(region, seed, randomState, new BiomeManager(seed), structureManager, chunk, GenerationStep.Carving.AIR);
    }

    @Override
    protected boolean canDecorateNow() { return decorating == 0; }

    @Override
    protected void decorateChunk(LevelChunk chunk) {
        decorating++;
        try {
            WorldGenRegion region = new WorldGenRegion(this, chunk);
            generator.m_213609_(region, chunk, structureManager);
            generator.m_6929_(region);
        } finally {
            decorating--;
        }
    }

    @Override
    protected void onChunkMade(LevelChunk chunk) {
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, true));
    }

    /** Places this level's biome-modifier features in the chunk (origin: the chunk's lowest corner). */
    public void placeBiomeFeatures(WorldGenLevel level, ChunkAccess chunk, ChunkGenerator gen) {
        ChunkPos cp = chunk.m_7697_();
        BlockPos origin = new BlockPos(cp.m_45604_(), chunk.m_141937_(), cp.m_45605_());
        for (int i = 0; i < biomeFeatures.size(); i++) {
            BiomeFeature f = biomeFeatures.get(i);
            long s = seed ^ (cp.f_45578_ * 341873128712L) ^ (cp.f_45579_ * 132897987541L) ^ (i * 0x9E3779B97F4A7C15L);
            place(f.feature(), f.config(), level, gen, RandomSource.m_216335_(s), origin);
        }
    }

    @SuppressWarnings("unchecked")
    private static <FC extends FeatureConfiguration> boolean place(Feature<FC> feature, FeatureConfiguration config, WorldGenLevel level,
                                                                   ChunkGenerator gen, RandomSource random, BlockPos origin) {
        return feature.m_142674_(new FeaturePlaceContext<>(level, gen, random, origin, (FC) config));
    }

    // ---------------------------------------------------------------- ticking

    /**
     * One game tick of this level (HOST order): time (the overworld advances the shared game and day time),
     * block ticks, random ticks, block entities, entities, players.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        if (dimension == Level.f_46428_) {
            levelData.gameTime++;
            levelData.dayTime++;
        }
        loadAroundPlayers();
        runScheduledTicks();
        randomTicks();
        tickBlockEntities();
        tickEntities(e -> !(e instanceof ServerPlayer));
        for (ServerPlayer p : m_6907_()) {
            if (p.m_9236_() != this) continue;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            p.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        dropRemovedEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
    }

    /** Keeps the chunks within PLAYER_CHUNK_RADIUS of each player made (the rest are made when first reached). */
    private void loadAroundPlayers() {
        for (ServerPlayer p : m_6907_()) {
            int pcx = ((int) Math.floor(p.m_20185_())) >> 4, pcz = ((int) Math.floor(p.m_20189_())) >> 4;
            // Only the 3 by 3 chunks around each player are kept made here, while the game keeps
            // loaded the chunks within the server's view distance.
            for (int dx = -PLAYER_CHUNK_RADIUS; dx <= PLAYER_CHUNK_RADIUS; dx++)
                for (int dz = -PLAYER_CHUNK_RADIUS; dz <= PLAYER_CHUNK_RADIUS; dz++) m_6325_(pcx + dx, pcz + dz);
        }
    }

    @Override
    protected void runBlockTick(BlockState state, BlockPos pos) {
        state.m_60734_().m_213897_(state, this, pos, f_46441_);
    }

    private boolean nearPlayer(ChunkPos cp) {
        for (ServerPlayer p : m_6907_()) {
            int pcx = ((int) Math.floor(p.m_20185_())) >> 4, pcz = ((int) Math.floor(p.m_20189_())) >> 4;
            if (Math.abs(pcx - cp.f_45578_) <= RANDOM_TICK_RADIUS && Math.abs(pcz - cp.f_45579_) <= RANDOM_TICK_RADIUS) return true;
        }
        return false;
    }

    /** RANDOM_TICK_SPEED random positions per section of each chunk near a player. */
    private void randomTicks() {
        for (LevelChunk c : new ArrayList<>(loadedChunks())) {
            if (!nearPlayer(c.m_7697_())) continue;
            for (int n = 0; n < c.sectionCount(); n++) {
                if (!c.hasSection(n)) continue;
                for (int k = 0; k < RANDOM_TICK_SPEED; k++) {
                    int x = c.m_7697_().m_45604_() + f_46441_.m_188503_(16);
                    int y = minY + (n << 4) + f_46441_.m_188503_(16);
                    int z = c.m_7697_().m_45605_() + f_46441_.m_188503_(16);
                    if (y >= minY + height) continue;
                    BlockState s = c.stateAt(x, y, z);
                    if (s.m_60795_() || !s.m_60734_().m_6724_(s)) continue;
                    s.m_60734_().m_213898_(s, this, new BlockPos(x, y, z), f_46441_);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk c : new ArrayList<>(loadedChunks())) all.addAll(c.blockEntities().values());
        for (BlockEntity be : all) {
            BlockPos pos = be.f_58858_;
            if (m_7702_(pos) != be) continue;
            BlockState state = m_8055_(pos);
            if (!(state.m_60734_() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.m_142354_(this, state, be.getType());
            if (ticker != null) ticker.tick(this, pos, state, be);
        }
    }

    // ---------------------------------------------------------------- saving entities

    /** Where this level's entities are saved: entities.dat beside its data folder. */
    private File entitiesFile() { return new File(dataStorage.folder().getAbsoluteFile().getParentFile(), "entities.dat"); }

    /** Writes the level's live entities other than players (their saveInternal tags). */
    public void saveEntities() {
        ListTag list = new ListTag();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer || e.m_213877_()) continue;
            CompoundTag t = e.saveInternal(new CompoundTag());
            if (t.m_128441_("id")) list.add(t);
        }
        if (list.isEmpty() && !entitiesFile().isFile()) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("Entities", list);
        // One entities.dat per level here, while the game stores entities in region files under
        // the level's entities folder.
        MinecraftServer.writeTag(root, entitiesFile());
    }

    /** Brings back the entities saveEntities wrote (those whose type is still registered), through m_7967_. */
    public void loadEntities() {
        File f = entitiesFile();
        if (!f.isFile()) return;
        CompoundTag root = MinecraftServer.readTag(f);
        if (root == null) return;
        for (Tag t : root.m_128437_("Entities", 10)) {
            CompoundTag c = (CompoundTag) t;
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(new ResourceLocation(c.m_128461_("id")));
            if (type == null) continue;
            Entity e = type.m_20615_(this);
            if (e == null) continue;
            e.loadInternal(c);
            m_7967_(e);
        }
    }

    // ---------------------------------------------------------------- saving chunks

    /** Where this level's chunks are saved: chunks.dat beside its data folder. */
    private File chunksFile() { return new File(dataStorage.folder().getAbsoluteFile().getParentFile(), "chunks.dat"); }

    /** Reads the chunks saveChunks wrote; each is put back when first reached, instead of being generated. */
    public void loadChunks() {
        File f = chunksFile();
        if (!f.isFile()) return;
        for (Tag t : MinecraftServer.readTag(f).m_128437_("Chunks", Tag.TYPE_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            savedChunks.put(ChunkPos.m_45589_(c.m_128451_("X"), c.m_128451_("Z")), c);
        }
    }

    /** Writes the chunks held (block states by section palette, block entities by saveWithId), with the saved ones not reached. */
    public void saveChunks() {
        for (Map.Entry<Long, LevelChunk> e : chunks.entrySet()) savedChunks.put(e.getKey(), writeChunk(e.getValue()));
        if (savedChunks.isEmpty()) return;
        ListTag list = new ListTag();
        list.addAll(savedChunks.values());
        CompoundTag root = new CompoundTag();
        root.m_128365_("Chunks", list);
        // All chunks go into one chunks.dat here, while the game writes them to region .mca files
        // under the level's region folder.
        MinecraftServer.writeTag(root, chunksFile());
    }

    private CompoundTag writeChunk(LevelChunk chunk) {
        CompoundTag t = new CompoundTag();
        t.m_128405_("X", chunk.m_7697_().f_45578_);
        t.m_128405_("Z", chunk.m_7697_().f_45579_);
        t.m_128379_("Decorated", chunk.decorated);
        int x0 = chunk.m_7697_().m_45604_(), z0 = chunk.m_7697_().m_45605_();
        ListTag sections = new ListTag();
        for (int n = 0; n < chunk.sectionCount(); n++) {
            if (!chunk.hasSection(n)) continue;
            Map<BlockState, Integer> ids = new HashMap<>();
            ListTag palette = new ListTag();
            int[] states = new int[4096];
            for (int i = 0; i < states.length; i++) {
                BlockState s = chunk.stateAt(x0 + (i & 15), minY + (n << 4) + (i >> 8), z0 + ((i >> 4) & 15));
                states[i] = ids.computeIfAbsent(s, k -> { palette.add(NbtUtils.m_129202_(k)); return palette.size() - 1; });
            }
            CompoundTag sec = new CompoundTag();
            sec.m_128405_("Y", n);
            sec.m_128365_("Palette", palette);
            // One palette index per block, as a 4096-int array. The game instead packs the indices
            // into a long array inside a block_states compound.
            sec.m_128385_("States", states);
            sections.add(sec);
        }
        t.m_128365_("Sections", sections);
        ListTag bes = new ListTag();
        for (BlockEntity be : chunk.blockEntities().values()) {
            CompoundTag b = be.saveWithId(new CompoundTag());
            if (b.m_128441_("id")) bes.add(b);
        }
        t.m_128365_("BlockEntities", bes);
        return t;
    }

    /** A chunk saved before comes back as it was: its states, its block entities (through m_142466_), then ChunkEvent.Load. */
    @Override
    protected boolean readChunk(LevelChunk chunk) {
        CompoundTag t = savedChunks.get(ChunkPos.m_45589_(chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_));
        if (t == null) return false;
        int x0 = chunk.m_7697_().m_45604_(), z0 = chunk.m_7697_().m_45605_();
        for (Tag st : t.m_128437_("Sections", Tag.TYPE_COMPOUND)) {
            CompoundTag sec = (CompoundTag) st;
            List<BlockState> palette = new ArrayList<>();
            for (Tag p : sec.m_128437_("Palette", Tag.TYPE_COMPOUND)) palette.add(NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), (CompoundTag) p));
            int[] states = sec.m_128465_("States");
            int y0 = minY + (sec.m_128451_("Y") << 4);
            for (int i = 0; i < states.length; i++)
                chunk.m_6978_(new BlockPos(x0 + (i & 15), y0 + (i >> 8), z0 + ((i >> 4) & 15)), palette.get(states[i]), false);
        }
        for (Tag bt : t.m_128437_("BlockEntities", Tag.TYPE_COMPOUND)) {
            CompoundTag b = (CompoundTag) bt;
            BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(new ResourceLocation(b.m_128461_("id")));
            if (type == null) continue;
            BlockPos pos = new BlockPos(b.m_128451_("x"), b.m_128451_("y"), b.m_128451_("z"));
            BlockEntity be = type.create(pos, chunk.m_8055_(pos));
            be.m_142466_(b);
            chunk.m_142169_(be);
        }
        // A chunk saved before its features were placed gets them (and its ChunkEvent.Load) as a new one does.
        chunk.decorated = t.m_128471_("Decorated");
        if (chunk.decorated) MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, false));
        return true;
    }

    // ---------------------------------------------------------------- explosions

    /**
     * An explosion at x, y, z: the breakable blocks within the radius and the entities within twice it are
     * offered to ExplosionEvent.Detonate (whose listeners may drop some), then the blocks left are removed.
     */
    public void explode(Entity source, double x, double y, double z, float radius) {
        List<BlockPos> blocks = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                    BlockPos p = new BlockPos((int) Math.floor(x) + dx, (int) Math.floor(y) + dy, (int) Math.floor(z) + dz);
                    if (isOutsideBuildHeight(p.m_123342_())) continue;
                    BlockState s = m_8055_(p);
                    // Any block that is neither air nor unbreakable is taken. The game instead
                    // casts rays whose strength falls with each block's explosion resistance, so
                    // sturdy blocks can shield the ones behind them.
                    if (s.m_60795_() || s.m_60800_(this, p) < 0) continue;
                    blocks.add(p);
                }
        double r2 = radius * 2;
        List<Entity> hit = m_6249_(source, new AABB(x - r2, y - r2, z - r2, x + r2, y + r2, z + r2), e -> true);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, blocks, hit));
        record(new Recorded("explosion", source, null, x, y, z, null, radius, 0, 0, blocks.size()));
        // Blocks become air without dropping items, and the entities in the event's list take no
        // damage or knockback, unlike in the game's explosion.
        for (BlockPos p : blocks) m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
    }
}
