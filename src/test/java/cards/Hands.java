package cards;

import java.util.ArrayList;
import java.util.Arrays;

/** Cards, players and positions laid out by hand for the rule tests. */
final class Hands {

    static Card card(int value, Suit suit) {
        Card card = new Card();
        card.value = value;
        card.suit = suit;
        return card;
    }

    static Player player(Card... cards) {
        Player player = new Player();
        for (Card card : cards)
            player.addCard(card);
        return player;
    }

    /** The first player attacks the second; the deck and the heap are empty. */
    static Position position(Suit trump, Player... players) {
        Position position = new Position();
        position.players = new ArrayList<>(Arrays.asList(players));
        position.deck = new Cards();
        position.heap = new Cards();
        position.openedCards = new ArrayList<>();
        position.trump = trump;
        position.activePlayer = players[0];
        position.nextPlayer = players[0];
        position.currentPlayer = players[1];
        return position;
    }

    static Move move(MoveType type, Player player, Card card) {
        Move move = new Move();
        move.moveType = type;
        move.player = player;
        move.card = card;
        return move;
    }

    /** Plays an attack with the card and, when given, its defence. */
    static void attack(Position position, Card attack, Card defence) {
        position.makeMove(move(MoveType.Attack, position.activePlayer, attack));
        if (defence != null) {
            Move move = move(MoveType.Defense, position.currentPlayer, defence);
            move.beatedCard = attack;
            position.makeMove(move);
        }
    }
}
