package cards;

import java.util.ArrayList;
import java.util.List;

/**
 * Позиция на доске
 */

public class Position {
    private final static int MAX_PLAYER_CARD_COUNT = 6; //Максимальное количество карт у игрока
    private List<Move> moves = new ArrayList<>(); //Ходы
    public Cards heap; //Куча карт
    public Cards deck; //Колода карт
    public Suit trump; //Козырная масть
    public List<Player> players; //Игроки
    /**
     * Each entry is a pair {attacking card, defending card}. This class always creates pairs of
     * length 2, and a null second slot means the attack is not yet beaten.
     */
    public List<Card[]> openedCards; //Открытые карты. Card[0] - это атакующая карта. Card[1] - это отбиваюшая карта
    public Player currentPlayer; //Отбивающийся игрок
    public Player activePlayer; //Сейчас атакующий игрок
    public Player nextPlayer; //Игрок, который ходит следующим
    private OnRoundListener onRoundListener;

    /**
     * Взять карты
     */
    private void takeCards(){
        nextPlayer = activePlayer;
    }

    /**
     * Атаковать
     * @param move Текущий ход
     */
    private void attack(Move move){
        // The new pair has no defender yet, so it counts as not beaten until defense() fills slot
        // 1.
        openedCards.add(new Card[] {move.card, null});
        move.player.removeCard(move.card);
        nextPlayer = currentPlayer;
    }

    /**
     * Обороняться
     * @param move Текущий ход
     */
    private void defense(Move move){
        for (int i=0; i<openedCards.size(); i++){
            Card[] cards = openedCards.get(i);
            Card card1 = cards[0];
            // Cards are matched by reference (==), so move.beatedCard must be the same object that
            // was put in openedCards.
            if (card1 == move.beatedCard) {
                Card card2 = move.card;
                cards[1] = card2;
                currentPlayer.removeCard(card2);
                nextPlayer = activePlayer;
                break;
            }
        }
    }

    /**
     * Бито
     * @param move Текущий ход
     */
    private void beat(Move move){
        // nextPlayer becomes null when the helper finds nobody else to continue, so callers must
        // treat null as "nobody left to act".
        nextPlayer = allPlayersSaidBeat(move);
    }

    /**
     * Все игроки сказали бито?
     * @param move Текущий ход
     * @return Первый игрок с картами, который ещё не сказал бито и не отбивается, или null
     */
    private Player allPlayersSaidBeat(Move move){
        // The current Beat move is not in the history yet, so it is added by hand. The trailing
        // run of Beat and AddToTaken moves is then taken, newest first, and stops at the first
        // move of any other type.
        List<Move> roundMoves = getMovesFromRound();
        List<Move> beatMoves = new ArrayList<>();
        beatMoves.add(move);
        for (int i=roundMoves.size()-1; i>=0; i--){
            Move m = roundMoves.get(i);
            if (m.moveType == MoveType.Beat || m.moveType == MoveType.AddToTaken){
                beatMoves.add(m);
            } else
                break;
        }

        boolean allSaidBeat = true;

        // The walk starts at the mover, who is always in beatMoves, and goes round the table once.
        // It returns the first player with no move in that run who still holds cards and is not
        // the defender, so the other attackers are asked before the round ends.
        int index = Utils.getPlayerIndex(players, move.player);
        for (int i=0; i<players.size(); i++){
            Player player = players.get(index);

            allSaidBeat = true;
            for (int j=0; j<beatMoves.size(); j++){
                Move m = beatMoves.get(j);
                if (m.player == player) {
                    allSaidBeat = false;
                    break;
                }
            }

            if (allSaidBeat == true){
                if (player.count() != 0 && player != currentPlayer) {
                    return player;
                }
            }

            index++;
            if (index >= players.size())
                index = 0;
        }
        return null;
    }

    /**
     * Убрать открытые карты: взявшему игроку, если он взял, иначе в кучу
     */
    private void takeAwayCards(){
        // This reads the moves of the current round, so it must run before roundEnd() appends the
        // RoundEnd marker. After that marker the round's move list is empty.
        boolean isTakenPlayer = isTakenPlayer();
        for (int i=0; i<openedCards.size(); i++){
            Card[] cards = openedCards.get(i);
            if (isTakenPlayer) {
                if (cards[0] != null)
                    currentPlayer.addCard(cards[0]);
                if (cards[1] != null)
                    currentPlayer.addCard(cards[1]);
            } else {
                if (cards[0] != null)
                    heap.addCard(cards[0]);
                if (cards[1] != null)
                    heap.addCard(cards[1]);
            }
        }
        openedCards.clear();
    }

    /**
     * Добавить карты
     * @param move Текущий ход
     */
    private void addToTaken(Move move){
        for (int i=0; i<move.addCards.size(); i++){
            Card card1 = move.addCards.get(i);
            openedCards.add(new Card[] {card1, null});
            move.player.removeCard(card1);
        }
        // The defender is skipped, so after adding cards the turn passes to the next attacker
        // after the mover.
        nextPlayer = Utils.getNextPlayer(players, move.player);
        if (nextPlayer == currentPlayer)
            nextPlayer = Utils.getNextPlayer(players, nextPlayer);
    }

    /**
     * Раздать карты
     */
    private void deal(){
        Card trumpCard = null;
        // Cards go one at a time round the table until every hand holds MAX_PLAYER_CARD_COUNT or
        // the deck runs out. A pass in which nobody receiving a card is still short of six ends
        // the loop.
        while (deck.count() > 0){
            boolean isFinished = true;
            for (int i=0; i<players.size(); i++){
                Player player = players.get(i);
                if (deck.count() > 0 && player.count() < MAX_PLAYER_CARD_COUNT){
                    Card card1 = deck.getLast();
                    player.addCard(card1);
                    if (player.count() < MAX_PLAYER_CARD_COUNT)
                        isFinished = false;
                    // The last card dealt is remembered so that a trump can still be chosen when
                    // dealing empties the deck.
                    trumpCard = card1;
                }
            }
            if (!isFinished)
                continue;
            else
                break;
        }
        setTrump(trumpCard);
    }

    /**
     * Установить козырь
     * @param trumpCard Карта от которой берется козырная масть
     */
    private void setTrump(Card trumpCard){
        // The trump is chosen only once. Later deals leave it as it is.
        if (trump == null){
            if (deck.count() > 0) {
                List<Card> cards = deck.getCards();
                // The last card of the deck list is moved to the front, and its suit becomes the
                // trump.
                Card card = cards.remove(cards.size() - 1);
                cards.add(0, card);
                trump = card.suit;
            } else {
                if (trumpCard != null)
                    trump = trumpCard.suit;
            }
        }
    }

    public void makeMove(Move move){
        switch (move.moveType){
            case RoundBegin:
                break;
            case RoundEnd:
                break;
            case Take:
                // Take only hands the turn back to the attacker. The cards themselves move in
                // roundEnd() through takeAwayCards().
                takeCards();
                break;
            case Attack:
                attack(move);
                break;
            case Beat:
                beat(move);
                break;
            case Defense:
                defense(move);
                break;
            case AddToTaken:
                addToTaken(move);
                break;
            default:
                break;
        }
        // Every move is recorded, including RoundBegin, RoundEnd and unhandled types, because
        // round boundaries are found from this list.
        moves.add(move);
    }

    /**
     * Отменить ход
     */
    public void unmakeMove(){
        if (moves.size() > 0){
            Move move = moves.get(moves.size()-1);
        }
    }

    /**
     * Начало раунда
     */
    public void roundBegin(){
        // Dealing comes first because choosing the first attacker needs both the hands and the
        // trump.
        deal();
        // Seats are chosen only on the very first round. Later rounds take them from roundEnd().
        if (moves.size() == 0){
            activePlayer = Utils.getPlayerWithMinCard(players, trump);
            nextPlayer = activePlayer;
            currentPlayer = Utils.getNextPlayer(players, activePlayer);
        }
        Move move = new Move();
        move.moveType = MoveType.RoundBegin;
        moves.add(move);
        if (onRoundListener != null)
            onRoundListener.onRoundBegin();
    }

    /**
     * Конец раунда
     */
    public void roundEnd() {
        takeAwayCards();
        // The attack passes to the next player who still has cards.
        activePlayer = Utils.getNextPlayer(players, activePlayer);
        nextPlayer = activePlayer;
        // If the defender took the cards and would now attack, he is skipped.
        if (isTakenPlayer() && currentPlayer == activePlayer){
            activePlayer = Utils.getNextPlayer(players, activePlayer);
            nextPlayer = activePlayer;
        }
        // getNextPlayer returns null when no other player has cards, which leaves the seats
        // unchanged.
        if (activePlayer != null)
            currentPlayer = Utils.getNextPlayer(players, activePlayer);

        Move move = new Move();
        move.moveType = MoveType.RoundEnd;
        moves.add(move);
        if (onRoundListener != null)
            onRoundListener.onRoundEnd();
    }

    /**
     * Игрок решил взять карты
     * @return true - если текущий игрок взял все открытые карты
     */
    public boolean isTakenPlayer(){
        List<Move> moves = getMovesFromRound();
        for (int i=0; i<moves.size(); i++){
            Move move = moves.get(i);
            if (move.moveType == MoveType.Take){
                return true;
            }
        }
        return false;
    }

    /**
     * Список открытых карт
     * @return Карты
     */
    public List<Card> getOpenedCardsAsList(){
        List<Card> cards = new ArrayList<>();
        for (int i=0; i<openedCards.size(); i++){
            Card[] pair = openedCards.get(i);
            if (pair[0] != null)
                cards.add(pair[0]);
            if (pair.length > 1 && pair[1] != null)
                cards.add(pair[1]);
        }
        return cards;
    }

    /**
     * Возвращает список ходов текущей сдачи
     * @return Ходы
     */
    public List<Move> getMovesFromRound(){
        List<Move> roundMoves = new ArrayList<>();
        // The list is scanned backwards to the last RoundBegin or RoundEnd marker, and the moves
        // are returned in their original order. With RoundEnd as the last move, the result is
        // empty.
        for (int i=moves.size() - 1; i>=0; i--){
            Move move = moves.get(i);
            if (move.moveType == MoveType.RoundBegin || move.moveType == MoveType.RoundEnd){
                break;
            } else {
                roundMoves.add(0, move);
            }
        }
        return roundMoves;
    }

    /**
     * Последний ход
     * @return Ход
     */
    public Move getLastMove(){
        return moves.size() > 0 ? moves.get(moves.size()-1) : null;
    }

    /**
     * Последний ход у игрока
     * @param player Игрок у которого берется ход
     * @return Ход
     */
    public Move getLastPlayerMove(Player player){
        Move move = null;
        List<Move> roundMoves = getMovesFromRound();
        for (int i=roundMoves.size() - 1; i>=0; i--){
            move = roundMoves.get(i);
            if (move.player == player)
                break;
            move = null;
        }
        return move;
    }

    //Получить количество ходов
    public int getMovesCount(){
        return moves.size();
    }

    public static boolean cardsInMove(List<Card> cards, Move move){
        boolean cardFound = false;
        for (int i=0; i<cards.size(); i++){
            Card card = cards.get(i);
            // The comparison is by reference, not by card value and suit.
            if (move.card == card) {
                cardFound = true;
                break;
            }
        }
        return cardFound;
    }

    public int getNotBeatenCardsCount(){
        int count = 0;
        for (int i=0; i<openedCards.size(); i++){
            Card[] cards = openedCards.get(i);
            // This expects pairs of length 2, as built by attack() and addToTaken().
            if (cards[1] == null)
                count++;
        }
        return count;
    }

    public void setOnRoundListener(OnRoundListener listener){
        onRoundListener = listener;
    }


}
