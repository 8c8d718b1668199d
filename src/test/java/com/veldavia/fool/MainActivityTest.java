/*
 * Robolectric tests that run MainActivity as a user would: launching and dealing, the new-game
 * dialog, game over, the settings screen and its saved preferences, the skin dialogs, sound volume
 * and muting, interstitial ads and cleanup on destroy. The Table helper starts the activity and
 * reads its position, players, generator, preferences and private fields, and tests pump the main
 * looper through it and wait with time limits while computer players move.
 */
package com.veldavia.fool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import cards.Card;
import cards.CardsTableMode;
import cards.Player;
import cards.Position;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the app, each run from MainActivity as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startDealsTurnsUpTheTrumpAndTheFirstAttackerMoves() {
        Table table = Table.launch();
        Position position = table.position();
        assertEquals(2, position.players.size());
        for (Player player : position.players)
            assertEquals(6, player.count());
        assertEquals(24, position.deck.count());
        Card trumpCard = position.deck.getCards().get(0);
        assertTrue(trumpCard.opened);
        assertEquals(position.trump, trumpCard.suit);

        table.frame();
        table.waitFor(() -> table.mainToMove(), 20000);
        assertEquals(position.activePlayer == table.mainPlayer(), position.openedCards.isEmpty());

        Menu menu = shadowOf(table.activity).getOptionsMenu();
        assertEquals("New game", menu.findItem(101).getTitle().toString());
        assertEquals("Settings", menu.findItem(104).getTitle().toString());
    }

    @Test
    public void firstMoveIsMadeWhenNoHandHoldsATrump() {
        Table table = Table.launch();
        Position position = table.position();
        List<Card> deck = position.deck.getCards();
        for (Player player : position.players) {
            List<Card> hand = player.getCards();
            for (int i = 0; i < hand.size(); i++) {
                for (int k = 1; hand.get(i).suit == position.trump; k++) {
                    if (deck.get(k).suit != position.trump)
                        hand.set(i, deck.set(k, hand.get(i)));
                }
            }
        }
        table.frame();
        table.waitFor(() -> table.mainToMove(), 20000);
    }

    @Test
    public void newGameDialogCancelsOrDealsToTheChosenCount() {
        Table table = Table.start();
        Position position = table.position();
        shadowOf(table.activity).clickMenuItem(101);
        table.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        table.idle();
        assertFalse(dialog.isShowing());
        assertSame(position, table.position());

        table.newGame(1);
        assertNotSame(position, table.position());
        assertEquals(3, table.position().players.size());
        for (Player player : table.position().players)
            assertEquals(6, player.count());
        assertEquals(18, table.position().deck.count());
    }

    @Test
    public void gameOverToastsTheResultPlaysItsSoundAndLeavesGameMode() {
        String[] toasts = {"You win", "You lose", "Draw"};
        for (int result = 0; result < 3; result++) {
            Table table = Table.start();
            Position position = table.position();
            position.deck.clearCards();
            if (result != 1)
                table.mainPlayer().clearCards();
            for (Player player : position.players)
                if (player != table.mainPlayer() && result != 0)
                    player.clearCards();
            position.roundEnd();
            table.waitFor(() -> table.view.getMode() == CardsTableMode.None, 10000);
            assertEquals(toasts[result], ShadowToast.getTextOfLatestToast());
            assertEquals(toasts[result], table.activity.getString(
                    new int[] {R.string.you_win, R.string.you_lose, R.string.draw}[table.activity.game.getGameResult().ordinal() - 1]));
            ShadowSoundPool pool = shadowOf((SoundPool) Table.field(Table.field(table.activity.game, "sounds"), "soundPool"));
            assertEquals(result == 0, pool.wasResourcePlayed(R.raw.applause));
            assertEquals(result == 1, pool.wasResourcePlayed(R.raw.game_over));
        }
    }

    @Test
    public void settingsAreShownSavedAndUsedByTheNextGame() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Table table = new Table(controller.get());
        shadowOf(table.activity).clickMenuItem(104);
        table.idle();
        CheckBox sound = table.activity.findViewById(R.id.sounds_setting);
        CheckBox deckType = table.activity.findViewById(R.id.deck_type_setting);
        CheckBox firstBeaten = table.activity.findViewById(R.id.first_beaten_setting);
        CheckBox onlyLast = table.activity.findViewById(R.id.only_last_setting);
        Spinner level = table.activity.findViewById(R.id.level_setting);
        assertTrue(sound.isChecked() && firstBeaten.isChecked());
        assertFalse(deckType.isChecked() || onlyLast.isChecked());
        assertEquals(0, level.getSelectedItemPosition());

        deckType.performClick();
        firstBeaten.performClick();
        onlyLast.performClick();
        level.setSelection(2);
        table.idle();
        SharedPreferences preferences = table.preferences();
        assertEquals(1, preferences.getInt("deckType", 0));
        assertFalse(preferences.getBoolean("firstBeaten", true));
        assertTrue(preferences.getBoolean("onlyLast", false));
        assertEquals(2, preferences.getInt("level", 0));

        table.activity.onBackPressed();
        table.idle();
        assertNull(table.activity.getFragmentManager().findFragmentByTag("settings"));
        table.activity.onBackPressed();
        assertTrue(table.activity.isFinishing());
        controller.pause().stop().destroy();

        // A new launch reads the saved values: 52 cards leave 40 after dealing twelve, the
        // generator and the first player take the flags and the level, and the settings screen
        // shows them again.
        table = Table.launch();
        assertEquals(40, table.position().deck.count());
        assertFalse(table.generator().firstBeaten);
        assertTrue(table.generator().onlyLast);
        assertEquals(2, table.position().players.get(0).getLevel());
        shadowOf(table.activity).clickMenuItem(104);
        table.idle();
        assertTrue(((CheckBox) table.activity.findViewById(R.id.deck_type_setting)).isChecked());
        assertTrue(((CheckBox) table.activity.findViewById(R.id.only_last_setting)).isChecked());
        assertFalse(((CheckBox) table.activity.findViewById(R.id.first_beaten_setting)).isChecked());
        assertEquals(2, ((Spinner) table.activity.findViewById(R.id.level_setting)).getSelectedItemPosition());
    }

    @Test
    public void skinDialogsSaveTheChoiceOrKeepTheOldOne() {
        Table table = Table.start();
        shadowOf(table.activity).clickMenuItem(104);
        table.idle();
        ImageView deckPreview = table.activity.findViewById(R.id.deck_skin_setting);
        ImageView backPreview = table.activity.findViewById(R.id.cardback_skin_setting);

        AlertDialog dialog = openSkinDialog(table, deckPreview);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        RadioGroup group = dialog.findViewById(R.id.deck_group);
        assertEquals(3, group.getChildCount());
        assertEquals(R.id.atlas_skin, group.getCheckedRadioButtonId());
        group.check(R.id.slav_skin);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        table.idle();
        assertEquals(0, table.preferences().getInt("deckSkin", 0));
        assertEquals(R.drawable.atlas_skin, shadowOf(Card.deckSkin).getCreatedFromResId());

        dialog = openSkinDialog(table, deckPreview);
        ((RadioGroup) dialog.findViewById(R.id.deck_group)).check(R.id.russian_skin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        table.idle();
        assertEquals(1, table.preferences().getInt("deckSkin", 0));
        assertEquals(R.drawable.russian_deck_preview, shadowOf(deckPreview.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.russian_skin, shadowOf(Card.deckSkin).getCreatedFromResId());

        dialog = openSkinDialog(table, backPreview);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        group = dialog.findViewById(R.id.cardback_group);
        assertEquals(5, group.getChildCount());
        assertEquals(R.id.atlas_cardback, group.getCheckedRadioButtonId());
        group.check(R.id.ornament_cardback);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        table.idle();
        assertEquals(4, table.preferences().getInt("cardBackSkin", 0));
        assertEquals(R.drawable.cyan_ornament_cardback_preview, shadowOf(backPreview.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.cyan_ornament_cardback_skin, shadowOf(Card.cardBackSkin).getCreatedFromResId());
        group = openSkinDialog(table, backPreview).findViewById(R.id.cardback_group);
        assertEquals(R.id.ornament_cardback, group.getCheckedRadioButtonId());
    }

    /**
     * Tapping a skin preview opens its dialog; the newest dialog is returned after the looper
     * runs.
     */
    private static AlertDialog openSkinDialog(Table table, ImageView preview) {
        preview.performClick();
        table.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void soundsPlayAtTheMusicVolumeOnlyWhileSoundIsOn() {
        AudioManager audio = (AudioManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Table table = Table.start();
        ShadowSoundPool pool = shadowOf((SoundPool) Table.field(Table.field(table.activity.game, "sounds"), "soundPool"));
        assertTrue(pool.wasResourcePlayed(R.raw.deal_2));
        float volume = 5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(volume, pool.getResourcePlaybacks(R.raw.deal_2).get(0).leftVolume, 0.001);
        while (!pool.wasResourcePlayed(R.raw.card_sound)) {
            table.playCard();
            table.waitFor(() -> table.mainToMove(), 20000);
        }

        shadowOf(table.activity).clickMenuItem(104);
        table.idle();
        ((CheckBox) table.activity.findViewById(R.id.sounds_setting)).performClick();
        table.activity.onBackPressed();
        table.idle();
        pool.clearPlayed();
        while (!table.playCard()) {
            table.tap(table.button(table.button("takeButton").getVisibility() ? "takeButton" : "beatButton"));
            table.waitFor(() -> table.mainToMove(), 20000);
        }
        table.waitFor(() -> table.mainToMove() || table.view.getMode() == CardsTableMode.None, 20000);
        assertFalse(pool.wasResourcePlayed(R.raw.card_sound));
    }

    @Test
    public void everySecondGameShowsAnInterstitial() {
        Table table = Table.start();
        int[] shown = {0, 1, 1, 2};
        for (int game = 0; game < shown.length; game++) {
            if (game > 0)
                table.newGame(0);
            assertEquals(shown[game], ShadowLog.getLogsForTag("InterstitialAd").size());
        }
    }

    @Test
    public void destroyFreesTheTableBitmapsAndDropsTheAdLoads() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Bitmap wallpaper = Table.field(controller.get().findViewById(R.id.cards_table), "wallpaper");
        controller.get().showInterstitial();
        controller.pause().stop().destroy();
        // Runs the tasks posted during teardown before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Table.field(controller.get(), "mInterstitialAd"));
        assertTrue(wallpaper.isRecycled());
        assertTrue(Card.deckSkin.isRecycled());
        assertTrue(Card.cardBackSkin.isRecycled());
    }
}
