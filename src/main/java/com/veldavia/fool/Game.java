/*
 * Runs one game session, connecting the rule objects (Position, Generator, players) to the
 * CardsTable view, three action buttons, sounds and toasts. newGame loads settings, shuffles a new
 * deck and builds the generator, players, position and table in a fixed order, then starts a
 * round. After that, control moves through callbacks: a round start deals, and the end of the deal
 * either ends the game or calls makeMove. makeMove lets a computer player move or shows buttons to
 * the human, and each move returns through onPlayerMoveHandler to be shown. The table's move
 * listener then leads to onMoveHandler, which chooses the next step.
 */
package com.veldavia.fool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.Toast;

import cards.Button;
import cards.Card;
import cards.Cards;
import cards.CardsTable;
import cards.CardsTableMode;
import cards.GameResult;
import cards.Generator;
import cards.Move;
import cards.MoveType;
import cards.OnActionListener;
import cards.OnCardsDealedListener;
import cards.OnGameOverListener;
import cards.OnMoveListener;
import cards.OnRoundListener;
import cards.OnSizeChangedListener;
import cards.Player;
import cards.Position;
import cards.Suit;

import java.util.ArrayList;
import java.util.List;

public class Game
{
	//==== Данные

    // Настройки
	private Settings settings = new Settings();
    
    // Объект контекста приложения
    private Context context = MainActivity.currentActivity.getApplicationContext();

    // Игрок
    private Player mainPlayer = new Player();
    
    // Список игроков
    private List<Player> players = new ArrayList<Player>();

    // Масть козырей
    private Suit trumpSuit;
    
    // Колода
    private Cards gameCards = new Cards();
    
    // Следующий игрок
    private Player nextPlayer = mainPlayer;
    
    // Список ходов
    private List<Move> moves = new ArrayList<Move>();
    
    // Позиция
    private Position position;
    
    // Генератор ходов
    private Generator generator;
    
    // Таблица игры
    private CardsTable cardsTable;
    
    // Кнопка хода
    private Button moveButton;

    // Кнопка взять
    private Button takeButton;

    // Кнопка бить
    private Button beatButton;

    // Звуки
    private Sounds sounds;

    //==== Методы

	// Обновление кнопок
    private void updateButtons()
    {
        // Buttons are rebuilt from scratch from the table's current size; with no table nothing is
        // built, moveButton stays null and showButtons then does nothing.
        if (cardsTable != null)
        {
            // Очистка кнопок
            cardsTable.clearButtons();

            // Параметры объекта
            int baseSize = (int) Math.round(cardsTable.getHeight()*0.333);
            Bitmap image = BitmapFactory.decodeResource(MainActivity.currentActivity.getResources(), R.drawable.btn_default);
            // Geometry scales with the table: for 1000x600, baseSize is round(199.8) = 200,
            // defaultHeight 50, buttonHeight 45, and buttonWidth 1000 - 850 = 150. left starts at
            // 760 and becomes 760 + 240/2 - 75 = 805, centring the button in the right-hand strip.
            // top is 500 and toptop 490, and beat goes at 550.
            int defaultHeight = baseSize / 4;
            int buttonHeight = (int) (defaultHeight * 0.9);
            int buttonWidth = cardsTable.getWidth() - (int) (cardsTable.getWidth() * 0.85);
            int left = (int) (cardsTable.getWidth() * 0.76);
            left = left + (cardsTable.getWidth() - left) / 2 - buttonWidth / 2;
            int top = baseSize * 2 + baseSize / 2;
            int toptop = top - 10;

            // Кнопка хода
            moveButton = new Button(image);
            moveButton.setText(MainActivity.currentActivity.getResources().getString(R.string.move_button));
            moveButton.setWidth(buttonWidth);
            moveButton.setHeight(buttonHeight);
            moveButton.setLeft(left);
            // Move and take share the spot at toptop; showButtons never makes both visible at
            // once, and beat sits one defaultHeight lower.
            moveButton.setTop(toptop);
            moveButton.setVisibility(false);
            moveButton.setOnActionListener(new OnActionListener()
            {
                @Override
                public void onAction()
                {
                    moveButtonClick();
                }
            });
            cardsTable.addButton(moveButton);

            // Кнопка взять
            takeButton = new Button(image);
            takeButton.setText(MainActivity.currentActivity.getResources().getString(R.string.take_button));
            takeButton.setWidth(buttonWidth);
            takeButton.setHeight(buttonHeight);
            takeButton.setLeft(left);
            takeButton.setTop(toptop);
            takeButton.setVisibility(false);
            takeButton.setOnActionListener(new OnActionListener()
            {
                @Override
                public void onAction()
                {
                    takeButtonClick();
                }
            });
            cardsTable.addButton(takeButton);

            // Кнопка бить
            beatButton = new Button(image);
            beatButton.setText(MainActivity.currentActivity.getResources().getString(R.string.beat_button));
            beatButton.setWidth(buttonWidth);
            beatButton.setHeight(buttonHeight);
            beatButton.setLeft(left);
            beatButton.setTop(top + defaultHeight);
            beatButton.setVisibility(false);
            beatButton.setOnActionListener(new OnActionListener()
            {
                @Override
                public void onAction()
                {
                    beatButtonClick();
                }
            });
            cardsTable.addButton(beatButton);
        }
    }

    // Обработчик щелчка на кнопке хода
    private void moveButtonClick()
    {
        // Clicks are dropped while Card.isClassAnimation() returns true, and also when nothing is
        // selected.
        if ((cardsTable != null) && !Card.isClassAnimation())
        {
            List<Card> selectedCards = cardsTable.getSelectedCards();
            if (selectedCards.size() > 0)
            {
                // In normal play the selection must match one of the legal moves the generator
                // produces for the human; the first match is played, and if none matches nothing
                // happens and the selection stays.
                if (!position.isTakenPlayer())
                {
                    List<Move> moves = generator.generate(position,mainPlayer);
                    for (int i = 0; i < moves.size(); i++)
                    {
                        Move move = moves.get(i);
                        if (Position.cardsInMove(selectedCards,move))
                        {
                            cardsTable.clearSelectedCards();
                            mainPlayer.makeMove(move);
                            break;
                        }
                    }
                }
                else
                {
                    // While a player is taking, the selection becomes an AddToTaken move with
                    // every selected card, without being matched against the generator.
                    Move move = new Move();
                    move.moveType = MoveType.AddToTaken;
                    move.player = mainPlayer;
                    move.addCardsCount = selectedCards.size();
                    move.addCards = new ArrayList<>();
                    for (int i = 0; i < selectedCards.size(); i++)
                        move.addCards.add(selectedCards.get(i));
                    cardsTable.clearSelectedCards();
                    mainPlayer.makeMove(move);
                }

                // A move clears the selection and hides the button; a selection that no move
                // takes keeps it, so another card can be chosen.
                moveButton.setVisibility(selectedCards.size() > 0);
            }
        }
    }

    // Обработчик щелчка на кнопке взять
    private void takeButtonClick()
    {
        if ((cardsTable != null) && !Card.isClassAnimation())
        {
            // The take move is looked up among the generated legal moves; if getTakeMove finds
            // none, the click changes nothing and the button stays visible.
            List<Move> moves = generator.generate(position,mainPlayer);
            Move takeMove = cards.Utils.getTakeMove(moves);
            if (takeMove != null)
            {
                cardsTable.clearSelectedCards();
                mainPlayer.makeMove(takeMove);
                takeButton.setVisibility(false);
            }
        }
    }

    // Обработчик щелчка на кнопке бить
    private void beatButtonClick()
    {
        if ((cardsTable != null) && !Card.isClassAnimation())
        {
            List<Move> moves = generator.generate(position,mainPlayer);
            // As with take, a beat move is played only if the generator offers one, and the button
            // hides only after it is played.
            Move beatMove = cards.Utils.getBeatMove(moves);
            if (beatMove != null)
            {
                cardsTable.clearSelectedCards();
                mainPlayer.makeMove(beatMove);
                beatButton.setVisibility(false);
            }
        }
    }

    // Показать кнопки действий
    public void showButtons()
    {
        // Buttons appear only when the human is to move next and updateButtons has already built
        // them.
        if (position.nextPlayer == mainPlayer)
        {
            if (moveButton != null)
            {
                // When the human is currentPlayer, take is the only button and shows only while
                // the position reports cards not yet beaten; otherwise move is shown, and beat is
                // shown only once openedCards is non-empty.
                if (position.currentPlayer == mainPlayer)
                {
                    moveButton.setVisibility(false);
                    beatButton.setVisibility(false);
                    takeButton.setVisibility(position.getNotBeatenCardsCount() > 0);
                }
                else
                {
                    moveButton.setVisibility(true);
                    beatButton.setVisibility(position.openedCards.size() > 0);
                    takeButton.setVisibility(false);
                }

                if (cardsTable != null)
                    cardsTable.update();
            }
        }
    }

    // Заполнение списка игроков
    private void fillPlayers(int count)
    {
        // One listener is shared by every player, so all moves, human and computer, arrive in
        // onPlayerMoveHandler; the no-argument onMove is ignored.
        OnMoveListener moveListener = new OnMoveListener()
        {
            @Override
            public void onMove(Move move)
            {
                onPlayerMoveHandler(move);
            }

            @Override
            public void onMove()
            {

            }
        };

        players.clear();
        // count - 1 computer players get the generator, position and level, and the human is added
        // last: for count 2 the list is one computer then mainPlayer, and for count 1 or less it
        // holds only mainPlayer. mainPlayer gets no generator or level because its moves are built
        // in this class.
        for (int i = 0; i < count - 1; i++)
        {
            Player player = new Player();

            player.setGenerator(generator);
            player.setPosition(position);
            player.setLevel(settings.level);
            player.setOnMoveListener(moveListener);

            players.add(player);
        }

        mainPlayer = new Player();
        mainPlayer.setPosition(position);
        mainPlayer.setOnMoveListener(moveListener);
        players.add(mainPlayer);
    }

    // Заполнение новой позиции
    private void newPosition()
    {
        // Builds the position the rest of the game uses, sharing the players list and the deck
        // object, and points every player at it, since fillPlayers ran against the interim
        // position made in newGame.
        position = new Position();
        position.players = players;
        position.deck = gameCards;
        position.heap = new Cards();
        position.openedCards = new ArrayList<>();

        for (int i = 0; i < players.size(); i++)
        {
            Player player = players.get(i);
            player.setPosition(position);
        }

        position.setOnRoundListener(new OnRoundListener()
        {
            @Override
            public void onRoundBegin()
            {
                onRoundBeginHandler();
            }

            @Override
            public void onRoundEnd()
            {
                onRoundEndHandler();
            }
        });
    }

    // Инициализация звуков
    private void initSounds()
    {
        // A null sounds object means silence: every play call here checks for null, and
        // applySettings passes the same reference, null included, to the table.
        if (settings.sound)
        {
            if (sounds == null)
                sounds = new Sounds(MainActivity.currentActivity);
        }
        else
            sounds = null;
    }

    // Инициализация таблицы
    private void initCardsTable()
    {
        cardsTable = MainActivity.currentActivity.findViewById(R.id.cards_table);
        if (cardsTable != null)
        {
            // Must run after fillPlayers and newPosition, because the table is handed the current
            // players, position, generator and deck.
            cardsTable.setMainPlayer(mainPlayer);
            cardsTable.setPlayers(players);
            cardsTable.setMode(CardsTableMode.Game);
            cardsTable.setCards(gameCards);
            cardsTable.setGenerator(generator);
            cardsTable.setPosition(position);
            cardsTable.init();
            cardsTable.setOnGameOverListener(new OnGameOverListener()
            {
                @Override
                public void onGameOver(GameResult gameResult)
                {
                    onGameOverHandler(gameResult);
                }
            });
            cardsTable.setOnSizeChangedListener(new OnSizeChangedListener()
            {
                @Override
                public void onSizeChanged(int w, int h, int oldw, int oldh)
                {
                    onSizeChangedHandler();
                }
            });
            cardsTable.setOnCardsDealedListener(new OnCardsDealedListener()
            {
                @Override
                public void onCardsDealed()
                {
                    onCardsDealedHandler();
                }
            });
            // The table reports through the no-argument onMove, which leads to onMoveHandler; its
            // Move overload is ignored here.
            cardsTable.setOnMoveListener(new OnMoveListener()
            {
                @Override
                public void onMove()
                {
                    onMoveHandler();
                }

                @Override
                public void onMove(Move move)
                {

                }
            });
        }
    }

    private void onSizeChangedHandler()
    {
        // Positions and button geometry depend on the table size, so both are rebuilt on every
        // resize. Buttons that were showing are shown again.
        boolean shown = (moveButton != null) &&
                (moveButton.getVisibility() || takeButton.getVisibility() || beatButton.getVisibility());
        cardsTable.setInitPositions();
        updateButtons();
        if (shown)
            showButtons();
    }

    // Обработчик окончания игры
    private void onGameOverHandler(GameResult gameResult)
    {
        // A win and a loss each get a centred toast and a sound, a draw gets only a toast, and
        // None shows nothing; the table is set to mode None in every case.
        if (gameResult == GameResult.YouWin)
        {
            showMessage(MainActivity.currentActivity.getResources().getString(R.string.you_win));
            if (sounds != null)
                sounds.playWinSound();
        }
        else if (gameResult == GameResult.YouLose)
        {
            showMessage(MainActivity.currentActivity.getResources().getString(R.string.you_lose));
            if (sounds != null)
                sounds.playLoseSound();
        }
        else if (gameResult == GameResult.Draw)
        {
            showMessage(MainActivity.currentActivity.getResources().getString(R.string.draw));
        }

        if (cardsTable != null)
            cardsTable.setMode(CardsTableMode.None);
    }

    // Обработчик завершения сдачи
    private void onCardsDealedHandler()
    {
        // Если сдали игрокам и колоду и кто-то из игроков закончил игру
        GameResult gameResult = getGameResult();
        // A deal can leave a hand empty, so the result is checked before anyone moves.
        if (gameResult != GameResult.None)
            onGameOverHandler(gameResult);
        else
        {
            // Если сдали игрокам и колоду и начало игры
            if (position.getMovesCount() == 1)
            {
                // On the first round only, the card getMinCard(position.trump) returns for the
                // active player is shown on the table; every later deal goes straight to makeMove.
                Card minCard = position.activePlayer.getMinCard(position.trump);
                // With no trump in the hand there is nothing to show, so play starts at once.
                if (minCard != null)
                    cardsTable.showCard(minCard);
                else
                    makeMove();
            }
            else
                makeMove();
        }
    }

    // Обработчик завершения хода
    private void onMoveHandler()
    {
        // Decides what follows a finished move, in this order: after a RoundEnd move a new round
        // begins, and with no next player the round ends. If it is the human's turn and the
        // human's last move was AddToTaken, the round also ends; otherwise the next move is
        // requested.
        Move lastMove = position.getLastMove();
        Move lastPlayerMove = position.getLastPlayerMove(mainPlayer);

        if ((lastMove != null) && (lastMove.moveType == MoveType.RoundEnd))
            position.roundBegin();
        else if (position.nextPlayer == null)
            position.roundEnd();
        else if ((position.nextPlayer == mainPlayer) &&
                 (lastPlayerMove != null) && (lastPlayerMove.moveType == MoveType.AddToTaken))
            position.roundEnd();
        else
            makeMove();
    }

    // обработчик хода игрока
    private void onPlayerMoveHandler(Move move)
    {
        if (cardsTable != null)
        {
            // Take and Beat continue here directly with makeMove or roundEnd, while Attack,
            // Defense and AddToTaken only hand their cards to the table; any other move type is
            // ignored.
            switch (move.moveType)
            {
                case Attack:
                    if (sounds != null)
                        sounds.playCardSound();
                    cardsTable.attack(move.card);
                    break;

                case Defense:
                    if (sounds != null)
                        sounds.playCardSound();
                    cardsTable.defense(move.card,move.beatedCard);
                    break;

                case Take:
                    String message = MainActivity.currentActivity.getResources().getString(R.string.i_take);
                    // The take message stays on the current player until clearPlayersMessages runs
                    // at round end.
                    position.currentPlayer.setMessage(message);
                    cardsTable.update();
                    makeMove();
                    break;

                case Beat:
                    if (position.nextPlayer == null)
                        position.roundEnd();
                    else
                        makeMove();
                    break;

                case AddToTaken:
                    if (sounds != null)
                        sounds.playCardSound();
                    cardsTable.attack(move);
                    break;
            }
        }
    }

    // Обработчик начала хода
    private void onRoundBeginHandler()
    {
        // Открытие козырной карты
        if ((position.getMovesCount() == 1) && (position.deck.count() > 0))
        {
            // On the first round, the card at index 0 of the deck is turned face up and
            // straightened; with an empty deck this is skipped.
            Card card = position.deck.getCards().get(0);
            card.opened = true;
            card.setAngle(0);
        }

        // The human's hand is sorted before every deal, then the table deals.
        cards.Utils.sortCard(mainPlayer);

        if (cardsTable != null)
            cardsTable.deal();
    }

    // Обработчик окончания хода
    private void onRoundEndHandler()
    {
        // Messages such as the take notice are cleared, the table resets heap card positions, and
        // the next round begins straight away, so every round end leads to another deal.
        clearPlayersMessages();

        if (cardsTable != null)
        {
            cardsTable.setInitPositionsHeapCards();
            cardsTable.update();
        }

        position.roundBegin();
    }

    // Выполнение следующего хода
    private void makeMove()
    {
        // Dispatches the next turn: with no next player the round ends, and a computer player
        // moves by itself through its own makeMove. For the human, an empty hand is resolved at
        // once by playing getBeatMove. So is a take in progress where the human is not
        // currentPlayer and the generator offers at most one move. Otherwise the buttons are shown
        // and the game waits for a click.
        if (position.nextPlayer == null)
            position.roundEnd();
        else if (position.nextPlayer != mainPlayer)
            position.nextPlayer.makeMove();
        else if ((mainPlayer.count() == 0) || (position.isTakenPlayer()
                                               && (mainPlayer != position.currentPlayer) &&
                                               (generator.generate(position,mainPlayer).size() <= 1)))
        {
            Move move = cards.Utils.getBeatMove(mainPlayer);
            mainPlayer.makeMove(move);
        }
        else
            showButtons();
    }

    // Вывод сообщения
    private void showMessage(String message)
    {
        // Uses the application context captured when this Game was constructed, which requires
        // MainActivity.currentActivity to be set before then.
        Toast toast = Toast.makeText(context,message,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    // Удаление сообщений игроков
    private void clearPlayersMessages()
    {
        for (int i = 0; i < players.size(); i++)
        {
            Player player = players.get(i);
            player.setMessage("");
        }
    }

    // Игра для тестирования
    private void testGame()
    {
        // Clears the deck and leaves exactly four fixed cards in it, in the order added: values
        // 12, 11, 13 and 6.
        gameCards.clearCards();

        Card card = new Card();
        card.value = 12;
        card.suit = Suit.Hearts;
        gameCards.addCard(card);

        card = new Card();
        card.value = 11;
        card.suit = Suit.Spades;
        gameCards.addCard(card);

        card = new Card();
        card.value = 13;
        card.suit = Suit.Hearts;
        gameCards.addCard(card);

        card = new Card();
        card.value = 6;
        card.suit = Suit.Hearts;
        gameCards.addCard(card);
    }

    //==== Открытые методы

    public Game()
    {
        super();
    }
    
    // Начало новой игры
    public void newGame(int playersCount)
    {
        // Settings are reloaded first because the deck type, generator flags, player level and
        // sound choice below all read them.
        settings.loadSettings();

        // Animation and card state held by Card are stopped and cleared before the new deck is
        // filled.
        Card.stopAnimation();
        Card.recycleCards();
        Card.clearCards();

    	gameCards.fill(settings.deckType);
    	gameCards.mixCards();

        // The generator must exist before fillPlayers, which hands it to every computer player.
        generator = new Generator();
        generator.firstBeaten = settings.firstBeaten;
        generator.onlyLast = settings.onlyLast;

        // This interim position is what fillPlayers gives the players; newPosition then replaces
        // it.
        position = new Position();
        moves.clear();

        fillPlayers(playersCount);
        newPosition();
        initSounds();
        initCardsTable();
        // Runs after initSounds and initCardsTable so the table receives the skins and the current
        // sounds object.
        applySettings();

    	trumpSuit = null;

        if (sounds != null)
            sounds.playDealSound();
    	// The round listener registered in newPosition carries round starts to
    	// onRoundBeginHandler; showButtons afterwards acts only if the human is next and the
    	// buttons exist.
    	position.roundBegin();

    	showButtons();

        MainActivity.currentActivity.showInterstitial();
    }
    
    public GameResult getGameResult()
    {
    	// The result depends only on hand sizes. An empty human hand is a win, or a draw when
    	// getNextPlayer finds no one after the human. Otherwise, if any other player still holds
    	// cards the game goes on (None), and if all others are empty while the human holds cards
    	// it is a loss.
    	GameResult result = GameResult.None;

        if ((mainPlayer != null) && (mainPlayer.count() == 0))
        {
            Player nextPlayer = cards.Utils.getNextPlayer(players,mainPlayer);
            if (nextPlayer == null)
                result = GameResult.Draw;
            else
                result = GameResult.YouWin;
        }
        else
        {
            for (int i = 0; i < players.size(); i++)
            {
                Player player = players.get(i);
                if ((player != mainPlayer) && (player.count() > 0))
                    return result;
            }

            result = GameResult.YouLose;
        }

    	return result;
    }

    // Получить настройки
    public Settings getSettings()
    {
        // Returns settings.clone() rather than the field; changes reach the game through
        // setSettings, which copies values in with set, saves and reapplies them.
        return settings.clone();
    }

    public void setSettings(Settings value)
    {
        settings.set(value);
        // Sounds are created or dropped before applySettings passes them to the table.
        settings.saveSettings();
        initSounds();
        applySettings();
    }

    // Применить настройки
    public void applySettings()
    {
        // With no table yet nothing is applied; newGame calls this again right after
        // initCardsTable.
        if (cardsTable != null)
        {
            cardsTable.setDeckSkin(settings.deckSkin);
            cardsTable.setCardBackSkin(settings.cardBackSkin);
            cardsTable.setSounds(sounds);
        }
    }
}
