package com.dravador.samuraisudoku;

public class ListModel implements Comparable<ListModel> {
    public String title = "";
    public int tag = 0;
    public int order = 0;
    /**
     * A value of -1 means no icon; MainGameMenuAdapter then clears the row's icon view.
     */
    public int image = -1;

    int numPuzzle = 0;
    int numSolved = 0;
    String price = "Buy";
    boolean hasPurchased = false;
    boolean isFreePack = false;
    public Puzzle.PuzzlePack pack = Puzzle.PuzzlePack.kPackBasicFree;

    @Override
    public int compareTo(ListModel another) {
        return order - another.order;
    };
}
