// Stand-in for the host's class net.minecraft.client.renderer.ShaderInstance: only what the mod uses.
package net.minecraft.client.renderer;

/** A shader program, known by identity only; compiles nothing. */
public class ShaderInstance {
}
