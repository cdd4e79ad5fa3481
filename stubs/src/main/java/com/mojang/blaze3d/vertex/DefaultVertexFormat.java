// Stand-in for the host's class com.mojang.blaze3d.vertex.DefaultVertexFormat: only what the mod uses.
package com.mojang.blaze3d.vertex;

/** The layouts the mod names. */
public class DefaultVertexFormat {
    /** Position and colour. */
    public static final VertexFormat f_85815_ = new VertexFormat();
}
