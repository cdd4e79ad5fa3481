// Stand-in for the host's class net.minecraft.network.chat.MutableComponent: only what the mod uses.
package net.minecraft.network.chat;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    /** literal text, or null for a translatable component */
    public String text() { return text; }

    /** the translation key, or null for literal text */
    public String key() { return key; }

    public Object[] args() { return args; }

    public List<Component> siblings() { return siblings; }

    /** the colour and flags set on this component */
    public Set<ChatFormatting> formats() { return formats; }

    /** append */
    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }

    /** append literal text */
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }

    /** withStyle: a colour replaces the colour, a flag is added */
    public MutableComponent m_130940_(ChatFormatting f) {
        if (f == ChatFormatting.RESET) formats.clear();
        else {
            if (f.isColor()) formats.removeIf(ChatFormatting::isColor);
            formats.add(f);
        }
        return this;
    }

    /** withStyle with several formats */
    public MutableComponent m_130944_(ChatFormatting... fs) {
        for (ChatFormatting f : fs) m_130940_(f);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(text, key, args.clone());
        c.siblings.addAll(siblings);
        c.formats.addAll(formats);
        return c;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder();
        if (key == null) b.append(text);
        else b.append(translate(key, args));
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    private static String translate(String key, Object[] args) {
        String pattern = lang().getOrDefault(key, key);
        if (args.length == 0) return pattern;
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            char d = pattern.charAt(i + 1);
            if (d == '%') { out.append('%'); i++; continue; }
            if (d == 's') { out.append(arg(args, next++)); i++; continue; }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && pattern.startsWith("$s", j)) {
                out.append(arg(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                i = j + 1;
                continue;
            }
            out.append(c);
        }
        // a key with no translation still shows its arguments
        if (pattern.equals(key)) for (Object a : args) out.append(' ').append(arg(new Object[]{a}, 0));
        return out.toString();
    }

    private static String arg(Object[] args, int i) {
        // An index outside the arguments becomes empty text here; in the game a bad index makes
        // the whole translation show its pattern unformatted.
        if (i < 0 || i >= args.length) return "";
        Object a = args[i];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    private static Map<String, String> lang;

    /** en_us translations found on the class path (assets/lorvetia/lang/en_us.json), loaded once */
    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            lang = new HashMap<>();
            for (String ns : new String[]{"minecraft", "lorvetia"}) {
                var in = MutableComponent.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json");
                if (in == null) continue;
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    var o = com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
                    o.entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    // an unreadable language file leaves the keys as they are
                }
            }
        }
        return lang;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && java.util.Objects.equals(text, m.text) && java.util.Objects.equals(key, m.key)
            && Arrays.equals(args, m.args) && siblings.equals(m.siblings) && formats.equals(m.formats);
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(text, key, Arrays.hashCode(args), siblings, formats); }

    @Override
    public String toString() {
        return key == null ? "literal{" + text + "}" + siblings : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}" + siblings;
    }
}
