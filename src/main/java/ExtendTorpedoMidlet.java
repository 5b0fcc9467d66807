/*
 * Shows an advert screen ahead of the base MIDlet's start, then returns to the game's own screen.
 * startApp puts the advert up while it asks to be the start screen, and startOriginApp goes back
 * to the remembered screen, starting the base MIDlet first when none was remembered.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class ExtendTorpedoMidlet extends GluMIDletTrans2
{
	AdvertTorpedoLi advSlip 	= AdvertTorpedoLi.Instance(this);
	/**
	 * The screen that was current at construction. startApp and startOriginApp fill it in while it
	 * is still null.
	 */
	Displayable originCanvas	= Display.getDisplay(this).getCurrent();
	
	public void destroyApp(boolean unconditional)
	{
		super.destroyApp( unconditional );
	}

	public void pauseApp()
	{
		super.pauseApp();
	}

	public void startApp()
	{
		Displayable currentScreen = Display.getDisplay(this).getCurrent();
		
		if (originCanvas == advSlip)
		{
			super.startApp();
			return;
		}
		
		// Remembers the first non-null screen other than the advert, so a later return goes back to
		// it and not to the advert.
		if (currentScreen != null && currentScreen != advSlip && originCanvas == null)
			originCanvas = currentScreen;
		
		if (advSlip.isStartScreen())
			Display.getDisplay(this).setCurrent(advSlip);
		else	
			super.startApp();
	}
	
	public void startOriginApp()
	{
		if (originCanvas == null)
		{
			super.startApp();
			originCanvas = Display.getDisplay(this).getCurrent();
			// Polls until the display stops showing the advert, so the advert is never kept as the
			// screen to go back to.
			while (originCanvas == advSlip)
				originCanvas = Display.getDisplay(this).getCurrent();
		}	
		Display.getDisplay(this).setCurrent(originCanvas);
		
		if (!originCanvas.isShown())
			super.startApp();
	}
	
	public void destroyOriginApp()
	{		
		destroyApp(true);
	}
	
}
