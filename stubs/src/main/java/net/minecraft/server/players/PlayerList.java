// Stand-in for the host's class net.minecraft.server.players.PlayerList: only what the mod uses.
package net.minecraft.server.players;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The players on the server: login (reads the player's saved data, adds them to their level, posts
 * PlayerLoggedInEvent), logout (posts PlayerLoggedOutEvent, saves, removes), respawn and change of level.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    private File playerFile(UUID id) {
        return new File(new File(server.worldFolder(), "playerdata"), id + ".dat");
    }

    /** Logs the player in: their saved data (if any) is read back, they join their level, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        File f = playerFile(player.m_20148_());
        ServerLevel level = player.m_9236_() instanceof ServerLevel sl ? sl : server.m_129783_();
        if (f.isFile()) {
            CompoundTag root = MinecraftServer.readTag(f);
            if (root != null) {
                ServerLevel saved = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(root.m_128461_("Dimension"))));
                if (saved != null) level = saved;
                player.setLevelInternal(level);
                player.loadInternal(root.m_128469_("Player"));
            }
        }
        if (player.m_9236_() != level) player.setLevelInternal(level);
        players.add(player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logs the player out: PlayerLoggedOutEvent, then their data is saved and they leave their level. */
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.m_9236_().removeEntityInternal(player);
        players.remove(player);
    }

    /** Writes the player's data (their entity data with getPersistentData, and their level) to the world folder. */
    public void save(ServerPlayer player) {
        CompoundTag root = new CompoundTag();
        root.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        root.m_128365_("Player", player.saveInternal(new CompoundTag()));
        File f = playerFile(player.m_20148_());
        f.getParentFile().mkdirs();
        MinecraftServer.writeTag(root, f);
    }

    public void saveAll() {
        for (ServerPlayer p : players) save(p);
    }

    /** Moves the player to another level (or within theirs); across levels posts PlayerChangedDimensionEvent. */
    public void movePlayerToLevel(ServerPlayer player, ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        Level from = player.m_9236_();
        if (from == to) {
            player.m_7678_(x, y, z, yRot, xRot);
            return;
        }
        from.removeEntityInternal(player);
        player.setLevelInternal(to);
        player.m_7678_(x, y, z, yRot, xRot);
        to.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from.m_46472_(), to.m_46472_()));
    }

    /**
     * Brings a dead player back with full health at their respawn point (the bed they slept in, else the
     * overworld spawn), then PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean fromEndFight) {
        ServerLevel to = server.m_129783_();
        BlockPos spawn = to.m_220360_();
        if (player.m_8961_() != null && server.m_129880_(player.m_8963_()) != null) {
            to = server.m_129880_(player.m_8963_());
            spawn = player.m_8961_().m_7494_();
        }
        player.unsetRemovedInternal();
        player.m_21153_(player.m_21233_());
        Level from = player.m_9236_();
        from.removeEntityInternal(player);
        player.setLevelInternal(to);
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0, 0);
        to.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, fromEndFight));
        return player;
    }
}
