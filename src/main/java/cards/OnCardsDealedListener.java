/*
 * Argument-free callback, run once the cards have been dealt.
 */
package cards;

public interface OnCardsDealedListener {
    void onCardsDealed();
}
