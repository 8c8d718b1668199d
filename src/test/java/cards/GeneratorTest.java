/*
 * Rule tests for Generator.generate, which lists the legal moves of one player in a hand-built
 * position. Each test builds hands with the Hands helpers, calls generate and filters the result
 * by move type with cardsOf, changing the table, the heap or the generator's firstBeaten and
 * onlyLast flags between calls to show which moves appear and which vanish.
 */
package cards;

import static cards.Hands.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GeneratorTest {

    /**
     * Keeps the card of each move of the given type in the order generate returned them, so list
     * equality also checks that order.
     */
    private static List<Card> cardsOf(List<Move> moves, MoveType type) {
        List<Card> cards = new ArrayList<>();
        for (Move move : moves)
            if (move.moveType == type)
                cards.add(move.card);
        return cards;
    }

    @Test
    public void defenceByAHigherCardOfTheSuitOrByATrumpWithTakeWhileUnbeaten() {
        Card higher = card(9, Suit.Hearts), lower = card(6, Suit.Hearts);
        Card trump = card(6, Suit.Spades), otherSuit = card(13, Suit.Clubs);
        Player defender = player(higher, lower, trump, otherSuit);
        Position position = position(Suit.Spades, player(), defender);
        Card attack = card(8, Suit.Hearts);
        attack(position, attack, null);

        List<Move> moves = new Generator().generate(position, defender);
        assertEquals(List.of(higher, trump), cardsOf(moves, MoveType.Defense));
        assertSame(attack, moves.get(1).beatedCard);
        assertEquals(1, cardsOf(moves, MoveType.Take).size());

        // A seven of spades as the attack card is a trump above the defender's only trump, so no
        // defense is left.
        position.openedCards.get(0)[0] = card(7, Suit.Spades);
        assertEquals(List.of(), cardsOf(new Generator().generate(position, defender), MoveType.Defense));

        // Once the attack is beaten the defender has nothing to do, and generate returns no moves,
        // not even Take.
        position.openedCards.get(0)[1] = higher;
        moves = new Generator().generate(position, defender);
        assertTrue(moves.isEmpty());
    }

    @Test
    public void attacksOnlyByValuesOnTheTableAndBeatOnceTheTableHasCards() {
        Card six = card(6, Suit.Clubs), seven = card(7, Suit.Diamonds), nine = card(9, Suit.Hearts);
        Player attacker = player(six, seven, nine);
        Position position = position(Suit.Spades, attacker, player(card(10, Suit.Clubs)));
        List<Move> moves = new Generator().generate(position, attacker);
        assertEquals(List.of(six, seven, nine), cardsOf(moves, MoveType.Attack));
        assertTrue(cardsOf(moves, MoveType.Beat).isEmpty());

        position.openedCards.add(new Card[] {card(6, Suit.Hearts), card(9, Suit.Spades)});
        moves = new Generator().generate(position, attacker);
        assertEquals(List.of(six, nine), cardsOf(moves, MoveType.Attack));
        assertEquals(1, cardsOf(moves, MoveType.Beat).size());

        // An unbeaten seven now lies before a defender holding one card, and the attacker gets no
        // attack at all, though the seven in hand matches it.
        position.openedCards.add(new Card[] {card(7, Suit.Hearts), null});
        moves = new Generator().generate(position, attacker);
        assertTrue(cardsOf(moves, MoveType.Attack).isEmpty());
        assertEquals(1, cardsOf(moves, MoveType.Beat).size());
    }

    @Test
    public void firstBeatenAllowsFivePairsUntilTheFirstDiscard() {
        Card six = card(6, Suit.Clubs);
        Player attacker = player(six);
        Position position = position(Suit.Spades, attacker, player(card(10, Suit.Clubs)));
        for (int i = 0; i < 5; i++)
            position.openedCards.add(new Card[] {card(6, Suit.Hearts), card(7, Suit.Hearts)});
        Generator generator = new Generator();
        assertTrue(cardsOf(generator.generate(position, attacker), MoveType.Attack).isEmpty());

        position.heap.addCard(card(5, Suit.Hearts));
        assertEquals(List.of(six), cardsOf(generator.generate(position, attacker), MoveType.Attack));

        position.heap.clearCards();
        generator.firstBeaten = false;
        assertEquals(List.of(six), cardsOf(generator.generate(position, attacker), MoveType.Attack));
    }

    @Test
    public void onlyLastLeavesAddingToTheAttackerAndThePlayerAfterTheDefender() {
        Card six = card(6, Suit.Clubs);
        Player attacker = player(card(6, Suit.Diamonds)), defender = player(card(10, Suit.Clubs), card(11, Suit.Clubs));
        Player afterDefender = player(card(6, Suit.Spades)), last = player(six);
        Position position = position(Suit.Spades, attacker, defender, afterDefender, last);
        position.openedCards.add(new Card[] {card(6, Suit.Hearts), null});
        Generator generator = new Generator();
        assertEquals(List.of(six), cardsOf(generator.generate(position, last), MoveType.Attack));

        generator.onlyLast = true;
        assertTrue(cardsOf(generator.generate(position, last), MoveType.Attack).isEmpty());
        assertEquals(1, cardsOf(generator.generate(position, afterDefender), MoveType.Attack).size());
        assertEquals(1, cardsOf(generator.generate(position, attacker), MoveType.Attack).size());
    }

    @Test
    public void addToTakenOffersMatchingCardsUpToWhatTheTakerCanHold() {
        Card six = card(6, Suit.Clubs), seven = card(7, Suit.Clubs), king = card(13, Suit.Clubs);
        Player attacker = player(six, seven, king);
        Player defender = player(card(10, Suit.Clubs), card(11, Suit.Clubs), card(12, Suit.Clubs),
                card(9, Suit.Diamonds), card(10, Suit.Diamonds));
        Position position = position(Suit.Spades, attacker, defender);
        attack(position, card(6, Suit.Hearts), null);
        attack(position, card(7, Suit.Hearts), null);
        position.openedCards.get(0)[1] = card(8, Suit.Hearts);
        position.makeMove(move(MoveType.Take, defender, null));

        Generator generator = new Generator();
        Move move = Utils.getAddToTakenMove(generator.generate(position, attacker));
        assertEquals(List.of(six, seven), move.addCards);
        assertEquals(3, move.addCardsCount);

        position.heap.addCard(card(5, Suit.Hearts));
        assertEquals(4, Utils.getAddToTakenMove(generator.generate(position, attacker)).addCardsCount);
    }
}
