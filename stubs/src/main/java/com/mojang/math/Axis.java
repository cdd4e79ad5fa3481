// Stand-in for the host's class com.mojang.math.Axis: only what the mod uses.
package com.mojang.math;

public interface Axis {
}
