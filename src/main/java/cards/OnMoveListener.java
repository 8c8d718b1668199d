/*
 * Callback with two forms: one gets the Move, one gets nothing.
 */
package cards;

public interface OnMoveListener {
    void onMove(Move move);

    void onMove();
}
