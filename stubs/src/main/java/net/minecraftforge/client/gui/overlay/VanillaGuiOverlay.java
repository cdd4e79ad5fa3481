// Stand-in for the host's class net.minecraftforge.client.gui.overlay.VanillaGuiOverlay: only what the mod uses.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** The game's own overlays; the stand-in draws nothing for them. */
public enum VanillaGuiOverlay {
    HOTBAR("hotbar");

    private final ResourceLocation id;

    VanillaGuiOverlay(String id) {
        this.id = new ResourceLocation("minecraft", id);
    }

    public ResourceLocation id() { return id; }

    public IGuiOverlay overlay() { return (gui, g, pt, w, h) -> {}; }
}
