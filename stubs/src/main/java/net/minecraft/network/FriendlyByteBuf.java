// Stand-in for the host's class net.minecraft.network.FriendlyByteBuf: only what the mod uses.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.buffer.WrappedByteBuf;

/** Netty's ByteBuf (all its read/write methods) plus the game's variable-length ints. */
public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    /** A fresh growable heap buffer. */
    public FriendlyByteBuf() {
        this(Unpooled.buffer());
    }

    /** Writes an int in 1 to 5 bytes, 7 bits per byte, low bits first. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /** Reads an int written by m_130130_. */
    public int m_130242_() {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            b = readByte();
            result |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return result;
    }
}
