package com.veldavia.fool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cards.Button;
import cards.Card;
import cards.CardsTable;
import cards.Generator;
import cards.Move;
import cards.MoveType;
import cards.Player;
import cards.Position;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives MainActivity's card table as a user does: frames, taps and swipes, with the main looper
 * idled while the game's timers run in real time.
 */
final class Table {

    final MainActivity activity;
    final CardsTable view;

    Table(MainActivity activity) {
        this.activity = activity;
        this.view = activity.findViewById(R.id.cards_table);
    }

    /** Launches MainActivity; its game is dealt, and the table waits for its first frame. */
    static Table launch() {
        return new Table(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Launches MainActivity, draws the first frame and waits until the main player is to move. */
    static Table start() {
        Table table = launch();
        table.frame();
        table.waitFor(table::mainToMove, 20000);
        return table;
    }

    /** Menu New game, the players-count item at the given index, then Play. */
    void newGame(int index) {
        shadowOf(activity).clickMenuItem(101);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Plays the main player's lowest card that a move uses, by taps; false if none can be played. */
    boolean playCard() {
        Position position = position();
        Move move = null;
        for (Move m : generator().generate(position, mainPlayer()))
            if (m.card != null && (move == null || m.card.value < move.card.value))
                move = m;
        if (move == null)
            return false;
        tap(move.card);
        if (move.moveType == MoveType.Defense)
            tap(move.beatedCard.getX() + move.beatedCard.getWidth() / 8f,
                    move.beatedCard.getY() + move.beatedCard.getHeight() / 8f);
        else
            tap(button("moveButton"));
        return true;
    }

    Generator generator() {
        return field(activity.game, "generator");
    }

    SharedPreferences preferences() {
        return activity.getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    /** A field of the owner, or a static field of the owner when it is a class. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            while (true) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return (T) field.get(owner);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                    if (type == null)
                        throw e;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    Position position() {
        return field(activity.game, "position");
    }

    Player mainPlayer() {
        return field(activity.game, "mainPlayer");
    }

    Button button(String name) {
        return field(activity.game, name);
    }

    /** Draws the table once, as the device does on a frame. */
    void frame() {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds on two checks in a row. */
    void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        int held = 0;
        while (held < 2) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            held = condition.getAsBoolean() ? held + 1 : 0;
            sleep(20);
        }
    }

    /** True once the main player is to move and the table takes input. */
    boolean mainToMove() {
        Position position = position();
        return position.nextPlayer == mainPlayer() && still()
                && !Table.<Boolean>field(view, "isDelay")
                && (button("moveButton").getVisibility() || button("takeButton").getVisibility()
                    || button("beatButton").getVisibility());
    }

    /** True when no card of the game has an animation queued or running. */
    static boolean still() {
        for (Card card : Table.<List<Card>>field(Card.class, "listCards"))
            synchronized (card) {
                if (!Table.<List<?>>field(card, "actions").isEmpty())
                    return false;
            }
        return true;
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        waitFor(Table::still, 20000);
    }

    /** A press, a pause while a picked card rises, a move and a release. */
    void swipe(float x, float y, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        waitFor(Table::still, 20000);
        touch(MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    void tap(Button button) {
        tap(button.getLeft() + button.getWidth() / 2f, button.getTop() + button.getHeight() / 2f);
    }

    /** A point of the card that no card drawn later covers. */
    float[] visiblePoint(Card card) {
        List<Card> hand = mainPlayer().getCards();
        int index = hand.indexOf(card);
        int width = card.getWidth();
        if (index >= 0 && index + 1 < hand.size())
            width = Math.min(width, hand.get(index + 1).getX() - card.getX());
        return new float[] {card.getX() + width / 2f, card.getY() + card.getHeight() / 4f};
    }

    void tap(Card card) {
        float[] point = visiblePoint(card);
        tap(point[0], point[1]);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
