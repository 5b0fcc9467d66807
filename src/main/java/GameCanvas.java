/*
 * Full-screen canvas that passes key and command events to the game and runs the main loop on its
 * thread. Only portrait is played. A landscape size, found on the first run or in sizeChanged,
 * sets landscapeBlocked. That flag drops key input, and paint then draws a turn-the-device screen
 * in place of the game. hideNotify and showNotify pause and resume the game unless
 * GameMain.ignoreNotify is set. A key press dismisses the pause prompt that a rotation during play
 * raises.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas
extends Canvas
implements Runnable, CommandListener
{
	public static boolean keyDown;
    public static boolean landscapeBlocked = false;
    /**
     * Last known canvas size, used to clip and fill the landscape screen. A width of zero means no
     * size has been recorded yet.
     */
    private static int canvasWidth = 0;
    private static int canvasHeight = 0;
    
    public GameCanvas() {
    	super();
    	setFullScreenMode(true);
    }
    
    public final void hideNotify() {
        if (!GameMain.ignoreNotify) {
            GameMain.pause(true);
        }
    }

    public final void showNotify() {
        if (!GameMain.ignoreNotify) {
        	GameMain.resume();
        }
    }
    
    public final void keyPressed(int keyCode) {
        if (landscapeBlocked) {
            return;
        }
        // A key ends the pause prompt and starts the game again.
        if (GameMain.pausePromptShown) {
            GameMain.pausePromptShown = false;
            GameMain.resume();
            return;
        }
        keyDown = true;
        EventHandler.onKey(keyCode, true);
    }

    public final void keyReleased(int keyCode) {
        // In landscape a release is not passed on, but it still lets go of the held keys.
        if (landscapeBlocked) {
            EventHandler.clearKey(-1);
            return;
        }
        keyDown = false;
        EventHandler.onKey(keyCode, false);
        EventHandler.clearKey(-1);
    }
    
	public static void openPlatformRequest(MIDlet midlet, String url) {
		try {
			// Index 3 matches the case in GluMIDletTrans2.run that calls notifyDestroyed. Any
			// exception from either call is dropped.
			GameMain.startThread(3);
			midlet.platformRequest(url);
		} catch (Exception e) { }
	}
  
    /* runner */
    
    public final void run() {
        // Only a first run that finds a landscape canvas records the size here. After that,
        // sizeChanged keeps it current.
        if (canvasWidth == 0 && getWidth() > getHeight()) {
            landscapeBlocked = true;
            canvasWidth = getWidth();
            canvasHeight = getHeight();
        }
        GameMain.runLoop();
    }
   
    /* rendering */
    
    public final void paint(Graphics g) {
        if (landscapeBlocked) {
            g.setClip(0, 0, canvasWidth, canvasHeight);
            // MIDP ignores the high byte of this value, so this is plain black.
            g.setColor(0xFF000000);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            try {
                g.setColor(0xFFFFFF);
                int h = GameMain.screenHeight;
                // Anchor 0x14 is TOP | LEFT. The three lines sit 30 pixels apart around the middle
                // of the screen.
                g.drawString("TURN THE DEVICE TO RESTART.", 10, (h >> 1) - 30, 0x14);
                g.drawString("VIRE SU CELULAR PARA REINICIAR.", 10, h >> 1, 0x14);
                g.drawString("VIRE O CELULAR PARA REINICIAR.", 10, (h >> 1) + 30, 0x14);
            } catch (Exception e) {
            }
            System.out.println("drawing drawSCScreen !!!");
            return;
        }
        if (GameMain.pausePromptShown) {
            // Pause prompt: two localised lines centred 20 pixels above and below the middle, with
            // anchor 0x11 being TOP | HCENTER.
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            g.setColor(255, 255, 255);
            g.drawString(Localisation.getText(570360319), GameMain.screenWidth / 2, GameMain.screenHeight / 2 - 20, 0x11);
            g.drawString(Localisation.getText(570360295), GameMain.screenWidth / 2, GameMain.screenHeight / 2 + 20, 0x11);
        } else {
            GameMain.paint(g);
        }
    }
    
    /* callbacks */

    public final void commandAction(Command c, Displayable d) {
        EventHandler.handleCommand(c);
    }

    public final void sizeChanged(int w, int h) {
        if (w > h) {
            landscapeBlocked = true;
            // Only when screenState is above 4 does a rotation also pause the game and raise the
            // prompt. Sound stops in every landscape case.
            if (GameController.screenState > 4) {
                hideNotify();
                GameMain.pausePromptShown = true;
            }
            SoundPlayer.stop();
        } else {
            landscapeBlocked = false;
        }
        GameMain.requestRepaint();
        canvasWidth = w;
        canvasHeight = h;
        System.out.println("show_pause_screen: " + GameMain.pausePromptShown);
        GameMain.resize(w, h);
    }

	
	public final void pointerDragged(int x, int y) {
		
	}
    
    public final void pointerPressed(int x, int y) {
    	
    }
    
    public final void pointerReleased(int x, int y) {
    	
    }
}
