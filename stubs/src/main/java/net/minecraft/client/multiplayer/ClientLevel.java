// Stand-in for the host's class net.minecraft.client.multiplayer.ClientLevel: only what the mod uses.
package net.minecraft.client.multiplayer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;

/**
 * The client's view of a level (isClientSide). In this single process it reads blocks, light and time
 * from the server level the player is in; entities are the server level's plus the client-only ones
 * added here (which the client ticks).
 */
public class ClientLevel extends Level {
    private final ServerLevel server;
    private ResourceLocation effectsId;

    public ClientLevel(ServerLevel server) {
        super(server.m_46472_(), true, server.m_141937_(), server.m_141928_(), server.hasSkyLight(), server.m_6106_());
        this.server = server;
    }

    public ServerLevel serverLevel() { return server; }

    /**
     * The id of this dimension's special effects: the "effects" of its dimension type (read from
     * data/&lt;ns&gt;/dimension/&lt;id&gt;.json and data/&lt;ns&gt;/dimension_type/&lt;type&gt;.json), else minecraft:overworld.
     */
    public ResourceLocation effectsId() {
        if (effectsId == null) effectsId = readEffectsId();
        return effectsId;
    }

    private ResourceLocation readEffectsId() {
        ResourceLocation dim = m_46472_().m_135782_();
        JsonObject d = readJson("data/" + dim.m_135827_() + "/dimension/" + dim.m_135815_() + ".json");
        if (d != null && d.has("type") && d.get("type").isJsonPrimitive()) {
            String[] t = d.get("type").getAsString().split(":", 2);
            String ns = t.length == 2 ? t[0] : "minecraft", path = t.length == 2 ? t[1] : t[0];
            JsonObject type = readJson("data/" + ns + "/dimension_type/" + path + ".json");
            if (type != null && type.has("effects")) {
                String[] e = type.get("effects").getAsString().split(":", 2);
                return e.length == 2 ? new ResourceLocation(e[0], e[1]) : new ResourceLocation("minecraft", e[0]);
            }
        }
        return new ResourceLocation("minecraft", "overworld");
    }

    /** The special effects registered for this dimension, or null. */
    public DimensionSpecialEffects effects() {
        return RegisterDimensionSpecialEffectsEvent.get(effectsId());
    }

    private static JsonObject readJson(String path) {
        try (InputStream in = ClientLevel.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    @Override public LevelChunk m_6325_(int cx, int cz) { return server.m_6325_(cx, cz); }

    @Override public long m_46467_() { return server.m_46467_(); }

    @Override public long m_46468_() { return server.m_46468_(); }

    @Override public int m_45517_(LightLayer layer, BlockPos pos) { return server.m_45517_(layer, pos); }

    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return server.m_6924_(type, x, z); }

    /** Adds another player (seen by this client only). */
    public void m_104630_(int id, AbstractClientPlayer player) {
        player.m_20234_(id);
        m_7967_(player);
    }

    /** Adds a non-player entity (seen by this client only). */
    public void m_104627_(int id, Entity entity) {
        entity.m_20234_(id);
        m_7967_(entity);
    }

    /** Removes a client-only entity by id. */
    public void m_171642_(int id, Entity.RemovalReason reason) {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_19879_() != id) continue;
            e.m_142687_(reason);
            removeEntityInternal(e);
        }
    }

    /** The client-only entity with this id, or null. */
    public Entity clientEntity(int id) {
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = super.m_6443_(cls, box, filter);
        out.addAll(server.m_6443_(cls, box, filter));
        return out;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>(super.m_6907_());
        out.addAll(server.m_6907_());
        return out;
    }

    /** Sky brightness: 1.0 at noon down to 0.2 at night. */
    public float m_104805_(float partialTick) {
        float t = (float) Math.floorMod(m_46468_(), 24000L) / 24000f - 0.25f;
        if (t < 0) t += 1f;
        float e = 0.5f - (float) Math.cos(t * Math.PI) / 2f;
        float angle = (t * 2f + e) / 3f;
        float f = 1f - ((float) Math.cos(angle * Math.PI * 2) * 2f + 0.2f);
        f = 1f - Math.max(0f, Math.min(1f, f));
        return f * 0.8f + 0.2f;
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                        float pitch, boolean delayed) {
        super.m_7785_(x, y, z, sound, source, volume, pitch, delayed);
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, f_46441_, x, y, z));
    }

    /** One client tick: the client-only entities tick. */
    public void tick() {
        tickEntities(e -> true);
    }
}
