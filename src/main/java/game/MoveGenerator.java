/*
 * Builds the dice moves for the side to move. validateMove scans a range of points, records in
 * chipPositions each point from which some die step lands, and passes its result to
 * checkSpecialMoves. gameCheck works on one chosen point t, fills moves with allowed step lengths
 * and then trims or extends them. Both read hasPiecesInSecondHalf and lastMovableIndex, and every
 * candidate step passes isLegalStep, which may also set moveCount.
 */
package game;

import java.util.ArrayList;

public class MoveGenerator extends BoardBase {
	/**
	 * checkForcedMoves must run before canReachTarget because it refills spareList and quietMoves,
	 * which canReachTarget and the single-move rule read.
	 */
	@Override
	protected boolean gameCheck(int t, int f) {
		// Counts the mover's chips on points 18 to 23; plus f, this decides at the end whether
		// addHomeMoves is tried.
		int chipsInHome = 0;
		for (int y = 18; y < 24; y++) {
			int cb = board[pointIndex[side][y]];
			if(cb > 0 && side == 0 || cb < 0 && side == 1)
				chipsInHome += StrictMath.abs(cb);
		}		
		// preliminary checking for forced moves
		boolean force = checkForcedMoves();
		// The forced state stays set only if at least one of the mover's own points passes
		// canReachTarget.
		if (force) {
			force = false;
			for (int x = 0; x < 24; x++) {
				int cb = board[pointIndex[side][x]];
				if((cb > 0 && side == 0 || cb < 0 && side == 1) && canReachTarget(x, blockedCount)) {
					force = true;
					break;
				}
			}
		}
		// When not forced, every point counts as reachable, so only the second-half or last-point
		// test below can block t.
		boolean rt = force ? canReachTarget(t, blockedCount) : true;

		boolean segSide = hasPiecesInSecondHalf();
		int lmi = lastMovableIndex();
		int singleMove = -1;
		// A single quiet point becomes a landing to avoid, since no step may end on singleMove,
		// and raising force skips the moveMap path.
		if (quietMoves.size() == 1) { // sadece bir tane boş kalmışsa(notvarsa)
			singleMove = ((Number) quietMoves.get(0)).intValue();
			force = true;
		}
		boolean moved = false;
		// Without chips on points 12 to 23, only the chip on the highest occupied point from 1 to
		// 11 may move; a forced state also needs t itself to pass canReachTarget.
		if ((segSide || t == lmi) && (!force || rt)) {
		if (segSide && !force) {
			// Here the steps come from moveMap for t instead of from the dice; a missing entry
			// leaves moved false.
			ArrayList moveList = (ArrayList) moveMap.get(new Integer(t));
			if (moveList != null) {
				int ms1 = moveList.size();
				for (int x = 0; x < ms1; x++)
					moves.add((Number) moveList.get(x));
				moved = true;
			}
			// x is stepped back after each removal so that the element shifted into slot x is
			// checked too.
			for (int x = 0; x < moves.size(); x++) {
				int rns = ((Number) moves.get(x)).intValue();
				if(!isLegalStep(rns, t)) {
					moves.remove(x);
					x--;
				}
			}
		} 
		else if (die1 != die2) {
			// With two different dice, for example t 4 with dice 3 and 5, landings 7, 9 and 12 are
			// tried; each must be below 24, use an open die, pass isLegalStep, avoid singleMove
			// and be empty or own.
			boolean db1d1 = false;
			boolean da2d1 = false;
			if (t + die1 < 24 && die1Open && 
					isLegalStep(die1, t)) { 
				if (t + die1 != singleMove)
					if(board[pointIndex[side][t + die1]] == 0 || board[pointIndex[side][t + die1]] > 0 && side == 0 || board[pointIndex[side][t + die1]] < 0 && side == 1) {
						moves.add(new Integer(die1));
						db1d1 = true;
						moved = true;
					}
			}
			if (t + die2 < 24 && die2Open && 
					isLegalStep(die2, t)) { 
				if (t + die2 != singleMove)
					if(board[pointIndex[side][t + die2]] == 0 || board[pointIndex[side][t + die2]] > 0 && side == 0 || board[pointIndex[side][t + die2]] < 0 && side == 1) {
						moves.add(new Integer(die2));
						da2d1 = true;
						moved = true;
					}
			}
			// The sum is offered only when at least one single die was added and both dice are
			// still open.
			if (t + die1 + die2 < 24 && (db1d1 || da2d1) && 
				die1Open && die2Open && isLegalStep(die1 + die2, t)) { 
				if (t + die1 + die2 != singleMove)
					if(board[pointIndex[side][t + die1 + die2]] == 0 || board[pointIndex[side][t + die1 + die2]] > 0 && side == 0 || board[pointIndex[side][t + die1 + die2]] < 0 && side == 1) {
						moves.add(new Integer(die1 + die2));
						moved = true;
					}
			}
		} else {
			// With doubles, for example die1 2 from t 10, landings 12, 14, 16 and 18 are tried;
			// each needs the previous step added or landing on singleMove.
			boolean db1d1 = false;
			boolean db1d2 = false;
			boolean db1d4 = false;
			// check 1st die
			if (t + die1 * 1 < 24) {
				boolean canMove = false;
				// Once die1 is closed, blockedCount limits the chain: the first step needs fewer
				// than 4, the second fewer than 3, the third fewer than 2, and the fourth needs
				// the die open.
				if (die1Open) {
					canMove = true;  
				} else if (!die1Open && blockedCount < 4)
				canMove = true;
				if (canMove && isLegalStep(die1, t)) { 
					if (t + die1 != singleMove)
						if(board[pointIndex[side][t + die1]] == 0 || board[pointIndex[side][t + die1]] > 0 && side == 0 || board[pointIndex[side][t + die1]] < 0 && side == 1) {
							moves.add(new Integer(die1));
							db1d1 = true;
							moved = true;
						}
				}
			}
			if (t + die1 * 2 < 24 && (db1d1 || t + die1 == singleMove)) {
				boolean canMove = false;
				if (die1Open) {
					canMove = true;  
				} else if (!die1Open && blockedCount < 3)
				canMove = true;
			if (canMove && isLegalStep(die1 * 2, t)) { 
				if (t + die1 * 2 != singleMove)
					if(board[pointIndex[side][t + die1 * 2]] == 0 || board[pointIndex[side][t + die1 * 2]] > 0 && side == 0 || board[pointIndex[side][t + die1 * 2]] < 0 && side == 1) {
						moves.add(new Integer(die1 * 2));
						db1d2 = true;
						moved = true;
					}
			}
	    }
			if (t + die1 * 3 < 24 && (db1d1 && db1d2 || (!db1d1 && t + die1 == singleMove) || (!db1d2 && die1 * 2 + t == singleMove))) {
				boolean canMove = false;
				if (die1Open) {
					canMove = true;  
				} else if (!die1Open && blockedCount < 2)
				canMove = true;
				if (canMove && isLegalStep(die1 * 3, t)) { 

					if (t + die1 * 3 != singleMove)
						if(board[pointIndex[side][t + die1 * 3]] == 0 || board[pointIndex[side][t + die1 * 3]] > 0 && side == 0 || board[pointIndex[side][t + die1 * 3]] < 0 && side == 1) {
							moves.add(new Integer(die1 * 3));
							db1d4 = true;
							moved = true;
						}
				}
		    }
			if ((t + die1 * 4 < 24) && ((db1d1 && db1d2 && db1d4 )|| (!db1d1 && t + die1 == singleMove) || (!db1d2 && die1 * 2 + t == singleMove) || (!db1d4 && die1 * 3 + t == singleMove)) &&
				    die1Open && isLegalStep(die1 * 4, t)) { 
					if (t + die1 * 4 != singleMove)
						if(board[pointIndex[side][t + die1 * 4]] == 0 || board[pointIndex[side][t + die1 * 4]] > 0 && side == 0 || board[pointIndex[side][t + die1 * 4]] < 0 && side == 1) {
							moves.add(new Integer(die1 * 4));
							moved = true;
						}
			}
		}
		}
		// Only the dice-built list is trimmed; the moveMap path keeps its filtered list.
		if (moved && !segSide)
			trimMoves(t);
		// addHomeMoves is evaluated before moved, so it runs whenever the sum is 15, even if moves
		// were already found.
		return (chipsInHome + f == 15) ? addHomeMoves(t) || moved : moved;
	}

	/**
	 * Collects the points from which the current player can move with
	 * the rolled dice and passes the result on to checkSpecialMoves.
	 */
	@Override
	protected boolean validateMove(int f) {
		// barCount is reset and then set to the home count plus f, so no value carries over from
		// an earlier call.
		barCount = 0;
		int chipsInHome = 0;
		for (int y = 18; y < 24; y++) {
			int cb = board[pointIndex[side][y]];
			if(cb > 0 && side == 0 || cb < 0 && side == 1)
				chipsInHome += StrictMath.abs(cb);
		}
		barCount = chipsInHome + f;
		boolean moved = false;
		boolean segSide = hasPiecesInSecondHalf();
		int i = lastMovableIndex();
		int segStart = startIndex();
		int r = 0;
		int r1 = 0;
		int i0 = 0;
		// Without second-half chips, the scan runs from lastMovableIndex up to searchEnd;
		// otherwise it runs from startIndex up to 23.
		int end = 24;
		if (!segSide) //orta ve başlangıç bölgesine yürü
			end = searchEnd;
		else // bizim segment bölgemizde.
			i = segStart;
		// program turn
		if (die1 != die2) {
			// Points where isOpponentPoint is false are skipped; ct keeps each point to one entry
			// in chipPositions.
			for (i0 = i; i0 < end; i0++) {
				if (!isOpponentPoint(side, i0))
					continue;
				boolean ct = false;
				if (die1Open) {
					r = i0 + die1;
					if (r < 24 && isLegalStep(die1, i0)) {
						if (isLandable(side, r)) {
							ct = true; 
							moved = true;	
							chipPositions.add(new Integer(i0));
						}
					}
				}
				if (die2Open) {
					r1 = i0 + die2;
					if (r1 < 24 && isLegalStep(die2, i0)) {
						if (isLandable(side, r1)) {
							moved = true;
							
							if (!ct) {
								chipPositions.add(new Integer(i0));
								ct = true;
							}
						}
					}
				}
				// combined move with both dice needs a free intermediate point
				r = die1 + i0;
				r1 = die2 + i0;
				// The sum is tried only with both dice open and at least one landable
				// intermediate, and it must still pass isLegalStep and land.
				boolean b = die1Open && die2Open && (r < 24 && isLandable(side, r) 
						|| r1 < 24 && isLandable(side, r1));
				if (b) {
					r = die1 + die2;
					int r2 = i0 + r;
					if (r2 < 24) {
						if (isLegalStep(r, i0)) {
							if(isLandable(side, r2)) {
								if(!ct) {
									chipPositions.add(new Integer(i0));
									ct = true;
								}
								moved = true;
							}
						}
					}
				}
			}
		} else {
			for (i0 = i; i0 < end; i0++) {
				boolean ct = false;
				boolean t1 = false;
				boolean t2 = false;
				boolean t3 = false;
				r = i0 + die1;
				if (!isOpponentPoint(side, i0))
					continue;
				boolean b = false;
				if (die1Open) {
					b = true;
				} else if (!die1Open && blockedCount < 4)
					b = true;
				// t1, t2 and t3 record only landability, regardless of isLegalStep, so a blocked
				// earlier step stops the chain but an illegal one does not.
				if (b) {
					r = i0 + die1;
					if (r < 24 && isLandable(side, r)) {
						t1 = true;
						if (isLegalStep(die1, i0)) {
							chipPositions.add(new Integer(i0));
							ct = true; 
							moved = true;
						}
					}
				}
				if (t1) {
					b = false;
					if (die1Open) {
						b = true;
					} else if (!die1Open && blockedCount < 3)
					b = true;
					if (b) {
						r = i0 + die1 * 2;
						if (r < 24 && isLandable(side, r)) {
							t2 = true;
							if (isLegalStep(die1 * 2, i0)) {
								if (!ct) {
								chipPositions.add(new Integer(i0));
								ct = true;
								}
								moved = true;
							}
						}
					}
			    }
				if (t2 && t1) {
					b = false;
					if (die1Open) {
						b = true;
					} else if (!die1Open && blockedCount < 2)
					b = true;
					if (b) {
						r = i0 + die1 * 3;
						if (r < 24 && isLandable(side, r)) {
							t3 = true;
							if (isLegalStep(die1 * 3, i0)) {
								if (!ct) {
								chipPositions.add(new Integer(i0));
								ct = true;
								}
								moved = true;
							}
						}	
					}
				}
				// The fourth step needs die1 still open, with no blockedCount allowance.
				b = die1Open && t1 && t2 && t3;
				if (b) {
					r = i0 + die1 * 4;
					if (r < 24 && isLandable(side, r)) {
						if (isLegalStep(die1 * 4, i0)) {
							if (!ct)
								chipPositions.add(new Integer(i0));
							moved = true;
						}
				    } 
			    }
		    }
	    }
		// checkSpecialMoves receives the scan result with the home count and f, and decides the
		// return value.
		return checkSpecialMoves(f, chipsInHome, moved);
	}
	/** This method determines the starting point of program turn.
	 */
	protected int startIndex() {
		// validateMove uses this as the first scanned point when the mover has second-half chips.
		return 0;
	}

	/**
	 * This scheme is called when the player has no chips in the second
	 * half. The largest move is kept if it stays below point 12; otherwise
	 * only the moves reaching point 12 or beyond are kept.
	 */
	protected void trimMoves(int from) {
		int size = moves.size();
		int index = 0;
		int move = 0;
		for (int x = 0; x < size; x++) {
			if (move < ((Number) moves.get(x)).intValue())
				move = ((Number) moves.get(x)).intValue();
		}
		// From 3 with moves 2, 5 and 7, only 7 is kept, since 10 is below 12; from 6, 7 alone
		// survives the filter because 6 plus 5 is only 11.
		if (from + move < 12) {
			moves.clear();
			moves.add(new Integer(move));
		} else {
			ArrayList<Number> aux = new ArrayList<>();
			for (int x = 0; x < size; x++)
				if (((Number) moves.get(x)).intValue() + from > 11)
					aux.add((Number) moves.get(x));
			size = aux.size();
			if(size > 0) {
				moves.clear();
				for(;index < size; index++)
					moves.add((Number) aux.get(index));
			}
		}
	}

	/** 
	 * Checks a step of length t from point f against the opponent's chips
	 * in the first six points. With doubles a step may still be allowed,
	 * in which case the number of chips to move is stored in moveCount.
	 */
	@Override
	protected boolean isLegalStep(int t, int f) {
		// Only landings on points 0 to 5 are restricted; any longer step is allowed.
		if (f + t <= 5) {
			int opCount = 0;
			for (int i = 0; i < 6; i++)
				if (isOpponentPoint(side, i))
					opCount++;
			// All six points counted refuses the step; exactly five allows it when the landing
			// holds chips or the origin holds one chip.
			if (opCount >= 5) {
				if (opCount == 5) {
					if(board[pointIndex[side][f+t]] != 0 || StrictMath.abs(board[pointIndex[side][f]]) == 1) {
						return true;
					} else {
						// Doubles can still move the whole origin stack when 4 minus blockedCount
						// covers it; blockedCount 1 and three chips give mc 3, so moveCount
						// becomes 3.
						int mc = 4 - blockedCount;
						if (die1 == die2) {
							if(mc >= StrictMath.abs(board[pointIndex[side][f]])) {
								moveCount = StrictMath.abs(board[pointIndex[side][f]]);
								return true;	
							}
						}
					}
				}
				return false;
			}
		}
		return true;
	}
}
