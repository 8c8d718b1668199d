/*
 * A list-backed deck or hand. fill builds the cards suit by suit in the order Hearts, Diamonds,
 * Clubs, Spades, and mixCards shuffles them in place. getLast pops the top card and getMinCard
 * finds the lowest card of a suit. The remaining methods pass straight through to the list.
 */
package cards;

import java.util.ArrayList;
import java.util.List;

public class Cards implements ICards {

    private List<Card> cards = new ArrayList<Card>();

    /**
     * Заполнить колоду картами
     */
    public void fill(DeckType deckType) {
        clearCards();
        boolean card52 = deckType == DeckType.Cards52;
        // A 52-card deck uses values 1 to 13 per suit. Any other deck type uses 5 to 13, nine per
        // suit and 36 in all.
        int begin = card52 ? 1 : 5;
        for (int j = 0; j < 4; j++) {
            // Масть
            Suit suit =
                    j == 0 ?
                            Suit.Hearts :
                            j == 1 ?
                                    Suit.Diamonds :
                                    j == 2 ?
                                            Suit.Clubs :
                                            j == 3 ? Suit.Spades : Suit.Hearts;
            for (int i = begin; i <= 13; i++) {
                Card card = new Card();
                card.value = i;
                card.suit = suit;
                cards.add(card);
            }
        }
    }

    /**
     * Перемешать колоду
     */
    public void mixCards() {
        int count = cards.size();
        if (count > 0) {
            // Shuffling is 1000 random swaps of two positions chosen independently; a swap of a
            // position with itself changes nothing.
            for (int i = 0; i < 1000; i++) {
                int ind1 = (int) (Math.random() * cards.size());
                int ind2 = (int) (Math.random() * cards.size());
                // set returns the card previously at ind2, which then goes to ind1 to complete the
                // swap.
                Card card = cards.set(ind2, cards.get(ind1));
                cards.set(ind1, card);
            }
        }
    }

    @Override
    public List<Card> getCards() {
        // The list itself is returned, so changes made by callers change the deck.
        return cards;
    }

    @Override
    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    @Override
    public void addCard(Card card) {
        cards.add(card);
    }

    @Override
    public void addCard(int index, Card card) {
        cards.add(index, card);
    }

    @Override
    public void removeCard(Card card) {
        cards.remove(card);
    }

    @Override
    public Card removeCard(int index) {
        return cards.remove(index);
    }

    @Override
    public void clearCards() {
        cards.clear();
    }

    @Override
    public int count() {
        return cards.size();
    }

    public Card getLast() {
        // This removes the last card as well as returning it. On an empty deck, ArrayList.remove
        // throws.
        return cards.remove(cards.size() - 1);
    }

    public Card getMinCard(Suit trump) {
        Card card = null;
        // Zero marks that no card has been found yet, since values start at 1. A null trump
        // matches any suit, ties keep the earlier card, and null is returned when nothing matches.
        int val = 0;
        for (int index = 0; index < cards.size(); index++) {
            Card _card = cards.get(index);
            if ((_card.suit == trump || trump == null) &&
                    (_card.value < val || val == 0)) {
                val = _card.value;
                card = _card;
            }
        }
        return card;
    }

}
