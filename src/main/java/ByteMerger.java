/**
 * Builds a composite image (resource type 6): the base PNG with its palette replaced by the second
 * resource, which holds the new PLTE chunk data (RGB triples). The chunk's CRC is recomputed.
 */
public final class ByteMerger {

    private static int[] crcTable;

    public static byte[] merge(byte[] png, byte[] patch) {
        // Skips the 8-byte PNG signature; each chunk is a 4-byte big-endian data length, a 4-byte
        // type, the data, then a 4-byte CRC.
        int pos = 8;
        while (pos + 8 <= png.length) {
            int length = readInt(png, pos);
            if (png[pos + 4] == 'P' && png[pos + 5] == 'L' && png[pos + 6] == 'T' && png[pos + 7] == 'E') {
                // Only the chunk's data length changes (old length out, patch length in); the
                // length, type and CRC fields keep their sizes.
                byte[] out = new byte[png.length - length + patch.length];
                System.arraycopy(png, 0, out, 0, pos);
                writeInt(out, pos, patch.length);
                System.arraycopy(png, pos + 4, out, pos + 4, 4);
                System.arraycopy(patch, 0, out, pos + 8, patch.length);
                // A PNG chunk's CRC covers its type and data, so it starts at pos + 4 and spans
                // patch.length + 4 bytes.
                writeInt(out, pos + 8 + patch.length, crc(out, pos + 4, patch.length + 4));
                // Copies every chunk after the old PLTE's CRC unchanged.
                System.arraycopy(png, pos + 12 + length, out, pos + 12 + patch.length, png.length - pos - 12 - length);
                return out;
            }
            // Advances past the header, data and CRC: an IHDR chunk of length 13 moves pos by 25.
            pos += 12 + length;
        }
        // With no PLTE chunk, the base image is returned as it is.
        return png;
    }

    private static int crc(byte[] data, int offset, int length) {
        if (crcTable == null) {
            crcTable = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++) {
                    c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                }
                crcTable[n] = c;
            }
        }
        // CRC-32 starts from all ones and inverts the result.
        int c = -1;
        for (int i = offset; i < offset + length; i++) {
            c = crcTable[(c ^ data[i]) & 0xFF] ^ (c >>> 8);
        }
        return ~c;
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | (b[at + 3] & 0xFF);
    }

    private static void writeInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }
}
