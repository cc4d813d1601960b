/*
 * Checks the bundled puzzle text files that MyApplication loads through getFileContent. For each
 * puzzle type, the first test expects 15 lines, and each line must be clues followed by answers,
 * with a middle block of region digits for the two region-carrying types. Every block is as long
 * as cells() says for that type. The daily samurai pack is checked the same way, as five
 * ';'-separated sections of 20 lines each. The second test rebuilds each random-region samurai
 * board's region numbers on a 21×21 grid and checks that every region maps to one colour.
 */
package com.dravador.samuraisudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The shipped puzzles, read as MyApplication and the game screens read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PuzzleDataTest {

    /** Cells that the type's parser cuts for the clues, and again for the answers. */
    static int cells(Puzzle.PuzzleType type) {
        switch (type) {
            case kTypeBasic: case kTypeBasicJigsaw: case kTypeBasicDiagonal: case kTypeBasicAntiDiagonal:
                return 81;
            case kTypeGattaiThree: case kTypeGattaiThreeDiag: case kTypeGattaiThreeAntiDiag:
                return 180;
            case kTypeButterfly:
                return 144;
            case kTypeFlower:
                return 189;
            case kTypeSohei:
                return 288;
            case kTypeCross:
                return 297;
            // Every type not listed above lands here, including kTypeSamurai and
            // kTypeSamuraiRandom; 369 is the number of cells the 21×21 mask in
            // everyRandomRegionShowsOneColour keeps, 441 minus two 3×12 cut-outs on each axis (72
            // cells).
            default:
                return 369;
        }
    }

    static void assertPuzzle(String name, String line, int cells, boolean withRegions) {
        assertEquals(name, (withRegions ? 3 : 2) * cells, line.length());
        // Answers are always the last block; when regions are present they sit between clues and
        // answers, at cells + i.
        String answers = line.substring(line.length() - cells);
        for (int i = 0; i < cells; i++) {
            char clue = line.charAt(i), answer = answers.charAt(i);
            assertTrue(name + " answer " + i, answer >= '1' && answer <= '9');
            // An empty cell may be written as '.', '-' or '0'; any other clue must be the very
            // digit the answer has at that position.
            assertTrue(name + " clue " + i, clue == '.' || clue == '-' || clue == '0' || clue == answer);
            if (withRegions) {
                char region = line.charAt(cells + i);
                assertTrue(name + " region " + i, region >= '1' && region <= '9');
            }
        }
    }

    @Test
    public void everyShippedLineHasItsParsersLengthAndCluesAgreeWithAnswers() {
        MyApplication app = new MyApplication();
        app.attachBaseContext(RuntimeEnvironment.getApplication());
        for (Puzzle.PuzzleType type : Puzzle.PuzzleType.values()) {
            // String.split drops trailing empty strings, so a final newline in the file does not
            // count as a sixteenth row.
            String[] rows = app.getFileContent(Puzzle.txtFileNameForType(type)).split("\n");
            assertEquals(type.name(), 15, rows.length);
            // Only jigsaw and random-region samurai lines carry the region block.
            boolean withRegions = type == Puzzle.PuzzleType.kTypeBasicJigsaw || type == Puzzle.PuzzleType.kTypeSamuraiRandom;
            for (int i = 0; i < rows.length; i++)
                assertPuzzle(type.name() + " line " + i, rows[i], cells(type), withRegions);
        }
        String daily = app.getFileContent(Puzzle.txtFileNameForType(Puzzle.PuzzleType.kTypeSamurai, Puzzle.PuzzlePack.kPackDaily));
        for (int diff = 0; diff < 5; diff++) {
            // trim strips the newlines around each ';' so the first and last lines of a section
            // are not empty strings; each section is one difficulty of 20 plain samurai lines.
            String[] lines = daily.split(";")[diff].trim().split("\n");
            assertEquals(20, lines.length);
            for (int i = 0; i < 20; i++)
                assertPuzzle("daily " + diff + " line " + i, lines[i], 369, false);
        }
    }

    /**
     * GameSamuraiActivity numbers a random region by its digit plus the board's offset, and colours
     * a cell by (number - 1) % 9, taking a cell at x >= 12 from (20 - x, y).
     */
    @Test
    public void everyRandomRegionShowsOneColour() {
        MyApplication app = new MyApplication();
        app.attachBaseContext(RuntimeEnvironment.getApplication());
        String[] rows = app.getFileContent(Puzzle.txtFileNameForType(Puzzle.PuzzleType.kTypeSamuraiRandom)).split("\n");
        for (int line = 0; line < rows.length; line++) {
            int[][] region = new int[21][21];
            int i = 0;
            for (int y = 0; y < 21; y++)
                for (int x = 0; x < 21; x++)
                    if ((x < 9 || x > 11 || (y > 5 && y < 15)) && (y < 9 || y > 11 || (x > 5 && x < 15)))
                        region[y][x] = rows[line].charAt(369 + i++) - '0'
                                + (x < 9 && y < 9 ? 0 : x > 11 && y < 9 ? 9 : x < 9 && y > 11 ? 18 : x > 11 && y > 11 ? 27 : 36);
            Map<Integer, Integer> colours = new HashMap<>();
            for (int y = 0; y < 21; y++)
                for (int x = 0; x < 21; x++)
                    if (region[y][x] > 0) {
                        // The mask is symmetric about column 10, so the mirrored cell is always
                        // filled. Example: x=14 reads column 6, and if that holds 20 the colour is
                        // (20-1)%9 = 1.
                        int colour = ((x >= 12 ? region[y][20 - x] : region[y][x]) - 1) % 9;
                        // computeIfAbsent keeps the first colour seen for each region number, so
                        // any later cell of that region with a different colour fails the check.
                        assertEquals("line " + line + " region " + region[y][x], colour,
                                (int) colours.computeIfAbsent(region[y][x], r -> colour));
                    }
        }
    }
}
