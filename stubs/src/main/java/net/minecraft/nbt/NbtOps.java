// Stand-in for the host's class net.minecraft.nbt.NbtOps: only what the mod uses.
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DynamicOps;

import java.util.Map;

/** Writes codec output as NBT: objects become compounds, arrays lists, strings string tags, numbers and booleans numeric tags. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();

    protected NbtOps() {}

    @Override
    public Tag convertJson(JsonElement json) {
        // A Java null or JSON null becomes an empty compound here, while the game's NbtOps turns
        // JSON null into its empty end tag.
        if (json == null || json.isJsonNull()) return new CompoundTag();
        if (json instanceof JsonObject o) {
            CompoundTag c = new CompoundTag();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getValue().isJsonNull()) c.m_128365_(e.getKey(), convertJson(e.getValue()));
            }
            return c;
        }
        if (json instanceof JsonArray a) {
            ListTag l = new ListTag();
            for (JsonElement e : a) l.add(convertJson(e));
            return l;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return new ValueTag(Tag.TYPE_BYTE, (byte) (p.getAsBoolean() ? 1 : 0));
        if (p.isString()) return StringTag.m_129297_(p.getAsString());
        Number n = p.getAsNumber();
        double d = n.doubleValue();
        if (d == Math.rint(d) && !p.getAsString().contains(".")) {
            long v = n.longValue();
            return v == (int) v ? new ValueTag(Tag.TYPE_INT, (int) v) : new ValueTag(Tag.TYPE_LONG, v);
        }
        return new ValueTag(Tag.TYPE_DOUBLE, d);
    }
}
