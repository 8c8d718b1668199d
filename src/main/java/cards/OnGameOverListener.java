/*
 * Callback that receives the GameResult when a game ends.
 */
package cards;

public interface OnGameOverListener {
    void onGameOver(GameResult gameResult);
}
