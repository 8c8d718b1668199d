/*
 * A playing card that draws itself onto a table's canvas and animates moves, rotations and flips.
 * The card size, back skin, 13 by 4 face sheet, list of all cards, running timers and a class-wide
 * animation flag are static and shared by every card. move, open and rotate build targets from
 * getCurrentParameters and queue them through addAction. animation() starts the head entry, whose
 * timer steps x, y, angle and width on each tick and posts a table redraw to the main thread. When
 * all targets are reached the entry is removed, the caller's listener runs and the next entry
 * starts. Face bitmaps are cut from the sheet lazily in draw and are freed when a card turns
 * closed or recycleCards runs.
 */
package cards;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
Карта.
*/
public class Card {

    public int value;
    
    public Suit suit;

    /**
    Карта открыта?
    */
    public boolean opened;

    /**
    Список таймеров, для запуска анимации
    */
    private static List<Timer> timers = new ArrayList<Timer>();

    private int x;
    private int y;
    private int angle;

    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    private static int width;
    private static int height;
    private int currentWidth;
    private int currentHeight;

    /**
    Находится ли карта в состоянии анимации?
    */
    private boolean animationFlag = false;

    /**
    Задать размеры карт
    */
    public static void setSize(int width, int height) {
        Card.width = width;
        Card.height = height;
    }

    /**
    Флаг состояния - анимируется ли какая-либо карта в данный момент?
    */
    private static boolean classAnimationFlag = false;

    /**
    Текущий скин
    */
    private Bitmap currentSkin;

    /**
    Скин для рубашки карты
    */
    public static Bitmap cardBackSkin;

    /**
    Все скины в одной картинке
    */
    public static Bitmap deckSkin;

    /**
    Флаг - нужно ли использовать при отрисовке текущие размеры карты?
    */
    private boolean useCurrentSize = false;

    /**
    Заполнить текущий скин
    */
    private void fillCurrentSkin() {
        // The skin is rebuilt when it is missing or has been recycled. recycleCurrentSkin and the
        // flip step in the animation rely on this to force a fresh bitmap on the next draw.
        if ((this.currentSkin == null) ||
            (this.currentSkin != null && this.currentSkin.isRecycled())) {
            // A closed card points at the static back skin itself, so that bitmap belongs to the
            // class and not to the card.
            if (this.opened == false) {
                // Установка текущего скина как задней стороны карты
                this.currentSkin = cardBackSkin;
            }
            else {
                int row = 0;
                switch (this.suit) {
                    case Hearts: row = 0; break;
                    case Diamonds: row = 1; break;
                    case Clubs: row = 2; break;
                    case Spades: row = 3; break;
                }
                // Values map directly to sheet columns, except 13, which is read from column 0.
                int col = this.value;
                if (col == 13) {
                    col = 0;
                }

                // The face is a new width by height bitmap owned by this card, so setSize must
                // have been called first. This is the bitmap that later gets recycled.
                this.currentSkin =
                    Bitmap.createBitmap(
                        width,
                        height,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(this.currentSkin);
                // Column and row sizes stay fractional and each edge is rounded separately, so
                // neighbouring cells share edges. On a 1300 by 400 sheet, column 5, row 2 is the
                // rectangle from 500,200 to 600,300.
                double colWidth = Card.deckSkin.getWidth() / 13d;
                double rowHeight = Card.deckSkin.getHeight() / 4d;
                int left = (int)Math.round(col * colWidth);
                int top = (int)Math.round(row * rowHeight);
                int right = (int)Math.round((col + 1) * colWidth);
                int bottom = (int)Math.round((row + 1) * rowHeight);
                Rect source = new Rect(left, top, right, bottom);
                Rect dest =
                    new Rect(
                        0,
                        0,
                        width,
                        height);
                canvas.drawBitmap(Card.deckSkin, source, dest, null);
            }
        }
    }

    /**
    Анимация
    @param cardsTable Игровой стол
    @param parameters Конечные координаты, угол поворота, состояние (открыта / закрыта) и задержка
    @param onComplete Обработчик завершения
    */
    private void animation(
        final CardsTable cardsTable,
        final AnimationParameters parameters,
        final OnActionListener onComplete) {

        // Each axis gets a fixed direction of -1, 0 or 1 from its start value. The overshoot
        // checks in the tick rely on this sign.
        final int dx = (this.x > parameters.x) ? -1 : (this.x < parameters.x) ? 1 : 0;
        final int dy = (this.y > parameters.y) ? -1 : (this.y < parameters.y) ? 1 : 0;
        final int da = (this.angle > parameters.angle) ? -1 : (this.angle < parameters.angle) ? 1 : 0;

        // В этот момент карта изменит состояние
        this.useCurrentSize = this.opened != parameters.opened;

        // The side shown at the start decides the flip direction: the width shrinks while opened
        // still equals it, and grows after the halfway toggle.
        final boolean oldOpened = this.opened;

        // Width starts full on every action. currentHeight is not changed anywhere else, so only
        // the width narrows during a flip.
        this.currentWidth = width;
        this.currentHeight = height;

        // TimerTask runs on a background thread, so redraw requests go through a Handler on the
        // main looper.
        final Handler handler = new Handler(cardsTable.getContext().getMainLooper());

        final Timer timer = new Timer();
        // Timers are kept in the static list so that stopAnimation can cancel every running
        // animation.
        timers.add(timer);

        // The first tick waits for the action's delay if it is positive, otherwise 10 ms, and
        // ticks then repeat every 10 ms.
        timer.schedule(
            new TimerTask() {
                @Override
                public void run() {
                    // These flags are set on every tick. The class-wide flag is shared by all
                    // cards and is cleared when any card's animation completes.
                    classAnimationFlag = true;
                    animationFlag = true;
                    x += dx * MOVE_STEP;
                    y += dy * MOVE_STEP;

                    // An overshoot snaps to the target: moving from x = 0 to x = 25 ticks to 10,
                    // then 20, then 30, which is clamped to 25.
                    if ((dx < 0 && x < parameters.x) || (dx > 0 && x > parameters.x)) {
                        x = parameters.x;
                    }

                    if ((dy < 0 && y < parameters.y) || (dy > 0 && y > parameters.y)) {
                        y = parameters.y;
                    }

                    angle += da * ROTATE_STEP;

                    if ((da < 0 && angle < parameters.angle) || (da > 0 && angle > parameters.angle)) {
                        angle = parameters.angle;
                    }

                    if (useCurrentSize) {
                        // The width changes by 2 * OPEN_STEP per tick. With width 100 it reaches 0
                        // on tick 5 and the side toggles; ticks 6 to 10 then grow it back to 100.
                        currentWidth += (oldOpened == opened ? -1 : 1) * OPEN_STEP * 2;
                    }

                    if (currentWidth <= 0) {
                        currentWidth = 0;
                        // Все, в этот момент текущий скин нам уже не нужен
                        opened = !opened;
                        // A face bitmap is recycled only when the card turns closed, so a card
                        // turning open leaves the shared back skin alone. Setting currentSkin to
                        // null makes the next draw build the other side.
                        if (!opened) {
                            if (currentSkin != null) {
                                currentSkin.recycle();
                            }
                        }
                        currentSkin = null;
                    }

                    if (currentWidth > width) {
                        currentWidth = width;
                    }

                    // Every tick requests a redraw of the whole table, even when nothing moved.
                    handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                cardsTable.invalidate();
                            }
                        });

                    // The animation ends when position, angle and width have all reached their
                    // targets. Angle over 360 is reduced modulo 360, and -90 becomes 270.
                    if (angle == parameters.angle && x == parameters.x && y == parameters.y && width == currentWidth) {
                        if (angle > 360) {
                            angle = angle % 360;
                        }
                        else if (angle < 0) {
                            angle = angle % 360 + 360;
                        }
                        // Finishing clears the flags, stops this timer and drops it from the
                        // static list before the queue advances.
                        useCurrentSize = false;
                        classAnimationFlag = false;
                        animationFlag = false;
                        timer.cancel();
                        timer.purge();
                        timers.remove(timer);
                        // The lock is the card itself, the same one the synchronized methods use
                        // when they read and change actions. Removing the finished entry lets
                        // animation() start the next one.
                        synchronized (Card.this) {
                            actions.remove(currentParameters);
                            currentParameters = null;
                        }
                        // The completion handler runs on the timer thread, not on the main thread.
                        if (onComplete != null) {
                            onComplete.onAction();
                        }
                    }
                }
            },
            parameters.delay > 0 ? parameters.delay : MOVE_TIMER_DELAY,
            MOVE_TIMER_DELAY);
    }

    /**
    Нарисовать карту
    */
    public void draw(Canvas canvas) {
        // Skins are built lazily here, so the first draw after a flip or a recycle allocates a new
        // face bitmap.
        fillCurrentSkin();
        if (this.currentSkin != null) {
            // fx centres a narrowed card on its slot: width 100 and currentWidth 40 give fx 30, so
            // the card spans x + 30 to x + 70. fy is 0 because currentHeight equals height.
            int fx = (width - currentWidth) / 2;
            int fy = (height - currentHeight) / 2;
            try {
                RectF src =
                    new RectF(
                        0,
                        0,
                        currentSkin.getWidth(),
                        currentSkin.getHeight());
                RectF dest =
                    useCurrentSize ?
                        new RectF(
                            x + fx,
                            y + fy,
                            x + fx + currentWidth,
                            y + fy + currentHeight) :
                        new RectF(x, y, x + width, y + height);
                Matrix matrix = new Matrix();
                // The skin is scaled into dest. preRotate turns it about the skin's own centre
                // before that scaling, so the card spins around the centre of its drawn rectangle.
                matrix.setRectToRect(src, dest, Matrix.ScaleToFit.FILL);
                matrix.preRotate(angle, currentSkin.getWidth() / 2, currentSkin.getHeight() / 2);
                canvas.drawBitmap(currentSkin, matrix, null);
            }
            catch (Exception ex) {
            }
        }
    }
    
    /**
     * Timer period in milliseconds. It is also the first delay when the action gives none.
     */
    public final int MOVE_TIMER_DELAY = 10;
    
    /**
     * Pixels moved per tick along each axis.
     */
    public final int MOVE_STEP = 10;
    
    /**
     * A flip narrows or widens the card by twice this many pixels per tick.
     */
    public final int OPEN_STEP = 10;
    
    /**
     * Degrees turned per tick.
     */
    public final int ROTATE_STEP = 5;
    
    /**
    Передвинуть карту
    @param table Карты на этом игровом столе будут анимированы
    @param toX Конечное значение отступа слева
    @param toY Конечное значение отступа сверху
    @param action Обработчик завершения действия
    */
    public Card move(CardsTable table, int toX, int toY, OnActionListener action) {
        // Fields not set here keep the values the card will have when the action starts.
        AnimationParameters parameters = getCurrentParameters();
        parameters.x = toX;
        parameters.y = toY;
        parameters.table = table;
        parameters.listener = action;
        addAction(parameters);
        // Returning this lets calls chain, as in card.move(...).open(...), with each action queued
        // after the one before.
        return this;
    }

    public Card open(CardsTable table, OnActionListener action) {
        AnimationParameters parameters = getCurrentParameters();
        // Opening toggles the side the card shows when the action starts, so it also closes an
        // opened card.
        parameters.opened = !parameters.opened;
        parameters.table = table;
        parameters.listener = action;
        addAction(parameters);
        return this;
    }

    public Card rotate(CardsTable table, int toAngle, OnActionListener action) {
        AnimationParameters parameters = getCurrentParameters();
        parameters.angle = toAngle;
        parameters.table = table;
        parameters.listener = action;
        addAction(parameters);
        return this;
    }

    /**
     * Starts the head of the queue unless it is already running, which is checked by identity
     * against currentParameters. The completion handler runs the caller's listener and then calls
     * back here, so queued actions play one after another.
     */
    public synchronized void animation() {
        if (actions.size() > 0) {
            final AnimationParameters parameters = actions.get(0);
            if (parameters != currentParameters) {
                currentParameters = parameters;
                OnActionListener onComplete =
                    new OnActionListener() {
                        @Override
                        public void onAction() {
                            if (parameters.listener != null) {
                                parameters.listener.onAction();
                            }
                            animation();
                        }
                    };
                animation(parameters.table, parameters, onComplete);
            }
        }
    }

    private List<AnimationParameters> actions = new ArrayList<AnimationParameters>();

    private AnimationParameters currentParameters = null;

    /**
    Добавить очередную операцию
    */
    public synchronized Card addAction(AnimationParameters parameters) {
        // The new entry starts at once only if the queue was empty; otherwise it waits behind the
        // entries ahead of it.
        actions.add(parameters);
        animation();
        return this;
    }

    /**
    Получить ширину карты
    */
    public int getWidth() {
        return width;
    }

    /**
    Получить высоту карты
    */
    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getAngle() {
        return angle;
    }

    /**
    Получить координаты и текущий угол поворота, а также статус открытости/закрытости.
    While actions are queued, these are the last queued action's targets.
    */
    public synchronized AnimationParameters getCurrentParameters() {
        // Only position, angle and side are filled in; table and listener are left for the caller
        // to set.
        AnimationParameters parameters = new AnimationParameters();
        AnimationParameters last = actions.isEmpty() ? null : actions.get(actions.size() - 1);
        parameters.x = last != null ? last.x : x;
        parameters.y = last != null ? last.y : y;
        parameters.angle = last != null ? last.angle : angle;
        parameters.opened = last != null ? last.opened : opened;
        return parameters;
    }

    /**
    Находится ли карта в режиме анимации?
    */
    public boolean isAnimation() {
        return this.animationFlag;
    }

    /**
    Список всех объектов класса, которые находятся в памяти.
    Необходимо, чтобы можно было быстро коллекционировать картинки
    */
    private static List<Card> listCards = new ArrayList<Card>();

    /**
     * Every constructed card is kept in the static list until clearCards, so recycleCards can
     * reach all skins.
     */
    public Card() {
        listCards.add(this);
    }

    public void recycleCurrentSkin() {
        // Only opened cards own their skin; a closed card's skin is the shared back bitmap and is
        // left untouched. An opened card whose skin is still null throws here, and recycleCards
        // catches that for each card.
        if (this.opened == true) {
            if (!currentSkin.isRecycled()) {
                try {
                    currentSkin.recycle();
                }
                catch (Exception ex) {

                }
            }
        }
    }

    public static boolean isClassAnimation() {
        return classAnimationFlag;
    }

    public static void stopAnimation() {
        // Only timers are cancelled. The flags, queues and currentParameters of the cards keep
        // their values.
        for (int i = timers.size() - 1; i >= 0; i--) {
            try {
                Timer timer = timers.get(i);
                timer.cancel();
                timer.purge();
            }
            catch (Exception ex) {

            }
        }
        timers.clear();
    }

    /**
    Освободить скины всех карт
    */
    public static void recycleCards() {
        // A failure for one card is swallowed so that the remaining cards are still processed.
        for (int i = listCards.size() - 1; i >= 0; i--) {
            try {
                listCards.get(i).recycleCurrentSkin();
            }
            catch (Exception ex) {

            }
        }
    }

    /**
    Очистить список всех карт
    */
    public static void clearCards() {
        listCards.clear();
    }
    
}
