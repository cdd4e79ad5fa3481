// Stand-in for the host's class com.mojang.serialization.codecs.RecordCodecBuilder: only what the mod uses.
package com.mojang.serialization.codecs;

public final class RecordCodecBuilder<O, F> {
}
