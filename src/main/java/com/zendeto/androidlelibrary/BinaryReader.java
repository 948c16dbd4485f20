/*
 * Reads little-endian binary data in sequence from a byte array, and adds static helpers that
 * encode values into a ByteArrayOutputStream. Every read method consumes bytes from the inherited
 * stream position, so calls must follow the exact field order of the data being parsed. Past the
 * end, the inherited read() returns -1, and the methods built on it fold that into their
 * arithmetic instead of signalling it. The static writers produce the same layouts that readWord,
 * readUInt and readDouble decode.
 */
package com.zendeto.androidlelibrary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinaryReader extends ByteArrayInputStream {

    public BinaryReader(byte[] buf) {
        super(buf);
    }

    /**
     * Combines two bytes, low byte first, into a signed 16-bit value widened to int, so FF FF
     * gives -1 and 34 12 gives 4660.
     */
    public int readTwoByteShort() {
        ByteBuffer dataBuffer = ByteBuffer.allocate(2);
        dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byte lowByte = (byte) read();
        byte highByte = (byte) read();
        dataBuffer.put(lowByte);
        dataBuffer.put(highByte);
        return dataBuffer.getShort(0);
    }

    public int readUnsignedByte() {
        ByteBuffer dataBuffer = ByteBuffer.allocate(1);
        dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byte lowByte = (byte) read();
        dataBuffer.put(lowByte);
        return dataBuffer.get(0);
    }

    /**
     * Returns an unsigned 16-bit little-endian value as a float, so bytes 34 12 give 4660.0.
     */
    public float readTwoByteFloat() {
        int lowByte = read();
        int highByte = read();
        return lowByte + (highByte * 256);
    }

    public int readWord() {
        int lowByte = read();
        int highByte = read();
        return lowByte + (highByte * 256);
    }

    /**
     * Treats the first byte as the high byte, so bytes 12 34 give 0x1234 = 4660.
     */
    public int readWordReverse() {
        int lowByte = read();
        int highByte = read();
        return (lowByte * 256) + highByte;
    }

    /**
     * Each byte becomes two uppercase hex digits, negative bytes included, so 0xAB becomes AB. On
     * a short read the unfilled zero bytes show as 00.
     */
    public String readHex(int size) {
        byte[] bytes = new byte[size];
        read(bytes, 0, size);
        StringBuffer sb = new StringBuffer();
        for (byte aByte : bytes) {
            sb.append(String.format("%02X", aByte));
        }
        return sb.toString();
    }

    /**
     * The first byte gives the length of the string that follows. Both string readers decode with
     * the platform default charset.
     */
    public String readByteSizedString() throws IOException {
        return readString(read());
    }

    public String readString(int length) throws IOException {
        byte[] bytes = new byte[length];
        read(bytes);
        return new String(bytes);
    }

    /**
     * Reads four bytes, low byte first, as an unsigned 32-bit value. The 256L factor forces long
     * arithmetic, so FF FF FF FF yields 4294967295 instead of overflowing an int.
     */
    public long readUInt() {
        int b1 = read();
        int b2 = read();
        int b3 = read();
        int b4 = read();

        return b1 + (b2 * 256) + (b3 * 256 * 256) + (b4 * 256L * 256 * 256);
    }

    public double readDouble() throws IOException {
        byte[] bytes = new byte[8];
        read(bytes);

        // reverse the little-endian input for the big-endian ByteBuffer
        byte[] bytes_rev = new byte[8];
        for (int i = 0; i <= 7; i++) {
            bytes_rev[i] = bytes[bytes.length - (i + 1)];
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes_rev);
        return byteBuffer.getDouble();
    }

    public long readLong() throws IOException {
        byte[] bytes = new byte[8];
        read(bytes);

        // reverse the little-endian input for the big-endian ByteBuffer
        byte[] bytes_rev = new byte[8];
        for (int i = 0; i <= 7; i++) {
            bytes_rev[i] = bytes[bytes.length - (i + 1)];
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes_rev);
        return byteBuffer.getLong();
    }

    /**
     * Java evaluates the reads left to right, so the first byte lands in bits 0 to 7 and the
     * fourth in bits 24 to 31.
     */
    public int readInt32LE() {
        return (read() & 0xFF) |
                (read() & 0xFF) << 8 |
                (read() & 0xFF) << 16 |
                (read() & 0xFF) << 24;
    }

    public int readInt32BE() {
        return (read() & 0xFF) << 24 |
                (read() & 0xFF) << 16 |
                (read() & 0xFF) << 8 |
                (read() & 0xFF);
    }

    /**
     * pos is the inherited index of the next byte to be read.
     */
    public long getPosition() {
        return pos;
    }

    public static Boolean isBitSet(byte b, int bit) {
        return (b & (1 << bit)) != 0;
    }

    /**
     * Shifts the tested bit down to bit 0. For b = 6 and bit = 1, 6 >> 1 = 3 and 3 % 2 = 1, so the
     * bit is set. A remainder of -1 from a negative value also counts as set.
     */
    public static Boolean errorInfoBitSet(int b, int bit) {
        return (b >> bit) % 2 != 0;
    }


    public static void writeUInt16(ByteArrayOutputStream os, int i)
            throws IOException {
        byte[] value = toUshortLe(i);
        os.write(value);
    }

    /**
     * Keeps only the low 16 bits, low byte first, so 0x1234 gives {0x34, 0x12}.
     */
    public static byte[] toUshortLe(int value) {
        byte[] array = new byte[2];
        array[0] = (byte)(value & 0xFF);
        array[1] = (byte)((value >> 8) & 0xFF);
        return array;
    }
    /**
     * Writes the low 32 bits of i, low byte first, which is the layout readUInt reads back.
     */
    public static void writeUInt32(ByteArrayOutputStream os, long i)
            throws IOException {
        byte[] value = new byte[4];
        value[0] = (byte) i;
        value[1] = (byte) (i >>> 8);
        value[2] = (byte) (i >>> 16);
        value[3] = (byte) (i >>> 24);
        os.write(value);
    }

    /**
     * Writes a two-byte little-endian length prefix, then the bytes in the platform default
     * charset. A null string is written as length 0 with no body.
     */
    public static void writeString(ByteArrayOutputStream os, String theString)
            throws IOException {
        byte[] s;
        if (theString == null) {
            s = new byte[0];
        } else {
            s = theString.getBytes();
        }
        writeUInt16(os, s.length);
        if (s.length > 0)
            os.write(s);
    }

    /**
     * Writes the IEEE 754 bits low byte first, which is the order readDouble reverses when
     * reading.
     */
    public static void writeDouble(ByteArrayOutputStream os, Double i) throws IOException {
        long bits = Double.doubleToLongBits(i);
        byte[] data = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(bits).array();
        os.write(data);
    }
}
