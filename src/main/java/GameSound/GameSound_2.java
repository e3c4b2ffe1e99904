package GameSound;

import javax.microedition.media.Manager;

/**
 * GameSound_2 - a short tone for each event of the game, played with
 * Manager.playTone, so no sound file is needed
 */
public class GameSound_2 {
    
    /** True when the sound is off */
    private boolean mute = false;
    
    public void setMute(boolean mute){
        this.mute = mute;
    }
    
    //Turn the sound on or off
    public void toggle(){
        mute = !mute;
    }
    
    //The cursor moved
    public void Move(){
        play(76, 40);
    }
    
    //The board was shuffled
    public void Swap(){
        play(60, 300);
    }
    
    //A pair was removed
    public void CanMove(){
        play(84, 150);
    }
    
    //A pair was refused
    public void CantMove(){
        play(48, 200);
    }
    
    /**
     * Play a tone unless muted. A media error never stops the game.
     * @param note MIDI note, 60 is middle C
     * @param duration Duration in milliseconds
     */
    private void play(int note, int duration){
        if(mute)
            return;
        try{
            Manager.playTone(note, duration, 80);
        }
        catch(Exception e){
        }
    }
}
