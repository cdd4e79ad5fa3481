// Stand-in for the host's class net.minecraft.world.level.block.entity.SignText: only what the mod uses.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** The four lines on one side of a sign, with colour and glow; unchanging. */
public class SignText {
    /** JSON form: {"messages": [chat json x4], "color": "...", "has_glowing_text": bool}. */
    public static final Codec<SignText> f_276558_ = Codec.of(SignText::fromJson, SignText::toJson);

    private final Component[] messages;
    /**
     * The colour is kept as whatever string was read, with no check against known colours; the
     * game's SignText holds a DyeColor here.
     */
    private final String color;
    private final boolean glowing;

    public SignText() {
        this(emptyLines(), "black", false);
    }

    private SignText(Component[] messages, String color, boolean glowing) {
        this.messages = messages;
        this.color = color;
        this.glowing = glowing;
    }

    private static Component[] emptyLines() {
        Component[] c = new Component[4];
        Arrays.fill(c, Component.m_237113_(""));
        return c;
    }

    /** A copy with the line (0 to 3) replaced. */
    public SignText m_276913_(int line, Component text) {
        Component[] copy = messages.clone();
        copy[line] = text;
        return new SignText(copy, color, glowing);
    }

    /** The line, 0 to 3 (internal). */
    public Component getMessage(int line) {
        return messages[line];
    }

    private static JsonElement toJson(SignText t) {
        JsonObject o = new JsonObject();
        JsonArray lines = new JsonArray();
        for (Component c : t.messages) lines.add(Component.Serializer.m_130703_(c));
        o.add("messages", lines);
        o.addProperty("color", t.color);
        o.addProperty("has_glowing_text", t.glowing);
        return o;
    }

    private static SignText fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        Component[] lines = emptyLines();
        if (o.has("messages")) {
            JsonArray a = o.getAsJsonArray("messages");
            for (int i = 0; i < Math.min(4, a.size()); i++) lines[i] = parseChat(a.get(i).getAsString());
        }
        String color = o.has("color") ? o.get("color").getAsString() : "black";
        boolean glow = o.has("has_glowing_text") && o.get("has_glowing_text").getAsBoolean();
        return new SignText(lines, color, glow);
    }

    /** Reads the NBT form written by the codec (internal). */
    public static SignText fromTag(CompoundTag tag) {
        Component[] lines = emptyLines();
        if (tag.tag("messages") instanceof ListTag list) {
            for (int i = 0; i < Math.min(4, list.size()); i++) {
                Tag t = list.get(i);
                if (t instanceof StringTag s) lines[i] = parseChat(s.text());
            }
        }
        String color = tag.m_128441_("color") ? tag.m_128461_("color") : "black";
        return new SignText(lines, color, tag.m_128471_("has_glowing_text"));
    }

    /** The NBT form fromTag reads (internal). */
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        ListTag lines = new ListTag();
        for (Component c : messages) lines.add(StringTag.m_129297_(Component.Serializer.m_130703_(c)));
        tag.m_128365_("messages", lines);
        tag.m_128359_("color", color);
        tag.m_128379_("has_glowing_text", glowing);
        return tag;
    }

    /** Plain reading of chat JSON: text or translate, style flags, extra (internal). */
    public static Component parseChat(String json) {
        try {
            return fromChat(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return Component.m_237113_(json);
        }
    }

    private static Component fromChat(JsonElement e) {
        if (e.isJsonPrimitive()) return Component.m_237113_(e.getAsString());
        if (e.isJsonArray()) {
            MutableComponent out = Component.m_237113_("");
            for (JsonElement x : e.getAsJsonArray()) out.m_7220_(fromChat(x));
            return out;
        }
        JsonObject o = e.getAsJsonObject();
        // Only the translation key is read: any "with" arguments are dropped, unlike the game's
        // chat serializer, which fills them in.
        MutableComponent c = o.has("translate") ? Component.m_237115_(o.get("translate").getAsString())
            : Component.m_237113_(o.has("text") ? o.get("text").getAsString() : "");
        for (ChatFormatting f : ChatFormatting.values()) {
            String name = f.name().toLowerCase(Locale.ROOT);
            if (o.has(name) && o.get(name).isJsonPrimitive() && o.get(name).getAsJsonPrimitive().isBoolean()
                && o.get(name).getAsBoolean()) c.m_130940_(f);
        }
        // A colour is applied only when it matches a ChatFormatting name, so a hex colour such as
        // "#FF0000" is ignored in this stub, while the game's chat serializer keeps it.
        if (o.has("color")) {
            for (ChatFormatting f : ChatFormatting.values()) {
                if (f.name().equalsIgnoreCase(o.get("color").getAsString())) c.m_130940_(f);
            }
        }
        if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(fromChat(x));
        return c;
    }
}
