// Stand-in for the host's class com.mojang.blaze3d.vertex.BufferUploader: only what the mod uses.
package com.mojang.blaze3d.vertex;

/** Draws nothing. */
public class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {}
}
