// Stand-in for the host's class net.minecraft.world.level.storage.DimensionDataStorage: only what the mod uses.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/** The SavedData of one level, by name, kept as files "<name>.dat" in the level's data folder. */
public class DimensionDataStorage {
    private final File folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(File folder) { this.folder = folder; }

    public File folder() { return folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData d = cache.get(name);
        if (d == null) {
            CompoundTag tag = readTag(name);
            d = tag != null ? loader.apply(tag.m_128469_("data")) : factory.get();
            cache.put(name, d);
        }
        return (T) d;
    }

    private CompoundTag readTag(String name) {
        File f = new File(folder, name + ".dat");
        if (!f.isFile()) return null;
        try {
            return NbtIo.read(f);
        } catch (Exception e) {
            throw new RuntimeException("Cannot read saved data " + f, e);
        }
    }

    /** Writes every SavedData held (all of them, dirty or not) to the folder. */
    public void save() {
        if (cache.isEmpty()) return;
        folder.mkdirs();
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
            try {
                NbtIo.write(root, new File(folder, e.getKey() + ".dat"));
            } catch (Exception ex) {
                throw new RuntimeException("Cannot write saved data " + e.getKey(), ex);
            }
            e.getValue().setDirty(false);
        }
    }
}
