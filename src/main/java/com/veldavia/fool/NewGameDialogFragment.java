/*
 * Asks for the number of players with a single-choice list and starts a new game with that count
 * when Play is pressed. The chosen index is offset by two, so index 0 starts newGame(2) and index
 * 1 starts newGame(3). The dialog cannot be cancelled by back or by touching outside, so only its
 * buttons close it.
 */
package com.veldavia.fool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class NewGameDialogFragment extends DialogFragment {

    /**
     * Starts at 0, matching the preselected first item, so Play without a selection still passes
     * 2.
     */
    private int result;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.players_count_title);

        builder.setSingleChoiceItems(R.array.players_count, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result = which;
                    }
                });

        builder.setPositiveButton(R.string.play_button_text, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                ((MainActivity)getActivity()).game.newGame (result + 2);
            }
        });

        builder.setNegativeButton(R.string.cancel_button_text,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setCancelable (false);

        return builder.create();
    }
}
