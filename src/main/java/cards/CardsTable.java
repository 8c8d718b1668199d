/*
 * Renders a card game table as an Android view and turns touches into moves for the local player.
 * onDraw keeps the canvas and paints the wallpaper, the layer, every player's cards, the deck, the
 * opened cards, the buttons and the opponents' speech bubbles; if a deal was postponed until the
 * card size was known, it runs that deal instead. Taps select hand cards or defend against an
 * unbeaten attack card, and swipes either press buttons by their index in the list or defend. The
 * animation methods queue card movements, and their last callback fires the move listener. While
 * cards animate or isDelay is set, input is ignored. The caller must supply position, players, the
 * main player, the generator and at least three buttons before input is handled.
 */
package cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veldavia.fool.R;
import com.veldavia.fool.Sounds;

import java.util.ArrayList;
import java.util.List;

public class CardsTable extends View {

    /**
     * Stretched behind each opponent's message in drawMessages.
     */
    private Bitmap bubbleBmp;
    private Bitmap wallpaper;
    private Bitmap cardBackSkin;
    private Bitmap deckSkin;
    /**
     * Recomputed from the view height on each draw and each size change, so it is zero until the
     * view has a height; several methods treat zero as "layout not known yet".
     */
    private int cardWidth;
    private int cardHeight;
    /**
     * Valid only during onDraw; the draw helpers paint onto it.
     */
    private Canvas canvas;
    private Position position;
    private OnCardsDealedListener cardsDealedListener;
    private OnGameOverListener gameOverListener;
    private List<Player> players = new ArrayList<Player>();
    private OnMoveListener moveListener;
    private OnSizeChangedListener sizeChangedListener;
    /**
     * Where ACTION_DOWN happened; compared with the ACTION_UP point to classify a swipe.
     */
    private int clickX;
    private int clickY;
    /**
     * Set when deal() ran before the card size was known; draw() then runs deal() instead of
     * painting.
     */
    private boolean dealFlag = false;
    /**
     * True while a Utils.delay wait runs after dealing or a defense; it blocks both taps and
     * button clicks.
     */
    private boolean isDelay = false;
    /**
     * Set by ACTION_MOVE; vertical swipes count only when it is true.
     */
    private boolean isMove = false;
    private Sounds sounds;
    private Cards deck = new Cards();
    private CardsTableMode mode = CardsTableMode.Game;
    private Player mainPlayer;
    /**
     * Main-player cards currently lifted; the first one is used as the defending card.
     */
    private List<Card> selectedCards = new ArrayList<Card>();
    private List<Button> buttons = new ArrayList<Button>();
    private Generator generator;
    private Layer layer;
    /**
     * Horizontal pixel offset between consecutive cards of an opponent, so the face-down fan shows
     * its depth.
     */
    private int CARD_STEP = 5;

    public CardsTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDefaultSkins();
        createLayer();
    }

    public CardsTable(Context context) {
        super(context);
        loadDefaultSkins();
        createLayer();
    }

    /**
     * With cardWidth 0 the deal could not place cards, so the table is painted as usual. Otherwise
     * a pending dealFlag runs deal(), which clears the flag and starts the animations, and nothing
     * is painted in that frame.
     */
    private void draw() {
        setCardSize();
        if (cardWidth==0 || !dealFlag) {
            drawWallpaper();
            drawLayer();
            drawCards();
            drawButtons();
            drawMessages();
        } else {
            deal();
        }
    }

    /**
     * Card height is a third of the view height, and the width keeps the card back bitmap's aspect
     * ratio. Example: a view 900 high and a back bitmap of 200x300 give round(299.7)=300 and ratio
     * 1.0, so 200x300. Card.setSize stores the size for all cards.
     */
    private void setCardSize() {
        cardHeight = (int)Math.round(getHeight() * 0.333d);
        double ratio = (double)cardHeight / cardBackSkin.getHeight();
        cardWidth = (int)(cardBackSkin.getWidth() * ratio);

        Card.setSize(cardWidth, cardHeight);
    }

    /**
     * The whole wallpaper bitmap is stretched to the view; its aspect ratio is not kept.
     */
    private void drawWallpaper() {
        Rect srcRect = new Rect(0, 0, wallpaper.getWidth(),
                wallpaper.getHeight());
        Rect dstRect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(wallpaper, srcRect, dstRect, null);
    }

    private void drawLayer() {
        if (layer!=null) {
            layer.draw(canvas);
        }
    }

    /**
     * The call order is the paint order: hands first, then the deck, with the opened attack and
     * defense cards on top.
     */
    private void drawCards()
    {
        drawPlayersCards();
        drawDeck();
        drawHeap();
        drawOpenedCards();
    }

    private void drawCards(List<Card> cards) {
        Card card;
        for (int i=0;i<cards.size();i++) {
            card = cards.get(i);
            card.draw(canvas);
        }
    }

    /**
     * mainPlayer is drawn once more after the loop, so its hand paints over everything else in
     * that pass.
     */
    private void drawPlayersCards()
    {
        for (int i=0;i<players.size();i++) {
            drawPlayerCards(players.get(i),false);
        }
        drawPlayerCards(mainPlayer,true); //main player
    }

    /**
     * Null players and players without cards are skipped.
     */
    private void drawPlayerCards(Player player, boolean isMainPlayer)
    {
        if (player==null) return;
        if (player.count()<=0) {
            return;
        }

        drawCards(player.getCards());
    }

    private void drawDeck() {
        drawCards(deck.getCards());
    }

    private void drawHeap() {
    }

    /**
     * Opened cards come as one flat list built from the attack/defense pairs.
     */
    private void drawOpenedCards() {
        drawCards(position.getOpenedCardsAsList());
    }

    private void drawButtons() {
        for (int i=0;i<buttons.size();i++)
            buttons.get(i).draw(canvas);
    }

    /**
     * Opponents sit in equal slots across the top, counted from the player after mainPlayer and
     * wrapping around the list. With step = width/(players-1), slot n-m-1 is used when n is after
     * m, and slot n-m+size-1 otherwise. Example: 4 players, width 1200 and main index 1 give step
     * 400; player 3 is in slot 1 (x 400) and player 0 in slot 2 (x 800). The bubble is centred in
     * its slot, 1.1 card widths wide, with the bitmap's aspect ratio.
     */
    private void drawMessages() {
        Paint pp;
        String message;
        Player player;

        Rect srcRect = new Rect(0, 0, bubbleBmp.getWidth(), bubbleBmp.getHeight());
        double ratio = (double)bubbleBmp.getWidth()/bubbleBmp.getHeight();
        int bubbleWidth = (int)(cardWidth*1.1d);
        int bubbleHeight = (int)(bubbleWidth/ratio);
        int step = getWidth()/(players.size()-1);
        int cx = getWidth()/2;
        int xw = bubbleWidth/2;

        // The same slot formula is used by setInitPositionsPlayerCards, so each bubble sits above
        // that player's hand.
        for (int i=0;i<players.size();i++) {
            player = players.get(i);
            if (player == mainPlayer) continue; //not main player

            message = player.getMessage();
            if (message == null || message.equals("")) continue;
            int m = Utils.getPlayerIndex(players,mainPlayer);
            int n = Utils.getPlayerIndex(players,player);
            int xx = m < n ?
                    step * (n - m - 1) : step * (n - m + players.size() - 1);

            int left = xx + step/2 - xw;

            Rect dstRect = new Rect(left,0,left + bubbleWidth, bubbleHeight);
            canvas.drawBitmap(bubbleBmp, srcRect, dstRect, null);
            pp = new Paint();
            pp.setAntiAlias(true);
            pp.setColor(Color.BLACK);
            // Text size is a quarter of the bubble height.
            pp.setTextSize((float)(bubbleHeight*0.25d));

            Rect bounds = new Rect();
            pp.getTextBounds(message, 0, message.length(), bounds);
            int w = (int)pp.measureText(message);
            int h = bounds.height();

            // Centred horizontally with measureText; the baseline is placed at 75% of the bubble
            // height plus half the text height.
            canvas.drawText(message,left + xw - w/2,(int)(bubbleHeight*0.75d) + h/2,pp);
        }
    }

    /**
     * The buttons get the tap first, whatever the game state. After that the tap counts only when
     * the main player is to act, nothing animates, no delay runs, the hand is not empty and mode
     * is not None.
     */
    private void userTapped(MotionEvent event) {
        int xMouse = (int) event.getX();
        int yMouse = (int) event.getY();
        checkButtonsClick(xMouse,yMouse); //buttons click

        if (generator==null || position==null || position.nextPlayer !=mainPlayer ||
                Card.isClassAnimation() || isDelay ||
                mainPlayer.count()<=0 || mode== CardsTableMode.None) {
            return;
        }

        // Legal moves are generated fresh from the current position on every tap.
        List<Move> moves = generator.generate(position,mainPlayer);
        Move move;
        List<Card> cards = mainPlayer.getCards();

        // Defense path: a card is already selected, the main player is the current (defending)
        // player, and the tap hit an unbeaten attack card, so the first selected card is matched
        // against it.
        Card openedCard = clickOnOpenedCard(xMouse,yMouse);
        if (openedCard != null && selectedCards.size() > 0 &&
                position.currentPlayer == mainPlayer)  {
            move = Utils.getDefenseMove(moves,selectedCards.get(0), openedCard);
            if (move != null) {
                selectedCards.clear();
                mainPlayer.makeMove(move); //defense
            }
        } else {  //select
            // An AddToTaken move caps how many cards can be selected for adding to a taken pile.
            // Example: with addCardsCount 2 and two cards selected, tapping a third card does
            // nothing, but tapping a selected one toggles it.
            Move moveAddToTaken = Utils.getAddToTakenMove(moves);
            // Scans from the last card down because later cards are painted on top, so the topmost
            // card under the finger wins.
            for (int i = cards.size()-1; i >= 0; i--) {
                Card card = cards.get(i);
                int x = card.getX();
                int y = card.getY();
                if (!(xMouse >= x && xMouse <= x + card.getWidth() &&
                        yMouse >= y && yMouse <= y + card.getHeight())) {
                    continue;
                }

                // A card qualifies when it appears in a move or is already selected. isSelect also
                // removes the card from selectedCards when it finds it.
                if (cardInMoves(card,moves) || isSelect(card)) {
                    //select card
                    if (moveAddToTaken == null) {
                        selectCard(card);
                        break;
                    } else if (moveAddToTaken != null &&
                            (selectedCards.size() <
                                    moveAddToTaken.addCardsCount || selectedCards.contains(card))) {
                        selectCard(card);
                        break;
                    }
                }
                // The card on top takes the tap even when it can't be selected.
                break;
            }
        }
    }

    /**
     * Scans the hand from the bottom of the paint order and selects the first card whose rectangle
     * contains the point.
     */
    private Card getClickedCard(int xMouse, int yMouse) {
        List<Card> cards = mainPlayer.getCards();
        for (int i=0;i<cards.size();i++) {
            Card card = cards.get(i);

            int x = card.getX();
            int y = card.getY();

            if (xMouse>=x && xMouse<=x+card.getWidth() &&
                    yMouse>=y && yMouse<=y+card.getHeight()) {
                selectCard(card);
                break;
            }

        }
        return null;
    }

    /**
     * A pair counts only when it has a second slot and that slot is null, meaning an attack card
     * still to be beaten; the attack card under the point is returned, or null.
     */
    private Card clickOnOpenedCard(int xMouse, int yMouse) {
        for (int k=0;k<position.openedCards.size();k++) {
            Card[] cardsPair = position.openedCards.get(k);
            // only attack cards that are not beaten yet
            if (cardsPair.length<=1 || cardsPair[1]!=null) continue;
            int x = cardsPair[0].getX();
            int y = cardsPair[0].getY();
            if (xMouse>=x && xMouse<=x+cardsPair[0].getWidth() &&
                    yMouse>=y && yMouse<=y+cardsPair[0].getHeight()) {
                return cardsPair[0];
            }
        }
        return null;
    }

    /**
     * Ignored during animation or a delay; otherwise each button is given the point through its
     * click method.
     */
    private void checkButtonsClick(int xMouse, int yMouse) {
        if (Card.isClassAnimation() || isDelay) return;
        Button btn;
        for (int i=0;i<buttons.size();i++) {
            btn = buttons.get(i);
            btn.click(xMouse,yMouse);
        }
    }

    /**
     * Cards are compared by identity. A card is playable if it is the card of a move, or one of
     * the addCards of an AddToTaken move; the scan stops at the first match.
     */
    private boolean cardInMoves(Card card, List<Move> moves) {
        boolean result = false;
        for (int i=0;i<moves.size();i++) {
            Move move = moves.get(i);
            if (move.moveType == MoveType.AddToTaken) {
                for (int k=0;k<move.addCards.size();k++) {
                    if (move.addCards.get(k) == card) {
                        result = true;
                    }
                }
            } else if (move.card == card) {
                result = true;
            }
            if (result) break;
        }
        return result;
    }

    /**
     * Removes the card from selectedCards when it is found there, and returns whether it was
     * found.
     */
    private boolean isSelect(Card card) {
        boolean selected = false;
        for (int i=0;i<selectedCards.size();i++) {
            Card c = selectedCards.get(i);
            if (c==card) {
                selectedCards.remove(i);
                selected = true;
                break;
            }
        }
        return selected;
    }

    /**
     * The deck and back skins are also stored in Card's static fields, which is where the cards
     * read them when drawing.
     */
    private void loadDefaultSkins() {
        wallpaper = BitmapFactory.decodeResource(getResources(), R.drawable.wood2_wallpaper);
        deckSkin = BitmapFactory.decodeResource(getResources(), R.drawable.atlas_skin);
        cardBackSkin = BitmapFactory.decodeResource(getResources(), R.drawable.atlas_cardback_skin);
        bubbleBmp = BitmapFactory.decodeResource(getResources(), R.drawable.bubble4_white);

        Card.cardBackSkin = cardBackSkin;
        Card.deckSkin = deckSkin;
    }

    /**
     * Created at construction, when the view size may still be zero; onSizeChanged sizes and
     * places it again.
     */
    private void createLayer() {
        layer = new Layer(
                BitmapFactory.decodeResource(getResources(), R.drawable.btn_default));
        setLayerSize();
        setLayerPosition();
    }

    /**
     * Example: a view 1200x900 with cardHeight 300 gives a layer 912 wide and 900-600+150+10=460
     * high.
     */
    private void setLayerSize() {
        if (layer==null) return;
        layer.setWidth((int)(getWidth() * 0.76d));
        layer.setHeight(getHeight() - cardHeight * 2 + cardHeight/2 + 10);
    }

    /**
     * The top sits 10 px above the main player's hand row at 2.5 card heights, which is the y
     * setInitPositionsPlayerCards uses for the hand.
     */
    private void setLayerPosition() {
        if (layer==null) return;
        layer.setLeft(5);
        layer.setTop(cardHeight*2 + cardHeight/2 - 10);
    }

    public void setWallpaper() {

    }

    /**
     * The card size must be computed first, because the layer's size and position are derived from
     * cardHeight.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        setCardSize();

        setLayerSize();
        setLayerPosition();

        if (sizeChangedListener!=null) {
            sizeChangedListener.onSizeChanged(w,h,oldw,oldh);
        }
    }

    protected void onDraw(Canvas c) {
        canvas = c;
        draw();
    }

    /**
     * DOWN records the start point and handles it as a tap. UP compares it with the start to
     * detect swipes, which reuse the button path by clicking a button's left/top corner. Returning
     * true keeps MOVE and UP events coming.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        int xMouse;
        int yMouse;
        if (ev.getAction()==MotionEvent.ACTION_DOWN) {
            clickX = (int) ev.getX();
            clickY = (int) ev.getY();
            isMove = false;
            userTapped(ev);
        } else if (ev.getAction()==MotionEvent.ACTION_MOVE) {
            isMove = true;
        } else if (ev.getAction()==MotionEvent.ACTION_UP) {
            xMouse = (int) ev.getX();
            yMouse = (int) ev.getY();
            boolean horiz = false;
            // A swipe counts as horizontal when it moved further in x than in y.
            if (Math.abs(clickY - yMouse) < Math.abs(clickX - xMouse)) {
                horiz = true;
            }
            if (generator!=null && position!=null && position.nextPlayer ==mainPlayer &&
                    !Card.isClassAnimation() && !isDelay &&
                    mainPlayer.count()>0 && mode!=CardsTableMode.None) {
                // A right swipe of at least 40 px, with nothing selected, cards on the table and
                // someone else defending, presses the button at index 2 (take).
                if (selectedCards.size()==0 && position.openedCards.size()>0 &&
                        position.currentPlayer!=mainPlayer && xMouse > clickX &&
                        xMouse - clickX >= 40 && horiz) { //take
                    Button btn = buttons.get(2);
                    checkButtonsClick(btn.getLeft(), btn.getTop());
                } else if (yMouse < clickY && clickY - yMouse >= 25 && isMove) {
                    if (position.currentPlayer == mainPlayer) {
                        if (selectedCards.size() > 0) {
                            List<Move> moves = generator.generate(position, mainPlayer);
                            List<Card> notBeatenCards = Utils.getNotBeatenCards(position);
                            if (notBeatenCards.size() > 0) {
                                Move move;
                                for (int k = 0; k < notBeatenCards.size(); k++) {
                                    move = Utils.getDefenseMove(moves,
                                            selectedCards.get(0), notBeatenCards.get(k));
                                    if (move != null) {
                                        selectedCards.clear();
                                        mainPlayer.makeMove(move); //defense
                                        break;
                                    }
                                }
                            }
                        }
                    } else { //attack
                        Button btn = buttons.get(0);
                        checkButtonsClick(btn.getLeft(), btn.getTop());
                    }
                } else if (yMouse > clickY && yMouse - clickY >= 25 &&
                        position.currentPlayer == mainPlayer && isMove) { //next
                    Button btn = buttons.get(1);
                    checkButtonsClick(btn.getLeft(), btn.getTop());
                }
            }
            // Reset so the next gesture starts without movement recorded.
            isMove = false;
        }
        return true;
    }

    /**
     * Recycles the current deck bitmap before loading the new one. Types 0 to 2 pick a skin and
     * any other value falls back to the atlas skin. The static Card skin is updated and the view
     * is redrawn.
     */
    public void setDeckSkin(int type) {
        deckSkin.recycle();
        Card.recycleCards();
        switch (type) {
            case 0: //atlas
                deckSkin = BitmapFactory.decodeResource(getResources(), R.drawable.atlas_skin);
                break;
            case 1: //russian
                deckSkin = BitmapFactory.decodeResource(getResources(), R.drawable.russian_skin);
                break;
            case 2: //slav
                deckSkin = BitmapFactory.decodeResource(getResources(), R.drawable.slav_skin);
                break;
            default:
                deckSkin = BitmapFactory.decodeResource(getResources(), R.drawable.atlas_skin);
                break;
        }
        Card.deckSkin = deckSkin;
        invalidate();
    }

    /**
     * Same scheme for card backs, with types 0 to 4 and the atlas back as the fallback. The next
     * draw recomputes cardWidth from the new back bitmap's aspect ratio.
     */
    public void setCardBackSkin(int type) {
        cardBackSkin.recycle();
        switch (type) {
            case 0: //atlas
                cardBackSkin = BitmapFactory.decodeResource(
                        getResources(), R.drawable.atlas_cardback_skin);
                break;
            case 1: //blue flowers
                cardBackSkin = BitmapFactory.decodeResource(
                        getResources(), R.drawable.blue_flowers_cardback_skin);
                break;
            case 2: //rider
                cardBackSkin = BitmapFactory.decodeResource(
                        getResources(), R.drawable.rider_cardback_skin);
                break;
            case 3: //russian
                cardBackSkin = BitmapFactory.decodeResource(
                        getResources(), R.drawable.russian_cardback_skin);
                break;
            case 4: //cyan
                cardBackSkin = BitmapFactory.decodeResource(
                        getResources(), R.drawable.cyan_ornament_cardback_skin);
                break;
            default:
                cardBackSkin = BitmapFactory.decodeResource(
                        getResources(), R.drawable.atlas_cardback_skin);
                break;
        }
        Card.cardBackSkin = cardBackSkin;
        invalidate();
    }

    public void setMainPlayer(Player player) {
        this.mainPlayer = player;
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    /**
     * Stacks the deck a sixth of the way across and centred vertically, moving each next card 1 px
     * right so the pile shows depth. An opened first card is raised by a third of its height.
     * Example: width 1200 and cardWidth 200 start the stack at x 100. Does nothing while the card
     * size is unknown.
     */
    public void setInitPositions() {
        if (cardWidth==0) {
            return;
        }
        int x = getWidth()/6 - cardWidth/2;
        int y = getHeight()/2 - cardHeight/2;

        List<Card> cards = deck.getCards();
        int i=0;
        Card card = null;
        while (i<cards.size()) {
            card = cards.get(i);
            if (i==0 && card.opened) {
                card.setXY(x, y - card.getHeight()/3);
            } else {
                card.setXY(x, y);
            }
            x++; i++;
        }
    }

    /**
     * Every deck card is turned 90 degrees.
     */
    public void setInitAngle() {
        List<Card> cards = deck.getCards();
        Card card = null;
        for (int k=0;k<cards.size();k++) {
            card = cards.get(k);
            card.setAngle(90);
        }
    }

    /**
     * The main hand is spread over the left 75% of the width and laid out right to left from xw -
     * cardWidth. The spacing is xw/count, reduced so the cards overlap when that is narrower than
     * a card. Example: width 1200 gives xw 900; with cardWidth 200 and 6 cards, 150 < 200, so dx =
     * 700/5 = 140 and the cards land at 0 to 700. Moves are queued as opened animations.
     */
    public void setInitPositionsPlayerCards() {
        int wd2 = cardWidth/2;
        int hd2 = cardHeight/2;
        int y = cardHeight*2 + hd2;
        Card card = null;
        List<Card> cards = null;
        AnimationParameters par = null;

        if (mainPlayer.count() > 0) {
            int xw = (int)(getWidth() * 0.75d);
            int dx = xw/mainPlayer.count();
            if (dx < cardWidth) {
                dx = (xw - cardWidth)/(mainPlayer.count() - 1);
            }
            int xCR = xw - cardWidth;
            cards = mainPlayer.getCards();
            for (int k=cards.size()-1;k>=0;k--) {
                card = cards.get(k);
                par = new AnimationParameters();
                par.x = xCR; par.y = y; par.angle = 0; par.opened = true; par.table = this;
                card.addAction(par);
                xCR -= dx;
            }
        }

        Player player;
        // Opponent cards rest half above the top edge, face down.
        int h0 = 0 - cardHeight/2;
        // Walks the opponents from the one after mainPlayer, wrapping, and gives the k-th one slot
        // k. The loop ends only when it reaches mainPlayer, so mainPlayer must be in players.
        int i = Utils.getPlayerIndex(this.players,mainPlayer) + 1;
        if (i >= players.size()) i = 0;
        int k = 0;
        while (true) {
            player = players.get(i);
            if (player==mainPlayer) break;
            int step = getWidth()/(players.size()-1);
            int xCR = k*step + step/2 - wd2;
            cards = player.getCards();
            for (int m=0;m<cards.size();m++) {
                card = cards.get(m);
                par = new AnimationParameters();
                par.x = xCR; par.y = h0; par.angle = 0; par.opened = false; par.table = this;
                card.addAction(par);
                xCR -= CARD_STEP;
            }
            i++;
            if (i >= players.size()) i = 0;
            k++;
        }
    }

    /**
     * Heap cards slide to 1 px past the right edge and keep their y.
     */
    public void setInitPositionsHeapCards() {
        int x = getWidth() + 1; //beyond screen
        Card card;
        List<Card> cards = position.heap.getCards();
        for (int i=0;i<cards.size();i++) {
            card = cards.get(i);
            card.move(this,x,card.getY(),null);
        }
    }

    /**
     * Places and rotates the deck; placement is skipped if the card size is not known yet.
     */
    public void init() {
        setInitPositions();
        setInitAngle();
    }

    /**
     * When called before layout, it only sets dealFlag; the next draw calls it again. Then the
     * deck and hands are animated and the dealt notification waits.
     */
    public void deal() {
        if (cardWidth==0) {
            dealFlag = true;
            return;
        }
        dealFlag = false;
        setInitPositions();
        setInitPositionsPlayerCards();
        onCardsDealed();
    }

    private void onCardsDealed() {
        // Waits, and keeps waiting while any card animates, then notifies once. Without a listener
        // it stops. Taps and buttons are ignored while the delay runs.
        isDelay = true;
        Utils.delay(getContext(), new OnActionListener() {
            @Override
            public void onAction() {
                isDelay = false;
                if (cardsDealedListener!=null) {
                    if (!Card.isClassAnimation()) {
                        cardsDealedListener.onCardsDealed();
                    } else {
                        onCardsDealed();
                    }
                }
            }
        });
    }

    /**
     * Brings the trump card to the screen centre. An opened card moves there, then after 1000 ms
     * returns to the state captured before the move and fires the move listener. A closed card
     * first opens at the centre through an edited snapshot, then returns with the same delay and
     * listener.
     */
    public void showCard(final Card deckTrump) {
        final AnimationParameters parameters;
        final AnimationParameters acParameters;
        if (deckTrump==null) return;
        int x = deckTrump.getX();
        int y = deckTrump.getY();

        int x0 = getWidth()/2 - cardWidth/2;
        int y0 = getHeight()/2 - cardHeight/2;
        if (deckTrump.opened) {
            acParameters = deckTrump.getCurrentParameters();
            acParameters.delay = 1000;
            acParameters.table = this;
            acParameters.listener = new OnActionListener() {
                @Override
                public void onAction() {
                    if (moveListener!=null) {
                        moveListener.onMove();
                    }
                }
            };
            deckTrump.move(this, x0, y0, null).addAction(acParameters);
        } else {
            parameters = deckTrump.getCurrentParameters();
            parameters.delay = 1000; parameters.table = this;
            parameters.listener = new OnActionListener() {
                @Override
                public void onAction() {
                    if (moveListener!=null) {
                        moveListener.onMove();
                    }
                }
            };
            acParameters = deckTrump.getCurrentParameters();
            acParameters.x = x0; acParameters.y = y0;
            acParameters.opened = true; acParameters.table = this;
            deckTrump.addAction(acParameters)
                    .addAction(parameters);
        }
    }

    /**
     * Unless the opponent is taking cards, other selected cards are dropped back to the hand row,
     * so only one stays lifted. The tapped card then toggles: it is lowered to 2.5 card heights or
     * raised to 2.25. Example: cardHeight 300 gives a row at 750 and a lifted card at 675.
     */
    public void selectCard(Card card) {
        int xCard;
        int yCard;

        //reset previous selected card
        if (position!=null && !position.isTakenPlayer()) {
            Card c;
            for (int i=0;i<selectedCards.size();i++) {
                c = selectedCards.get(i);
                if (c != card) {
                    selectedCards.remove(c);
                    xCard = c.getX();
                    yCard = cardHeight*2 + cardHeight/2;
                    c.move(this,xCard,yCard,null);
                }
            }
        }

        if (isSelect(card)) {
            selectedCards.remove(card);
            xCard = card.getX();
            yCard = cardHeight*2 + cardHeight/2;
            card.move(this,xCard,yCard,null);
        } else {
            selectedCards.add(card);
            xCard = card.getX();
            yCard = cardHeight*2 + cardHeight/4;
            card.move(this,xCard,yCard,null);
        }
    }

    /**
     * Returns the internal list itself, so changes by the caller affect the table.
     */
    public List<Card> getSelectedCards() {
        return selectedCards;
    }

    public void clearSelectedCards() {
        selectedCards.clear();
    }

    /**
     * Lays out all hands again so the taken cards join the hand, then fires the move listener
     * after the default delay.
     */
    public void takeCards(Player player) {
        setInitPositionsPlayerCards();
        Utils.delay(getContext(), new OnActionListener() {
            @Override
            public void onAction() {
                if (moveListener!=null) {
                    moveListener.onMove();
                }
            }
        });
    }

    /**
     * Slides every opened card off the right edge. Only the last card's callback clears
     * openedCards and fires the listener, so with no opened cards neither happens.
     */
    public void moveAwayBeatedCards() {
        int x = getWidth() + 1; //beyond screen
        Card card;
        OnActionListener onMoveAction;
        List<Card> cards = position.getOpenedCardsAsList();
        int count = cards.size();
        for (int i=0;i<count;i++) {
            onMoveAction = null;
            if (i + 1 == count) {
                onMoveAction = new OnActionListener() {
                    @Override
                    public void onAction() {
                        position.openedCards.clear();
                        if (moveListener!=null) {
                            moveListener.onMove();
                        }
                    }
                };
            }
            card = cards.get(i);
            card.move(this,x,card.getY(),onMoveAction);
        }
    }

    /**
     * The x position cycles with the pair count modulo 4: 1 gives w/2 - cw, 2 gives w/2 + cw/4, 3
     * gives w/2 + 1.5cw, and 0 gives w/2 + 2.75cw. Counts 5 to 8 are shifted up and left by cw/4.
     * Example: width 1200, cw 200 and count 6 give shadow 50, and change 2 gives x = 600+50-50 =
     * 600.
     */
    public void attack(final Card card) {
        int x = 0;
        int shadowLen = 0;
        int change;
        int y;
        int count = position.openedCards.size();
        if (count <= 8 && count >=5) {
            shadowLen = cardWidth/4;
        }
        y = getHeight()/2 - cardHeight/2 - shadowLen;
        if (count == 1 || (change = count % 4) == 1) {
            //1 card
            x = getWidth() / 2 - cardWidth;
            x = x - shadowLen; //add shadow in defence
        } else if (change == 0) {
            //4 cards
            x = getWidth()/2 + cardWidth*2 + cardWidth*3/4;
            x = x - shadowLen; //add shadow in defence
        } else if (change == 3) {
            //3 cards
            x = getWidth()/2 + cardWidth + cardWidth/2;
            x = x - shadowLen; //add shadow in defence
        } else if (change == 2) {
            //2 cards
            x = getWidth()/2 + cardWidth/4;
            x = x - shadowLen; //add shadow in defence
        }
        final CardsTable table = this;
        OnActionListener action;
        // A closed card opens only after it arrives, and the listener fires once it is open.
        if (card.opened) {
            action = new OnActionListener() {
                @Override
                public void onAction() {
                    if (moveListener!=null) {
                        moveListener.onMove();
                    }
                }
            };
        } else {
            action = new OnActionListener() {
                @Override
                public void onAction() {
                    card.open(table, new OnActionListener() {
                        @Override
                        public void onAction() {
                            if (moveListener!=null) {
                                moveListener.onMove();
                            }
                        }
                    });
                }
            };
        }
        card.move(this,x,y,action);
    }

    /**
     * The move's cards are treated as the last count entries of openedCards, so card k gets slot t
     * = countT - count + k + 1. Example: countT 3 and two cards give slots 2 and 3. The slot x
     * values are the same as in the single-card attack.
     */
    public void attack(Move move) {
        int x;
        int shadowLen;
        int change;
        int y;
        final CardsTable table = this;
        int count = move.addCards.size();
        int countT = position.openedCards.size();
        for (int k=0;k<count;k++) {
            final Card card = move.addCards.get(k);
            int n = k + 1;
            shadowLen = 0;
            int t = countT - count + n;
            if (t <= 8 && t >=5) {
                shadowLen = cardWidth/4;
            }
            y = getHeight()/2 - cardHeight/2;

            if (t == 1 || (change = t % 4) == 1) {
                //1 card
                x = getWidth() / 2 - cardWidth;
                x = x - shadowLen; //add shadow in defence
            } else if (change == 0) {
                //4 cards
                x = getWidth()/2 + cardWidth*2 + cardWidth*3/4;
                x = x - shadowLen; //add shadow in defence
            } else if (change == 3) {
                //3 cards
                x = getWidth()/2 + cardWidth + cardWidth/2;
                x = x - shadowLen; //add shadow in defence
            } else if (change == 2) {
                //2 cards
                x = getWidth()/2 + cardWidth/4;
                x = x - shadowLen; //add shadow in defence
            } else x = 0;

            OnActionListener action = null;
            // Only the last card notifies the listener. If it is closed, it opens first and the
            // listener fires 500 ms later; earlier closed cards just open on arrival.
            if (n == count) {
                if (card.opened) {
                    action = new OnActionListener() {
                        @Override
                        public void onAction() {
                            if (moveListener!=null) {
                                moveListener.onMove();
                            }
                        }
                    };
                } else {
                    action = new OnActionListener() {
                        @Override
                        public void onAction() {
                            card.open(table, new OnActionListener() {
                                @Override
                                public void onAction() {
                                    Utils.delay(table.getContext(),500, new OnActionListener() {
                                        @Override
                                        public void onAction() {
                                            if (moveListener!=null) {
                                                moveListener.onMove();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    };
                }
            } else if (!card.opened) {//open attack card
                action = new OnActionListener() {
                    @Override
                    public void onAction() {
                        card.open(table, null);
                    }
                };
            }

            card.move(this,x,y, action);
        }
    }

    /**
     * Queues an animation that carries cardUnder, opened and tilted 15 degrees, to card's current
     * spot. When it ends, isDelay blocks input during a wait, and then the move listener fires.
     */
    public void defense(Card cardUnder, Card card) {
        AnimationParameters parameters = new AnimationParameters();
        parameters.x = card.getX(); parameters.y = card.getY();
        parameters.opened = true; parameters.angle = 15;
        parameters.table = this;
        final CardsTable table = this;
        parameters.listener = new OnActionListener() {
            @Override
            public void onAction() {
                isDelay = true;
                Utils.delay(table.getContext(), new OnActionListener() {
                    @Override
                    public void onAction() {
                        isDelay = false;
                        if (moveListener!=null) {
                            moveListener.onMove();
                        }
                    }
                });
            }
        };
        cardUnder.addAction(parameters);
    }

    public void setMode(CardsTableMode mode) {
        this.mode = mode;
    }

    public CardsTableMode getMode() {
        return this.mode;
    }

    public void setSounds(Sounds sounds) {
        this.sounds = sounds;
    }

    public Sounds getSounds() {
        return this.sounds;
    }

    public void setCards(Cards cards) {
        this.deck = cards;
    }

    public void setGenerator(Generator generator) {
        this.generator = generator;

    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * Duplicates are not added. The order matters, because swipes press buttons at indexes 0, 1
     * and 2.
     */
    public void addButton(Button btn) {
        if (buttons.indexOf(btn)<0) {
            buttons.add(btn);
        }
        invalidate();
    }

    public void clearButtons() {
        buttons.clear();
    }

    /**
     * Posts the invalidate to the main looper, so it can be called from a thread other than the UI
     * thread.
     */
    public void update() {
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Recycled bitmaps cannot be drawn, so call this only when the view will draw no more.
     */
    public void free() {
        cardBackSkin.recycle();
        deckSkin.recycle();
        wallpaper.recycle();
    }

    public void setOnGameOverListener(OnGameOverListener listener) {
        gameOverListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    public void setOnCardsDealedListener(OnCardsDealedListener listener) {
        this.cardsDealedListener = listener;
    }

    /**
     * Fired when attack, defense, showCard, takeCards and moveAwayBeatedCards finish their
     * animations.
     */
    public void setOnMoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }
}
