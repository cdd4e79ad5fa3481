// Stand-in for the host's class net.minecraft.ChatFormatting: only what the mod uses.
package net.minecraft;

public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE, OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET;

    /** whether this is a colour rather than a flag */
    public boolean isColor() { return ordinal() <= WHITE.ordinal(); }
}
