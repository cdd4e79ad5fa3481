// Stand-in for the host's class net.minecraft.server.MinecraftServer: only what the mod uses.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.GameData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * The server: a world folder, its levels by key (the flat overworld and one level per
 * data/&lt;ns&gt;/dimension/&lt;id&gt;.json on the class path), the player list, and tick().
 * Use: new MinecraftServer(folder, seed), start(), tick() as often as needed, stop().
 */
public class MinecraftServer implements Executor {
    private final File worldFolder;
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final LevelData levelData = new LevelData(0, 64, 0);
    private final List<Runnable> pending = new ArrayList<>();
    private int tickCount;
    private boolean running;

    /** A server on the world folder; a world saved before keeps its own seed, a new one takes the given seed. */
    public MinecraftServer(File worldFolder, long seed) {
        this.worldFolder = worldFolder;
        CompoundTag saved = new File(worldFolder, "level.dat").isFile() ? readTag(new File(worldFolder, "level.dat")) : null;
        // The seed comes from a top-level Seed tag of this stub's level.dat, whose layout keeps
        // Seed, GameTime, DayTime and Registries at the root; the game nests world data under a
        // Data tag.
        this.seed = saved != null && saved.m_128441_("Seed") ? saved.m_128454_("Seed") : seed;
        this.playerList = new PlayerList(this);
        worldFolder.mkdirs();
        createLevels();
    }

    public File worldFolder() { return worldFolder; }

    public long seed() { return seed; }

    public int getTickCount() { return tickCount; }

    public boolean isRunning() { return running; }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    public Collection<ServerLevel> levels() { return levels.values(); }

    public PlayerList m_6846_() { return playerList; }

    public Path m_129843_(LevelResource resource) { return worldFolder.toPath().resolve(resource.id()); }

    /** Runs the task on the server thread at the start of the next tick. */
    @Override
    public void execute(Runnable task) { pending.add(task); }

    // ---------------------------------------------------------------- lifecycle

    /** The registries whose ids a world save lists (old worlds: ids gone since are offered to MissingMappingsEvent). */
    private static List<ResourceKey<? extends Registry<?>>> savedRegistries() {
        return List.of(ForgeRegistries.Keys.BLOCKS, ForgeRegistries.Keys.ITEMS, ForgeRegistries.Keys.ENTITY_TYPES,
                ForgeRegistries.Keys.BLOCK_ENTITY_TYPES, ForgeRegistries.Keys.SOUND_EVENTS);
    }

    /**
     * Reads the saved times back, checks the registry ids the save names (missing ones go to
     * MissingMappingsEvent through GameData.checkSavedIds), reads each level's saved chunks, brings back its
     * saved entities and posts ServerStartingEvent.
     */
    public void start() {
        CompoundTag times = readLevelDat();
        if (times != null && times.m_128441_("Registries")) {
            CompoundTag regs = times.m_128469_("Registries");
            Map<ResourceKey<? extends Registry<?>>, List<ResourceLocation>> saved = new LinkedHashMap<>();
            for (ResourceKey<? extends Registry<?>> key : savedRegistries()) {
                String k = key.m_135782_().toString();
                if (!regs.m_128441_(k)) continue;
                List<ResourceLocation> ids = new ArrayList<>();
                for (String id : regs.m_128461_(k).split(",")) if (!id.isEmpty()) ids.add(new ResourceLocation(id));
                saved.put(key, ids);
            }
            GameData.checkSavedIds(saved);
        }
        if (times != null) {
            levelData.gameTime = times.m_128454_("GameTime");
            levelData.dayTime = times.m_128454_("DayTime");
        }
        for (ServerLevel l : levels.values()) {
            l.loadChunks();
            l.loadEntities();
        }
        running = true;
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** One server tick: ServerTickEvent START, each level's tick, ServerTickEvent END. */
    public void tick() {
        // Queued tasks run only once per tick, after the START event, here; the game also drains
        // them while waiting between ticks, and it ticks connections and the player list and
        // autosaves, none of which this stub does.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        List<Runnable> tasks = new ArrayList<>(pending);
        pending.clear();
        for (Runnable r : tasks) r.run();
        for (ServerLevel l : new ArrayList<>(levels.values())) l.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** ServerStoppingEvent, players saved and logged out, each level unloaded, its saved data, entities and chunks and the times written. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (var p : new ArrayList<>(playerList.m_11314_())) playerList.remove(p);
        CompoundTag times = new CompoundTag();
        for (ServerLevel l : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(l));
            l.m_8895_().save();
            l.saveEntities();
            l.saveChunks();
        }
        times.m_128356_("GameTime", levelData.gameTime);
        times.m_128356_("DayTime", levelData.dayTime);
        CompoundTag regs = new CompoundTag();
        for (ResourceKey<? extends Registry<?>> key : savedRegistries()) {
            Registry<?> registry = BuiltInRegistries.registry(castKey(key));
            if (registry == null) continue;
            List<String> ids = new ArrayList<>();
            for (ResourceLocation id : registry.keySet()) ids.add(id.toString());
            regs.m_128359_(key.m_135782_().toString(), String.join(",", ids));
        }
        times.m_128365_("Registries", regs);
        times.m_128356_("Seed", seed);
        writeTag(times, new File(worldFolder, "level.dat"));
        running = false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ResourceKey<? extends Registry<Object>> castKey(ResourceKey<? extends Registry<?>> key) {
        return (ResourceKey) key;
    }

    private CompoundTag readLevelDat() {
        File f = new File(worldFolder, "level.dat");
        return f.isFile() ? readTag(f) : null;
    }

    /** Writes a tag to a file (through NbtIo), failing loudly. */
    public static void writeTag(CompoundTag tag, File file) {
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            NbtIo.write(tag, file);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Reads a tag from a file (through NbtIo), failing loudly. */
    public static CompoundTag readTag(File file) {
        try {
            return NbtIo.read(file);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- levels from the data packs

    private File dataFolder(ResourceKey<Level> key) {
        if (key == Level.f_46428_) return new File(worldFolder, "data");
        ResourceLocation id = key.m_135782_();
        return new File(new File(new File(new File(worldFolder, "dimensions"), id.m_135827_()), id.m_135815_()), "data");
    }

    private void createLevels() {
        // The overworld is always a flat level here, spanning y -64 to 320, whereas the game
        // builds it from the world's generation settings like any other dimension.
        ServerLevel overworld = new ServerLevel(this, Level.f_46428_, new FlatLevelSource(new BiomeSource(new JsonObject())),
                -64, 384, true, levelData, dataFolder(Level.f_46428_));
        levels.put(Level.f_46428_, overworld);
        addBiomeModifierFeatures(overworld);

        Map<String, JsonElement> types = dataFiles("dimension_type");
        for (Map.Entry<String, JsonElement> e : dataFiles("dimension").entrySet()) {
            ResourceLocation id = new ResourceLocation(e.getKey());
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            if (levels.containsKey(key)) continue;
            JsonObject dim = e.getValue().getAsJsonObject();
            JsonObject gen = dim.getAsJsonObject("generator");
            ChunkGenerator generator = decodeGenerator(gen);
            // A dimension whose type is missing or names no known file falls back to the
            // overworld's bounds and sky light here; the game refuses to load such a dimension.
            int minY = -64, height = 384;
            boolean sky = true;
            JsonElement typeRef = dim.get("type");
            JsonObject type = typeRef == null ? null : typeRef.isJsonObject() ? typeRef.getAsJsonObject()
                    : types.containsKey(new ResourceLocation(typeRef.getAsString()).toString())
                    ? types.get(new ResourceLocation(typeRef.getAsString()).toString()).getAsJsonObject() : null;
            if (type != null) {
                if (type.has("min_y")) minY = type.get("min_y").getAsInt();
                if (type.has("height")) height = type.get("height").getAsInt();
                if (type.has("has_skylight")) sky = type.get("has_skylight").getAsBoolean();
            }
            levels.put(key, new ServerLevel(this, key, generator, minY, height, sky, levelData, dataFolder(key)));
        }
    }

    /** The generator of a dimension file: its "type" names a codec in the CHUNK_GENERATOR registry. */
    public static ChunkGenerator decodeGenerator(JsonObject gen) {
        ResourceLocation type = new ResourceLocation(gen.get("type").getAsString());
        Codec<? extends ChunkGenerator> codec = BuiltInRegistries.CHUNK_GENERATOR.get(type);
        if (codec == null) throw new IllegalStateException("Unknown chunk generator type " + type);
        return codec.decodeJson(gen);
    }

    /** Forge biome modifiers of type forge:add_features: placed feature -> configured feature -> Feature. */
    private void addBiomeModifierFeatures(ServerLevel overworld) {
        // Each listed feature goes to the overworld alone, and the modifier's biomes and step
        // fields are ignored; Forge adds it only to the named biomes in the named generation step.
        Map<String, JsonElement> placed = dataFiles("worldgen/placed_feature");
        Map<String, JsonElement> configured = dataFiles("worldgen/configured_feature");
        for (JsonElement m : dataFiles("forge/biome_modifier").values()) {
            JsonObject mod = m.getAsJsonObject();
            if (!"forge:add_features".equals(mod.get("type").getAsString())) continue;
            List<String> ids = new ArrayList<>();
            JsonElement fs = mod.get("features");
            if (fs.isJsonArray()) fs.getAsJsonArray().forEach(x -> ids.add(x.getAsString()));
            else ids.add(fs.getAsString());
            for (String pid : ids) {
                JsonElement p = placed.get(new ResourceLocation(pid).toString());
                if (p == null) continue;
                JsonElement cref = p.getAsJsonObject().get("feature");
                JsonObject cf = cref.isJsonObject() ? cref.getAsJsonObject()
                        : configured.get(new ResourceLocation(cref.getAsString()).toString()).getAsJsonObject();
                Feature<?> feature = BuiltInRegistries.FEATURE.get(new ResourceLocation(cf.get("type").getAsString()));
                if (feature == null) continue;
                JsonElement config = cf.has("config") ? cf.get("config") : new JsonObject();
                FeatureConfiguration fc = feature.configCodec().decodeJson(config);
                overworld.biomeFeatures().add(new ServerLevel.BiomeFeature(new ResourceLocation(pid), feature, fc));
            }
        }
    }

    /** Every data/&lt;ns&gt;/&lt;folder&gt;/&lt;path&gt;.json on the class path, by "ns:path", parsed. */
    public static Map<String, JsonElement> dataFiles(String folder) {
        // Files come straight from the class path, and for a duplicate id the first root found
        // wins through putIfAbsent; the game instead stacks data packs, and a higher pack
        // overrides a lower one.
        Map<String, JsonElement> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path data = Paths.get(url.toURI());
                    try (Stream<Path> nss = Files.list(data)) {
                        for (Path ns : (Iterable<Path>) nss::iterator) {
                            Path dir = ns.resolve(folder);
                            if (!Files.isDirectory(dir)) continue;
                            try (Stream<Path> files = Files.walk(dir)) {
                                for (Path f : (Iterable<Path>) files::iterator) {
                                    String rel = dir.relativize(f).toString().replace(File.separatorChar, '/');
                                    if (!rel.endsWith(".json")) continue;
                                    out.putIfAbsent(ns.getFileName() + ":" + rel.substring(0, rel.length() - 5),
                                            JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)));
                                }
                            }
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        String name = en.nextElement().getName();
                        String[] parts = name.split("/", 3);
                        if (parts.length < 3 || !parts[0].equals("data") || !name.endsWith(".json")) continue;
                        String prefix = "data/" + parts[1] + "/" + folder + "/";
                        if (!name.startsWith(prefix)) continue;
                        String path = name.substring(prefix.length(), name.length() - 5);
                        try (InputStream in = jar.getInputStream(jar.getJarEntry(name))) {
                            out.putIfAbsent(parts[1] + ":" + path, JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new RuntimeException("Cannot read data files " + folder, e);
        }
        return out;
    }
}
