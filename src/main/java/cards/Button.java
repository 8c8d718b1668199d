/*
 * A clickable layer that draws its bitmap through the base class, then centres its text in white
 * on top, sized to 80% of the layer's height. A hidden button draws nothing and ignores clicks.
 * click takes a point in the same coordinates as getLeft and getTop. It calls the listener only
 * when the point is inside the bounds, the button is visible and a listener is set.
 */
package cards;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
Кнопка.
*/
public class Button extends Layer {

    private boolean visibility = true;
    private String text = "";
    private OnActionListener actionListener;

    public Button(Bitmap bitmap) {
        super(bitmap);
    }

    public boolean getVisibility() {
        return visibility;
    }

    public void setVisibility(boolean value) {
        visibility = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    public void click(int x, int y) {
        int left = getLeft();
        int top = getTop();
        int width = getWidth();
        int height = getHeight();
        // Edges count as inside: with left 10 and width 100, both x = 10 and x = 110 hit the
        // button.
        if (x >= left && x <= left + width && y >= top && y <= top + height) {
            if (visibility) {
                if (actionListener != null) {
                    actionListener.onAction();
                }
            }
        }
    }
    
    @Override
    public void draw(Canvas canvas) {
        if (visibility) {
            super.draw(canvas);
            if (!text.equals("")) {
                double koeff = 0.80d;
                // The text size follows the button height: a height of 50 gives a text size of 40.
                float size = (float)(getHeight() * koeff);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.WHITE);
                paint.setTextSize(size);

                Rect bounds = new Rect();
                paint.getTextBounds(text, 0, text.length(), bounds);
                int textWidth = (int) (paint.measureText(text));
                int textHeight = bounds.height();

                int tx = getLeft() + getWidth() / 2 - textWidth / 2;
                // tx centres the text width, so width 200 and text width 80 give tx = left + 60.
                // ty is the text baseline, so adding half the glyph height centres the text
                // vertically: top 0, height 50 and text height 30 give a baseline at 40.
                int ty = getTop() + getHeight() / 2 + textHeight / 2;
                canvas.drawText(text, tx, ty, paint);
            }
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

}
