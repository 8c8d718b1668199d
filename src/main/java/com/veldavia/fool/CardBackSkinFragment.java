/*
 * Shows a modal chooser for the card-back design as five radio buttons, each mapped to an index
 * from 0 to 4. The caller sets the starting index with setCurrentValue and the receiver with
 * setSettingsFragment before the dialog is built. onCreateDialog inflates the layout and
 * preselects the button for that index. On OK it turns the checked button back into an index and
 * passes it to SettingsFragment.setCardBackSkin, while Cancel leaves both the index and the
 * settings as they were.
 */
package com.veldavia.fool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class CardBackSkinFragment extends DialogFragment
{
    //==== Свойства

    private int currentValue = 0;

    public void setCurrentValue(int value)
    {
        currentValue = value;
    }

    /**
     * Receives the OK result; if it is never set, OK still updates currentValue but reports it
     * nowhere.
     */
    private SettingsFragment settingsFragment;

    public void setSettingsFragment(SettingsFragment value)
    {
        settingsFragment = value;
    }

    //==== Конструктор

    public CardBackSkinFragment()
    {
        super();
    }

    //==== Поля

    private View layout;

    //==== Переопределяемые методы

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        ViewGroup root = getActivity().findViewById(R.id.pieces_picture_root);
        // The layout is kept in a field because both the OK listener and setRadioButton search it,
        // and it must exist before the preselection switch below runs.
        layout = inflater.inflate(R.layout.fragment_cardback_skin,root);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(layout);
        builder.setPositiveButton(R.string.ok_button_text, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                RadioGroup radioGroup = layout.findViewById(R.id.cardback_group);
                if (radioGroup != null)
                {
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    // Buttons map to indices in this order: atlas 0, blue flowers 1, rider 2,
                    // russian 3, ornament 4; with nothing checked the group reports -1, which like
                    // any other id falls back to 0.
                    if (selectedId == R.id.atlas_cardback)
                        currentValue = 0;
                    else if (selectedId == R.id.blue_flowers_cardback)
                        currentValue = 1;
                    else if (selectedId == R.id.rider_cardback)
                        currentValue = 2;
                    else if (selectedId == R.id.russian_cardback)
                        currentValue = 3;
                    else if (selectedId == R.id.ornament_cardback)
                        currentValue = 4;
                    else
                        currentValue = 0;

                    if (settingsFragment != null)
                        settingsFragment.setCardBackSkin(currentValue);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel_button_text, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });

        // Установка текущего значения
        switch (currentValue)
        {
            case 0 : setRadioButton(R.id.atlas_cardback); break;
            case 1 : setRadioButton(R.id.blue_flowers_cardback); break;
            case 2 : setRadioButton(R.id.rider_cardback); break;
            case 3 : setRadioButton(R.id.russian_cardback); break;
            case 4 : setRadioButton(R.id.ornament_cardback); break;
            default : setRadioButton(R.id.atlas_cardback); break;
        }

        builder.setCancelable(false);
        // DialogFragment applies its own flag to the dialog, so it is cleared as well.
        setCancelable(false);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    //==== Вспомогательные методы

    private void setRadioButton(int id)
    {
        RadioButton radioButton = layout.findViewById(id);
        if (radioButton != null)
            radioButton.setChecked(true);
    }
}
