// Stand-in for the host's mod loading (FML's ModLoader and its start-up steps), doing only what this mod needs.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mod as the game does, once per process: vanilla bootstrap, the @Mod class built with
 * its own mod bus, its @Mod.EventBusSubscriber classes registered, its configs read, then on the
 * mod bus the registry registration, EntityAttributeCreationEvent and FMLCommonSetupEvent (with
 * its queued work), and on a client the client registration events and FMLClientSetupEvent.
 * The game folder is the system property standin.gameDir, else the working directory.
 */
public final class StandInLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(StandInLoader.class);

    /** Vanilla holders whose static initialisers register the game's own entries. */
    private static final String[] VANILLA = {
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.item.Items",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.level.block.entity.BlockEntityType",
        "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.world.level.levelgen.feature.Feature",
    };

    private static Object modInstance;
    private static String modId;
    private static IEventBus modBus;
    private static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();

    private StandInLoader() {}

    public static Path gameDir() {
        return Paths.get(System.getProperty("standin.gameDir", "."));
    }

    public static Path configDir() {
        return gameDir().resolve("config");
    }

    /** Loads the one @Mod class found on the class path. */
    public static synchronized Object load(Dist dist) {
        if (modInstance != null) return modInstance;
        return load(findModClass(), dist);
    }

    /** Loads the given @Mod class (once; later calls return the same instance). */
    public static synchronized Object load(Class<?> modClass, Dist dist) {
        if (modInstance != null) return modInstance;
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass + " is not annotated @Mod");
        FMLEnvironment.dist = dist;
        bootstrap();

        modId = mod.value();
        modBus = new EventBus(modId);
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
        ModLoadingContext.get().setActiveModId(modId);
        try {
            Constructor<?> c = modClass.getDeclaredConstructor();
            c.setAccessible(true);
            modInstance = c.newInstance();
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new RuntimeException("Failed to construct mod " + modId, cause);
        }
        registerSubscribers(modClass, dist);

        // Only COMMON and CLIENT configs are read here, once, from the game folder's config
        // directory. SERVER configs are never loaded by this loader, whereas Forge loads them when
        // a server starts, from that world's serverconfig folder.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.getType() == ModConfig.Type.COMMON
                    || (config.getType() == ModConfig.Type.CLIENT && dist == Dist.CLIENT)) {
                config.load(configDir());
            }
        }

        for (Registry<?> registry : BuiltInRegistries.all()) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
        // The attribute map is local and is dropped after the event, so attributes a listener puts
        // into it reach no entity type here. In Forge they become the entity types' default
        // attributes.
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runEnqueuedWork();

        if (dist == Dist.CLIENT) loadClient();
        ModLoadingContext.get().setActiveModId("minecraft");
        LOGGER.info("Loaded mod {} ({}), {} event subscriber classes", modId, dist, SUBSCRIBERS.size());
        return modInstance;
    }

    private static void loadClient() {
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new EntityRenderersEvent.AddLayers());
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        modBus.post(reload);
        // Each client reload listener runs once here, against class-path resources. In the game
        // they run again on every resource reload.
        ResourceManager resources = ResourceManager.classpath();
        for (ResourceManagerReloadListener listener : reload.getListeners()) listener.m_6213_(resources);
        modBus.post(new RegisterDimensionSpecialEffectsEvent());
        modBus.post(new RegisterGuiOverlaysEvent(modId));
        FMLClientSetupEvent client = new FMLClientSetupEvent();
        modBus.post(client);
        client.runEnqueuedWork();
    }

    /** Initialises the vanilla holders, so the registries hold the game's entries. */
    public static void bootstrap() {
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, StandInLoader.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                LOGGER.debug("No vanilla holder {}", name);
            }
        }
    }

    public static Object getModInstance() {
        return modInstance;
    }

    public static String getModId() {
        return modId;
    }

    /** The loaded mod's event bus (null before loading). */
    public static IEventBus getModBus() {
        return modBus;
    }

    /** The @Mod.EventBusSubscriber classes registered, in registration order. */
    public static synchronized List<Class<?>> getSubscribers() {
        return List.copyOf(SUBSCRIBERS);
    }

    private static void registerSubscribers(Class<?> modClass, Dist dist) {
        String pkg = modClass.getPackageName();
        ClassLoader loader = modClass.getClassLoader();
        // Subscribers are found by scanning the class files of the mod class's directory or jar
        // and keeping only classes under its package. Forge uses the annotation scan of the whole
        // mod file instead, so a subscriber outside that package is registered there but not here.
        for (String name : classNames(root(modClass))) {
            if (!name.startsWith(pkg + ".")) continue;
            Class<?> cls;
            try {
                cls = Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.warn("Cannot load {}: {}", name, e.toString());
                continue;
            }
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            if (!Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(cls);
            SUBSCRIBERS.add(cls);
        }
    }

    /** The directory or jar the class was loaded from. */
    private static Path root(Class<?> cls) {
        try {
            return Paths.get(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (Exception e) {
            throw new RuntimeException("Cannot locate the classes of " + cls, e);
        }
    }

    /** Class names (dotted) in a directory or jar. */
    private static List<String> classNames(Path root) {
        List<String> out = new ArrayList<>();
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
                    out.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
                });
            } catch (IOException e) {
                throw new RuntimeException("Cannot scan " + root, e);
            }
        } else if (Files.isRegularFile(root)) {
            try (JarFile jar = new JarFile(root.toFile())) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String n = entries.nextElement().getName();
                    if (n.endsWith(".class")) out.add(n.substring(0, n.length() - 6).replace('/', '.'));
                }
            } catch (IOException e) {
                throw new RuntimeException("Cannot scan " + root, e);
            }
        }
        out.removeIf(n -> n.endsWith("module-info") || n.endsWith("package-info"));
        out.sort(null);
        return out;
    }

    /** The @Mod class: searched in the class path entries holding META-INF/mods.toml, then in every directory entry. */
    private static Class<?> findModClass() {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> tomls = StandInLoader.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                String s = tomls.nextElement().toString();
                if (s.startsWith("jar:")) roots.add(Paths.get(URI.create(s.substring(4, s.indexOf("!/")))));
                else if (s.startsWith("file:")) roots.add(Paths.get(URI.create(s)).getParent().getParent());
            }
        } catch (IOException e) {
            LOGGER.debug("No mods.toml lookup: {}", e.toString());
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty() && Files.isDirectory(Paths.get(entry))) roots.add(Paths.get(entry));
        }
        for (Path root : roots) {
            for (String name : classNames(root)) {
                if (name.startsWith("net.minecraft") || name.startsWith("com.mojang")
                        || name.startsWith("software.bernie")) {
                    continue;
                }
                try {
                    Class<?> cls = Class.forName(name, false, StandInLoader.class.getClassLoader());
                    if (cls.isAnnotationPresent(Mod.class)) return cls;
                } catch (ClassNotFoundException | LinkageError e) {
                    LOGGER.debug("Skipping {}: {}", name, e.toString());
                }
            }
        }
        throw new IllegalStateException("No @Mod class found on the class path");
    }
}
