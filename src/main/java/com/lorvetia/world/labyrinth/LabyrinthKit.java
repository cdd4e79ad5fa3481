package com.lorvetia.world.labyrinth;

import com.lorvetia.item.VigilLanternItem;
import com.lorvetia.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Предметы лабиринтов: пометка происхождения, стартовый набор темы
 * и очистка инвентаря от предметов чужих тем при входе.
 */
public final class LabyrinthKit {

    /**
     * Tag key for a stack's lab number; in labOf it takes precedence over the item type.
     */
    public static final String TAG_LAB = "swLab";
    /** Пометка предмета арены — такие предметы очистка не трогает. */
    public static final String TAG_ARENA = "swArena";

    /**
     * removed counts stacks cleared by purge. gavePrimary means a fresh kit was handed out.
     * displacedDropped means at least one stack was dropped for lack of room.
     */
    public record Result(int removed, boolean gavePrimary, boolean displacedDropped) {}

    /** Номер лабиринта предмета (1..5), 0 — не лаб-предмет. Сначала тег, затем тип предмета. */
    public static int labOf(ItemStack s) {
        if (s.m_41619_()) return 0;
        CompoundTag tag = s.m_41783_();
        if (tag != null && tag.m_128441_(TAG_LAB)) {
            // Tag values are clamped, so 9 reads as 5 and a negative value reads as 0, meaning not
            // a lab item.
            return Mth.m_14045_(tag.m_128451_(TAG_LAB), 0, 5);
        }
        // без тега — по типу предмета
        Item i = s.m_41720_();
        // Untagged stacks map by type; the oil flask counts as lab 2 along with the lantern.
        if (i == ModItems.SLATE_PEBBLE.get()) return 1;
        if (i == ModItems.VIGIL_LANTERN.get() || i == ModItems.OIL_FLASK.get()) return 2;
        if (i == ModItems.BINDER_SHEARS.get()) return 3;
        if (i == ModItems.WET_RAG.get()) return 4;
        if (i == ModItems.NEEDLE_THREAD.get()) return 5;
        return 0;
    }

    /** Предмет арены: закрытый глаз или стек с пометкой {@link #TAG_ARENA}. */
    public static boolean isArena(ItemStack s) {
        if (s.m_41619_()) return false;
        // The closed eye counts as an arena item with or without a tag.
        if (s.m_150930_(ModItems.CLOSED_EYE.get())) return true;
        CompoundTag tag = s.m_41783_();
        return tag != null && tag.m_128471_(TAG_ARENA);
    }

    public static ItemStack tag(ItemStack s, int lab) {
        // Empty stacks come back untagged. The passed stack itself is modified and returned.
        if (!s.m_41619_()) s.m_41784_().m_128405_(TAG_LAB, lab);
        return s;
    }

    public static ItemStack arenaTag(ItemStack s) {
        if (!s.m_41619_()) s.m_41784_().m_128379_(TAG_ARENA, true);
        return s;
    }

    /** Основной предмет темы. */
    public static Item primaryItem(Theme t) {
        // The switch has no default, so every Theme constant must be listed here.
        return switch (t) {
            case GALLERIES -> ModItems.SLATE_PEBBLE.get();
            case DARK -> ModItems.VIGIL_LANTERN.get();
            case ARCHIVE -> ModItems.BINDER_SHEARS.get();
            case FOUNDRY -> ModItems.WET_RAG.get();
            case FLESH -> ModItems.NEEDLE_THREAD.get();
        };
    }

    /**
     * Стартовый набор: в тёмной теме — зажжённый фонарь и одно масло,
     * в остальных — один собственный предмет темы без износа.
     */
    public static List<ItemStack> kit(Theme t, RandomSource r) {
        List<ItemStack> l = new ArrayList<>();
        // The lantern goes first in the list, so arrive puts it in slot 0; the oil flask follows.
        if (t == Theme.DARK) {
            ItemStack lantern = new ItemStack(ModItems.VIGIL_LANTERN.get());
            VigilLanternItem.setLit(lantern, true);
            l.add(tag(lantern, t.number));
            l.add(tag(new ItemStack(ModItems.OIL_FLASK.get(), 1), t.number));
            return l;
        }
        // This is the same tagged stack chests use; only its wear is reset.
        ItemStack own = LabyrinthLoot.own(t, r);
        // стартовый предмет выдаётся целым
        if (own.m_41763_()) own.m_41721_(0);
        l.add(own);
        return l;
    }

    /** Вход в тему: убирает лаб-предметы других тем (кроме предметов арены),
     *  затем выдаёт основной предмет в слот 0 или переносит туда уже имеющийся. */
    public static Result arrive(Player p, Theme target) {
        Inventory inv = p.m_150109_();
        // Purge runs before the search, so a target-theme primary item tagged with another lab
        // number is removed and a fresh kit is given.
        int removed = purge(inv, target.number);
        Item primary = primaryItem(target);
        boolean gave = false, dropped = false;
        int at = indexOf(inv, primary);
        // With the primary item in the offhand, no kit is given and slot 0 is left as is.
        if (at == -2) {
            // основной предмет в левой руке — не трогаем
        } else if (at == -1) {
            List<ItemStack> kit = kit(target, p.m_217043_());
            // Only the first kit stack goes to slot 0. The rest are added normally and dropped if
            // they do not fit.
            dropped = putFirstSlot(p, kit.get(0));
            for (int i = 1; i < kit.size(); i++) {
                if (!inv.m_36054_(kit.get(i))) { p.m_36176_(kit.get(i), false); dropped = true; }
            }
            gave = true;
        } else if (at != 0) {
            // уже есть в инвентаре — меняем местами со слотом 0
            ItemStack tool = inv.f_35974_.get(at);
            // Plain swap: the old slot-0 stack moves to the primary item's former slot.
            inv.f_35974_.set(at, inv.f_35974_.get(0));
            inv.f_35974_.set(0, tool);
        }
        // Called once after all the direct slot writes above.
        inv.m_6596_();
        return new Result(removed, gave, dropped);
    }

    /** Вход на арену: инвентарь не меняется. */
    public static Result arriveArena(Player p) {
        return new Result(0, false, false);
    }

    /** Убирает из основного инвентаря и левой руки предметы других тем, кроме предметов арены. */
    static int purge(Inventory inv, int keepLab) {
        int removed = 0;
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            ItemStack s = inv.f_35974_.get(i);
            int lab = labOf(s);
            // Only lab 1..5 stacks of other themes are cleared. Lab-0 and arena stacks stay, and
            // only the main and offhand lists are scanned.
            if (lab >= 1 && lab != keepLab && !isArena(s)) {
                inv.f_35974_.set(i, ItemStack.f_41583_);
                removed++;
            }
        }
        for (int i = 0; i < inv.f_35976_.size(); i++) {     // левая рука
            ItemStack s = inv.f_35976_.get(i);
            int lab = labOf(s);
            if (lab >= 1 && lab != keepLab && !isArena(s)) {
                inv.f_35976_.set(i, ItemStack.f_41583_);
                removed++;
            }
        }
        return removed;
    }

    /** {@code >=0} — слот в основном инвентаре, {@code -2} — предмет в левой руке,
     *  {@code -1} — предмета нет. */
    private static int indexOf(Inventory inv, Item item) {
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            // Main slots are checked first, so a copy there wins over one in the offhand.
            if (inv.f_35974_.get(i).m_150930_(item)) return i;
        }
        for (ItemStack s : inv.f_35976_) {
            if (s.m_150930_(item)) return -2;
        }
        return -1;
    }

    /** Кладёт предмет в слот 0; прежний переносит в первый пустой слот, а если
     *  места нет — выбрасывает. {@code true} — прежний предмет выброшен. */
    private static boolean putFirstSlot(Player p, ItemStack tool) {
        Inventory inv = p.m_150109_();
        // Slot 0 is overwritten first; the displaced stack then takes the first empty slot from 1
        // upward.
        ItemStack displaced = inv.f_35974_.get(0);
        inv.f_35974_.set(0, tool);
        if (displaced.m_41619_()) return false;
        for (int i = 1; i < inv.f_35974_.size(); i++) {
            if (inv.f_35974_.get(i).m_41619_()) {
                inv.f_35974_.set(i, displaced);
                return false;
            }
        }
        // Dropped only when every other main slot is occupied.
        p.m_36176_(displaced, false);
        return true;
    }

    private LabyrinthKit() {}
}
