/*
 * Starts the game, opens Exit from the main menu, and checks that the exit picture shows first and
 * then fades to white as the MIDlet ends.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/**
 * Exit ends the MIDlet, so it runs in a JVM of its own
 */
public class ExitScreenTest {

    @Test
    public void exitFadesOutThenEnds() throws Exception {
        PuzzleGameTest.startMidlet();
        // -1 wraps the menu choice from 0 to the last item, which -5 opens.
        PuzzleGameTest.press(-1, -5);
        ExitScreen exit = (ExitScreen) PuzzleGameTest.waitFor(ExitScreen.class, 500);
        assertTrue("the exit picture shows", PuzzleGameTest.pixel(exit, 5, 5) != 0xffffff);
        for (int i = 0; i < 150 && MIDletBridge.getMIDletContext(PuzzleGameTest.game) != null; i++)
            Thread.sleep(20);
        assertNull("the MIDlet ended", MIDletBridge.getMIDletContext(PuzzleGameTest.game));
        assertEquals("faded out to white", 0xffffff, PuzzleGameTest.pixel(exit, 5, 5));
    }
}
