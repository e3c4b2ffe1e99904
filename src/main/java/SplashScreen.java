import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * SplashScreen - show a splash image loaded from Pikachu240x320.JPG.
 * The image fades in, stays for a while, then the menu is shown.
 */
public class SplashScreen extends FullCanvas implements Runnable{
    /**
     * Written by the key handler and read by the splash thread, hence volatile.
     */
    private volatile boolean running = true;//check if splash screen still running
    private int delay = 30;//Delay time in fade effect
    private int WIDTH = 240;//Width of  splash screen
    private int HEIGHT = 320;//Height of splash screen
    /**
     * Number of frames held at full fade, each lasting delay ms: 30 x 30 ms is about 0.9 s.
     */
    private int count = 30;//Count time to show the full Screen in splash
    
    //Finish when count = 0
    private int[] imageData;//Data mang anh
    private int alphaVal = 0;
    
    /*
     * Constructor. Initialise the resources, and start thread for splash screen 
     */
    public SplashScreen(){
        // Resources must be loaded before the thread starts, since its first repaint draws
        // imageData.
        initResources();
        new Thread(this).start();        
    }
    
    /**
     * Initialise the resources. Create an Image from file "Pikachu240x320.JPG", Then
     * get RGB, alpha value of this image
     */     
    private void initResources(){     
        try{
            Image image = Image.createImage("/Pikachu240x320.JPG");          
            imageData = new int [image.getWidth()*image.getHeight()];
            image.getRGB(imageData,0,image.getWidth(),0,0,image.getWidth(),image.getHeight());
            // Width and height take the image's real size so that createRGBImage in renderSplash
            // matches the length of imageData.
            WIDTH = image.getWidth();
            HEIGHT = image.getHeight();
        }
        catch(IOException e){
            
        }
        
    }
    
    //If running is false, finished
    public void run(){
        try{
            while(running){
                // alphaVal steps by 2 from 0 and stops at 256. That is 128 frames, roughly 3.8 s
                // at 30 ms each, before the hold countdown starts.
                if(alphaVal < 255){
                    alphaVal += 2;
                }
                else{
                    count--;
                    if(count == 0)
                        running = false;
                }
                repaint();
                try{
                    Thread.sleep(delay);
                }
                catch(InterruptedException e){
                }
            }
           // The menu is shown from this thread once the loop ends, whether the countdown finished
           // or a key was pressed.
           PuzzleGame.getGame().showMenu();
           Runtime.getRuntime().gc();            
        }
        catch(Exception e){
        }
    }
    
    
    /**
     * Render fade image 
     * @param g Graphics context
     */
    private void renderSplash(Graphics g){
        // setColor uses only the low 24 bits, so this is white.
        g.setColor(0xffffffff);
        g.fillRect(0,0, WIDTH, HEIGHT);
        ImageEffect.blend(imageData,alphaVal );
        //drawRGB of MicroEmulator 2.0.4 drops the alpha, an RGB image keeps it
        g.drawImage(Image.createRGBImage(imageData,WIDTH,HEIGHT,true), 0,0, Graphics.TOP|Graphics.LEFT);
    }
    
    /**
     * Draw splash screen
     * @param g Graphics context
     */
    protected void paint (Graphics g){
        renderSplash(g);
    }
    
    /**
     * Any key pressed will stop splash screen
     * @param keyCode The code of key pressed
     */
    protected void keyPressed(int keyCode){
        // Ends the loop at its next check; the switch to the menu still happens in run.
        running = false;
    }
}
