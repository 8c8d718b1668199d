/*
 * Robolectric tests for the card table view: they build a Position by hand with the Hands helpers,
 * give it to a CardsTable laid out at 800 by 400, and drive it through touch events or direct
 * attack, defense and card-action calls. Each step that starts card movement is followed by
 * settle, which pumps the main looper until no card animation has run for a while, so positions
 * and selections are read only after the cards come to rest.
 */
package cards;

import static cards.Hands.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardsTableTest {

    /**
     * Sends a down and an up event at one point of the card, 10 px in from its left edge and
     * halfway down, then waits for any animation the tap started.
     */
    private static void tap(CardsTable table, Card card) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        float x = card.getX() + 10, y = card.getY() + card.getHeight() / 2f;
        table.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        table.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static void settle() throws InterruptedException {
        // A card moves on a timer thread, whose first tick may come late.
        for (int quiet = -10; quiet < 3; quiet = Card.isClassAnimation() ? 0 : quiet + 1) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Main holds three cards after the taker has taken one attack card, and the heap is not empty.
     * The king matches nothing on the table and cannot be selected; six and seven can, but only
     * one at a time, and a second tap on a selected card drops it.
     */
    @Test
    public void tapsSelectTheTopCardOnlyKeepToTheAddingLimitAndWaitForADelay() throws InterruptedException {
        Card six = card(6, Suit.Clubs), seven = card(6, Suit.Diamonds), king = card(13, Suit.Diamonds);
        Player main = player(six, seven, king);
        Player taker = player(card(10, Suit.Clubs), card(11, Suit.Clubs));
        Position position = position(Suit.Spades, main, taker);
        position.heap.addCard(card(5, Suit.Hearts));
        attack(position, card(6, Suit.Hearts), null);
        position.makeMove(move(MoveType.Take, taker, null));

        CardsTable table = new CardsTable(RuntimeEnvironment.getApplication());
        table.setMainPlayer(main);
        table.setPlayers(position.players);
        table.setPosition(position);
        table.setGenerator(new Generator());
        table.layout(0, 0, 800, 400);
        // Spreads the hand 20 px apart so that each tap point, 10 px into a card, falls on the
        // intended card.
        for (int i = 0; i < 3; i++)
            main.getCards().get(i).setXY(i * 20, 300);
        List<Card> selected = table.getSelectedCards();

        tap(table, king);
        assertTrue(selected.isEmpty());
        tap(table, six);
        tap(table, seven);
        assertEquals(List.of(six), selected);
        tap(table, six);
        assertTrue(selected.isEmpty());
        tap(table, seven);
        assertEquals(List.of(seven), selected);

        // Once the table's defense call has run, a tap on seven leaves the selection as it was.
        table.defense(king, king);
        settle();
        tap(table, seven);
        assertEquals(List.of(seven), selected);
    }

    @Test
    public void theSixthAndSeventhAttacksLieOverTheSecondAndThirdShiftedLeft() throws InterruptedException {
        Position position = position(Suit.Spades, player(), player());
        CardsTable table = new CardsTable(RuntimeEnvironment.getApplication());
        table.setPosition(position);
        table.layout(0, 0, 800, 400);
        for (int i = 0; i < 5; i++)
            position.openedCards.add(new Card[] {card(6, Suit.Hearts), card(7, Suit.Hearts)});
        Card sixth = card(8, Suit.Hearts), seventh = card(8, Suit.Clubs);
        position.openedCards.add(new Card[] {sixth, null});
        position.openedCards.add(new Card[] {seventh, null});
        Move move = move(MoveType.AddToTaken, null, null);
        move.addCards = List.of(sixth, seventh);
        table.attack(move);
        settle();
        int width = sixth.getWidth(), third = 400 + width + width / 2 - width / 4;
        assertEquals(List.of(400, third), List.of(sixth.getX(), seventh.getX()));

        sixth = card(9, Suit.Hearts);
        seventh = card(9, Suit.Clubs);
        // Drops the sixth and seventh pairs so the second half replays the same layout through
        // single attacks.
        position.openedCards.subList(5, 7).clear();
        position.openedCards.add(new Card[] {sixth, null});
        table.attack(sixth);
        position.openedCards.add(new Card[] {seventh, null});
        table.attack(seventh);
        settle();
        assertEquals(List.of(400, third), List.of(sixth.getX(), seventh.getX()));
    }

    @Test
    public void queuedActionsStartWhereTheOnesBeforeThemEnd() throws InterruptedException {
        CardsTable table = new CardsTable(RuntimeEnvironment.getApplication());
        table.layout(0, 0, 800, 400);
        Card card = card(6, Suit.Hearts);
        CountDownLatch done = new CountDownLatch(1);
        card.move(table, 100, 50, null).rotate(table, 90, null).open(table, null).open(table, done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of(100, 50, 90), List.of(card.getX(), card.getY(), card.getAngle()));
        assertFalse(card.opened);
    }
}
