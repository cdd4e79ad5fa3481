package com.lorvetia.world.labyrinth;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;

/**
 * One primitive for labyrinth effects: place a block temporarily, remember the original, restore it
 * after a duration. Survives world save/reload via SavedData. Expiry only restores if the block is
 * still our temp (so terrain that legitimately changed meanwhile wins).
 */
public final class TempBlocks extends SavedData {

    /**
     * The temp state is the one read back from the world. expireAt is an absolute game tick, so
     * the remaining time survives a reload.
     */
    private record Entry(BlockPos pos, BlockState temp, BlockState original, long expireAt) {}

    private final List<Entry> entries = new ArrayList<>();

    public static TempBlocks get(ServerLevel level) {
        // There is one instance per level, stored under this name and loaded on first access.
        return level.m_8895_().m_164861_(TempBlocks::load, TempBlocks::new, "lorvetia_temp_blocks");
    }

    /**
     * Places {@code temp} at {@code pos} for {@code durationTicks}, then the original returns.
     * Returns false if that position is already a temp (no stacking).
     */
    public static boolean place(ServerLevel level, BlockPos pos, BlockState temp, int durationTicks) {
        TempBlocks data = get(level);
        // Copying to an immutable position keeps a caller's mutable position from changing the
        // stored entry later.
        BlockPos p = pos.m_7949_();
        for (Entry e : data.entries) {
            // Allowing a second entry here would record the first temp as its original, and expiry
            // would then restore the temp.
            if (e.pos.equals(p)) return false;
        }
        BlockState original = level.m_8055_(p);
        level.m_7731_(p, temp, 3);
        // Stores the state actually present after setBlock, not the requested one.
        data.entries.add(new Entry(p, level.m_8055_(p), original, level.m_46467_() + durationTicks));
        data.m_77762_();
        return true;
    }

    /**
     * Places {@code temp} on a whole batch of positions at once, for one shared duration. Each position
     * is still restored individually. Batching skips already-temp and unchanged cells, and marks the
     * data dirty once. Returns how many were placed.
     */
    public static int placeAll(ServerLevel level, java.util.List<BlockPos> positions, BlockState temp, int durationTicks) {
        TempBlocks data = get(level);
        java.util.List<Entry> fresh = new java.util.ArrayList<>();
        outer: for (BlockPos pos : positions) {
            BlockPos p = pos.m_7949_();
            for (Entry e : data.entries) {
                if (e.pos.equals(p)) continue outer;
            }
            for (Entry e : fresh) {
                // A position repeated within the same batch is placed only once.
                if (e.pos.equals(p)) continue outer;
            }
            BlockState original = level.m_8055_(p);
            // Cells that already hold temp get no entry and are not counted.
            if (original.equals(temp)) continue;
            fresh.add(new Entry(p, temp, original, level.m_46467_() + durationTicks));
        }
        // All originals are read before any block in the batch is changed.
        for (Entry e : fresh) level.m_7731_(e.pos, temp, 3);
        data.entries.addAll(fresh);
        if (!fresh.isEmpty()) data.m_77762_();
        return fresh.size();
    }

    public static int count(ServerLevel level) {
        return get(level).entries.size();
    }

    public static boolean isTemp(ServerLevel level, BlockPos pos) {
        for (Entry e : get(level).entries) {
            if (e.pos.equals(pos)) return true;
        }
        return false;
    }

    /** Restores every active temp block (in loaded chunks) and forgets all entries. */
    public static int restoreAll(ServerLevel level) {
        // Entries in unloaded chunks are dropped without being restored, but they still count
        // toward the returned number.
        TempBlocks data = get(level);
        int n = 0;
        var it = data.entries.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            if (level.m_46749_(e.pos)) level.m_7731_(e.pos, e.original, 3);
            n++;
            it.remove();
        }
        if (n > 0) data.m_77762_();
        return n;
    }

    /**
     * Restores right away, whether or not the entry has expired and whether or not the block is
     * still the temp.
     */
    public static void restoreNow(ServerLevel level, BlockPos pos) {
        TempBlocks data = get(level);
        var it = data.entries.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            if (e.pos.equals(pos)) {
                level.m_7731_(e.pos, e.original, 3);
                it.remove();
                data.m_77762_();
            }
        }
    }

    /** Called each server tick to restore expired blocks. */
    static void tick(ServerLevel level) {
        TempBlocks data = get(level);
        if (data.entries.isEmpty()) return;
        long now = level.m_46467_();
        boolean dirty = false;
        List<Entry> remaining = new ArrayList<>();
        var it = data.entries.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            if (e.expireAt > now) continue;
            if (!level.m_46749_(e.pos)) continue; // chunk unloaded: try again next tick
            BlockState cur = level.m_8055_(e.pos);
            // Only the block type is compared. Property changes, such as a door swinging, still
            // count as our temp.
            if (cur.m_60734_() != e.temp.m_60734_()) {
                // already changed legitimately — drop the entry without overwriting
                it.remove(); dirty = true; continue;
            }
            // Never restore a solid original over a living, non-spectator entity: it would
            // suffocate/eject them. Retry in 10 ticks instead.
            if (!e.original.m_60812_(level, e.pos).m_83281_()
                    && !level.m_6443_(LivingEntity.class,
                    new AABB(e.pos), en -> !en.m_5833_()).isEmpty()) {
                // Postponed entries go into a separate list and are re-added after the loop,
                // because adding to the list while iterating it would break the iterator.
                remaining.add(new Entry(e.pos, e.temp, e.original, now + 10));
                it.remove(); dirty = true; continue;
            }
            level.m_7731_(e.pos, e.original, 3);
            it.remove(); dirty = true;
        }
        data.entries.addAll(remaining);
        if (dirty) data.m_77762_();
    }

    // --- persistence ---

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Entry e : entries) {
            CompoundTag t = new CompoundTag();
            t.m_128356_("p", e.pos.m_121878_());
            t.m_128365_("t", NbtUtils.m_129202_(e.temp));
            t.m_128365_("o", NbtUtils.m_129202_(e.original));
            t.m_128356_("at", e.expireAt);
            list.add(t);
        }
        tag.m_128365_("entries", list);
        return tag;
    }

    private static TempBlocks load(CompoundTag tag) {
        TempBlocks d = new TempBlocks();
        // 10 is the NBT compound tag type. Elements of any other type make this list come back
        // empty.
        for (Tag el : tag.m_128437_("entries", 10)) {
            CompoundTag t = (CompoundTag) el;
            d.entries.add(new Entry(
                    BlockPos.m_122022_(t.m_128454_("p")),
                    NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), t.m_128469_("t")),
                    NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), t.m_128469_("o")),
                    t.m_128454_("at")));
        }
        return d;
    }
}
