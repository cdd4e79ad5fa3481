// Stand-in for the host's class net.minecraft.nbt.NbtIo: the stand-in's way to save and load a CompoundTag.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Binary NBT (type byte, name, payload), gzip-compressed on files. */
public final class NbtIo {
    private NbtIo() {}

    /** writes the compound to a gzip file, through a temporary file so a crash never leaves half a file */
    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        // Unlike the game's writeCompressed, which opens the target file and writes into it
        // directly, this stub creates missing parent folders and moves the finished temporary file
        // over the target.
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try (OutputStream out = new GZIPOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            write(tag, out);
        }
        Files.move(tmp, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** reads a compound written by writeCompressed; null when the file is absent */
    public static CompoundTag readCompressed(Path file) throws IOException {
        // A missing file gives null here, whereas the game's readCompressed fails with an
        // IOException when it cannot open the file.
        if (!Files.exists(file)) return null;
        try (InputStream in = new GZIPInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            return read(in);
        }
    }

    /** writes the compound to a file (gzip) */
    public static void write(CompoundTag tag, java.io.File file) throws IOException { writeCompressed(tag, file.toPath()); }

    /** reads a compound written by write(tag, file); null when the file is absent */
    public static CompoundTag read(java.io.File file) throws IOException { return readCompressed(file.toPath()); }

    public static void write(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        write(tag, (DataOutput) d);
        d.flush();
    }

    public static CompoundTag read(InputStream in) throws IOException {
        return read((DataInput) new DataInputStream(in));
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TYPE_COMPOUND);
        out.writeUTF("");
        writePayload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        int type = in.readByte();
        if (type != Tag.TYPE_COMPOUND) throw new IOException("Root tag must be a compound, found type " + type);
        in.readUTF();
        return (CompoundTag) readPayload(type, in, 0);
    }

    private static void writePayload(Tag t, DataOutput out) throws IOException {
        if (t instanceof CompoundTag c) {
            for (String k : c.keys()) {
                Tag v = c.tag(k);
                out.writeByte(v.typeId());
                out.writeUTF(k);
                writePayload(v, out);
            }
            out.writeByte(0);
        } else if (t instanceof ListTag l) {
            out.writeByte(l.elementType());
            out.writeInt(l.size());
            for (Tag e : l) writePayload(e, out);
        } else if (t instanceof StringTag s) {
            out.writeUTF(s.text());
        } else if (t instanceof ValueTag v) {
            Object o = v.value();
            switch (v.typeId()) {
                case Tag.TYPE_BYTE -> out.writeByte(((Number) o).byteValue());
                case Tag.TYPE_SHORT -> out.writeShort(((Number) o).shortValue());
                case Tag.TYPE_INT -> out.writeInt(((Number) o).intValue());
                case Tag.TYPE_LONG -> out.writeLong(((Number) o).longValue());
                case Tag.TYPE_FLOAT -> out.writeFloat(((Number) o).floatValue());
                case Tag.TYPE_DOUBLE -> out.writeDouble(((Number) o).doubleValue());
                case Tag.TYPE_BYTE_ARRAY -> { byte[] a = (byte[]) o; out.writeInt(a.length); out.write(a); }
                case Tag.TYPE_INT_ARRAY -> { int[] a = (int[]) o; out.writeInt(a.length); for (int x : a) out.writeInt(x); }
                case Tag.TYPE_LONG_ARRAY -> { long[] a = (long[]) o; out.writeInt(a.length); for (long x : a) out.writeLong(x); }
                default -> throw new IOException("Unknown tag type " + v.typeId());
            }
        } else {
            throw new IOException("Unknown tag " + t);
        }
    }

    private static Tag readPayload(int type, DataInput in, int depth) throws IOException {
        // Only nesting depth is capped here; the game reads through an accounter that can also cap
        // the bytes read, and this stub has no byte cap.
        if (depth > 512) throw new IOException("NBT nested too deeply");
        switch (type) {
            case Tag.TYPE_COMPOUND: {
                CompoundTag c = new CompoundTag();
                int t;
                while ((t = in.readByte()) != 0) {
                    String k = in.readUTF();
                    c.m_128365_(k, readPayload(t, in, depth + 1));
                }
                return c;
            }
            case Tag.TYPE_LIST: {
                int t = in.readByte();
                int n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(readPayload(t, in, depth + 1));
                return l;
            }
            case Tag.TYPE_STRING: return StringTag.m_129297_(in.readUTF());
            case Tag.TYPE_BYTE: return new ValueTag(type, in.readByte());
            case Tag.TYPE_SHORT: return new ValueTag(type, in.readShort());
            case Tag.TYPE_INT: return new ValueTag(type, in.readInt());
            case Tag.TYPE_LONG: return new ValueTag(type, in.readLong());
            case Tag.TYPE_FLOAT: return new ValueTag(type, in.readFloat());
            case Tag.TYPE_DOUBLE: return new ValueTag(type, in.readDouble());
            case Tag.TYPE_BYTE_ARRAY: { byte[] a = new byte[in.readInt()]; in.readFully(a); return new ValueTag(type, a); }
            case Tag.TYPE_INT_ARRAY: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return new ValueTag(type, a); }
            case Tag.TYPE_LONG_ARRAY: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return new ValueTag(type, a); }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
