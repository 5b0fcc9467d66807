/*
 * Writes the game's resources into src/main/resources in the layout Localisation reads:
 * strings per language, int tables, placeholder art (plain rectangles), the font drawn from a
 * system font, silent MIDI sounds, the sprite database and the levels.
 * Run from the project root: java tools/GenerateResources.java
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import javax.imageio.ImageIO;

/**
 * All state is static: main sets root, and the generators share the constant tables and write
 * every file through save, bin or write, each of which creates missing folders under root.
 */
public class GenerateResources {

    /**
     * Output directory that save, bin and write resolve names against; main sets it before any
     * generator runs.
     */
    static File root;
    /**
     * Index l here lines up with LANG_NAMES[l], column 1 + l of STRINGS, column l of TALK_LINES
     * and chipColours[l], so all four must keep the same order and length.
     */
    static final String[] LANGS = {"en", "es", "ptbr"};
    static final String[] LANG_NAMES = {"English", "Espa\u00f1ol", "Portugu\u00eas"};
    /**
     * Talk line t is stored under id TALK + t in each language file.
     */
    static final int TALK = 0x21FF0300;

    // id, English, Spanish, Portuguese
    static final String[][] STRINGS = {
        {"570360396", "Loading", "Cargando", "Carregando"},
        {"570360397", "Demo version", "Versi\u00f3n demo", "Vers\u00e3o demo"},
        {"570360287", "Play with sound?", "\u00bfJugar con sonido?", "Jogar com som?"},
        {"570360316", "No", "No", "N\u00e3o"},
        {"570360392", "Yes", "S\u00ed", "Sim"},
        {"570360251", "Menu", "Men\u00fa", "Menu"},
        {"570360142", "OK", "OK", "OK"},
        {"570360411", "Back", "Atr\u00e1s", "Voltar"},
        {"570360282", "Exit", "Salir", "Sair"},
        {"570360173", "New game", "Nuevo juego", "Novo jogo"},
        {"570360388", "Play demo", "Jugar demo", "Jogar demo"},
        {"570360350", "More games", "M\u00e1s juegos", "Mais jogos"},
        {"570360289", "Sound", "Sonido", "Som"},
        {"570360174", "Help", "Ayuda", "Ajuda"},
        {"570360307", "About", "Acerca de", "Sobre"},
        {"570360245", "Exit the game?", "\u00bfSalir del juego?", "Sair do jogo?"},
        {"570360182", "Thanks for playing!\nPress OK to close.", "\u00a1Gracias por jugar!\nPulsa OK para cerrar.", "Obrigado por jogar!\nAperte OK para fechar."},
        {"570360134", "High scores", "R\u00e9cords", "Recordes"},
        {"570360273", "Controls", "Controles", "Controles"},
        {"570360356", "Arrows or 4/6: walk. 2 or Up: jump. 5 or Fire: attack. Right soft key: menu.", "Flechas o 4/6: andar. 2 o Arriba: saltar. 5 o Fuego: atacar. Tecla derecha: men\u00fa.", "Setas ou 4/6: andar. 2 ou Cima: pular. 5 ou Fogo: atacar. Tecla direita: menu."},
        {"570360296", "Sound", "Sonido", "Som"},
        {"570360270", "Vibration", "Vibraci\u00f3n", "Vibra\u00e7\u00e3o"},
        {"570360242", "Erase data", "Borrar datos", "Apagar dados"},
        {"570360125", "Erase all saved data?", "\u00bfBorrar todos los datos?", "Apagar todos os dados?"},
        {"570360311", "On", "S\u00ed", "Lig."},
        {"570360244", "Off", "No", "Desl."},
        {"570360179", "Reach the end of each level. Walk with the arrows or 4 and 6, jump with Up or 2, attack with Fire or 5. Touch a beacon to save your place. The right soft key opens the menu.", "Llega al final de cada nivel. Anda con las flechas o 4 y 6, salta con Arriba o 2, ataca con Fuego o 5. Toca una baliza para guardar. La tecla derecha abre el men\u00fa.", "Chegue ao fim de cada fase. Ande com as setas ou 4 e 6, pule com Cima ou 2, ataque com Fogo ou 5. Toque num farol para salvar. A tecla direita abre o menu."},
        {"570360410", "%0s\nVersion %1s\n%2s\n%3s\n%4s\n%5s", "%0s\nVersi\u00f3n %1s\n%2s\n%3s\n%4s\n%5s", "%0s\nVers\u00e3o %1s\n%2s\n%3s\n%4s\n%5s"},
        {"570360239", "A phone game", "Un juego para m\u00f3vil", "Um jogo para celular"},
        {"570360151", "Made with MIDP 2.0", "Hecho con MIDP 2.0", "Feito com MIDP 2.0"},
        {"570360110", "All rights reserved", "Todos los derechos reservados", "Todos os direitos reservados"},
        {"570360256", "Get more games!", "\u00a1Consigue m\u00e1s juegos!", "Baixe mais jogos!"},
        {"570360271", "For more games, visit:|%0s", "Para m\u00e1s juegos, visita:|%0s", "Para mais jogos, visite:|%0s"},
        {"570360342", "Level 1", "Nivel 1", "Fase 1"},
        {"570360324", "Level 2", "Nivel 2", "Fase 2"},
        {"570360218", "Level 3", "Nivel 3", "Fase 3"},
        {"570360200", "Level 4", "Nivel 4", "Fase 4"},
        {"570360247", "Level 5", "Nivel 5", "Fase 5"},
        {"570360222", "Level 6", "Nivel 6", "Fase 6"},
        {"570360107", "Level 7", "Nivel 7", "Fase 7"},
        {"570360085", "Level 8", "Nivel 8", "Fase 8"},
        {"570360164", "Level 9", "Nivel 9", "Fase 9"},
        {"570360335", "Resume", "Continuar", "Continuar"},
        {"570360303", "Restart level", "Reiniciar nivel", "Reiniciar fase"},
        {"570360196", "Restart the level?", "\u00bfReiniciar el nivel?", "Reiniciar a fase?"},
        {"570360213", "Quit", "Abandonar", "Desistir"},
        {"570360346", "Quit to the main menu?", "\u00bfVolver al men\u00fa?", "Voltar ao menu?"},
        {"570360091", "Continue", "Continuar", "Continuar"},
        {"570360319", "Game paused", "Juego en pausa", "Jogo pausado"},
        {"570360295", "Press a key", "Pulsa una tecla", "Aperte uma tecla"},
        {"570360229", "Ready", "Listo", "Pronto"},
        {"570360275", "Retry", "Reintentar", "Tentar de novo"},
        {"570360127", "Score", "Puntos", "Pontos"},
        {"570360123", "Time", "Tiempo", "Tempo"},
        {"570360402", "Bonus", "Extra", "B\u00f4nus"},
        {"570360144", "Captain", "Capit\u00e1n", "Capit\u00e3o"},
        {"570360362", "Pilot", "Piloto", "Piloto"},
        {"570360089", "Scout", "Explorador", "Batedor"},
        {"570360360", "Engineer", "Ingeniero", "Engenheiro"},
        {"570360365", "Medic", "M\u00e9dico", "M\u00e9dico"},
        {"570360320", "Guard", "Guardia", "Guarda"},
        {"570360093", "Radio", "Radio", "R\u00e1dio"},
        {"570360264", "Chief", "Jefe", "Chefe"},
        {"570360312", "Rival", "Rival", "Rival"},
    };
    /**
     * One row per talk line, one column per language in LANGS order; there is no id column because
     * the id comes from the row index.
     */
    static final String[][] TALK_LINES = {
        {"Defeat the guardian ahead!", "\u00a1Derrota al guardi\u00e1n!", "Derrote o guardi\u00e3o!"},
    };

    public static void main(String[] args) throws Exception {
        // The first argument, if given, replaces the default output directory; each run overwrites
        // files already there.
        root = new File(args.length > 0 ? args[0] : "src/main/resources");
        strings();
        images();
        font();
        sounds();
        spriteDatabase();
        levels();
    }

    // ---------------------------------------------------------------- strings

    static void strings() throws IOException {
        // Collects one code=name line per language for languages.txt.
        StringBuilder langs = new StringBuilder();
        TreeSet<String> chars = new TreeSet<>();
        for (int l = 0; l < LANGS.length; l++) {
            langs.append(LANGS[l]).append('=').append(LANG_NAMES[l]).append('\n');
            StringBuilder text = new StringBuilder();
            for (String[] s : STRINGS) {
                // Each entry is id=text; real newlines become a backslash and an n, so every entry
                // stays on one line.
                text.append(s[0]).append('=').append(s[1 + l].replace("\n", "\\n")).append('\n');
            }
            for (int t = 0; t < TALK_LINES.length; t++) {
                // TALK + t is an int addition, so the id is written in decimal like the STRINGS
                // ids.
                text.append(TALK + t).append('=').append(TALK_LINES[t][l]).append('\n');
            }
            write("lang/" + LANGS[l] + ".txt", text.toString());
        }
        write("lang/languages.txt", langs.toString());
        // the strings preloaded at start (state 5) and by the loader (state 12)
        int[] startup = ids(0, 12);
        // The split is at row 12: rows 0 to 11 (Loading through More games) go in the startup
        // table and the rest in the loader table, so moving a row across that point changes when
        // it is preloaded.
        int[] loader = ids(12, STRINGS.length);
        table(0x252C0105, startup);
        table(0x252C0106, loader);
    }

    /**
     * Parses the ids of STRINGS rows from (inclusive) to to (exclusive); a from greater than to
     * makes the array size negative and throws.
     */
    static int[] ids(int from, int to) {
        int[] ids = new int[to - from];
        for (int i = from; i < to; i++) {
            ids[i - from] = Integer.parseInt(STRINGS[i][0]);
        }
        return ids;
    }

    // ---------------------------------------------------------------- images

    static final int INTRO = 0x02000330;
    /**
     * Each base is followed by the ids of themes 1 and 2, so BACKGROUND + 3 is BACK_TILES and
     * BACK_TILES + 3 is FORE_TILES, with no gap and no overlap.
     */
    static final int BACKGROUND = 0x02000340;
    static final int BACK_TILES = 0x02000343;
    static final int FORE_TILES = 0x02000346;
    static final int TILE_IMAGE = 0x22050299;

    static void images() throws IOException {
        // Each row is {resource id, width, height, RGB colour} for a one-colour PNG under res/.
        int[][] plain = {
            {33555010, 120, 60, 0x3060C0},                                  // splash
            {33554832, 8, 18, 0x804000}, {33554762, 6, 18, 0xA05000}, {33554774, 6, 18, 0xA05000}, // highlight
            {33554972, 20, 40, 0x303030}, {33554968, 8, 40, 0x404040}, {33554847, 20, 40, 0x303030}, // soft key bar
            {33554921, 12, 30, 0x203050}, {33555027, 8, 30, 0x304060},      // slider
            {33554856, 12, 10, 0xC0C0C0},                                   // scroll arrow
            {33554736, 176, 10, 0x505070}, {33554726, 176, 10, 0x505070}, {33555032, 176, 8, 0x404060}, // panel
            {33554930, 88, 170, 0x102040},                                  // menu background half
            {33554854, 176, 50, 0x2050A0},                                  // title
            {33554954, 10, 20, 0x808080},                                   // side arrows
            {33555031, 176, 220, 0x000040},                                 // level 4 notice
            {33554950, 120, 24, 0x800000}, {33554873, 120, 24, 0x008000},   // banners
            {33554707, 12, 12, 0x6060A0}, {33554947, 12, 12, 0x6060A0}, {33554805, 8, 12, 0x505090},
            {33554995, 12, 12, 0x6060A0}, {33554891, 12, 12, 0x6060A0}, {33554952, 12, 8, 0x505090},
            {33554892, 8, 12, 0x505090}, {33554706, 80, 30, 0x9030A0}, {33554942, 80, 30, 0x9030A0},
            {33554825, 80, 30, 0x9030A0},                                   // talk frame and banners
            {33554813, 32, 32, 0xC08040}, {33554926, 32, 32, 0x40C080}, {33555036, 32, 32, 0x8040C0},
            {33554907, 32, 32, 0xC04080}, {33554967, 32, 32, 0x4080C0}, {33554857, 32, 32, 0x80C040},
            {33554924, 32, 32, 0xC0C040}, {33554743, 32, 32, 0x40C0C0}, {33554812, 32, 32, 0xC040C0}, // portraits
            {INTRO, 176, 220, 0x204080}, {INTRO + 1, 176, 220, 0x402060},
        };
        for (int[] p : plain) {
            png("res/" + p[0], p[1], p[2], p[3]);
        }
        // One colour per language, indexed like LANGS; a fourth language without a fourth colour
        // here throws ArrayIndexOutOfBoundsException.
        int[] chipColours = {0xE0E0E0, 0xE0C000, 0x00C000};
        for (int l = 0; l < LANGS.length; l++) {
            // The same resource id is written once under each language's folder.
            png("lang/" + LANGS[l] + "/587137381", 40, 14, chipColours[l]);
        }
        table(0x252C0100, new int[] {INTRO, INTRO + 1});
        int[] themes = {0x101830, 0x301810, 0x103018};
        // Adding 0x101010 or 0x181818 brightens every channel without a carry, because each
        // channel of these themes is at most 0x30; for example 0x101830 + 0x181818 = 0x283048.
        for (int t = 0; t < 3; t++) {
            png("res/" + (BACKGROUND + t), 176, 220, themes[t]);
            tiles("res/" + (BACK_TILES + t), new int[] {themes[t] + 0x101010, themes[t] + 0x181818});
            tiles("res/" + (FORE_TILES + t), new int[] {0x806040 + t * 0x100010, 0x60A060 + t * 0x001020});
        }
        // Each table lists its three theme ids in theme order, so theme t's background, back tiles
        // and fore tiles all sit at index t.
        table(0x252C0109, new int[] {FORE_TILES, FORE_TILES + 1, FORE_TILES + 2});
        table(0x252C010A, new int[] {BACK_TILES, BACK_TILES + 1, BACK_TILES + 2});
        table(0x252C010B, new int[] {BACKGROUND, BACKGROUND + 1, BACKGROUND + 2});
    }

    /** A sheet of 24x24 tiles in a row, one colour each. */
    static void tiles(String name, int[] colours) throws IOException {
        // The sheet is 24 px wide per colour, so two colours give 48x24 with tile i at x = 24 * i.
        BufferedImage img = new BufferedImage(24 * colours.length, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int i = 0; i < colours.length; i++) {
            g.setColor(new Color(colours[i]));
            g.fillRect(i * 24, 0, 24, 24);
        }
        save(name, img);
    }

    /**
     * Writes a w by h PNG in one RGB colour, with no alpha channel.
     */
    static void png(String name, int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        save(name, img);
    }

    // ---------------------------------------------------------------- font

    static void font() throws IOException {
        // A TreeSet keeps the chars sorted and without duplicates, so both passes below see the
        // same ascending order.
        TreeSet<Character> set = new TreeSet<>();
        // Starts with every printable ASCII char from '!' (33) to '~' (126); space gets no glyph
        // and is written separately at the end.
        for (char c = 33; c < 127; c++) {
            set.add(c);
        }
        for (String[] s : STRINGS) {
            for (int l = 1; l < s.length; l++) {
                for (char c : s[l].toCharArray()) {
                    // Chars 32 and below, such as space and newline, get no glyph.
                    if (c > 32) {
                        set.add(c);
                    }
                }
            }
        }
        for (String[] s : TALK_LINES) {
            for (String t : s) {
                for (char c : t.toCharArray()) {
                    if (c > 32) {
                        set.add(c);
                    }
                }
            }
        }
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 11);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = probe.createGraphics().getFontMetrics(font);
        // Each cell is square, the font's line height on each side.
        int cell = fm.getHeight();
        int perRow = 16;
        // Ceiling division: for example 100 glyphs at 16 a row need (100 + 15) / 16 = 7 rows.
        int rows = (set.size() + perRow - 1) / perRow;
        BufferedImage sheet = new BufferedImage(perRow * cell, rows * cell, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = sheet.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(font);
        g.setColor(Color.WHITE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Header, big-endian: int 0, the ascent and cell + 1 as single bytes, two zero bytes, then
        // the glyph count and 1 as shorts.
        out.writeInt(0);
        out.writeByte(fm.getAscent());
        out.writeByte(cell + 1);
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(set.size());
        out.writeShort(1);
        StringBuilder codes = new StringBuilder();
        for (char c : set) {
            codes.append(c);
        }
        // writeUTF stores a two-byte length then modified UTF-8, so the joined glyph string must
        // encode to at most 65535 bytes.
        out.writeUTF(codes.toString());
        int i = 0;
        // This pass walks the set in the same order as the first, so the i-th glyph record matches
        // the i-th char of the code string.
        for (char c : set) {
            // Glyph i sits at column i % 16 and row i / 16; for example glyph 17 is at (cell,
            // cell).
            int x = (i % perRow) * cell;
            int y = (i / perRow) * cell;
            // drawString takes the baseline, so adding the ascent puts the glyph's top at the
            // cell's top.
            g.drawString(String.valueOf(c), x, y + fm.getAscent());
            out.writeShort(x);
            out.writeShort(y);
            // Record per glyph: x and y as shorts, box width (advance plus one, capped at the
            // cell) and height, two zero bytes, the advance, and a zero byte.
            out.writeByte(Math.min(cell, fm.charWidth(c) + 1));
            out.writeByte(cell);
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(fm.charWidth(c));
            out.writeByte(0);
            i++;
        }
        // The space follows the glyphs as its own UTF string, a zero byte and its advance, since
        // it has no cell in the sheet.
        out.writeUTF(" ");
        out.writeByte(0);
        out.writeByte(fm.charWidth(' '));
        // The sheet image and the metrics go under separate ids.
        save("res/" + 0x0200020E, sheet);
        bin("res/" + 0x03000240, bytes.toByteArray());
    }

    // ---------------------------------------------------------------- sounds

    static void sounds() throws IOException {
        int[] ids = {184549665, 184549671, 184549716, 184549720, 184549722, 184549852, 184549876, 184549897,
                     184549913, 184549946, 184549969};
        // a format 0 MIDI file with one track that only ends after a quarter note's rest
        byte[] midi = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
                       'M', 'T', 'r', 'k', 0, 0, 0, 4, 96, (byte) 0xFF, 0x2F, 0};
        // In the bytes above: header length 6, format 0, one track, 96 ticks per quarter note; the
        // track's 4 bytes are a delta of 96 ticks and the end-of-track event FF 2F 00, and every
        // sound id gets that same file.
        for (int id : ids) {
            bin("res/" + id, midi);
        }
    }

    // ---------------------------------------------------------------- sprite database

    static final int SECTIONS = 57;
    /**
     * Part ids at or above TILES point at objects: box = TILES + sizeClass * 4 below is the
     * collision box of a size class.
     */
    static final int TILES = 2063;
    /**
     * Objects come four to a class, so only the first 24 (6 classes times 4) get sizes; the rest
     * are written zero-sized with kind 0.
     */
    static final int OBJECTS = 107;
    /**
     * Every section gets this many animations and as many timing records.
     */
    static final int ANIMATIONS = 48;

    /** Box size per section: the player 24x40, the vehicle 48x32, the bars 60x8, others 24x24. */
    static int[] size(int section) {
        // The switch yields six distinct sizes; CLASS_SIZES lists the same six and sizeClass maps
        // a section to its index there.
        switch (section) {
            case 12: return new int[] {24, 40};
            case 0: return new int[] {48, 32};
            case 16: case 42: return new int[] {60, 8};
            case 15: case 51: case 52: return new int[] {32, 32};
            case 35: case 37: case 49: return new int[] {40, 48};
            default: return new int[] {24, 24};
        }
    }

    static int sizeClass(int section) {
        int[] s = size(section);
        // Tests go by width except 24x40, which shares width 24 with the default; for example
        // section 35 is 40x48, so width 40 gives class 5, and a new size must be added here and to
        // CLASS_SIZES together.
        return s[0] == 24 && s[1] == 40 ? 1 : s[0] == 48 ? 2 : s[0] == 60 ? 3 : s[0] == 32 ? 4 : s[0] == 40 ? 5 : 0;
    }

    /**
     * The animations that hit: the player's combo is 2 to 5; the shots' (section 14) the cues 0 to
     * 4 of spawnDrop; the boss's (type 41) its animIds.
     */
    static boolean attack(int section, int animation) {
        // Section 14 hits on animations 0 to 4, section 48 only on 0, section 49 on the four
        // listed, and any other section on 2 to 6.
        switch (section) {
            case 14: return animation <= 4;
            case 48: return animation == 0;
            case 49: return animation == 4 || animation == 9 || animation == 11 || animation == 20;
            default: return animation >= 2 && animation <= 6;
        }
    }

    /**
     * Indexed by sizeClass; row c is the width and height of that class's boxes.
     */
    static final int[][] CLASS_SIZES = {{24, 24}, {24, 40}, {48, 32}, {60, 8}, {32, 32}, {40, 48}};

    static void spriteDatabase() throws IOException {
        // Layout, big-endian: 39 group shorts, TILES tile records of a short and two bytes,
        // OBJECTS object records, then a closing zero short.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // 39 image groups: every tile image is in group 0
        out.writeShort(981);
        for (int i = 1; i < 39; i++) {
            out.writeShort(0);
        }
        // tile i (i < 57) is section i's image; the others repeat tile 0
        for (int i = 0; i < TILES; i++) {
            // Only the first SECTIONS tiles point at their own images; every tile from 57 on
            // reuses image 0.
            out.writeShort(i < SECTIONS ? i : 0);
            out.writeByte(0);
            out.writeByte(0);
        }
        // objects: per size class, the collision box (kind 1) and hit boxes (kinds 2 to 4)
        for (int i = 0; i < OBJECTS; i++) {
            // For example object 9 is class 2 (48x32) and kind 2, a hit box.
            int c = i / 4;
            int kind = i % 4 + 1;
            int[] s = c < CLASS_SIZES.length ? CLASS_SIZES[c] : new int[] {0, 0};
            out.writeInt(i);
            // The collision box takes the full class size; hit boxes get half the width plus 8 and
            // half the height, so 24x24 gives 20x12.
            out.writeShort(kind == 1 ? s[0] : s[0] / 2 + 8);
            out.writeShort(kind == 1 ? s[1] : s[1] / 2);
            out.writeByte(c < CLASS_SIZES.length ? kind : 0);
        }
        out.writeShort(0);
        bin("res/" + 50332255, bytes.toByteArray());

        // Per section: one tile image, then one sprite file holding frames, animations, timings
        // and variants in that order.
        for (int s = 0; s < SECTIONS; s++) {
            int[] sz = size(s);
            // The collision box of the section's class; box + 1 to box + 3 are its hit boxes, for
            // example section 12 (class 1) uses TILES + 4 to TILES + 7.
            int box = TILES + sizeClass(s) * 4;
            // Masking with 0xBFBFBF keeps every channel at most 0xBF, and 0xBF + 0x40 = 0xFF, so
            // adding 0x404040 never carries.
            png("res/" + (TILE_IMAGE + s), sz[0], sz[1], 0x404040 + (s * 0x2F1D0B & 0xBFBFBF));
            bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            // The anchor is bottom centre: parts start half the width to the left and the full
            // height above it.
            int left = -sz[0] / 2;
            int top = -sz[1];
            // frames 0 and 1: the tile and the collision box; 2 and 3 add the hit boxes in front
            out.writeShort(4);
            for (int f = 0; f < 4; f++) {
                // Five parts are the tile, the collision box and the three hit boxes.
                int parts = f < 2 ? 2 : 5;
                out.writeByte(parts);
                // f & 1 lifts the tile one pixel on frames 1 and 3, giving a two-step bob; the
                // boxes stay where they are.
                part(out, s, left, top - (f & 1));
                part(out, box, left, top);
                if (f >= 2) {
                    for (int k = 1; k <= 3; k++) {
                        // Hit boxes start at x 0, the centre line, and a quarter of the height
                        // below the top.
                        part(out, box + k, 0, top + sz[1] / 4);
                    }
                }
            }
            // animations: two steps each; the attacks show the hit boxes
            out.writeShort(ANIMATIONS);
            for (int a = 0; a < ANIMATIONS; a++) {
                boolean attack = attack(s, a);
                out.writeByte(2);
                // Here the part id is a frame index: an attack plays frames 2 and 3 with hit
                // boxes, any other animation plays 0 and 1.
                part(out, attack ? 2 : 0, 0, 0);
                part(out, attack ? 3 : 1, 0, 0);
            }
            // timings: 200 ms a step, stored in tens; the boss's charge (49, 11) is 100 ms a step,
            // so that it stops short of the arena's wall
            out.writeShort(ANIMATIONS);
            for (int a = 0; a < ANIMATIONS; a++) {
                // Each record is a step count of 2, then per step a zero short and the step in
                // tens of milliseconds.
                int step = s == 49 && a == 11 ? 10 : 20;
                out.writeByte(2);
                out.writeShort(0);
                out.writeShort(step);
                out.writeShort(0);
                out.writeShort(step);
            }
            // two variants, both using the section's own tile
            out.writeByte(2);
            for (int v = 0; v < 2; v++) {
                // One bit per tile, (2063 + 7) / 8 = 258 bytes, with only bit s set, low bit
                // first; for example section 12 sets bit 4 of byte 1.
                byte[] bits = new byte[(TILES + 7) / 8];
                bits[s / 8] |= 1 << (s % 8);
                out.writeShort(TILES);
                out.writeShort(1);
                out.write(bits);
                out.writeByte(0);
            }
            // Sprite files follow the database id 50332255, one per section.
            bin("res/" + (50332256 + s), bytes.toByteArray());
        }
    }

    /**
     * Three shorts: id, x, y; negative offsets such as the anchor's are stored in two's
     * complement.
     */
    static void part(DataOutputStream out, int id, int x, int y) throws IOException {
        out.writeShort(id);
        out.writeShort(x);
        out.writeShort(y);
    }

    // ---------------------------------------------------------------- levels

    static final int MAP = 0x03000300;
    /**
     * Nine levels take MAP to MAP + 8 and SCRIPT to SCRIPT + 8, so the two ranges do not meet.
     */
    static final int SCRIPT = 0x03000310;

    static void levels() throws IOException {
        int[] maps = new int[9];
        int[] scripts = new int[9];
        for (int level = 0; level < 9; level++) {
            maps[level] = MAP + level;
            scripts[level] = SCRIPT + level;
            bin("res/" + maps[level], map(level));
            bin("res/" + scripts[level], script(level));
        }
        // Both tables list their files by level index.
        table(0x252C0107, maps);
        table(0x252C0108, scripts);
    }

    /**
     * At 24 px a tile, the map is 1440 px wide and 336 px tall.
     */
    static final int COLS = 60;
    static final int ROWS = 14;

    static byte[] map(int level) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // the back layer, empty; its row count bounds the boss's arena
        out.writeBoolean(true);
        out.writeShort(COLS);
        out.writeShort(ROWS);
        byte[] back = new byte[COLS * ROWS];
        // -1 marks an empty cell, the same value the grid below uses.
        Arrays.fill(back, (byte) -1);
        out.write(back);
        // layers: 0 solid ground, 1 a platform that can be stood on from above
        out.writeByte(2);
        out.writeByte(6);
        out.write(new byte[] {0, 1, 0, 0, 0, 0});
        out.writeByte(6);
        out.write(new byte[] {1, 1, 0, 0, 0, 0});
        // one grid serves as both the collision map and the drawn foreground
        byte[] tiles = new byte[COLS * ROWS];
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                // The bottom two rows, 12 and 13, are ground.
                boolean ground = r >= ROWS - 2;
                // no platform over the boss's arenas (from column 40)
                boolean platform = r == ROWS - 5 && c < 40 && (c % 12 >= 6 && c % 12 <= 9);
                // Each cell holds the index of its layer definition, or -1 when empty.
                tiles[r * COLS + c] = (byte) (ground ? 0 : platform ? 1 : -1);
            }
        }
        // The same bytes go out twice, once per grid, each with its size first.
        for (int layer = 0; layer < 2; layer++) {
            out.writeShort(COLS);
            out.writeShort(ROWS);
            out.write(tiles);
        }
        // templates: {type, sprite reference, anchor, range, data}; frameIndexTable gives the
        // section; range -1 activates near the view, 0 anywhere on the map
        int[][] templates = {
            {1, 1, 0, -1},      // 0: enemy (type 1), section 1
            {3, 3, 0, -1, 0},   // 1: enemy (type 3), section 2
            {25, 4, 0, -1, 1},  // 2: pickup (type 25), section 8
            {21, 5, 0, -1},     // 3: checkpoint (type 21), section 6
            {41, 41, 0, 0, 1},  // 4: the boss (type 41), section 49; it regroups at code slot 1
            {60, 60, 0, 0},     // 5: the mark the boss regroups at (type 60), section 41
        };
        // Template record: type, sprite reference, anchor, the data length, a zero byte, the range
        // twice, then the data bytes.
        out.writeByte(templates.length);
        for (int[] t : templates) {
            out.writeByte(t[0]);
            out.writeByte(t[1]);
            out.writeByte(t[2]);
            // t.length - 4 is the number of data bytes, so this writes that count plus 3: 3 for
            // templates 0 and 3, 4 for the others.
            out.writeByte(t.length - 4 + 3);
            out.writeByte(0);
            out.writeByte(t[3]);
            out.writeByte(t[3]);
            for (int i = 4; i < t.length; i++) {
                out.writeByte(t[i]);
            }
        }
        // The ground's top edge is row 12 at 288 px, the platforms' row 9 at 216 px.
        int groundY = (ROWS - 2) * 24;
        int platformY = (ROWS - 5) * 24;
        // {template, x, y}: the enemies stand on the platforms, the way on the ground stays open
        // the boss and the mark sit 17 px into a column: the arena that closes as the player comes
        // within 160 px then holds the whole boss
        int[][] entities = {{2, 300, groundY}, {0, 480, platformY}, {3, 560, groundY},
                            {1, 768, platformY}, {4, 1193, groundY}, {5, 1361, groundY}};
        // 480 / 24 = 20 and 768 / 24 = 32 fall inside the platforms at columns 18-21 and 30-33;
        // 1193 is 49 * 24 + 17 and 1361 is 56 * 24 + 17; all x values are shorts and must stay
        // under 32768.
        out.writeShort(entities.length);
        for (int[] e : entities) {
            out.writeByte(e[0]);
            out.writeShort(e[1]);
            out.writeShort(e[2]);
        }
        // records: the boss's code (slot 0), the mark's (slot 1), and the player: the vehicle on
        // level 5 (index 4)
        out.writeShort(3);
        for (int slot = 0; slot < 2; slot++) {
            out.writeByte(1);
            out.writeByte(slot);
            // entities.length - 2 + slot picks the last two entities, index 4 (the boss) for slot
            // 0 and 5 (the mark) for slot 1, so both must stay last in entities.
            out.writeShort(entities.length - 2 + slot);
        }
        // Then the player's byte (3 on level index 4, else 0) and its start: x 48, y 48 px above
        // the ground's top, 240.
        out.writeByte(level == 4 ? 3 : 0);
        out.writeShort(48);
        out.writeShort(groundY - 48);
        return bytes.toByteArray();
    }

    /**
     * Rule 1 (spawned when the level has loaded): intro, a talk line, wake the boss, wait for its
     * defeat, end.
     */
    static byte[] script(int level) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // One rule: a count of 1, the rule id 1 as a short, a false flag and a zero byte, then its
        // frames.
        out.writeByte(1);
        out.writeShort(1);
        out.writeBoolean(false);
        out.writeByte(0);
        List<byte[]> frames = new ArrayList<>();
        // the intro (one second in stage 5) keeps the talk line's dialog up when play starts
        frames.add(new byte[] {29, 0x03, (byte) 0xE8});
        frames.add(new byte[] {2, 0, (byte) (TALK >> 8), (byte) TALK, 21});
        frames.add(new byte[] {3, 0});
        frames.add(new byte[] {26});
        // Only the last level, index 8, gets opcode 5 before the closing 4.
        if (level == 8) {
            frames.add(new byte[] {5});
        }
        frames.add(new byte[] {4});
        // The frame count and each frame's length are single bytes, so both must stay under 256.
        out.writeByte(frames.size());
        for (byte[] f : frames) {
            out.writeByte(f.length);
            out.write(f);
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- files

    static void table(int id, int[] values) throws IOException {
        // No count is stored: values go back to back as 4-byte big-endian ints, so the length is
        // the file size divided by 4.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int v : values) {
            out.writeInt(v);
        }
        bin("res/" + id, bytes.toByteArray());
    }

    static void save(String name, BufferedImage img) throws IOException {
        File f = new File(root, name);
        // mkdirs creates the res or language folder on first use; an existing file is overwritten.
        f.getParentFile().mkdirs();
        ImageIO.write(img, "png", f);
    }

    static void bin(String name, byte[] data) throws IOException {
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        // try-with-resources closes the stream even when write throws.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    static void write(String name, String text) throws IOException {
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        // UTF-8 is set explicitly so the accented strings come out the same whatever the
        // platform's default charset.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8")) {
            w.write(text);
        }
    }
}
