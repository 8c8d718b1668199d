/*
 * Holds the game options with their defaults and stores them in the private "settings" preferences
 * file reached through MainActivity.currentActivity. deckType is written as 0 or 1 and turned back
 * into an enum on load. clone returns an independent instance with the same nine values, and set
 * copies another instance's values into this one.
 */
package com.veldavia.fool;

import android.content.Context;
import android.content.SharedPreferences;

import cards.DeckType;

public class Settings {

    public final static String APP_PREFERENCES = "settings";

    public boolean sound;
    public DeckType deckType;
    public int wallpaper;
    public int deckSkin;
    public int cardBackSkin;
    public boolean lowHitHigh;
    public boolean firstBeaten;
    public boolean onlyLast;
    public int level;

    /**
     * These defaults match the fallbacks in loadSettings, so a new instance equals one loaded from
     * an empty preferences file.
     */
    public Settings() {
        sound = true;
        deckType = DeckType.Cards36;
        wallpaper = 0;
        deckSkin = 0;
        cardBackSkin = 0;
        lowHitHigh = false;
        firstBeaten = true;
        onlyLast = false;
        level = 0;
    }

    /**
     * Requires MainActivity.currentActivity to be set. apply commits in memory at once and writes
     * to disk in the background. Cards36 is stored as 0 and any other deck type as 1.
     */
    public void saveSettings(){
        SharedPreferences.Editor editor = MainActivity.currentActivity.getSharedPreferences (APP_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putBoolean ("sound", sound);
        editor.putInt ("deckType", deckType == DeckType.Cards36 ? 0 : 1);
        editor.putInt ("wallpaper", wallpaper);
        editor.putInt ("deckSkin", deckSkin);
        editor.putInt ("cardBackSkin", cardBackSkin);
        editor.putBoolean ("lowHitHigh", lowHitHigh);
        editor.putBoolean ("firstBeaten", firstBeaten);
        editor.putBoolean ("onlyLast", onlyLast);
        editor.putInt ("level", level);
        editor.apply ();
    }

    public void loadSettings(){
        SharedPreferences sp = MainActivity.currentActivity.getSharedPreferences (APP_PREFERENCES, Context.MODE_PRIVATE);
        sound = sp.getBoolean ("sound", true);
        // Any stored value other than 0 gives Cards52.
        deckType = sp.getInt ("deckType", 0) == 0 ? DeckType.Cards36 : DeckType.Cards52;
        wallpaper = sp.getInt ("wallpaper", 0);
        deckSkin = sp.getInt ("deckSkin", 0);
        cardBackSkin = sp.getInt ("cardBackSkin", 0);
        lowHitHigh = sp.getBoolean ("lowHitHigh", false);
        firstBeaten = sp.getBoolean ("firstBeaten", true);
        onlyLast = sp.getBoolean ("onlyLast", false);
        level = sp.getInt ("level", 0);
    }

    @Override
    public Settings clone() {

        Settings settings = new Settings ();

        settings.sound = sound;
        settings.deckType = deckType;
        settings.cardBackSkin = cardBackSkin;
        settings.deckSkin = deckSkin;
        settings.lowHitHigh = lowHitHigh;
        settings.wallpaper = wallpaper;
        settings.firstBeaten = firstBeaten;
        settings.onlyLast = onlyLast;
        settings.level = level;

        return settings;
    }

    /**
     * A new option must also be added to the constructor, saveSettings, loadSettings and clone, or
     * it will be lost in one of those paths.
     */
    public void set (Settings anotherSettings) {

        sound = anotherSettings.sound;
        deckType = anotherSettings.deckType;
        cardBackSkin = anotherSettings.cardBackSkin;
        deckSkin = anotherSettings.deckSkin;
        lowHitHigh = anotherSettings.lowHitHigh;
        wallpaper = anotherSettings.wallpaper;
        firstBeaten = anotherSettings.firstBeaten;
        onlyLast = anotherSettings.onlyLast;
        level = anotherSettings.level;
    }
}
