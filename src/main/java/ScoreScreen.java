/*
 * Shows the result after a round, either as a pause screen or as an end screen, drawn over a
 * background picture together with the level and score. recreate must be called before the screen
 * is shown, to store the score, the pause and next flags and the level. keyPressed then hands
 * control back to the game: in pause mode only two keys act, otherwise any key either continues to
 * the next level or returns to the menu.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * ScoreScreen Class - show score of user, a pause screen
 *
 */
public class ScoreScreen extends FullCanvas{
    /**Reference to Midlet*/
    PuzzleGame puzzleGame;
    
    /** A boolean value for check pause*/
    boolean isPause;
    
    /**A boolean value for check if theres's a next game*/
    boolean next;
    
    /** Total score */
    int totalScore;
    
    /**Current level*/
    int level;
    
    /** Background image */
    Image backImg;
             
    /**Width, height of screen */
    final int WIDTH = 240, HEIGHT = 320;  
    
    public ScoreScreen(){
    }
    
    /**
     * level is read from the game's current difficulty through PuzzleGame.getGame(), not from the
     * passed reference. An image load failure is ignored, and backImg keeps its previous value.
     */
    public void recreate(int score, boolean pause, boolean next,  PuzzleGame puzzleGame){
        this.puzzleGame = puzzleGame;    
        isPause = pause;
        totalScore = score;
        this.next = next;
        try{
            backImg = Image.createImage("/Score.JPG");
        }
        catch(IOException e){
        }
        level = PuzzleGame.getGame().getDifficult();
    }
    
    //Draw score screen
    public void paint(Graphics g){
         g.drawImage(backImg, 0,0,Graphics.TOP|Graphics.LEFT);
         g.setColor(0x000000FF);
         g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
         if(isPause){
            g.drawString("Pause!", WIDTH/2, 64, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Back", 0, HEIGHT - 2, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("Exit Game", WIDTH, HEIGHT -2, Graphics.BOTTOM | Graphics.RIGHT);
         }
         else{
            g.drawString("End!", WIDTH/2, 64, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Press any key!", WIDTH/2, HEIGHT - 2, Graphics.BOTTOM | Graphics.HCENTER);
         }
         // Levels are stored 0-based and shown 1-based, e.g. difficulty 3 prints "Level: 4".
         g.drawString("Level: "+(level+1), WIDTH/2, 94, Graphics.TOP | Graphics.HCENTER);
         g.drawString("Score: "+ totalScore, WIDTH/2, 124, Graphics.TOP | Graphics.HCENTER);
     }
    
    //Handle user command
    public void keyPressed(int keyCode){
        if(isPause){
            // -7 pairs with the "Exit Game" label drawn at bottom-right and -6 with "Back" at
            // bottom-left; while paused, any other key is ignored.
            if( keyCode == -7){//Exit game
                puzzleGame.showMenu();
                Runtime.getRuntime().gc();
            }
            if(keyCode == -6)//Back
                puzzleGame.resume();                 
        }
        else{
            //Still has next level
            if(next){
                // Levels run 0..10, so after level 10 the player returns to the menu. Otherwise
                // the stored difficulty is raised by one before a new main screen starts, e.g.
                // level 4 becomes 5.
                if(level < 10){
                    puzzleGame.setDifficult(level+1);
                    puzzleGame.showMainScreen();
                }
                else{
                    puzzleGame.showMenu();
                    Runtime.getRuntime().gc();
                }
            }
            else{
                //End game
                puzzleGame.showMenu();
                Runtime.getRuntime().gc();
            }
        }
    }
}
