package com.lorvetia;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.StandInLoader;

/**
 * The tests' world, through the stand-in's start (StandInGame): the mod is loaded once per JVM as a
 * client, like the game (config/ in a temporary game folder); each TestWorld is a server on a folder.
 * Use: try (TestWorld w = TestWorld.open(dir)) { ServerPlayer p = w.login(); w.tick(20); ... }
 */
public final class TestWorld implements AutoCloseable {
    public final MinecraftServer server;

    private TestWorld(MinecraftServer server) {
        this.server = server;
    }

    /** Loads the mod (once per JVM). */
    public static synchronized void load() {
        if (System.getProperty("standin.gameDir") == null) {
            try {
                System.setProperty("standin.gameDir", Files.createTempDirectory("lorvetia-game").toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        StandInLoader.load(LorveTia.class, Dist.CLIENT);
    }

    /** The game folder: config/ is in it. */
    public static Path gameDir() {
        load();
        return Path.of(System.getProperty("standin.gameDir"));
    }

    /** A server started on the world folder (new or saved). */
    public static TestWorld open(Path folder) {
        load();
        return new TestWorld(StandInGame.start(folder.toFile()));
    }

    /** Logs the player in (the same player every time) and attaches the client to them. */
    public ServerPlayer login() {
        return StandInGame.login(server);
    }

    public ServerLevel overworld() {
        return server.m_129783_();
    }

    /** Runs n ticks: server, then client. */
    public void tick(int n) {
        StandInGame.tick(server, n);
    }

    /** The player right-clicks the block at pos (empty hand unless holding something), as the game does. */
    public static net.minecraft.world.InteractionResult use(ServerPlayer p, net.minecraft.core.BlockPos pos) {
        return p.gameMode.useItemOn(net.minecraft.world.InteractionHand.MAIN_HAND, new net.minecraft.world.phys.BlockHitResult(
                net.minecraft.world.phys.Vec3.m_82512_(pos), net.minecraft.core.Direction.UP, pos, false));
    }

    /** The translation key of the last message the player was sent (null when none). */
    public static String lastKey(net.minecraft.world.entity.player.Player p) {
        var ms = p.messagesInternal();
        return ms.isEmpty() || !(ms.get(ms.size() - 1).text() instanceof net.minecraft.network.chat.MutableComponent c) ? null : c.key();
    }

    /** How many sound packets the player's connection got for this sound so far. */
    public static long heard(ServerPlayer p, net.minecraft.sounds.SoundEvent sound) {
        return p.f_8906_.sentInternal().stream().filter(k -> k instanceof net.minecraft.network.protocol.game.ClientboundSoundPacket s
                && s.sound.value() == sound).count();
    }

    /** The mod's packets of this type sent to the player so far (oldest first). */
    public static <T> java.util.List<T> packets(ServerPlayer p, Class<T> type) {
        return com.lorvetia.network.ModNetwork.CHANNEL.getDelivered().stream()
                .filter(d -> d.player() == p && type.isInstance(d.message())).map(d -> type.cast(d.message())).toList();
    }

    /** A block of the leaves tag (minecraft:oak_leaves; the stand-in has no trees). */
    public static net.minecraft.world.level.block.state.BlockState leaves() {
        return net.minecraft.core.registries.BuiltInRegistries.f_256975_
                .get(new net.minecraft.resources.ResourceLocation("oak_leaves")).m_49966_();
    }

    /** Stops the server, saving the world and the players. */
    @Override
    public void close() {
        StandInGame.stop(server);
    }
}
