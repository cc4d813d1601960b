package com.dravador.samuraisudoku;

/**
 * A cell position on the board: x is the column, y the row.
 */
public class Coordinate {
    int x, y;
}
