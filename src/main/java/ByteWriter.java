/**
 * Big-endian shorts in byte arrays, in the order DataInputStream reads them.
 */
public final class ByteWriter {

    public static void writeShortAt(byte[] data, int offset, short value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    public static short decodeShort(byte[] data, int offset) {
        // The low byte is masked so its sign cannot spill into the high byte. The result is
        // signed; mask it with 0xFFFF for 0 to 65535.
        return (short) ((data[offset] << 8) | (data[offset + 1] & 0xFF));
    }
}
