import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit, in a JVM of its own: it ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitInTheMainMenuEndsTheMIDlet() throws InterruptedException {
        // A JVM of its own, because ending the MIDlet leaves nothing for the tests that share one.
        Harness.start();
        assertEquals(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
        // Item 6 of the main menu is Exit.
        Harness.choose(6);
        assertNotSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
