// Stand-in for the host's class net.minecraft.server.level.ServerPlayer: only what the mod uses.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode gameMode;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private boolean changingDimension;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level != null ? level.m_220360_() : BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public ServerStatsCounter m_8951_() { return stats; }

    public boolean m_9232_() { return changingDimension; }

    public BlockPos m_8961_() { return respawnPosition; }
    public ResourceKey<Level> m_8963_() { return respawnDimension; }
    public void setRespawnPositionInternal(ResourceKey<Level> dimension, BlockPos pos) {
        this.respawnDimension = dimension;
        this.respawnPosition = pos;
    }

    /** Moves the player to (x, y, z) in {@code level}, carrying it over when that is another level. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (level == from || from == null) {
            f_8906_.m_9774_(x, y, z, yRot, xRot);
            return;
        }
        changingDimension = true;
        try {
            if (f_8924_ != null && f_8924_.m_6846_() != null) {
                f_8924_.m_6846_().movePlayerToLevel(this, level, x, y, z, yRot, xRot);
                return;
            }
            from.removeEntityInternal(this);
            setLevelInternal(level);
            unsetRemovedInternal();
            m_7678_(x, y, z, yRot, xRot);
            level.addEntityInternal(this);
        } finally {
            changingDimension = false;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
    }

    @Override
    public BedSleepingProblem sleepInternal(BlockPos pos) {
        BedSleepingProblem r = super.sleepInternal(pos);
        if (r == null && pos != null) setRespawnPositionInternal(m_9236_().m_46472_(), pos);
        return r;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        stats.incrementInternal(Stats.f_12988_.m_12902_(Stats.f_144255_), 1);
    }

    @Override
    public CompoundTag saveInternal(CompoundTag tag) {
        // Stats go into the player's tag here. The game keeps them in a separate JSON file per
        // player under the world's stats folder.
        tag.m_128365_("Stats", stats.saveInternal());
        if (respawnPosition != null) {
            tag.m_128405_("SpawnX", respawnPosition.m_123341_());
            tag.m_128405_("SpawnY", respawnPosition.m_123342_());
            tag.m_128405_("SpawnZ", respawnPosition.m_123343_());
            tag.m_128359_("SpawnDimension", respawnDimension.m_135782_().toString());
        }
        return super.saveInternal(tag);
    }

    @Override
    public void loadInternal(CompoundTag tag) {
        if (tag.m_128441_("Stats")) stats.loadInternal(tag.m_128469_("Stats"));
        if (tag.m_128441_("SpawnX")) {
            respawnPosition = new BlockPos(tag.m_128451_("SpawnX"), tag.m_128451_("SpawnY"), tag.m_128451_("SpawnZ"));
            String dim = tag.m_128461_("SpawnDimension");
            respawnDimension = dim.isEmpty() || dim.equals(Level.f_46428_.m_135782_().toString()) ? Level.f_46428_
                    : ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation(dim));
        }
        super.loadInternal(tag);
    }
}
