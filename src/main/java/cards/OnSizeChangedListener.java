/*
 * Callback getting new and previous width and height after resizing.
 */
package cards;

public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);
}
