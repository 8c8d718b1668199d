/*
 * Plain data for one move: its type, the player and the cards involved.
 */
package cards;

import java.util.List;

public class Move {

    public Player player;

    public Card card;

    public Card beatedCard;

    public MoveType moveType;

    public List<Card> addCards;

    public int addCardsCount;

}
