/*
 * Checks that loading Settings gives the defaults before anything is saved, overwriting any values
 * set on the object beforehand. It then checks that every saved value comes back in a new
 * instance.
 */
package com.veldavia.fool;

import static org.junit.Assert.*;

import cards.DeckType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void loadGivesTheDefaultsUntilSavedThenTheSavedValues() {
        Robolectric.buildActivity(MainActivity.class).create();
        Settings settings = new Settings();
        // These fields are set away from their defaults first, so the load must overwrite them.
        settings.sound = false;
        settings.deckType = DeckType.Cards52;
        settings.loadSettings();
        assertTrue(settings.sound && settings.firstBeaten);
        assertFalse(settings.onlyLast);
        assertEquals(DeckType.Cards36, settings.deckType);
        assertEquals(0, settings.level + settings.deckSkin + settings.cardBackSkin);

        // Every field is moved off its default, so each assertion below can only pass by reading
        // the saved value.
        settings.sound = false;
        settings.deckType = DeckType.Cards52;
        settings.firstBeaten = false;
        settings.onlyLast = true;
        settings.level = 2;
        settings.deckSkin = 1;
        settings.cardBackSkin = 3;
        settings.saveSettings();
        // A new instance shows the values come from storage and not from the object that saved
        // them.
        Settings loaded = new Settings();
        loaded.loadSettings();
        assertFalse(loaded.sound || loaded.firstBeaten);
        assertTrue(loaded.onlyLast);
        assertEquals(DeckType.Cards52, loaded.deckType);
        assertEquals(2, loaded.level);
        assertEquals(1, loaded.deckSkin);
        assertEquals(3, loaded.cardBackSkin);
    }
}
