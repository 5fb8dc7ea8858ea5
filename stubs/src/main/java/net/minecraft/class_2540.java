// Stand-in for Minecraft's PacketByteBuf: a growable byte buffer with a read position, only the reads and writes the mod calls.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] data = new byte[64];
    private int writeAt, readAt;

    public int readableBytes() { return writeAt - readAt; }

    private void put(int b) {
        if (writeAt == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writeAt++] = (byte) b;
    }

    private int get() {
        if (readAt >= writeAt) throw new IndexOutOfBoundsException("No readable byte left");
        return data[readAt++] & 0xFF;
    }

    private byte[] take(int n) {
        if (n < 0 || n > readableBytes()) throw new IndexOutOfBoundsException("Length " + n + " exceeds readable bytes " + readableBytes());
        byte[] b = Arrays.copyOfRange(data, readAt, readAt + n);
        readAt += n;
        return b;
    }

    private void putAll(byte[] b) {
        for (byte x : b) put(x);
    }

    public class_2540 method_10804(int v) {
        while ((v & ~0x7F) != 0) {
            put(v & 0x7F | 0x80);
            v >>>= 7;
        }
        put(v);
        return this;
    }

    public int method_10816() {
        int v = 0;
        for (int i = 0; i < 5; i++) {
            int b = get();
            v |= (b & 0x7F) << 7 * i;
            if ((b & 0x80) == 0) return v;
        }
        throw new RuntimeException("VarInt too big");
    }

    public class_2540 method_52964(boolean v) {
        put(v ? 1 : 0);
        return this;
    }

    public boolean readBoolean() { return get() != 0; }

    public class_2540 method_52974(long v) {
        for (int i = 56; i >= 0; i -= 8) put((int) (v >>> i));
        return this;
    }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = v << 8 | get();
        return v;
    }

    public class_2540 method_52941(float v) {
        int bits = Float.floatToIntBits(v);
        for (int i = 24; i >= 0; i -= 8) put(bits >>> i);
        return this;
    }

    public float readFloat() {
        int bits = 0;
        for (int i = 0; i < 4; i++) bits = bits << 8 | get();
        return Float.intBitsToFloat(bits);
    }

    /**
     * No length limit here; Minecraft throws when the string exceeds 32767 characters.
     */
    public class_2540 method_10814(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        method_10804(b.length);
        putAll(b);
        return this;
    }

    public String method_10800(int maxLength) {
        String s = new String(take(method_10816()), StandardCharsets.UTF_8);
        // An over-long string throws IllegalStateException after decoding here; Minecraft throws
        // DecoderException and also rejects an over-long byte length before decoding.
        if (s.length() > maxLength) throw new IllegalStateException("String longer than " + maxLength);
        return s;
    }

    public String method_19772() { return method_10800(32767); }

    /**
     * Null becomes VarInt 0 and a compound becomes a length-prefixed stub encoding here; Minecraft
     * writes a type byte, then the tag.
     */
    public class_2540 method_10794(class_2520 nbt) {
        if (nbt == null) return method_10804(0);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            class_2507.write(new DataOutputStream(bytes), nbt);
            method_10804(bytes.size());
            putAll(bytes.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public class_2487 method_10798() {
        int n = method_10816();
        if (n == 0) return null;
        try {
            return (class_2487) class_2507.read(new DataInputStream(new ByteArrayInputStream(take(n))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
