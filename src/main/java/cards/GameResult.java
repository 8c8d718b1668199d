package cards;

/**
Итог игры.
*/
public enum GameResult {
    None,
    YouWin,
    YouLose,
    Draw
}
