/*
 * Starts the PuzzleGame MIDlet once in a headless emulator, drives it with device key codes and
 * checks screens, fields and the score. Before each test, the level is reset to 0, sound is turned
 * off and the menu is shown, so every test begins at the main menu with score 0. The helpers press
 * keys and then wait for the display's serial queue, poll for a screen class, read private fields
 * by reflection, and paint the splash or exit screen into an image to read one pixel. The last
 * tests build a board of distinct kinds and call the pairing rule directly.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

/**
 * The jobs of the game, played with the phone's keys on the real MIDlet in
 * MicroEmulator's headless mode, then the matching rule of the board
 */
public class PuzzleGameTest {
    /**
     * Shared with ExitScreenTest, which starts the MIDlet through startMidlet().
     */
    static PuzzleGame game;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // The device is set to 240 by 320, the same size as the buffer that pixel() paints into.
        Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320", "PuzzleGame"});
        game = PuzzleGame.getGame();
        // The wait is long enough for the splash to fade in and hand over to the menu by itself.
        waitFor(MenuScreen.class, 20000);
    }

    @Before
    public void backToMenu() throws Exception {
        if (current() instanceof MainScreen)
            ((MainScreen) current()).playing = false;
        // showMenu() also sets the score back to 0, so scores in one test never carry into the
        // next.
        game.setDifficult(0);
        game.setSound(false);
        game.showMenu();
        // Without this wait, current() could still return the previous test's screen.
        settle();
    }

    static Displayable current() {
        return Display.getDisplay(game).getCurrent();
    }

    /** Presses keys as the phone does, and waits until the game has handled them */
    static void press(int... keys) throws Exception {
        // Each code goes to the emulator's display as a key press, in order, and settle() then
        // waits once for all of them.
        for (int i = 0; i < keys.length; i++)
            MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(keys[i]);
        settle();
    }

    static void settle() throws Exception {
        // Queues a runnable with callSerially, which the display runs in turn with its events, so
        // once it has run, the keys pressed before it have been handled. The lock is taken before
        // queuing so the notify cannot come before the wait. Each wait gives up after 5 seconds
        // and checks done[0] again.
        final Object lock = new Object();
        final boolean[] done = {false};
        synchronized (lock) {
            Display.getDisplay(game).callSerially(new Runnable() {
                public void run() {
                    synchronized (lock) {
                        done[0] = true;
                        lock.notify();
                    }
                }
            });
            while (!done[0])
                lock.wait(5000);
        }
    }

    /**
     * Polls every 20 ms until the shown screen is of the given class or the time is up. The
     * failure message names the screen that was shown instead.
     */
    static Object waitFor(Class screen, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!screen.isInstance(current()) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertTrue("expected " + screen.getName() + ", shown: " + current(), screen.isInstance(current()));
        return current();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared by the object's own class. Ints come back
        // boxed, so assertEquals(4, ...) compares two Integers.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The colour of a pixel that the screen paints */
    static int pixel(Canvas screen, int x, int y) throws Exception {
        // Only SplashScreen and ExitScreen are handled; any other Canvas fails the cast with a
        // ClassCastException.
        Image buffer = Image.createImage(240, 320);
        if (screen instanceof SplashScreen)
            ((SplashScreen) screen).paint(buffer.getGraphics());
        else
            ((ExitScreen) screen).paint(buffer.getGraphics());
        int[] rgb = new int[1];
        buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha, so white reads as 0xffffff.
        return rgb[0] & 0xffffff;
    }

    static MainScreen newGame() throws Exception {
        // On a fresh menu the choice is 0, so -5 starts a game.
        press(-5);
        return (MainScreen) waitFor(MainScreen.class, 2000);
    }

    /** Puts a cell of the same kind as the cell at (row, col) into (row2, col2) */
    static void makePair(MainScreen board, int row, int col, int row2, int col2) {
        // imageNums.y counts rows and imageNums.x counts columns. The first other cell with the
        // same code is swapped into (row2, col2). For example, a match found at (5, 3) is swapped
        // with (0, 1). If no match is found, the board is left unchanged.
        for (int r = 0; r < board.imageNums.y; r++)
            for (int c = 0; c < board.imageNums.x; c++)
                if ((r != row || c != col) && board.itemCode[r][c] == board.itemCode[row][col]) {
                    board.switchImg(r, c, row2, col2);
                    return;
                }
    }

    static void waitFade(MainScreen board) throws Exception {
        // Waits up to 100 × 20 ms, that is 2 seconds.
        for (int i = 0; i < 100 && board.fade; i++)
            Thread.sleep(20);
        assertFalse("fade frames shown", board.fade);
    }

    @Test
    public void splashFadesInThenMenuAndKeySkips() throws Exception {
        int[] rgb = new int[1];
        // The top-left pixel of the picture is the colour that the fade must reach.
        Image.createImage("/Pikachu240x320.JPG").getRGB(rgb, 0, 1, 0, 0, 1, 1);
        int picture = rgb[0] & 0xffffff;
        Display.getDisplay(game).setCurrent(new SplashScreen());
        SplashScreen splash = (SplashScreen) waitFor(SplashScreen.class, 500);
        // Compares the blue channel only. With a picture blue of 32, the splash must start above
        // 132.
        assertTrue("starts near white", (pixel(splash, 5, 5) & 0xff) > (picture & 0xff) + 100);
        waitFor(MenuScreen.class, 20000);
        assertEquals("fully shown at the end", picture, pixel(splash, 5, 5));

        Display.getDisplay(game).setCurrent(new SplashScreen());
        waitFor(SplashScreen.class, 500);
        // A key skips the splash well before the fade would end.
        press(Canvas.KEY_NUM3);
        waitFor(MenuScreen.class, 500);
    }

    @Test
    public void blendSetsAlphaAndKeepsColour() {
        int[] argb = {0xff123456, 0x00abcdef};
        // 256 is clamped to 255, so both pixels become opaque and keep their colour bits. Later,
        // 100 is stored as alpha 0x64.
        ImageEffect.blend(argb, 256);
        assertEquals(0xff123456, argb[0]);
        assertEquals(0xffabcdef, argb[1]);
        ImageEffect.blend(argb, 0);
        assertEquals(0x00123456, argb[0]);
        ImageEffect.blend(argb, 100);
        assertEquals(0x64abcdef, argb[1]);
    }

    @Test
    public void menuWrapsAndOpens() throws Exception {
        MenuScreen menu = (MenuScreen) current();
        // From choice 0, -1 wraps to 4. Two presses of -2 then go from 4 to 0 and from 0 to 1, and
        // -5 opens choice 1.
        press(-1);
        assertEquals(4, field(menu, "currentChoice"));
        press(-2, -2);
        assertEquals(1, field(menu, "currentChoice"));
        press(-5);
        assertEquals("option menu", 1, field(menu, "currentMenu"));
    }

    @Test
    public void playMovesPicksAndMatches() throws Exception {
        MainScreen board = newGame();
        assertEquals(8, board.imageNums.x);
        assertEquals(8, board.imageNums.y);
        // Level 0 deals 16 kinds, four cells each. Any code of 64 or more would throw here.
        int[] kinds = new int[64];
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                kinds[board.itemCode[r][c]]++;
        for (int k = 0; k < 16; k++)
            assertEquals(4, kinds[k]);
        int left = board.x, top = board.y;
        // board.x and board.y hold the cursor position. Left from column 0 wraps to column 7, 7
        // cell widths along. KEY_NUM6 then wraps back, KEY_NUM2 wraps up to row 7, and -2 returns
        // to row 0.
        press(-3);
        assertEquals("left wraps", left + 7 * board.itemWidth, board.x);
        press(Canvas.KEY_NUM6, Canvas.KEY_NUM2);
        assertEquals(left, board.x);
        assertEquals("up wraps", top + 7 * board.itemHeight, board.y);
        press(-2);
        assertEquals(top, board.y);

        makePair(board, 0, 0, 0, 1);
        // -5 picks (0, 0), -4 moves right, and KEY_NUM5 picks (0, 1) the same way -5 does. The
        // pair is removed for 5 points.
        press(-5, -4, Canvas.KEY_NUM5);
        assertFalse(board.visible[0][0]);
        assertFalse(board.visible[0][1]);
        assertEquals(5, game.getScore());
        waitFade(board);
        assertFalse("no slide on level 1", board.visible[0][0]);

        // Makes (1, 0) and (1, 1) differ. From (0, 1), the keys move down, move left, pick, move
        // right and pick.
        if (board.itemCode[1][0] == board.itemCode[1][1])
            board.switchImg(1, 1, 2, 2);
        press(-2, -3, -5, -4, -5);
        assertTrue("other kinds refused", board.visible[1][0] && board.visible[1][1]);
        assertEquals(5, game.getScore());
    }

    @Test
    public void swapCostsAndRunsOut() throws Exception {
        MainScreen board = newGame();
        // Level 0 has one shuffle, which costs 20: the score goes from 0 to -20. A second press,
        // with no shuffle left, changes nothing.
        press(Canvas.KEY_NUM1);
        assertEquals(0, board.swapNumber);
        assertEquals(-20, game.getScore());
        press(Canvas.KEY_NUM1);
        assertEquals(0, board.swapNumber);
        assertEquals("no swap left", -20, game.getScore());
    }

    @Test
    public void cellsSlideFromLevel4() throws Exception {
        // Level setting 3 gives a board of 10 rows. After the pair in row 0 is removed, the cells
        // below slide up and leave row 9 empty.
        game.setDifficult(3);
        MainScreen board = newGame();
        assertEquals(10, board.imageNums.y);
        makePair(board, 0, 0, 0, 1);
        press(-5, -4, -5);
        waitFade(board);
        assertTrue("cells slid up", board.visible[0][0] && board.visible[0][1]);
        assertFalse(board.visible[9][0] || board.visible[9][1]);
    }

    @Test
    public void timeOutEndsTheGame() throws Exception {
        MainScreen board = newGame();
        // Moving gameTime to now makes the clock run out, which leads to a score screen that is
        // neither a pause nor a next level. KEY_NUM0 on it goes back to the menu.
        board.gameTime = System.currentTimeMillis();
        ScoreScreen end = (ScoreScreen) waitFor(ScoreScreen.class, 2000);
        assertFalse(end.isPause);
        assertFalse(end.next);
        assertEquals(0, end.level);
        press(Canvas.KEY_NUM0);
        waitFor(MenuScreen.class, 500);
    }

    @Test
    public void clearedBoardGoesToNextLevel() throws Exception {
        MainScreen board = newGame();
        // A new all-false array reads as a cleared board.
        board.visible = new boolean[12][12];
        ScoreScreen end = (ScoreScreen) waitFor(ScoreScreen.class, 2000);
        assertTrue(end.next);
        int score = game.getScore();
        assertTrue("time bonus", score >= 55);
        press(Canvas.KEY_NUM0);
        // The same MainScreen object carries on at level 1.
        waitFor(MainScreen.class, 500);
        assertEquals(1, board.level);
        assertEquals("score carried on", score, game.getScore());

        // With the level set to 10, a clear leads to the menu, and showMenu() resets the score.
        game.setDifficult(10);
        board.visible = new boolean[12][12];
        waitFor(ScoreScreen.class, 2000);
        press(Canvas.KEY_NUM0);
        waitFor(MenuScreen.class, 500);
        assertEquals("a new game starts from 0", 0, game.getScore());
    }

    @Test
    public void pauseStopsTheClock() throws Exception {
        MainScreen board = newGame();
        // -6 pauses and -6 resumes. gameTime moves forward by at least the 500 ms spent paused, so
        // a pause costs no playing time.
        press(-6);
        ScoreScreen pause = (ScoreScreen) waitFor(ScoreScreen.class, 500);
        assertTrue(pause.isPause);
        long gameTime = board.gameTime;
        Thread.sleep(500);
        press(-6);
        waitFor(MainScreen.class, 500);
        assertTrue(board.playing);
        assertTrue("paused time added", board.gameTime - gameTime >= 500);

        // startApp() sees that display is already set and leaves the board showing.
        MIDletBridge.getMIDletAccess(game).pauseApp();
        MIDletBridge.getMIDletAccess(game).startApp();
        settle();
        Thread.sleep(200);
        assertSame("the platform's resume keeps the board", board, current());
        // -7 on the board shows a score screen, and -7 there returns to the menu.
        press(-7);
        waitFor(ScoreScreen.class, 500);
        press(-7);
        waitFor(MenuScreen.class, 500);
    }

    @Test
    public void optionSavesOrDrops() throws Exception {
        // Opens choice 1 and lowers the level from 0, which wraps to 10. The next keys raise it to
        // 0 and then 1, turn sound on, and save with -5, which also returns to the main menu.
        press(-2, -5, -3);
        MenuScreen menu = (MenuScreen) current();
        assertEquals("level wraps", 10, field(menu, "difficultChoice"));
        press(-4, -4, -2, -4, -2, -5);
        assertEquals(1, game.getDifficult());
        assertTrue(game.getSound());
        assertEquals(0, field(menu, "currentMenu"));

        // Changes the level and sound again but leaves through Back, so the saved values stay. The
        // game that -5 then starts is at level 1.
        press(-2, -5, -3, -2, -3, -2, -2, -5);
        assertEquals("Back drops changes", 1, game.getDifficult());
        assertTrue(game.getSound());
        press(-5);
        assertEquals(1, ((MainScreen) waitFor(MainScreen.class, 500)).level);
    }

    @Test
    public void helpScrollsAndReturns() throws Exception {
        MenuScreen menu = (MenuScreen) current();
        // Choice 2 opens help. Two presses of -2 scroll it to 2, and -5 goes back.
        press(-2, -2, -5);
        assertEquals(2, field(menu, "currentMenu"));
        press(-2, -2);
        assertEquals("scrolled", 2, field(menu, "currentChoice"));
        press(-5);
        assertEquals(0, field(menu, "currentMenu"));
    }

    @Test
    public void aboutReturns() throws Exception {
        MenuScreen menu = (MenuScreen) current();
        // Two presses of -1 go from 0 to 4 and then 3, which opens about.
        press(-1, -1, -5);
        assertEquals(3, field(menu, "currentMenu"));
        press(-5);
        assertEquals(0, field(menu, "currentMenu"));
    }

    @Test
    public void soundFollowsOptionAndStar() throws Exception {
        // The keys open the options, turn sound on, save, and start a game, so the board's sound
        // is not muted. KEY_STAR mutes it and then unmutes it.
        press(-2, -5, -2, -4, -2, -5, -5);
        MainScreen board = (MainScreen) waitFor(MainScreen.class, 500);
        assertEquals(false, field(board.sound, "mute"));
        press(Canvas.KEY_STAR);
        assertEquals(true, field(board.sound, "mute"));
        press(Canvas.KEY_STAR);
        assertEquals(false, field(board.sound, "mute"));

        game.showMenu();
        // The options open with sound on, so the same keys turn it off this time.
        press(-2, -5, -2, -4, -2, -5, -5);
        board = (MainScreen) waitFor(MainScreen.class, 500);
        assertEquals("Sound Off", true, field(board.sound, "mute"));
    }

    /** A board of 8 x 8 cells, each of its own kind */
    static MainScreen ruleBoard() throws Exception {
        MainScreen board = newGame();
        board.playing = false;
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++) {
                board.visible[r][c] = true;
                // Codes 100 + r * 8 + c are all distinct and every cell is full, so no two cells
                // match until match() copies a code.
                board.itemCode[r][c] = 100 + r * 8 + c;
            }
        return board;
    }

    static boolean match(MainScreen board, int row, int col, int row2, int col2) {
        // Copies the kind of the first cell into the second and asks checkRule(), which removes
        // neither cell.
        board.itemCode[row2][col2] = board.itemCode[row][col];
        return board.checkRule(board.itemCoor[row][col], board.itemCoor[row2][col2]);
    }

    @Test
    public void ruleJoinsPairs() throws Exception {
        MainScreen board = ruleBoard();
        assertTrue("side by side", match(board, 3, 3, 3, 4));
        // Cells (0, 2) and (0, 5) join by a path outside the top edge of the board.
        assertTrue("on the border, round the outside", match(board, 0, 2, 0, 5));
        // Emptying these three cells opens a path from (3, 3) right to column 5 and then down to
        // (5, 5), with one turn.
        board.visible[3][4] = board.visible[3][5] = board.visible[4][5] = false;
        assertTrue("round one corner", match(board, 3, 3, 5, 5));
        assertTrue("the pair stays until removed", board.visible[3][3] && board.visible[5][5]);
    }

    @Test
    public void ruleRefusesPairs() throws Exception {
        MainScreen board = ruleBoard();
        // With every cell full, nothing joins (3, 3) and (5, 5).
        assertFalse("way blocked", match(board, 3, 3, 5, 5));
        assertFalse("two different kinds", board.checkRule(board.itemCoor[3][3], board.itemCoor[3][4]));
        assertFalse("the same cell", board.checkRule(board.itemCoor[3][3], board.itemCoor[3][3]));
    }
}
