/*
 * Stand-in for the advert service's start screen (the ad service itself is not rebuilt).
 * It shows a plain screen at the first start only; any key hands back to the game through
 * startOriginApp(), the right soft key ends the MIDlet through destroyOriginApp().
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class AdvertTorpedoLi extends Canvas {

    private static AdvertTorpedoLi instance;
    private final ExtendTorpedoMidlet midlet;
    private boolean shown;

    private AdvertTorpedoLi(MIDlet midlet) {
        this.midlet = (ExtendTorpedoMidlet) midlet;
    }

    public static AdvertTorpedoLi Instance(MIDlet midlet) {
        if (instance == null) {
            instance = new AdvertTorpedoLi(midlet);
        }
        return instance;
    }

    public boolean isStartScreen() {
        return !shown;
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.drawString("Advert", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
    }

    protected void keyPressed(final int keyCode) {
        if (shown) {
            return;
        }
        shown = true;
        // Off the event thread: startOriginApp waits for the display to leave this screen.
        new Thread() {
            public void run() {
                if (keyCode == -7) {
                    midlet.destroyOriginApp();
                    midlet.notifyDestroyed();
                } else {
                    midlet.startOriginApp();
                }
            }
        }.start();
    }
}
