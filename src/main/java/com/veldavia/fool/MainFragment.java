package com.veldavia.fool;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cards.CardsTable;

/**
 * Holds the card table. The first game starts once the view is in the activity, because
 * Game.newGame finds the table through the activity and the table draws the game's position.
 */
public class MainFragment extends Fragment {

    /**
     * Matches the players-count dialog's preselected item.
     */
    private static final int PLAYERS_COUNT = 2;

    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * Runs once per created view, after it is added to the activity's content frame.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity)getActivity()).game.newGame(PLAYERS_COUNT);
    }

    /**
     * The activity destroys its fragments before its own onDestroy, so the table is freed here,
     * while it can still be found in the layout.
     */
    @Override
    public void onDestroyView() {
        CardsTable view = getView().findViewById(R.id.cards_table);
        view.free ();
        super.onDestroyView();
    }
}
