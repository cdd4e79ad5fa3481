// Stand-in for the host's class com.mojang.blaze3d.platform.GlStateManager: only what the mod uses.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor { SRC_ALPHA, ONE, ONE_MINUS_SRC_ALPHA, ZERO, ONE_MINUS_DST_COLOR }
    public enum DestFactor { ONE, ONE_MINUS_SRC_ALPHA, ZERO, SRC_ALPHA }
}
