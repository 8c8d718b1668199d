/*
 * Contract for a mutable, ordered set of cards: list access, adding, removing by card or index,
 * clearing and counting.
 */
package cards;

import java.util.List;

/**
Набор карт.
*/
public interface ICards {

    List<Card> getCards();

    void setCards(List<Card> cards);

    void addCard(Card card);

    void addCard(int index, Card card);

    void removeCard(Card card);

    Card removeCard(int index);

    void clearCards();

    int count();
}
