// Stand-in for the host's class com.mojang.blaze3d.vertex.VertexFormat: only what the mod uses.
package com.mojang.blaze3d.vertex;

/** A vertex layout, known by identity only. */
public class VertexFormat {
    public enum Mode { QUADS }
}
