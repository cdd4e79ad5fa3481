// Stand-in for the host's class net.minecraftforge.common.ForgeConfigSpec: only what the mod uses.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;

/**
 * A config layout built by Builder (tables by push/pop, values by define*), read from and written
 * to a TOML file through night-config. Values missing from the file, of the wrong kind or out of
 * range are corrected (out of range: clamped) and written back. Before loading, get() answers the
 * default.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> tableComments;
    private CommentedFileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> tableComments) {
        this.values = List.copyOf(values);
        this.tableComments = Map.copyOf(tableComments);
        for (ConfigValue<?> v : this.values) v.spec = this;
    }

    public boolean isLoaded() {
        return file != null;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** Reads the file (creating it with the defaults when absent), corrects it and caches values. */
    public synchronized void load(Path path) {
        try {
            if (path.getParent() != null) Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new RuntimeException("Cannot create config folder for " + path, e);
        }
        boolean existed = Files.exists(path);
        CommentedFileConfig config = CommentedFileConfig.builder(path)
                .sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
        config.load();
        boolean changed = !existed;
        for (Map.Entry<List<String>, String> c : tableComments.entrySet()) {
            if (!Objects.equals(config.getComment(c.getKey()), c.getValue())) {
                changed = true;
            }
        }
        for (ConfigValue<?> v : values) {
            if (v.comment != null && !v.comment.equals(config.getComment(v.path))) changed = true;
            Object raw = config.get(v.path);
            Object fixed = v.correct(raw);
            if (raw == null || !fixed.equals(raw)) {
                config.set(v.path, fixed);
                changed = true;
            }
            v.cache(fixed);
        }
        if (changed) {
            // Comments go on after the values, so each table exists when its comment is set.
            for (Map.Entry<List<String>, String> c : tableComments.entrySet()) {
                config.setComment(c.getKey(), c.getValue());
            }
            for (ConfigValue<?> v : values) {
                if (v.comment != null) config.setComment(v.path, v.comment);
            }
            config.save();
        }
        this.file = config;
    }

    /** Writes the current values to the loaded file. */
    public synchronized void save() {
        // Forge's save fails when no config is attached; this stub just returns, so values set
        // before load are not written.
        if (file == null) return;
        for (ConfigValue<?> v : values) file.set(v.path, v.get());
        file.save();
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> tableComments = new LinkedHashMap<>();
        private String comment;

        /** The comment for the next push or define (several lines as several arguments). */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /** Opens a table (a dotted name opens nested tables). */
        public Builder push(String path) {
            for (String part : path.split("\\.")) current.add(part);
            if (comment != null) tableComments.put(List.copyOf(current), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > current.size()) throw new IllegalArgumentException("Attempted to pop " + count
                    + " elements when we only had: " + current);
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }

        private List<String> pathOf(String path) {
            List<String> p = new ArrayList<>(current);
            for (String part : path.split("\\.")) p.add(part);
            return List.copyOf(p);
        }

        private <V extends ConfigValue<?>> V add(V v) {
            for (ConfigValue<?> o : values) {
                if (o.path.equals(v.path)) throw new IllegalArgumentException("Duplicate config key " + v.path);
            }
            values.add(v);
            comment = null;
            return v;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(pathOf(path), defaultValue, comment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(path), defaultValue, min, max, withRange(min + " ~ " + max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(path), defaultValue, min, max, withRange(min + " ~ " + max)));
        }

        private String withRange(String range) {
            return (comment == null ? "" : comment + "\n") + "Range: " + range;
        }

        public ForgeConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("Unclosed config tables: " + current);
            return new ForgeConfigSpec(values, tableComments);
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        ForgeConfigSpec spec;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /** The loaded value, or the default before the file is loaded. */
        @Override
        public T get() {
            T v = value;
            return v != null ? v : defaultValue;
        }

        public T getDefault() {
            return defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public void set(T newValue) {
            // Forge's set writes the value into the loaded config as given and fails when none is
            // loaded; this stub clamps or replaces it through correct, only caches it, and accepts
            // it before load.
            value = correct(newValue);
        }

        public void save() {
            if (spec != null) spec.save();
        }

        @SuppressWarnings("unchecked")
        void cache(Object fixed) {
            value = (T) fixed;
        }

        /** The value to keep for what the file holds (the default when it is unusable). */
        abstract T correct(Object raw);
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer correct(Object raw) {
            if (!(raw instanceof Number n)) return defaultValue;
            long v = n.longValue();
            return (int) Math.max(min, Math.min(max, v));
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Double correct(Object raw) {
            if (!(raw instanceof Number n) || Double.isNaN(n.doubleValue())) return defaultValue;
            return Math.max(min, Math.min(max, n.doubleValue()));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        Boolean correct(Object raw) {
            if (raw instanceof Boolean b) return b;
            if ("true".equals(raw)) return true;
            if ("false".equals(raw)) return false;
            return defaultValue;
        }
    }
}
