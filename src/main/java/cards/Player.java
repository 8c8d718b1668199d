/*
 * A participant whose hand is a Cards instance that receives every hand call. The player is wired
 * to a Position, a Generator and a move listener through setters. makeMove() asks its own Searcher
 * for a move at the stored level, or falls back to a beat move when the hand is empty. It then
 * applies the move to the position and reports it to the listener. makeMove(Move) applies and
 * reports a move chosen elsewhere, such as by a human player.
 */
package cards;

import java.util.List;

public class Player implements ICards {

    private Cards cards = new Cards();

    @Override
    public List<Card> getCards() {
        return cards.getCards();
    }

    @Override
    public void setCards(List<Card> cards) {
        this.cards.setCards(cards);
    }

    @Override
    public void addCard(Card card) {
        cards.addCard(card);
    }

    @Override
    public void addCard(int index, Card card) {
        cards.addCard(index, card);
    }

    @Override
    public void removeCard(Card card) {
        cards.removeCard(card);
    }

    @Override
    public Card removeCard(int index) {
        return cards.removeCard(index);
    }

    @Override
    public void clearCards() {
        cards.clearCards();
    }

    @Override
    public int count() {
        return cards.count();
    }

    private Position position;

    public void setPosition(Position position) {
        this.position = position;
    }

    private Generator generator;

    public void setGenerator(Generator generator) {
        this.generator = generator;
    }

    private OnMoveListener moveListener;

    public void setOnMoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }

    /**
     * The searcher is built once with this player and is reused for every move.
     */
    private Searcher searcher = new Searcher(this);

    /**
     * Выполнить ход
     */
    public void makeMove() {
        // Both the position and the generator must be set, or the call does nothing.
        if (generator != null && position != null) {
            Move move = null;
            if (cards.count() > 0) {
                // The stored level is passed to the search on every move.
                move = searcher.search(generator, position, level);
            } else {
                // With an empty hand no search is made; the move comes from Utils.getBeatMove
                // instead.
                move = Utils.getBeatMove(this);
            }
            if (move != null) {
                // The position is updated before the listener is told, so listeners see the state
                // after the move.
                position.makeMove(move);
                if (moveListener != null) {
                    moveListener.onMove(move);
                }
            }
        }
    }

    /**
     * Сделать переданный ход
     */
    public void makeMove(Move move) {
        // Unlike the no-argument form, this needs no generator. A null move or a missing position
        // is ignored.
        if (move != null && position != null) {
            position.makeMove(move);
            if (moveListener != null) {
                moveListener.onMove(move);
            }
        }
    }

    /**
     * Сообщение игрока
     */
    private String message = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Получить наименьшую карту
     */
    public Card getMinCard(Suit suit) {
        // The call goes to the hand, so a null suit finds the lowest card of any suit.
        return cards.getMinCard(suit);
    }

    /**
     * Уровень
     */
    private int level = 0;

    /**
     * Установить уровень игры
     */
    public void setLevel(int value) { level = value; }

    /**
     * Получить уровень игры
     */
    public int getLevel() { return level; }


}
