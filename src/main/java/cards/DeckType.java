package cards;

/**
Тип колоды.
*/
public enum DeckType {
    Cards36,
    Cards52
}
