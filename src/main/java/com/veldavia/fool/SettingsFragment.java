/*
 * Shows the game's settings screen and keeps it in sync with the Settings held by the activity's
 * game object. On start it looks up the views, fills them from the current Settings, then attaches
 * listeners. Any checkbox toggle, level choice or skin pick rebuilds a whole new Settings from the
 * current view state and hands it to the game. Skin choices go through dialog fragments that
 * receive this fragment and report back via setDeckSkin or setCardBackSkin, which store the index,
 * push the settings and refresh the preview image.
 */
package com.veldavia.fool;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

import cards.DeckType;

public class SettingsFragment extends Fragment  {

    private boolean firstRun = true;
    private CheckBox soundsSetting;
    private CheckBox deckTypeSetting;
    private CheckBox firstBeatenSetting;
    private CheckBox onlyLastSetting;
    private ImageView deckSkinSetting;
    private ImageView cardBackSkinSetting;
    private Spinner levelSetting;
    private Spinner langSetting;
    /**
     * Skin indices as stored in Settings; they have no widget that holds a value, so setSettings
     * reads them from these fields.
     */
    private int currentDeckSkin;
    private int currentCardBackSkin;
    /**
     * Lets the anonymous click listeners pass this fragment to the skin dialogs, since inside them
     * plain this would be the listener.
     */
    private SettingsFragment currentFragment = this;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Maps the deck skin index to its preview drawable: 1 and 2 have their own images, and any
     * other value, including 0 or an out-of-range index, shows the default preview.
     */
    private void updateDeckSkinView() {
        switch (currentDeckSkin) {
            case 1: deckSkinSetting.setImageResource(R.drawable.russian_deck_preview); break;
            case 2: deckSkinSetting.setImageResource(R.drawable.slav_deck_preview); break;
            default: deckSkinSetting.setImageResource(R.drawable.atlas_deck_preview); break;
        }
    }

    /**
     * Same mapping for card backs: indices 1 to 4 have their own previews, and anything else shows
     * the default.
     */
    private void updateCardBackSkinView() {
        switch (currentCardBackSkin) {
            case 1: cardBackSkinSetting.setImageResource(R.drawable.blue_flowers_cardback_preview); break;
            case 2: cardBackSkinSetting.setImageResource(R.drawable.rider_cardback_preview); break;
            case 3: cardBackSkinSetting.setImageResource(R.drawable.russian_cardback_preview); break;
            case 4: cardBackSkinSetting.setImageResource(R.drawable.cyan_ornament_cardback_preview); break;

            default: cardBackSkinSetting.setImageResource(R.drawable.atlas_cardback_preview); break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Views are looked up through the activity in onStart, after onCreateView has inflated the
        // layout into it.
        soundsSetting = getActivity().findViewById(R.id.sounds_setting);
        deckTypeSetting = getActivity().findViewById(R.id.deck_type_setting);
        firstBeatenSetting = getActivity().findViewById(R.id.first_beaten_setting);
        onlyLastSetting = getActivity().findViewById(R.id.only_last_setting);
        deckSkinSetting = getActivity().findViewById(R.id.deck_skin_setting);
        cardBackSkinSetting = getActivity().findViewById(R.id.cardback_skin_setting);
        levelSetting = getActivity().findViewById(R.id.level_setting);

        Settings settings = ((MainActivity)getActivity()).game.getSettings();
        final FragmentManager fragmentManager = getFragmentManager();

        soundsSetting.setChecked(settings.sound);
        // Checked means "not 36 cards", and setSettings maps checked back to Cards52, so any deck
        // type other than Cards36 is shown checked and then saved as Cards52.
        deckTypeSetting.setChecked(settings.deckType != DeckType.Cards36);
        firstBeatenSetting.setChecked(settings.firstBeaten);
        onlyLastSetting.setChecked(settings.onlyLast);
        currentDeckSkin = settings.deckSkin;
        currentCardBackSkin = settings.cardBackSkin;
        // The level value is used directly as the spinner position and is read back the same way
        // in setSettings.
        levelSetting.setSelection(settings.level);

        setLanguage();
        updateDeckSkinView();
        updateCardBackSkinView();

        // Listeners are attached only after the initial values are set, so the setChecked calls
        // above do not fire setSettings.
        soundsSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setSettings();
            }
        });

        deckTypeSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setSettings();
            }
        });

        firstBeatenSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setSettings();
            }
        });

        onlyLastSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setSettings();
            }
        });

        deckSkinSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click, seeded with the current index and given
                // this fragment, so the user's choice comes back through setDeckSkin.
                DeckSkinFragment deckSkinFragment = new DeckSkinFragment();
                deckSkinFragment.setCurrentValue(currentDeckSkin);
                deckSkinFragment.setSettingsFragment(currentFragment);
                deckSkinFragment.show(fragmentManager, "boardsPictureDialog");
            }
        });

        cardBackSkinSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardBackSkinFragment cardBackSkinFragment = new CardBackSkinFragment();
                cardBackSkinFragment.setCurrentValue(currentCardBackSkin);
                cardBackSkinFragment.setSettingsFragment(currentFragment);
                cardBackSkinFragment.show(getFragmentManager(), "piecesPictureDialog");
            }
        });

        levelSetting.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Called by the skin dialog; the field is set before setSettings so that the new index goes
     * into the saved Settings.
     */
    public void setDeckSkin(int value) {
        currentDeckSkin = value;
        setSettings();
        updateDeckSkinView();
    }

    public void setCardBackSkin(int value) {
        currentCardBackSkin = value;
        setSettings();
        updateCardBackSkinView();
    }

    private void setLanguage() {

    }

    /**
     * Builds a fresh Settings from every widget and both skin fields, so each change sends the
     * full set, not just the changed value; it needs the views looked up in onStart first.
     */
    public void setSettings() {

        Settings settings = new Settings();
        settings.sound = soundsSetting.isChecked();
        settings.deckType = deckTypeSetting.isChecked() ? DeckType.Cards52 : DeckType.Cards36;
        settings.firstBeaten = firstBeatenSetting.isChecked();
        settings.onlyLast = onlyLastSetting.isChecked();
        settings.deckSkin = currentDeckSkin;
        settings.cardBackSkin = currentCardBackSkin;
        settings.level = levelSetting.getSelectedItemPosition();

        ((MainActivity)getActivity()).game.setSettings(settings);
    }
}
