/*
 * Shows a farewell screen that fades an image over a white background, then closes the game. The
 * constructor loads the image and starts a thread that lowers alphaVal and repaints at each step,
 * while paint rebuilds the image through ImageEffect.blend with that alpha. A key press exits at
 * once.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ExitScreen extends FullCanvas implements Runnable {
	final int WIDTH = 240;
	final int HEIGHT = 320;
	Image backImg;
	int delay = 30;
	int alphaVal = 255;// 渐变用的图像的透明度
	boolean running = true;
	
	public ExitScreen(){
		try{
			backImg = Image.createImage("/Exit.JPG");
		}catch(IOException e){
			
		}
		Thread effectThread = new Thread(this);
		effectThread.start();
	}
	// 定义渐变色效果
	public void run(){
		// alphaVal drops by 5 every 30 ms, so from 255 the loop repaints 51 times before it ends.
		while(running){
			//改变透明度
			if(alphaVal>0)
				alphaVal -= 5;
			if(alphaVal<=0){
				alphaVal = 0;
				running = false;
			}
			repaint();
			try{
				Thread.sleep(delay);
			}catch(InterruptedException e){}		
		}
		//渐变色效果完毕，关闭程序
		PuzzleGame.getGame().exitGame();
	}
	
	public void paint(Graphics g){
		//清空屏幕
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.setColor(255,255,255);
		g.fillRect(0,0,backImg.getWidth(),backImg.getHeight());
		g.setColor(0,0,255);
		//以渐变色效果显示图片
		int[] pixels = new int[backImg.getWidth() * backImg.getHeight()];
		// The pixels are copied fresh each frame, so blending never alters backImg.
		backImg.getRGB(pixels, 0, backImg.getWidth(), 0, 0, backImg.getWidth(), backImg.getHeight());
		ImageEffect.blend(pixels, alphaVal);
		// Passing true keeps the alpha channel that the blend set.
		Image img = Image.createRGBImage(pixels, backImg.getWidth(), backImg.getHeight(),true);	
		g.drawImage(img, 0, 0, Graphics.TOP|Graphics.LEFT);
		g.drawString("See You Soon!", 120, 128,Graphics.HCENTER|Graphics.TOP);
	}
	
	public void keyPressed(int keyCode){//关闭游戏
		PuzzleGame.getGame().exitGame();
	}
}
