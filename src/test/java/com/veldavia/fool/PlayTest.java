/*
 * Plays a whole game to its end through the Table helper, choosing each action from the moves that
 * the game's generator offers the main player, and separately checks that the move button stays
 * visible. Each pass of the loop first taps a card that no move uses. It then takes, defends, adds
 * cards for a taking player, or attacks or beats, by taps on some turns and by swipes on others.
 * After each action it draws a frame and waits until the game has ended or the main player is to
 * move again. The taken flag carries over between turns.
 */
package com.veldavia.fool;

import static org.junit.Assert.*;

import cards.Card;
import cards.CardsTableMode;
import cards.GameResult;
import cards.Move;
import cards.MoveType;
import cards.Player;
import cards.Position;
import cards.Utils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: a whole game played through the table by taps and swipes against the computer. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Test
    public void wholeGameByTapsAndSwipes() {
        Table table = Table.start();
        boolean taken = false;
        for (int turn = 1; table.view.getMode() == CardsTableMode.Game; turn++) {
            // Guards against a game that never ends: the test fails once it reaches turn 200.
            assertTrue(turn < 200);
            Position position = table.position();
            Player main = table.mainPlayer();
            List<Move> moves = table.generator().generate(position, main);
            // Every third turn (3, 6, 9 and so on) uses swipes in place of taps.
            boolean swipe = turn % 3 == 0;
            float width = table.view.getWidth();

            // Tapping a card that no move uses must leave nothing selected.
            Card unused = cardInNoMove(main, moves);
            if (unused != null) {
                table.tap(unused);
                assertTrue(table.view.getSelectedCards().isEmpty());
            }

            Player taker = position.currentPlayer;
            List<Card> onTable = position.getOpenedCardsAsList();
            Move addToTaken = Utils.getAddToTakenMove(moves);
            Move defence = null;
            // Keeps the lowest-valued defence; on a tie the first one found stays.
            for (Move move : moves)
                if (move.moveType == MoveType.Defense && (defence == null || move.card.value < defence.card.value))
                    defence = move;

            // The main player takes when it has no defence, and also at the first chance to
            // defend, because taken is still false until then.
            if (taker == main && (defence == null || !taken)) {
                // A short downward swipe at 90% of the width near the top must end the same way as
                // the take button: the table is cleared and the main player holds its cards.
                if (swipe)
                    table.swipe(width * 0.9f, 20, width * 0.9f, 150);
                else
                    table.tap(table.button("takeButton"));
                taken = true;
                table.waitFor(() -> table.position().openedCards.isEmpty(), 20000);
                assertTrue(main.getCards().containsAll(onTable));
            } else if (taker == main && swipe) {
                // An upward swipe of 100 pixels from a point of the card that no later card covers
                // must lay that card on the card it beats.
                float[] point = table.visiblePoint(defence.card);
                table.swipe(point[0], point[1], point[0], point[1] - 100);
                assertSame(defence.card, pairOf(position, defence.beatedCard)[1]);
            } else if (taker == main) {
                assertTrue(table.playCard());
                assertSame(defence.card, pairOf(position, defence.beatedCard)[1]);
            } else if (addToTaken != null) {
                Card added = addToTaken.addCards.get(0);
                table.tap(added);
                table.tap(table.button("moveButton"));
                table.waitFor(() -> table.position().openedCards.isEmpty(), 20000);
                assertTrue(taker.getCards().containsAll(onTable) && taker.getCards().contains(added));
            } else {
                // At the start of a round, while the deck still has cards, every hand must have
                // been refilled to at least six.
                if (onTable.isEmpty() && position.deck.count() > 0)
                    for (Player player : position.players)
                        assertTrue(player.count() >= 6);
                Move attack = Utils.getMoveWithMinCard(moves, position.trump);
                // The attack is made only on an empty table or on an even turn; otherwise the
                // attack is ended with the beat button or a sideways swipe.
                if (attack.moveType == MoveType.Attack && (onTable.isEmpty() || turn % 2 == 0)) {
                    float[] point = table.visiblePoint(attack.card);
                    if (swipe) {
                        table.swipe(point[0], point[1], point[0], point[1] - 100);
                    } else {
                        table.tap(point[0], point[1]);
                        table.tap(table.button("moveButton"));
                    }
                    assertFalse(main.getCards().contains(attack.card));
                } else if (swipe) {
                    table.swipe(width * 0.8f, 20, width * 0.95f, 25);
                } else {
                    table.tap(table.button("beatButton"));
                }
            }
            table.frame();
            // The mode None stands for the end of the game.
            table.waitFor(() -> table.view.getMode() == CardsTableMode.None || table.mainToMove(), 20000);
        }
        assertNotEquals(GameResult.None, table.activity.game.getGameResult());
    }

    @Test
    public void theMoveButtonOutlastsAResizeAndASelectionThatNoMoveTakes() {
        Table table = Table.start();
        // Plays the lowest card, or takes when none can be played, until the move button shows.
        while (!table.button("moveButton").getVisibility()) {
            if (!table.playCard())
                table.tap(table.button("takeButton"));
            table.waitFor(table::mainToMove, 20000);
        }
        // Narrows the view by 100 pixels; the button must survive the new layout.
        table.view.layout(0, 0, table.view.getWidth() - 100, table.view.getHeight());
        assertTrue(table.button("moveButton").getVisibility());

        // The card is put into the selection directly, without a tap, so no move needs to match
        // it.
        table.view.getSelectedCards().add(table.position().players.get(0).getCards().get(0));
        table.tap(table.button("moveButton"));
        assertTrue(table.button("moveButton").getVisibility());
    }

    /**
     * Matches the attack card by identity and returns its opened pair, or null when no pair starts
     * with it.
     */
    private static Card[] pairOf(Position position, Card attack) {
        for (Card[] pair : position.openedCards)
            if (pair[0] == attack)
                return pair;
        return null;
    }

    /**
     * Returns the first card in the hand that is neither a move's card nor among any move's added
     * cards, or null when every card is used.
     */
    private static Card cardInNoMove(Player main, List<Move> moves) {
        for (Card card : main.getCards()) {
            boolean used = false;
            for (Move move : moves)
                used |= move.card == card || (move.addCards != null && move.addCards.contains(card));
            if (!used)
                return card;
        }
        return null;
    }
}
