// Stand-in for the host's class net.minecraft.network.chat.Component: only what the mod uses.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.ChatFormatting;

/** A piece of chat text: literal or translatable, with styled siblings. */
public interface Component {
    /** literal text */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }

    /** a translation key */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }

    /** a translation key with arguments */
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }

    /** a copy that can be changed */
    MutableComponent m_6881_();

    /** the plain text: literal text, or the translation (the key when none is known) with its arguments, then the siblings */
    String getString();

    /** Writes components as chat JSON. */
    class Serializer {
        private Serializer() {}

        /** the chat JSON of a component */
        public static String m_130703_(Component c) { return toJsonTree(c).toString(); }

        static JsonObject toJsonTree(Component c) {
            JsonObject o = new JsonObject();
            if (!(c instanceof MutableComponent m)) {
                o.addProperty("text", c.getString());
                return o;
            }
            if (m.key() != null) {
                o.addProperty("translate", m.key());
                if (m.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.args()) {
                        if (a instanceof Component ac) with.add(toJsonTree(ac));
                        else if (a instanceof Number n) with.add(new JsonPrimitive(n));
                        else if (a instanceof Boolean b) with.add(new JsonPrimitive(b));
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", m.text());
            }
            for (ChatFormatting f : m.formats()) {
                if (f.isColor()) o.addProperty("color", f.name().toLowerCase(java.util.Locale.ROOT));
                else if (f != ChatFormatting.RESET) o.addProperty(f == ChatFormatting.OBFUSCATED ? "obfuscated" : f.name().toLowerCase(java.util.Locale.ROOT), true);
            }
            if (!m.siblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component s : m.siblings()) extra.add(toJsonTree(s));
                o.add("extra", extra);
            }
            return o;
        }
    }
}
