package cards;

/**
Режим игрового стола.
*/
public enum CardsTableMode {
    Game,
    None
}
