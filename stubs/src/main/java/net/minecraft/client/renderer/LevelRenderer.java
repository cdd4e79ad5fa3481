// Stand-in for the host's class net.minecraft.client.renderer.LevelRenderer: only what the mod uses.
package net.minecraft.client.renderer;

public class LevelRenderer {
}
