/*
 * Argument-free callback, passed with a card action to signal its end.
 */
package cards;

public interface OnActionListener {
    void onAction();
}
