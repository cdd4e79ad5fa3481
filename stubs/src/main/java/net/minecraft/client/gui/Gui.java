// Stand-in for the host's class net.minecraft.client.gui.Gui: only what the mod uses.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** The in-game HUD; keeps the title shown on screen. */
public class Gui {
    protected final Minecraft minecraft;
    private Component title;
    private Component subtitle;
    private int fadeIn, stay, fadeOut;
    private int titleTime;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void m_168684_(int fadeIn, int stay, int fadeOut) {
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    public void m_168714_(Component title) {
        this.title = title;
        this.titleTime = fadeIn + stay + fadeOut;
    }

    public void m_168711_(Component subtitle) {
        this.subtitle = subtitle;
    }

    /** One client tick: the title counts down and goes. */
    public void tick() {
        if (titleTime > 0 && --titleTime == 0) {
            title = null;
            subtitle = null;
        }
    }

    public Component title() { return title; }

    public Component subtitle() { return subtitle; }

    public int titleTime() { return titleTime; }
}
