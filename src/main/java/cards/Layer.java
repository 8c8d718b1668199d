/*
 * Holds a bitmap and a target rectangle given by left, top, width and height, and draws the whole
 * bitmap scaled into that rectangle.
 */
package cards;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
Слой: картинка, растянутая на заданный прямоугольник.
*/
public class Layer {

    /**
     * Position and size default to zero, so until the setters run the drawn rectangle is empty and
     * sits at the origin.
     */
    private Bitmap bitmap;
    private int left;
    private int top;
    private int width;
    private int height;

    public Layer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    /**
     * The source rectangle always spans the full bitmap, so a 100 by 50 bitmap drawn into a 200 by
     * 200 rectangle is stretched, not cropped; no paint is passed.
     */
    public void draw(Canvas canvas) {
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dstRect = new Rect(left, top, left + width, top + height);
        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
    }
}
