// Stand-in for Minecraft's NbtIo: compounds written GZIP-compressed in a simple binary form of its own.
package net.minecraft;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class class_2507 {
    public static void method_30614(class_2487 nbt, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(path)))) {
            write(out, nbt);
        }
    }

    /**
     * The tracker is ignored, so no size limit applies; Minecraft's reader throws once the tracked
     * size is exceeded.
     */
    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(path)))) {
            return (class_2487) read(in);
        }
    }

    static void write(DataOutput out, Object v) throws IOException {
        if (v instanceof Integer i) {
            out.writeByte(1);
            out.writeInt(i);
        } else if (v instanceof String s) {
            out.writeByte(2);
            out.writeUTF(s);
        } else if (v instanceof class_2487 c) {
            out.writeByte(3);
            out.writeInt(c.entries.size());
            for (Map.Entry<String, Object> e : c.entries.entrySet()) {
                out.writeUTF(e.getKey());
                write(out, e.getValue());
            }
        } else if (v instanceof class_2499 l) {
            out.writeByte(4);
            out.writeInt(l.size());
            for (class_2520 e : l) write(out, e);
        } else {
            throw new IOException("Unsupported NBT value: " + v);
        }
    }

    static Object read(DataInput in) throws IOException {
        switch (in.readByte()) {
            case 1: return in.readInt();
            case 2: return in.readUTF();
            case 3: {
                class_2487 c = new class_2487();
                for (int n = in.readInt(); n > 0; n--) c.entries.put(in.readUTF(), read(in));
                return c;
            }
            case 4: {
                class_2499 l = new class_2499();
                for (int n = in.readInt(); n > 0; n--) l.add((class_2520) read(in));
                return l;
            }
            default: throw new IOException("Bad NBT data");
        }
    }
}
