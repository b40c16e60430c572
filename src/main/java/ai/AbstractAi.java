/*
 * Chooses backgammon-style moves for a computer player. The board has 24 entries, each a signed
 * checker count: positive for player 0 and negative for player 1. Every point number goes through
 * per-player index tables. setPosition loads the player, board and strategy number. setMoveOptions
 * then filters the legal from/to pairs and either replays the next queued step, if still legal, or
 * runs a strategy; it then splits a move spanning several dice into single-die steps. The chosen
 * step is read through getMoveStart and getMoveStop, while the remaining steps wait in the pending
 * queue and are consumed one per later setMoveOptions call.
 */
package ai;

import android.util.Log;

import board.BoardIndex;
import model.Candidate;
import model.Move;

import java.util.ArrayList;
import java.util.Random;

public abstract class AbstractAi {

	protected ArrayList<Candidate> safePoints;
	protected ArrayList<Candidate> hitPoints;
	protected int strategy;
	protected ArrayList<Integer> pointValues;
	/**
	 * Signed checker count per board index, always read through pointIndex so that callers can use
	 * the current player's own point numbering.
	 */
	protected int[] board;
	/**
	 * Output of applyMove; every call overwrites it.
	 */
	protected int[] scratchBoard;
	protected ArrayList scoredMoves;
	protected ArrayList<Candidate> moveSequences;
	/**
	 * pointIndex[p][n] is the board index of point n as numbered by player p; pointUnIndex maps a
	 * board index back to that player's point number.
	 */
	protected int[][] pointIndex;
	protected int[][] pointUnIndex;
	/**
	 * Set by computeMoveBounds, with 100 meaning no checker was found.
	 */
	protected int lowestTo;
	protected int lowestFrom;
	protected int player;
	protected ArrayList unusedMoves;
	/**
	 * Number of dice still unplayed, taken from the size of the dice list.
	 */
	protected int moveCount;
	protected int unusedCounterA;
	protected int unusedCounterB;
	protected Random random;
	protected Board boardModel;
	/**
	 * With 0, a move takes one from the start count and adds one to the stop count; any other
	 * value flips both signs.
	 */
	protected int moveDirection;
	protected boolean isDoubles;
	protected int dieA;
	protected int dieB;

	protected ArrayList<Integer> dice;

	protected int moveStart;
	protected int moveStop;
	/**
	 * Parallel FIFO queue of steps still to play; index 0 is replayed on the next setMoveOptions
	 * call.
	 */
	protected ArrayList<Number> pendingStops;
	protected ArrayList<Number> pendingStarts;
	protected ArrayList bestMoves;
	protected ArrayList moveTrials;
	/**
	 * Parallel lists of the candidate steps that passed the filter in setMoveOptions, kept
	 * index-aligned.
	 */
	protected ArrayList<Number> validFrom;
	protected ArrayList<Number> validTo;

	public AbstractAi()
	{
		this.random = new Random();
		this.pointIndex = new int[2][24];
		this.pointUnIndex = new int[2][24];
		this.board = new int[24];
		this.scratchBoard = new int[24];
		this.boardModel = new Board();
		this.pendingStops = new ArrayList();
		this.pendingStarts = new ArrayList();
		this.hitPoints = new ArrayList();
		this.safePoints = new ArrayList();

        this.moveSequences = new ArrayList();
        this.scoredMoves = new ArrayList();
        this.bestMoves = new ArrayList();
        this.moveTrials = new ArrayList();
        this.unusedMoves = new ArrayList();
		this.unusedCounterA = 0;
		this.unusedCounterB = 0;
		this.validFrom = new ArrayList();
		this.validTo = new ArrayList();

        this.loadPointTables();
	}

	/**
	 * A target is reachable when it is below 24 and is either this player's point, a point with
	 * exactly one checker of either side, or empty; a point with two or more opponent checkers
	 * fails.
	 */
	private boolean isReachable(int player, int pointNumber) {
		if ((pointNumber < 24) && ((this.isOwnPoint(player, pointNumber)) || (StrictMath.abs(this.board[this.pointIndex[player][pointNumber]]
				) == 1) || (this.board[this.pointIndex[player][pointNumber]
				] == 0))) {
			return true;
		}
		return false;
	}

    /**
     * Finds this player's rearmost occupied point in its own numbering (lowestTo) and the
     * opponent's rearmost occupied point (lowestFrom), both starting from the 100 marker.
     */
    protected void computeMoveBounds()
    {
        this.lowestTo = 100;
        this.lowestFrom = 100;
        // The opponent is whichever of players 0 and 1 this player is not.
        int opponent = this.player - 1;
        if (opponent < 0) {
            opponent = 1;
        }
        for (int k = 0; k < 24; k++) {
            if (((this.board[this.pointIndex[this.player][k]] > 0) && (this.player == 0)) || ((this.board[this.pointIndex[this.player][k]] < 0) && (this.player == 1))) {
                if (k < this.lowestTo) {
                    this.lowestTo = k;
                }
            }
            if (((this.board[this.pointIndex[opponent][k]] > 0) && (opponent == 0)) || ((this.board[this.pointIndex[opponent][k]] < 0) && (opponent == 1))) {
                if (k < this.lowestFrom) {
                    this.lowestFrom = k;
                }
            }
        }
        // Converts the opponent's lowest point into this player's numbering. With no opponent
        // checker on the 24 points lowestFrom stays 100.
        if (this.lowestFrom != 100)
        this.lowestFrom = this.pointUnIndex[this.player][this.pointIndex[opponent][this.lowestFrom]
                ];
    }

    /**
     * Copies sourceBoard into scratchBoard and moves one checker between two points in this
     * player's numbering by changing only those two counts. Example: with direction 0, a start
     * count of 2 and a stop count of 0 become 1 and 1. sourceBoard itself is not changed.
     */
    protected void applyMove(int[] sourceBoard, int startPoint, int stopPoint) {
        for (int k = 0; k < 24; k++) {
            this.scratchBoard[k] = sourceBoard[k];
        }
        if (this.moveDirection == 0) {
            this.scratchBoard[this.pointIndex[this.player][startPoint]] -= 1;
        } else {
            this.scratchBoard[this.pointIndex[this.player][startPoint]] += 1;
        }
        if (this.moveDirection == 0) {
            this.scratchBoard[this.pointIndex[this.player][stopPoint]] += 1;
        } else {
            this.scratchBoard[this.pointIndex[this.player][stopPoint]] -= 1;
        }
    }

    /**
     * Treats moveSequences as the single steps of one candidate sequence. Each sequence that fits
     * the roll becomes a Move in scoredMoves, listing all its starts and ends with a combined
     * score.
     */
    protected void scoreCandidates() {
        float score = 0.0f;
        float hitScore = 0.0f;
        float blockScore = 0.0f;
        float safeScore = 0.0f;
        float breakScore = 0.0f;
        int boardCopy[] = new int[24];
        for (int k = 0; k < 24; k++) {
            boardCopy[k] = this.board[k];
        }
        int moveCount = this.moveSequences.size();
        // Total pips over the first step of each entry; dividing by dieA turns a doubles total
        // into a count of die steps, so dieA must be non-zero.
        int totalMoveDistance = 0;
        for (int k = 0; k < moveCount; k++) {
            Move currentMove = (Move) this.moveSequences.get(k);
            int start = (Integer)currentMove.starts.get(0);
            int stop = (Integer)currentMove.ends.get(0);
            totalMoveDistance += ((stop - start));
        }
        int averageMoveDistance = totalMoveDistance / this.dieA;
        // Example: dice 3 and 5 with steps of 3 and 5 total 8 and are scored. Double 4s over four
        // steps total 16, which is 4 die steps and accepted, while 20 pips (5 steps) is rejected.
        // With one die left, any total passes. isDoubles is reused below as the accept flag.
        boolean isDoubles = this.dieA == this.dieB;
        // the sequence is only scored once it uses up the whole roll
        if (((isDoubles) && (averageMoveDistance > 4)) || ((!isDoubles) && (totalMoveDistance != (this.dieA + this.dieB)) && (this.moveCount != 1))) {
            isDoubles = false;
        } else {
            isDoubles = true;
        }

            if (isDoubles && this.allowsEvaluation()) {
                ArrayList moveListCopy = new ArrayList(moveCount);
                // isDoubles is reused again, now meaning that some step hits, and is passed to
                // getBonus.
                isDoubles = false;
                for (int k = 0; k < moveCount; k++) {
                    try {
                        Move currentMove = (Move) this.moveSequences.get(k);
                        if (currentMove.hasHitPiece) {
                            isDoubles = true;
                        }
                        // Steps apply cumulatively, each to the board left by the previous one, so
                        // boardCopy ends as the position after the whole sequence.
                        this.applyMove(boardCopy, ((Integer)currentMove.starts.get(0)), ((Integer)currentMove.ends.get(0)
                        ));
                        for (int j = 0; j < 24; j++) {
                            boardCopy[j] = this.scratchBoard[j];
                        }
                        moveListCopy.add(currentMove.clone());
                    } catch (CloneNotSupportedException e) {

                            e.printStackTrace();
                            break;

                    }
                }
                // When two steps share a start or an end, the earlier copy takes the later one's
                // startScore or endScore. With three steps from one point, all three end up with
                // the last one's value.
                if (moveCount > 1) {
                    for (int m = 0; m < (moveCount - 1); m++) {
                        Move moveA = (Move) moveListCopy.get(m);
                        for (int n = m + 1; n < moveCount; n++) {
                            Move moveB = (Move) moveListCopy.get(n);
                            if ((((Integer)moveA.starts.get(0)).intValue()) == (((Integer)moveB.starts.get(0)).intValue())) {
                                ((Move) moveListCopy.get(m)).startScore = moveB.startScore;
                            }
                            if ((((Integer)moveA.ends.get(0)).intValue()) == (((Integer)moveB.ends.get(0)).intValue())) {
                                ((Move) moveListCopy.get(m)).endScore = moveB.endScore;
                            }
                        }
                    }
                }
                // A start point emptied by the sequence contributes no startScore.
                for (int k = 0; k < moveCount; k++) {
                    Move currentMove = (Move) moveListCopy.get(k);
                    int start = (((Integer)currentMove.starts.get(0)));
                    if (StrictMath.abs((boardCopy[this.pointIndex[this.player][start]])) == 0) {
                        currentMove.startScore = 0.0f;
                    }
                }
                // pointValues is replaced with values for the post-sequence position, so it no
                // longer matches the board given to setPosition.
                this.pointValues = new ArrayList(this.boardModel.computePointValues(boardCopy, this.player));
                this.onBoardChanged(boardCopy);
                // Penalty: each of this player's blots left after the sequence, weighted by its
                // point value plus getBonus, times pointValue.
                for (int k = 0; k < 24; k++) {
                    if ((this.isOwnPointIn(boardCopy, this.player, k)) && (StrictMath.abs(boardCopy[this.pointIndex[
                            this.player][k]
                            ]) == 1)) {
                        hitScore += (((Number) this.pointValues.get(k)).intValue() + this.getBonus(k, isDoubles)) * this.pointValue(k);
                    }
                }
                // Reward: each original blot of this player that the sequence emptied, lost to the
                // other side or covered with a second checker.
                for (int k = 0; k < 24; k++) {
                    if ((this.isOwnPoint(this.player, k)) && (StrictMath.abs(this.board[this.pointIndex[this.player][k]
                    ]) == 1)
                            && ((!this.isOwnPointIn(boardCopy, this.player, k)) || (StrictMath.abs(boardCopy[this.pointIndex[this.player][k]
                    ]) > 1))) {
                        blockScore += ((Number) this.pointValues.get(k)).intValue() * this.pointValue(k);
                    }
                }
                // Reward: points this player did not hold before and now holds with two or more
                // checkers. The sum is averaged over their count, so new points valued 6 and 10
                // add 8, not 16.
                int emptySafes = 0;
                for (int k = 0; k < 24; k++) {
                    if (((this.board[this.pointIndex[this.player][k]
                    ] == 0) || !this.isOwnPointIn(this.board, this.player, k))
                            && (StrictMath.abs(boardCopy[this.pointIndex[this.player][k]
                            ]) > 1)
                            && (this.isOwnPointIn(boardCopy, this.player, k))) {
                        emptySafes++;
                        safeScore += ((Number) this.pointValues.get(k)).intValue() * this.pointValue(k);
                    }
                }
                if (safeScore > 0.0f && emptySafes > 0) {
                    safeScore = safeScore / emptySafes;
                }
                Move evalFinal = new Move();
                float futureBonus = 0.0f;
                float rearBonus = 0.0f;
                for (int k = 0; k < moveListCopy.size(); k++) {
                    Move currentMove = (Move) moveListCopy.get(k);
                    futureBonus += currentMove.startScore;
                    rearBonus += currentMove.endScore;
                    evalFinal.starts.add((((Integer)currentMove.starts.get(0))));
                    evalFinal.ends.add((((Integer)currentMove.ends.get(0))));
                }
                evalFinal.startScore = futureBonus;
                evalFinal.endScore = rearBonus;
                // breakScore stays 0, so the score is both score sums minus hitScore plus
                // blockScore and safeScore.
                score = futureBonus;
                score += rearBonus;
                score -= hitScore;
                score += blockScore;
                score += breakScore;
                score += safeScore;
                // closestSpare is the gap from the lowest end of the sequence down to the nearest
                // point held before the move. Example: lowest end 9 with own points at 3 and 6
                // gives a gap of 3 and a weight of 14. With no such point, it stays 100 and
                // getPointWeight yields 0.
                int closestSpare = 100;
                int closestTarget = 100;
                for (int k = 0; k < evalFinal.ends.size(); k++) {
                    if (((Integer)evalFinal.ends.get(k)) < closestTarget) {
                        closestTarget = ((Integer)evalFinal.ends.get(k));
                    }
                }
                // distance from the nearest own point behind the lowest target
                for (int k = 0; k < 24; k++) {
                    if ((this.isOwnPoint(this.player, k)) && (k != closestTarget) && (k < closestTarget)) {
                        int distance = closestTarget - k;
                        if (distance < closestSpare) {
                            closestSpare = distance;
                        }
                    }
                }
                score += this.getPointWeight(closestSpare) * this.pointValue(closestSpare);
                evalFinal.score = score;
                this.scoredMoves.add(evalFinal);
            } else {
                // Rejected sequences, or ones the subclass refuses, add nothing to scoredMoves.
                Log.d("A.I", "more moves");
            }

    }

    /**
     * Fills both tables from the shared BoardIndex lists of 48 entries: the first 24 belong to
     * player 0 and the next 24 to player 1.
     */
    public void loadPointTables()
    {
        for (int k = 0; k < 24; k++)
        {
            this.pointIndex[0][k] = (int)((Number)BoardIndex.getInstance().getIdx().get(k)).intValue();
            this.pointIndex[1][k] = (int)((Number)BoardIndex.getInstance().getIdx().get(k+24)).intValue();
        }
        for (int k=0;k<24;k++)
        {
            this.pointUnIndex[0][k]=(int)((Number)BoardIndex.getInstance().getUnIdx().get(k)).intValue();
            this.pointUnIndex[1][k]=(int)((Number)BoardIndex.getInstance().getUnIdx().get(k+24)).intValue();
        }
    }

    /**
     * Hook called by scoreCandidates with the post-sequence board once pointValues is recomputed;
     * it does nothing here.
     */
    protected void onBoardChanged(int sourceBoard[]) {
    }

    /**
     * A subclass returning false makes scoreCandidates only log the sequence.
     */
    protected boolean allowsEvaluation()
    {
        return true;
    }

	public int getMoveStart() {
		return this.moveStart;
	}

	public int getMoveStop() {
		return this.moveStop;
	}

	/**
	 * Extra amount added to a blot's value in the hitScore penalty; extraTurn receives whether the
	 * sequence hits. It is zero here.
	 */
	protected float getBonus(int pointNumber, boolean extraTurn)
	{
		return 0.0f;
	}

	/**
	 * True only when the point holds exactly one checker of the opponent's sign: -1 when this
	 * player is 0, and +1 when this player is 1.
	 */
	protected boolean isSingleOwnChecker(int pointNumber) {
		int playerB = this.player - 1;
		if (playerB < 0) {
			playerB = 1;
		}
		return ((this.board[this.pointIndex[this.player][pointNumber]
				] == 1) && (playerB == 0))
				|| ((this.board[this.pointIndex[this.player][pointNumber]
				] == -1) && (playerB == 1));
	}

	/**
	 * Same single opposite-sign test as isSingleOwnChecker, applied to the given board instead of
	 * this.board.
	 */
	protected boolean isSingleOwnCheckerOn(int checkerPoint, int[] inputBoard) {
		int opponent = this.player - 1;
		if (opponent < 0) {
			opponent = 1;
		}
		return ((inputBoard[this.pointIndex[this.player][checkerPoint]] == 1) && (opponent == 0))
				|| ((inputBoard[this.pointIndex[this.player][checkerPoint]] == -1) && (opponent == 1));
	}

	/**
	 * Sign test on the given board: a count above zero belongs to player 0 and one below zero to
	 * player 1, so an empty point belongs to neither.
	 */
	protected boolean isOwnPointIn(int[] inputBoard, int player, int pointNumber)
	{
		return (((inputBoard[this.pointIndex[player][pointNumber]
		] > 0) && (player == 0))
				|| ((inputBoard[this.pointIndex[player][pointNumber]
				] < 0) && (player == 1)));
	}

	protected boolean isOwnPoint(int player, int pointNumber)
	{
		return (((this.board[this.pointIndex[player][pointNumber]
		] > 0) && (player == 0))
				|| ((this.board[this.pointIndex[player][pointNumber]
				] < 0) && (player == 1)));
	}

	/**
	 * Called once per step to play. moveFrom and moveTo are parallel candidate lists, diceList
	 * holds the dice still unplayed and diceValues the roll's two dice. The chosen step is left in
	 * moveStart and moveStop.
	 */
	public void setMoveOptions(ArrayList moveFrom, ArrayList moveTo, ArrayList diceList, int[] diceValues)
	{
		this.dice = diceList;
		this.validFrom.clear();
		this.validTo.clear();
		for (int k = 0; k < moveFrom.size(); k++) {
			int fromPoint = ((Number)moveFrom.get(k)).intValue();
			int toPoint = ((Number)moveTo.get(k)).intValue();
			// Keeps only pairs that leave this player's point and land on a reachable point,
			// appending to both lists together so indices stay aligned.
			if ((this.isOwnPoint(this.player, fromPoint)) && (this.isReachable(
                    this.player, toPoint))) {
				this.validFrom.add((Number) moveFrom.get(k));
				this.validTo.add((Number) moveTo.get(k));
			} else {
				Log.d("A.I", "Wrong start= " + fromPoint + " end= " + toPoint);
			}
		}
		this.dieA = diceValues[0];
		this.dieB = diceValues[1];
		this.moveCount = this.dice.size();
		boolean validMove = false;

		// a queued move is replayed only while it is still legal
		if (this.pendingStarts.size() > 0) {
			this.moveStart = ((Number)this.pendingStarts.get(0)).intValue();
			this.moveStop = ((Number)this.pendingStops.get(0)).intValue();
			this.pendingStarts.remove(0);
			this.pendingStops.remove(0);
			// The queued step must match one kept pair in both start and end; otherwise the whole
			// queue is dropped and a fresh choice is made below.
			for (int k = 0; k < this.validFrom.size(); k++) {
				int fromPoint = ((Number)this.validFrom.get(k)).intValue();
				if ((fromPoint == this.moveStart) && (this.isOwnPoint(this.player, fromPoint))) {
					validMove = true;
					break;
				}
			}
			if (validMove) {
				validMove = false;
				for (int k = 0; k < this.validTo.size(); k++) {
					int toPoint = ((Number)this.validTo.get(k)).intValue();
					if ((toPoint == this.moveStop) && (((Number)this.validFrom.get(k)).intValue() == this.moveStart) && (this.isReachable(this.player, toPoint))) {
						validMove = true;
						break;
					}
				}
			}
			if (!validMove) {
				Log.d("A.I", "Unknown move start= " + this.moveStart + " end= " + this.moveStop);
				this.pendingStops.clear();
				this.pendingStarts.clear();
			}
		}
		if (!validMove) {
			this.isDoubles = false;
			// Strategy 0, 1 or 2 picks the move, and only 2 sets isDoubles. Any other value leaves
			// moveStart and moveStop from the previous call.
			if (this.strategy == 0) {
				this.applyDefaultStrategy();
			} else if (this.strategy == 1) {
				this.applyRaceStrategy();
			} else if (this.strategy == 2) {
				this.isDoubles = true;
				this.applyDoublesStrategy();
			}
			if ((this.dice.size() != 0) && (this.dieA != this.dieB)) {
				for (int k = 0; k < this.dice.size(); k++) {
					int die0 = ((Number)this.dice.get(k)).intValue();
					int die1 = ((Number)this.dice.get(k)).intValue();
				}
			}
			// split a move covering several dice into single-die steps
			if (this.pendingStarts.size() == 0) {
				// Example with dice 2 and 5 and a move from 6 to 13: if 8 is reachable, 6 to 8 is
				// played and 8 to 13 queued; otherwise 6 to 11 is played.
				if (this.dieA != this.dieB) {
					if ((StrictMath.abs((this.moveStop - this.moveStart)) == (this.dieA + this.dieB))) {
						if (this.isReachable(this.player, this.moveStart + this.dieA)) {
							this.pendingStarts.add(new Integer(this.moveStart + this.dieA));
							this.pendingStops.add(new Integer(this.moveStop));
							this.moveStop = this.moveStart + this.dieA;
						} else {
							this.pendingStarts.add(new Integer(this.moveStart + this.dieB));
							this.pendingStops.add(new Integer(this.moveStop));
							this.moveStop = this.moveStart + this.dieB;
						}
					}
				} else {
					// Example with double 3s and a move from 4 to 13: the span 9 is three steps,
					// so 4 to 7 is played and 7 to 10 and 10 to 13 are queued.
					int moveCount = StrictMath.abs((this.moveStart - this.moveStop)) / this.dieA;
					if ((StrictMath.abs((this.moveStart - this.moveStop)) == (moveCount * this.dieA)) && (moveCount > 1)) {
						this.moveStop = this.moveStart + this.dieA;
						for (int k = 0; k < moveCount - 1; k++) {
							this.pendingStarts.add(new Integer(this.moveStop + (this.dieA * k)));
							this.pendingStops.add(new Integer(this.moveStop + (this.dieA * (k + 1))));
						}
					}
				}
			}
		}
	}

	/**
	 * Picks two steps, plays the first and queues the second. It tries three rules in turn and
	 * calls fallbackMove when none finds a pair; moveStart -1 marks not found. Steps are appended
	 * to any queue already present.
	 */
	protected void selectPendingMove()
	{
		int validCount = this.validFrom.size();
		this.moveStart = -1;
		boolean isDoubles = this.dieA == this.dieB;
		int bestFromA = 100;
		int bestIndexA = 0;
		int bestIndexB = 0;
		int bestFromB = 100;
		// first try: two moves that both end past point 17
		for (int k = 0; k < validCount - 1; k++) {
			int fromPoint = ((Number)this.validFrom.get(k)).intValue();
			int toPoint = ((Number)this.validTo.get(k)).intValue();
			int totalDistance = StrictMath.abs((toPoint - fromPoint));
			int moveCount = totalDistance / this.dieA;
			// The first step must cross from 17 or below to above 17. It must not be a combined
			// move: with different dice its distance is not the sum, and with doubles its step
			// count plus the dice left is not 4.
			if ((fromPoint <= 17) && (toPoint > 17) && (((!isDoubles) && (totalDistance != (this.dieA + this.dieB))) || ((isDoubles) && ((moveCount + this.moveCount) != 4)))) {
				if (fromPoint < bestFromA) {
					int startIndex = 0;
					// With doubles, the first step may also be paired with itself.
					if (!isDoubles) {
						startIndex = k + 1;
					} else {
						startIndex = k;
					}
					for (int m = startIndex; m < validCount; m++) {
						int pB = ((Number)this.validFrom.get(m)).intValue();
						int pC = ((Number)this.validTo.get(m)).intValue();
						// Two steps may leave the same point only when it holds more than one
						// checker.
						if ((fromPoint != pB) || (this.isStackedPoint(pB))) {
							int moveCount2 = StrictMath.abs((pC - pB));
							int moveCount3 = moveCount2 / this.dieA;
							// With different dice, the second step must use the other die, so its
							// distance differs from the first step's and from the sum. With
							// doubles, both step counts plus the dice left may total at most 4.
							if ((((!isDoubles) && (moveCount2 != totalDistance) && (moveCount2 != (this.dieA + this.dieB))) || ((isDoubles) && ((moveCount + moveCount3 + this.moveCount) <= 4)))
									&& (pB <= 17) && (pC > 17) && (pB < bestFromB)) {
								bestIndexB = m;
								bestIndexA = k;
								bestFromA = fromPoint;
								bestFromB = pB;
							}
						}
					}
				}
			}
		}
		// A later pair replaced the best only when both its starts were lower, so the rearmost
		// checkers are favoured.
		if (bestFromA != 100) {
			this.moveStop = ((Number)this.validTo.get(bestIndexA)).intValue();
			this.moveStart = ((Number)this.validFrom.get(bestIndexA)).intValue();
			this.pendingStarts.add(this.validFrom.get(bestIndexB));
			this.pendingStops.add(this.validTo.get(bestIndexB));
		}
		// second try: first move ends past point 17, second ends closest below 18
		if (this.moveStart == -1) {
			int bestDistance = 100;
			bestFromA = 100;
			bestFromB = 100;
			bestIndexA = 0;
			bestIndexB = 0;
			for (int k = 0; k < validCount - 1; k++) {
				int fromPoint = ((Number)this.validFrom.get(k)).intValue();
				int toPoint = ((Number)this.validTo.get(k)).intValue();
				int totalDistance = StrictMath.abs((toPoint - fromPoint));
				int moveCount = totalDistance / this.dieA;
				if ((fromPoint <= 17) && (toPoint > 17) && (((!isDoubles) && (totalDistance != (this.dieA + this.dieB))) || ((isDoubles) && ((moveCount + this.moveCount) != 4)))) {
					if (fromPoint < bestFromA) {
						int startIndex = 0;
						if (!isDoubles) {
							startIndex = k + 1;
						} else {
							startIndex = k;
						}
						for (int m = startIndex; m < validCount; m++) {
							int pB = ((Number)this.validFrom.get(m)).intValue();
							int pC = ((Number)this.validTo.get(m)).intValue();
							if ((fromPoint != pB) || (this.isStackedPoint(pB))) {
								int moveCount2 = StrictMath.abs((pC - pB));
								int moveCount3 = moveCount2 / this.dieA;
								if (((!isDoubles) && (moveCount2 != totalDistance) && (moveCount2 != (this.dieA + this.dieB))) || ((isDoubles) && ((moveCount + moveCount3 + this.moveCount) <= 4))) {
									// The second step must stop below 18; the smaller gap to 18
									// wins, so ending on 16 beats ending on 15.
									if (pC < 18) {
										int della = 18 - pC;
										if ((della < bestDistance) && (pB < bestFromB)) {
											bestIndexB = m;
											bestDistance = della;
											bestIndexA = k;
											bestFromA = fromPoint;
											bestFromB = pB;
										}
									}
								}
							}
						}
					}
				}
			}
			if (bestDistance != 100) {
				this.moveStop = ((Number)this.validTo.get(bestIndexA)).intValue();
				this.moveStart = ((Number)this.validFrom.get(bestIndexA)).intValue();
				this.pendingStarts.add(this.validFrom.get(bestIndexB));
				this.pendingStops.add(this.validTo.get(bestIndexB));
			}
		}
		// third try: both moves end closest below 18
		if (this.moveStart == -1) {
			int bestToB = 100;
			int bestToA = 100;
			bestFromA = 100;
			bestFromB = 100;
			bestIndexA = 0;
			bestIndexB = 0;
			for (int k = 0; k < validCount - 1; k++) {
				int pointA = ((Number)this.validFrom.get(k)).intValue();
				int pointB = ((Number)this.validTo.get(k)).intValue();
				int totalDistance = StrictMath.abs((pointB - pointA));
				int moveCount = totalDistance / this.dieA;
				// Both steps stop below 18, each scored by its gap to 18; a pair must beat the
				// best on both gaps and both starts.
				if ((pointA <= 17) && (pointB < 18)) {
					if (((!isDoubles) && (totalDistance != (this.dieA + this.dieB))) || ((isDoubles) && ((moveCount + this.moveCount) != 4))) {
						int della = 18 - pointB;
						if ((della < bestToA) && (pointA < bestFromA)) {
							int startIndex = 0;
							if (!isDoubles) {
								startIndex = k + 1;
							} else {
								startIndex = k;
							}
							for (int m = startIndex; m < validCount; m++) {
								int pB = ((Number)this.validFrom.get(m)).intValue();
								int pC = ((Number)this.validTo.get(m)).intValue();
								if ((pointA != pB) || (this.isStackedPoint(pB))) {
									int moveCount2 = StrictMath.abs((pC - pB));
									int moveCount3 = moveCount2 / this.dieA;
									if (((!isDoubles) && (moveCount2 != totalDistance) && (moveCount2 != (this.dieA + this.dieB))) || ((isDoubles) && ((moveCount + moveCount3 + this.moveCount) <= 4))) {
										if (pC < 18) {
											int dellb = 18 - pC;
											if ((dellb < bestToB) && (pB < bestFromB)) {
												bestFromB = pB;
												bestToB = dellb;
												bestIndexA = k;
												bestFromA = pointA;
												bestIndexB = m;
												bestToA = della;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			if (bestToB != 100) {
				this.moveStop = ((Number)this.validTo.get(bestIndexA)).intValue();
				this.moveStart = ((Number)this.validFrom.get(bestIndexA)).intValue();
				this.pendingStarts.add(this.validFrom.get(bestIndexB));
				this.pendingStops.add(this.validTo.get(bestIndexB));
			}
		}
		if (this.moveStart == -1) {
			this.fallbackMove();
		}
	}

	/**
	 * True when the point holds more than one checker of either sign.
	 */
	protected boolean isStackedPoint(int pointB) {
		return StrictMath.abs((this.board[this.pointIndex[this.player][pointB]
		])) > 1;
	}

	/**
	 * Needs computeMoveBounds first. It looks for this player's points behind the opponent's
	 * rearmost checker. When there are at most two, it plays steps carrying them past that checker
	 * and returns whether the choice was forced.
	 */
	protected boolean isForcedMove()
	{
		boolean forcedMove = false;
		int validCount = this.validFrom.size();
		ArrayList originPoints = new ArrayList();
		// The list is filled only when this player's rearmost point lies below the opponent's
		// converted rearmost point.
		if (this.lowestTo < this.lowestFrom) {
			for (int k = 0; k < 24; k++) {
				if (((this.board[this.pointIndex[this.player][k]
				] > 0) && (this.player == 0))
						|| ((this.board[this.pointIndex[this.player][k]
						] < 0) && (this.player == 1))) {
					if (k < this.lowestFrom) {
						originPoints.add(new Integer(k));
					}
				}
			}
		}
		if (originPoints.size() <= 2) {
			boolean usesDoubles = (this.dieA == this.dieB);
			// moveStart and moveStop are reset to 0 even when false is returned, including when no
			// origin points exist. moveChosen records whether a move has been chosen yet.
			this.moveStart = 0;
			this.moveStop = 0;
			boolean moveChosen = false;
			for (int k = 0; k < originPoints.size(); k++) {
				int blocker = ((Number)originPoints.get(k)).intValue();
				// previousDistance is the span of the step chosen so far (0 before any), so with
				// different dice a second origin's step must use a different distance.
				int previousDistance = StrictMath.abs((this.moveStop - this.moveStart));
				int moveCount = previousDistance / this.dieA;
				for (int m = 0; m < validCount; m++) {
					int endPoint = ((Number)this.validTo.get(m)).intValue();
					int startPoint = ((Number)this.validFrom.get(m)).intValue();
					int totalDistance = StrictMath.abs((endPoint - startPoint));
					int moveCountB = totalDistance / this.dieA;
					// The step must leave this origin and land beyond lowestFrom. With two origins
					// it must also not be a combined move, using the same dice tests as
					// selectPendingMove.
					if ((startPoint == blocker) && (endPoint > this.lowestFrom) && ((originPoints.size() == 1) || ((!usesDoubles) && (totalDistance != (this.dieA + this.dieB)) && (totalDistance != previousDistance)) || ((usesDoubles) && ((moveCountB + moveCount + this.moveCount) != 4)))) {
						if (!moveChosen) {
							moveChosen = true;
							this.moveStop = endPoint;
							this.moveStart = startPoint;
						} else if ((this.moveStart != startPoint) || (this.isStackedPoint(startPoint))) {
							this.pendingStarts.add(this.validFrom.get(m));
							this.pendingStops.add(this.validTo.get(m));
						}
						// Forced when there is a single origin or the queue holds exactly one
						// step. break leaves only the inner scan, so the next origin can still
						// queue steps.
						if ((originPoints.size() == 1) || (this.pendingStops.size() == 1)) {
							forcedMove = true;
							break;
						}
					}
				}
			}
		}
		return forcedMove;
	}

	/**
	 * Drops every queued step so that the next setMoveOptions call makes a fresh choice.
	 */
	public void clearPending()
	{
		if (this.pendingStops != null) {
			this.pendingStops.clear();
		}
		if (this.pendingStarts != null) {
			this.pendingStarts.clear();
		}
	}

	/**
	 * Fixed weight by point number, used for the closestSpare gap in scoreCandidates. Numbers
	 * absent from the switch, such as 0, 13, 14, 17, 19, 21 to 23 and the 100 marker, give 0.
	 */
	protected int getPointWeight(int pointNumber)
	{
		int value = 0;
		switch (pointNumber) {
			case 1:  value = 11;
				break;
			case 2:  value = 12;
				break;
			case 3:  value = 14;
				break;
			case 4:
			case 5:  value = 15;
				break;
			case 6:  value = 17;
				break;
			case 7:
			case 8:  value = 6;
				break;
			case 9:  value = 5;
				break;
			case 10:
			case 12: value = 3;
				break;
			case 11: value = 2;
				break;
			case 15:
			case 16:
			case 18:
			case 20:
			case 24: value = 1;
				break;
		}
		return value;
	}

	/**
	 * Needs at least one entry in scoredMoves, because get(0) throws otherwise. The strict
	 * comparison keeps the earliest of tied scores, so scores 5, 8, 8 pick index 1. The first step
	 * is played now and the rest are queued in order.
	 */
	protected void chooseBestMove() {
		Move bestMove = (Move) this.scoredMoves.get(0);
		float bestScore = bestMove.score;
		int bestIndex = 0;
		for (int k = 1; k < this.scoredMoves.size(); k++) {
			float candidate = ((Move) this.scoredMoves.get(k)).score;
			if (candidate > bestScore) {
				bestScore = candidate;
				bestIndex = k;
			}
		}
		bestMove = (Move) this.scoredMoves.get(bestIndex);
		this.moveStart = (((Integer)bestMove.starts.get(0)));
		this.moveStop = (((Integer)bestMove.ends.get(0)));
		if (bestMove.starts.size() > 1) {
			for (int k = 1; k < bestMove.starts.size(); k++) {
				this.pendingStarts.add(bestMove.starts.get(k));
				this.pendingStops.add(bestMove.ends.get(k));
			}
		}
	}

    /**
     * Must run before setMoveOptions, because it sets the player used by every pointIndex lookup
     * and sign test. It copies the 24 board entries and computes pointValues for them. gameVariant
     * becomes the strategy number that setMoveOptions dispatches on.
     */
    protected void setPosition(int gameVariant, int playerIndex, int[] setupBoard)
    {
        this.player = playerIndex;
        this.strategy = gameVariant;
        for (int k = 0; k < 24; k++) {
            this.board[k] = setupBoard[k];
        }
        this.boardModel.reset();
        this.pointValues = new ArrayList(this.boardModel.computePointValues(this.board, this.player));
    }

	/**
	 * Per-point multiplier applied to every scoreCandidates term. It is also called with the 100
	 * marker when no spare point exists.
	 */
	protected abstract float pointValue(int pointNumber);

    protected abstract void applyDefaultStrategy();

    protected abstract void applyDoublesStrategy();

    protected abstract void applyRaceStrategy();

    /**
     * Called by selectPendingMove when none of its three rules yields a pair.
     */
    protected abstract void fallbackMove();

}
