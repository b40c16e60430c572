/*
 * Holds one side's view of a 26-slot backgammon board and works out which checker moves two dice
 * allow, leaving the rules of each variant to subclasses through validateMove, gameCheck and the
 * empty hooks. setBoard has to run first, because it loads the counts, the side and the
 * blockedPoints list that checkMove and checkMoveFromIndex use to mark each die open or closed.
 * Positions are handled as relative points 0 to 23 for the current side and turned into board
 * slots through pointIndex, which is filled from BoardIndex at construction. addHomeMoves and
 * checkSpecialMoves look for bear-offs, and fillMoveMap and fillMoveMapExclusive build moveMap
 * from the positions in chipPositions. For a computer player, chooseStep gathers candidate steps
 * for the pickStep hook, and playStep records the chosen one in moveStart and moveStop.
 */
package app.norlevio.animation;

import board.BoardIndex;

import android.util.Log;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public abstract class BackgammonBoard {
	/**
	 * Checker count per board slot. Every test below treats a positive count as side 0's sign, a
	 * negative count as side 1's sign and 0 as empty; setBoard overwrites all 26 slots.
	 */
	protected int[] board = new int[26];
	/**
	 * 0 or 1. Selects the row of pointIndex and unPointIndex and which sign of count the tests
	 * look for.
	 */
	protected int side;
	public int moveCount;
	/**
	 * pointIndex[side][p] turns relative point p (0 to 23) into a slot of board; columns 24 and 25
	 * are never filled and stay 0.
	 */
	protected int[][] pointIndex;
	/**
	 * The same values laid out flat, side 0's 24 entries first, so flatPointIndex[side*24+p]
	 * equals pointIndex[side][p].
	 */
	protected int[] flatPointIndex;
	/**
	 * Reverse mapping from a board slot to a relative point, used by checkMoveFromIndex to convert
	 * the index it is given.
	 */
	protected int[][] unPointIndex;
	protected int[] flatUnPointIndex;
	/**
	 * Distances found for one starting point by addHomeMoves; a negative entry means bearing off
	 * with that many pips. setBoard and checkMoveFromIndex clear it.
	 */
	protected ArrayList moves;
    protected ArrayList spareList;
	protected int die1,die2;
	protected int moveStart; 
	protected int moveStop;
	/**
	 * Values compared against the dice: a die equal to any entry is marked closed, and the list's
	 * size becomes blockedCount.
	 */
	protected ArrayList blockedPoints;
	protected boolean die1Open;
	protected boolean die2Open;
	/**
	 * Size of blockedPoints, refreshed on every check; with doubles it limits how many multiples
	 * of the die are offered (fewer as it grows).
	 */
	protected int blockedCount;
	/**
	 * Read only by the single-checker fallback in fillMoveMapExclusive, where a value of 13 or
	 * less makes it offer only the larger die.
	 */
	protected int barCount;
    /**
     * Maps an Integer relative point to an ArrayList of the distances a checker there may move;
     * rebuilt from scratch by both fill methods.
     */
    protected HashMap moveMap;
    /**
     * Relative points of the checkers that the fill methods examine, in order; setBoard empties
     * it.
     */
    protected ArrayList chipPositions;
    /**
     * Copy of the last dice handed to makeMove; the entry at index side is what makeMove and
     * chooseStep pass on as the player argument.
     */
    protected int[] diceValues;
	/**
	 * initIndexes runs here, so BoardIndex must already hold at least 48 entries in both of its
	 * lists when a board is created.
	 */
	public BackgammonBoard(){
		pointIndex = new int[2][26];
		flatPointIndex = new int[48];
		unPointIndex = new int[2][26];
		flatUnPointIndex = new int[48];
		moves = new ArrayList();
        spareList = new ArrayList();
        chipPositions = new ArrayList();
        moveMap = new HashMap();
        diceValues = new int[2];
        initIndexes();
		moveCount = 0;
		
	}

	/**
	 * Variant rule check, called by checkMove after die1, die2, the open flags and blockedCount
	 * are set, so it can read them.
	 */
	protected abstract boolean validateMove(int indexC);

	/**
	 * Loads the two dice, closes any die whose value appears in blockedPoints, then lets
	 * validateMove decide.
	 */
	public boolean checkMove(int[] dice, int player){
		die1 = dice[0];
		die2 = dice[1];
		die1Open = true;
		die2Open = true;
		// blockedPoints is only assigned in setBoard, so calling this before setBoard throws
		// NullPointerException.
		blockedCount = blockedPoints.size();
		if (blockedCount != 0){
			for (int i = 0;i < blockedCount;i++){
				// Example: dice 4 and 2 with blockedPoints [4] leave die1Open false and die2Open
				// true, with blockedCount 1.
				if (die1 == ((Number)blockedPoints.get(i)).intValue()){
					die1Open = false;
				}
				if (die2 == ((Number)blockedPoints.get(i)).intValue()){
					die2Open = false;
				}
			}}
		return validateMove(player);
	}
	
	/**
	 * Records the dice, runs checkMove and, if it passes, calls the onMoveApplied hook with the
	 * same array m before returning true.
	 */
	public boolean makeMove(int[] m, int[] dice) {
        for (int i = 0; i < 2; i++) {
            diceValues[i] = dice[i];
        }
        // m is what checkMove reads as the two die values, and diceValues[side] is what reaches
        // validateMove as its player argument.
        if (checkMove(m, diceValues[side])) {
            onMoveApplied(m);
            return true;
        }
        return false;
    }
	public void setBoard(int _side,int[] values,ArrayList bP){
        // The list is kept by reference, so later changes to it by the caller show up in
        // blockedCount and the open flags.
        blockedPoints = bP;
        moves.clear();
        chipPositions.clear();
        side = _side;
		// values must hold at least 26 entries; extra entries are ignored.
		for (int i=0 ; i < 26 ;i++){
			board[i] = values[i];
		}
	}

	// adds the bear-off moves available from indexC to moves
	protected boolean addHomeMoves(int indexC){
		boolean flag = false;
		boolean possCheck = false;

		// possCheck becomes true if any point from 18 up to indexC - 1 holds checkers of the
		// side's sign, that is, a checker lies further from home than indexC.
		for (int i = 18; i < indexC ; i++){
			if (((board[pointIndex[side][i]] > 0)&&(side == 0)) ||
					((board[pointIndex[side][i]] < 0)&&(side == 1))){
				possCheck = true;
			}
		}
	if (die1 != die2){
	// A single die bears off when it carries past point 23. With checkers behind, it must fit
	// exactly (23 - indexC - die + 1 == 0, i.e. indexC + die == 24). Example: indexC 20, die1 5,
	// nothing on 18 or 19: 25 > 23, so -5 is added.
	if (((indexC+die1) > 23)&&die1Open&&((!possCheck)||(possCheck&&((23-indexC-die1+1)==0)))&&
			(((board[pointIndex[side][indexC]] > 0)&&(side == 0)) ||
			((board[pointIndex[side][indexC]] < 0)&&(side == 1)))){
		flag = true;
		moves.add(new Integer(-die1));	
	}
	if (((indexC+die2) > 23)&&die2Open&&((!possCheck)||(possCheck&&((23-indexC-die2+1)==0)))&&
			(((board[pointIndex[side][indexC]] > 0)&&(side == 0)) ||
			((board[pointIndex[side][indexC]] < 0)&&(side == 1)))){
		flag = true;
		moves.add(new Integer(-die2));	
	}
	// Both dice together count only on an exact landing at 24 and need both dice open; possCheck
	// is not consulted here.
	if (((indexC+die1+die2) == 24)&&die1Open&&die2Open&&
			(((board[pointIndex[side][indexC]] > 0)&&(side == 0)) ||
			((board[pointIndex[side][indexC]] < 0)&&(side == 1)))){
		flag = true;
		moves.add(new Integer(-die2-die1));	
	}
	}
	else {
		// ----------1-move------------
		if (((indexC+die1) > 23)&&(die1Open||(!die1Open&&(blockedCount<4)))&&((!possCheck)||(possCheck&&((23-indexC-die1+1)==0)))&&
				(((board[pointIndex[side][indexC]] > 0)&&(side == 0)) ||
				((board[pointIndex[side][indexC]] < 0)&&(side == 1)))){
			flag = true;
			moves.add(new Integer(-die1));				
		}	
		// ----------2-moves-----------
		if (((indexC+die1*2) == 24)&&(die1Open||(!die1Open&&(blockedCount<3)))&&
				(((board[pointIndex[side][indexC]] > 0)&&(side == 0)) ||
				((board[pointIndex[side][indexC]] < 0)&&(side == 1)))){
				flag = true;
				moves.add(new Integer(-die1*2));				
		}
		// ----------3-moves-----------
		if (((indexC+die1*3) == 24)&&(die1Open||(!die1Open&&(blockedCount<2)))&&
				(((board[pointIndex[side][indexC]] > 0)&&(side == 0)) ||
				((board[pointIndex[side][indexC]] < 0)&&(side == 1)))){
				flag = true;
				moves.add(new Integer(-die1*3));				
		}
		// ----------4-moves-----------
		if (((indexC+die1*4) == 24)&&(die1Open||(!die1Open&&(blockedCount<1)))&&
				(((board[pointIndex[side][indexC]] > 0)&&(side == 0)) ||
				((board[pointIndex[side][indexC]] < 0)&&(side == 1)))){
				flag = true;
				moves.add(new Integer(-die1*4));				
		}
	}	
	return flag;	
	}
	
	/**
	 * Default used when a subclass does not supply its own check; it only logs and reports no
	 * move.
	 */
	protected boolean gameCheck(int i,int player){
		Log.d("ERROR", "Override the gameCheck method");
		return false;
	}
	
	/**
	 * Resets moveCount and moves, converts the board slot index to a relative point, sets the dice
	 * and open flags as checkMove does, then asks gameCheck about that point.
	 */
	public boolean checkMoveFromIndex(int[] dice,int index,int player){
		moveCount = 0;
		int indexC = unPointIndex[side][index];
		die1 = dice[0];
		die2 = dice[1];
		die1Open = true;
		die2Open = true;
		moves.clear();
		blockedCount = blockedPoints.size();
		if (blockedCount != 0){
			for (int i = 0;i < blockedCount;i++){
				if (die1 == ((Number)blockedPoints.get(i)).intValue()){
					die1Open = false;
				}
				if (die2 == ((Number)blockedPoints.get(i)).intValue()){
					die2Open = false;
				}
			}}
		// player is passed through untouched; gameCheck receives the relative point, not the slot
		// index.
		return gameCheck(indexC, player);
	}
	
	public int getMoveStart(){
		return moveStart;
	}
	
	public int getMoveStop(){
		return moveStop;
	}

	/**
	 * Returns the live list, so its contents change on the next setBoard or checkMoveFromIndex.
	 */
	public ArrayList<Number> getArray(){
		return moves;
	}
	
	/**
	 * True when the point at relative index holds two or more checkers of either sign.
	 */
	protected boolean hasMultipleChecks(int index){
		if (Math.abs(board[pointIndex[side][index]])>1){
			return true;
		}
		else return false;
	}
	
	/**
	 * Rebuilds moveMap for every entry of chipPositions. A later list item with the same position
	 * replaces the earlier one, and a checker with nothing to offer gets no key.
	 */
	private void fillMoveMap(){
		moveMap.clear();
		if (die1!= die2){
			if (die1Open&&die2Open){
				for (int i = 0; i < chipPositions.size(); i++){
					int index = ((Number)chipPositions.get(i)).intValue();
					// Both dice land, so both are offered, plus their sum when the combined target
					// also lands. Example: index 3, dice 5 and 2, points 8, 5 and 10 all landable:
					// [5, 2, 7].
					if (isLandable (side,index+die1) && isLandable(side,index + die2)){
						if ( isLandable (side,index+die1 + die2)){
							Number[] returnArray = {new Integer(die1),new Integer(die2),new Integer(die1+die2)};
							ArrayList localList = new ArrayList(Arrays.asList(returnArray));
							moveMap.put(new Integer(index), localList);
						} else {
							Number[] returnArray = {new Integer(die1),new Integer(die2)};
							ArrayList localList = new ArrayList(Arrays.asList(returnArray));
							moveMap.put(new Integer(index),localList);							
						}
					} else{
						// firstMove falls back to die2 whenever die1 does not land, and the sum is
						// added only if its target lands.
						int firstMove = die2;
						int otherMove;
						if (isLandable(side,index + die1)){
							firstMove = die1;
						}
						otherMove = die1+die2;
						if (isLandable(side, index +otherMove)){
							Number[] returnArray = {new Integer(firstMove),new Integer(otherMove)};
							ArrayList localList = new ArrayList(Arrays.asList(returnArray));
							moveMap.put(new Integer(index),localList);
						}
						else{
							Number[] returnArray = {new Integer(firstMove)};
							ArrayList localList = new ArrayList(Arrays.asList(returnArray));
							moveMap.put(new Integer(index),localList);							
						}
					}
				}
			}
			else {  //--one die is closed--
				for (int i = 0; i < chipPositions.size(); i++){
					int index = ((Number)chipPositions.get(i)).intValue();
					// Only the open die is offered; when die1 is closed the code uses die2,
					// including when both are closed.
					int die = die1;
					if (die1Open == false){
						die = die2;
					}
					if (isLandable (side,index+die)){
						Number[] returnArray = {new Integer(die)};
						ArrayList localList = new ArrayList(Arrays.asList(returnArray));
						moveMap.put(new Integer(index),localList);

					}
					else{
						Log.d("SM", "WEIRD!!! The "+index+" chip should be able to move by "+die);
					}
				}
			}
		}
		else{  //----double----
			// For doubles, blockedCount sets the cap: 3 gives one step, 2 up to two, 1 up to three
			// and 0 up to four, with each longer step offered only if every shorter one lands. Any
			// other count leaves moveMap empty.
			if (blockedCount == 3){
				for (int i = 0; i < chipPositions.size(); i++){
					int index = ((Number)chipPositions.get(i)).intValue();
					if (isLandable (side,index+die1)){
						Number[] returnArray = {new Integer(die1)};
						ArrayList localList = new ArrayList(Arrays.asList(returnArray));
						moveMap.put(new Integer(index),localList);
					}
					else{
						Log.d("SM", "WEIRD!!! The "+index+" chip should be able to move by "+die1);
					}					
				}
			}
			if (blockedCount == 2){
				for (int i = 0; i < chipPositions.size(); i++){
					int index = ((Number)chipPositions.get(i)).intValue();
					// Example: die1 3, index 5, blockedCount 2: point 8 and then point 11 are
					// tested, giving [3, 6] when both land.
					int otherMove = 2*die1 + index;
					if (isLandable(side,index+die1)){
						if (isLandable(side,otherMove)){
							Number[] returnArray = {new Integer(die1),new Integer(2*die1)};
							ArrayList localList = new ArrayList(Arrays.asList(returnArray));
							moveMap.put(new Integer(index),localList);
						}
						else{
							Number[] returnArray = {new Integer(die1)};
							ArrayList localList = new ArrayList(Arrays.asList(returnArray));
							moveMap.put(new Integer(index),localList);
						}
					}
				}
			}
			if (blockedCount == 1){
				for (int i = 0; i < chipPositions.size(); i++){
					int index = ((Number)chipPositions.get(i)).intValue();
					int otherMove1 = 2*die1 + index;
					int otherMove2 = 3*die1 +index;
					if (isLandable(side,index+die1)){
						if (isLandable(side,otherMove1)){
							if (isLandable(side,otherMove2)){
								Number[] returnArray = {new Integer(die1),new Integer(2*die1),new Integer(3*die1)};
								ArrayList localList = new ArrayList(Arrays.asList(returnArray));
								moveMap.put(new Integer(index),localList);
							}
							else{
								Number[] returnArray = {new Integer(die1),new Integer(2*die1)};
								ArrayList localList = new ArrayList(Arrays.asList(returnArray));
								moveMap.put(new Integer(index),localList);
							}
						}
						else{
							Number[] returnArray = {new Integer(die1)};
							ArrayList localList = new ArrayList(Arrays.asList(returnArray));
							moveMap.put(new Integer(index),localList);							
						}
					}
				}	
			}
			if (blockedCount == 0){
				for (int i = 0; i < chipPositions.size(); i++){
					int index = ((Number)chipPositions.get(i)).intValue();
					int otherMove1 = 2*die1 + index;
					int otherMove2 = 3*die1 + index;
					int otherMove3 = 4*die1 + index;
					if (isLandable(side,index+die1)){
						if (isLandable(side,otherMove1)){
							if (isLandable(side,otherMove2)){
								if (isLandable(side,otherMove3)){
									Number[] returnArray = {new Integer(die1),new Integer(2*die1),new Integer(3*die1),new Integer(4*die1)};
									ArrayList localList = new ArrayList(Arrays.asList(returnArray));
									moveMap.put(new Integer(index),localList);
								}
								else{
									Number[] returnArray = {new Integer(die1),new Integer(2*die1),new Integer(3*die1)};
									ArrayList localList = new ArrayList(Arrays.asList(returnArray));
									moveMap.put(new Integer(index),localList);
								}
							}
							else{
								Number[] returnArray = {new Integer(die1),new Integer(2*die1)};
								ArrayList localList = new ArrayList(Arrays.asList(returnArray));
								moveMap.put(new Integer(index),localList);
							}
						}
						else{
							Number[] returnArray = {new Integer(die1)};
							ArrayList localList = new ArrayList(Arrays.asList(returnArray));
							moveMap.put(new Integer(index),localList);							
						}
					}
				}	
			}			
		}
	}

    @SuppressWarnings("unchecked")
    protected void fillMoveMapExclusive(){
        int i;
        if (moveMap.size() > 0) {
            moveMap.clear();
        }
        // Holds loop positions i of checkers that were deferred; they get no moveMap entry and are
        // skipped as j in the later scans of other checkers.
        ArrayList auxList = new ArrayList();
        if (die1 != die2) {
            if (die1Open && die2Open) {
                for (i = 0; i < chipPositions.size(); i++) {
                    int index;
                    if ((auxList.size() == 0) || ((auxList.size() > 0) && (!auxList.contains(new Integer(i))))) {
                        int otherMove;
                        index = ((Number)chipPositions.get(i)).intValue();
                        int otherMove1 = index + die1;
                        int otherMove2 = index + die2;
                        otherMove = index + die1 + die2;
                        // A point with two or more checkers is handled first; the single-checker
                        // branch below differs when both dice land on their own.
                        if (hasMultipleChecks(index)) {
                            if (isLandable(side, otherMove1) && isLandable(side, otherMove2)) {
                                if (isLandable(side, otherMove)) {
                                    Number[] returnArray = {new Integer(die1), new Integer(die2), new Integer(die1 + die2)};
                                    ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                    moveMap.put(new Integer(index), localList);
                                }
                                else{
                                    Number[] returnArray = {new Integer(die1), new Integer(die2)};
                                    ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                    moveMap.put(new Integer(index), localList);
                                }
                            }
                            else {
                                // Afterwards oneMove2 is the die that lands (die2 if neither does)
                                // and oneMove1 is the other die.
                                int oneMove1 = die1;
                                int oneMove2 = die2;
                                if (isLandable(side, otherMove1)) {
                                    oneMove1 = die2;
                                    oneMove2 = die1;
                                }
                                // If the combined distance lands, the landing die and the sum are
                                // offered and the other-checker checks are skipped.
                                if (isLandable(side, otherMove)) {
                                    Number[] returnArray = {new Integer(oneMove2), new Integer(die1 + die2)};
                                    ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                    moveMap.put(new Integer(index), localList);
                                    continue;
                                }
                                boolean isBlocked = false;
                                int j;
                                // isBlocked is set when any other, non-deferred checker can land
                                // with oneMove1; in that case this checker is offered only
                                // oneMove2.
                                for (j = 0; j < chipPositions.size(); j++) {
                                    if ((auxList.size() == 0) || ((auxList.size() > 0) && (!auxList.contains(new Integer(j)))))
                                        if (j != i) {
                                            int aux1 = ((Number) chipPositions.get(j)).intValue();
                                            aux1 += oneMove1;
                                            if (isLandable(side, aux1)) {
                                                isBlocked = true;
                                            }
                                        }
                                }
                                if (isBlocked) {
                                    Number[] returnArray = {new Integer(oneMove2)};
                                    ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                    moveMap.put(new Integer(index), localList);
                                    continue;
                                } else {
                                    // Otherwise this checker is deferred if another checker could
                                    // land with both oneMove2 and the full sum. Example: dice 5
                                    // and 2, chip at 10 with point 15 blocked and 17 blocked; if
                                    // no other chip can move 5 but a chip at 1 can reach 3 and 8,
                                    // chip 10 is deferred.
                                    for (j = 0; j < chipPositions.size(); j++) {
                                        if ((auxList.size() == 0) || ((auxList.size() > 0) && (!auxList.contains(new Integer(j)))))
                                            if (j != i) {
                                                int aux1 = ((Number) chipPositions.get(j)).intValue();
                                                aux1 += (die1 + die2);
                                                if (isLandable(side, aux1)) {
                                                    if (isLandable(side, ((Number) chipPositions.get(j)).intValue() + oneMove2)) {
                                                        isBlocked = true;
                                                    }
                                                }
                                            }
                                    }
                                    if (isBlocked) {
                                        // A deferred checker gets no moveMap entry, and later
                                        // checkers ignore it in their scans.
                                        auxList.add(new Integer(i));
                                        continue;
                                    }
                                    Number[] returnArray = {new Integer(oneMove2)};
                                    ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                    moveMap.put(new Integer(index), localList);
                                }
                            }
                        }
                        else {  //---single checker---
                            // Single checker where both dice land but the sum does not. isBlocked1
                            // and isBlocked2 record whether some other checker can land with die1
                            // or with die2.
                            if (isLandable(side, otherMove1) && isLandable(side, otherMove2)) {
                                if (isLandable(side, otherMove)) {
                                    Number[] returnArray = {new Integer(die1), new Integer(die2), new Integer(die1 + die2)};
                                    ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                    moveMap.put(new Integer(index), localList);
                                    continue;
                                }
                                boolean isBlocked = false;
                                    boolean isBlocked1 = false;
                                    boolean isBlocked2 = false;
                                    for (int j = 0; j < chipPositions.size(); j++) {
                                        if ((auxList.size() == 0) || ((auxList.size() > 0) && (!auxList.contains(new Integer(j)))))
                                            if (j != i) {
                                                int otherIndex = ((Number) chipPositions.get(j)).intValue();
                                                int aux2 = otherIndex + die1;
                                                int aux3 = otherIndex + die2;
                                                if (isLandable(side, aux2) || isLandable(side, aux3)) {
                                                    isBlocked = true;
                                                    if (isLandable(side, aux2)) {
                                                        isBlocked1 = true;
                                                    }
                                                    if (isLandable(side, aux3)) {
                                                        isBlocked2 = true;
                                                    }
                                                }
                                            }
                                    }
                                // The die another checker can use is left out: isBlocked1 alone
                                // yields [die2], isBlocked2 alone yields [die1], and both yield
                                // [die1, die2].
                                if (isBlocked) {
                                    Number[] returnArray;
                                    if ((isBlocked1) && (isBlocked2)) {
                                        returnArray = new Number[]{new Integer(die1), new Integer(die2)};
                                    } else if (isBlocked1) {
                                        returnArray = new Number[]{new Integer(die2)};
                                    } else {
                                        returnArray = new Number[]{new Integer(die1)};
                                    }
                                    ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                    moveMap.put(new Integer(index), localList);
                                } else {
                                    // No other checker can use either die, so only the larger die
                                    // is offered when both targets are at most 17 or barCount is
                                    // at most 13. Example: index 10, dice 6 and 3: targets 16 and
                                    // 13, so [6].
                                    if (((otherMove1 <= 17) && (otherMove2 <= 17)) || (barCount <= 13)) {
                                        int maxDie = die1;
                                        if (die2 > die1) {
                                            maxDie = die2;
                                        }
                                        Number[] returnArray = {new Integer(maxDie)};
                                        ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                        moveMap.put(new Integer(index), localList);
                                    } else {
                                        Number[] returnArray = {new Integer(die1), new Integer(die2)};
                                        ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                        moveMap.put(new Integer(index), localList);
                                    }
                                }
                            }
                            else {
                                // Same steps as the multi-checker case above when only one die
                                // lands on its own.
                                int oneMove1 = die1;
                                int oneMove2 = die2;
                                if (isLandable(side, otherMove1)) {
                                    oneMove1 = die2;
                                    oneMove2 = die1;
                                }
                                if (isLandable(side, otherMove)) {
                                    Number[]returnArray = {new Integer(oneMove2), new Integer(die1 + die2)};
                                    ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                    moveMap.put(new Integer(index), localList);
                                    continue;
                                }
                                boolean isBlocked = false;
                                int j;
                                for (j = 0; j < chipPositions.size(); j++){
                                    if ((auxList.size()==0)||((auxList.size()>0)&&(!auxList.contains(new Integer(j))))){
                                        if (j != i){
                                            int aux1 = ((Number)chipPositions.get(j)).intValue();
                                            aux1 += oneMove1;
                                            if (isLandable(side,aux1)){
                                       		isBlocked = true;
                                            }
                                        }
                                    }
                                }
                                if (isBlocked){
                                    Number[] returnArray = {new Integer(oneMove2)};
                                    ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                    moveMap.put(new Integer(index),localList);
                                    continue;
                                }
                                else{
                                    for (j = 0; j < chipPositions.size(); j++){
                                        if ((auxList.size()==0)||((auxList.size()>0)&&(!auxList.contains(new Integer(j))))){
                                            if (j != i){
                                                int aux1 = ((Number)chipPositions.get(j)).intValue();
                                                aux1 += (die1+die2);
                                                if (isLandable(side,aux1)){
                                                    if (isLandable(side, ((Number)chipPositions.get(j)).intValue() + oneMove2)){
                                                   		isBlocked = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (isBlocked){
                                        auxList.add(new Integer(i));
                                        continue;
                                    }
                                    else{
                                        Number[] returnArray = {new Integer(oneMove2)};
                                        ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                        moveMap.put(new Integer(index),localList);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {  //--one die is closed--
                // One die closed: behaves as in fillMoveMap, logging when the open die's target
                // does not land.
                for (i = 0; i < chipPositions.size(); i++){
                    int index = ((Number)chipPositions.get(i)).intValue();
                    int die = die1;
                    if (die1Open == false){
                        die = die2;
                    }
                    if (isLandable (side,index+die)){
                        Number[] returnArray = {new Integer(die)};
                        ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                        moveMap.put(new Integer(index),localList);
                    }
                    else{
                        Log.d("", "WEIRD!!! The "+index+" chip should be able to move by "+die);
                    }
                }
            }
        }
        else{  //----doubles----
            // The double cases are chained with else-if here; blockedCount has one value, so the
            // result matches fillMoveMap.
            if (blockedCount == 3){
                for (i = 0; i < chipPositions.size(); i++){
                    int index = ((Number)chipPositions.get(i)).intValue();
                    if (isLandable (side,index+die1)){
                        Number[] returnArray = {new Integer(die1)};
                        ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                        moveMap.put(new Integer(index),localList);
                    }
                    else{
                        Log.d("", "WEIRD!!! The "+index+" chip should be able to move by "+die1);
                    }
                }
            }
            else if (blockedCount == 2){
                for (i = 0; i < chipPositions.size(); i++){
                    int index = ((Number)chipPositions.get(i)).intValue();
                    int otherMove = 2*die1 + index;
                    if (isLandable(side,index+die1)){
                        if (isLandable(side,otherMove)){
                            Number[] returnArray = {new Integer(die1),new Integer(2*die1)};
                            ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                            moveMap.put(new Integer(index),localList);
                        }
                        else{
                            Number[] returnArray = {new Integer(die1)};
                            ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                            moveMap.put(new Integer(index),localList);
                        }
                    }
                }
            }
            else if (blockedCount == 1){
                for (i = 0; i < chipPositions.size(); i++){
                    int index = ((Number)chipPositions.get(i)).intValue();
                    int otherMove1 = 2*die1 + index;
                    int otherMove2 = 3*die1 +index;
                    if (isLandable(side,index+die1)){
                        if (isLandable(side,otherMove1)){
                            if (isLandable(side,otherMove2)){
                                Number[] returnArray = {new Integer(die1),new Integer(2*die1),new Integer(3*die1)};
                                ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                moveMap.put(new Integer(index),localList);
                            }
                            else{
                                Number[] returnArray = {new Integer(die1),new Integer(2*die1)};
                                ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                moveMap.put(new Integer(index),localList);
                            }
                        }
                        else{
                            Number[] returnArray = {new Integer(die1)};
                            ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                            moveMap.put(new Integer(index),localList);
                        }
                    }
                }
            }
            else if (blockedCount == 0){
                for (i = 0; i < chipPositions.size(); i++){
                    int index = ((Number)chipPositions.get(i)).intValue();
                    int otherMove1 = 2*die1 + index;
                    int otherMove2 = 3*die1 + index;
                    int otherMove3 = 4*die1 + index;
                    if (isLandable(side,index+die1)){
                        if (isLandable(side,otherMove1)){
                            if (isLandable(side,otherMove2)){
                                if (isLandable(side,otherMove3)){
                                    Number[] returnArray = {new Integer(die1),new Integer(2*die1),new Integer(3*die1),new Integer(4*die1)};
                                    ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                    moveMap.put(new Integer(index),localList);
                                }
                                else{
                                    Number[] returnArray = {new Integer(die1),new Integer(2*die1),new Integer(3*die1)};
                                    ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                    moveMap.put(new Integer(index),localList);
                                }
                            }
                            else{
                                Number[] returnArray = {new Integer(die1),new Integer(2*die1)};
                                ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                                moveMap.put(new Integer(index),localList);
                            }
                        }
                        else{
                            Number[] returnArray = {new Integer(die1)};
                            ArrayList localList = new ArrayList(Arrays.asList(returnArray));
                            moveMap.put(new Integer(index),localList);
                        }
                    }
                }
            }
        }
    }

	// a point can be landed on when it is empty, own, or holds a single checker
	protected boolean isLandable(int atIndex,int aPoint){
		if (aPoint < 24){
			if (((board[pointIndex[atIndex][aPoint]] > 0)&&(atIndex == 0)) 
					|| ((board[pointIndex[atIndex][aPoint]] < 0)&&(atIndex == 1))
					|| (Math.abs(board[pointIndex[atIndex][aPoint]]) == 1)
					|| (board[pointIndex[atIndex][aPoint]] == 0)){
				return true;
			}
			else {
				return false;
			}
		}
		else
			return false;
	}
	
	/**
	 * True when the count at relative point aPoint has the sign tested for atIndex (positive for
	 * 0, negative for 1). chooseStep uses it to pick starting points. aPoint must be 0 to 25 or
	 * the array access throws.
	 */
	protected boolean isOpponentPoint(int atIndex,int aPoint){
		if (((board[pointIndex[atIndex][aPoint]] > 0)&&(atIndex == 0)) 
				|| ((board[pointIndex[atIndex][aPoint]] < 0)&&(atIndex == 1))){
			return true;
		}
		else {
			return false;
		}
	}
	
    /**
     * When isOk is true it first rebuilds moveMap, using the exclusive version only for i == 0
     * with aPoint below 14; when false it empties moveMap. It can then turn isOk true if a
     * bear-off exists but never adds the bear-off to any list.
     */
    protected boolean checkSpecialMoves(int i,int aPoint,boolean isOk){
    	if (isOk){
            if (aPoint < 14 && i == 0){
                fillMoveMapExclusive();
            }
            else{
                fillMoveMap();
            }
    	}
    	else{
            moveMap.clear();
    	}
        // The bear-off scan runs only when the sum is exactly 15; for example i 0 with aPoint 15,
        // or i 1 with aPoint 14.
        int atIndex = i + aPoint;
        if ( atIndex == 15 ){  // look for bear-off moves only when the two counts add up to 15
            // Each home point 18 to 23 is tried as a bear-off start, using the same single-die
            // rules as addHomeMoves but without the combined or multi-step cases.
            for (int y = 18; y < 24; y++){
                boolean possCheck = false;
                for (int j = 18; j < y ; j++){
                    if (((board[pointIndex[side][j]] > 0)&&(side == 0)) ||
                            ((board[pointIndex[side][j]] < 0)&&(side == 1))){
                        possCheck = true;
                    }
                }
                if (die1 != die2){
                    if (((y+die1) > 23)&&die1Open&&((!possCheck)||(possCheck&&((23-y-die1+1)==0)))&&
                            (((board[pointIndex[side][y]] > 0)&&(side == 0)) ||
                                    ((board[pointIndex[side][y]] < 0)&&(side == 1)))){
                        if (!isOk){
                            isOk = true;
                        }
                    }
                    if (((y+die2) > 23)&&die2Open&&((!possCheck)||(possCheck&&((23-y-die2+1)==0)))&&
                            (((board[pointIndex[side][y]] > 0)&&(side == 0)) ||
                                    ((board[pointIndex[side][y]] < 0)&&(side == 1)))){
                        if (!isOk){
                            isOk = true;
                        }
                    }
                }
                else{
                    // ----------1-move------------
                    if (((y+die1) > 23)&&(die1Open||(!die1Open&&(blockedCount<4)))&&((!possCheck)||(possCheck&&((23-y-die1+1)==0)))&&
                            (((board[pointIndex[side][y]] > 0)&&(side == 0)) ||
                                    ((board[pointIndex[side][y]] < 0)&&(side == 1)))){
                        // Doubles only test the one-step bear-off, which a closed die still allows
                        // while fewer than 4 values are blocked.
                        if (!isOk){
                            isOk = true;
                        }
                    }
                }
            }
        }

        // moveMap keeps the state set at the top, so a result switched to true here comes with an
        // empty moveMap.
        return isOk;
    }
	
	/**
	 * Hook run by makeMove after a successful check; receives the array makeMove passed as m.
	 */
	protected void onMoveApplied(int[]dice){
	}
	
	/**
	 * Empty hook for subclasses.
	 */
	public void onReset(){
	}

	/**
	 * Called once a turn, when play passes to the next player.
	 */
	public void nextTurn(){
	}

	/**
	 * For the computer player, once checkMove has passed for these dice: bears off from the lowest
	 * point that can, or else lets pickStep choose among the moves on the board, given as relative
	 * starts and ends.
	 */
	protected void chooseStep(int[] dice){
		// Parallel lists: from.get(k) and to.get(k) form one candidate step in relative points.
		ArrayList from = new ArrayList();
		ArrayList to = new ArrayList();
		for (int p = 0; p < 24; p++){
			// checkMoveFromIndex gets the board slot for p and clears moves on each call, so moves
			// is read right after each one.
			if (isOpponentPoint(side, p) && checkMoveFromIndex(dice, pointIndex[side][p], diceValues[side])){
				for (int i = 0; i < moves.size(); i++){
					int distance = ((Number)moves.get(i)).intValue();
					// The first bear-off found, scanning p upward, wins at once: moveStart = p and
					// moveStop = -1, and pickStep is not called.
					if (distance < 0){
						moveStart = p;
						moveStop = -1;
						return;
					}
					from.add(new Integer(p));
					// Example: moves [3, 5] at p 4 add the pairs 4→7 and 4→9.
					to.add(new Integer(p + distance));
				}
			}
		}
		// With no candidates, moveStart and moveStop keep their earlier values.
		if (from.size() > 0){
			int[] points = new int[24];
			// Only the first 24 slots of board are copied; slots 24 and 25 are left out.
			System.arraycopy(board, 0, points, 0, 24);
			pickStep(points, from, to, dice);
		}
	}

	/**
	 * Hands the position (24 slots) and the moves to the variant's AI.
	 */
	protected void pickStep(int[] points, ArrayList from, ArrayList to, int[] dice){
	}

	/**
	 * Plays the AI's step when it is one of the moves in from and to; otherwise the last of those
	 * moves from the same point, or the first move.
	 */
	protected void playStep(int start, int stop, ArrayList from, ArrayList to){
		// pick ends as the last index whose start matches, or stops at the first exact start and
		// stop match. from must not be empty, or get(0) throws.
		int pick = 0;
		for (int i = 0; i < from.size(); i++){
			if (((Number)from.get(i)).intValue() == start){
				pick = i;
				if (((Number)to.get(i)).intValue() == stop){
					break;
				}
			}
		}
		// Example: from [4, 4, 9], to [7, 9, 12]: start 4, stop 9 picks 4→9. Start 4, stop 8 picks
		// the last 4 move, 4→9, and start 2 falls back to 4→7.
		moveStart = ((Number)from.get(pick)).intValue();
		moveStop = ((Number)to.get(pick)).intValue();
	}

	/**
	 * Rows come from BoardIndex: entries 0 to 23 of each list for side 0 and 24 to 47 for side 1.
	 */
	public void initIndexes() {
        for (int i = 0; i < 24; i++) {
            this.pointIndex[0][i] = ((Number) BoardIndex.getInstance().getIdx().get(i)).intValue();
            this.pointIndex[1][i] = ((Number) BoardIndex.getInstance().getIdx().get(i + 24)).intValue();
        }
        for (int i = 0; i < 24; i++) {
            this.unPointIndex[0][i] = ((Number) BoardIndex.getInstance().getUnIdx().get(i)).intValue();
            this.unPointIndex[1][i] = ((Number) BoardIndex.getInstance().getUnIdx().get(i + 24)).intValue();
        }
        // j runs 0 to 47, side 0 first, so the flat arrays follow the row order.
        int j = 0;
        // This loop variable shadows the side field, so the field is not changed by initIndexes.
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < 24; i++) {
                this.flatPointIndex[j] = this.pointIndex[side][i];
                this.flatUnPointIndex[j] = this.unPointIndex[side][i];
                j++;
            }
        }
    }
}
