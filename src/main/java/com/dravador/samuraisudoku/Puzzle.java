/*
 * Static lookup tables that turn the three puzzle enums into resource ids, file names, activity
 * classes, purchase ids, counts and display text. A pack is the usual starting point:
 * getTypeFromPuzzlePack gives its PuzzleType, and that type selects the text file, game activity,
 * help page and BigGroup. Level numbering uses two methods together: baseLevelIdForPack gives the
 * first level id of a pack, and shownLevelForLevel turns a level id back into the number shown to
 * the player. Nothing here keeps state, and no call order is needed; only contentTextForPack reads
 * from outside, fetching localized strings through the given Context.
 */
package com.dravador.samuraisudoku;

import android.content.Context;

/**
 * Only static members and nested enums are declared, so the class is never instantiated for its
 * data. Every switch on an enum parameter throws NullPointerException on a null argument, as Java
 * requires; stringFromPuzzleType with daily set is the one exception.
 */
class Puzzle {
	/**
	 * Top-level category used for group titles and images; bigGroupForPuzzleType maps every
	 * PuzzleType onto exactly one of these seven constants.
	 */
	static enum BigGroup {
		kGroupBasic,
		kGroupGattai3,
		kGroupButterfly,
		kGroupSohei,
		kGroupFlower,
		kGroupSamurai,
		kGroupCross
	}
	
	/**
	 * Every pack maps to one PuzzleType through getTypeFromPuzzlePack, and a free pack and its
	 * paid counterpart share that type. kPackDaily has no pack name, no product id and no puzzle
	 * count, so those lookups return "" or 0 for it.
	 */
	static enum PuzzlePack {
		kPackDaily,
		// Samurai series
		kPackNormalFree,
		kPackJigsawFree,
		kPackDiagonalFree,
		kPackAntiDiagonalFree,
		kPackNormal1,
		kPackNormal2,
		kPackNormal3,
		kPackNormal4,
		kPackNormal5,
		kPackJigsaw1,
		kPackDiagonal1,
		kPackAntiDiagonal1,
		kPackBasicFree,
		kPackGattaiThreeFree,
		kPackBasic1,
		kPackGattaiThree1,
		kPackGattaiThreeDiagFree,
		kPackGattaiThreeDiag1,
		kPackGattaiThreeAntiDiagFree,
		kPackGattaiThreeAntiDiag1,
		kPackButterflyFree,
		kPackButterfly1,
		kPackFlowerFree,
		kPackFlower1,
		kPackSoheiFree,
		kPackSohei1,
		kPackCrossFree,
		kPackCross1,
		// Basic jigsaw series
		kPackBasicJigsawFree,
		kPackBasicJigsaw,
		kPackBasicDiagonalFree,
		kPackBasicDiagonal,
		kPackBasicAntiDiagonalFree,
		kPackBasicAntiDiagonal
	}
	
	/**
	 * The type decides the puzzle file, the game activity, the help page and the group. The two
	 * comment headings split it into four Samurai variants and eleven others.
	 */
	static enum PuzzleType {
		// Samurai series
		kTypeSamurai,
		kTypeSamuraiRandom,
		kTypeSamuraiDiagonal,
		kTypeSamuraiAntiDiagonal,
		// Basic series
		kTypeBasic,
		kTypeBasicJigsaw,
		kTypeBasicDiagonal,
		kTypeBasicAntiDiagonal,
		kTypeGattaiThree,
		kTypeGattaiThreeDiag,
		kTypeGattaiThreeAntiDiag,
		kTypeButterfly,
		kTypeFlower,
		kTypeSohei,
		kTypeCross
	}
	
	/**
	 * All seven groups have a case, so the R.string.loading fallback is reached only by a constant
	 * added later without a case here.
	 */
	static int stringIdFromGroup(BigGroup g) {		
		switch (g) {
			case kGroupBasic:
				return R.string.group_basic;
			case kGroupGattai3:
				return R.string.group_gattai_3;
			case kGroupSamurai:
				return R.string.group_samurai;
			case kGroupSohei:
				return R.string.group_sohei;
			case kGroupCross:
				return R.string.group_cross;
			case kGroupButterfly:
				return R.string.group_butterfly;
			case kGroupFlower:
				return R.string.group_flower;
			default:
				return R.string.loading;
		}
	}
	
	/**
	 * As in stringIdFromGroup, every group has a case and the btn_number drawable is only a
	 * fallback. kGroupSamurai uses sub_norm, the same image packImageResource gives normal Samurai
	 * packs.
	 */
	static int groupImageResource(BigGroup g) {
		switch(g) {
			case kGroupBasic:
				return R.drawable.sub_basic;
			case kGroupGattai3:
				return R.drawable.sub_gattai;
			case kGroupSamurai:
				return R.drawable.sub_norm;
			case kGroupSohei:
				return R.drawable.sub_sohei;
			case kGroupCross:
				return R.drawable.sub_cross;
			case kGroupButterfly:
				return R.drawable.sub_butterfly;
			case kGroupFlower:
				return R.drawable.sub_flower;
			default:
				return R.drawable.btn_number;
		}
	}
	
	/**
	 * The daily flag is checked before the switch, so a daily call returns "daily" for any type,
	 * even null, without touching it.
	 */
	static String stringFromPuzzleType(PuzzleType type, boolean daily) {
		if(daily) {
			return "daily";
		}
		// Each of the fifteen types has a case, so the trailing "" is returned only for a constant
		// without one.
		switch(type) {
			// Samurai
			case kTypeSamurai:
				return "samurai";
			case kTypeSamuraiRandom:
				return "samurai_rand";
			case kTypeSamuraiDiagonal:
				return "samurai_diag";
			case kTypeSamuraiAntiDiagonal:
				return "samurai_anti_diag";
			// Basic
			case kTypeBasic:
				return "basic";
			case kTypeBasicJigsaw:
				return "basic_jigsaw";
			case kTypeBasicDiagonal:
				return "basic_diagonal";
			case kTypeBasicAntiDiagonal:
				return "basic_anti_diagonal";
			case kTypeGattaiThree:
				return "gattai_three";
			case kTypeGattaiThreeDiag:
				return "gattai_three_diag";
			case kTypeGattaiThreeAntiDiag:
				return "gattai_three_anti_diag";
			case kTypeButterfly:
				return "butterfly";
			case kTypeFlower:
				return "flower";
			case kTypeSohei:
				return "sohei";
			case kTypeCross:
				return "cross";
		}
		return "";
	}
	
	/**
	 * The four Samurai variants share one group, as do the four basic variants and the three
	 * Gattai-three variants; butterfly, flower, sohei and cross each get their own group. The
	 * default also yields kGroupBasic.
	 */
	static Puzzle.BigGroup bigGroupForPuzzleType(Puzzle.PuzzleType type) {
		switch(type) {
			// Samurai
			case kTypeSamurai:
			case kTypeSamuraiRandom:
			case kTypeSamuraiDiagonal:
			case kTypeSamuraiAntiDiagonal:
				return Puzzle.BigGroup.kGroupSamurai;
			// Basic
			case kTypeBasic:
			case kTypeBasicJigsaw:
			case kTypeBasicDiagonal:
			case kTypeBasicAntiDiagonal:
				return Puzzle.BigGroup.kGroupBasic;
			// Gattai
			case kTypeGattaiThree:
			case kTypeGattaiThreeDiag:
			case kTypeGattaiThreeAntiDiag:
				return Puzzle.BigGroup.kGroupGattai3;
			case kTypeButterfly:
				return Puzzle.BigGroup.kGroupButterfly;
			case kTypeFlower:
				return Puzzle.BigGroup.kGroupFlower;
			case kTypeSohei:
				return Puzzle.BigGroup.kGroupSohei;
			case kTypeCross:
				return Puzzle.BigGroup.kGroupCross;
			default:
				return Puzzle.BigGroup.kGroupBasic;
		}
	}
	
	/**
	 * Page numbers run 0 to 12 with no gaps. The diagonal Samurai and diagonal Gattai-three types
	 * share page 7, and the two anti-diagonal types share page 8, so fifteen types use thirteen
	 * pages. kTypeBasic and the fallback both give 0.
	 */
	static int helpPageForPuzzleType(Puzzle.PuzzleType type) {
		switch(type) {
			// Samurai
			case kTypeSamurai:
				return 5;
			case kTypeSamuraiRandom:
				return 6;
			case kTypeSamuraiDiagonal:
			case kTypeGattaiThreeDiag:
				return 7;
			case kTypeSamuraiAntiDiagonal:
			case kTypeGattaiThreeAntiDiag:
				return 8;
				
			// Basic
			case kTypeBasic:
				return 0;
			case kTypeBasicJigsaw:
				return 1;
			case kTypeBasicDiagonal:
				return 2;
			case kTypeBasicAntiDiagonal:
				return 3;
			
			// Gattai
			case kTypeGattaiThree:
				return 4;
			case kTypeButterfly:
				return 9;
			case kTypeFlower:
				return 10;
			case kTypeSohei:
				return 11;
			case kTypeCross:
				return 12;
				
			default:
				return 0;
		}
	}
	
	/**
	 * Each type maps to one text file name; kTypeSamurai is the only one without the "ss_" prefix.
	 * Callers that may be showing a daily puzzle should use the overload that also takes a pack.
	 */
	static String txtFileNameForType(Puzzle.PuzzleType type) {
		switch (type) {
			case kTypeSamurai:
				return "solo_samurai.txt";
			case kTypeSamuraiRandom:
				return "ss_rand_region.txt";
			case kTypeSamuraiDiagonal:
				return "ss_diag.txt";
			case kTypeSamuraiAntiDiagonal:
				return "ss_anti_diag.txt";
			case kTypeBasic:
				return "ss_basic.txt";
			case kTypeBasicJigsaw:
				return "ss_basic_jigsaw.txt";
			case kTypeBasicDiagonal:
				return "ss_basic_diagonal.txt";
			case kTypeBasicAntiDiagonal:
				return "ss_basic_anti_diagonal.txt";
			case kTypeGattaiThree:
				return "ss_gattai3.txt";
			case kTypeGattaiThreeDiag:
				return "ss_gattai3_diag.txt";
			case kTypeGattaiThreeAntiDiag:
				return "ss_gattai3_anti.txt";
			case kTypeButterfly:
				return "ss_butterfly.txt";
			case kTypeFlower:
				return "ss_flower.txt";
			case kTypeSohei:
				return "ss_sohei.txt";
			case kTypeCross:
				return "ss_cross.txt";
		}
		
		return "";
	}
	
	/**
	 * Picks the activity class by board family: Samurai variants, basic variants and Gattai-three
	 * variants each share an activity. Butterfly, flower, sohei and cross all share
	 * GameGattaiActivity, even though bigGroupForPuzzleType puts them in four separate groups.
	 */
	static Class<?> getClassTypeForType(Puzzle.PuzzleType type) {
		switch(type) {
			// Samurai
			case kTypeSamurai:
			case kTypeSamuraiRandom:
			case kTypeSamuraiDiagonal:
			case kTypeSamuraiAntiDiagonal:
				return GameSamuraiActivity.class;
			// Basic
			case kTypeBasic:
			case kTypeBasicJigsaw:
			case kTypeBasicDiagonal:
			case kTypeBasicAntiDiagonal:
				return GameBasicActivity.class;
				
			// Gattai_three
			case kTypeGattaiThree:
			case kTypeGattaiThreeDiag:
			case kTypeGattaiThreeAntiDiag:
				return GameGattaiThreeActivity.class;
				
			// Gattai_four
			case kTypeButterfly:
			case kTypeFlower:
			case kTypeSohei:
			case kTypeCross:
				return GameGattaiActivity.class;
			
			default:
				return GameBasicActivity.class;
		}
	}
	
	/**
	 * Wraps a day count into the five difficulty indices that difficultyToResInt names, so
	 * difficulty cycles every five days: 7 gives 2 (moderate) and 10 gives 0 (beginner). Java's %
	 * keeps the sign of the dividend, so a negative count gives a negative result, such as -3 for
	 * -3; difficultyToResInt shows that as beginner.
	 */
	static int daysdiffToDiff(int daysdiff) {
		return daysdiff % 5;
	}
	
	static String txtFileNameForType(Puzzle.PuzzleType type, Puzzle.PuzzlePack pack) {
		// The daily pack reads from one shared file whatever type is passed; every other pack goes
		// to its type's file.
		if(pack == Puzzle.PuzzlePack.kPackDaily) {
			// If it is daily puzzle
			return "daily_quest.txt";
		}
		return txtFileNameForType(type);
	}
	
	/**
	 * The names run parallel to productIdForPack but are not the same strings; for example
	 * kPackJigsaw1 is "jig_mixed" here and "samurai_random" there. kPackDaily has no case and gets
	 * "".
	 */
	static String standardPuzzlePackName(PuzzlePack packType) {		
		switch (packType) {
			// Free
			case kPackNormalFree:
				return "norm_free";
			case kPackJigsawFree:
				return "jig_free";
			case kPackDiagonalFree:
				return "dia_free";
			case kPackAntiDiagonalFree:
				return "anti_dia_free";
			// 1
			case kPackNormal1:
				return "norm_mixed";
			case kPackNormal2:
				return "norm_beginner";
			case kPackNormal3:
				return "norm_median";
			case kPackNormal4:
				return "norm_advanced";
			case kPackNormal5:
				return "norm_expert";
			case kPackJigsaw1:
				return "jig_mixed";
			case kPackDiagonal1:
				return "dia_mixed";
			case kPackAntiDiagonal1:
				return "anti_dia_mixed";
			// Others
			case kPackBasicFree:
				return "basic_free";
			case kPackGattaiThreeFree:
				return "gattai_three_free";
			case kPackGattaiThreeDiagFree:
				return "gattai_three_diag_free";
			case kPackGattaiThreeDiag1:
				return "gattai_three_diag_1";
			case kPackGattaiThreeAntiDiagFree:
				return "gattai_three_anti_free";
			case kPackGattaiThreeAntiDiag1:
				return "gattai_three_anti_1";
			case kPackBasic1:
				return "basic_1";
			case kPackGattaiThree1:
				return "gattai_three_1";
			case kPackSoheiFree:
				return "sohei_free";
			case kPackSohei1:
				return "sohei_1";
			case kPackCrossFree:
				return "cross_free";
			case kPackCross1:
				return "cross_1";
			case kPackButterflyFree:
				return "butterfly_free";
			case kPackButterfly1:
				return "butterfly_1";
			case kPackFlowerFree:
				return "flower_free";
			case kPackFlower1:
				return "flower_1";
			case kPackBasicJigsawFree:
				return "basic_jigsaw_free";
			case kPackBasicJigsaw:
				return "basic_jigsaw_1";
			case kPackBasicDiagonalFree:
				return "basic_diagonal_free";
			case kPackBasicDiagonal:
				return "basic_diagonal_1";
			case kPackBasicAntiDiagonalFree:
				return "basic_anti_diagonal_free";
			case kPackBasicAntiDiagonal:
				return "basic_anti_diagonal_1";
		}
		
		return "";
	}
	
	/**
	 * Normal2 to Normal5 hold 100 puzzles, the other paid packs 250, the free packs 10, and
	 * kPackDaily falls through to 0. These counts match the difficulty lines contentTextForPack
	 * builds: Normal1 lists five levels of 50 (250), and Normal5 lists one level of 100.
	 */
	static int numberOfPuzzleForPack(PuzzlePack pack) {
		switch (pack) {
			case kPackNormal2:
			case kPackNormal3:
			case kPackNormal4:
			case kPackNormal5:
				return 100;
			// 250 Puzzles
			case kPackNormal1:
			case kPackJigsaw1:
			case kPackDiagonal1:
			case kPackAntiDiagonal1:
			case kPackGattaiThreeDiag1:
			case kPackGattaiThreeAntiDiag1:
			case kPackBasic1:
			case kPackGattaiThree1:
			case kPackSohei1:
			case kPackCross1:
			case kPackButterfly1:
			case kPackFlower1:
			case kPackBasicJigsaw:
			case kPackBasicDiagonal:
			case kPackBasicAntiDiagonal:
				return 250;
			// Free packs
			case kPackNormalFree:
			case kPackJigsawFree:
			case kPackDiagonalFree:
			case kPackAntiDiagonalFree:
			case kPackBasicFree:
			case kPackGattaiThreeFree:
			case kPackGattaiThreeDiagFree:
			case kPackGattaiThreeAntiDiagFree:
			case kPackSoheiFree:
			case kPackCrossFree:
			case kPackButterflyFree:
			case kPackFlowerFree:
			case kPackBasicJigsawFree:
			case kPackBasicDiagonalFree:
			case kPackBasicAntiDiagonalFree:
				return 10;
		}
		
		return 0;
	}
	
	/**
	 * Takes a 0-based level id, laid out as baseLevelIdForPack describes, and returns the 1-based
	 * number shown to the player.
	 */
	static int shownLevelForLevel(int numberOfPlayed, PuzzlePack current) {
		// Ids 0 to 9, the ten puzzles of a free pack, display as 1 to 10 for every pack, because
		// this check comes before the Normal5 branch.
		if(numberOfPlayed < 10) {
			return numberOfPlayed+1;
		} else {
			// 0-based index
			if (current == PuzzlePack.kPackNormal5) {
				return numberOfPlayed + 1 - 560;
			} else {
				// Other ids start at 10 and restart every 50, so each difficulty block of 50
				// displays 1 to 50. For example, id 10 shows 1, id 59 shows 50 and id 60 shows 1
				// again. For Normal2, whose base is 260, id 260 shows 260+1-10-250 = 1.
				return numberOfPlayed + 1 - 10 - 50*((numberOfPlayed-10)/50);
			}
		}
	}
	
	/**
	 * Exactly the fifteen packs that numberOfPuzzleForPack sizes at 10 and baseLevelIdForPack
	 * starts at 0; kPackDaily is not counted as free.
	 */
	static boolean isFreePack(PuzzlePack pack) {
		switch (pack) {
			case kPackNormalFree:
			case kPackJigsawFree:
			case kPackDiagonalFree:
			case kPackAntiDiagonalFree:
			case kPackBasicFree:
			case kPackGattaiThreeFree:
			case kPackGattaiThreeDiagFree:
			case kPackGattaiThreeAntiDiagFree:
			case kPackSoheiFree:
			case kPackCrossFree:
			case kPackButterflyFree:
			case kPackFlowerFree:
			case kPackBasicJigsawFree:
			case kPackBasicDiagonalFree:
			case kPackBasicAntiDiagonalFree:
				return true;
			default:
				return false;
		}
	}
	
	// Normally 10
	static int baseLevelIdForPack(PuzzlePack pack) {
		// Free packs start at id 0 and hold ids 0 to 9. The Normal packs follow one another in a
		// single range: Normal1 falls to the default 10 and its 250 puzzles end at 259, Normal2
		// starts at 260 (100 puzzles), Normal3 at 360, Normal4 at 460 and Normal5 at 560, ending
		// at 659. Every other paid pack and kPackDaily also start at the default 10.
		// shownLevelForLevel depends on these bases.
		switch (pack) {
			case kPackNormalFree:
			case kPackJigsawFree:
			case kPackDiagonalFree:
			case kPackAntiDiagonalFree:
			case kPackBasicFree:
			case kPackGattaiThreeFree:
			case kPackGattaiThreeDiagFree:
			case kPackGattaiThreeAntiDiagFree:
			case kPackSoheiFree:
			case kPackCrossFree:
			case kPackButterflyFree:
			case kPackFlowerFree:
			case kPackBasicJigsawFree:
			case kPackBasicDiagonalFree:
			case kPackBasicAntiDiagonalFree:
				return 0;
			// Normals
			case kPackNormal2:
				return 260;
			case kPackNormal3:
				return 360;
			case kPackNormal4:
				return 460;
			case kPackNormal5:
				return 560;
			default:
				return 10;
		}
	}
	
	/**
	 * Every constant has a case, including kPackDaily, so R.string.loading here is only a fallback
	 * for constants added later.
	 */
	static int stringIdFromPuzzlePack(PuzzlePack pack) {		
		switch (pack) {
			// Normals
			case kPackNormalFree:
				return R.string.pack_normal_free;
			case kPackJigsawFree:
				return R.string.pack_jigsaw_free;
			case kPackDiagonalFree:
				return R.string.pack_diagonal_free;
			case kPackAntiDiagonalFree:
				return R.string.pack_anti_diagonal_free;
			case kPackNormal1:
				return R.string.pack_normal_mixed;
			case kPackNormal2:
				return R.string.pack_normal_beginner;
			case kPackNormal3:
				return R.string.pack_normal_median;
			case kPackNormal4:
				return R.string.pack_normal_advanced;
			case kPackNormal5:
				return R.string.pack_normal_expert;
				
			// Randoms
			case kPackJigsaw1:
				return R.string.pack_jigsaw_mixed;
			case kPackDiagonal1:
				return R.string.pack_diagonal_mixed;
			case kPackAntiDiagonal1:
				return R.string.pack_anti_diagonal_mixed;
			// Standard basic
			case kPackBasicFree:
				return R.string.pack_basic_free;
			case kPackGattaiThreeFree:
				return R.string.pack_gattai_free;
			case kPackGattaiThreeDiagFree:
				return R.string.pack_gattai3_diag_free;
			case kPackGattaiThreeDiag1:
				return R.string.pack_gattai3_diag_1;
			case kPackGattaiThreeAntiDiagFree:
				return R.string.pack_gattai3_anti_diag_free;
			case kPackGattaiThreeAntiDiag1:
				return R.string.pack_gattai3_anti_diag_1;
			case kPackBasic1:
				return R.string.pack_basic_mixed;
			case kPackGattaiThree1:
				return R.string.pack_gattai_mixed;
			// Sohei
			case kPackSoheiFree:
				return R.string.pack_sohei_free;
			case kPackSohei1:
				return R.string.pack_sohei_mixed;
			// Cross
			case kPackCrossFree:
				return R.string.pack_cross_free;
			case kPackCross1:
				return R.string.pack_cross_mixed;
			// Butterfly
			case kPackButterflyFree:
				return R.string.pack_butterfly_free;
			case kPackButterfly1:
				return R.string.pack_butterfly_mixed;
			// Flower
			case kPackFlowerFree:
				return R.string.pack_flower_free;
			case kPackFlower1:
				return R.string.pack_flower;
			// Basic + jigsaw
			case kPackBasicJigsawFree:
				return R.string.pack_basic_jig_free;
			case kPackBasicJigsaw:
				return R.string.pack_basic_jig_1;
			case kPackBasicDiagonalFree:
				return R.string.pack_basic_diag_free;
			case kPackBasicDiagonal:
				return R.string.pack_basic_diag_1;
			case kPackBasicAntiDiagonalFree:
				return R.string.pack_basic_anti_diag_free;
			case kPackBasicAntiDiagonal:
				return R.string.pack_basic_anti_diag_1;
				
			case kPackDaily:
				return R.string.daily_puzzle;
				
			default:
				// Loading if no one is selected
				return R.string.loading;
		}
	}
	
	/**
	 * A non-empty id is returned for exactly nineteen packs: Normal1 to Normal5 and the fourteen
	 * other 250-puzzle packs. Free packs and kPackDaily get "", which is how callers can tell a
	 * pack has no product id.
	 */
	static String productIdForPack(PuzzlePack pack) {
		switch (pack) {
			case kPackNormal1:
				return "samurai_normal";
			case kPackNormal2:
				return "samurai_norm_beginner";
			case kPackNormal3:
				return "samurai_norm_median";
			case kPackNormal4:
				return "samurai_norm_advanced";
			case kPackNormal5:
				return "samurai_norm_expert";
			case kPackJigsaw1:
				return "samurai_random";
			case kPackDiagonal1:
				return "samurai_diag";
			case kPackAntiDiagonal1:
				return "samurai_anti_diag";
			case kPackGattaiThreeDiag1:
				return "samurai_gattai3_diag_1";
			case kPackGattaiThreeAntiDiag1:
				return "samurai_gattai3_anti_diag_1";
			case kPackBasic1:
				return "samurai_basic_1";
			case kPackGattaiThree1:
				return "samurai_gattai3_1";
			case kPackSohei1:
				return "samurai_sohei";
			case kPackCross1:
				return "samurai_cross";
			case kPackButterfly1:
				return "samurai_butterfly";
			case kPackFlower1:
				return "samurai_flower";
			case kPackBasicJigsaw:
				return "samurai_basic_jig";
			case kPackBasicDiagonal:
				return "samurai_basic_diag";
			case kPackBasicAntiDiagonal:
				return "samurai_basic_anti_diag";
		}
		
		return "";
	}
	
	/**
	 * The daily pack plays as a plain Samurai puzzle, and the default does the same. For example,
	 * kPackFlower1 becomes kTypeFlower, which selects ss_flower.txt, GameGattaiActivity, help page
	 * 10 and kGroupFlower.
	 */
	static Puzzle.PuzzleType getTypeFromPuzzlePack(Puzzle.PuzzlePack pack) {
		switch (pack) {
			case kPackNormalFree:
			case kPackNormal1:
			case kPackNormal2:
			case kPackNormal3:
			case kPackNormal4:
			case kPackNormal5:
			case kPackDaily:
				return Puzzle.PuzzleType.kTypeSamurai;
			case kPackJigsawFree:
			case kPackJigsaw1:
				return Puzzle.PuzzleType.kTypeSamuraiRandom;
			case kPackDiagonalFree:
			case kPackDiagonal1:
				return Puzzle.PuzzleType.kTypeSamuraiDiagonal;
			case kPackAntiDiagonalFree:
			case kPackAntiDiagonal1:
				return Puzzle.PuzzleType.kTypeSamuraiAntiDiagonal;
			case kPackBasicFree:
			case kPackBasic1:
				return Puzzle.PuzzleType.kTypeBasic;
			case kPackGattaiThreeFree:
			case kPackGattaiThree1:
				return Puzzle.PuzzleType.kTypeGattaiThree;
			case kPackGattaiThreeDiagFree:
			case kPackGattaiThreeDiag1:
				return Puzzle.PuzzleType.kTypeGattaiThreeDiag;
			case kPackGattaiThreeAntiDiagFree:
			case kPackGattaiThreeAntiDiag1:
				return Puzzle.PuzzleType.kTypeGattaiThreeAntiDiag;
			case kPackSoheiFree:
			case kPackSohei1:
				return Puzzle.PuzzleType.kTypeSohei;
			case kPackCrossFree:
			case kPackCross1:
				return Puzzle.PuzzleType.kTypeCross;
			case kPackButterflyFree:
			case kPackButterfly1:
				return Puzzle.PuzzleType.kTypeButterfly;
			case kPackFlowerFree:
			case kPackFlower1:
				return Puzzle.PuzzleType.kTypeFlower;
			case kPackBasicJigsawFree:
			case kPackBasicJigsaw:
				return Puzzle.PuzzleType.kTypeBasicJigsaw;
			case kPackBasicDiagonalFree:
			case kPackBasicDiagonal:
				return Puzzle.PuzzleType.kTypeBasicDiagonal;
			case kPackBasicAntiDiagonalFree:
			case kPackBasicAntiDiagonal:
				return Puzzle.PuzzleType.kTypeBasicAntiDiagonal;
			default:
				return Puzzle.PuzzleType.kTypeSamurai;
		}
	}
	
	/**
	 * The diagonal and anti-diagonal Gattai-three packs share one image. The Normal packs, their
	 * free pack and kPackDaily have no case and get sub_norm from the default.
	 */
	static int packImageResource(PuzzlePack pack) {
		switch (pack) {
			case kPackJigsawFree:
			case kPackJigsaw1:
				return R.drawable.sub_jig;
			case kPackDiagonalFree:
			case kPackDiagonal1:
				return R.drawable.sub_diag;
			case kPackAntiDiagonalFree:
			case kPackAntiDiagonal1:
				return R.drawable.sub_anti_diag;
			case kPackBasicFree:
			case kPackBasic1:
				return R.drawable.sub_basic;
			case kPackGattaiThreeFree:
			case kPackGattaiThree1:
				return R.drawable.sub_gattai;
			case kPackGattaiThreeDiagFree:
			case kPackGattaiThreeDiag1:
			case kPackGattaiThreeAntiDiagFree:
			case kPackGattaiThreeAntiDiag1:
				return R.drawable.sub_gattai_diag;
			case kPackSoheiFree:
			case kPackSohei1:
				return R.drawable.sub_sohei;
			case kPackCrossFree:
			case kPackCross1:
				return R.drawable.sub_cross;
			case kPackButterflyFree:
			case kPackButterfly1:
				return R.drawable.sub_butterfly;
			case kPackFlowerFree:
			case kPackFlower1:
				return R.drawable.sub_flower;
			case kPackBasicJigsawFree:
			case kPackBasicJigsaw:
				return R.drawable.sub_basic_jig;
			case kPackBasicDiagonalFree:
			case kPackBasicDiagonal:
				return R.drawable.sub_basic_diag;
			case kPackBasicAntiDiagonalFree:
			case kPackBasicAntiDiagonal:
				return R.drawable.sub_basic_anti_diag;
			default:
				return R.drawable.sub_norm;
		}
	}
	
	/**
	 * Returns an ordering key per pack. The values are not contiguous: 1 to 19 for Samurai and
	 * basic packs, 34 to 39 for Gattai-three, 41 to 44 for butterfly and flower, 50 to 53 for
	 * sohei and cross. kPackNormalFree has no case, so it shares 0 with kPackDaily.
	 */
	static int orderForPack(PuzzlePack pack) {
		switch (pack) {
			// Normals
			case kPackJigsawFree:
				return 1;
			case kPackDiagonalFree:
				return 2;
			case kPackAntiDiagonalFree:
				return 3;
			case kPackNormal1:
				return 4;
			case kPackNormal2:
				return 5;
			case kPackNormal3:
				return 6;
			case kPackNormal4:
				return 7;
			case kPackNormal5:
				return 8;
			case kPackJigsaw1:
				return 9;
			case kPackDiagonal1:
				return 10;
			case kPackAntiDiagonal1:
				return 11;
			// Standard basic
			case kPackBasicFree:
				return 12;
			case kPackBasic1:
				return 13;
			case kPackBasicJigsawFree:
				return 14;
			case kPackBasicJigsaw:
				return 15;
			case kPackBasicDiagonalFree:
				return 16;
			case kPackBasicDiagonal:
				return 17;
			case kPackBasicAntiDiagonalFree:
				return 18;
			case kPackBasicAntiDiagonal:
				return 19;
			// Butterfly
			case kPackButterflyFree:
				return 41;
			case kPackButterfly1:
				return 42;
			// Flower
			case kPackFlowerFree:
				return 43;
			case kPackFlower1:
				return 44;
			// Gattai
			case kPackGattaiThreeFree:
				return 34;
			case kPackGattaiThree1:
				return 35;
			case kPackGattaiThreeDiagFree:
				return 36;
			case kPackGattaiThreeDiag1:
				return 37;
			case kPackGattaiThreeAntiDiagFree:
				return 38;
			case kPackGattaiThreeAntiDiag1:
				return 39;
			// Sohei
			case kPackSoheiFree:
				return 50;
			case kPackSohei1:
				return 51;
			// Cross
			case kPackCrossFree:
				return 52;
			case kPackCross1:
				return 53;
		}
		// Daily or undefined order
		return 0;
	}
	
	/**
	 * Builds the multi-line description for a paid pack. Each case writes a "- heading:" line, one
	 * indented "level x count" line per difficulty, a blank line, and a final "- " line with the
	 * remove-ad text. For Normal2 this gives "- <heading>:\n    <beginner> x 50\n    <easy> x
	 * 50\n\n- <remove ad>".
	 */
	static String contentTextForPack(Context c, PuzzlePack pack) {
		// All six shared strings are fetched before the switch, so they are read from the Context
		// even for packs that end up with no text.
		String beginner = c.getString(R.string.beginner);
		String easy = c.getString(R.string.easy);
		String moderate = c.getString(R.string.moderate);
		String hard = c.getString(R.string.hard);
		String extreme = c.getString(R.string.extreme);
        String removeAd = c.getString(R.string.remove_ad);
		
		// Free packs and kPackDaily have no case, so they return this empty string.
		String content = "";
		
		switch (pack) {
			// Samurai Packs
			case kPackNormal1:
				String normalMixed = "- " + 
						c.getString(R.string.pack_normal_1_content) + 
						":\n";
				normalMixed += "    " + beginner + " x 50\n";
				normalMixed += "    " + easy + " x 50\n";
				normalMixed += "    " + moderate + " x 50\n";
				normalMixed += "    " + hard + " x 50\n";
				normalMixed += "    " + extreme + " x 50\n\n";
                normalMixed += "- " + removeAd;
				content = normalMixed;
				break;
			case kPackNormal2:
				String norBeginner = "- " + 
						c.getString(R.string.pack_normal_2_content) + 
						":\n";
				norBeginner += "    " + beginner + " x 50\n";
				norBeginner += "    " + easy + " x 50\n\n";
                norBeginner += "- " + removeAd;
				content = norBeginner;
				break;
			case kPackNormal3:
				String norMedian = "- " + 
						c.getString(R.string.pack_normal_2_content) + 
						":\n";
				norMedian += "    " + moderate + " x 50\n";
				norMedian += "    " + hard + " x 50\n\n";
                norMedian += "- " + removeAd;
				content = norMedian;
				break;
			case kPackNormal4:
				String norAdvanced = "- " + 
						c.getString(R.string.pack_normal_2_content) + 
						":\n";
				norAdvanced += "    " + hard + " x 50\n";
				norAdvanced += "    " + extreme + " x 50\n\n";
                norAdvanced += "- " + removeAd;
				content = norAdvanced;
				break;
			case kPackNormal5:
				String norExpert = "- " + 
						c.getString(R.string.pack_normal_2_content) + 
						":\n";
				// Normal5 is the only pack listed with a single difficulty line, and it shows 100
				// puzzles, matching its count in numberOfPuzzleForPack.
				norExpert += "    " + extreme + " x 100\n\n";
                norExpert += "- " + removeAd;
				content = norExpert;
				break;
			case kPackJigsaw1:
				String jigsawMixed = "- " + 
						c.getString(R.string.pack_jigsaw_1_content) + 
						":\n";
				jigsawMixed += "    " + beginner + " x 50\n";
				jigsawMixed += "    " + easy + " x 50\n";
				jigsawMixed += "    " + moderate + " x 50\n";
				jigsawMixed += "    " + hard + " x 50\n";
				jigsawMixed += "    " + extreme + " x 50\n\n";
                jigsawMixed += "- " + removeAd;
				content = jigsawMixed;
				break;
			case kPackDiagonal1:
				String diagMixed = "- " + 
						c.getString(R.string.pack_diag_1_content) + 
						":\n";
				diagMixed += "    " + beginner + " x 50\n";
				diagMixed += "    " + easy + " x 50\n";
				diagMixed += "    " + moderate + " x 50\n";
				diagMixed += "    " + hard + " x 50\n";
				diagMixed += "    " + extreme + " x 50\n\n";
                diagMixed += "- " + removeAd;
				content = diagMixed;
				break;
			case kPackAntiDiagonal1:
				String antiDiagMixed = "- " + 
						c.getString(R.string.pack_anti_diag_1_content) + 
						":\n";
				antiDiagMixed += "    " + beginner + " x 50\n";
				antiDiagMixed += "    " + easy + " x 50\n";
				antiDiagMixed += "    " + moderate + " x 50\n";
				antiDiagMixed += "    " + hard + " x 50\n";
				antiDiagMixed += "    " + extreme + " x 50\n\n";
                antiDiagMixed += "- " + removeAd;
				content = antiDiagMixed;
				break;
			// Basic Gattai Packs
			case kPackGattaiThreeDiag1:
				String gattai3diag1 = "- " + 
						c.getString(R.string.pack_gattai3_diag_1_content) + 
						":\n";
				gattai3diag1 += "    " + beginner + " x 50\n";
				gattai3diag1 += "    " + easy + " x 50\n";
				gattai3diag1 += "    " + moderate + " x 50\n";
				gattai3diag1 += "    " + hard + " x 50\n";
				gattai3diag1 += "    " + extreme + " x 50\n\n";
                gattai3diag1 += "- " + removeAd;
				content = gattai3diag1;
				break;
			case kPackGattaiThreeAntiDiag1:
				String gattai3AntiDiag1 = "- " + 
						c.getString(R.string.pack_gattai3_anti_diag_1_content) + 
						":\n";
				gattai3AntiDiag1 += "    " + beginner + " x 50\n";
				gattai3AntiDiag1 += "    " + easy + " x 50\n";
				gattai3AntiDiag1 += "    " + moderate + " x 50\n";
				gattai3AntiDiag1 += "    " + hard + " x 50\n";
				gattai3AntiDiag1 += "    " + extreme + " x 50\n\n";
                gattai3AntiDiag1 += "- " + removeAd;
				content = gattai3AntiDiag1;
				break;
			case kPackBasic1:
				String basic1 = "- " + 
						c.getString(R.string.pack_basic_1_content) + 
						":\n";
				basic1 += "    " + beginner + " x 50\n";
				basic1 += "    " + easy + " x 50\n";
				basic1 += "    " + moderate + " x 50\n";
				basic1 += "    " + hard + " x 50\n";
				basic1 += "    " + extreme + " x 50\n\n";
                basic1 += "- " + removeAd;
				content = basic1;
				break;
			case kPackGattaiThree1:
				String gattai31 = "- " + 
						c.getString(R.string.pack_gattai_1_content) + 
						":\n";
				gattai31 += "    " + beginner + " x 50\n";
				gattai31 += "    " + easy + " x 50\n";
				gattai31 += "    " + moderate + " x 50\n";
				gattai31 += "    " + hard + " x 50\n";
				gattai31 += "    " + extreme + " x 50\n\n";
                gattai31 += "- " + removeAd;
				content = gattai31;
				break;
			case kPackSohei1:
				String sohei1 = "- " + 
						c.getString(R.string.pack_sohei_1_content) + 
						":\n";
				sohei1 += "    " + beginner + " x 50\n";
				sohei1 += "    " + easy + " x 50\n";
				sohei1 += "    " + moderate + " x 50\n";
				sohei1 += "    " + hard + " x 50\n";
				sohei1 += "    " + extreme + " x 50\n\n";
                sohei1 += "- " + removeAd;
				content = sohei1;
				break;
			case kPackCross1:
				String cross1 = "- " + 
						c.getString(R.string.pack_cross_1_content) + 
						":\n";
				cross1 += "    " + beginner + " x 50\n";
				cross1 += "    " + easy + " x 50\n";
				cross1 += "    " + moderate + " x 50\n";
				cross1 += "    " + hard + " x 50\n";
				cross1 += "    " + extreme + " x 50\n\n";
                cross1 += "- " + removeAd;
				content = cross1;
				break;
			case kPackButterfly1:
				String butterfly1 = "- " + 
						c.getString(R.string.pack_butterfly_1_content) + 
						":\n";
				butterfly1 += "    " + beginner + " x 50\n";
				butterfly1 += "    " + easy + " x 50\n";
				butterfly1 += "    " + moderate + " x 50\n";
				butterfly1 += "    " + hard + " x 50\n";
				butterfly1 += "    " + extreme + " x 50\n\n";
                butterfly1 += "- " + removeAd;
				content = butterfly1;
				break;
			case kPackFlower1:
				String flower1 = "- " + 
						c.getString(R.string.pack_flower_1_content) + 
						":\n";
				flower1 += "    " + beginner + " x 50\n";
				flower1 += "    " + easy + " x 50\n";
				flower1 += "    " + moderate + " x 50\n";
				flower1 += "    " + hard + " x 50\n";
				flower1 += "    " + extreme + " x 50\n\n";
                flower1 += "- " + removeAd;
				content = flower1;
				break;
				
			// Standard basic
			case kPackBasicJigsaw:
				String basicJig1 = "- " + 
						c.getString(R.string.pack_basic_jig_1_content) + 
						":\n";
				basicJig1 += "    " + beginner + " x 50\n";
				basicJig1 += "    " + easy + " x 50\n";
				basicJig1 += "    " + moderate + " x 50\n";
				basicJig1 += "    " + hard + " x 50\n";
				basicJig1 += "    " + extreme + " x 50\n\n";
                basicJig1 += "- " + removeAd;
				content = basicJig1;
				break;
			case kPackBasicDiagonal:
				String basicDiag1 = "- " + 
						c.getString(R.string.pack_basic_diag_1_content) + 
						":\n";
				basicDiag1 += "    " + beginner + " x 50\n";
				basicDiag1 += "    " + easy + " x 50\n";
				basicDiag1 += "    " + moderate + " x 50\n";
				basicDiag1 += "    " + hard + " x 50\n";
				basicDiag1 += "    " + extreme + " x 50\n\n";
                basicDiag1 += "- " + removeAd;
				content = basicDiag1;
				break;
			case kPackBasicAntiDiagonal:
				String basicAntiDiag1 = "- " + 
						c.getString(R.string.pack_basic_anti_diag_1_content) + 
						":\n";
				basicAntiDiag1 += "    " + beginner + " x 50\n";
				basicAntiDiag1 += "    " + easy + " x 50\n";
				basicAntiDiag1 += "    " + moderate + " x 50\n";
				basicAntiDiag1 += "    " + hard + " x 50\n";
				basicAntiDiag1 += "    " + extreme + " x 50\n\n";
                basicAntiDiag1 += "- " + removeAd;
				content = basicAntiDiag1;
				break;
		}
		
		return content;
	}
	
	/**
	 * Adds up numberOfPuzzleForPack over every PuzzlePack constant, so a new pack is counted as
	 * soon as it has a count. Current table: 4×100 + 15×250 + 15×10 + 0 for daily = 4300. A long
	 * is used for the sum, although these totals fit easily in an int.
	 */
	static long numberOfTotalPuzzles() {
		long totalAmount = 0;
		// Sum the puzzle counts of all packs
		Puzzle.PuzzlePack[] packList = Puzzle.PuzzlePack.values();
		for (Puzzle.PuzzlePack pack : packList)
			totalAmount += numberOfPuzzleForPack(pack);
		
		return totalAmount;
	}
	
	/**
	 * Maps the five difficulty indices 0 to 4 to their label strings, in the order beginner, easy,
	 * moderate, hard, extreme. Any other value, including the negative results daysdiffToDiff can
	 * produce, falls back to the beginner label.
	 */
	static int difficultyToResInt(int diff) {
		switch (diff) {
			case 0:
				return R.string.beginner;
			case 1:
				return R.string.easy;
			case 2:
				return R.string.moderate;
			case 3:
				return R.string.hard;
			case 4:
				return R.string.extreme;
		}
		return R.string.beginner;
	}
}
