package com.lorvetia.lore;

import com.lorvetia.horror.PlayerHorror;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The rules handout — given once per player. Flagged in {@link PlayerHorror} so it never
 * re-lands.
 */
public final class RulesEvents {

    /** Horror-store flag for "already given". */
    private static final String GOT = "gotRules";

    /**
     * Give the rules once per player, announced to the player. Flag-gated (independent of where
     * the book is). Returns true if it was given.
     */
    public static boolean giveIfNew(ServerPlayer sp) {
        return giveIfNew(sp, true);
    }

    /**
     * The flag is set and saved before the carrying check. A player who already holds a copy is
     * still marked and never receives one later, even after losing it. That path returns false
     * although the flag changed.
     */
    public static boolean giveIfNew(ServerPlayer sp, boolean announce) {
        PlayerHorror h = PlayerHorror.of(sp);
        if (h.raw().m_128471_(GOT)) return false;
        h.raw().m_128379_(GOT, true);
        h.save();
        if (has(sp)) return false;                       // already carrying one
        give(sp, LoreBooks.rulesBook());
        if (announce) sp.m_213846_(
                Component.m_237115_("message.lorvetia.rules.given")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        return true;
    }

    /** Replace any out-of-date rules handouts the player carries with the current book, in
     *  place. A handout is "stale" when its page count differs from {@link LoreBooks#rulesPages()}.
     *  Returns how many books it upgraded. */
    public static int upgradeStale(ServerPlayer sp) {
        int n = 0;
        Inventory inv = sp.m_150109_();
        // The same two inventory lists that has() scans. A stale book is swapped in its own slot,
        // so its position is kept.
        for (NonNullList<ItemStack> list : List.of(inv.f_35974_, inv.f_35976_)) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                // The item check skips tagged stacks of other items. 8 is the NBT string tag type,
                // matching the StringTag pages build() writes. A 3-page handout against a 2-page
                // RULES gets replaced.
                if (isRules(s) && s.m_150930_(Items.f_42615_)
                        && s.m_41783_().m_128437_("pages", 8).size() != LoreBooks.rulesPages()) {
                    list.set(i, LoreBooks.rulesBook());
                    n++;
                }
            }
        }
        return n;
    }

    /** True if the player is carrying a rules handout. */
    public static boolean has(ServerPlayer sp) {
        for (ItemStack s : sp.m_150109_().f_35974_) if (isRules(s)) return true;
        for (ItemStack s : sp.m_150109_().f_35976_) if (isRules(s)) return true;
        return false;
    }

    /** Is this stack the rules handout (the {@value LoreBooks#RULES_TAG} marker)? */
    public static boolean isRules(ItemStack s) {
        // The empty and has-tag checks come first, so the tag is never read from a stack without
        // one.
        return !s.m_41619_() && s.m_41782_() && s.m_41783_().m_128471_(LoreBooks.RULES_TAG);
    }

    private static void give(ServerPlayer sp, ItemStack stack) {
        if (!sp.m_150109_().m_36054_(stack)) sp.m_36176_(stack, false);
    }

    private RulesEvents() {}
}
