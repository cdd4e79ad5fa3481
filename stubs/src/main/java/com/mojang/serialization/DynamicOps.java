// Stand-in for the host's class com.mojang.serialization.DynamicOps: only what the mod uses.
package com.mojang.serialization;

import com.google.gson.JsonElement;

/** A data format a Codec can write into; the stand-in's codecs speak JSON, and an ops converts from it. */
public interface DynamicOps<T> {

    /** The value in this format that the JSON element stands for. */
    T convertJson(JsonElement json);
}
