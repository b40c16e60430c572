package game;

import app.norlevio.animation.BackgammonBoard;
import java.util.ArrayList;

public abstract class BoardBase extends BackgammonBoard {
	 /** Lista de movimientos tranquilos */
	protected ArrayList<Integer> quietMoves = new ArrayList<>();

    /** Índice máximo de búsqueda de las fichas que hay en el board */
	protected int searchEnd = 12;

	@Override
	protected boolean isLandable(int dr, int fc) {
		if (fc < 24) {
			int cb = board[pointIndex[dr][fc]];
			// && binds before ||: own chips by sign for each side, or an empty point.
			if (cb > 0 && dr == 0 || cb < 0 && dr == 1 || cb == 0)
				return true;
		}
		return false;
	}

	protected boolean isLegalStep(int t, int f) { 
		if (f + t <= 5) {
			int opCount = 0;
			for (int i = 0; i < 6; i++)
				if (isOpponentPoint(side, i))
					opCount++;
			if (opCount >= 5) {
				if (opCount == 5) {
					// With exactly five such points the step must land on an occupied point or
					// move a lone chip; with six it is always refused.
					if(board[pointIndex[side][f+t]] != 0 || StrictMath.abs(board[pointIndex[side][f]]) == 1) {
						return true;
					}
				}
				return false;
			}
		}
		return true;
	}


	/**
	 * After creation of moves array a preliminary check for forced
	 * moves is performed. If there is not any forced move legal move
	 * generation starts immidiately.
	 */
	protected boolean checkForcedMoves() {
		int oside = side - 1;
		if (oside < 0)
			oside = 1;
		spareList.clear();
		quietMoves.clear();
		//alt blokaj listesi/=-->spare
		ArrayList<Integer> altList = new ArrayList<>();
		boolean forced = false;
		int biggestP = 100;
		for (int x = 0; x < 24; x++) {
			int ocb = board[pointIndex[oside][x]];
			if(ocb > 0 && oside == 0 || ocb < 0 && oside == 1) {
				if(biggestP > x)
					biggestP=x;
			}
		}
		// biggestP is the lowest point holding opponent chips, or 100 when there are none. From 18
		// on nothing is scanned and the result is false.
		if(biggestP < 18) {
		boolean mvFound = false;
		for (int x = 0; x < 24; x++) {
			int ocb = board[pointIndex[oside][x]];
			if (ocb > 0 && oside == 0 || ocb < 0 && oside == 1) {
				boolean lastFound = false;
				int lastIndex = x + 7;
				if (lastIndex > 24)
					lastIndex = 24;
				for (int i = x + 1; i < lastIndex; i++) {
					int fp = board[pointIndex[oside][i]];
					// Empty points and points held by the same opponent count as open; the six
					// points after x are checked, clipped at point 23.
					if(fp >= 0 && oside == 0 || fp <= 0 && oside == 1) {
						int ui = unPointIndex[side][pointIndex[oside][i]];
						if (fp == 0)
							quietMoves.add(new Integer(ui)); // Beyaz notalık taşlar
						else // Alt notalık taşlar
							altList.add(new Integer(ui));
						
						lastFound = true;
						mvFound = true;
					}
				}
				if (!lastFound)
					spareList.add(new Integer(x)); //Yarı bloklu taşlar
			}
		}
		// Forced only when no opponent chip has an open point within six ahead.
		if (!mvFound)
			forced = true;
		}
		// Afterwards quietMoves holds at most one point, and only when every open point found was
		// empty. A point seen from two chips is added twice, which also clears the list.
		if (altList.size() > 0)
			quietMoves.clear();
		if (quietMoves.size() > 1)
			quietMoves.clear();
		return forced;
	}

	/**
	 * A simple method is used to check if there is opponent chips
	 * blocking that position.
	 */
	protected boolean canReachTarget(int target, int f) {
		int size = spareList.size();		
		int oside = side - 1;
		if (oside < 0)
			oside = 1;
		boolean reached = false;
		int maxCount = 2;
		if (die1 == die2)
			maxCount = 4;
		int ui = unPointIndex[oside][pointIndex[side][target]];
		for (int x = 0; x < size; x++) {
			int startPoint = ((Number) spareList.get(x)).intValue();
			// The target, in the opponent's numbering, must lie 1 to 6 points past a spare point.
			if (ui > startPoint) {
				startPoint += 6;
				if (ui <= startPoint) {
					// With doubles and f = 1 the target may hold up to 3 chips, and moveMap must
					// list at least as many moves for it.
					if(StrictMath.abs(board[pointIndex[side][target]]) <= maxCount - f && moveMap.containsKey(new Integer(target))) {
						ArrayList list = (ArrayList) moveMap.get(new Integer(target));
						if(list.size() >= StrictMath.abs(board[pointIndex[side][target]]))
							reached = true;
					}
				}
			}
		}
		return reached;
	}

	/**
	 * Returns the highest point from 1 to 11 that is occupied by the
	 * player, or 0 if there is none.
	 */
	protected int lastMovableIndex() {
		int start = 0;
		// Point 0 is never reported, so 0 also results when only point 0 is occupied.
		for (int fr = 1; fr < 12; fr++) {
			int ocb = board[pointIndex[side][fr]];
			if(ocb > 0 && side == 0 || ocb < 0 && side == 1)
				start = fr;
		}
		return start;
	}

	/**
	 * Determines the presence of player's chips in the second half (points 12 to 23).
	 */
	protected boolean hasPiecesInSecondHalf() {
		boolean check = false;
		for (int x = 12; x < 24; x++) {
			int ocb = board[pointIndex[side][x]];
			if(ocb > 0 && side == 0 || ocb < 0 && side == 1)
				check = true;
		}
		return check;
	}
}
