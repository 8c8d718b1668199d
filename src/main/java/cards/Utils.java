package cards;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Utils {

    private final static int DELAY = 1000;

    /**
     * Получить первый ход заданного типа
     * @param moves Ходы
     * @param moveType Тип хода
     * @return Ход
     */
    private static Move getMoveByType(List<Move> moves, MoveType moveType){
        Move move = null;
        for (int i=0; i<moves.size(); i++){
            Move move1 = moves.get(i);
            if (move1.moveType == moveType){
                move = move1;
                break;
            }
        }
        return move;
    }

    /**
     * Получить игрока с наименьшей картой в козыре
     * @param players Игроки
     * @param suit Козыр
     * @return Игрок
     */
    public static Player getPlayerWithMinCard(List<Player> players, Suit suit){
        Player minCardPlayer = players.get(0);
        int minCardValue = 0;
        for (int i=0; i<players.size(); i++){
            Player player = players.get(i);
            List<Card> cards = player.getCards();
            for (int j=0; j<cards.size(); j++) {
                Card card = cards.get(j);
                // A null suit lets any card count. A minCardValue of 0 marks "nothing found yet".
                if ((card.suit == suit || suit == null) && (card.value < minCardValue || minCardValue == 0)){
                    minCardValue = card.value;
                    minCardPlayer = player;
                }
            }
        }

        // With no matching card, the first player is returned.
        return minCardPlayer;
    }

    /**
     * Получить ход с минимальной картой
     * @param moves Ходы
     * @param suit Козырь
     * @return Ход
     */
    public static Move getMoveWithMinCard(List<Move> moves, Suit suit){
        // The starting move may be Beat or Take with no card. The first card move then replaces it
        // because resultMove.card is null.
        Move resultMove = moves.get(0);
        for (int i=1; i<moves.size(); i++){
            Move move = moves.get(i);
            if (move.moveType != MoveType.Beat && move.moveType != MoveType.Take) {
                // The first AddToTaken met ends the search. It yields a new move with the lowest
                // addCardsCount cards, or all of them if fewer. For example, a count of 2 and
                // non-trumps K, 7, 9 give 7 and 9. The chosen cards are removed from the generated
                // move's list.
                if (move.moveType == MoveType.AddToTaken) {
                    int max = move.addCardsCount < move.addCards.size() ? move.addCardsCount : move.addCards.size();
                    List<Card> addCards = new ArrayList<>();
                    for (int j=0; j<max; j++){
                        Card card = getMinCard(move.addCards, suit);
                        move.addCards.remove(card);
                        addCards.add(card);
                    }
                    resultMove = new Move();
                    resultMove.moveType = MoveType.AddToTaken;
                    resultMove.addCardsCount = move.addCardsCount;
                    resultMove.addCards = addCards;
                    resultMove.player = move.player;
                    break;
                } else if (resultMove.card == null) {
                    resultMove = move;
                } else if ((resultMove.card.suit == suit && move.card.suit != suit) ||
                        (move.card.value < resultMove.card.value && (move.card.suit != suit ||
                                (move.card.suit == suit && resultMove.card.suit == suit)))) {
                    resultMove = move;
                }
            }
        }
        return resultMove;
    }

    /**
     * Возвращает минимальную карту из списка
     * @param cards Карты
     * @param suit Козырная масть
     * @return Карта
     */
    public static Card getMinCard(List<Card> cards, Suit suit){
        Card resultCard = null;
        if (cards.size() > 0) {
            resultCard = cards.get(0);
            for (int i = 1; i < cards.size(); i++) {
                Card card = cards.get(i);
                // Any non-trump ranks below any trump, and cards of the same kind rank by value.
                // For example, with hearts as trump, 10 of spades is chosen over 6 of hearts.
                if ((resultCard.suit == suit && card.suit != suit) ||
                        (card.value < resultCard.value && (card.suit != suit ||
                        (card.suit == suit && resultCard.suit == suit)))) {
                    resultCard = card;
                }
            }
        }
        return resultCard;
    }

    /**
     * Получить следующего игрока
     * @param players Список игроков
     * @param player Текущий игрок
     * @return Следующий игрок
     */
    public static Player getNextPlayer(List<Player> players, Player player){
        Player nextPlayer = null;

        boolean found = false;
        int i = 0;

        // The walk goes round the table from the given player and returns the next player who
        // holds cards. Meeting the given player a second time ends it with null, and a null player
        // also gives null.
        while (player != null) {
            Player player2 = players.get(i);
            if (player2 != player) {
                if (found) {
                    if (player2 == player)
                        return  null;
                    else if (player2.count() > 0) {
                        return player2;
                    }
                }
            } else {
                if (found)
                    break;
                found = true;
            }

            i++;
            if (i >= players.size())
                i = 0;
        }
        return nextPlayer;
    }

    /**
     * Остались не побитые карты?
     * @param position Позиция
     * @return true - остались, false - не остались
     */
    public static boolean isNotBeatedCards(Position position){
        boolean isNotBeatedCards = false;
        for (int i=0; i<position.openedCards.size(); i++){
            Card[] cards = position.openedCards.get(i);
            // Pairs of length 1 count as beaten here, while Position.getNotBeatenCardsCount would
            // read slot 1.
            if (cards.length > 1 && cards[1] == null){
                isNotBeatedCards = true;
                break;
            }
        }
        return isNotBeatedCards;
    }

    /**
     * В атакующих картах есть козырь?
     * @param position Текущая позиция
     * @return True - есть, False - нет
     */
    public static boolean isTrumpInAttackedCard(Position position){
        boolean isTrumpInAttackedCard = false;
        for (int i=0; i<position.openedCards.size(); i++){
            Card[] cards = position.openedCards.get(i);
            Card card = cards[0];
            if (card.suit == position.trump) {
                isTrumpInAttackedCard = true;
                break;
            }
        }
        return isTrumpInAttackedCard;
    }

    /**
     * В открытых картах есть козырь?
     * @param position Текущая позиция
     * @return Есть - True, нет - False
     */
    public static boolean isTrumpInOpenedCard(Position position){
        boolean isTrumpInOpenedCard = false;
        for (int i=0; i<position.openedCards.size(); i++){
            Card[] cards = position.openedCards.get(i);
            Card card1 = cards[0];
            Card card2 = null;
            if (cards.length > 1)
                card2 = cards[1];
            if (card1.suit == position.trump || (card2 != null && card2.suit == position.trump)) {
                isTrumpInOpenedCard = true;
                break;
            }
        }
        return isTrumpInOpenedCard;
    }

    /**
     * Есть ли у игрока карты равные данному значению
     * @param player Игрок
     * @param value Значение
     * @return Есть - True, нет false
     */
    public static boolean isValueInCards(Player player, int value){
        List<Card> cards = player.getCards();
        boolean isValueInCards = false;
        for (int i=0; i<cards.size(); i++){
            Card card = cards.get(i);
            if (card.value == value) {
                isValueInCards = true;
                break;
            }
        }
        return isValueInCards;
    }

    /**
     * Количество козырей у игрока
     * @param player Игрок
     * @param position Текущая позиция
     * @return Количество козырей
     */
    public static int getTrumpsCount(Player player, Position position){
        List<Card> cards = player.getCards();
        int trumps = 0;
        for (int i=0; i<cards.size(); i++){
            Card card = cards.get(i);
            if (card.suit == position.trump) {
                trumps++;
            }
        }
        return trumps;
    }

    /**
     * Удалить карты из хода по козырной масти
     * @param move Ход
     * @param suit Козырная масть
     */
    public static void removeCardBySuit(Move move, Suit suit){
        if (move.moveType == MoveType.AddToTaken){
            // The loop runs backwards, so removing a card does not shift the cards still to be
            // checked.
            for (int i=move.addCards.size()-1; i>=0; i--){
                Card card = move.addCards.get(i);
                if (card.suit == suit)
                    move.addCards.remove(card);
            }
        }
    }

    /**
     * У игрока остались только козыри?
     * @param player Игрок
     * @param suit Козырная масть
     * @return true - остались, false - не оставались
     */
    public static boolean isOnlyTrumps(Player player, Suit suit){
        List<Card> cards = player.getCards();
        // An empty hand counts as only trumps.
        boolean isOnlyTrumps = true;
        for (int i=0; i<cards.size(); i++){
            Card card = cards.get(i);
            if (card.suit != suit) {
                isOnlyTrumps = false;
                break;
            }
        }
        return isOnlyTrumps;
    }

    /**
     * Не побитые атакующие карты
     * @param position Текущая позиция
     */
    public static List<Card> getNotBeatenCards(Position position){
        List<Card> cards = new ArrayList<>();
        for (int i=0; i<position.openedCards.size(); i++){
            Card[] pair = position.openedCards.get(i);
            // Both one-slot pairs and pairs with an empty defence slot count as unbeaten.
            if (pair.length == 1 || (pair.length > 1 && pair[1] == null )){
                cards.add(pair[0]);
            }

        }
        return cards;
    }

    /**
     * Ход берет все открытые карты
     * @param moves Ходы
     * @return Ход
     */
    public static Move getTakeMove(List<Move> moves){
        return getMoveByType(moves, MoveType.Take);
    }

    /**
     * Ход бита
     * @param moves Ходы
     * @return Ход
     */
    public static Move getBeatMove(List<Move> moves){
        return getMoveByType(moves, MoveType.Beat);
    }
    /**
     * Ход бита
     * @param player Игрок
     * @return Ход
     */
    public static Move getBeatMove(Player player){
        Move move = new Move();
        move.moveType = MoveType.Beat;
        move.player = player;
        return move;
    }

    /**
     * Защита
     * @param moves Ходы
     * @param beatedCard Кем бьется
     * @param attackCard Карта которую бьют
     * @return Ход
     */
    public static Move getDefenseMove(List<Move> moves, Card beatedCard, Card attackCard){
        Move move = null;
        for (int i=0; i<moves.size(); i++){
            Move m = moves.get(i);
            // Both cards are compared by reference.
            if (m.card == beatedCard && m.beatedCard == attackCard){
                move = m;
                break;
            }
        }
        return move;
    }

    /**
     * Ход добавляет карты
     * @param moves Ходы
     * @return Ход
     */
    public static Move getAddToTakenMove(List<Move> moves){
        return getMoveByType(moves, MoveType.AddToTaken);
    }

    public static int getPlayerIndex(List<Player> players, Player player){
        int index = -1;
        for (int i=0; i<players.size(); i++){
            Player p = players.get(i);
            // There is no break, so a player listed twice gives the last index. A player not in
            // the list gives -1.
            if (p == player){
                index = i;
            }
        }
        return index;
    }

    /**
     * Отсортировать карты по значению
     */
    public static void sortCard(Player player){
        if (player.count() > 1){
            // Sorting is in place on the list from getCards() and uses value only, so cards of
            // equal value keep no set suit order.
            Collections.sort(player.getCards(), new Comparator<Card>() {
                @Override
                public int compare(Card c1, Card c2) {
                    return c1.value - c2.value;
                }
            });
        }
    }

    public static void delay(final Context context, final OnActionListener onActionListener){
        final Timer timer = new Timer();
        // The timer thread waits DELAY ms, 1000, then posts the listener to the main looper, so
        // onAction runs on the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer's one task is done, so its thread is let go.
                timer.cancel();
                if (onActionListener != null){
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onActionListener.onAction();
                        }
                    });
                }
            }
        }, DELAY);
    }

    public static void delay(final Context context, int delay, final OnActionListener onActionListener){
        final Timer timer = new Timer();
        // This is the same as delay(context, listener), but the wait is the given number of
        // milliseconds.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer's one task is done, so its thread is let go.
                timer.cancel();
                if (onActionListener != null){
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onActionListener.onAction();
                        }
                    });
                }
            }
        }, delay);
    }
}
