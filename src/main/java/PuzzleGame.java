import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * PuzzleGame - the MIDlet. Holds the settings and the score, and shows the
 * screens of the game
 */
public class PuzzleGame extends MIDlet {
    
    /** The running MIDlet */
    private static PuzzleGame game;
    
    private Display display;
    /**
     * The screens are built once and reused; each show method calls recreate to reset its screen
     * first.
     */
    private MenuScreen menuScreen = new MenuScreen();
    private MainScreen mainScreen = new MainScreen();
    private ScoreScreen scoreScreen = new ScoreScreen();
    
    /** Level 0..10, changed in option menu */
    private int difficult = 0;
    
    /** Sound setting, changed in option menu */
    private boolean sound = false;
    
    /** Score of the game being played */
    private int score = 0;
    
    public PuzzleGame(){
        // getGame gives the last MIDlet built, and null before any is built.
        game = this;
    }
    
    public static PuzzleGame getGame(){
        return game;
    }
    
    //The splash shows at the first start; a resume after a pause keeps the screen
    protected void startApp(){
        if(display == null){
            // display is set only here, so every show method needs startApp to have run first.
            display = Display.getDisplay(this);
            display.setCurrent(new SplashScreen());
        }
    }
    
    protected void pauseApp(){
    }
    
    protected void destroyApp(boolean unconditional){
    }
    
    //Show main menu, a new game starts from score 0
    public void showMenu(){
        score = 0;
        menuScreen.recreate(this);
        display.setCurrent(menuScreen);
    }
    
    //Show the board of the current level
    public void showMainScreen(){
        mainScreen.recreate(getSound(), this);
        display.setCurrent(mainScreen);
    }
    
    //Show the pause screen or the end of a level
    public void showScoreScreen(boolean pause, boolean next){
        scoreScreen.recreate(getScore(), pause, next, this);
        display.setCurrent(scoreScreen);
    }
    
    //Back from pause, the clock goes on from where it stopped
    public void resume(){
        display.setCurrent(mainScreen);
        // mainScreen is not recreated here, so the board stays as it was before the pause.
        mainScreen.start();
    }
    
    public void showExitScreen(){
        display.setCurrent(new ExitScreen());
    }
    
    public void exitGame(){
        // notifyDestroyed does not call destroyApp, so the MIDlet calls it itself first.
        destroyApp(true);
        notifyDestroyed();
    }
    
    public int getDifficult(){
        return difficult;
    }
    
    public void setDifficult(int difficult){
        // Takes any value; the range is not checked here.
        this.difficult = difficult;
    }
    
    public boolean getSound(){
        return sound;
    }
    
    public void setSound(boolean sound){
        this.sound = sound;
    }
    
    public int getScore(){
        return score;
    }
    
    public void addScore(int score){
        // Negative amounts are added too, so the score can go below 0.
        this.score += score;
    }
}
