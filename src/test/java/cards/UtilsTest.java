/*
 * Tests for the Utils helpers that pick the next player, the first attacker and the move with the
 * lowest card.
 */
package cards;

import static cards.Hands.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void nextPlayerSkipsEmptyHandsRoundTheTable() {
        Player a = player(card(6, Suit.Hearts)), empty = player(), c = player(card(7, Suit.Hearts));
        List<Player> players = List.of(a, empty, c);
        assertSame(c, Utils.getNextPlayer(players, a));
        assertSame(a, Utils.getNextPlayer(players, c));
        c.clearCards();
        assertNull(Utils.getNextPlayer(players, a));
    }

    @Test
    public void playerWithTheLowestTrumpOrElseTheFirst() {
        Player a = player(card(9, Suit.Spades), card(6, Suit.Hearts)), b = player(card(7, Suit.Spades));
        assertSame(b, Utils.getPlayerWithMinCard(List.of(a, b), Suit.Spades));
        assertSame(a, Utils.getPlayerWithMinCard(List.of(a, b), Suit.Clubs));
    }

    @Test
    public void moveWithTheLowestCardPrefersNonTrumpsAndTakesTheLowestToAdd() {
        Player player = player();
        Card lowTrump = card(6, Suit.Spades), eight = card(8, Suit.Hearts), ten = card(10, Suit.Hearts);
        List<Move> moves = new ArrayList<>(List.of(move(MoveType.Take, player, null),
                move(MoveType.Defense, player, lowTrump), move(MoveType.Defense, player, ten),
                move(MoveType.Defense, player, eight)));
        assertSame(eight, Utils.getMoveWithMinCard(moves, Suit.Spades).card);

        Card king = card(13, Suit.Clubs), seven = card(7, Suit.Clubs), nine = card(9, Suit.Clubs);
        Move add = move(MoveType.AddToTaken, player, null);
        add.addCards = new ArrayList<>(List.of(king, lowTrump, seven, nine));
        add.addCardsCount = 2;
        // Against Beat the AddToTaken move is chosen, and its addCards shrink to the two lowest
        // plain cards, seven then nine, dropping the king and the trump.
        Move chosen = Utils.getMoveWithMinCard(List.of(move(MoveType.Beat, player, null), add), Suit.Spades);
        assertEquals(List.of(seven, nine), chosen.addCards);
        assertEquals(MoveType.AddToTaken, chosen.moveType);
    }
}
