// Stand-in for the host's class net.minecraft.world.item.CreativeModeTab: only what the mod uses.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A creative inventory tab: a title, an icon and the items it lists. */
public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder b) {
        this.title = b.title;
        this.icon = b.icon;
        this.generator = b.generator;
    }

    /** Forge: a new builder */
    public static Builder builder() { return new Builder(); }

    public Component title() { return title; }

    public ItemStack iconItem() { return icon == null ? ItemStack.f_41583_ : icon.get(); }

    /** runs the display-items generator and returns the stacks it added, in order */
    public List<ItemStack> displayItems() {
        List<ItemStack> out = new ArrayList<>();
        if (generator != null) generator.accept(new ItemDisplayParameters(), out::add);
        return out;
    }

    /** The context the tab is filled in (nothing the stand-in needs). */
    public static class ItemDisplayParameters {
        ItemDisplayParameters() {}
    }

    /** Where a tab's items are added. */
    public interface Output {
        void accept(ItemStack stack);

        /** accept: one of this item */
        default void m_246326_(ItemLike item) { accept(new ItemStack(item.asItem())); }
    }

    /** Fills a tab. */
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output out);
    }

    public static class Builder {
        private Component title = Component.m_237113_("");
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator generator;

        Builder() {}

        /** title */
        public Builder m_257941_(Component c) {
            title = c;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> s) {
            icon = s;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator g) {
            generator = g;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
