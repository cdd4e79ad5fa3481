// Stand-in for the host's class net.minecraft.world.level.biome.BiomeSource: only what the mod uses.
package net.minecraft.world.level.biome;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

/** A level's biome source; the stand-in keeps its JSON (type and, for a fixed source, the biome id). */
public class BiomeSource {
    public static final Codec<BiomeSource> f_47888_ = Codec.of(BiomeSource::new, BiomeSource::json);

    private final JsonElement json;

    public BiomeSource(JsonElement json) { this.json = json; }

    public JsonElement json() { return json; }

    /** The biome id of a fixed source ("biome" field), or null. */
    public String fixedBiome() {
        if (json instanceof JsonObject o && o.has("biome") && o.get("biome").isJsonPrimitive()) return o.get("biome").getAsString();
        return null;
    }
}
