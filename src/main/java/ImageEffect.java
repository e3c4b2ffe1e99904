/**
 * ImageEffect - effects on ARGB pixel data
 */
public class ImageEffect {
    
    /**
     * Set the alpha of every pixel to the one given, keep its colour.
     * @param argb Pixels of the image, changed in place
     * @param alpha Alpha value, 0 (transparent) to 255 (opaque); more is opaque
     */
    public static void blend(int[] argb, int alpha){
        if(alpha > 255)
            alpha = 255;
        for(int i = 0; i < argb.length; i++)
            argb[i] = (alpha << 24) | (argb[i] & 0x00ffffff);
    }
}
