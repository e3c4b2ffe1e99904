/*
 * Draws and drives a four-screen menu (main, option, help, about) on a 240x320 full-screen canvas.
 * currentMenu picks which drawing method paint calls, and currentChoice holds the highlighted row
 * or, in help, the scroll step. keyPressed updates those fields and the pending difficulty and
 * sound values, then repaints. recreate must run before the first paint or key press, since it
 * stores the game reference and builds the translucent background image. The option menu edits
 * local copies of the game's difficulty and sound, and they are written back to the game only when
 * its save row is chosen.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main Menu for game
 */
public class MenuScreen extends FullCanvas{
    
    /** Reference to main midlet*/
    PuzzleGame puzzleGame;
    
    /** Height of the MenuScreen screen*/
    private final int HEIGHT = 320;
    
    /** Width of the MenuScreen screen*/
    private final int WIDTH = 240;
    
    /** Height of each row in menu*/
    private final int CELL_HEIGHT = 45;
    
    /** Width of each row in menu*/
    private final int CELL_WIDTH = 240;
    
    /** Main menu*/
    private final int MAIN_MENU = 0;
    
    /** Option Menu */
    private final int OPTION_MENU = 1;
    
    /**Help Menu */
    private final int HELP_MENU = 2;
    
    /**About Menu */
    private final int ABOUT_MENU = 3;
    
    /**Element Main Menu*/
    private static final String[] mainMenuElement = {"New Game", "Option", "Help", "About", "Exit" };
   
    /** Element Option Menu*/
    private static final String[] optionMenuElement = {"Level", "Sound", "Save Changed", "Back"};
    /**
     * Index of the active screen, compared against MAIN_MENU through ABOUT_MENU in paint and
     * keyPressed.
     */
    private int currentMenu;//Menu currently in used
    /**
     * Highlighted row in the main (0..4) and option (0..3) menus; in the help screen it is a
     * scroll step from 0 to 2 instead, and every screen change resets it to 0.
     */
    private int currentChoice;//Choice currently in used
    /**
     * Pending difficulty in the range 0..10, shown to the user as 1..11; it is loaded from the
     * game when the option menu opens and written back only on save.
     */
    private int difficultChoice;//choice for level, change in option menu
    /**
     * Pending sound flag, loaded and saved under the same rule as difficultChoice.
     */
    private boolean sound;//Sound setting, change in option menu
    Image img;//Background image
    private String title;//Title for each menu
    
    public MenuScreen(){
    }
    
    /**
     * Resets the menu to the main screen with the first row highlighted and builds the background.
     * difficultChoice is not reset here, because it is reloaded from the game whenever the option
     * menu is entered.
     */
    public void recreate(PuzzleGame puzzleGame){
        this.puzzleGame = puzzleGame;
        setFullScreenMode(true);        
        currentChoice = 0;
        currentMenu = 0;
        sound = false;        
        try{
            // Loads the picture and rewrites every pixel's alpha byte, so the result is drawn
            // semi-transparent over the white fill in paint.
            Image image =   Image.createImage("/Exit.JPG");
            int pixels[] = new int[image.getWidth() * image.getHeight()];
            image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            for(int i = 0; i < pixels.length; i++){
               // Clearing the top byte first keeps the next addition from carrying: each pixel
               // becomes alpha 0x7C (124 of 255) with its own RGB, e.g. 0xFF102030 becomes
               // 0x7C102030.
               pixels[i] &= 0x00ffffff;
               pixels[i] +=0x7C000000;                
            }                 
            // Passing true makes the new image use the alpha values just set; with false the
            // picture would be drawn opaque.
            img = Image.createRGBImage(pixels, image.getWidth(), image.getHeight(),true);
        }
        catch(Exception e){
            // A missing or unreadable image only prints the message, and img keeps its previous
            // value.
            System.out.print(e.getMessage());
        }
    }
 
    //Create Main Menu 
    private void toMainMenu(Graphics g){
        String title = "Pikachu";
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.drawString(title, WIDTH/2, 5, Graphics.TOP | Graphics.HCENTER);
        g.drawLine(0,30, WIDTH, 30);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
        // One 240x45 block of ARGB 0x64FF64C8 (alpha 0x64, 100 of 255) is built for the highlight
        // band, and drawRGB with processAlpha true blends it over the background.
        int[] alphaArray = new int[CELL_WIDTH*CELL_HEIGHT];
        for(int i = 0; i < alphaArray.length; i++)
            alphaArray[i] = 0x64FF64C8;
        // Row i occupies y = 35 + 45*i, so the five rows span y 35..259; e.g. row 2's band starts
        // at 125 and its text at 130.
        for(int i = 0; i < 5; i++){
            // The selected row gets the band, and its label is drawn twice: a light-blue copy at
            // the row offset and a black copy 2 px right and 2 px up, which gives a shadowed look.
            if(currentChoice == i){
                g.drawRGB(alphaArray,0,CELL_WIDTH,0, 35+i*CELL_HEIGHT,CELL_WIDTH,CELL_HEIGHT,true);
                g.setColor(0x0096C8FF);
                g.drawString(mainMenuElement[i],CELL_WIDTH/2,40+i*CELL_HEIGHT, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0x00000000);
                g.drawString(mainMenuElement[i],CELL_WIDTH/2+2,38+i*CELL_HEIGHT, Graphics.TOP | Graphics.HCENTER);
            }
            else{
                // Unselected rows are drawn once in blue with no band.
                g.setColor(0x000000FF);
                g.drawString(mainMenuElement[i],CELL_WIDTH/2,40+i*CELL_HEIGHT, Graphics.TOP | Graphics.HCENTER);                
            }
        }
    }
    
    //Create Option Menu
    private void toOptionMenu(Graphics g){
        String title = "Option Menu";
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));//Set Font size and style for write it
        g.drawString(title, WIDTH/2, 2, Graphics.TOP | Graphics.HCENTER);//Draw the menu title
        g.drawLine(0,30, WIDTH, 30);//Draw a line
        Font font1 = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(font1);
        int[] alphaArray = new int[CELL_WIDTH*CELL_HEIGHT];
        for(int i = 0; i < alphaArray.length; i++)
            alphaArray[i] = 0x64FF64C8;
        //Create the 'Option' List;
        String level = "< "+(difficultChoice + 1) +" >";
        g.setFont(font1);
        //Draw the highlight parts
        if(currentChoice == 0){
            // The option rows use the same layout as the main menu, written out by hand: bands at
            // 35, 80, 125 and 170 (35 + 45*i), with text 5 px lower.
            g.drawRGB(alphaArray,0,CELL_WIDTH,0, 35,CELL_WIDTH,CELL_HEIGHT,true);
            g.setColor(0x0096C8FF);
            g.drawString(optionMenuElement[0] + ": "+ level,CELL_WIDTH/2,40, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0x00000000);
            g.drawString(optionMenuElement[0] + ": "+ level,CELL_WIDTH/2+2,38, Graphics.TOP | Graphics.HCENTER);
        }
        else{
            g.setColor(0x000000FF);
            g.drawString(optionMenuElement[0] + ": "+ level,CELL_WIDTH/2,40, Graphics.TOP | Graphics.HCENTER);
        }
               
        if(currentChoice == 1){
            g.drawRGB(alphaArray,0,CELL_WIDTH,0, 80,CELL_WIDTH,CELL_HEIGHT,true);
            g.setColor(0x0096C8FF);
            // The sound row shows On or Off from the pending sound flag, not from the game's saved
            // setting.
            if(sound)
                g.drawString(optionMenuElement[1] +": < On  >",CELL_WIDTH/2,85, Graphics.TOP | Graphics.HCENTER);
            else
                g.drawString(optionMenuElement[1] +": < Off >",CELL_WIDTH/2,85, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0x00000000);
            if(sound)
                g.drawString(optionMenuElement[1] +": < On  >",CELL_WIDTH/2+2,83, Graphics.TOP | Graphics.HCENTER);
            else
                g.drawString(optionMenuElement[1] +": < Off >",CELL_WIDTH/2+2,83, Graphics.TOP | Graphics.HCENTER);
        }
        else{
            g.setColor(0x000000FF);
            if(sound)
                g.drawString(optionMenuElement[1] +": < On  >",CELL_WIDTH/2,85, Graphics.TOP | Graphics.HCENTER);
            else
                g.drawString(optionMenuElement[1] +": < Off >",CELL_WIDTH/2,85, Graphics.TOP | Graphics.HCENTER);
        }
        if(currentChoice == 2){
            g.drawRGB(alphaArray,0,CELL_WIDTH,0, 125,CELL_WIDTH,CELL_HEIGHT,true);
            g.setColor(0x0096C8FF);
            g.drawString(optionMenuElement[2],CELL_WIDTH/2,130, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0x00000000);
            g.drawString(optionMenuElement[2],CELL_WIDTH/2+2,128, Graphics.TOP | Graphics.HCENTER);
        }
        else{
            g.setColor(0x000000FF);
            g.drawString(optionMenuElement[2],CELL_WIDTH/2,130, Graphics.TOP | Graphics.HCENTER);
        }
        if(currentChoice == 3){
            g.drawRGB(alphaArray,0,CELL_WIDTH,0, 170,CELL_WIDTH,CELL_HEIGHT,true);
            g.setColor(0x0096C8FF);
            g.drawString(optionMenuElement[3],CELL_WIDTH/2,175, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0x00000000);
            g.drawString(optionMenuElement[3],CELL_WIDTH/2+2,173, Graphics.TOP | Graphics.HCENTER);
        }
        else{
            g.setColor(0x000000FF);
            g.drawString(optionMenuElement[3],CELL_WIDTH/2,175, Graphics.TOP | Graphics.HCENTER);
        }     
    }
    
    //Create Help Menu, scrolled by currentChoice
     private void toHelpMenu(Graphics g){
        String title = "Help";
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));//Set Font size and style for write it
        // Every help element is shifted up by 80 px per scroll step, so currentChoice 0..2 moves
        // the page by 0, 80 or 160 px. The last lines at y 365 and 395 lie below the 320 px screen
        // until the page is scrolled.
        g.drawString(title, WIDTH/2, 2-80*currentChoice, Graphics.TOP | Graphics.HCENTER);//Draw the menu title
        g.drawLine(0,30-80*currentChoice, WIDTH, 30-80*currentChoice);//Draw a line
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        g.drawString("Ban phim:",5, 35-80*currentChoice,Graphics.TOP|Graphics.LEFT);
        g.drawString("Di Chuyen: 2, 4, 6, 8",5, 65-80*currentChoice,Graphics.TOP|Graphics.LEFT); 
        g.drawString("Chon: Select",5, 95-80*currentChoice,Graphics.TOP|Graphics.LEFT); 
        g.drawString("Swap: 1",5, 125-80*currentChoice,Graphics.TOP|Graphics.LEFT); 
        g.drawString("Luat choi: ",5, 155-80*currentChoice,Graphics.TOP|Graphics.LEFT); 
        Image ruleImg;
        try{
            // The image is loaded from the resource again on every paint; if the load fails, a
            // message is printed and the text is still drawn.
            ruleImg = Image.createImage("/HelpSmall.JPG");
            g.drawImage(ruleImg,120,185-80*currentChoice,Graphics.TOP|Graphics.HCENTER);
        }
        catch(IOException e){
            System.out.print(e.getMessage()+" Can't load image /HelpSmall.JPG");
        }        
        g.drawString("An select",WIDTH/2, 365-80*currentChoice, Graphics.TOP | Graphics.HCENTER);
        g.drawString("de quay lai!",WIDTH/2, 395-80*currentChoice, Graphics.TOP | Graphics.HCENTER);        
     }
     
     //Create About Menu
     private void toAboutMenu(Graphics g){
        String title = "About";
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));//Set Font size and style for write it
        // The About screen uses the same offset scheme as help, with 30 px per currentChoice step.
        g.drawString(title, WIDTH/2, 2-30*currentChoice, Graphics.TOP | Graphics.HCENTER);//Draw the menu title
        g.drawLine(0,30-30*currentChoice , WIDTH, 30-30*currentChoice );//Draw a line
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        g.drawString("Pikachu v1.0",5, 35-30*currentChoice,Graphics.TOP|Graphics.LEFT);
        g.drawString("Phat trien boi:",5, 65-30*currentChoice,Graphics.TOP|Graphics.LEFT); 
        g.drawString("Nguyen Van A",5, 95-30*currentChoice,Graphics.TOP|Graphics.LEFT);
        g.drawString("K49 MTT",5, 125-30*currentChoice,Graphics.TOP|Graphics.LEFT);
        g.drawString("Dai Hoc Cong Nghe",5, 155-30*currentChoice,Graphics.TOP|Graphics.LEFT); 
        g.drawString("DHQGHN",5, 185-30*currentChoice,Graphics.TOP|Graphics.LEFT); 
        g.drawString("An select",WIDTH/2, 215-30*currentChoice, Graphics.TOP | Graphics.HCENTER);
        g.drawString("de quay lai!",WIDTH/2, 245-30*currentChoice, Graphics.TOP | Graphics.HCENTER);
        
     }
     
     //Draw menu to Midlet screen
     public void paint(Graphics g){
         //Draw background
         g.setColor(0x00FFFFFF);
         // The white fill is drawn first, so the semi-transparent background image blends with
         // white rather than with the previous frame.
         g.fillRect(0,0,WIDTH,HEIGHT);//draw background
         g.drawImage(img, 0,0,Graphics.TOP|Graphics.LEFT);
         // Blue is the colour for the title, the line and the unselected rows that the menu
         // methods draw next.
         g.setColor(0x000000FF);
         if(currentMenu == MAIN_MENU )
             toMainMenu(g);              
         if(currentMenu == OPTION_MENU)
             toOptionMenu(g);
         if(currentMenu == HELP_MENU)
             toHelpMenu(g);
         if(currentMenu == ABOUT_MENU)
             toAboutMenu(g); 
    }
    
    //Register command from key events
    protected void keyPressed(int keyCode){
        // A garbage collection is requested before every key is handled. The repaint at the end
        // runs for every key, including keys that no case matches.
        Runtime.getRuntime().gc();
        switch(keyCode){
            // -1 moves the highlight back. At row 0 it wraps to the last row in the main (4) and
            // option (3) menus, but in help and about it stays at 0.
            case -1:
                if(currentChoice > 0)
                    currentChoice--;
                else{
                    if(currentChoice == 0 && currentMenu == MAIN_MENU)
                        currentChoice = 4;
                    else if(currentChoice == 0 && currentMenu == OPTION_MENU)
                        currentChoice = 3;
                }
                break;
            // -2 moves the highlight forward and wraps to 0 past the last row: 4 in main, 3 in
            // option, 2 in help (e.g. help step 2 goes to 0).
            case -2:
                if(currentMenu == MAIN_MENU && currentChoice < 4)
                    currentChoice++;
                else if(currentMenu == OPTION_MENU && currentChoice < 3)
                    currentChoice++;
                else if(currentMenu == HELP_MENU && currentChoice < 2)
                    currentChoice++;
                else if(currentMenu == ABOUT_MENU && currentChoice < 0)
                    currentChoice++;
                else
                    currentChoice = 0;
                break;                
            // -3 and -4 act only in the option menu. On row 0 they step the difficulty down or up,
            // wrapping within 0..10 (0 goes to 10 on -3, 10 goes to 0 on -4). On row 1 both keys
            // toggle sound.
            case -3:
                if(currentMenu == OPTION_MENU && currentChoice == 0){
                     if(difficultChoice > 0)
                         difficultChoice--;
                     else 
                         difficultChoice = 10;
                }                   
                if(currentMenu == OPTION_MENU && currentChoice == 1)
                    sound = !sound;                                   
                break;
            case -4:
                if(currentMenu == OPTION_MENU && currentChoice == 0 ){
                    if(difficultChoice < 10)
                        difficultChoice ++;
                    else
                        difficultChoice = 0;
                }                
                if(currentMenu == OPTION_MENU && currentChoice == 1)
                    sound = !sound;
                break;
            // -5 activates the highlighted row; in help and about it simply returns to the main
            // menu.
            case -5:
                if(currentMenu == MAIN_MENU){
                    switch(currentChoice){
                        case 0:
                            // New Game goes through the static PuzzleGame.getGame() accessor
                            // instead of the stored puzzleGame reference, and leaves currentMenu
                            // and currentChoice unchanged.
                            PuzzleGame.getGame().showMainScreen();
                            break;                            
                        case 1:
                            currentMenu = OPTION_MENU;                             
                            // Entering options copies the game's current difficulty and sound into
                            // the pending fields, so edits start from the saved values and Back
                            // discards them.
                            difficultChoice = puzzleGame.getDifficult();
                            sound = puzzleGame.getSound();
                            currentChoice = 0;
                            break;
                        case 2:
                            currentMenu = HELP_MENU;
                            currentChoice = 0;
                            break;
                        case 3:
                            currentMenu = ABOUT_MENU;
                            currentChoice = 0;
                            break;
                        default:
                            // The default case covers row 4, the Exit row.
                            puzzleGame.showExitScreen();
                    }                   
                }
                else if(currentMenu == OPTION_MENU){                    
                    // Rows 0 and 1 do nothing on -5. Row 2 commits the pending values to the game
                    // before returning, and row 3 returns without committing.
                    if(currentChoice == 2){
                        currentMenu = MAIN_MENU;
                        currentChoice = 0;
                        puzzleGame.setDifficult(difficultChoice);
                        puzzleGame.setSound(sound);
                    }
                    if(currentChoice == 3){
                        currentMenu = MAIN_MENU;
                        currentChoice = 0;                       
                    }
                }
                else if(currentMenu == HELP_MENU){
                    currentMenu = MAIN_MENU;
                    currentChoice = 0;                    
                }
                else if(currentMenu == ABOUT_MENU){
                    currentMenu = MAIN_MENU;
                    currentChoice = 0;                    
                }
                break;                        
        }
        repaint();
    }
}
