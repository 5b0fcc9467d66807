/*
 * Holds a level as static tables: a header, 2063 tile records, 107 object records, one route and
 * 57 on-demand sections. load reads the fixed tables once and must run first. loadSection reads a
 * section's point lists and per-frame tile bitsets on first use, then loads sprite images for the
 * requested frame. unloadSection reverses this. It drops a sprite only when no done frame of any
 * loaded section still needs it, and frees the section once none of its frames is done. Tiles
 * share sprites through tileIds.
 */
import java.io.DataInputStream;

public final class LevelData {
    private static short[] header;
    /**
     * Indexed by a tile's image id, not by tile index, so tiles with the same image id share one
     * sheet.
     */
    private static ImageSheet[] sprites;
    private static short[] tileIds;
    /**
     * Passed to setImage as the variant. A flag with the 4 bit set makes getPacked swap width and
     * height.
     */
    private static byte[] tileFlags;
    private static byte[] tileAttrs;
    static int[] objectIds;
    private static short[] objectX;
    private static short[] objectY;
    private static byte[] objectTypes;
    private static short[] routeCounts;
    static short[][] routeA;
    static short[][] routeB;
    static short[][] routeC;
    static short[][] routeD;
    /**
     * Stays null until load gets past its reads, and that is what makes later load calls return at
     * once.
     */
    private static boolean[] sectionLoaded;
    private static short[] sectionSizes;
    static byte[][] sectionTypes;
    static short[][][] sectionPointsA;
    static int[][][] sectionPointsB;
    private static short[] sectionGroups;
    static byte[][] groupTypes;
    static short[][][] groupPointsA;
    static int[][][] groupPointsB;
    private static short[] anchorCount;
    private static short[][] anchorTypes;
    static short[][][] anchorPointsA;
    static int[][][] anchorPointsB;
    private static byte[] frameCount;
    /**
     * frameDone[s][f] is true while frame f of section s has its sprites loaded.
     */
    private static boolean[][] frameDone;
    private static byte[][][] frameData;
    static byte[][] frameTypes;

    public static void load() {
        // An exception before the section arrays are allocated leaves sectionLoaded null, so the
        // next call reads the stream again.
        if (sectionLoaded != null) {
            return;
        }
        try {
            DataInputStream is = Localisation.openStream(50332255);
            Localisation.prepareStream(50332255);
            // These header shorts are the bucket sizes that encodeIndex walks through.
            header = new short[39];
            for (int i = 0; i < header.length; ++i) {
                header[i] = is.readShort();
            }
            sprites = new ImageSheet[981];
            tileIds = new short[2063];
            tileFlags = new byte[2063];
            tileAttrs = new byte[2063];
            // Each tile record is a short image id, a flag byte and an attribute byte, four bytes
            // in all.
            for (int i = 0; i < (2063); ++i) {
                tileIds[i] = is.readShort();
                tileFlags[i] = is.readByte();
                tileAttrs[i] = is.readByte();
            }
            objectIds = new int[107];
            objectX = new short[107];
            objectY = new short[107];
            objectTypes = new byte[107];
            // Each object record is an int id, two shorts that getPacked uses as width and height,
            // and a type byte that getFlags returns.
            for (int i = 0; i < objectIds.length; i++) {
                objectIds[i] = is.readInt();
                objectX[i] = is.readShort();
                objectY[i] = is.readShort();
                objectTypes[i] = is.readByte();
            }
            routeCounts = new short[(1)];
            routeA = new short[(1)][];
            routeB = new short[(1)][];
            routeC = new short[(1)][];
            routeD = new short[(1)][];
            // One route: a short count, then four shorts per point, one for each route array.
            for (short i = 0, len; i < 1; ++i) {
                short n = is.readShort();
                routeA[i] = new short[(routeCounts[i] = len = n)];
                routeB[i] = new short[routeCounts[i]];
                routeC[i] = new short[routeCounts[i]];
                routeD[i] = new short[routeCounts[i]];
                for (int j = 0; j < len; j++) {
                    routeA[i][j] = is.readShort();
                    routeB[i][j] = is.readShort();
                    routeC[i][j] = is.readShort();
                    routeD[i][j] = is.readShort();
                }
            }
            // Section slots are only allocated here. loadSection fills each one on first use.
            sectionLoaded = new boolean[(57)];
            sectionSizes = new short[(57)];
            sectionTypes = new byte[(57)][];
            sectionPointsA = new short[(57)][][];
            sectionPointsB = new int[(57)][][];
            sectionGroups = new short[(57)];
            groupTypes = new byte[(57)][];
            groupPointsA = new short[(57)][][];
            groupPointsB = new int[(57)][][];
            anchorCount = new short[(57)];
            anchorTypes = new short[(57)][];
            anchorPointsA = new short[(57)][][];
            anchorPointsB = new int[(57)][][];
            frameCount = new byte[(57)];
            frameDone = new boolean[(57)][];
            frameData = new byte[(57)][][];
            frameTypes = new byte[(57)][];
            is.close();
        } catch (Exception e) {
        }
    }

    public static void loadSection(int index, int frame) {
        try {
            if (!sectionLoaded[index]) {
                sectionLoaded[index] = true;
                // Section stream ids follow the level table's id, so section 0 reads 50332256.
                DataInputStream is = Localisation.openStream(index + 50332256);
                Localisation.prepareStream(index + 50332256);
                // Each list is a short count, then for each entry a byte point count, and for each
                // point a short followed by a 32-bit value.
                short n = is.readShort();
                sectionTypes[index] = new byte[(sectionSizes[index] = n)];
                sectionPointsA[index] = new short[n][];
                sectionPointsB[index] = new int[n][];
                for (int i = 0; i < n; ++i) {
                    int m = (sectionTypes[index][i] = is.readByte());
                    sectionPointsA[index][i] = new short[m];
                    sectionPointsB[index][i] = new int[m];
                    for (int j = 0; j < m; j++) {
                        sectionPointsA[index][i][j] = is.readShort();
                        // The two shorts form one int, with the first as the high half. Masking
                        // the second keeps its sign out of the high half, so 1 then -1 gives
                        // 0x0001FFFF, which is 131071.
                        int x = is.readShort() << 16 | (0xffff & is.readShort());
                        sectionPointsB[index][i][j] = x;
                    }
                }
                n = is.readShort();
                groupTypes[index] = new byte[(sectionGroups[index] = n)];
                groupPointsA[index] = new short[n][];
                groupPointsB[index] = new int[n][];
                for (int i = 0; i < n; ++i) {
                    int m = (groupTypes[index][i] = is.readByte());
                    groupPointsA[index][i] = new short[m];
                    groupPointsB[index][i] = new int[m];
                    for (int j = 0; j < m; j++) {
                        groupPointsA[index][i][j] = is.readShort();
                        int x = is.readShort() << 16 | (0xffff & is.readShort());
                        groupPointsB[index][i][j] = x;
                    }
                }
                n = is.readShort();
                anchorTypes[index] = new short[(anchorCount[index] = n)];
                anchorPointsA[index] = new short[n][];
                anchorPointsB[index] = new int[n][];
                for (int i = 0; i < n; ++i) {
                    int m = (anchorTypes[index][i] = is.readByte());
                    anchorPointsA[index][i] = new short[m];
                    anchorPointsB[index][i] = new int[m];
                    for (int j = 0; j < m; j++) {
                        anchorPointsA[index][i][j] = is.readShort();
                        // Anchor values are single shorts scaled by 10, so 25 becomes 250.
                        anchorPointsB[index][i][j] = (10 * is.readShort());
                    }
                }
                byte m = is.readByte();
                frameDone[index] = new boolean[(frameCount[index] = m)];
                frameData[index] = new byte[m][];
                frameTypes[index] = new byte[m];
                for (int i = 0; i < m; i++) {
                    // l goes into the first two bytes, then 2 + (l + 7) / 8 bytes are read from
                    // offset 2. For l = 20 that reads 5 bytes into a 24-byte array.
                    int l = is.readUnsignedShort();
                    byte[] bits = new byte[l + 4];
                    ByteWriter.writeShortAt(bits, 0, (short)l);
                    is.readFully(bits, 2, 2 + (l + 7) / 8);
                    frameData[index][i] = bits;
                    frameTypes[index][i] = is.readByte();
                }
                is.close();
            }
        } catch (Exception e) {
        }
        // Runs on every call, even for a section that is already loaded, so each frame's sprites
        // load only once until unloadSection clears its flag.
        if (!frameDone[index][frame]) {
            frameDone[index][frame] = true;
            // newIds holds 981 in its first short and the set-bit count in its second, then one
            // bit per image id from byte 4. Its 127 bytes leave room for 984 bits.
            byte[] newIds = new byte[127];
            ByteWriter.writeShortAt(newIds, 0, (short)981);
            int[] idList = null;
            // first pass collects the missing image ids, second pass assigns the loaded images
            for (int copyPass = 0; copyPass < 2; ++copyPass) {
                for (int i = 0; i < 2063; ++i) {
                    if (BitSet.get(frameData[index][frame], i)) {
                        short id = tileIds[i];
                        ImageSheet spr = getSprite(i, true);
                        byte f = tileFlags[i];
                        // Tiles whose sprite already has bit 24 plus the tile's flag set are
                        // skipped in both passes.
                        if ((spr.flags & 1 << f + 24) != 0) continue;
                        if (copyPass == 0) {
                            if (spr.image == null) {
                                int added = 0;
                                // Image id 19, for example, sets bit 3 of byte 6.
                                int pos = 4 + id / 8;
                                byte oldByte = newIds[pos];
                                if (!BitSet.get(newIds, id)) {
                                    newIds[pos] = (byte)(oldByte | 1 << id % 8);
                                    added = 1;
                                }
                                ByteWriter.writeShortAt(newIds, 2, (short)(BitSet.cardinality(newIds) + added));
                            } else {
                                spr.setImage(null, f);
                            }
                        } else {
                            // Pass 1 reads the image for each tile that was not skipped, using the
                            // tile's encoded id.
                            spr.setImage(Localisation.readBytes(encodeIndex(id)), f);
                        }
                    }
                }
                // The ids are gathered in ascending order and encoded. They are registered before
                // pass 1 reads them and released after it.
                if (copyPass == 0) {
                    idList = new int[BitSet.cardinality(newIds)];
                    int n = 0;
                    for (int j = 0; j < 981; ++j) {
                        if (BitSet.get(newIds, j)) {
                            idList[n++] = encodeIndex(j);
                        }
                    }
                    Localisation.registerIds(idList);
                } else {
                    Localisation.releaseIds(idList);
                }
            }
        }
    }

    public static void unloadSection(int index, int frame) {
        if (sectionLoaded[index]) {
            int loadMask;
            if (frameDone[index][frame]) {
                frameDone[index][frame] = false;
                for (int i = 0; i < 2063; ++i) {
                    ImageSheet spr;
                    // A tile with no sheet in the table has nothing to release.
                    if ((spr = getSprite(i, false)) == null) {
                        continue;
                    }
                    // Looks for any done frame of any loaded section whose bitset still contains
                    // this tile. The frame being unloaded was marked not done above, so it does
                    // not count.
                    boolean loaded = false;
                    int v = 0;
                    for (int j = 0; j < (57) && !loaded; ++j) {
                        if (sectionLoaded[j]) {
                            for (v = 0; v < frameCount[j]; ++v) {
                                if (frameDone[j][v] && BitSet.get(frameData[j][v], i)) {
                                    loaded = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (loaded) {
                        continue;
                    }
                    int f = getTileFlag(i);
                    // Clears the bit that loadSection tests, so a later load of this tile reads
                    // its image again.
                    spr.flags &= ~(1 << f + 24);
                    // The image is dropped only when the sheet reports it is no longer in use, and
                    // the table slot is emptied under the same test.
                    if (!spr.isInUse()) {
                        spr.image = null;
                    }
                    if (!spr.isInUse()) {
                        setSprite(i, null);
                    }
                }
                loadMask = 1;
            } else {
                loadMask = 0;
            }
            // loadMask is used as a flag: 1 when a frame was just unloaded, then reused to record
            // whether any frame of the section is still done.
            if (loadMask != 0) {
                loadMask = 0;
                for (int j = 0; j < (frameCount[index]); ++j) {
                    if (frameDone[index][j]) {
                        loadMask = 1;
                        break;
                    }
                }
                // With no frame done, the section's arrays are released and sectionLoaded is
                // cleared, so the next loadSection reads its stream again.
                if (loadMask == 0 && sectionLoaded[index]) {
                    sectionLoaded[index] = false;
                    sectionTypes[index] = null;
                    sectionPointsA[index] = null;
                    sectionPointsB[index] = null;
                    groupTypes[index] = null;
                    groupPointsA[index] = null;
                    groupPointsB[index] = null;
                    anchorTypes[index] = null;
                    anchorPointsA[index] = null;
                    anchorPointsB[index] = null;
                    frameDone[index] = null;
                    frameData[index] = null;
                    frameTypes[index] = null;
                }
            }
        }
    }

    public static int getFlags(int id) {
        if (isTile(id)) {
            // Ids below 2063 are tiles and larger ids are objects, so 2070 is object 7.
            return tileAttrs[id];
        }
        return objectTypes[id - 2063];
    }

    static int getPacked(int id) {
        int w, h;
        if (isTile(id)) {
            ImageSheet spr = getSprite(id, false);
            byte flag = tileFlags[id];
            // Width goes in the high 16 bits and height in the low 16, so a 24 by 16 sheet packs
            // to 0x00180010.
            if ((flag & 4) == 0) {
                w = spr.getWidth();
                h = spr.getHeight();
            } else {
                w = spr.getHeight();
                h = spr.getWidth();
            }
        } else {
            w = objectX[id - 2063];
            h = objectY[id - 2063];
        }
        return w << 16 | h;
    }

    static boolean isTile(int id) {
        return id < 2063;
    }

    private static void setSprite(int id, ImageSheet spr) {
        sprites[tileIds[id]] = spr;
    }

    static ImageSheet getSprite(int id, boolean createIfNull) {
        // With createIfNull, an empty sheet is stored under the tile's image id. Without it, null
        // comes back when that id has no sheet yet.
        ImageSheet spr = sprites[tileIds[id]];
        if (createIfNull && spr == null) {
            spr = new ImageSheet();
            setSprite(id, spr);
        }
        return spr;
    }

    static byte getTileFlag(int id) {
        return tileFlags[id];
    }

    private static int encodeIndex(int decoded) {
        int r;
        // Subtracts header sizes until the id falls inside bucket r. With header sizes 10 and 20,
        // id 15 gives r = 1 and remainder 5, so the result is 570753689 + 65536 + 5.
        for (r = 0; decoded >= header[r]; decoded -= header[r], r++) ;
        return 570753689 + (r << 16) + decoded;
    }
}
