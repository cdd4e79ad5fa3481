package com.lorvetia.lore;

import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.world.labyrinth.LabyrinthKit;
import com.lorvetia.world.labyrinth.MazeLayout;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The readable story, built as written books whose pages are translation keys
 * ({@code .p1}, {@code .p2}…):
 * <ul>
 *   <li><b>Overworld fragments</b> — handed out in order, but only once the player has earned
 *       enough {@link PlayerHorror stares} for the next one. Four pieces exist.</li>
 *   <li><b>Visitor notes</b> — short notes, one picked at random.</li>
 *   <li><b>Rift journal</b>.</li>
 *   <li><b>Farm notice</b>.</li>
 *   <li><b>Labyrinth pages</b> — a random page from the theme's set.</li>
 *   <li><b>Intro letters</b> — one per labyrinth theme.</li>
 * </ul>
 */
public final class LoreBooks {

    /** Item-book entry: lang key root, author, page count. */
    private record Entry(String id, String author, int pages) {}

    /**
     * Order is progression: fragment i unlocks at 2i+1 stares, so o1 needs 1, o2 3, o3 5 and o4 7.
     * PlayerHorror records owned fragments by index, so reordering or inserting here changes which
     * fragments existing players already hold.
     */
    private static final Entry[] OVERWORLD = {
            new Entry("o1", "F. Duarte", 3),
            new Entry("o2", "F. Duarte", 4),
            new Entry("o3", "F. Duarte", 5),
            new Entry("o4", "???",       2),
    };
    /**
     * Each note is equally likely; there is no weighting.
     */
    private static final Entry[] VISITOR = {
            new Entry("v1", "-", 1), new Entry("v2", "-", 1),
            new Entry("v3", "-", 1), new Entry("v4", "-", 3),
    };
    /**
     * The page count must match the number of .pN lang keys, because build() emits keys p1 up to
     * the count and nothing checks that they exist.
     */
    private static final Entry RIFT = new Entry("rift", "A Direcao", 3);
    private static final Entry FARM = new Entry("farm",  "R. Antunes", 6);
    /** Labyrinth pages per theme (1-indexed: theme n reads LAB[n-1]). */
    private static final Entry[][] LAB = {
            {new Entry("l1a","F. Duarte",3), new Entry("l1b","Inacio",2),
             new Entry("l1c","???",2), new Entry("l1d","F. Duarte",3)},
            {new Entry("lda","F. Duarte",3), new Entry("ldb","???",2),
             new Entry("ldc","F. Duarte",2)},
            {new Entry("l2a","F. Duarte",3), new Entry("l2b","D. Amelia",3),
             new Entry("l2c","Arquivo",2), new Entry("l2d","F. Duarte",2),
             new Entry("l2e","A Roupeira",2)},
            {new Entry("l3a","F. Duarte",3), new Entry("l3b","G. Anselmo",3),
             new Entry("l3c","???",2), new Entry("l3d","F. Duarte",3)},
            {new Entry("l4a","F. Duarte",3), new Entry("l4b","O Coro",2),
             new Entry("l4c","???",2), new Entry("l4d","F. Duarte",3)},
    };
    /** Intro letters: index 0 = theme 1 … 4 = theme 5. */
    private static final Entry[] INTRO = {
            new Entry("intro1", "-", 3),
            new Entry("intro_dark", "-", 3),
            new Entry("intro2", "-", 3),
            new Entry("intro3", "-", 3),
            new Entry("intro4", "-", 3),
    };
    /** The first ending. */
    private static final Entry ENDING = new Entry("ending", "F. D.", 5);
    /** The second ending. */
    private static final Entry ENDING2 = new Entry("ending2", "O Vigilante", 4);
    /** The rules handout (see {@link RulesEvents}). */
    private static final Entry RULES = new Entry("rules", "A Direcao", 2);

    /** Tag that marks an item as the rules handout ({@code build()} books are otherwise untagged). */
    public static final String RULES_TAG = "swRules";

    /** ItemStack of a written book built from an entry's lang pages. */
    private static ItemStack build(Entry e) {
        // Pages and title are translatable keys, so each client shows the text in its own
        // language.
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("title", "...");               // overridden by custom name; kept valid NBT
        tag.m_128359_("author", e.author);
        tag.m_128379_("resolved", true);             // pages are stored already resolved
        ListTag pages = new ListTag();
        // Pages run from p1 to p<pages>; a count of 0 yields an empty page list.
        for (int i = 1; i <= e.pages; i++) {
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                    Component.m_237115_("lore.lorvetia." + e.id + ".p" + i))));
        }
        tag.m_128365_("pages", pages);
        book.m_41714_(Component.m_237115_("lore.lorvetia." + e.id + ".title"));
        return book;
    }

    /**
     * The next overworld fragment this player has earned — or {@link ItemStack#EMPTY} if not yet.
     * Fragment i needs at least 2i+1 stares before it is handed out.
     */
    public static ItemStack nextOverworldFragment(ServerPlayer sp, PlayerHorror h) {
        // Only the first unowned fragment is considered. If it is not yet earned, later ones are
        // never checked, so fragments cannot be skipped. At most one fragment is given per call.
        for (int i = 0; i < OVERWORLD.length; i++) {
            if (h.hasFragment(i)) continue;
            // For example, with o1 owned and 2 stares, o2 needs 3, so this returns EMPTY. With 4
            // stares it hands out o2.
            if (h.stares() < 2 * i + 1) return ItemStack.f_41583_;     // not yet
            // The fragment is marked as owned before the book is built and returned, whatever the
            // caller then does with the stack.
            h.giveFragment(i);
            return build(OVERWORLD[i]);
        }
        return ItemStack.f_41583_;                   // all four found
    }

    /** A random visitor note. */
    public static ItemStack visitorNote(RandomSource r) {
        return build(VISITOR[r.m_188503_(VISITOR.length)]);
    }

    /** The rift journal pages. */
    public static ItemStack riftBook() { return build(RIFT); }

    /** The farm notice. */
    public static ItemStack farmBook() { return build(FARM); }

    /** The intro letter for a theme. */
    public static ItemStack labyrinthIntro(Theme t) { return build(INTRO[t.number - 1]); }

    /** The catalogue: an intro page plus a list of the maze's altar cells by wing label. */
    public static ItemStack catalogue(MazeLayout m) {
        // Built by hand rather than through build(): page 2 is assembled from several components,
        // not from a single lang key.
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("title", "...");
        tag.m_128359_("author", "D. Amelia");
        tag.m_128379_("resolved", true);
        ListTag pages = new ListTag();
        Component page = Component.m_237115_("lore.lorvetia.catalog.p1");
        MutableComponent list = Component.m_237115_("lore.lorvetia.catalog.header");
        // An empty altar list still gets a "none" line between the header and the footer.
        if (m.altarCells.isEmpty()) {
            list.m_130946_("\n").m_7220_(Component.m_237115_("lore.lorvetia.catalog.none"));
        }
        // One entry per altar cell, in altarCells order, labelled by wingLabel.
        for (int f : m.altarCells) {
            list.m_130946_("\n").m_7220_(
                    Component.m_237110_("lore.lorvetia.catalog.entry", m.wingLabel(f)));
        }
        list.m_130946_("\n\n").m_7220_(Component.m_237115_("lore.lorvetia.catalog.footer"));
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(page)));
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(list)));
        tag.m_128365_("pages", pages);
        book.m_41714_(Component.m_237115_("lore.lorvetia.catalog.title"));
        return book;
    }

    /** A random labyrinth page from the theme's set. */
    public static ItemStack labyrinthFragment(Theme t, RandomSource r) {
        // Theme numbers are 1-based. A number outside 1..LAB.length throws
        // ArrayIndexOutOfBoundsException, as does INTRO. Both arrays must list themes in the same
        // order.
        Entry[] set = LAB[t.number - 1];
        return build(set[r.m_188503_(set.length)]);
    }

    /** Page count of the rules handout (how {@link RulesEvents#upgradeStale} spots obsolete copies). */
    public static int rulesPages() { return RULES.pages; }

    /** The rules handout, tagged so it can be recognised (and stale copies upgraded). */
    public static ItemStack rulesBook() {
        // The marker is added after build(), so only books from this method count for
        // RulesEvents.isRules. Changing RULES.pages makes every copy already handed out stale for
        // upgradeStale.
        ItemStack book = build(RULES);
        book.m_41784_().m_128379_(RULES_TAG, true);
        return book;
    }

    /** Second ending book straight into the inventory. */
    public static void giveEnding2(ServerPlayer sp) {
        give(sp, build(ENDING2));
    }

    /** The first ending book, tagged as an arena item. */
    public static void giveEnding(ServerPlayer sp) {
        // Only the first ending gets the arena tag; giveEnding2 builds its book untagged.
        give(sp, LabyrinthKit.arenaTag(build(ENDING)));
    }

    private static void give(ServerPlayer sp, ItemStack stack) {
        if (!sp.m_150109_().m_36054_(stack)) sp.m_36176_(stack, false);
    }

    private LoreBooks() {}
}
