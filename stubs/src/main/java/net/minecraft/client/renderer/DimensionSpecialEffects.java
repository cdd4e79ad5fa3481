// Stand-in for the host's class net.minecraft.client.renderer.DimensionSpecialEffects: only what the mod uses.
package net.minecraft.client.renderer;

public abstract class DimensionSpecialEffects {
    public enum SkyType { NONE, NORMAL, END }
}
