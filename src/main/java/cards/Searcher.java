/*
 * Chooses a move for one player. search asks the generator for that player's candidate moves and
 * stores them, with the position, in fields. It then passes control to a picker chosen by level:
 * random, lowest card, or lowest card adjusted for trumps and deck size. The pickers read those
 * fields, so they work only after search has filled them.
 */
package cards;

import java.util.List;

/**
 * Поиск ходов
 */

public class Searcher {
    private Player player; //Игрок
    private Generator generator; //Генератор ходов
    private Position position; //Позиция

    /**
     * Candidate moves from the last search call; null until then.
     */
    List<Move> moves = null;

    public Searcher(Player _player){
        player = _player;
    }

    /**
     * Выбрать случайный ход
     * @return Ход
     */
    private Move getMoveLevel0(){
        Move move;
        // Math.random is in [0, 1), so the index stays within 0..size-1; with 3 moves, 0.7 gives
        // 2.1, cast to 2.
        int index = (int) ((Math.random() * moves.size()));
        move = moves.get(index);
        return move;
    }

    /**
     * Выбрать ход с минимальной картой; подкидывающий игрок говорит бито вместо подкидывания козыря
     * @return Ход
     */
    private Move getMoveLevel1(){
        Move resultMove =  null;

        Move move1 = Utils.getMoveWithMinCard(moves, position.trump);
        // For an attacker with cards already on the table, a lowest-card trump attack is swapped
        // for a Beat move.
        if (position.currentPlayer != player && position.openedCards.size() > 0 && move1.moveType == MoveType.Attack && move1.card.suit == position.trump){
            resultMove = Utils.getBeatMove(moves);
        }

        // getBeatMove gives null when no Beat move is listed, so the lowest-card move is kept.
        return resultMove != null ? resultMove : move1;
    }

    /**
     * Выбрать ход с учётом козырей и оставшихся в колоде карт
     * @return Ход
     */
    private Move getMoveLevel2(){
        Move resultMove =  null;
        Move move;

        move = Utils.getMoveWithMinCard(moves, position.trump);
        if (position.currentPlayer == player) {
                // A defender takes only while the deck holds more than 10 cards, and then only if
                // an attacking card is a trump, or if the single attacking card is above 10 and
                // the hand has that value.
                if (position.deck.count() > 0 && position.deck.count() > 10) {
                    if (Utils.isTrumpInAttackedCard(position)){
                        resultMove = Utils.getTakeMove(moves);
                    } else {
                        if (position.openedCards.size() == 1){
                            Card[] openCards = position.openedCards.get(0);
                            if (openCards[0].value > 10 && Utils.isValueInCards(player, openCards[0].value))
                                resultMove = Utils.getTakeMove(moves);
                        }
                    }
                }
        } else {

            // The player seated after the defender, skipping empty hands.
            Player nextPlayer = Utils.getNextPlayer(position.players, position.currentPlayer);

            if (position.openedCards.size() > 0) {
                // An attacker holds back only while the deck has cards or the hand still has a
                // non-trump.
                if (position.deck.count() != 0 || !Utils.isOnlyTrumps(player, position.trump)) {
                    if (nextPlayer == player) {
                        // The attacker seated next to the defender gives up only trump attacks of
                        // value 9 or more.
                        if (move.moveType == MoveType.Attack && move.card.suit == position.trump && move.card.value >= 9)
                            resultMove = Utils.getBeatMove(moves);
                        else {
                            if (move.moveType == MoveType.AddToTaken) {
                                // Trumps are removed from the cards to add; if none remain, a Beat
                                // move is chosen.
                                Utils.removeCardBySuit(move, position.trump);
                                if (move.addCards.size() == 0)
                                    resultMove = Utils.getBeatMove(moves);
                            }
                        }
                    }
                    else {
                        // Any other attacker gives up every trump attack.
                        if (move.moveType == MoveType.Attack && move.card.suit == position.trump)
                            resultMove = Utils.getBeatMove(moves);
                        else{
                            if (move.moveType == MoveType.AddToTaken) {
                                Utils.removeCardBySuit(move, position.trump);
                                if (move.addCards.size() == 0)
                                    resultMove = Utils.getBeatMove(moves);
                            }
                        }
                    }
                }
            }
        }
        return resultMove != null ? resultMove : move;
    }

    /**
     * Поиск ходов
     * @param _generator Генератор ходов
     * @param position Текущая позиция на доске
     * @param level Уровень поиска
     * @return Ход
     */
    public Move search(Generator _generator, Position position, int level){
        Move move = null;
        generator = _generator;
        this.position = position;
        moves = generator.generate(position, player);
        // A lone candidate is returned at any level; an empty list, or a level other than 0, 1 or
        // 2, gives null.
        if (moves.size() == 1){
            move = moves.get(0);
        } else if (moves.size() > 0){
            if (level == 0) {
                move = getMoveLevel0();
            } else if (level == 1){
                move = getMoveLevel1();
            } else if (level == 2){
                move = getMoveLevel2();
            }
        }
        return move;
    }
}
