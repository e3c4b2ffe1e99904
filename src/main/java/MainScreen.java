/*
 * Runs one round of a tile-matching puzzle on a full-screen canvas. recreate sets the level's
 * board size, time limit, shuffle allowance and points per pair, builds a grid in which every tile
 * code appears four times, shuffles it, and starts a thread that repaints and sleeps 100 ms until
 * checkEndGame ends the round. The player moves a pixel-based cursor with keys and picks two
 * tiles; checkRule accepts the pair only when the codes match and checkPath finds a link of at
 * most three straight empty runs, where the board edge also counts. A match hides both tiles and
 * plays a five-frame fade in paint, and after that some levels slide the remaining tiles toward an
 * edge or the centre. Board state lives in parallel 12-by-12 arrays indexed [row][column], while
 * the cursor and picks are pixel positions that findPosition maps back to cells.
 */
import GameSound.GameSound_2;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainScreen extends FullCanvas implements Runnable {

    /**
     * Owner that supplies the difficulty, keeps the score and shows the score screen; it is set by
     * recreate and used by paint, keyPressed, pause and stop.
     */
    PuzzleGame puzzleGame;

    /**
     * Fixed at 240 by 320 in the constructor; layout, centring and text positions use these
     * values, not the canvas size.
     */
    int HEIGHT, WIDTH;
    /** number of columns (x) and rows (y) on the board */
    Coordinate imageNums;
    /**
     * Pixel size of the whole board, set in setImage and used by the right and down key bounds.
     */
    int boardWidth = 0;
    int boardHeight = 0;
    
    GameSound_2 sound;

    /**
     * Indexed [row][column]. Only the top-left imageNums.y rows by imageNums.x columns are filled;
     * the remaining cells of the 12-by-12 arrays stay null or false.
     */
    Image image[][], fadeOutImage[];
    /**
     * True while a cell holds a tile; false cells count as empty for paths, drawing and the
     * end-of-round test.
     */
    boolean visible[][];
    /**
     * Pixel top-left of each cell. switchImg never exchanges these, so tiles move between cells
     * while cell positions stay fixed.
     */
    Coordinate itemCoor[][];
    /**
     * Two tiles match only when their codes are equal.
     */
    int itemCode[][];
    /**
     * scoreLV is the points for one pair, and the unit for the shuffle cost and time bonus;
     * swapNumber is the number of shuffles left.
     */
    int level = 0, scoreLV = 0, swapNumber = 11;
    /**
     * checkSwap is cleared when a shuffle is refused and restored by the next paint; next becomes
     * true when the board is emptied before time runs out.
     */
    boolean checkSwap = true, next = false;
    /**
     * Pixel positions of the first and second pick; the fade frames are drawn at both.
     */
    Coordinate oneCMP, twoCMP;
    /**
     * items choice's coordinate
     */
    int x, y;

    /**
     * item's size
     */
    int itemWidth = 0;
    int itemHeight = 0;
    /**
     * Pixel origin of the board: the centring margin on x and the fixed top margin of 10 on y.
     */
    Coordinate top;
    /**
     * Where the blinking highlight of the first pick is drawn; while nothing is picked, paint
     * keeps it at the cursor.
     */
    Coordinate current;
    /**
     * True between the first and second press of the select key.
     */
    boolean choice = false;
    /**
     * gameTime is the deadline in milliseconds; wait is the moment the round was paused, which
     * start uses to push the deadline back.
     */
    long gameTime, wait;
    int delay;
    public long timeRemaining;
    /**
     * The run loop continues only while this is true; clearing it lets the thread exit after its
     * current sleep.
     */
    public boolean playing = false;
    Image backImage;
    boolean fade = false;
    /**
     * Counts the fade frames down from 5; paint shows frame 5 - fadeIn and resets the counter to 5
     * when it reaches 0.
     */
    private int fadeIn = 5;

    /**
     * recreate must run before the first paint, because imageNums and the board arrays are created
     * there. top gets (0, 0) here since x and y still hold their defaults; setImage replaces it.
     */
    public MainScreen() {
        sound = new GameSound_2();
        HEIGHT = 320;
        WIDTH = 240;
        top = new Coordinate(x, y);
    }

    /**
     * Resets every piece of round state, then loads images, builds and shuffles the board, and
     * starts the game thread. Calling it again starts a new round from scratch.
     */
    public void recreate(boolean soundOn, PuzzleGame puzzleGame) {
        this.puzzleGame = puzzleGame;

        // y = 10 is the board's top margin and the cursor's first row; setImage recomputes x as
        // the horizontal centring margin.
        x = 10;
        y = 10;
        fade = false;
        fadeIn = 5;
        oneCMP = new Coordinate(0, 0);
        twoCMP = new Coordinate(0, 0);
        current = new Coordinate(10, 5);
        next = false;
        checkSwap = true;
        choice = false;
        image = new Image[12][12];
        visible = new boolean[12][12];
        itemCoor = new Coordinate[12][12];
        itemCode = new int[12][12];
        delay = 100;
        playing = false;
        setFullScreenMode(true);
        // Level index from the owner; 0 and any value not listed below use the default branch.
        level = this.puzzleGame.getDifficult();
        // The background file name carries level + 1, e.g. level 0 loads the file numbered 1.
        String s = "/Pikachu_" + (level + 1) + ".JPG";
        // Per-level settings. For example, level 0 gives an 8-by-8 board, a deadline 120000 ms
        // ahead, one shuffle and 5 points per pair; levels 3 to 9 give 10 by 10 and 210000 ms;
        // level 10 gives 240000 ms.
        switch (level) {
            case 1:
                // Coordinate(x, y) here means 8 columns and 10 rows.
                imageNums = new Coordinate(8, 10);
                gameTime = System.currentTimeMillis() + (60000 * 2) + (60000 * 1);
                swapNumber = 2;
                scoreLV = 7;
                break;
            case 2:
                imageNums = new Coordinate(10, 10);
                gameTime = System.currentTimeMillis() + (60000 * 2) + (60000 * 1);
                swapNumber = 3;
                scoreLV = 10;
                break;
            case 3:
                imageNums = new Coordinate(10, 10);
                gameTime = System.currentTimeMillis() + (60000 * 2 + 30000) + (60000 * 1);
                swapNumber = 3;
                scoreLV = 15;
                break;
            case 4:
                imageNums = new Coordinate(10, 10);
                gameTime = System.currentTimeMillis() + (60000 * 2 + 30000) + (60000 * 1);
                swapNumber = 3;
                scoreLV = 15;
                break;
            case 5:
                imageNums = new Coordinate(10, 10);
                gameTime = System.currentTimeMillis() + (60000 * 2 + 30000) + (60000 * 1);
                swapNumber = 3;
                scoreLV = 15;
                break;
            case 6:
                imageNums = new Coordinate(10, 10);
                gameTime = System.currentTimeMillis() + (60000 * 2 + 30000) + (60000 * 1);
                swapNumber = 3;
                scoreLV = 15;
                break;
            case 7:
                imageNums = new Coordinate(10, 10);
                gameTime = System.currentTimeMillis() + (60000 * 2 + 30000) + (60000 * 1);
                swapNumber = 4;
                scoreLV = 15;
                break;
            case 8:
                imageNums = new Coordinate(10, 10);
                gameTime = System.currentTimeMillis() + (60000 * 2 + 30000) + (60000 * 1);
                swapNumber = 4;
                scoreLV = 15;
                break;
            case 9:
                imageNums = new Coordinate(10, 10);
                gameTime = System.currentTimeMillis() + (60000 * 2 + 30000) + (60000 * 1);
                swapNumber = 3;
                scoreLV = 15;
                break;
            case 10:
                imageNums = new Coordinate(10, 10);
                gameTime = System.currentTimeMillis() + (60000 * 2 + 60000) + (60000 * 1);
                swapNumber = 4;
                scoreLV = 15;
                break;
            default:
                imageNums = new Coordinate(8, 8);
                gameTime = System.currentTimeMillis() + (60000 * 2);
                swapNumber = 1;
                scoreLV = 5;
        }
        
        sound.setMute(!soundOn);
        
        try {
            backImage = Image.createImage(s);
            // The fade strip is cut into five equal frames laid side by side in one row.
            fadeOutImage = ExtractImage(Image.createImage("/fade.PNG"), 5, 1);
            // Must come after the switch, since it reads imageNums to size and place the board.
            setImage();
        } catch (IOException ex) {
            // The failure is only printed; the round still starts below.
            System.out.print("Can't load Image");
        }

        // Setting wait to now makes start add almost nothing to the deadline on a fresh round.
        wait = System.currentTimeMillis();
        this.start();
    }

    /**
     * Loads the 30 tile pictures, derives tile and board size from the first, assigns pictures and
     * codes row by row, and shuffles.
     */
    public void setImage() {
        /**
         * setItem
         */
        Image[] cellImages = new Image[30];

        for (int j = 0; j < 30; j++) {
            try {
                // A picture that fails to load leaves a null slot without any message.
                cellImages[j] = Image.createImage("/cellImage/pikachu" + (j + 1) + ".gif");
            } catch (Exception ex) {
            }
        }

        /**
         *  Item size
         */
        itemWidth = cellImages[0].getWidth();
        itemHeight = cellImages[0].getHeight();
        // Worked example with 22-pixel tiles on 10 columns: board width 220, so x = (240 - 220) /
        // 2 = 10 centres the board.
        boardWidth = (imageNums.x * itemWidth);
        boardHeight = (imageNums.y * itemHeight);
        x = (WIDTH - imageNums.x * itemWidth) / 2;
        top = new Coordinate(x, y);
        // k is both the picture index and the match code; it cycles so each code appears exactly
        // four times.
        int k = 0;

        for (int j = 0; j < imageNums.y; j++) {
            for (int l = 0; l < imageNums.x; l++) {
                image[j][l] = cellImages[k];
                visible[j][l] = true;
                itemCoor[j][l] = new Coordinate(top.x + l * itemWidth, top.y + j * itemHeight);
                itemCode[j][l] = k;

                k++;
                // The cycle length is a quarter of the cell count: 8 by 8 gives 16 codes, 8 by 10
                // gives 20 and 10 by 10 gives 25, each placed four times.
                if (k == (imageNums.x * imageNums.y) / 4) {
                    k = 0;
                }
            }
        }

        // Each call may perform zero exchanges, since swap picks a random count from 0 to 299.
        swap();
        swap();

        sound.Swap();
    }

    /**
     * Shuffles by exchanging random pairs of occupied cells. It is used for the initial deal and
     * for the player's paid shuffle.
     */
    protected void swap() {
        Random r = new Random();
        // Number of exchanges, from 0 to 299.
        int times = Math.abs(r.nextInt()) % 300;

        for (int i = 0; i < times; i++) {
            int a = Math.abs(r.nextInt()) % (imageNums.x * imageNums.y);
            int b = Math.abs(r.nextInt()) % (imageNums.x * imageNums.y);

            // Both picks are redrawn until they are occupied, so empty cells stay where they are
            // and only the remaining tiles are reordered. a and b may be the same cell, and then
            // the exchange changes nothing.
            while (visible[a / imageNums.x][a % imageNums.x] == false || visible[b / imageNums.x][b % imageNums.x] == false) {
                a = Math.abs(r.nextInt()) % (imageNums.x * imageNums.y);
                b = Math.abs(r.nextInt()) % (imageNums.x * imageNums.y);
            }
            // A flat index maps to row a / columns and column a % columns; with 10 columns, a = 37
            // is row 3, column 7.
            switchImg(a / imageNums.x, a % imageNums.x, b / imageNums.x, b % imageNums.x);
        }

    }

    /**
     * Exchanges picture, code and presence between two cells; pixel positions stay with the cells.
     */
    protected void switchImg(int row1, int col1, int row2, int col2) {
        Image t_image = image[row1][col1];
        int t_code = itemCode[row1][col1];
        boolean t_vis = visible[row1][col1];


        image[row1][col1] = image[row2][col2];
        itemCode[row1][col1] = itemCode[row2][col2];
        visible[row1][col1] = visible[row2][col2];

        image[row2][col2] = t_image;
        itemCode[row2][col2] = t_code;
        visible[row2][col2] = t_vis;
    }

    /**
     * Per column, from top to bottom, each empty cell takes the first occupied cell below it, so
     * tiles pack toward row 0.
     */
    protected void VsortImg() {

        for (int i = 0; i < imageNums.x; i++) {
            for (int j = 0; j < imageNums.y; j++) {
                if (visible[j][i] == false) {
                    // If nothing occupied lies below, l stops at imageNums.y, one past the board,
                    // where the array cell is never occupied, so the exchange moves no tile.
                    int l = j;
                    do {
                        l++;
                    } while ((l < imageNums.y) && (visible[l][i] == false));

                    switchImg(j, i, l, i);
                }
            }
        }
    }

    /**
     * Same as VsortImg along each row: tiles pack toward column 0, and an empty scan ends one
     * column past the board.
     */
    protected void HsortImg() {
        for (int i = 0; i < imageNums.y; i++) {
            for (int j = 0; j < imageNums.x; j++) {
                if (visible[i][j] == false) {
                    int l = j;
                    do {
                        l++;
                    } while ((l < imageNums.x) && (visible[i][l] == false));

                    switchImg(i, j, i, l);
                }
            }
        }
    }

    /**
     * Splits each row at imageNums.x / 2: tiles in the left half pack to the left edge and tiles
     * in the right half pack to the right edge, and no tile crosses the split.
     */
    protected void HJsortImg() {
        for (int i = 0; i < imageNums.y; i++) {
            for (int j = 0; j < imageNums.x / 2; j++) {
                if (visible[i][j] == false) {
                    int l = j;
                    do {
                        l++;
                    } while ((l < imageNums.x / 2) && (visible[i][l] == false));
                    // l left the half without finding a tile, so there is nothing to pull in.
                    if (l < imageNums.x / 2) {
                        switchImg(i, j, i, l);
                    }
                }
            }
            // The right half is scanned from the right edge inward, pulling the nearest tile from
            // the left.
            for (int j = imageNums.x - 1; j >= imageNums.x / 2; j--) {
                if (visible[i][j] == false) {
                    int l = j;
                    do {
                        l--;
                    } while ((l >= imageNums.x / 2) && (visible[i][l] == false));
                    if (l >= imageNums.x / 2) {
                        switchImg(i, j, i, l);
                    }
                }
            }
        }
    }

    /**
     * Column version of HJsortImg: tiles in the top half pack upward and tiles in the bottom half
     * pack downward.
     */
    protected void VJsortImg() {
        for (int i = 0; i < imageNums.x; i++) {
            for (int j = 0; j < imageNums.y / 2; j++) {
                if (visible[j][i] == false) {
                    int l = j;
                    do {
                        l++;
                    } while ((l < imageNums.y / 2) && (visible[l][i] == false));
                    if (l < imageNums.y / 2) {
                        switchImg(j, i, l, i);
                    }
                }
            }
            for (int j = imageNums.y - 1; j >= imageNums.y / 2; j--) {
                if (visible[j][i] == false) {
                    int l = j;
                    do {
                        l--;
                    } while ((l >= imageNums.y / 2) && (visible[l][i] == false));
                    if (l >= imageNums.y / 2) {
                        switchImg(j, i, l, i);
                    }
                }
            }
        }
    }

    /**
     * Packs each row toward its centre: the left half is scanned from the middle outward and pulls
     * tiles rightward, and the right half pulls tiles leftward.
     */
    protected void HCsortImg() {
        for (int i = 0; i < imageNums.y; i++) {
            // j starts at the last column of the left half; with 10 columns that is column 4.
            for (int j = imageNums.x / 2 - 1; j >= 0; j--) {
                if (visible[i][j] == false) {
                    int l = j;
                    do {
                        l--;
                    } while ((l >= 0) && (visible[i][l] == false));
                    if (l >= 0) {
                        switchImg(i, j, i, l);
                    }
                }
            }
            for (int j = imageNums.x / 2; j < imageNums.x; j++) {
                if (visible[i][j] == false) {
                    int l = j;
                    do {
                        l++;
                    } while ((l < imageNums.x) && (visible[i][l] == false));
                    if (l < imageNums.x) {
                        switchImg(i, j, i, l);
                    }
                }
            }
        }
    }

    /**
     * Column version of HCsortImg: tiles in the top half move down and tiles in the bottom half
     * move up toward the middle rows.
     */
    protected void VCsortImg() {
        for (int i = 0; i < imageNums.x; i++) {
            for (int j = imageNums.y / 2 - 1; j >= 0; j--) {
                if (visible[j][i] == false) {
                    int l = j;
                    do {
                        l--;
                    } while ((l >= 0) && (visible[l][i] == false));
                    if (l >= 0) {
                        switchImg(j, i, l, i);
                    }
                }
            }
            for (int j = imageNums.y / 2; j < imageNums.y; j++) {
                if (visible[j][i] == false) {
                    int l = j;
                    do {
                        l++;
                    } while ((l < imageNums.y) && (visible[l][i] == false));
                    if (l < imageNums.y) {
                        switchImg(j, i, l, i);
                    }
                }
            }
        }
    }

    /**
     * WARNING: two parameters MUST have position({x,y}) not row, col
     */
    protected boolean checkRule(Coordinate one, Coordinate two) {
        // Decides whether two picks, given as pixel positions, form a legal pair. Picking the same
        // cell twice is refused at once.
        if (one.compare(two)) {
            return false;
        }

        //Place on the board needed change into rows, cols format 
        int one_x = findPosition(one.x, one.y).x;
        // findPosition returns (row, column), so one_x is a row and one_y a column; each call
        // scans the board again.
        int one_y = findPosition(one.x, one.y).y;
        int two_x = findPosition(two.x, two.y).x;
        int two_y = findPosition(two.x, two.y).y;

        // Both cells must still hold tiles with equal codes; an empty cell or a different code
        // fails before any path search.
        if (!visible[one_x][one_y] || !visible[two_x][two_y] || itemCode[one_x][one_y] != itemCode[two_x][two_y]) {
            return false;
        }

        //TempDel
        visible[one_x][one_y] = false;
        // Both tiles are hidden for the search so that the path checks treat their own cells as
        // passable, e.g. a tile already in column 0 can use the left-edge route.
        visible[two_x][two_y] = false;

        // Both branches restore the tiles, so the board is unchanged on return; keyPressed hides
        // them only after a success.
        if (checkPath(one_x, one_y, two_x, two_y)) {
            visible[one_x][one_y] = true;
            visible[two_x][two_y] = true;
            return true;
        } else {
            visible[one_x][one_y] = true;
            visible[two_x][two_y] = true;
            return false;
        }


    }

    /**
     * Linear search for the cell whose top-left pixel equals (x, y); the result is (row, column).
     */
    protected Coordinate findPosition(int x, int y) {
        Coordinate coor = new Coordinate(x, y);

        for (int i = 0; i < imageNums.y; i++) {
            for (int j = 0; j < imageNums.x; j++) {
                if (itemCoor[i][j].compare(coor)) {
                    return new Coordinate(i, j);
                }
            }
        }
        // (-1, -1) means the position is not the top-left of any cell.
        return new Coordinate(-1, -1);
    }

    /**
     * Arguments are (row, column) pairs. The first four tests link both tiles through the space
     * beyond one board edge: each tile must reach its own edge cell in a straight clear run, and
     * that edge cell must be empty.
     */
    protected boolean checkPath(int one_x, int one_y, int two_x, int two_y) {

        if (!visible[one_x][0] && isDirect(one_x, one_y, one_x, 0) && !visible[two_x][0] && isDirect(two_x, two_y, two_x, 0)) {
            return true;
        }
        if (!visible[one_x][imageNums.x - 1] && isDirect(one_x, one_y, one_x, imageNums.x - 1) && !visible[two_x][imageNums.x - 1] && isDirect(two_x, two_y, two_x, imageNums.x - 1)) {
            return true;
        }
        // Top-edge variant: both tiles run up their columns to row 0.
        if (!visible[0][one_y] && isDirect(one_x, one_y, 0, one_y) && !visible[0][two_y] && isDirect(two_x, two_y, 0, two_y)) {
            return true;
        }
        if (!visible[imageNums.y - 1][one_y] && isDirect(one_x, one_y, imageNums.y - 1, one_y) && !visible[imageNums.y - 1][two_y] && isDirect(two_x, two_y, imageNums.y - 1, two_y)) {
            return true;
        }

        // Tries every row i and column i from 0 to 9, whatever the board size, as the middle leg
        // of a three-run path.
        for (int i = 0; i < 10; i++) {
            // Row case: each tile runs along its column to row i, both turning cells are empty,
            // and row i is clear between the two columns. When i equals a tile's own row, that leg
            // has no length, so straight and L-shaped links are covered too.
            if (!visible[i][one_y] && isDirect(one_x, one_y, i, one_y) && !visible[i][two_y] && isDirect(two_x, two_y, i, two_y) && isDirect(i, one_y, i, two_y)) {
                return true;
            }
            // Column case: each tile runs along its row to column i, and column i must be clear
            // between the two rows.
            if (!visible[one_x][i] && isDirect(one_x, one_y, one_x, i) && !visible[two_x][i] && isDirect(two_x, two_y, two_x, i) && isDirect(one_x, i, two_x, i)) {
                return true;
            }

        }
        return false;
    }

    /**
     * True if the cells strictly between the two positions on the same row
     * or column are all empty.
     */
    protected boolean isDirect(int x1, int y1, int x2, int y2) {
        // Cells are (row, column). Only cells strictly between the ends are tested, never the ends
        // themselves, and positions that share neither a row nor a column give false.
        boolean direct = false;

        // The same cell counts as a zero-length run.
        if (x1 == x2 && y1 == y2) {
            return true;
        }

        if (x1 == x2) {
            if (Math.abs(y1 - y2) == 1) {
                return true;
            } else {
                // The step is +1 or -1 toward (x1, y1). Trace for (2, 1) to (2, 4): the step is
                // -1, so columns 3 and 2 are tested, and the loop stops when 4 + i reaches 1.
                int i = (y1 - y2) / Math.abs(y1 - y2);
                direct = true;
                while (y2 + i != y1) {
                    if (visible[x1][y2 + i]) {
                        direct = false;
                    }
                    i += (y1 - y2) / Math.abs(y1 - y2);
                }

            }
        }
        // Column case, walking rows from x2 toward x1 in the same way.
        if (y1 == y2) {
            if (Math.abs(x1 - x2) == 1) {
                return true;
            } else {
                int i = (x1 - x2) / Math.abs(x1 - x2);
                direct = true;
                while (x2 + i != x1) {
                    if (visible[x2 + i][y1]) {
                        direct = false;
                    }
                    i += (x1 - x2) / Math.abs(x1 - x2);
                }
            }
        }
        return direct;
    }

    /**
     * Pushes the deadline back by the time since wait, so a pause does not use up round time, then
     * runs a new game thread.
     */
    public void start() {
        gameTime += System.currentTimeMillis() - wait;
        playing = true;
        new Thread(this).start();
    }

    /**
     * Each pass either ends the round or repaints and sleeps delay ms, which gives roughly ten
     * frames a second.
     */
    public void run() {

        while (playing) {
            if (checkEndGame()) {
                stop();
                break;
            } else {
                repaint();
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ex) {
                    System.out.print("Unable thread.sleep");
                }
            }
        }
    }

    /**
     * Toggles pause. Pausing records the moment, stops the loop and shows the score screen in its
     * paused mode; calling it again resumes through start.
     */
    public void pause() {
        if (playing) {
            wait = System.currentTimeMillis();
            playing = false;
            puzzleGame.showScoreScreen(true, false);
        } else {
            start();
        }
    }

    public void paint(Graphics g) {
        Runtime.getRuntime().gc();

        g.setColor(0, 0, 255);
        // The background is drawn first each frame, so tiles, frames and text are drawn over it.
        g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        /**
         *  Show items
         */

        if (!choice) {
            // While no tile is picked, the highlight position follows the cursor.
            current = new Coordinate(x, y);
        }
        for (int i = 0; i < imageNums.y; i++) {
            for (int j = 0; j < imageNums.x; j++) {
                if (visible[i][j]) {
                    // The tile under the cursor is drawn 2 pixels up and to the left, so it
                    // appears raised.
                    if (findPosition(x, y).compare(i, j)) {
                        g.drawImage(image[i][j], itemCoor[i][j].x - 2, itemCoor[i][j].y - 2, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(image[i][j], itemCoor[i][j].x, itemCoor[i][j].y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        // The five fade frames are drawn on successive paints over the two cells just cleared.
        if (fade) {
            if (fadeIn != 0) {

                // Frame index 5 - fadeIn runs 0, 1, 2, 3, 4 as fadeIn counts from 5 down to 1.
                int[] pixels = new int[fadeOutImage[5 - fadeIn].getHeight() * fadeOutImage[5 - fadeIn].getWidth()];
                fadeOutImage[5 - fadeIn].getRGB(pixels, 0, fadeOutImage[5 - fadeIn].getWidth(), 0, 0, fadeOutImage[5 - fadeIn].getWidth(), fadeOutImage[5 - fadeIn].getHeight());

                // near-white pixels lose their alpha and become transparent
                for (int i = 0; i < pixels.length; i++) {
                    // The 24-bit colour is compared as one number, so a value such as 0xF60000
                    // passes as well as 0xF5F5F5.
                    if ((pixels[i] & 0x00ffffff) >= 0x00f5f5f5) {
                        // Clearing the top byte sets alpha to 0, making that pixel fully
                        // transparent.
                        pixels[i] &= 0x00ffffff;
                    }
                }

                // The last argument enables alpha, so the cleared pixels are not drawn.
                Image fadeframe = Image.createRGBImage(pixels, fadeOutImage[5 - fadeIn].getWidth(), fadeOutImage[5 - fadeIn].getHeight(), true);
                g.drawImage(fadeframe, oneCMP.x, oneCMP.y, Graphics.TOP | Graphics.LEFT);
                g.drawImage(fadeframe, twoCMP.x, twoCMP.y, Graphics.TOP | Graphics.LEFT);

                fadeIn--;
            }
            // This can run on the same paint that drew the fifth frame; the sorting below then
            // happens immediately.
            if (fadeIn == 0) {
                fadeIn = 5;
                fade = false;
                /// rearrange remaining items according to level
                if (level == 3) {
                    // Levels 0 to 2 leave tiles in place; levels 3 to 8 use one slide each, and
                    // levels 9 and 10 combine a vertical and a horizontal slide.
                    VsortImg();
                }
                if (level == 4) {
                    HsortImg();
                }
                if (level == 5) {
                    VJsortImg();
                }
                if (level == 6) {
                    HJsortImg();
                }
                if (level == 7) {
                    VCsortImg();
                }
                if (level == 8) {
                    HCsortImg();
                }
                if (level == 9) {
                    VsortImg();
                    HsortImg();
                }
                if (level == 10) {
                    VCsortImg();
                    HCsortImg();
                }
            }
        }
        /**
         *  Show choice around item
         */

        if (!visible[findPosition(x, y).x][findPosition(x, y).y]) {
            // An empty cell gets the cursor frame at its own position; an occupied cell gets it
            // shifted 2 pixels to match the raised tile.
            g.setColor(255, 100, 0);
            g.drawRect(x, y, itemWidth, itemHeight);
            g.setColor(100, 255, 100);
            g.drawRect(x + 1, y + 1, itemWidth - 2, itemHeight - 2);
        } else {
            g.setColor(255, 100, 0);
            g.drawRect(x - 2, y - 2, itemWidth, itemHeight);
            g.setColor(100, 255, 100);
            g.drawRect(x - 1, y - 1, itemWidth - 2, itemHeight - 2);
        }


        if (choice) {
            // The highlight shows while (ms / 100) % 4 is 0 or 1, i.e. 200 ms on and 200 ms off.
            if ((System.currentTimeMillis() / 100) % 4 == 0 || (System.currentTimeMillis() / 100) % 4 == 1) {
                int[] pixels = new int[itemWidth * itemHeight];
                for (int i = 0; i < pixels.length; i++) {
                    // An ARGB value with alpha 0x7C, about half opacity, over a light grey.
                    pixels[i] = 0x7c000000 + (245 << 16) + (245 << 8) + 245;
                }

                Image highlightframe = Image.createRGBImage(pixels, itemWidth, itemHeight, true);

                // The cursor is on the first pick, so the highlight follows the raised offset.
                if (current.compare(x, y)) {
                    g.setColor(255, 100, 0);
                    g.drawRect(current.x - 2, current.y - 2, itemWidth, itemHeight);
                    g.setColor(100, 255, 100);
                    g.drawRect(current.x - 1, current.y - 1, itemWidth - 2, itemHeight - 2);
                    g.drawImage(highlightframe, current.x - 2, current.y - 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setColor(255, 100, 0);
                    g.drawRect(current.x, current.y, itemWidth, itemHeight);
                    g.setColor(100, 255, 100);
                    g.drawRect(current.x + 1, current.y + 1, itemWidth - 2, itemHeight - 2);
                    g.drawImage(highlightframe, current.x, current.y, Graphics.TOP | Graphics.LEFT);
                }


            }
        }
        /**
         *  Show some text
         */


        switch (level) {
            // Text colour per level; level 10 and anything above falls to white.
            case 0:
                g.setColor(255, 255, 0);
                break;
            case 1:
                g.setColor(255, 255, 0);
                break;
            case 2:
                g.setColor(255, 255, 0);
                break;
            case 3:
                g.setColor(255, 255, 0);
                break;
            case 4:
                g.setColor(255, 255, 0);
                break;
            case 5:
                g.setColor(0, 0, 255);
                break;
            case 6:
                g.setColor(0, 255, 0);
                break;
            case 7:
                g.setColor(255, 255, 100);
                break;
            case 8:
                g.setColor(100, 255, 0);
                break;
            case 9:
                g.setColor(0, 255, 0);
                break;
            default:
                g.setColor(255, 255, 255);
                break;
        }
        // The refusal message replaces the shuffle count for one frame only, because the flag is
        // restored here.
        if (!checkSwap) {
            g.setColor(255, 0, 0);
            g.drawString("Can't swap!", 0, HEIGHT - 25, Graphics.BOTTOM | Graphics.LEFT);
            checkSwap = true;
        } else {
            g.drawString("Swap: " + swapNumber, 0, HEIGHT - 25, Graphics.BOTTOM | Graphics.LEFT);
        }

        g.drawString("Score: " + puzzleGame.getScore(), WIDTH, HEIGHT - 25, Graphics.BOTTOM | Graphics.RIGHT);
        // Whole seconds left, rounded toward zero.
        timeRemaining = (gameTime - System.currentTimeMillis()) / 1000;
        g.drawString("Time: " + timeRemaining, 0, HEIGHT - 2, Graphics.BOTTOM | Graphics.LEFT);
        // The level is shown 1-based.
        g.drawString("Level " + (puzzleGame.getDifficult() + 1), WIDTH, HEIGHT - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void keyPressed(int keyCode) {

        Runtime.getRuntime().gc();

        switch (keyCode) {
            case Canvas.KEY_NUM1:
                // A shuffle costs four pairs' worth of points, e.g. -20 at level 0; with none
                // left, only the refusal message is triggered.
                if (swapNumber > 0) {
                    swap();

                    swapNumber--;
                    puzzleGame.addScore(-4 * scoreLV);
                    
                    sound.Swap();
                } else {
                    checkSwap = false;
                }
                break;
            case Canvas.KEY_NUM2:
            case -1:
                // Moves the cursor up one tile, or from the top row wraps to the bottom row. The
                // test assumes the top margin of 10 is no larger than itemHeight.
                if (y > itemHeight) {
                    y -= itemHeight;
                    sound.Move();
                } else {
                    y += itemHeight * (imageNums.y - 1);
                    sound.Move();
                }
                break;
                
            case Canvas.KEY_NUM4:
            case -3:
                // Moves left, or from the first column (x equal to the centring margin) wraps to
                // the last column.
                if (x > (WIDTH - imageNums.x * itemWidth) / 2) {
                    x -= itemWidth;
                    sound.Move();
                } else {
                    x += itemWidth * (imageNums.x - 1);
                    sound.Move();
                }
                break;
                
            case Canvas.KEY_NUM5:
            case -5:
                // The second press tries to match. Choosing an empty cell or the first cell again
                // just cancels the pick without sound.
                if (choice) {
                    choice = false;
                    if (visible[findPosition(x, y).x][findPosition(x, y).y] && !oneCMP.compare(x, y)) {
                        twoCMP = new Coordinate(x, y);
                        if (checkRule(oneCMP, twoCMP)) {
                            fade = true;
                            puzzleGame.addScore(scoreLV);
                            // The tiles are hidden here, after checkRule has restored them;
                            // setting fade starts the animation and any level slide.
                            visible[findPosition(oneCMP.x, oneCMP.y).x][findPosition(oneCMP.x, oneCMP.y).y] = false;
                            visible[findPosition(twoCMP.x, twoCMP.y).x][findPosition(twoCMP.x, twoCMP.y).y] = false;

                            sound.CanMove();
                        } else {
                            sound.CantMove();
                        }
                    }
                } else {
                    // The first pick is taken only on an occupied cell.
                    if (visible[findPosition(x, y).x][findPosition(x, y).y]) {
                        choice = true;
                        oneCMP = new Coordinate(x, y);
                    }
                }
                break;
            case Canvas.KEY_NUM6:
            case -4:
                // The bound equals the last column's x, so from there the cursor wraps back to
                // column 0.
                if (x < boardWidth - itemWidth + (WIDTH - imageNums.x * itemWidth) / 2) {
                    x += itemWidth;
                    sound.Move();
                } else {
                    x -= itemWidth * (imageNums.x - 1);
                    sound.Move();
                }
                break;
            case Canvas.KEY_NUM8:
            case -2:
                // Moves down, or from the last row wraps back to y = 10; like moving up, this
                // assumes itemHeight exceeds the top margin.
                if (y < boardHeight - itemHeight) {
                    y += itemHeight;
                    sound.Move();
                } else {
                    y -= itemHeight * (imageNums.y - 1);
                    sound.Move();
                }
                break;
            case Canvas.KEY_STAR:
                sound.toggle();
                break;
            // Codes -6 and -7 both toggle the pause.
            case -6:

                pause();

                break;

            case -7:

                pause();
                break;
        }
        // Every key, handled or not, triggers an immediate repaint.
        repaint();
    }

    /**
     * Returns false while time remains and any tile is left. Otherwise it ends the round: as a
     * timeout when the deadline has passed, or, when the board is empty, with next set for the
     * score screen.
     */
    public boolean checkEndGame() {

        // Integer seconds, so less than one second left, e.g. 999 ms, already counts as 0 and ends
        // the round.
        timeRemaining = (gameTime - System.currentTimeMillis()) / 1000;

        // Scans a fixed 10-by-10 area; cells outside the board are never occupied, so smaller
        // boards are covered.
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                if (timeRemaining > 0 && visible[i][j]) {
                    return false;
                }
            }
        }

        if (timeRemaining <= 0 && playing) {
            return true;
        } else {
            // Reached when the board is cleared with time left.
            next = true;
            return true;
        }


    }

    public void stop() {

        // The time bonus divides first: 57 s left at level 3 gives 57 / 10 * 15 = 75 points, and a
        // timeout gives none.
        puzzleGame.addScore((int) (timeRemaining / 10 * scoreLV));
        playing = false;
        puzzleGame.showScoreScreen(false, next);

        Runtime.getRuntime().gc();
    }

    /**
     * Holds either a pixel position or, when returned by findPosition, a (row, column) pair; the
     * caller must know which one it has.
     */
    protected class Coordinate {

        public int x;
        public int y;

        public Coordinate(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public boolean compare(int x, int y) {
            if (this.x == x && this.y == y) {
                return true;
            } else {
                return false;
            }
        }

        public boolean compare(Coordinate xy) {
            if (this.x == xy.x && this.y == xy.y) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Extracts <i>rows</i> by <i>columns</i> number of images from the
     * given <i>image</i> and returns these images as an
     * one-dimensional array.  The number of images contained in the
     * returned array equals <i>rows</i> multiplied by
     * <i>columns</i>.
     * @param image the Image
     * @param columns the number of columns, an integer larger than zero.
     * @param rows the number of rows, an integer larger than zero.
     * @return an array of Images extracted from image
     */
    public final Image[] ExtractImage(Image image, int columns, int rows) {
        // Tiles are stored row-major, so tile k is at row k / columns and column k % columns; for
        // the fade strip, 5 columns and 1 row give frames 0 to 4 from left to right.
        Image[] imageTiles = new Image[rows * columns];
        int k = 0;
        // Integer division drops any leftover pixels on the right or bottom edge.
        int tileWidth = image.getWidth() / columns;
        int tileHeight = image.getHeight() / rows;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // Draw the matching part of the source image into a new tile
                imageTiles[k] = Image.createImage(tileWidth, tileHeight);
                // Drawing the source at a negative offset places the wanted area at the tile's
                // origin, and the tile's own size clips the rest. Tiles are opaque mutable images
                // that start white.
                imageTiles[k].getGraphics().drawImage(image,
                        -j * tileWidth, -i * tileHeight, Graphics.TOP | Graphics.LEFT);
                k++;
            }
        }
        return imageTiles;
    }
}
