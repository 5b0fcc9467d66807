/*
 * Base MIDlet that owns the game canvas and runs short worker tasks. The constructor registers
 * itself as GameMain.midlet and makes the canvas the screen to restore. startApp shows that screen
 * and resumes the game when the screen is the canvas. run carries out the task chosen by
 * GameMain.threadIndex and keeps GameMain.workersRunning and GameMain.threads in step.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GluMIDletTrans2
	extends MIDlet implements Runnable
{
	private static GameCanvas canvas;
	private static Displayable currentScreen;

	
	public GluMIDletTrans2() {
		GameMain.midlet = this;
		currentScreen = canvas = GameMain.createCanvas();
	}
    
    /** Destroy must cleanup everything not handled by the garbage collector.
        In this case there is nothing to cleanup. */
    public void destroyApp(boolean unconditional) {
    }

    /** Pauses the game. */
    public void pauseApp() {
    	GameMain.pause(true);
    }

    /** Resume or start the MIDlet. */
    public void startApp() {
    	Displayable screen = currentScreen;
    	if (screen != null) {
    		currentScreen = screen;
    		if (GameMain.display.getCurrent() != screen) {
    			GameMain.display.setCurrent(screen);
    		}
    	}
    	if (currentScreen == canvas) {
    		GameMain.resume();
    	}
    }
	
    public void run() {
    	// The count goes up before the task and down after it, even when the task throws, because
    	// every exception is caught inside.
    	GameMain.workersRunning++;
    	
    	try {
			switch (GameMain.threadIndex) {
			case 0:
				GameController.loadSprites();
				break;
            case 2:
			{
				platformRequest(null);
				RandomUtil.sleepMillis(100);
				notifyDestroyed();
			}
				break;
			case 3:
				notifyDestroyed();
				break;
			}
		} catch (Exception e) {}
    	GameMain.workersRunning--;
    	GameMain.threads[GameMain.threadIndex]= null;

    }

    public final String getPropertyOrDefault(String key, String defaultValue) {
    	String value = getAppProperty(key);
    	if (value == null)
    		return defaultValue;
    	return value.trim();
    }
}
