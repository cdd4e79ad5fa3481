// Stand-in for the host's class com.mojang.serialization.Codec: only what the mod uses.
package com.mojang.serialization;

public interface Codec<A> {
}
