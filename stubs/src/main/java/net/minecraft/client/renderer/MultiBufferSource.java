// Stand-in for the host's class net.minecraft.client.renderer.MultiBufferSource: only what the mod uses.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {}
}
