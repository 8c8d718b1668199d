package cards;

import static cards.Hands.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardsTableTest {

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

        table.defense(king, king);
        settle();
        tap(table, seven);
        assertEquals(List.of(seven), selected);
    }
}
