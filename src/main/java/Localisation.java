import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Strings and resources. A resource id is an int: bits 24-28 its type (1 string, 2 PNG image,
 * 3 data, 5 int table, 6 composite image, 0x0A mp3, 0x0B MIDI), bits 16-23 its pack (0xFF: the
 * language pack). Layout in the jar:
 * <ul>
 * <li>/res/ID: the bytes of resource ID (decimal), for every pack but the language pack; an int
 * table (type 5) is its ints, big-endian;</li>
 * <li>/res/entries: the entry table of the composite images, big-endian ints;</li>
 * <li>/lang/languages.txt: one line per language, "code=name shown in the picker";</li>
 * <li>/lang/CODE.txt: the strings of language CODE, UTF-8, one "ID=text" line each, "\n" a line
 * break;</li>
 * <li>/lang/CODE/ID: the language pack's other resources (e.g. the localised images).</li>
 * </ul>
 * Until a language is chosen, the first one is used. The choice is saved in record store 3.
 */
public final class Localisation {

    public static String[] languageCodes;
    public static String[] menuTitles;
    public static int[] languageNames;
    public static int selectedLanguage = -1;
    public static int languageIndex;
    public static int[] entryTable;

    public static boolean batchLoad;
    public static int loadOffset;
    public static boolean suspended;
    public static boolean testMode;

    private static final Hashtable cache = new Hashtable();
    private static final Hashtable strings = new Hashtable();

    public static void init() {
        String[] lines = StringUtils.split(readText("/lang/languages.txt"), '\n');
        int count = lines.length;
        // Trailing empty lines, such as from a final newline, are not counted as languages.
        while (count > 0 && lines[count - 1].length() == 0) {
            count--;
        }
        languageCodes = new String[count];
        menuTitles = new String[count];
        languageNames = new int[count];
        for (int i = 0; i < count; i++) {
            // The code is the text before the first '='; the picker name is the rest.
            int eq = lines[i].indexOf('=');
            languageCodes[i] = lines[i].substring(0, eq);
            menuTitles[i] = lines[i].substring(eq + 1);
        }
        entryTable = toInts(load("/res/entries"));
        // Record 1 of store 3. A code not in the list leaves selectedLanguage at -1 while
        // languageIndex stays on the first language.
        byte[] saved = Storage.read(3, 1);
        selectedLanguage = -1;
        if (saved != null) {
            select(new String(saved));
        }
    }

    /** Switches to the language and saves the choice; null changes nothing. */
    public static void setLanguage(String code) {
        if (code != null && select(code)) {
            Storage.write(3, 1, code.getBytes());
        }
    }

    private static boolean select(String code) {
        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(code)) {
                // selectedLanguage -1 means nothing chosen yet, but languageIndex is always a
                // valid index.
                selectedLanguage = languageIndex = i;
                strings.clear();
                // the language pack's cached images belong to the old language
                cache.clear();
                return true;
            }
        }
        return false;
    }

    public static String getText(int id) {
        // Id 0 is always the empty text; test mode shows the id itself.
        if (id == 0) {
            return "";
        }
        if (testMode) {
            return String.valueOf(id);
        }
        Integer key = new Integer(id);
        // A string absent from the file is looked up again on every call, rescanning the whole
        // file, and gives "".
        if (strings.get(key) == null) {
            loadStrings(new int[] {id});
        }
        String text = (String) strings.get(key);
        return text == null ? "" : text;
    }

    /** Reads the listed strings of the current language into memory. */
    public static void loadStrings(int[] ids) {
        Hashtable wanted = new Hashtable();
        for (int i = 0; i < ids.length; i++) {
            // The keys are decimal strings to match the file's id text; the value is only a
            // marker.
            wanted.put(String.valueOf(ids[i]), wanted);
        }
        String[] lines = StringUtils.split(readText("/lang/" + languageCodes[languageIndex] + ".txt"), '\n');
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            // eq > 0 skips lines with an empty id or no '='.
            if (eq > 0 && wanted.get(lines[i].substring(0, eq)) != null) {
                strings.put(Integer.valueOf(lines[i].substring(0, eq)),
                        StringUtils.replace(lines[i].substring(eq + 1), "\\n", "\n"));
                // Counts the strings loaded across all calls.
                loadOffset++;
            }
        }
    }

    /** The bytes of a resource, or null when there is none. */
    public static byte[] readBytes(int id) {
        byte[] data = (byte[]) cache.get(new Integer(id));
        if (data == null) {
            // During a batch load, a suspended app waits here in 50 ms steps.
            while (suspended && batchLoad) {
                RandomUtil.sleepMillis(50);
            }
            // readBytes caches nothing itself; only registerIds stores resources in the cache.
            data = load(path(id));
        }
        return data;
    }

    public static DataInputStream openStream(int id) {
        return new DataInputStream(new ByteArrayInputStream(readBytes(id)));
    }

    public static int[] readIntArray(int id) {
        return toInts(readBytes(id));
    }

    /** Loads the listed resources into the cache in one pass. */
    public static void registerIds(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            byte[] data = readBytes(ids[i]);
            if (data != null) {
                cache.put(new Integer(ids[i]), data);
            }
        }
    }

    public static void releaseIds(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            unloadResource(ids[i]);
        }
    }

    public static void unloadResource(int id) {
        cache.remove(new Integer(id));
    }

    /** Drops the cached copy of a resource whose stream is open; the stream keeps its own. */
    public static void prepareStream(int id) {
        unloadResource(id);
    }

    private static String path(int id) {
        // Pack 0xFF reads from the current language's folder: id 0x02FF0005 is
        // /lang/CODE/50266117.
        if ((id & 0xFF0000) == 0xFF0000) {
            return "/lang/" + languageCodes[languageIndex] + "/" + id;
        }
        return "/res/" + id;
    }

    private static int[] toInts(byte[] data) {
        if (data == null) {
            return new int[0];
        }
        // Trailing bytes short of a full int are ignored; no data gives an empty table.
        int[] values = new int[data.length / 4];
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readInt();
            }
        } catch (IOException e) {
        }
        return values;
    }

    private static String readText(String name) {
        try {
            InputStreamReader reader = new InputStreamReader(Localisation.class.getResourceAsStream(name), "UTF-8");
            StringBuffer text = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1) {
                // '\r' is dropped so CRLF files still split cleanly on '\n'.
                if (c != '\r') {
                    text.append((char) c);
                }
            }
            reader.close();
            return text.toString();
        } catch (Exception e) {
            // A missing or unreadable file gives "".
            return "";
        }
    }

    private static byte[] load(String name) {
        InputStream in = Localisation.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
