// Stand-in for Minecraft's FriendlyByteBuf: var-int / UTF-8 encoding into bytes, read back in order.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] in;
    private int readPos;

    public FriendlyByteBuf writeVarInt(int value) {
        return writeVarLong(value & 0xFFFFFFFFL);
    }

    public FriendlyByteBuf writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        out.write(value ? 1 : 0);
        return this;
    }

    public FriendlyByteBuf writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        out.writeBytes(bytes);
        return this;
    }

    public int readVarInt() {
        return (int) readVarLong();
    }

    public long readVarLong() {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public String readUtf() {
        int length = readVarInt();
        String s = new String(bytes(), readPos, length, StandardCharsets.UTF_8);
        readPos += length;
        return s;
    }

    private byte readByte() {
        return bytes()[readPos++];
    }

    private byte[] bytes() {
        // Bytes are copied on the first read, so later writes are never read back, unlike a
        // Minecraft buffer, which reads and writes one Netty buffer.
        if (in == null) {
            in = out.toByteArray();
        }
        return in;
    }
}
