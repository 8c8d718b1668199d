/*
 * Builds the list of moves a player may make in a position, without applying any of them. The
 * position's current player gets Take while uncovered cards remain, plus one Defense move for each
 * hand card that can cover each uncovered card. Any other player gets Beat when the table has
 * cards. Subject to onlyLast, that player may also get AddToTaken when the defender is taking, or
 * Attack moves, limited by the defender's hand size and, with firstBeaten, by a five-pair limit
 * before the first discard. The two public flags are read on every call, so changing them changes
 * the rules for the next generation.
 */
package cards;

import java.util.ArrayList;
import java.util.List;

public class Generator {

    /**
     * Пока отбоя ещё не было, на столе может быть не больше пяти карт
     */
    public boolean firstBeaten = true;
    
    /**
     * Подкидывать может только активный игрок или следующий за защищающимся
     */
    public boolean onlyLast = false;

    public List<Move> generate(Position position, Player player) {
        List<Move> list =  new ArrayList<Move>();
        List<Card> cards = player.getCards();
        // An empty hand yields no moves at all.
        if (cards.size() > 0) {
            // The position's current player is treated as the defender.
            if (player == position.currentPlayer) {
                // Защитный ход
                if (Utils.isNotBeatedCards(position)) {
                    // Подобрать карты
                    Move move = new Move();
                    move.player = player;
                    move.moveType = MoveType.Take;
                    list.add(move);
                }
                MoveType moveType = MoveType.Defense;
                for (int c = 0; c < position.openedCards.size(); c++) {
                    Card[] pair = position.openedCards.get(c);
                    // A pair with an empty second slot is an attacking card that is not yet
                    // covered.
                    if (pair.length > 1 && pair[1] == null) {
                        for (int i = 0; i < cards.size(); i++) {
                            Card card = cards.get(i);
                            // A card covers when it is a trump against a non-trump, or when it is
                            // higher and of the same suit or a trump. With Spades as trump and
                            // Hearts 10 on the table, Hearts 12 and Spades 2 qualify, while Hearts
                            // 9 and Clubs 13 do not.
                            if (
                                    pair[0].suit != position.trump &&
                                            card.suit == position.trump
                                            ||
                                            card.value > pair[0].value &&
                                                    (card.suit == pair[0].suit || card.suit == position.trump)) {
                                // One Defense move is added per pair of hand card and uncovered
                                // table card, so a card that covers two attacks appears twice.
                                Move move = new Move();
                                move.player = player;
                                move.moveType = moveType;
                                move.card = card;
                                move.beatedCard = pair[0];
                                list.add(move);
                            }
                        }
                    }
                }
            } else {
                // Any other player may end the exchange with a Beat move once the table has cards.
                if (position.openedCards.size() > 0) {
                    Move move = new Move();
                    move.player = player;
                    move.moveType = MoveType.Beat;
                    list.add(move);
                }
                // With onlyLast off, anyone may add cards. With it on, only the active player or
                // the player after the current player may.
                if (!onlyLast || onlyLast && (player == position.activePlayer || player == Utils.getNextPlayer(position.players, position.currentPlayer))) {
                    // Nothing can be added when the defender has no cards.
                    if (position.currentPlayer != null && position.currentPlayer.count() > 0) {
                        // If the defender is taking, cards are added to the take. Otherwise an
                        // attack is allowed while the defender holds more cards than are unbeaten,
                        // and firstBeaten is off, the heap has cards, or fewer than 5 pairs are on
                        // the table.
                        if (position.isTakenPlayer()) {
                            // Добавляем к тому, что взял
                            MoveType moveType = MoveType.AddToTaken;
                            // Подсчитываем сколько можно добавить
                            int unbeatedCards = 0;
                            for (int c = 0; c < position.openedCards.size(); c++) {
                                Card[] pair = position.openedCards.get(c);
                                if (pair.length > 1 && pair[1] == null) {
                                    unbeatedCards++;
                                }
                            }
                            // The limit is the defender's hand size minus the cards still
                            // uncovered: 6 cards and 2 uncovered allow 4.
                            int addCardsCount = position.currentPlayer.count() - unbeatedCards;
                            // Before the first discard, the table is also limited to 5 pairs: 3
                            // pairs allow at most 2 more.
                            if (position.heap.count() == 0 && firstBeaten) {
                                if (position.openedCards.size() < 5) {
                                    addCardsCount = Math.min(addCardsCount, 5 - position.openedCards.size());
                                } else {
                                    addCardsCount = 0;
                                }
                            }
                            if (addCardsCount > 0) {
                                List<Card> addCards = new ArrayList<Card>();
                                // Candidates are hand cards that match the value of any card on
                                // the table; the break keeps each card in the list once.
                                for (int i = 0; i < cards.size(); i++) {
                                    Card card = cards.get(i);
                                    for (int c = 0; c < position.openedCards.size(); c++) {
                                        Card[] pair = position.openedCards.get(c);
                                        if (
                                                (pair[0] != null && pair[0].value == card.value)
                                                        ||
                                                        (pair.length > 1 && pair[1] != null && pair[1].value == card.value)) {
                                            addCards.add(card);
                                            break;
                                        }
                                    }
                                }
                                // A single AddToTaken move carries all candidates and the limit,
                                // leaving the choice among them to whoever applies the move.
                                if (addCards.size() > 0) {
                                    Move move = new Move();
                                    move.player = player;
                                    move.moveType = moveType;
                                    move.addCards = addCards;
                                    move.addCardsCount = addCardsCount;
                                    list.add(move);
                                }
                            }
                        } else if ((!firstBeaten || position.heap.count() > 0 || (firstBeaten && position.openedCards.size() < 5))
                                && position.getNotBeatenCardsCount() < position.currentPlayer.count()) {
                            // Атака
                            MoveType moveType = MoveType.Attack;
                            // On an empty table any hand card can lead.
                            if (position.openedCards.size() == 0) {
                                // Разрешаем все варианты, если на столе нет карт
                                for (int i = 0; i < cards.size(); i++) {
                                    Move move = new Move();
                                    move.player = player;
                                    move.moveType = moveType;
                                    move.card = cards.get(i);
                                    list.add(move);
                                }
                            } else {
                                // Анализируем правила
                                for (int i = 0; i < cards.size(); i++) {
                                    Card card = cards.get(i);
                                    // Later attacks must match a value already on the table,
                                    // either an attacking or a covering card. The break keeps one
                                    // move per hand card.
                                    for (int c = 0; c < position.openedCards.size(); c++) {
                                        Card[] pair = position.openedCards.get(c);
                                        if (
                                                (pair[0] != null && pair[0].value == card.value)
                                                        ||
                                                        (pair.length > 1 && pair[1] != null && pair[1].value == card.value)) {
                                            Move move = new Move();
                                            move.player = player;
                                            move.moveType = moveType;
                                            move.card = card;
                                            list.add(move);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

}
