/*
 * Computes the reflected CRC-32 (polynomial 0xEDB88320) of a byte range, using a 256-entry table
 * built once at class load.
 */
package unnamed;

public final class Crc32 {
    private static final int[] crcTable;

    static {
        crcTable = new int[256];
        for (int i = 0; i < 256; ++i) {
            int n = i;
            int j = 8;
            while (--j >= 0) {
                if ((n & 0x1) != 0x0) {
                    n = (0xEDB88320 ^ n >>> 1);
                } else {
                    n >>>= 1;
                }
            }
            Crc32.crcTable[i] = n;
        }
    }

    /**
     * Pass 0 as initial for a fresh checksum, or an earlier result to continue it; the range is
     * clamped to the array end.
     */
    public static int crc32(final byte[] array, final int initial, int offset, final int length) {
        final int min = Math.min(offset + length, array.length);
        int crc = ~initial;
        // Each byte selects a table entry by the low eight bits of crc XOR that byte.
        for (; offset < min; crc = (Crc32.crcTable[(crc ^ array[offset++]) & 0xFF] ^ crc >>> 8)) {}
        return ~crc;
    }
}
