/**
 * Bit sets as LevelData stores them: bytes 0-1 the bit count, bytes 2-3 the stored count of set
 * bits (big-endian), the bits from byte 4 on, least significant first.
 */
public final class BitSet {

    public static boolean get(byte[] bits, int i) {
        // Bit i is bit i mod 8 of byte 4 + i / 8; bit 10 is bit 2 of byte 5.
        return (bits[4 + (i >> 3)] & (1 << (i & 7))) != 0;
    }

    /** The stored count, which the writer keeps up to date. */
    public static int cardinality(byte[] bits) {
        return ByteWriter.decodeShort(bits, 2) & 0xFFFF;
    }
}
