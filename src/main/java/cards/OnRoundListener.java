/*
 * Pair of argument-free callbacks for a round's start and end.
 */
package cards;

public interface OnRoundListener {
    void onRoundBegin();

    void onRoundEnd();
}
