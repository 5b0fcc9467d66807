/*
 * Keeps each of the game's stores under the name "torpedo" plus its number, and opens and closes
 * the store inside every call, so no store stays open between calls. Any RMS failure is swallowed:
 * read returns null, and write and delete do nothing. exists counts a store as present only when
 * its record 1 can be read.
 */
import javax.microedition.rms.RecordStore;

/**
 * The game's record stores, through RMS: 0 settings, 1 progress, 2 demo plays left, 3 the chosen
 * language. Each store keeps its data in one record.
 */
public final class Storage {

    private static String name(int store) {
        return "torpedo" + store;
    }

    public static boolean exists(int store) {
        return read(store, 1) != null;
    }

    public static byte[] read(int store, int recordId) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name(store), false);
            return rs.getRecord(recordId);
        } catch (Exception e) {
            return null;
        } finally {
            close(rs);
        }
    }

    public static void write(int store, int recordId, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name(store), true);
            // A new store has 0 records, so writing record 1 adds it and RMS gives it id 1. A
            // second write to record 1 finds 1 record, 1 < 1 is false, and the record is
            // overwritten.
            if (rs.getNumRecords() < recordId) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(recordId, data, 0, data.length);
            }
        } catch (Exception e) {
        } finally {
            close(rs);
        }
    }

    public static void delete(int store) {
        try {
            RecordStore.deleteRecordStore(name(store));
        } catch (Exception e) {
        }
    }

    private static void close(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
