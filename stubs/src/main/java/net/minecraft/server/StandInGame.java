// Stand-in for the game's start: loads the mod and runs a world, doing the game's part only.
package net.minecraft.server;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.StandInLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Usage: StandInGame [ticks (600)] [world folder (./run)]. Loads the mod as a client, starts a
 * server on the world folder, logs one player in, runs the ticks (server then client), stops the
 * server (saving) and prints what the player received. The game folder (config/) is the system
 * property standin.gameDir, else the world folder.
 */
public final class StandInGame {
    /** The one player, the same on every run so their saved data comes back. */
    public static final GameProfile PLAYER =
            new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
    /** The seed of a new world. */
    public static final long SEED = 1201L;

    private StandInGame() {}

    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 600;
        File world = new File(args.length > 1 ? args[1] : "run");
        if (System.getProperty("standin.gameDir") == null) System.setProperty("standin.gameDir", world.getPath());
        load();
        MinecraftServer server = start(world);
        ServerPlayer player = login(server);
        tick(server, ticks);
        stop(server);
        System.out.println("== world " + world + ": seed " + server.seed() + ", game time " + server.m_129783_().m_46467_());
        report(player, System.out);
    }

    /** Loads the mod once, as a client: registration, attributes, common and client setup. */
    public static void load() {
        StandInLoader.load(Dist.CLIENT);
    }

    /** A server on the world folder (overworld and the data pack's dimensions), started. */
    public static MinecraftServer start(File world) {
        MinecraftServer server = new MinecraftServer(world, SEED);
        server.start();
        return server;
    }

    /** Logs the player in on the server, then the client attaches to them. */
    public static ServerPlayer login(MinecraftServer server) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), PLAYER);
        server.m_6846_().placeNewPlayer(player);
        Minecraft.attach(player);
        return player;
    }

    /** Runs the ticks: a server tick, then a client tick and one frame. */
    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            Minecraft.m_91087_().tick();
            Minecraft.m_91087_().renderFrame(1.0f);
        }
    }

    /** Stops the server (players logged out and saved, levels saved), then the client leaves. */
    public static void stop(MinecraftServer server) {
        server.stop();
        Minecraft.m_91087_().detach();
    }

    /** Prints the player's messages, inventory and the packets that reached their client. */
    public static void report(ServerPlayer player, PrintStream out) {
        out.println("== messages");
        for (Player.MessageInternal m : player.messagesInternal()) {
            out.println((m.overlay() ? "[action bar] " : "") + m.text().getString());
        }
        out.println("== inventory");
        Inventory inv = player.m_150109_();
        for (List<ItemStack> list : List.of(inv.f_35974_, inv.armor, inv.f_35976_)) {
            for (ItemStack s : list) {
                if (s.m_41619_()) continue;
                String name = s.m_41782_() ? s.m_41783_().m_128469_("display").m_128461_("Name") : "";
                out.println(s.getCount() + " x " + s.m_41720_() + (name.isEmpty() ? "" : " " + name));
            }
        }
        out.println("== packets");
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            for (SimpleChannel.Delivery d : channel.getDelivered()) {
                if (d.player() == null || d.player().m_20148_().equals(player.m_20148_())) {
                    out.println(channel.getName() + " " + d.message());
                }
            }
        }
    }
}
