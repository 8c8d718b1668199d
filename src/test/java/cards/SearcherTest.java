/*
 * Tests for Searcher.search choosing a move for its own player at search levels one and two.
 */
package cards;

import static cards.Hands.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class SearcherTest {

    @Test
    public void levelOneSaysBeatRatherThanAddATrump() {
        Card trump = card(6, Suit.Spades), six = card(6, Suit.Clubs);
        Player attacker = player(trump);
        Position position = position(Suit.Spades, attacker, player(card(10, Suit.Clubs)));
        attack(position, card(6, Suit.Hearts), card(9, Suit.Hearts));
        Searcher searcher = new Searcher(attacker);
        assertEquals(MoveType.Beat, searcher.search(new Generator(), position, 1).moveType);

        attacker.addCard(six);
        Move move = searcher.search(new Generator(), position, 1);
        assertEquals(MoveType.Attack, move.moveType);
        assertSame(six, move.card);
    }

    @Test
    public void levelTwoTakesATrumpAttackWhileTheDeckHasMoreThanTenCards() {
        Card trump = card(10, Suit.Spades);
        Player defender = player(trump);
        Position position = position(Suit.Spades, player(), defender);
        attack(position, card(7, Suit.Spades), null);
        for (int i = 0; i < 11; i++)
            position.deck.addCard(card(6, Suit.Hearts));
        Searcher searcher = new Searcher(defender);
        assertEquals(MoveType.Take, searcher.search(new Generator(), position, 2).moveType);

        position.deck.removeCard(0);
        Move move = searcher.search(new Generator(), position, 2);
        assertEquals(MoveType.Defense, move.moveType);
        assertSame(trump, move.card);
    }
}
