// Stand-in for the host's class com.mojang.serialization.DataResult: only what the mod uses.
package com.mojang.serialization;

import java.util.Optional;

/** The outcome of a codec run: a value, or an error message. */
public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    public static <R> DataResult<R> error(String message) { return new DataResult<>(null, message); }

    public Optional<R> result() { return Optional.ofNullable(value); }

    public Optional<String> errorMessage() { return Optional.ofNullable(error); }
}
