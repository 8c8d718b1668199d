/*
 * Tests for the round flow of Position: roundBegin dealing from the deck and choosing the trump
 * and the first attacker, roundEnd clearing the table to the heap or to a taker and passing the
 * attack, and how Beat moves hand the turn from player to player.
 */
package cards;

import static cards.Hands.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PositionTest {

    @Test
    public void roundBeginDealsSixRoundTheTableAndTurnsTheTrumpUnderTheDeck() {
        Player first = player(), second = player(), third = player();
        Position position = position(null, first, second, third);
        position.deck.fill(DeckType.Cards36);
        Card lastDealt = position.deck.getCards().get(18);
        Card trumpCard = position.deck.getCards().get(17);
        position.roundBegin();

        for (Player player : position.players)
            assertEquals(6, player.count());
        assertSame(lastDealt, third.getCards().get(5));
        assertEquals(18, position.deck.count());
        assertSame(trumpCard, position.deck.getCards().get(0));
        assertEquals(trumpCard.suit, position.trump);
        assertSame(Utils.getPlayerWithMinCard(position.players, position.trump), position.activePlayer);
        assertSame(Utils.getNextPlayer(position.players, position.activePlayer), position.currentPlayer);

        first.removeCard(0);
        position.roundBegin();
        assertEquals(6, first.count());
        assertEquals(17, position.deck.count());
        assertSame(trumpCard, position.deck.getCards().get(0));
    }

    @Test
    public void roundEndSendsBeatenCardsToTheHeapAndPassesTheAttack() {
        Player attacker = player(), defender = player(card(9, Suit.Clubs)), third = player(card(6, Suit.Clubs));
        Position position = position(Suit.Spades, attacker, defender, third);
        attack(position, card(6, Suit.Hearts), card(9, Suit.Hearts));
        position.roundEnd();

        assertEquals(2, position.heap.count());
        assertTrue(position.openedCards.isEmpty());
        assertSame(defender, position.activePlayer);
        assertSame(third, position.currentPlayer);
    }

    @Test
    public void roundEndGivesTakenCardsToTheTakerAndSkipsHimInTheAttack() {
        Player attacker = player(card(7, Suit.Clubs)), defender = player(card(9, Suit.Clubs));
        Player third = player(card(6, Suit.Clubs));
        Position position = position(Suit.Spades, attacker, defender, third);
        Card attack = card(6, Suit.Hearts);
        attack(position, attack, null);
        position.makeMove(move(MoveType.Take, defender, null));
        assertSame(attacker, position.nextPlayer);
        position.roundEnd();

        assertTrue(defender.getCards().contains(attack));
        assertEquals(0, position.heap.count());
        assertSame(third, position.activePlayer);
        assertSame(attacker, position.currentPlayer);
    }

    @Test
    public void beatPassesOverTheDefenderToThePlayersWhoHaveNotSaidIt() {
        Player attacker = player(card(7, Suit.Clubs)), defender = player(card(10, Suit.Clubs));
        Player third = player(card(8, Suit.Clubs)), empty = player();
        Position position = position(Suit.Spades, attacker, defender, empty, third);
        attack(position, card(6, Suit.Hearts), card(9, Suit.Hearts));

        position.makeMove(move(MoveType.Beat, attacker, null));
        assertSame(third, position.nextPlayer);
        position.makeMove(move(MoveType.Beat, third, null));
        assertNull(position.nextPlayer);

        attack(position, card(7, Suit.Hearts), card(10, Suit.Hearts));
        position.makeMove(move(MoveType.Beat, attacker, null));
        assertSame(third, position.nextPlayer);
    }
}
