// Stand-in for the host's class com.mojang.blaze3d.vertex.BufferBuilder: only what the mod uses.
package com.mojang.blaze3d.vertex;

/** Counts the vertices between begin and end; keeps no vertex data. */
public class BufferBuilder implements VertexConsumer {
    /** What end hands to the uploader. */
    public record RenderedBuffer(int vertexCount) {}

    private int vertices;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { vertices = 0; }

    @Override
    public void m_5752_() { vertices++; }

    public RenderedBuffer m_231175_() { return new RenderedBuffer(vertices); }
}
