/**
 * One frame of a level script rule. Its first byte is the command; the frame layouts:
 * <ul>
 * <li>{2, speaker, id&gt;&gt;8, id, dialogMode}: a talk line, string 0x21FF0000 | id, shown in
 * Dialog mode 20 (a bar at the bottom) or 21 (the whole screen) with the speaker (0 to 10, the
 * portrait and name in Display2.menuIcons / menuLabels; 9 none); blocks until it is read;</li>
 * <li>{3, code}: signals the actor that the level's code record names (Actor.handleEvent); waits
 * until that actor is in the world;</li>
 * <li>{4}: ends the level (stage 3);</li>
 * <li>{5}: the ending (Dialog mode 22 plays Display2.endingSprite); blocks until it has
 * played;</li>
 * <li>{26}: blocks until an actor releases it through Display2.pendingEvent;</li>
 * <li>{29, ms&gt;&gt;8, ms}: the intro; the level stays in stage 5 (events only) for ms, then
 * plays.</li>
 * </ul>
 * kind 1 means done (dispatched at once), 2 runs beside the script, 0 blocks until tick sets 1.
 */
public final class Event {

    public static Display2 display;

    public int type;
    public int kind;
    public byte[][] frames;
    public int frameIndex;
    public int groupIndex;
    private final byte[] data;
    private int remaining;

    /**
     * The command starts here. kind stays 0 (blocking) unless the command completes at once.
     */
    public Event(byte[] frame, int frameIndex) {
        data = frame;
        this.frameIndex = frameIndex;
        type = frame[0];
        switch (type) {
            case 2: {
                int w = GameMain.screenWidth;
                int h = GameMain.screenHeight;
                Dialog.focusedIndex = frame[1];
                Dialog.setLayoutFlags(false, false, false, false);
                if (frame[4] == 20) {
                    // This is h - 1 - the soft fill's height. With h 320 and a fill 60 high, the
                    // bar starts at 259 and is 57 high.
                    int top = h - 25 - Dialog.softFill.getHeight() + 24;
                    Dialog.setViewport(8, top, w - 16, h - top - 4, 0);
                } else {
                    Dialog.setViewport(16, 40, w - 32, h - 80, 0);
                }
                // The id is unsigned, and 0xFF in bits 16-23 takes the string from the language
                // pack.
                Dialog.setText(Localisation.getText(0x21FF0000 | readShort(2)));
                Dialog.mode = frame[4];
                break;
            }
            // If the actor is not in the world yet, kind stays 0 and tick retries every frame.
            case 3:
                signal();
                break;
            case 4:
                display.setStage(3);
                kind = 1;
                break;
            case 5:
                Display2.endingSprite.setVisible(true);
                Display2.endingSprite.setSprite(0, 0, false, true);
                Dialog.ready = true;
                Dialog.mode = 22;
                break;
            case 29:
                remaining = readShort(1);
                break;
        }
    }

    public void tick(int ms) {
        switch (type) {
            case 2:
                // Dialog leaves the talk mode once the last page is read
                if (Dialog.mode != data[4]) {
                    // Clearing ready releases the dialog before the script moves on.
                    Dialog.ready = false;
                    kind = 1;
                }
                break;
            case 5:
                if (Display2.endingSprite.view.isFinished()) {
                    Dialog.mode = 0;
                    Dialog.ready = false;
                    kind = 1;
                }
                break;
            case 3:
                signal();
                break;
            case 29:
                // Counts down by the frame time; 3000 ms at 50 ms a tick ends after 60 ticks.
                if ((remaining -= ms) <= 0) {
                    display.setStage(0);
                    kind = 1;
                }
                break;
        }
    }

    private void signal() {
        // The code byte is passed as stored, so it is signed.
        Actor actor = display.findEntityByCode(data[1]);
        if (actor != null) {
            actor.handleEvent();
            kind = 1;
        }
    }

    private int readShort(int at) {
        return (data[at] & 0xFF) << 8 | (data[at + 1] & 0xFF);
    }
}
