// Stand-in for the host's class net.minecraft.client.gui.Font: only what the mod uses.
package net.minecraft.client.gui;

/** A fixed-width font: every character is 6 pixels wide, a line 9 high. */
public class Font {
    public static final int LINE_HEIGHT = 9;

    public Font() {}

    public int width(String text) { return text == null ? 0 : text.length() * 6; }
}
