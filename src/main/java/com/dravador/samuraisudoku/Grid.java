/*
 * Holds one board cell's numbers, region, color, flags and memo digits, plus two groups of
 * power-of-two constants usable as bit flags.
 */
package com.dravador.samuraisudoku;

import java.util.HashSet;

public class Grid {
	
	int number, answer, bigRegion, region, currentColor, xRegion;
	boolean isChangable, hasCircle, isWrong, isValid;
	HashSet<Integer> memoSet;
	
	static final int kTop=1,
			kBottom=2,
			kLeft=4,
			kRight=8,
			kNone=0;
	
	static final int x1_1 = 1,
			x1_2 = 2,
			x2_1 = 4,
			x2_2 = 8,
			x3_1 = 16,
			x3_2 = 32,
			x4_1 = 64,
			x4_2 = 128,
			x5_1 = 256,
			x5_2 = 512,
			xNone = 0;
}
