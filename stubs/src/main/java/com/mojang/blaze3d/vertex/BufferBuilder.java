// Stand-in for the host's class com.mojang.blaze3d.vertex.BufferBuilder: only what the mod uses.
package com.mojang.blaze3d.vertex;

/** Accepts vertices and keeps none. */
public class BufferBuilder implements VertexConsumer {
    /** What end hands to the uploader. */
    public record RenderedBuffer() {}

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {}

    public RenderedBuffer m_231175_() { return new RenderedBuffer(); }
}
