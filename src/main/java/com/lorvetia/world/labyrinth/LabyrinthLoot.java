/*
 * Fills labyrinth chests with randomised loot and builds single reward stacks. `fill` rolls a lore
 * page, consumables, one to three filler stacks, the theme's own item, and extra finds for secret
 * chests, while `oilChest` is a smaller variant. `own` and `offering` return stacks for the caller
 * to place. All chest placement except the lore page goes through `put`, which tries random slots
 * of a 27-slot chest and discards the stack after eight occupied picks.
 */
package com.lorvetia.world.labyrinth;

import com.lorvetia.lore.LoreBooks;
import com.lorvetia.registry.ModItems;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public final class LabyrinthLoot {

    public static void fill(ChestBlockEntity chest, Theme t, RandomSource r, boolean secret) {
        // в обычных сундуках тёмной темы у части находок повышенные шансы
        boolean boosted = t == Theme.DARK && !secret;
        // страница лора: в тайнике всегда, иначе с шансом 1/2
        if (r.m_188503_(secret ? 1 : 2) == 0)
            chest.m_6836_(r.m_188503_(27), LoreBooks.labyrinthFragment(t, r));
        // расходники
        put(chest, r, new ItemStack(Items.f_42000_, 3 + r.m_188503_(6)));
        // Boosted rolls succeed when nextInt(20) is below 11, so 11 in 20 (55%), compared with 1
        // in 2 otherwise.
        if (boosted ? r.m_188503_(20) < 11 : r.m_188503_(2) == 0)
            put(chest, r, damaged(new ItemStack(ModItems.BONE_CHALK.get()), r));
        // Boosted gives 6 in 20 (30%); otherwise the archive theme rolls 1 in 2 and other themes 1
        // in 4.
        if (boosted ? r.m_188503_(20) < 6 : r.m_188503_(t == Theme.ARCHIVE ? 2 : 4) == 0)
            put(chest, r, new ItemStack(ModItems.MAP_SHEET.get()));
        if (r.m_188503_(4) == 0)
            put(chest, r, new ItemStack(Items.f_42406_, 1 + r.m_188503_(2)));
        // мелкий хлам
        ItemStack[] filler = {
                new ItemStack(Items.f_151065_, 1 + r.m_188503_(3)),
                new ItemStack(Items.f_42500_, 1 + r.m_188503_(4)),
                new ItemStack(Items.f_42516_, 1 + r.m_188503_(4)),
                new ItemStack(Items.f_42749_, 2 + r.m_188503_(6)),
                new ItemStack(Items.f_42401_, 1 + r.m_188503_(3)),
                new ItemStack(Items.f_42499_, 1 + r.m_188503_(3))};
        // Each pick is copied, so the same array entry chosen twice becomes two separate stacks
        // rather than one shared stack in two slots.
        for (int i = 0, n = 1 + r.m_188503_(3); i < n; i++)
            put(chest, r, filler[r.m_188503_(filler.length)].m_41777_());
        // собственный предмет темы
        ItemStack own = own(t, r);
        // Boosted gives 6 in 10; in a secret chest nextInt(1) is always 0, so the own item is
        // always placed.
        if (!own.m_41619_() && (boosted ? r.m_188503_(10) < 6 : r.m_188503_(secret ? 1 : 2) == 0))
            put(chest, r, own);
        // тайник: маятник или карта, иногда соль
        if (secret) {
            // Pendulum on 1 roll in 3, map sheet otherwise.
            put(chest, r, r.m_188503_(3) == 0
                    ? new ItemStack(ModItems.DOWSING_PENDULUM.get())
                    : new ItemStack(ModItems.MAP_SHEET.get()));
            // соль: в литейной и плоти с шансом 1/2, в остальных — 1/3
            if (r.m_188503_(t == Theme.FOUNDRY || t == Theme.FLESH ? 2 : 3) == 0)
                put(chest, r, new ItemStack(ModItems.BLESSED_SALT.get(), 1 + r.m_188503_(2)));
        }
    }

    /** Сундук с маслом: масло тёмной темы с шансом 70%, иногда мелкие расходники. */
    public static void oilChest(ChestBlockEntity chest, RandomSource r) {
        if (r.m_188501_() < 0.7F)
            put(chest, r, LabyrinthKit.tag(new ItemStack(ModItems.OIL_FLASK.get(), 1), 2));
        if (r.m_188503_(3) == 0)
            put(chest, r, new ItemStack(Items.f_151065_, 1 + r.m_188503_(2)));
        if (r.m_188503_(4) == 0)
            put(chest, r, new ItemStack(Items.f_42401_, 1 + r.m_188503_(2)));
    }

    /** Собственный предмет темы с пометкой её номера; прочные предметы выдаются изношенными. */
    public static ItemStack own(Theme t, RandomSource r) {
        ItemStack s = switch (t) {
            case GALLERIES -> new ItemStack(ModItems.SLATE_PEBBLE.get(), 3 + r.m_188503_(5));
            case DARK -> new ItemStack(ModItems.OIL_FLASK.get(), 1);
            case ARCHIVE -> damaged(new ItemStack(ModItems.BINDER_SHEARS.get()), r);
            case FOUNDRY -> new ItemStack(ModItems.WET_RAG.get(), 1 + r.m_188503_(2));
            case FLESH -> damaged(new ItemStack(ModItems.NEEDLE_THREAD.get()), r);
        };
        // The tag lets `LabyrinthKit.purge` remove the item when the player enters a different
        // theme.
        return LabyrinthKit.tag(s, t.number);
    }

    /** Подношение: с шансом 1/3 собственный предмет темы, иначе одна из общих находок. */
    public static ItemStack offering(Theme t, RandomSource r) {
        if (r.m_188503_(3) == 0) return own(t, r);
        // This branch is reached 2 times in 3. For example, the map sheet takes 3 of the 10
        // values, giving 2/3 × 3/10 = 1/5 overall.
        return switch (r.m_188503_(10)) {
            case 0 -> new ItemStack(ModItems.DOWSING_PENDULUM.get());
            case 1, 2 -> new ItemStack(ModItems.BLESSED_SALT.get(), 1 + r.m_188503_(2));
            case 3, 4, 5 -> new ItemStack(ModItems.MAP_SHEET.get());
            case 6, 7 -> damaged(new ItemStack(ModItems.BONE_CHALK.get()), r);
            default -> new ItemStack(Items.f_42000_, 6 + r.m_188503_(8));
        };
    }

    /** Случайный износ до половины прочности. */
    private static ItemStack damaged(ItemStack s, RandomSource r) {
        // The damage is drawn from 0 up to half of max durability minus one. For example, max
        // durability 100 gives damage 0..49.
        if (s.m_41763_()) s.m_41721_(r.m_188503_(s.m_41776_() / 2));
        return s;
    }

    /** Кладёт стек в случайный пустой слот; после 8 неудачных попыток стек теряется. */
    private static void put(ChestBlockEntity chest, RandomSource r, ItemStack s) {
        // A nearly full chest can lose the stack even when a free slot exists, because the picks
        // are random and may repeat.
        for (int tries = 0; tries < 8; tries++) {
            int slot = r.m_188503_(27);
            if (chest.m_8020_(slot).m_41619_()) {
                chest.m_6836_(slot, s);
                return;
            }
        }
    }

    private LabyrinthLoot() {}
}
