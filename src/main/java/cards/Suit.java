/*
 * The four suits; a position picks one of them as trump.
 */
package cards;

/**
Масть.
*/
public enum Suit {
    Hearts,
    Diamonds,
    Clubs,
    Spades
}
