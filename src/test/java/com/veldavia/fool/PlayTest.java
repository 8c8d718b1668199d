package com.veldavia.fool;

import static org.junit.Assert.*;

import cards.Button;
import cards.Card;
import cards.CardsTableMode;
import cards.Generator;
import cards.Move;
import cards.MoveType;
import cards.Player;
import cards.Position;
import cards.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: a whole game played through the table by taps and swipes. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Test
    public void wholeGameByTapsAndSwipes() {
        Table table = Table.start();
        Generator generator = Table.field(activityGame(table), "generator");
        int turn = 0;
        boolean refillSeen = false, takeSeen = false, defenceSeen = false, unselectableSeen = false;
        long started = System.currentTimeMillis();
        while (table.view.getMode() != CardsTableMode.None) {
            table.waitFor(() -> table.view.getMode() == CardsTableMode.None || table.mainToMove(), 20000);
            if (table.view.getMode() == CardsTableMode.None)
                break;
            turn++;
            Position position = table.position();
            Player main = table.mainPlayer();
            List<Move> moves = generator.generate(position, main);
            boolean swipe = turn % 3 == 0;

            Card unused = cardInNoMove(main, moves);
            if (unused != null) {
                table.tap(unused);
                assertTrue(table.view.getSelectedCards().isEmpty());
                unselectableSeen = true;
            }

            if (position.currentPlayer == main) {
                Move defence = null;
                for (Move move : moves)
                    if (move.moveType == MoveType.Defense && (defence == null || move.card.value < defence.card.value))
                        defence = move;
                if (defence != null && !swipe) {
                    table.tap(defence.card);
                    Card attack = defence.beatedCard;
                    table.tap(attack.getX() + attack.getWidth() / 8f, attack.getY() + attack.getHeight() / 8f);
                    assertSame(defence.card, pairOf(position, attack)[1]);
                    defenceSeen = true;
                } else if (defence != null) {
                    float[] p = table.visiblePoint(defence.card);
                    table.swipe(p[0], p[1], p[0], p[1] - 100);
                } else {
                    List<Card> onTable = position.getOpenedCardsAsList();
                    if (swipe)
                        table.swipe(table.view.getWidth() * 0.9f, 20, table.view.getWidth() * 0.9f, 150);
                    else
                        table.tap(table.button("takeButton"));
                    table.waitFor(() -> table.position().openedCards.isEmpty(), 20000);
                    assertTrue(main.getCards().containsAll(onTable));
                    takeSeen = true;
                }
            } else {
                Move addToTaken = Utils.getAddToTakenMove(moves);
                if (position.openedCards.isEmpty() && position.deck.count() > 0) {
                    for (Player player : position.players)
                        assertTrue(player.count() >= 6);
                    refillSeen = true;
                }
                if (addToTaken != null) {
                    table.tap(addToTaken.addCards.get(0));
                    table.tap(table.button("moveButton"));
                    continue;
                }
                Move attack = Utils.getMoveWithMinCard(moves, position.trump);
                if (attack.moveType == MoveType.Attack && (position.openedCards.isEmpty() || turn % 2 == 0)) {
                    if (swipe) {
                        float[] p = table.visiblePoint(attack.card);
                        table.swipe(p[0], p[1], p[0], p[1] - 100);
                    } else {
                        table.tap(attack.card);
                        table.tap(table.button("moveButton"));
                    }
                } else if (swipe) {
                    table.swipe(table.view.getWidth() * 0.8f, 20, table.view.getWidth() * 0.95f, 25);
                } else {
                    table.tap(table.button("beatButton"));
                }
            }
            table.frame();
            System.out.println("turn " + turn + " at " + (System.currentTimeMillis() - started) + " hand " + main.count() + " deck " + position.deck.count());
        }
        System.out.println("refill " + refillSeen + " take " + takeSeen + " defence " + defenceSeen + " unselectable " + unselectableSeen + " result " + activityGame(table).getGameResult());
    }

    private static Game activityGame(Table table) {
        return table.activity.game;
    }

    private static Card[] pairOf(Position position, Card attack) {
        for (Card[] pair : position.openedCards)
            if (pair[0] == attack)
                return pair;
        return null;
    }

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
