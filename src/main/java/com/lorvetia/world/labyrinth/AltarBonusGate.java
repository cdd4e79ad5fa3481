package com.lorvetia.world.labyrinth;

import com.lorvetia.LorveTia;
import com.lorvetia.horror.WorldHorrorData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ao arrancar o servidor, decide UMA VEZ por mundo (e guarda no
 * {@link WorldHorrorData}) as máscaras de altares extra passadas ao
 * {@link MazeLayout}: cada labirinto cuja dimensão ainda não tenha CHUNKS em
 * disco recebe o seu bit.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class AltarBonusGate {

    /** Decide as duas máscaras ao arrancar e entrega-as ao {@link MazeLayout}. */
    @SubscribeEvent
    public static void onStarting(ServerStartingEvent event) {
        MazeLayout.configure(decide(event.getServer()), decide2(event.getServer()));
    }

    /** A máscara do primeiro altar extra, decidida UMA VEZ por mundo (e persistida). */
    public static int decide(MinecraftServer server) {
        WorldHorrorData data = WorldHorrorData.get(server);
        // The marker must be negative because 0 is a valid mask, meaning every dimension already
        // has chunks. Once stored, the mask is never recomputed, even after those dimensions gain
        // chunks.
        if (data.altarBonus() < 0) {
            // ainda por decidir (valor negativo)
            data.setAltarBonus(maskFor(server.m_129843_(LevelResource.f_78182_)));
            LorveTia.LOGGER.info("Silent Watcher: altares extra decididos para este mundo "
                    + "(um bit por labirinto, do 1 ao 5, da direita para a esquerda): {}",
                    Integer.toBinaryString(data.altarBonus()));
        }
        return data.altarBonus();
    }

    /** O segundo altar extra — mesma decisão, chave independente ({@link #decide}). */
    public static int decide2(MinecraftServer server) {
        WorldHorrorData data = WorldHorrorData.get(server);
        // When both masks are undecided at the same start, they read the same folders and end up
        // equal.
        if (data.altarBonus2() < 0) {
            data.setAltarBonus2(maskFor(server.m_129843_(LevelResource.f_78182_)));
            LorveTia.LOGGER.info("Silent Watcher: segundo altar extra decidido para este mundo "
                    + "(um bit por labirinto): {}", Integer.toBinaryString(data.altarBonus2()));
        }
        return data.altarBonus2();
    }

    /** A máscara de uma pasta de mundo: o bit {@code ordinal} de cada tema fica
     *  ligado se a sua dimensão não tiver CHUNKS em disco. */
    public static int maskFor(Path worldRoot) {
        int mask = 0;
        for (Theme t : Theme.values()) {
            // Each theme sets bit 1 << ordinal. A theme with ordinal 2 sets 4.
            if (!hasChunksOnDisk(worldRoot, t.dimension())) mask |= 1 << t.ordinal();
        }
        return mask;
    }

    /** Há chunks dessa dimensão neste mundo em disco ({@code dimensions/<ns>/<path>/region})? */
    static boolean hasChunksOnDisk(Path worldRoot, ResourceKey<Level> dimension) {
        Path region = worldRoot.resolve("dimensions")
                .resolve(dimension.m_135782_().m_135827_())
                .resolve(dimension.m_135782_().m_135815_())
                .resolve("region");
        // A missing region folder counts as having no chunks, so that theme's bit is set.
        if (!Files.isDirectory(region)) return false;
        try (Stream<Path> files = Files.list(region)) {
            // Only .mca files count, so an empty region folder also counts as having no chunks.
            return files.anyMatch(f -> f.getFileName().toString().endsWith(".mca"));
        } catch (IOException e) {
            return true; // não dá para provar que está vazio ⇒ conta como tendo chunks
        }
    }

    private AltarBonusGate() {}
}
