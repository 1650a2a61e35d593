/*
 * MIDlet entry point that builds a GameCanvas once and shows it on each start; the static shutdown
 * lets other code end the app through the stored instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class midlet extends MIDlet {
   
    GameCanvas mainScreen;
     static midlet instance;
   
    public midlet() {
        mainScreen = new GameCanvas() ;
        instance = this;
    }
   
    protected void startApp() throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(mainScreen);
    }
   
    protected void pauseApp() { }
   
    protected void destroyApp(boolean unconditional) {
    }
   
    public static void shutdown() {
       
        // Calls destroyApp itself, because notifyDestroyed does not make the platform call it.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        // Once cleared, a later shutdown call would throw NullPointerException.
        instance = null;
    }
}
