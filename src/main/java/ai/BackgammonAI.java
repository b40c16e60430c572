/*
 * Picks the computer player's next checker move on a 24-point board from the legal from/to pairs
 * in the inherited validFrom and validTo lists. The choice goes to moveStart and moveStop, and any
 * further moves of the turn are queued in pendingStarts and pendingStops. Three strategy methods
 * do the work: applyDefaultStrategy runs an ordered cascade of rule-based tiers,
 * applyDoublesStrategy expands move sequences depth-first and scores them through evaluateFrom,
 * evaluateTo and scoreCandidates, and applyRaceStrategy builds scored candidates, joins them into
 * full-turn plans and plays the best. setState must run first, because it loads the per-point
 * hitFlags and the two barCounts that most rules read, and the search levels pass their state
 * through shared inherited lists and the tryHits field.
 */
package ai;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import model.Candidate;
import model.Move;

/**
 * Board entries are read through pointIndex[player][p], so p is a point number as the mover sees
 * it, and pointUnIndex[player][...] turns a raw index back into that numbering; this is how the
 * opponent's point numbers are converted below. A positive entry counts as player 0's checkers and
 * a negative one as player 1's, and StrictMath.abs of an entry is the checker count. A hitFlags
 * entry of 1 makes several checks count one checker fewer as movable on that point.
 */
public class BackgammonAI extends AbstractAi {
    /**
     * Counts clearPending calls; applyDoublesStrategy reads it so that while the count is 0 or 1 a
     * roll with dieA + dieB above 4 is still expanded instead of being scored as a single move.
     */
    private int turnCount;
    /**
     * Per-point flags in raw board order, copied from setState's move argument. A value of 1
     * lowers by one the checkers counted as available on that point in isFeasible, isStacked,
     * isDoubleStack, isSafeSpot and allowsEvaluation.
     */
    private int[] hitFlags = new int[24];
    /**
     * Scratch flags for the look-ahead. recordHit rebuilds it from the caller's tracker plus the
     * effect of one move, and the next search level copies it into its own local tracker at entry,
     * so it has to be written by recordHit just before that level is called.
     */
    private int[] tryHits = new int[24];
    /**
     * Two entries copied from setState's score argument and indexed by player; a positive entry
     * for the opponent starts planMove with hurry already set and makes fallbackMove keep the
     * previous lowestFrom.
     */
    private int[] barCounts = new int[2];
    /**
     * Follow-up move found by the last findSafeMove call, read together with pendingTo;
     * findSafeMove sets both to -1 first, so they stay -1 when it finds nothing or returns early.
     */
    private int pendingFrom;
    private int pendingTo;
    /**
     * Set by planMove to whether any hitFlags entry is 1. distanceToHome returns 0 while it is
     * true, and applyRaceStrategy's generators do not call planMove, so they use the value left by
     * the last planMove call.
     */
    private boolean hasHitChecker;
    private boolean easyLevel;
    private boolean movesFinished;

    /**
     * moveDirection is inherited; turnCount starts at 0, so the first-turns rule in
     * applyDoublesStrategy applies until clearPending has run twice.
     */
    public BackgammonAI() {
        this.moveDirection = 0;
        turnCount = 0;
    }

    /**
     * Rebuilds tryHits as the flags would be after moving from → to on boardView, without changing
     * either argument. It has to run before applyMove on the same pre-move boardView, because both
     * test the destination with isSingleOwnCheckerOn and the source count as they were before the
     * move. hitTracker is copied index by index into the 24-entry tryHits, so it is expected to
     * hold 24 entries.
     */
    private void recordHit(int[] boardView, int[] hitTracker, int from, int to) {
        for (int i = 0; i < hitTracker.length; i++) {
            tryHits[i] = hitTracker[i];
        }
        // A destination that isSingleOwnCheckerOn accepts on this view gets flag 1; applyMove
        // negates that point's count under the same condition.
        if (isSingleOwnCheckerOn(to, boardView)) {
            tryHits[pointIndex[player][to]] = 1;
        }
        // A flagged source that holds exactly two checkers loses its flag, matching applyMove,
        // which empties such a point on its copy.
        if (tryHits[pointIndex[player][from]] == 1 && StrictMath.abs(boardView[pointIndex[player][from]]) == 2) {
            tryHits[pointIndex[player][from]] = 0;
        }
    }

    /**
     * Scores taking one checker off position on boardView; the result is 0 unless the point holds
     * at least two checkers (three with flag 1). Otherwise it is (2 / adjusted) × (behind / 15 +
     * 1) × sign × (bonusFor + pointValues[position]) × pointValue(position). Example: 4 unflagged
     * checkers at position 10 with pointValues 2 and 5 own checkers on lower points: adjusted 3,
     * weight 0.667 × 1.333 = 0.889, sign +1, bonus 2 + 2 = 4, pointValue 14 / 24 = 0.583, so about
     * 2.07.
     */
    private float evaluateFrom(int[] boardView, int[] hitTracker, int position) {
        float raw = 0f;
        int ownCount = StrictMath.abs(boardView[pointIndex[player][position]]);
        // Checkers left behind once one leaves; a flagged point counts one more as unavailable.
        int adjusted = ownCount - 1;
        if (hitTracker[pointIndex[player][position]] == 1) {
            adjusted = ownCount - 2;
        }
        if (adjusted > 0) {
            float weight = 2f / adjusted;
            float sign;
            int behind = 0;
            // Sums the checkers on points below position that isOwnPointIn reports, counting one
            // fewer on each flagged point; every 15 of them adds 1 to the weight factor alpha.
            for (int k = 0; k < position; k++) {
                if (isOwnPointIn(boardView, player, k)) {
                    int idx = pointIndex[player][k];
                    if (hitTracker[idx] == 1) {
                        behind += StrictMath.abs(boardView[idx]) - 1;
                    } else {
                        behind += StrictMath.abs(boardView[idx]);
                    }
                }
            }
            float alpha = behind / 15f + 1f;
            weight *= alpha;
            // With adjusted 1 the sign is -1, with adjusted 2 or more it is +1, and a flagged
            // source forces -1 just below whatever the count.
            sign = StrictMath.signum(adjusted - 2);
            if (adjusted == 2) {
                sign = 1f;
            }
            float bonus = 0f;
            if (hitTracker[pointIndex[player][position]] == 1) {
                sign = -1f;
            }
            // bonusFor returns the point's own pointValues entry below 12, so those positions
            // count it twice. pointValues must already describe boardView; each caller in this
            // class recomputes it just before scoring.
            bonus += bonusFor(boardView, hitTracker, position);
            bonus += pointValues.get(position).intValue();
            raw = weight * sign * bonus * pointValue(position);
        }
        return raw;
    }

    /**
     * Scores landing on destination. depth is 1, plus the own checkers already there by
     * isOwnPointIn, plus 1 more when isSingleOwnChecker accepts the point; the result is (2 /
     * depth) × sign × (bias + pointValues[destination]) × risk. Example: an empty point gives
     * depth 1, weight 2, sign -1 and risk 1, so -2 × pointValues[destination]; one own checker
     * gives depth 2, weight 1, sign +1 and risk (24 − destination) / 24.
     */
    private float evaluateTo(int[] boardView, int[] hitTracker, int destination) {
        float result;
        int depth = 1;
        if (isOwnPointIn(boardView, player, destination)) {
            depth += StrictMath.abs(boardView[pointIndex[player][destination]]);
        }
        if (isSingleOwnChecker(destination)) {
            depth += 1;
        }
        float weight = 2f / depth;
        result = weight;
        // sign is -1 only at depth 1, that is, a destination with no own checkers that
        // isSingleOwnChecker also rejects; depth 2 is forced to +1 instead of signum's 0.
        float sign = StrictMath.signum(depth - 2);
        if (depth == 2) {
            sign = 1f;
        }
        // bias returns 0, so b is just the destination's pointValues entry.
        int b = bias(boardView, destination);
        float risk = 1f;
        b += pointValues.get(destination).intValue();
        // Only non-negative signs are weighted by the destination's position.
        if (!(sign < 0f)) {
            risk = pointValue(destination);
        }
        result *= sign;
        result *= b;
        result *= risk;
        return result;
    }

    /**
     * Extra value for leaving position: its pointValues entry when position is below 12, otherwise
     * 0, e.g. position 8 worth 3 gives 3 and position 15 gives 0. The board and tracker arguments
     * are not read.
     */
    private int bonusFor(int[] boardView, int[] hitTracker, int position) {
        if (position < 12) {
            return pointValues.get(position).intValue();
        }
        return 0;
    }

    /**
     * Returns 0 for every input.
     */
    private int bias(int[] boardView, int position) {
        return 0;
    }

    /**
     * Checks that the listed moves never take more checkers from a point than the live board holds
     * there, counting one fewer where hitFlags is 1. Each start is counted once per listed move,
     * so a door candidate that lists the same move twice needs two checkers on its source.
     * Example: two moves from point 7, which holds 2 checkers with flag 1: total 1 is below 2, so
     * false. Destinations are not credited, so a checker landing on a point does not make it
     * available to a later move in this check.
     */
    private boolean isFeasible(Candidate... moves) {
        HashMap<Integer, Integer> seen = new HashMap<>();
        for (Candidate candidate : moves) {
            for (int j = 0; j < candidate.starts.size(); j++) {
                Integer start = candidate.starts.get(j);
                if (!seen.containsKey(start)) {
                    seen.put(start, 1);
                } else {
                    int removed = seen.get(start) + 1;
                    seen.put(start, removed);
                }
            }
        }
        Integer[] names = seen.keySet().toArray(new Integer[seen.size()]);
        for (int k = 0; k < names.length; k++) {
            int duplicates = seen.get(names[k]);
            // The live board is used here, not a look-ahead view, so the check is against the
            // position before any of the listed moves.
            int total = StrictMath.abs(board[pointIndex[player][names[k]]]);
            if (hitFlags[pointIndex[player][names[k]]] == 1) {
                total--;
            }
            if (total < duplicates) {
                return false;
            }
        }
        return true;
    }

    /**
     * Third level of the look-ahead, entered from searchFirstStep with moveTrials holding the two
     * moves so far and stepsUsed the dice steps they spent. Each own-source move that keeps
     * moveCount + steps within 4 is scored, appended as the third move, then either scored as a
     * whole via scoreCandidates when the total reaches exactly 4 or handed down to
     * searchAfterFirst. steps counts distance / dieA: with doubles of 3 and stepsUsed 2, a 6-point
     * move makes 4 and is scored, a 3-point move makes 3 and goes deeper.
     */
    private void searchSecondStep(int firstIndex, int rootIndex, int firstDistance, int stepsUsed) {
        // boardView is taken from scratchBoard at entry, before any move in the loop, so each pass
        // starts from the same position.
        int[] boardView = new int[24];
        for (int i = 0; i < 24; i++) {
            boardView[i] = scratchBoard[i];
        }
        int[] hitTracker = new int[24];
        // The flags are copied once at entry because every recordHit call in the loop overwrites
        // tryHits for the level below.
        for (int i = 0; i < 24; i++) {
            hitTracker[i] = tryHits[i];
        }
        int size = validFrom.size();
        for (int cut = 0; cut < size; cut++) {
            int from = validFrom.get(cut).intValue();
            int to = validTo.get(cut).intValue();
            int gap = to - from;
            if (isOwnPointIn(boardView, player, from)) {
                int steps = stepsUsed + gap / dieA;
                if (moveCount + steps <= 4) {
                    // pointValues is recomputed for this view on every pass, because the deeper
                    // calls in the previous pass replaced it with values for their own boards.
                    pointValues = new ArrayList<>(boardModel.computePointValues(boardView, player));
                    Move trial = new Move();
                    trial.starts.add(from);
                    trial.ends.add(to);
                    trial.startScore = evaluateFrom(boardView, hitTracker, from);
                    trial.endScore = evaluateTo(boardView, hitTracker, to);
                    // Trims moveTrials back to the two inherited moves, dropping the third move of
                    // the previous pass, so the list holds exactly the path down to this move.
                    while (moveTrials.size() > 2) {
                        moveTrials.remove(moveTrials.size() - 1);
                    }
                    moveTrials.add(trial);
                    // recordHit writes tryHits before the deeper level starts and copies it; both
                    // recordHit and applyMove read the same pre-move boardView.
                    recordHit(boardView, hitTracker, from, to);
                    applyMove(boardView, hitTracker, from, to);
                    // Below 4 the path is handed down in bestMoves; at exactly 4 it is scored as a
                    // whole through moveSequences.
                    if (moveCount + steps != 4) {
                        bestMoves.clear();
                        bestMoves.addAll(moveTrials);
                        searchAfterFirst(cut, rootIndex, firstIndex, gap, steps);
                    } else {
                        moveSequences.clear();
                        moveSequences.addAll(moveTrials);
                        scoreCandidates();
                    }
                }
            }
        }
    }

    /**
     * Deepest level of the doubles look-ahead. Each qualifying move is appended to the four moves
     * already in moveSequences and scored.
     */
    private void searchThirdStep(int secondIndex, int rootIndex, int firstIndex, int thirdIndex, int thirdDistance,
            int stepsUsed) {
        // Copies the board and flags at entry like the upper levels. Its loop scores every fitting
        // move and never goes deeper, so the total does not have to reach exactly 4 here.
        int[] boardView = new int[24];
        for (int i = 0; i < 24; i++) {
            boardView[i] = scratchBoard[i];
        }
        int[] hitTracker = new int[24];
        for (int i = 0; i < 24; i++) {
            hitTracker[i] = tryHits[i];
        }
        int size = validFrom.size();
        for (int cut = 0; cut < size; cut++) {
            int from = validFrom.get(cut).intValue();
            int to = validTo.get(cut).intValue();
            // One combined condition tests both the own source and the step budget, with stepsUsed
            // already including every level above.
            if (isOwnPointIn(boardView, player, from) && (to - from) / dieA + stepsUsed + moveCount <= 4) {
                pointValues = new ArrayList<>(boardModel.computePointValues(boardView, player));
                Move n = new Move();
                n.starts.add(from);
                n.ends.add(to);
                n.startScore = evaluateFrom(boardView, hitTracker, from);
                n.endScore = evaluateTo(boardView, hitTracker, to);
                // Drops the fifth move of the previous pass so each scored sequence is the four
                // inherited moves plus this one.
                while (moveSequences.size() > 4) {
                    moveSequences.remove(moveSequences.size() - 1);
                }
                moveSequences.add(n);
                recordHit(boardView, hitTracker, from, to);
                applyMove(boardView, hitTracker, from, to);
                scoreCandidates();
            }
        }
    }

    /**
     * Second level of the look-ahead, called from applyDoublesStrategy after one root move has
     * been scored into unusedMoves, recorded in tryHits and applied. With different dice it scores
     * every two-move sequence whose second move uses the other die. With doubles it descends
     * through searchSecondStep while moveCount plus the steps so far stays below 4, and scores
     * here only the sequences that reach exactly 4.
     */
    private void searchFirstStep(int rootIndex, int rootDistance, int rootSteps) {
        int[] boardView = new int[24];
        for (int i = 0; i < 24; i++) {
            boardView[i] = scratchBoard[i];
        }
        int[] hitTracker = new int[24];
        for (int i = 0; i < 24; i++) {
            hitTracker[i] = tryHits[i];
        }
        boolean doubles = dieA == dieB;
        int size = validFrom.size();
        for (int cut = 0; cut < size; cut++) {
            int from = validFrom.get(cut).intValue();
            int to = validTo.get(cut).intValue();
            int distance = to - from;
            if (isOwnPointIn(boardView, player, from)) {
                int steps = distance / dieA;
                // && binds tighter than ||, so this reads (different dice, and distance is neither
                // the root's die nor dieA + dieB) or (doubles, and the steps fit within 4).
                // Example: dice 5 and 2 with a root move of 5: a 2-point move passes, another
                // 5-point or a 7-point move does not.
                if (!doubles && distance != rootDistance && distance != dieA + dieB
                        || doubles && rootSteps + steps + moveCount <= 4) {
                    pointValues = new ArrayList<>(boardModel.computePointValues(boardView, player));
                    Move firstMove = new Move();
                    firstMove.starts.add(from);
                    firstMove.ends.add(to);
                    firstMove.startScore = evaluateFrom(boardView, hitTracker, from);
                    firstMove.endScore = evaluateTo(boardView, hitTracker, to);
                    // Keeps only the root move, discarding the second move added on the previous
                    // pass.
                    while (unusedMoves.size() > 1) {
                        unusedMoves.remove(unusedMoves.size() - 1);
                    }
                    unusedMoves.add(firstMove);
                    recordHit(boardView, hitTracker, from, to);
                    applyMove(boardView, hitTracker, from, to);
                    if (doubles) {
                        int stepsUsed = rootSteps + steps;
                        // Doubles with steps left copy the path into moveTrials and descend;
                        // continue skips scoring this shorter sequence. Different dice, and
                        // doubles that reach exactly 4, fall through and are scored.
                        if (moveCount + stepsUsed != 4) {
                            moveTrials.clear();
                            moveTrials.addAll(unusedMoves);
                            searchSecondStep(cut, rootIndex, distance, stepsUsed);
                            continue;
                        }
                    }
                    moveSequences.clear();
                    moveSequences.addAll(unusedMoves);
                    scoreCandidates();
                }
            }
        }
    }

    /**
     * Fourth level, entered from searchSecondStep with bestMoves holding three moves, and built
     * like searchSecondStep: each fitting own-source move is scored and appended as the fourth
     * entry. It is scored as a sequence when moveCount + steps reaches exactly 4; otherwise all
     * four moves go to searchThirdStep in moveSequences.
     */
    private void searchAfterFirst(int secondIndex, int rootIndex, int firstIndex, int secondDistance, int stepsUsed) {
        int[] boardView = new int[24];
        for (int i = 0; i < 24; i++) {
            boardView[i] = scratchBoard[i];
        }
        int[] hitTracker = new int[24];
        for (int i = 0; i < 24; i++) {
            hitTracker[i] = tryHits[i];
        }
        int size = validFrom.size();
        for (int cut = 0; cut < size; cut++) {
            int from = validFrom.get(cut).intValue();
            int to = validTo.get(cut).intValue();
            int gap = to - from;
            if (isOwnPointIn(boardView, player, from)) {
                int steps = stepsUsed + gap / dieA;
                if (moveCount + steps <= 4) {
                    pointValues = new ArrayList<>(boardModel.computePointValues(boardView, player));
                    Move n = new Move();
                    n.starts.add(from);
                    n.ends.add(to);
                    n.startScore = evaluateFrom(boardView, hitTracker, from);
                    n.endScore = evaluateTo(boardView, hitTracker, to);
                    // Keeps the three inherited moves, removing the fourth from the previous pass.
                    while (bestMoves.size() > 3) {
                        bestMoves.remove(bestMoves.size() - 1);
                    }
                    bestMoves.add(n);
                    recordHit(boardView, hitTracker, from, to);
                    applyMove(boardView, hitTracker, from, to);
                    // Both branches copy bestMoves into moveSequences; only the shorter one
                    // descends before scoring.
                    if (moveCount + steps != 4) {
                        moveSequences.clear();
                        moveSequences.addAll(bestMoves);
                        searchThirdStep(secondIndex, rootIndex, firstIndex, cut, gap, steps);
                    } else {
                        moveSequences.clear();
                        moveSequences.addAll(bestMoves);
                        scoreCandidates();
                    }
                }
            }
        }
    }

    /**
     * Adds one "attack" candidate for each valid move whose destination isSingleOwnChecker
     * accepts. The score starts at distanceToHome(from) + to; an unflagged source with exactly two
     * checkers loses its pointValues entry, a flagged pair above lowestStart loses 23 − from, and
     * each of two conditions adds 50 − from: a destination among 5, 6, 11, 12 and 17, and a source
     * holding one checker. Example while hasHitChecker is false: a single checker moving 8 → 12
     * scores 15 + 12 + 42 + 42 = 111.
     */
    private void addAttackMoves(int lowestStart) {
        int size = validFrom.size();
        for (int cut = 0; cut < size; cut++) {
            int to = validTo.get(cut).intValue();
            int from = validFrom.get(cut).intValue();
            if (isSingleOwnChecker(to)) {
                int score = distanceToHome(from) + to;
                // isDoubleStack together with flag 0 means exactly two checkers; the else branch
                // covers only flagged pairs above the lowest own point.
                if (isDoubleStack(from) && hitFlags[pointIndex[player][from]] == 0) {
                    score -= pointValues.get(from).intValue();
                } else if (isPair(from) && hitFlags[pointIndex[player][from]] == 1 && lowestStart < from) {
                    score -= 23 - from;
                }
                if (to == 17 || to == 5 || to == 6 || to == 11 || to == 12) {
                    score += 50 - from;
                }
                if (StrictMath.abs(board[pointIndex[player][from]]) == 1) {
                    score += 50 - from;
                }
                Candidate candidate = new Candidate();
                candidate.starts.add(from);
                candidate.ends.add(to);
                candidate.score = score;
                candidate.kind = "attack";
                hitPoints.add(candidate);
            }
        }
    }

    /**
     * Adds "door" candidates: two checkers landing together on a point that holds at most one
     * checker. With doubles, both come from one point with enough checkers, and the candidate lists
     * the same move twice. With different dice, and only before any die is used, it pairs two
     * moves from different points, one per die, that reach the same destination.
     */
    private void addDoorMoves(int lowestStart) {
        int size = validFrom.size();
        for (int cut = 0; cut < size; cut++) {
            int to = validTo.get(cut).intValue();
            int from = validFrom.get(cut).intValue();
            // The destination holds at most one checker of either colour on the live board.
            if (StrictMath.abs(board[pointIndex[player][to]]) <= 1) {
                if (dieA == dieB) {
                    if (isStacked(from) || isDoubleStack(from)) {
                        int distance = to - from;
                        // With the same move listed twice a candidate uses 2 × (distance / dieA)
                        // steps, so two-step moves need moveCount 0 (2 × 2 = 4) and one-step moves
                        // allow moveCount up to 2 (2 + 2 = 4).
                        if (distance / dieA == 2 && moveCount == 0 || distance / dieA == 1 && moveCount == 0
                                || distance / dieA == 1 && moveCount < 3) {
                            int score = distanceToHome(from) + to;
                            int source = board[pointIndex[player][from]];
                            // Together these hold only for a point with exactly three checkers and
                            // flag 0, which then loses its pointValues entry.
                            if (source % 2 != 0 && StrictMath.abs(source) <= 3
                                    && StrictMath.abs(board[pointIndex[player][from]]) == 3
                                    && hitFlags[pointIndex[player][from]] == 0) {
                                score -= pointValues.get(from).intValue();
                            }
                            if (isPair(from) && hitFlags[pointIndex[player][from]] == 1 && lowestStart < from) {
                                score -= 23 - from;
                            }
                            int fromIndex = pointIndex[player][from];
                            // An unflagged source earns 50 − from for any of the five listed
                            // destinations, a flagged one only for 5, 6 and 11.
                            if (hitFlags[fromIndex] == 0) {
                                if (to == 17 || to == 5 || to == 6 || to == 11 || to == 12) {
                                    score += 50 - from;
                                }
                            } else if (to == 5 || to == 6 || to == 11) {
                                score += 50 - from;
                            }
                            // Another 50 − from when the source holds one checker or the
                            // destination holds exactly one checker on a point isOwnPoint accepts.
                            if (StrictMath.abs(board[fromIndex]) == 1
                                    || StrictMath.abs(board[pointIndex[player][to]]) == 1 && isOwnPoint(player, to)) {
                                score += 50 - from;
                            }
                            // A flagged source with exactly two checkers is charged by region: 100
                            // above 17, 15 from 6 to 17, and 2 at 5 or below.
                            if (isPair(from) && hitFlags[pointIndex[player][from]] == 1) {
                                if (from > 17) {
                                    score -= 100;
                                } else if (from > 5) {
                                    score -= 15;
                                } else {
                                    score -= 2;
                                }
                            }
                            if (isSingleOwnChecker(to)) {
                                score += to;
                            }
                            Candidate candidate = new Candidate();
                            candidate.starts.add(from);
                            candidate.ends.add(to);
                            candidate.starts.add(from);
                            candidate.ends.add(to);
                            candidate.score = score;
                            candidate.kind = "door";
                            hitPoints.add(candidate);
                        }
                    }
                } else if (moveCount == 0) {
                    // Each unordered pair of valid moves is visited once, since other starts after
                    // cut. Both must land on the same point from sources |dieA − dieB| apart, so
                    // each uses one die; dice 5 and 2 landing on 12 pair sources 7 and 10, and
                    // pairs containing a 7-point move are excluded next.
                    for (int other = cut + 1; other < size; other++) {
                        int to2 = validTo.get(other).intValue();
                        int from2 = validFrom.get(other).intValue();
                        if (to2 == to && StrictMath.abs(from - from2) == StrictMath.abs(dieA - dieB)) {
                            if (to - from != dieA + dieB && to2 - from2 != dieA + dieB) {
                                int score = distanceToHome(from) + to;
                                // The source penalties apply when at least one source holds
                                // neither a single checker nor enough to count as stacked.
                                if (!isStacked(from) && StrictMath.abs(board[pointIndex[player][from]]) != 1
                                        || !isStacked(from2) && StrictMath.abs(board[pointIndex[player][from2]]) != 1) {
                                    int penalty;
                                    if (isPair(from) && hitFlags[pointIndex[player][from]] == 0) {
                                        penalty = pointValues.get(from).intValue();
                                    } else {
                                        penalty = 0;
                                    }
                                    if (isPair(from2) && hitFlags[pointIndex[player][from2]] == 0) {
                                        penalty += pointValues.get(from2).intValue();
                                    }
                                    if (isPair(from) && hitFlags[pointIndex[player][from]] == 1 && lowestStart < from) {
                                        penalty += 23 - from;
                                    }
                                    if (isPair(from2) && hitFlags[pointIndex[player][from2]] == 1
                                            && lowestStart < from2) {
                                        penalty += 23 - from2;
                                    }
                                    score -= penalty;
                                }
                                int fromIndex = pointIndex[player][from];
                                // Bonuses here use the integer mean of the two sources: sources 7
                                // and 10 give 50 − 17 / 2 = 50 − 8 = 42. The wider destination set
                                // needs both sources unflagged.
                                if (hitFlags[fromIndex] == 0 && hitFlags[pointIndex[player][from2]] == 0) {
                                    if (to == 17 || to == 5 || to == 6 || to == 11 || to == 12) {
                                        score += 50 - (from + from2) / 2;
                                    }
                                } else if (to == 5 || to == 6 || to == 11) {
                                    score += 50 - (from + from2) / 2;
                                }
                                if (StrictMath.abs(board[fromIndex]) == 1
                                        || StrictMath.abs(board[pointIndex[player][from2]]) == 1
                                        || StrictMath.abs(board[pointIndex[player][to]]) == 1 && isOwnPoint(player, to)) {
                                    score += 50 - (from + from2) / 2;
                                }
                                if (isPair(from) && hitFlags[pointIndex[player][from]] == 1) {
                                    if (from > 17) {
                                        score -= 100;
                                    } else if (from > 5) {
                                        score -= 15;
                                    } else {
                                        score -= 2;
                                    }
                                }
                                if (isPair(from2) && hitFlags[pointIndex[player][from2]] == 1) {
                                    if (from2 > 17) {
                                        score -= 100;
                                    } else if (from2 > 5) {
                                        score -= 15;
                                    } else {
                                        score -= 2;
                                    }
                                }
                                if (isSingleOwnChecker(to)) {
                                    score += to;
                                }
                                Candidate candidate = new Candidate();
                                candidate.starts.add(from);
                                candidate.ends.add(to);
                                candidate.starts.add(from2);
                                candidate.ends.add(to2);
                                candidate.score = score;
                                candidate.kind = "door";
                                hitPoints.add(candidate);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds "protect" candidates: moves from a single-checker source, or onto a point isOwnPoint
     * accepts that holds exactly one checker and has positive pointValues. The score is the
     * destination's value when it holds exactly one checker, otherwise the source's, less
     * penalties. Example: source 3 with two flagged checkers onto a one-checker own point worth 4,
     * lowestStart 1: 4 − 2 (region) − 20 (23 − 3) = -18.
     */
    private void addProtectMoves(int lowestStart) {
        for (int i = 0; i < validFrom.size(); i++) {
            int from = validFrom.get(i).intValue();
            int to = validTo.get(i).intValue();
            if (StrictMath.abs(board[pointIndex[player][from]]) == 1
                    || isOwnPoint(player, to)
                    && StrictMath.abs(board[pointIndex[player][to]]) == 1
                    && pointValues.get(to).intValue() > 0) {
                int score;
                // The destination count ignores colour here, so a single-checker source landing on
                // a point with one opponent checker is also valued by that point.
                if (StrictMath.abs(board[pointIndex[player][to]]) == 1) {
                    score = pointValues.get(to).intValue();
                } else {
                    score = pointValues.get(from).intValue();
                }
                // An unflagged pair gives up its own value when one checker leaves it.
                if (StrictMath.abs(board[pointIndex[player][from]]) != 1 && !isStacked(from) && isPair(from)
                        && hitFlags[pointIndex[player][from]] == 0) {
                    score -= pointValues.get(from).intValue();
                }
                if (isPair(from) && hitFlags[pointIndex[player][from]] == 1) {
                    if (from > 17) {
                        score -= 100;
                    } else if (from > 5) {
                        score -= 15;
                    } else {
                        score -= 2;
                    }
                }
                // The lowestStart test charges flagged pairs above the mover's lowest occupied
                // point on top of the region charge above.
                if (isPair(from) && hitFlags[pointIndex[player][from]] == 1 && lowestStart < from) {
                    score -= 23 - from;
                }
                Candidate candidate = new Candidate();
                candidate.starts.add(from);
                candidate.ends.add(to);
                candidate.score = score;
                candidate.kind = "protect";
                hitPoints.add(candidate);
            }
        }
    }

    /**
     * Adds "wander" candidates: moves onto points isOwnPoint accepts and moves onto empty points;
     * a destination that is neither gets none. ownLow counts own points among 0–6 and ownHigh
     * among 0–12, and either being above zero makes leaving 5 or 6, or 11 or 12, cost from. The
     * base score is half of distanceToHome(from) with integer division, so source 8 gives 15 / 2 =
     * 7.
     */
    private void addWanderMoves(int lowestStart) {
        int ownLow = 0;
        int ownHigh = 0;
        for (int i = 0; i < 14; i++) {
            if (isOwnPoint(player, i)) {
                if (i < 7) {
                    ownLow++;
                }
                if (i < 13) {
                    ownHigh++;
                }
            }
        }
        for (int cut = 0; cut < validFrom.size(); cut++) {
            int from = validFrom.get(cut).intValue();
            int to = validTo.get(cut).intValue();
            if (isOwnPoint(player, to)) {
                int score = distanceToHome(from) / 2;
                // On this branch the source charge applies to an unflagged point with exactly two
                // checkers.
                if (StrictMath.abs(board[pointIndex[player][from]]) != 1 && !isStacked(from) && isDoubleStack(from)
                        && hitFlags[pointIndex[player][from]] == 0) {
                    score -= pointValues.get(from).intValue();
                }
                if (hitFlags[pointIndex[player][from]] == 1 || ownLow > 0 && (from == 5 || from == 6)
                        || ownHigh > 0 && (from == 11 || from == 12)) {
                    score -= from;
                }
                if (isPair(from) && hitFlags[pointIndex[player][from]] == 1) {
                    if (from > 17) {
                        score -= 100;
                    } else if (from > 5) {
                        score -= 15;
                    } else {
                        score -= 2;
                    }
                }
                // A destination holding exactly one checker adds 50 − from.
                if (StrictMath.abs(board[pointIndex[player][to]]) == 1) {
                    score += 50 - from;
                }
                Candidate candidate = new Candidate();
                candidate.starts.add(from);
                candidate.ends.add(to);
                candidate.score = score;
                candidate.kind = "wander";
                hitPoints.add(candidate);
            } else if (StrictMath.abs(board[pointIndex[player][to]]) == 0) {
                // Empty destination: the landing point's pointValues is charged, plus the source's
                // value when the source is neither single nor stacked, doubled for destinations
                // 0–5. Example: unflagged source 8 with two checkers worth 2, destination 4 worth
                // 3: 7 − (3 + 4) = 0.
                int score = distanceToHome(from) / 2;
                int penalty = pointValues.get(to).intValue();
                if (StrictMath.abs(board[pointIndex[player][from]]) != 1 && !isStacked(from)) {
                    int sourceValue = pointValues.get(from).intValue();
                    if (to <= 5) {
                        sourceValue *= 2;
                    }
                    penalty += sourceValue;
                }
                score -= penalty;
                if (hitFlags[pointIndex[player][from]] == 1 || ownLow > 0 && (from == 5 || from == 6)
                        || ownHigh > 0 && (from == 11 || from == 12)) {
                    score -= from;
                }
                if (isPair(from) && hitFlags[pointIndex[player][from]] == 1) {
                    if (from > 17) {
                        score -= 100;
                    } else if (from > 5) {
                        score -= 15;
                    } else {
                        score -= 2;
                    }
                }
                Candidate candidate = new Candidate();
                candidate.starts.add(from);
                candidate.ends.add(to);
                candidate.score = score;
                candidate.kind = "wander";
                hitPoints.add(candidate);
            }
        }
    }

    /**
     * Plays the highest-scoring plan in safePoints; the comparison is strict, so the earliest of
     * equal scores wins. It reads index 0 first, so the list must not be empty, which
     * applyRaceStrategy checks before calling. The plan's first move goes to moveStart and
     * moveStop and each later move is appended in order to the pending lists.
     */
    private void chooseBestCandidate() {
        int j = 0;
        float best = safePoints.get(0).score;
        for (int i = 1; i < safePoints.size(); i++) {
            float candidate = safePoints.get(i).score;
            if (candidate > best) {
                j = i;
                best = candidate;
            }
        }
        Candidate chosen = safePoints.get(j);
        moveStart = chosen.starts.get(0);
        moveStop = chosen.ends.get(0);
        if (chosen.starts.size() > 1) {
            for (int i = 1; i < chosen.starts.size(); i++) {
                pendingStarts.add(chosen.starts.get(i));
                pendingStops.add(chosen.ends.get(i));
            }
        }
    }

    /**
     * At least three checkers counted as available: more than 2 unflagged or more than 3 flagged.
     * This and the next two helpers read the live board and hitFlags, not a look-ahead view.
     */
    private boolean isStacked(int a) {
        return StrictMath.abs(board[pointIndex[player][a]]) > 2 && hitFlags[pointIndex[player][a]] == 0
                || StrictMath.abs(board[pointIndex[player][a]]) > 3 && hitFlags[pointIndex[player][a]] == 1;
    }

    /**
     * Exactly two checkers, with the flag not considered.
     */
    private boolean isPair(int a) {
        return StrictMath.abs(board[pointIndex[player][a]]) == 2;
    }

    /**
     * Exactly two available checkers: 2 unflagged or 3 flagged.
     */
    private boolean isDoubleStack(int a) {
        return StrictMath.abs(board[pointIndex[player][a]]) == 2 && hitFlags[pointIndex[player][a]] == 0
                || StrictMath.abs(board[pointIndex[player][a]]) == 3 && hitFlags[pointIndex[player][a]] == 1;
    }

    /**
     * 23 − a while hasHitChecker is false (a = 5 gives 18), else 0, which removes the distance
     * term from every generator score.
     */
    private int distanceToHome(int a) {
        if (!hasHitChecker) {
            return 23 - a;
        }
        return 0;
    }

    /**
     * Board update for the look-ahead: it works on a copy of boardView, so this method leaves the
     * caller's array as it was, and adjusts the copy before passing it to the inherited
     * three-argument applyMove. A destination accepted by isSingleOwnCheckerOn has its count
     * negated, and a flagged source holding exactly two checkers is emptied, the same two
     * conditions recordHit applies to the flags.
     */
    protected void applyMove(int[] boardView, int[] hitTracker, int from, int to) {
        int[] boardCopy = new int[24];
        for (int i = 0; i < 24; i++) {
            boardCopy[i] = boardView[i];
        }
        if (isSingleOwnCheckerOn(to, boardView)) {
            boardCopy[pointIndex[player][to]] = -boardCopy[pointIndex[player][to]];
        }
        if (hitTracker[pointIndex[player][from]] == 1 && StrictMath.abs(boardCopy[pointIndex[player][from]]) == 2) {
            boardCopy[pointIndex[player][from]] = 0;
        }
        super.applyMove(boardCopy, from, to);
    }

    /**
     * True only for exactly one checker of the mover's sign: +1 for player 0, -1 for player 1.
     */
    public boolean isMyBlot(int a) {
        return board[pointIndex[player][a]] == 1 && player == 0 || board[pointIndex[player][a]] == -1 && player == 1;
    }

    /**
     * Forwards the first three arguments to setPosition, then copies 24 entries of move into
     * hitFlags and 2 of score into barCounts by value, so later changes to the caller's arrays
     * have no effect here. move needs at least 24 entries and score at least 2.
     */
    public void setState(int modemove, int c, int[] boardmove, int[] score, int[] move) {
        super.setPosition(modemove, c, boardmove);
        for (int i = 0; i < 24; i++) {
            hitFlags[i] = move[i];
        }
        for (int i = 0; i < 2; i++) {
            barCounts[i] = score[i];
        }
    }

    /**
     * Shortcut planner. Returns true exactly when it has set moveStart/moveStop, possibly also
     * queuing a second move; on false nothing is chosen. It also refreshes hasHitChecker. With no
     * opponent checker on the board lowestFrom is left as it was.
     */
    public boolean planMove() {
        ArrayList<Integer> aheadPoints = new ArrayList<>();
        ArrayList<Integer> hurryFrom = new ArrayList<>();
        ArrayList<Integer> hurryTo = new ArrayList<>();
        int size = validFrom.size();
        // The other player index: 1 for player 0 and 0 for player 1.
        int opponent = player - 1;
        if (opponent < 0) {
            opponent = 1;
        }
        // A positive barCounts entry for the opponent starts hurry as true, which also skips the
        // opponent scan below.
        boolean hurry = barCounts[opponent] > 0;
        int smallestStart = 100;
        // ownPips weighs each own checker by its point number plus one: 2 checkers on point 0 and
        // 3 on point 5 give 2 × 1 + 3 × 6 = 20. smallestStart stays 100 when no own checker is
        // found.
        int ownPips = 0;
        for (int j = 0; j < 24; j++) {
            int value = board[pointIndex[player][j]];
            if (value > 0 && player == 0 || value < 0 && player == 1) {
                if (j < smallestStart) {
                    smallestStart = j;
                }
                ownPips += (j + 1) * StrictMath.abs(value);
            }
        }
        if (!hurry) {
            int smallestEnd = 100;
            int opponentPips = 0;
            for (int box = 0; box < 24; box++) {
                int value = board[pointIndex[opponent][box]];
                if (value > 0 && opponent == 0 || value < 0 && opponent == 1) {
                    if (box < smallestEnd) {
                        smallestEnd = box;
                    }
                    opponentPips += (box + 1) * StrictMath.abs(value);
                }
            }
            // The opponent's lowest occupied point, converted into the mover's numbering.
            if (smallestEnd != 100)
            lowestFrom = pointUnIndex[player][pointIndex[opponent][smallestEnd]];
            // aheadPoints lists own points below lowestFrom, collected only when the lowest own
            // point is below it.
            if (smallestStart < lowestFrom) {
                for (int box = 0; box < 24; box++) {
                    int value = board[pointIndex[player][box]];
                    if ((value > 0 && player == 0 || value < 0 && player == 1) && box < lowestFrom) {
                        aheadPoints.add(new Integer(box));
                    }
                }
            }
            // Hurry when the opponent's lowest point is above 9 and not below the mover's lowest,
            // when opponentPips exceeds ownPips with the opponent's lowest point above 10, or when
            // the mover's lowest point is above lowestFrom.
            if (smallestEnd >= smallestStart && smallestEnd > 9 || opponentPips > ownPips && smallestEnd > 10
                    || smallestStart > lowestFrom) {
                hurry = true;
            }
        }
        // Any flag of 1 cancels hurry and makes distanceToHome return 0 until the next planMove
        // call.
        hasHitChecker = false;
        for (int i = 0; i < 24; i++) {
            if (hitFlags[i] == 1) {
                hasHitChecker = true;
            }
        }
        if (hasHitChecker) {
            hurry = false;
        }
        // Which dice are still unused this turn.
        boolean dieAFree = true;
        boolean dieBFree = true;
        // A die whose value appears in dice is marked used; with doubles, or when dice is empty,
        // both stay free.
        if (dice.size() != 0 && dieA != dieB) {
            for (int s = 0; s < dice.size(); s++) {
                if (dieA == dice.get(s).intValue()) {
                    dieAFree = false;
                }
                if (dieB == dice.get(s).intValue()) {
                    dieBFree = false;
                }
            }
        }
        // Exactly one own point below lowestFrom: try to carry it past lowestFrom. A source with
        // one checker or more than three moves alone; otherwise a second move from the same point
        // is needed. The method returns here whether or not a move was found.
        if (!hurry && aheadPoints.size() == 1) {
            int lastPoint = aheadPoints.get(0);
            for (int i = 0; i < validFrom.size() && !hurry; i++) {
                int to = validTo.get(i).intValue();
                int from = validFrom.get(i).intValue();
                if (from == lastPoint && to > lowestFrom) {
                    if (StrictMath.abs(board[pointIndex[player][from]]) == 1
                            || StrictMath.abs(board[pointIndex[player][from]]) > 3) {
                        moveStop = to;
                        moveStart = from;
                        return true;
                    }
                    int firstDistance = StrictMath.abs(to - from);
                    for (int p = i + 1; p < validFrom.size(); p++) {
                        int from2 = validFrom.get(p).intValue();
                        int to2 = validTo.get(p).intValue();
                        int secondDistance = StrictMath.abs(from2 - to2);
                        if (from2 == lastPoint && to2 > lowestFrom) {
                            // fits requires different dice with two different distances, neither
                            // being the whole roll. Doubles fail fits but are still taken when
                            // dice.size() plus both moves' steps stay within 4; doubles of 2 with
                            // dice empty and two 4-point moves give 0 + 2 + 2 = 4 and are
                            // accepted.
                            boolean fits = firstDistance != secondDistance && firstDistance != dieA + dieB
                                    && secondDistance != dieA + dieB && dieA != dieB;
                            if (!fits) {
                                if (dieA != dieB) {
                                    continue;
                                }
                                if (dice.size() + firstDistance / dieA + secondDistance / dieA > 4) {
                                    continue;
                                }
                            }
                            moveStop = to;
                            moveStart = from;
                            pendingStarts.add(validFrom.get(p));
                            pendingStops.add(validTo.get(p));
                            // Setting hurry also ends the outer loop and makes the method return
                            // true.
                            hurry = true;
                            break;
                        }
                    }
                }
            }
            return hurry;
        }
        int chosen = 0;
        // Candidates start on the lowest own point or below 18 and must use exactly one free die;
        // with doubles the distance must equal dieA.
        if (hurry) {
            Log.d("AI:", "should hurry");
            for (int i = 0; i < size; i++) {
                int to = validTo.get(i).intValue();
                int from = validFrom.get(i).intValue();
                if (from == smallestStart || from < 18) {
                    int distance = to - from;
                    boolean usable;
                    if (dieA != dieB) {
                        usable = distance == dieA && dieAFree || distance == dieB && dieBFree;
                    } else {
                        usable = distance == dieA;
                    }
                    if (usable) {
                        hurryFrom.add(new Integer(from));
                        hurryTo.add(new Integer(to));
                    }
                }
            }
            int count = hurryFrom.size();
            // Preferred die: the smaller when both are free, otherwise the free one, and dieA when
            // neither is free.
            int preferredDie = dieA;
            if (dieAFree && dieBFree) {
                if (preferredDie > dieB) {
                    preferredDie = dieB;
                }
            } else if (dieBFree) {
                preferredDie = dieB;
            }
            if (count > 0) {
                // First choice is a move of the preferred die landing above 17, taken from the
                // lowest source; then any move landing above 17 from the lowest source; then the
                // lowest source overall.
                ArrayList<Integer> exactMoves = new ArrayList<>();
                for (int k = 0; k < count; k++) {
                    int to = hurryTo.get(k);
                    int from = hurryFrom.get(k);
                    if (to > 17 && StrictMath.abs(to - from) == preferredDie) {
                        exactMoves.add(new Integer(k));
                    }
                }
                int lowest;
                if (exactMoves.size() > 0) {
                    lowest = 100;
                    for (int k = 0; k < exactMoves.size(); k++) {
                        int from = hurryFrom.get(exactMoves.get(k));
                        if (lowest > from) {
                            chosen = exactMoves.get(k);
                            lowest = from;
                        }
                    }
                } else {
                    chosen = 0;
                    lowest = 100;
                    for (int k = 0; k < count; k++) {
                        int to = hurryTo.get(k);
                        int from = hurryFrom.get(k);
                        if (to > 17 && lowest > from) {
                            chosen = k;
                            lowest = from;
                        }
                    }
                    if (lowest == 100) {
                        for (int k = 0; k < count; k++) {
                            int from = hurryFrom.get(k);
                            if (lowest > from) {
                                lowest = from;
                                chosen = k;
                            }
                        }
                    }
                }
                // lowest stays 100 only if no source index below 100 was seen, and a random
                // candidate is taken then.
                if (lowest == 100) {
                    chosen = random.nextInt(count);
                }
                moveStart = hurryFrom.get(chosen);
                moveStop = hurryTo.get(chosen);
            } else {
                // No single-die candidate: the same ranking runs over every move from the lowest
                // own point or below 18, whatever its length, and a random valid move is the last
                // resort.
                for (int i = 0; i < size; i++) {
                    int to = validTo.get(i).intValue();
                    int from = validFrom.get(i).intValue();
                    if (from == smallestStart || from < 18) {
                        hurryFrom.add(new Integer(from));
                        hurryTo.add(new Integer(to));
                    }
                }
                count = hurryFrom.size();
                if (count > 0) {
                    ArrayList<Integer> exactMoves = new ArrayList<>();
                    for (int k = 0; k < count; k++) {
                        int to = hurryTo.get(k);
                        int from = hurryFrom.get(k);
                        if (to > 17 && StrictMath.abs(to - from) == preferredDie) {
                            exactMoves.add(new Integer(k));
                        }
                    }
                    int lowest;
                    if (exactMoves.size() > 0) {
                        lowest = 100;
                        for (int k = 0; k < exactMoves.size(); k++) {
                            int from = hurryFrom.get(exactMoves.get(k));
                            if (lowest > from) {
                                chosen = exactMoves.get(k);
                                lowest = from;
                            }
                        }
                    } else {
                        lowest = 100;
                        chosen = 0;
                        for (int k = 0; k < count; k++) {
                            int to = hurryTo.get(k);
                            int from = hurryFrom.get(k);
                            if (to > 17 && lowest > from) {
                                chosen = k;
                                lowest = from;
                            }
                        }
                        if (lowest == 100) {
                            for (int k = 0; k < count; k++) {
                                int from = hurryFrom.get(k);
                                if (lowest > from) {
                                    lowest = from;
                                    chosen = k;
                                }
                            }
                        }
                    }
                    if (lowest == 100) {
                        chosen = random.nextInt(count);
                    }
                    moveStart = hurryFrom.get(chosen);
                    moveStop = hurryTo.get(chosen);
                } else {
                    int k = random.nextInt(size);
                    moveStart = validFrom.get(k).intValue();
                    moveStop = validTo.get(k).intValue();
                }
            }
        }
        return hurry;
    }

    /**
     * Looks for a second move from x to go with x → y, stores it in pendingFrom/pendingTo and
     * returns true when one is found. It refuses when one die of a non-double roll is already
     * listed in dice or more than two of a double, when x → y is itself the whole roll (dieA +
     * dieB, or 4 × dieA), and when x is flagged. When several moves qualify, the last in validFrom
     * order is kept.
     */
    public boolean findSafeMove(int x, int y) {
        int size = validFrom.size();
        pendingTo = -1;
        pendingFrom = -1;
        if (dieA != dieB && dice.size() == 1 || dieA == dieB && dice.size() > 2) {
            return false;
        }
        int distance = y - x;
        if (distance == dieA + dieB && dieA != dieB || distance == dieA * 4 && dieA == dieB) {
            return false;
        }
        if (hitFlags[pointIndex[player][x]] == 1) {
            return false;
        }
        int smallest = 100;
        for (int i = 0; i < 24; i++) {
            int value = board[pointIndex[player][i]];
            if ((value > 0 && player == 0 || value < 0 && player == 1) && i < smallest) {
                smallest = i;
            }
        }
        // usedMoves adds the steps already in dice and, for doubles, those of x → y: doubles of 2
        // with dice empty and x → y of 4 leave (4 − 2) × 2 = 4 points for the follow-up.
        int usedMoves = dice.size();
        if (dieA == dieB) {
            usedMoves += distance / dieA;
        }
        boolean found = false;
        for (int q = 0; q < size; q++) {
            int stop = validTo.get(q).intValue();
            int start = validFrom.get(q).intValue();
            // With doubles the follow-up may land on y too, repeating x → y.
            if (start == x && (stop != y || stop == y && dieA == dieB)) {
                int gap = stop - start;
                // The follow-up must not be the whole roll (different dice) or must fit the steps
                // left (doubles), and must land on a point worth below 3 (points 0–5) or below 5
                // (6 and up), on an occupied point, or above lowestFrom.
                if ((gap != dieA + dieB && dieA != dieB || gap <= (4 - usedMoves) * dieA && dieA == dieB)
                        && (pointValues.get(stop).intValue() < 3 && stop < 6
                        || pointValues.get(stop).intValue() < 5 && stop > 5
                        || StrictMath.abs(board[pointIndex[player][stop]]) > 0 || stop > lowestFrom)) {
                    pendingTo = stop;
                    pendingFrom = start;
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Tests, for a first move of length a from b, what the other die can still do; it only tests
     * when the dice differ, a is not dieA + dieB and dice is empty, and returns true otherwise. A
     * move of the other die's length from a source with more than two checkers that lands above 17
     * or above lowestFrom counts as safe; other such moves record the highest positive destination
     * value. Result: true if a safe move exists, false if not and the recorded best is 5 or more
     * or nothing was recorded, true otherwise.
     */
    public boolean canLeaveStack(int a, int b) {
        boolean result = true;
        if (dieA != dieB && a != dieA + dieB && dice.size() == 0) {
            int otherDie = dieA;
            // The other die is dieB when a equals dieA, otherwise dieA, so an a matching neither
            // die still tests dieA.
            if (a == otherDie) {
                otherDie = dieB;
            }
            int size = validTo.size();
            boolean safeFound = false;
            int bestValue = 0;
            boolean valueFound = false;
            for (int i = 0; i < size; i++) {
                int stop = validTo.get(i).intValue();
                int start = validFrom.get(i).intValue();
                if (StrictMath.abs(stop - start) == otherDie
                        && (b != start || b == start && StrictMath.abs(board[pointIndex[player][start]]) > 3)) {
                    if (stop <= 17 && stop <= lowestFrom || StrictMath.abs(board[pointIndex[player][start]]) <= 2) {
                        if (pointValues.get(stop).intValue() > bestValue
                                && StrictMath.abs(board[pointIndex[player][start]]) > 2) {
                            bestValue = pointValues.get(stop).intValue();
                            valueFound = true;
                        }
                    } else {
                        safeFound = true;
                    }
                }
            }
            if (safeFound || bestValue >= 5 || !valueFound) {
                result = safeFound;
            }
        }
        return result;
    }

    @Override
    protected void computeMoveBounds() {
        super.computeMoveBounds();
        // The other player index: 1 for player 0 and 0 for player 1.
        int o = player - 1;
        if (o < 0) {
            o = 1;
        }
        // After the inherited bounds, lowestFrom (unless it is 100) is turned into the opponent's
        // numbering so it can be compared with i below, and is turned back at the end.
        if (lowestFrom != 100)
        lowestFrom = pointUnIndex[o][pointIndex[player][lowestFrom]];
        // For each flagged point in the opponent's numbering, own checkers there can lower
        // lowestFrom and opponent checkers can lower lowestTo; lowestTo is compared and stored in
        // that numbering without conversion.
        for (int i = 0; i < 24; i++) {
            int opponentIndex = pointIndex[o][i];
            int flag = hitFlags[opponentIndex];
            if (flag == 1) {
                int value = board[opponentIndex];
                if ((value > 0 && player == 0 || value < 0 && player == 1) && i < lowestFrom) {
                    lowestFrom = i;
                }
            }
            if (flag == 1) {
                int value = board[opponentIndex];
                if ((value > 0 && o == 0 || value < 0 && o == 1) && i < lowestTo) {
                    lowestTo = i;
                }
            }
        }
        if (lowestFrom != 100)
        lowestFrom = pointUnIndex[player][pointIndex[o][lowestFrom]];
    }

    @Override
    protected float pointValue(int b) {
        return (24 - b) / 24.0F;
    }

    @Override
    protected boolean allowsEvaluation() {
        int steps = moveSequences.size();
        if (steps > 1) {
            int oldB = moveSequences.get(0).starts.get(0);
            int count = 1;
            for (int j = 1; j < steps; j++) {
                Candidate sample = moveSequences.get(j);
                if (sample.starts.get(0).intValue() == oldB) {
                    count++;
                }
                if (sample.ends.get(0).intValue() == oldB) {
                    count--;
                }
            }
            return StrictMath.abs(board[pointIndex[player][oldB]]) >= count && hitFlags[pointIndex[player][oldB]] == 0
                    || StrictMath.abs(board[pointIndex[player][oldB]]) >= count + 1
                    && hitFlags[pointIndex[player][oldB]] == 1;
        }
        return true;
    }

    @Override
    protected void applyDefaultStrategy() {
        Log.d("AI", "easy");
        easyLevel = true;
        movesFinished = false;
        int size = validFrom.size();
        ArrayList<Integer> captureFrom = new ArrayList<>();
        ArrayList<Integer> captureTo = new ArrayList<>();
        // planMove returning true means it already set the move and possibly queued a second, so
        // nothing else runs.
        if (planMove()) {
            return;
        }
        // blotPoints lists move sources holding exactly one own checker; its size decides below
        // whether the capture tier may be dropped.
        ArrayList<Integer> blotPoints = new ArrayList<>();
        int lowestBlot = 100;
        int highestBlotValue = 0;
        for (int cut = 0; cut < size; cut++) {
            int from = validFrom.get(cut).intValue();
            int value = board[pointIndex[player][from]];
            if (value == 1 && player == 0 || value == -1 && player == 1) {
                blotPoints.add(new Integer(from));
                if (lowestBlot > from) {
                    lowestBlot = from;
                }
                if (highestBlotValue < pointValues.get(from).intValue()) {
                    highestBlotValue = pointValues.get(from).intValue();
                }
            }
        }
        int blotCount = blotPoints.size();
        for (int cut = 0; cut < size; cut++) {
            int to = validTo.get(cut).intValue();
            int from = validFrom.get(cut).intValue();
            // Capture candidates land on a destination accepted by isSingleOwnChecker. Above 19
            // any source but 0 qualifies, and 0 only with more than two checkers or pointValues
            // below 2. At 19 or below the source must hold more than two or one checker, or
            // exactly two worth below 4 (points 0–5) or below 5 (6 and up) that are unflagged or
            // above 17.
            if (isSingleOwnChecker(to) && (to > 19 && (from > 0 || from == 0
                    && (StrictMath.abs(board[pointIndex[player][from]]) > 2 || pointValues.get(from).intValue() < 2))
                    || to <= 19 && (StrictMath.abs(board[pointIndex[player][from]]) > 2
                    || StrictMath.abs(board[pointIndex[player][from]]) == 1
                    || StrictMath.abs(board[pointIndex[player][from]]) == 2
                    && (pointValues.get(from).intValue() < 4 && from < 6 || pointValues.get(from).intValue() < 5 && from > 5)
                    && (hitFlags[pointIndex[player][from]] == 0 || from > 17)))) {
                captureFrom.add(new Integer(from));
                captureTo.add(new Integer(to));
            }
        }
        int captureCount = captureFrom.size();
        if (captureCount != 0) {
            int bestValue = 0;
            boolean blotFound = false;
            int farthestTo = 0;
            int chosen = 0;
            // First choice: the capture from a single-checker source with the highest positive
            // pointValues.
            for (int cut = 0; cut < captureCount; cut++) {
                int from = captureFrom.get(cut);
                int to = captureTo.get(cut);
                if (StrictMath.abs(board[pointIndex[player][from]]) == 1 && pointValues.get(from).intValue() > bestValue) {
                    bestValue = pointValues.get(from).intValue();
                    chosen = cut;
                    farthestTo = to;
                    blotFound = true;
                }
            }
            boolean farFound = false;
            // With no such source, the capture with the farthest destination.
            if (bestValue == 0) {
                for (int cut = 0; cut < captureCount; cut++) {
                    int to = captureTo.get(cut);
                    int from = captureFrom.get(cut);
                    if (to > farthestTo) {
                        bestValue = pointValues.get(from).intValue();
                        chosen = cut;
                        farthestTo = to;
                        farFound = true;
                    }
                }
            }
            // All captures are dropped when single-checker sources exist among the moves, none
            // gave the first choice, and the farthest pick was not made or stayed at 11 or below.
            // Example: blotCount 2, every capture from a stack, farthest destination 10: dropped.
            if (blotCount != 0 && (blotCount <= 0 || !blotFound) && (!farFound || farthestTo <= 11)) {
                captureTo.clear();
                captureFrom.clear();
            } else {
                if (bestValue == 100) {
                    chosen = random.nextInt(captureCount);
                }
                Log.d("AI", "capture");
                moveStart = captureFrom.get(chosen);
                moveStop = captureTo.get(chosen);
            }
        }
        // The lists are non-empty here only when the else branch above set the move.
        if (captureFrom.size() != 0) {
            return;
        }
        for (int cut = 0; cut < size; cut++) {
            int to = validTo.get(cut).intValue();
            int from = validFrom.get(cut).intValue();
            // Moves onto a point where isMyBlot holds, at or below lowestFrom, from a source with
            // more than two checkers, one checker, or an unflagged two worth below 3 (points 0–5)
            // or below 5 (6 and up).
            if (isMyBlot(to) && to <= lowestFrom && (StrictMath.abs(board[pointIndex[player][from]]) > 2
                    || StrictMath.abs(board[pointIndex[player][from]]) == 1
                    || StrictMath.abs(board[pointIndex[player][from]]) == 2 && hitFlags[pointIndex[player][from]] == 0
                    && (pointValues.get(from).intValue() < 3 && from < 6 || pointValues.get(from).intValue() < 5 && from > 5))) {
                Log.d("AI", "protect pFinish");
                captureFrom.add(new Integer(from));
                captureTo.add(new Integer(to));
            }
        }
        int finishCount = captureFrom.size();
        if (finishCount != 0) {
            int bestValue = 0;
            int chosen = 0;
            // Prefers a single-checker source of highest value, then the destination of highest
            // value, then a random candidate.
            for (int k = 0; k < finishCount; k++) {
                int from = captureFrom.get(k);
                if (StrictMath.abs(board[pointIndex[player][from]]) == 1 && pointValues.get(from).intValue() > bestValue) {
                    bestValue = pointValues.get(from).intValue();
                    chosen = k;
                }
            }
            if (bestValue == 0) {
                for (int k = 0; k < finishCount; k++) {
                    int to = captureTo.get(k);
                    if (pointValues.get(to).intValue() > bestValue) {
                        bestValue = pointValues.get(to).intValue();
                        chosen = k;
                    }
                }
            }
            if (bestValue == 0) {
                chosen = random.nextInt(finishCount);
            }
            moveStart = captureFrom.get(chosen);
            moveStop = captureTo.get(chosen);
            return;
        }
        for (int cut = 0; cut < size; cut++) {
            int to = validTo.get(cut).intValue();
            int from = validFrom.get(cut).intValue();
            // Moves a single checker worth above 5, from at or below lowestFrom, onto any occupied
            // point; the highest-valued source wins.
            if (StrictMath.abs(board[pointIndex[player][to]]) > 0 && from <= lowestFrom
                    && StrictMath.abs(board[pointIndex[player][from]]) == 1 && pointValues.get(from).intValue() > 5) {
                Log.d("AI", "protect pStart");
                captureFrom.add(new Integer(from));
                captureTo.add(new Integer(to));
            }
        }
        int startCount = captureFrom.size();
        if (startCount != 0) {
            int bestValue = 0;
            int chosen = 0;
            for (int k = 0; k < startCount; k++) {
                int from = captureFrom.get(k);
                if (pointValues.get(from).intValue() > bestValue) {
                    bestValue = pointValues.get(from).intValue();
                    chosen = k;
                }
            }
            int pick = bestValue == 0 ? random.nextInt(startCount) : chosen;
            moveStart = captureFrom.get(pick);
            moveStop = captureTo.get(pick);
            return;
        }
        // Moves that cover a point with two checkers at once.
        for (int cut = 0; cut < size; cut++) {
            int to = validTo.get(cut).intValue();
            int from = validFrom.get(cut).intValue();
            int target = board[pointIndex[player][to]];
            // Targets empty or one-checker points at or below lowestFrom. Each candidate also
            // pushes its second move into the pending lists at the same index as captureFrom,
            // which lines up only if those lists were empty on entry.
            if ((target == 0 || StrictMath.abs(target) == 1) && to <= lowestFrom) {
                if (dieA == dieB) {
                    if (isStacked(from) || isDoubleStack(from)) {
                        int distance = to - from;
                        if (distance / dieA == 2 && moveCount == 0 || distance / dieA == 1 && moveCount == 0
                                || distance / dieA == 1 && moveCount < 3) {
                            int source = board[pointIndex[player][from]];
                            // The source must hold an even count above 2, exactly 2 unflagged,
                            // more than 3, or exactly 3 with a low value; Java's % gives 0 for
                            // negative even counts too, so the even test works for both colours.
                            if (source % 2 == 0 && (StrictMath.abs(source) > 2
                                    || StrictMath.abs(board[pointIndex[player][from]]) == 2
                                    && hitFlags[pointIndex[player][from]] == 0)
                                    || StrictMath.abs(board[pointIndex[player][from]]) > 3
                                    || StrictMath.abs(board[pointIndex[player][from]]) == 3
                                    && (pointValues.get(from).intValue() < 3 && from < 6
                                    || pointValues.get(from).intValue() < 5 && from > 5)) {
                                captureFrom.add(new Integer(from));
                                captureTo.add(new Integer(to));
                                pendingStarts.add(new Integer(from));
                                pendingStops.add(new Integer(to));
                            }
                        }
                    }
                } else {
                    for (int other = cut + 1; other < size; other++) {
                        int to2 = validTo.get(other).intValue();
                        int from2 = validFrom.get(other).intValue();
                        // Different dice: the same one-die-each pairing as addDoorMoves, only with
                        // moveCount 0. A source with exactly two checkers is skipped unless it is
                        // unflagged and worth below 3 (points 0–5) or below 5 (6 and up).
                        if (to2 == to && StrictMath.abs(from - from2) == StrictMath.abs(dieA - dieB)) {
                            if (to - from != dieA + dieB && to2 - from2 != dieA + dieB && moveCount == 0) {
                                if (StrictMath.abs(board[pointIndex[player][from]]) <= 2
                                        && StrictMath.abs(board[pointIndex[player][from]]) != 1) {
                                    int index = pointIndex[player][from];
                                    if (hitFlags[index] != 0 || StrictMath.abs(board[index]) != 2
                                            || (pointValues.get(from).intValue() >= 3 || from >= 6)
                                            && (pointValues.get(from).intValue() >= 5 || from <= 5)) {
                                        continue;
                                    }
                                }
                                if (StrictMath.abs(board[pointIndex[player][from2]]) <= 2
                                        && StrictMath.abs(board[pointIndex[player][from2]]) != 1) {
                                    int index = pointIndex[player][from2];
                                    if (hitFlags[index] != 0 || StrictMath.abs(board[index]) != 2
                                            || (pointValues.get(from2).intValue() >= 3 || from2 >= 6)
                                            && (pointValues.get(from2).intValue() >= 5 || from2 <= 5)) {
                                        continue;
                                    }
                                }
                                captureFrom.add(new Integer(from));
                                captureTo.add(new Integer(to));
                                pendingStarts.add(new Integer(from2));
                                pendingStops.add(new Integer(to2));
                            }
                        }
                    }
                }
            }
        }
        int pairCount = captureFrom.size();
        if (pairCount != 0) {
            int bestValue = 0;
            int chosen = 0;
            for (int k = 0; k < pairCount; k++) {
                int to = captureTo.get(k);
                // Selection: a destination with one checker that isSingleOwnChecker rejects and
                // the highest value; then the highest-numbered destination it accepts; with
                // doubles the source with most checkers; then the shortest move onto an empty
                // point from successively lower sources; otherwise random.
                if (StrictMath.abs(board[pointIndex[player][to]]) == 1 && !isSingleOwnChecker(to)
                        && pointValues.get(to).intValue() > bestValue) {
                    bestValue = pointValues.get(to).intValue();
                    chosen = k;
                }
            }
            if (bestValue == 0) {
                for (int k = 0; k < pairCount; k++) {
                    int to = captureTo.get(k);
                    if (isSingleOwnChecker(to) && to > bestValue) {
                        chosen = k;
                        bestValue = to;
                    }
                }
            }
            if (bestValue == 0 && dieA == dieB) {
                for (int k = 0; k < pairCount; k++) {
                    int from = captureFrom.get(k);
                    if (StrictMath.abs(board[pointIndex[player][from]]) > bestValue) {
                        bestValue = StrictMath.abs(board[pointIndex[player][from]]);
                        chosen = k;
                    }
                }
            }
            if (bestValue == 0) {
                bestValue = 100;
                int shortest = 100;
                for (int k = 0; k < pairCount; k++) {
                    int from = captureFrom.get(k);
                    int to = captureTo.get(k);
                    if (bestValue > from) {
                        int distance = to - from;
                        if (shortest > StrictMath.abs(distance) && board[pointIndex[player][to]] == 0) {
                            shortest = StrictMath.abs(distance);
                            chosen = k;
                            bestValue = from;
                        }
                    }
                }
            }
            if (bestValue == 0 || bestValue == 100) {
                chosen = random.nextInt(pairCount);
            }
            moveStart = captureFrom.get(chosen);
            moveStop = captureTo.get(chosen);
            // Only the chosen candidate's second move is kept in the pending lists.
            int stop2 = pendingStops.get(chosen).intValue();
            int start2 = pendingStarts.get(chosen).intValue();
            Log.d("AI", "fancy move2: start " + moveStart + " stop " + moveStop + ", start2 " + start2 + ", stop2 "
                    + stop2);
            pendingStops.clear();
            pendingStarts.clear();
            pendingStarts.add(new Integer(start2));
            pendingStops.add(new Integer(stop2));
            return;
        }
        for (int cut = 0; cut < size; cut++) {
            int to = validTo.get(cut).intValue();
            int from = validFrom.get(cut).intValue();
            // Moves from a stacked source that canLeaveStack allows, landing on an occupied point
            // or above lowestFrom.
            if (canLeaveStack(StrictMath.abs(to - from), from) && isStacked(from)
                    && (StrictMath.abs(board[pointIndex[player][to]]) > 0 || to > lowestFrom)) {
                Log.d("AI", "move from a stack to another stack");
                captureFrom.add(new Integer(from));
                captureTo.add(new Integer(to));
            }
        }
        int stackCount = captureFrom.size();
        if (stackCount != 0) {
            int smallest = 100;
            int chosen = 0;
            // Takes the last candidate whose source is unflagged; the later fallbacks run only
            // when every source is flagged: fewest checkers at a destination above lowestFrom,
            // fewest anywhere, lowest source, then random.
            for (int k = 0; k < stackCount; k++) {
                int from = captureFrom.get(k);
                if (hitFlags[pointIndex[player][from]] == 0) {
                    smallest = k;
                    chosen = smallest;
                }
            }
            if (smallest == 100) {
                for (int k = 0; k < stackCount; k++) {
                    int to = captureTo.get(k);
                    if (smallest > StrictMath.abs(board[pointIndex[player][to]]) && to > lowestFrom) {
                        smallest = StrictMath.abs(board[pointIndex[player][to]]);
                        chosen = k;
                    }
                }
            }
            if (smallest == 100) {
                for (int k = 0; k < stackCount; k++) {
                    int to = captureTo.get(k);
                    if (smallest > StrictMath.abs(board[pointIndex[player][to]])) {
                        smallest = StrictMath.abs(board[pointIndex[player][to]]);
                        chosen = k;
                    }
                }
            }
            if (smallest == 100) {
                for (int k = 0; k < stackCount; k++) {
                    int from = captureFrom.get(k);
                    if (smallest > from) {
                        chosen = k;
                        smallest = from;
                    }
                }
            }
            if (smallest == 100) {
                chosen = random.nextInt(stackCount);
            }
            moveStart = captureFrom.get(chosen);
            moveStop = captureTo.get(chosen);
            return;
        }
        for (int cut = 0; cut < size; cut++) {
            int to = validTo.get(cut).intValue();
            int from = validFrom.get(cut).intValue();
            pendingTo = -1;
            // A two-checker source that findSafeMove can pair, landing on a low-valued or occupied
            // point; the follow-up from pendingFrom/pendingTo goes to the pending lists at the
            // matching index.
            if (isDoubleStack(from) && findSafeMove(from, to) && (pointValues.get(to).intValue() < 3 && to < 6
                    || pointValues.get(to).intValue() < 5 && to > 5
                    || StrictMath.abs(board[pointIndex[player][to]]) > 0)) {
                Log.d("AI", "move (two) chips to safe place");
                if (pendingTo != -1) {
                    captureFrom.add(new Integer(from));
                    captureTo.add(new Integer(to));
                    pendingStarts.add(new Integer(pendingFrom));
                    pendingStops.add(new Integer(pendingTo));
                }
            }
        }
        int twoCount = captureFrom.size();
        if (twoCount != 0) {
            int smallest = 100;
            int chosen = 0;
            // Takes the last candidate landing on an occupied point; only if none did, the lowest
            // destination value, then random.
            for (int k = 0; k < twoCount; k++) {
                int to = captureTo.get(k);
                if (StrictMath.abs(board[pointIndex[player][to]]) > 0) {
                    smallest = pointValues.get(to).intValue();
                    chosen = k;
                }
            }
            if (smallest == 100) {
                for (int k = 0; k < twoCount; k++) {
                    int to = captureTo.get(k);
                    if (smallest > pointValues.get(to).intValue()) {
                        smallest = pointValues.get(to).intValue();
                        chosen = k;
                    }
                }
            }
            if (smallest == 100) {
                chosen = random.nextInt(twoCount);
            }
            moveStart = captureFrom.get(chosen);
            moveStop = captureTo.get(chosen);
            int stop2 = pendingStops.get(chosen).intValue();
            int start2 = pendingStarts.get(chosen).intValue();
            Log.d("AI", "move two : start " + moveStart + " stop " + moveStop + ", start2 " + start2 + ", stop2 "
                    + stop2);
            pendingStops.clear();
            pendingStarts.clear();
            pendingStarts.add(new Integer(start2));
            pendingStops.add(new Integer(stop2));
            return;
        }
        for (int cut = 0; cut < size; cut++) {
            int to = validTo.get(cut).intValue();
            int from = validFrom.get(cut).intValue();
            // One checker from an exactly-two point worth below 2, when canLeaveStack allows, onto
            // a low-valued or occupied point, chosen as in the tier above.
            if (canLeaveStack(StrictMath.abs(to - from), from) && isDoubleStack(from)
                    && pointValues.get(from).intValue() < 2
                    && (pointValues.get(to).intValue() < 3 && to < 6 || pointValues.get(to).intValue() < 5 && to > 5
                    || StrictMath.abs(board[pointIndex[player][to]]) > 0)) {
                Log.d("AI", "move one chip from a two chips stack to safe place");
                captureFrom.add(new Integer(from));
                captureTo.add(new Integer(to));
            }
        }
        int oneCount = captureFrom.size();
        if (oneCount != 0) {
            int smallest = 100;
            int chosen = 0;
            for (int k = 0; k < oneCount; k++) {
                int to = captureTo.get(k);
                if (StrictMath.abs(board[pointIndex[player][to]]) > 0) {
                    smallest = pointValues.get(to).intValue();
                    chosen = k;
                }
            }
            if (smallest == 100) {
                for (int k = 0; k < oneCount; k++) {
                    int to = captureTo.get(k);
                    if (smallest > pointValues.get(to).intValue()) {
                        smallest = pointValues.get(to).intValue();
                        chosen = k;
                    }
                }
            }
            if (smallest == 100) {
                chosen = random.nextInt(oneCount);
            }
            moveStart = captureFrom.get(chosen);
            moveStop = captureTo.get(chosen);
            return;
        }
        for (int cut = 0; cut < size; cut++) {
            int to = validTo.get(cut).intValue();
            int from = validFrom.get(cut).intValue();
            // Any move from an exactly-two point worth below 4, from a stacked point or from a
            // lone checker, onto a point worth below 3 (points 0–5) or below 5 (6 and up), or onto
            // an occupied point.
            if (isDoubleStack(from) && pointValues.get(from).intValue() < 4
                    && (pointValues.get(to).intValue() < 3 && to < 6 || pointValues.get(to).intValue() < 5 && to > 5
                    || StrictMath.abs(board[pointIndex[player][to]]) > 0)
                    || (isStacked(from) || isMyBlot(from))
                    && (pointValues.get(to).intValue() < 3 && to < 6 || pointValues.get(to).intValue() < 5 && to > 5
                    || StrictMath.abs(board[pointIndex[player][to]]) > 0)) {
                Log.d("AI", "move (two) chips to safe place 2nd");
                captureFrom.add(new Integer(from));
                captureTo.add(new Integer(to));
            }
        }
        int safeCount = captureFrom.size();
        if (safeCount != 0) {
            int smallest = 100;
            int chosen = 0;
            for (int k = 0; k < safeCount; k++) {
                int to = captureTo.get(k);
                int from = captureFrom.get(k);
                // Selection: the last lone-checker move landing above lowestFrom or on an occupied
                // point; then a lone checker moving to a lower-valued point; then the lowest
                // source onto an occupied point; then a stacked source's lowest destination value;
                // then the lowest destination value; then random.
                if (StrictMath.abs(board[pointIndex[player][from]]) == 1
                        && (to > lowestFrom || StrictMath.abs(board[pointIndex[player][to]]) > 0)) {
                    chosen = k;
                    smallest = from;
                }
            }
            if (smallest == 100) {
                for (int k = 0; k < safeCount; k++) {
                    int to = captureTo.get(k);
                    int from = captureFrom.get(k);
                    if (StrictMath.abs(board[pointIndex[player][from]]) == 1
                            && smallest > pointValues.get(to).intValue()
                            && pointValues.get(from).intValue() > pointValues.get(to).intValue()) {
                        smallest = pointValues.get(to).intValue();
                        chosen = k;
                    }
                }
            }
            if (smallest == 100) {
                for (int k = 0; k < safeCount; k++) {
                    int to = captureTo.get(k);
                    int from = captureFrom.get(k);
                    if (StrictMath.abs(board[pointIndex[player][to]]) > 0 && smallest > from) {
                        chosen = k;
                        smallest = from;
                    }
                }
            }
            if (smallest == 100) {
                for (int k = 0; k < safeCount; k++) {
                    int to = captureTo.get(k);
                    int from = captureFrom.get(k);
                    if (StrictMath.abs(board[pointIndex[player][from]]) > 2 && smallest > pointValues.get(to).intValue()) {
                        smallest = pointValues.get(to).intValue();
                        chosen = k;
                    }
                }
            }
            if (smallest == 100) {
                for (int k = 0; k < safeCount; k++) {
                    int to = captureTo.get(k);
                    if (smallest > pointValues.get(to).intValue()) {
                        smallest = pointValues.get(to).intValue();
                        chosen = k;
                    }
                }
            }
            if (smallest == 100) {
                chosen = random.nextInt(safeCount);
            }
            moveStart = captureFrom.get(chosen);
            moveStop = captureTo.get(chosen);
            return;
        }
        Log.d("AI", "BASED ON LUCK MOVEMENT");
        // Summaries over every valid move with sentinels: blotValue becomes 100 when a lone
        // checker can reach an occupied point, twoChipValue -1 when a findSafeMove pair lands on
        // an occupied point or above lowestFrom, stackValue -1 when a stacked source reaches an
        // occupied point. farValue becomes -1 when the current far move starts from a lone or
        // stacked checker, and a later far move can raise it again. Otherwise they keep the
        // highest source value (blots, far moves) or lowest destination value (the rest).
        int twoChipValue = 100;
        int stackValue = 100;
        int blotValue = 0;
        int farValue = 0;
        int capturedValue = 100;
        boolean twoChipMove = false;
        boolean stackMove = false;
        boolean blotMove = false;
        boolean farMove = false;
        boolean capturedMove = false;
        for (int cut = 0; cut < size; cut++) {
            int to = validTo.get(cut).intValue();
            int from = validFrom.get(cut).intValue();
            if (isMyBlot(from)) {
                if (pointValues.get(from).intValue() > blotValue) {
                    blotValue = pointValues.get(from).intValue();
                }
                if (StrictMath.abs(board[pointIndex[player][to]]) > 0) {
                    blotValue = 100;
                }
                blotMove = true;
            }
            if (isDoubleStack(from) && findSafeMove(from, to)) {
                if (twoChipValue > pointValues.get(to).intValue()) {
                    twoChipValue = pointValues.get(to).intValue();
                }
                if (StrictMath.abs(board[pointIndex[player][to]]) > 0 || to > lowestFrom) {
                    twoChipValue = -1;
                }
                twoChipMove = true;
            }
            if (isStacked(from)) {
                stackValue = stackValue > pointValues.get(to).intValue() ? pointValues.get(to).intValue() : stackValue;
                if (StrictMath.abs(board[pointIndex[player][to]]) > 0) {
                    stackValue = -1;
                }
                stackMove = true;
            }
            if (to > lowestFrom || to > 17) {
                farValue = pointValues.get(from).intValue() > farValue ? pointValues.get(from).intValue() : farValue;
                if (StrictMath.abs(board[pointIndex[player][from]]) == 1 || isStacked(from)) {
                    farValue = -1;
                }
                farMove = true;
            }
            if (StrictMath.abs(board[pointIndex[player][from]]) == 2 && hitFlags[pointIndex[player][from]] == 1
                    && from < 19) {
                capturedValue = capturedValue > pointValues.get(to).intValue()
                        ? pointValues.get(to).intValue() : capturedValue;
                if (StrictMath.abs(board[pointIndex[player][to]]) > 0) {
                    capturedValue = -1;
                }
                capturedMove = true;
            }
        }
        // None of the blot, two-checker, stack or far sentinels is set after the scan.
        if (blotValue != 100 && twoChipValue != -1 && stackValue != -1 && farValue != -1) {
            boolean useTwoChips;
            // Two-checker pairs are used when any exist; stacked moves take over when their lowest
            // destination value is below the two-checker one, e.g. twoChipValue 3 and stackValue 2
            // pick a stacked move.
            if (100 > twoChipValue && twoChipMove) {
                useTwoChips = true;
            } else {
                twoChipValue = 100;
                useTwoChips = false;
            }
            boolean useStack;
            if (twoChipValue > stackValue && stackMove) {
                useStack = true;
                useTwoChips = false;
            } else {
                useStack = false;
            }
            // Among lone-checker moves from a source worth exactly blotValue, the highest
            // destination value is kept and played only when it is above 0 and below blotValue;
            // otherwise the lists are cleared for the next options.
            if (blotMove) {
                for (int cut = 0; cut < size; cut++) {
                    int to = validTo.get(cut).intValue();
                    int from = validFrom.get(cut).intValue();
                    if (isMyBlot(from)) {
                        captureFrom.add(new Integer(from));
                        captureTo.add(new Integer(to));
                    }
                }
                int blotMoves = captureFrom.size();
                if (blotMoves > 0) {
                    int bestTo = 0;
                    int chosen = 0;
                    for (int k = 0; k < blotMoves; k++) {
                        int from = captureFrom.get(k);
                        int to = captureTo.get(k);
                        if (pointValues.get(from).intValue() == blotValue && pointValues.get(to).intValue() > bestTo) {
                            bestTo = pointValues.get(to).intValue();
                            chosen = k;
                        }
                    }
                    if (bestTo < blotValue && bestTo != 0) {
                        Log.d("AI", "single chip");
                        moveStart = captureFrom.get(chosen);
                        moveStop = captureTo.get(chosen);
                    } else {
                        captureTo.clear();
                        captureFrom.clear();
                    }
                }
            }
            if (captureFrom.size() == 0) {
                if (useTwoChips) {
                    for (int cut = 0; cut < size; cut++) {
                        int to = validTo.get(cut).intValue();
                        int from = validFrom.get(cut).intValue();
                        pendingTo = -1;
                        if (isDoubleStack(from) && findSafeMove(from, to) && pendingTo != -1) {
                            captureFrom.add(new Integer(from));
                            captureTo.add(new Integer(to));
                            pendingStarts.add(new Integer(pendingFrom));
                            pendingStops.add(new Integer(pendingTo));
                        }
                    }
                    int twoChipsSize = captureFrom.size();
                    if (twoChipsSize > 0) {
                        int smallest = 100;
                        int chosen = 0;
                        for (int k = 0; k < twoChipsSize; k++) {
                            int to = captureTo.get(k);
                            if (smallest > pointValues.get(to).intValue()) {
                                smallest = pointValues.get(to).intValue();
                                chosen = k;
                            }
                        }
                        if (smallest == 100) {
                            chosen = random.nextInt(twoChipsSize);
                        }
                        moveStart = captureFrom.get(chosen);
                        moveStop = captureTo.get(chosen);
                        int stop2 = pendingStops.get(chosen).intValue();
                        int start2 = pendingStarts.get(chosen).intValue();
                        Log.d("AI", "two chips");
                        pendingStarts.clear();
                        pendingStops.clear();
                        pendingStarts.add(new Integer(start2));
                        pendingStops.add(new Integer(stop2));
                    }
                } else if (useStack) {
                    for (int cut = 0; cut < size; cut++) {
                        int to = validTo.get(cut).intValue();
                        int from = validFrom.get(cut).intValue();
                        if (isStacked(from)) {
                            captureFrom.add(new Integer(from));
                            captureTo.add(new Integer(to));
                        }
                    }
                    int stackSize = captureFrom.size();
                    if (stackSize > 0) {
                        int smallest = 100;
                        int chosen = 0;
                        for (int k = 0; k < stackSize; k++) {
                            int to = captureTo.get(k);
                            if (smallest > pointValues.get(to).intValue()) {
                                smallest = pointValues.get(to).intValue();
                                chosen = k;
                            }
                        }
                        if (smallest == 100) {
                            chosen = random.nextInt(stackSize);
                        }
                        moveStart = captureFrom.get(chosen);
                        moveStop = captureTo.get(chosen);
                        Log.d("AI", "more chips");
                    }
                }
            }
            if (captureFrom.size() == 0) {
                // Far moves are tried before the flagged-pair moves; each is tried only when its
                // scan found at least one move.
                if (farMove) {
                    for (int cut = 0; cut < size; cut++) {
                        int to = validTo.get(cut).intValue();
                        int from = validFrom.get(cut).intValue();
                        if (to > lowestFrom || to > 17) {
                            captureFrom.add(new Integer(from));
                            captureTo.add(new Integer(to));
                        }
                    }
                    int farSize = captureFrom.size();
                    if (farSize > 0) {
                        int smallest = 100;
                        int chosen = 0;
                        for (int k = 0; k < farSize; k++) {
                            int from = captureFrom.get(k);
                            int to = captureTo.get(k);
                            // The last stacked-or-lone source landing above lowestFrom wins; then
                            // any stacked or lone source; then the lowest source value; then
                            // random.
                            if ((isStacked(from) || isMyBlot(from)) && to > lowestFrom) {
                                smallest = pointValues.get(from).intValue();
                                chosen = k;
                            }
                        }
                        if (smallest == 100) {
                            for (int k = 0; k < farSize; k++) {
                                int from = captureFrom.get(k);
                                if (isStacked(from) || isMyBlot(from)) {
                                    smallest = pointValues.get(from).intValue();
                                    chosen = k;
                                }
                            }
                        }
                        if (smallest == 100) {
                            for (int k = 0; k < farSize; k++) {
                                int from = captureFrom.get(k);
                                if (smallest > pointValues.get(from).intValue()) {
                                    smallest = pointValues.get(from).intValue();
                                    chosen = k;
                                }
                            }
                        }
                        if (smallest == 100) {
                            chosen = random.nextInt(farSize);
                        }
                        Log.d("AI", "far away");
                        moveStart = captureFrom.get(chosen);
                        moveStop = captureTo.get(chosen);
                    }
                } else if (capturedMove) {
                    for (int cut = 0; cut < size; cut++) {
                        int to = validTo.get(cut).intValue();
                        int from = validFrom.get(cut).intValue();
                        // The earlier scan set capturedMove only after a move passed this same
                        // test, so the list is not empty here; the lowest destination value wins.
                        if (StrictMath.abs(board[pointIndex[player][from]]) == 2
                                && hitFlags[pointIndex[player][from]] == 1 && from < 19) {
                            captureFrom.add(new Integer(from));
                            captureTo.add(new Integer(to));
                        }
                    }
                    int capturedChipsSize = captureFrom.size();
                    int smallest = 100;
                    int chosen = 0;
                    for (int k = 0; k < capturedChipsSize; k++) {
                        int to = captureTo.get(k);
                        if (smallest > pointValues.get(to).intValue()) {
                            smallest = pointValues.get(to).intValue();
                            chosen = k;
                        }
                    }
                    if (smallest == 100) {
                        chosen = random.nextInt(capturedChipsSize);
                    }
                    Log.d("AI", "captured");
                    moveStart = captureFrom.get(chosen);
                    moveStop = captureTo.get(chosen);
                }
            }
            if (captureFrom.size() == 0) {
                // Looser thresholds than the earlier tiers: destinations worth below 4 on points
                // 0–5 or below 8 from 6 up, or occupied.
                Log.d("AI", "SHOULD NOT BE HERE!!");
                for (int cut = 0; cut < size; cut++) {
                    int to = validTo.get(cut).intValue();
                    int from = validFrom.get(cut).intValue();
                    if ((isStacked(from) || StrictMath.abs(board[pointIndex[player][from]]) == 1)
                            && (pointValues.get(to).intValue() < 4 && to < 6
                            || pointValues.get(to).intValue() < 8 && to > 5
                            || StrictMath.abs(board[pointIndex[player][to]]) > 0)) {
                        Log.d("AI", "move chips to a least safe place 2nd");
                        captureFrom.add(new Integer(from));
                        captureTo.add(new Integer(to));
                    }
                }
                int leastSafeCount = captureFrom.size();
                if (leastSafeCount != 0) {
                    int smallest = 100;
                    int chosen = 0;
                    for (int k = 0; k < leastSafeCount; k++) {
                        int to = captureTo.get(k);
                        // The || lets any occupied destination replace the current choice whatever
                        // its value.
                        if (smallest > pointValues.get(to).intValue()
                                || StrictMath.abs(board[pointIndex[player][to]]) > 0) {
                            smallest = pointValues.get(to).intValue();
                            chosen = k;
                        }
                    }
                    int pick = smallest == 100 ? random.nextInt(leastSafeCount) : chosen;
                    moveStart = captureFrom.get(pick);
                    moveStop = captureTo.get(pick);
                } else {
                    for (int cut = 0; cut < size; cut++) {
                        int to = validTo.get(cut).intValue();
                        int from = validFrom.get(cut).intValue();
                        pendingTo = -1;
                        if (isDoubleStack(from) && findSafeMove(from, to)
                                && (pointValues.get(to).intValue() < 4 && to < 6
                                || pointValues.get(to).intValue() < 8 && to > 5
                                || StrictMath.abs(board[pointIndex[player][to]]) > 0)) {
                            Log.d("AI", "move chips to a least safe place");
                            if (pendingTo != -1) {
                                captureFrom.add(new Integer(from));
                                captureTo.add(new Integer(to));
                                pendingStarts.add(new Integer(pendingFrom));
                                pendingStops.add(new Integer(pendingTo));
                            }
                        }
                    }
                    int leastSafeSize = captureFrom.size();
                    if (leastSafeSize != 0) {
                        int smallest = 100;
                        int chosen = 0;
                        for (int k = 0; k < leastSafeSize; k++) {
                            int to = captureTo.get(k);
                            if (smallest > pointValues.get(to).intValue()
                                    || StrictMath.abs(board[pointIndex[player][to]]) > 0) {
                                smallest = pointValues.get(to).intValue();
                                chosen = k;
                            }
                        }
                        int pick = smallest == 100 ? random.nextInt(leastSafeSize) : chosen;
                        moveStart = captureFrom.get(pick);
                        moveStop = captureTo.get(pick);
                        int stop2 = pendingStops.get(pick).intValue();
                        int start2 = pendingStarts.get(pick).intValue();
                        Log.d("AI", "safe move: start " + moveStart + " stop " + moveStop + ", start2 " + start2
                                + ", stop2 " + stop2);
                        pendingStops.clear();
                        pendingStarts.clear();
                        pendingStarts.add(new Integer(start2));
                        pendingStops.add(new Integer(stop2));
                    } else {
                        // A single best move by lowest destination value among lone or stacked
                        // sources, kept only when it lands below 5 with value under 4, or above 6.
                        int bestTo = 100;
                        int bestFrom = 100;
                        int bestValue = 100;
                        for (int cut = 0; cut < size; cut++) {
                            int to = validTo.get(cut).intValue();
                            int from = validFrom.get(cut).intValue();
                            if ((isStacked(from) || StrictMath.abs(board[pointIndex[player][from]]) == 1)
                                    && bestValue > pointValues.get(to).intValue()) {
                                bestValue = pointValues.get(to).intValue();
                                bestTo = to;
                                bestFrom = from;
                            }
                        }
                        if (bestTo < 24 && bestFrom < 24
                                && (bestTo < 5 && pointValues.get(bestTo).intValue() < 4 || bestTo > 6)) {
                            captureFrom.add(new Integer(bestFrom));
                            captureTo.add(new Integer(bestTo));
                        }
                        int workSafe = captureFrom.size();
                        if (workSafe != 0) {
                            Log.d("AI", "possible safe");
                            int smallest = 100;
                            int chosen = 0;
                            for (int k = 0; k < workSafe; k++) {
                                int from = captureFrom.get(k);
                                int to = captureTo.get(k);
                                if (StrictMath.abs(board[pointIndex[player][from]]) == 1
                                        && smallest > pointValues.get(to).intValue()) {
                                    smallest = pointValues.get(to).intValue();
                                    chosen = k;
                                }
                            }
                            if (smallest == 100) {
                                for (int k = 0; k < workSafe; k++) {
                                    int to = captureTo.get(k);
                                    if (smallest > pointValues.get(to).intValue()) {
                                        smallest = pointValues.get(to).intValue();
                                        chosen = k;
                                    }
                                }
                            }
                            if (smallest == 100) {
                                chosen = random.nextInt(workSafe);
                            }
                            moveStart = captureFrom.get(chosen);
                            moveStop = captureTo.get(chosen);
                        } else {
                            for (int cut = 0; cut < size; cut++) {
                                int to = validTo.get(cut).intValue();
                                int from = validFrom.get(cut).intValue();
                                // Lone or stacked checkers landing above 17; the last lone-checker
                                // one wins, else a random one.
                                if ((isStacked(from) || StrictMath.abs(board[pointIndex[player][from]]) == 1)
                                        && to > 17) {
                                    captureFrom.add(new Integer(from));
                                    captureTo.add(new Integer(to));
                                }
                            }
                            int workSafeCamp = captureFrom.size();
                            if (workSafeCamp != 0) {
                                Log.d("AI", "opponent's territory");
                                int chosen = -1;
                                for (int k = 0; k < workSafeCamp; k++) {
                                    int from = captureFrom.get(k);
                                    if (StrictMath.abs(board[pointIndex[player][from]]) == 1) {
                                        chosen = k;
                                    }
                                }
                                if (chosen == -1) {
                                    chosen = random.nextInt(workSafeCamp);
                                }
                                moveStart = captureFrom.get(chosen);
                                moveStop = captureTo.get(chosen);
                            } else {
                                for (int cut = 0; cut < size; cut++) {
                                    int to = validTo.get(cut).intValue();
                                    int from = validFrom.get(cut).intValue();
                                    int index = pointIndex[player][from];
                                    int flag = hitFlags[index];
                                    // Any move whose source is unflagged, or flagged with more
                                    // than two checkers.
                                    if (flag == 0 || flag == 1 && StrictMath.abs(board[index]) > 2) {
                                        captureFrom.add(new Integer(from));
                                        captureTo.add(new Integer(to));
                                    }
                                }
                                int captSize = captureFrom.size();
                                if (captSize != 0) {
                                    int smallest = 100;
                                    int chosen = 0;
                                    for (int k = 0; k < captSize; k++) {
                                        int from = captureFrom.get(k);
                                        int to = captureTo.get(k);
                                        if (StrictMath.abs(board[pointIndex[player][from]]) == 1
                                                && smallest > pointValues.get(to).intValue()
                                                && pointValues.get(from).intValue() > pointValues.get(to).intValue()) {
                                            smallest = pointValues.get(to).intValue();
                                            chosen = k;
                                        }
                                    }
                                    if (smallest == 100) {
                                        for (int k = 0; k < captSize; k++) {
                                            int from = captureFrom.get(k);
                                            int to = captureTo.get(k);
                                            if (isStacked(from) && smallest > pointValues.get(to).intValue()) {
                                                smallest = pointValues.get(to).intValue();
                                                chosen = k;
                                            }
                                        }
                                    }
                                    if (smallest == 100) {
                                        int lowestToValue = 100;
                                        int lowestFromValue = 100;
                                        for (int k = 0; k < captSize; k++) {
                                            int from = captureFrom.get(k);
                                            int to = captureTo.get(k);
                                            // Seeks lower destination and source values together,
                                            // skipping source 0.
                                            if (lowestToValue > pointValues.get(to).intValue()
                                                    && lowestFromValue > pointValues.get(from).intValue() && from != 0) {
                                                smallest = pointValues.get(to).intValue();
                                                lowestFromValue = pointValues.get(from).intValue();
                                                lowestToValue = smallest;
                                                chosen = k;
                                            }
                                        }
                                    }
                                    Log.d("AI", "least capture");
                                    if (smallest == 100) {
                                        chosen = random.nextInt(captSize);
                                    }
                                    moveStart = captureFrom.get(chosen);
                                    moveStop = captureTo.get(chosen);
                                } else {
                                    Log.d("AI", "random");
                                    int k = random.nextInt(size);
                                    moveStart = validFrom.get(k).intValue();
                                    moveStop = validTo.get(k).intValue();
                                }
                            }
                        }
                    }
                }
            }
        } else if (twoChipValue != -1) {
            // Some sentinel other than the two-checker one is set: a random pick among moves
            // matching a set sentinel, that is, lone checkers or stacks onto occupied points, or
            // lone or stacked checkers landing above lowestFrom or 17. Nothing is chosen when no
            // move matches.
            for (int cut = 0; cut < size; cut++) {
                int to = validTo.get(cut).intValue();
                int from = validFrom.get(cut).intValue();
                if (StrictMath.abs(board[pointIndex[player][to]]) > 0
                        && (blotValue == 100 && isMyBlot(from) || stackValue == -1 && isStacked(from))
                        || farValue == -1 && (StrictMath.abs(board[pointIndex[player][from]]) == 1 || isStacked(from))
                        && (to > lowestFrom || to > 17)) {
                    captureFrom.add(new Integer(from));
                    captureTo.add(new Integer(to));
                }
            }
            int dangerSize = captureFrom.size();
            if (dangerSize > 0) {
                int pick = random.nextInt(dangerSize);
                moveStart = captureFrom.get(pick);
                moveStop = captureTo.get(pick);
            }
        } else {
            // twoChipValue is -1, which the scan set only after a move passed this same
            // isDoubleStack and findSafeMove test, so the list is not empty. Destinations above
            // lowestFrom whose follow-up lands on the lowest-valued point are preferred.
            for (int cut = 0; cut < size; cut++) {
                int to = validTo.get(cut).intValue();
                int from = validFrom.get(cut).intValue();
                pendingTo = -1;
                if (twoChipValue == -1 && isDoubleStack(from) && findSafeMove(from, to) && pendingTo != -1) {
                    captureFrom.add(new Integer(from));
                    captureTo.add(new Integer(to));
                    pendingStarts.add(new Integer(pendingFrom));
                    pendingStops.add(new Integer(pendingTo));
                }
            }
            int farAwayLastsize = captureFrom.size();
            int smallest = 100;
            int chosen = 0;
            for (int k = 0; k < farAwayLastsize; k++) {
                int to = captureTo.get(k);
                int stop2 = pendingStops.get(k).intValue();
                if (to > lowestFrom && smallest > pointValues.get(stop2).intValue()) {
                    smallest = pointValues.get(stop2).intValue();
                    chosen = k;
                }
            }
            int pick = smallest == 100 ? random.nextInt(farAwayLastsize) : chosen;
            moveStart = captureFrom.get(pick);
            moveStop = captureTo.get(pick);
            int stop2 = pendingStops.get(pick).intValue();
            int start2 = pendingStarts.get(pick).intValue();
            pendingStops.clear();
            pendingStarts.clear();
            pendingStarts.add(new Integer(start2));
            pendingStops.add(new Integer(stop2));
        }
    }

    @Override
    protected void applyDoublesStrategy() {
        Log.d("A.I", "hard");
        pendingStops.clear();
        pendingStarts.clear();
        scoredMoves.clear();
        computeMoveBounds();
        if (lowestTo > lowestFrom) {
            selectPendingMove();
        } else if (!isForcedMove()) {
            boolean bound = dieA == dieB;
            int size = validFrom.size();
            for (int cut = 0; cut < size; cut++) {
                int from = validFrom.get(cut).intValue();
                int to = validTo.get(cut).intValue();
                // Point values used by the evaluation model.
                pointValues = new ArrayList<>(boardModel.computePointValues(board, player));
                int distance = to - from;
                int number = distance / dieA;
                // Decide whether this move is scored on its own or expanded further.
                boolean singleMove;
                // Different dice: a move is final when it uses the whole roll or moveCount is 1.
                // Doubles: final when its steps bring moveCount to 4 or to the number of valid
                // moves. A final move is still expanded while turnCount is 0 or 1 and dieA + dieB
                // exceeds 4, e.g. dice 6 and 5 at turnCount 0.
                if (!bound && distance != dieA + dieB && moveCount != 1) {
                    singleMove = false;
                } else if (bound && number + moveCount != 4 && moveCount + number != size) {
                    singleMove = false;
                } else {
                    singleMove = turnCount > 1 || turnCount <= 1 && dieA + dieB <= 4;
                }
                if (singleMove) {
                    moveSequences.clear();
                    Move n = new Move();
                    n.starts.add(from);
                    n.ends.add(to);
                    n.startScore = evaluateFrom(board, hitFlags, from);
                    n.endScore = evaluateTo(board, hitFlags, to);
                    // The single-move score is the truncated sum of both halves; applyMove and
                    // scoreCandidates then run without recordHit, so tryHits is not updated on
                    // this path.
                    n.score = (int) (n.endScore + n.startScore);
                    moveSequences.add(n);
                    applyMove(board, hitFlags, from, to);
                    scoreCandidates();
                    continue;
                }
                // Root of the look-ahead: the move is scored, recorded in tryHits and applied,
                // then searchFirstStep builds on unusedMoves with number as the steps already
                // spent.
                unusedMoves.clear();
                Move firstMove = new Move();
                firstMove.starts.add(from);
                firstMove.ends.add(to);
                firstMove.startScore = evaluateFrom(board, hitFlags, from);
                firstMove.endScore = evaluateTo(board, hitFlags, to);
                unusedMoves.add(firstMove);
                recordHit(board, hitFlags, from, to);
                applyMove(board, hitFlags, from, to);
                searchFirstStep(cut, distance, number);
            }
            if (scoredMoves.size() == 0) {
                fallbackMove();
            } else {
                chooseBestMove();
            }
        }
    }

    /**
     * Builds single moves in hitPoints from the four generators, joins them into full-turn plans
     * in safePoints, and plays the best. With no opponent checker on the board lowestFrom is left
     * as it was. dice must hold at least moveCount entries.
     */
    @Override
    protected void applyRaceStrategy() {
        Log.d("A.I", "medium");
        hitPoints.clear();
        safePoints.clear();
        pendingStops.clear();
        pendingStarts.clear();
        // The other player index: 1 for player 0 and 0 for player 1.
        int oo = player - 1;
        if (oo < 0) {
            oo = 1;
        }
        int lowestStart = 100;
        int opponentStart = 100;
        for (int k = 0; k < 24; k++) {
            int value = board[pointIndex[oo][k]];
            if ((value > 0 && oo == 0 || value < 0 && oo == 1) && k < opponentStart) {
                opponentStart = k;
            }
        }
        if (opponentStart != 100)
        lowestFrom = pointUnIndex[player][pointIndex[oo][opponentStart]];
        // lowestStart is the mover's lowest occupied point, 100 when none; the generators use it
        // to charge flagged pairs above it.
        for (int i = 0; i < 24; i++) {
            int value = board[pointIndex[player][i]];
            if (value > 0 && player == 0 || value < 0 && player == 1) {
                if (i < lowestStart) {
                    lowestStart = i;
                }
            }
        }
        // Each generator appends to hitPoints; door candidates can hold two moves, the others one.
        addAttackMoves(lowestStart);
        addDoorMoves(lowestStart);
        addProtectMoves(lowestStart);
        addWanderMoves(lowestStart);
        if (hitPoints.size() == 0) {
            fallbackMove();
            return;
        }
        // Which dice are still unused this turn.
        boolean dieAFree = true;
        boolean dieBFree = true;
        // Only the first moveCount entries of dice are read.
        if (moveCount != 0) {
            for (int i = 0; i < moveCount; i++) {
                if (dieA == dice.get(i).intValue()) {
                    dieAFree = false;
                }
                if (dieB == dice.get(i).intValue()) {
                    dieBFree = false;
                }
            }
        }
        if (dieA != dieB) {
            // Different dice: a candidate whose total distance equals one die while the other is
            // used, or the whole roll with both free, is a full plan alone and is not paired.
            // Example: dieA 6 already listed and dieB 3: any 3-point candidate is complete.
            for (int f = 0; f < hitPoints.size(); f++) {
                Candidate c1 = hitPoints.get(f);
                int first = 0;
                for (int j = 0; j < c1.starts.size(); j++) {
                    first += c1.ends.get(j) - c1.starts.get(j);
                }
                if (first == dieA && !dieBFree || first == dieB && !dieAFree
                        || first == dieA + dieB && dieAFree && dieBFree) {
                    safePoints.add(c1);
                    continue;
                }
                // Otherwise it is paired with each later candidate whose distance makes up dieA +
                // dieB and that passes isFeasible.
                for (int z = f + 1; z < hitPoints.size(); z++) {
                    Candidate c2 = hitPoints.get(z);
                    int second = 0;
                    for (int i = 0; i < c2.starts.size(); i++) {
                        second += c2.ends.get(i) - c2.starts.get(i);
                    }
                    boolean feasible;
                    if (second + first == dieA + dieB) {
                        feasible = isFeasible(c1, c2);
                    } else {
                        feasible = false;
                    }
                    int dLame;
                    if (feasible) {
                        // The pair is dropped when one first move lands where the other starts and
                        // that point has a single available checker (1, or 2 flagged).
                        if (c1.starts.get(0) == c2.ends.get(0)
                                && (StrictMath.abs(board[pointIndex[player][c1.starts.get(0)]]) == 1
                                || StrictMath.abs(board[pointIndex[player][c1.starts.get(0)]]) == 2
                                && hitFlags[pointIndex[player][c1.starts.get(0)]] == 1)
                                || c1.ends.get(0) == c2.starts.get(0)
                                && (StrictMath.abs(board[pointIndex[player][c2.starts.get(0)]]) == 1
                                || StrictMath.abs(board[pointIndex[player][c2.starts.get(0)]]) == 2
                                && hitFlags[pointIndex[player][c2.starts.get(0)]] == 1)) {
                            feasible = false;
                        }
                        // Both first moves from one point with three available checkers (3, or 4
                        // flagged) subtract that point's pointValues once from the pair's score.
                        if (c1.starts.get(0) == c2.starts.get(0)
                                && (StrictMath.abs(board[pointIndex[player][c1.starts.get(0)]]) == 3
                                || StrictMath.abs(board[pointIndex[player][c1.starts.get(0)]]) == 4
                                && hitFlags[pointIndex[player][c1.starts.get(0)]] == 1)) {
                            dLame = pointValues.get(c1.starts.get(0)).intValue();
                        } else {
                            dLame = 0;
                        }
                    } else {
                        dLame = 0;
                    }
                    if (feasible) {
                        Candidate trial = new Candidate();
                        trial.score = c1.score + c2.score - dLame;
                        for (int g = 0; g < c1.starts.size(); g++) {
                            trial.starts.add(c1.starts.get(g));
                            trial.ends.add(c1.ends.get(g));
                        }
                        for (int h = 0; h < c2.starts.size(); h++) {
                            trial.starts.add(c2.starts.get(h));
                            trial.ends.add(c2.ends.get(h));
                        }
                        safePoints.add(trial);
                    }
                }
            }
        } else {
            // Doubles: candidates are combined in index order, one to four at a time, accepting a
            // combination when moveCount plus its steps (distance / dieA) is exactly 4 and
            // isFeasible passes. A larger combination is tried whenever the smaller one is not
            // accepted. Example: doubles of 2 with moveCount 0: two door candidates of two 2-point
            // moves each give 2 + 2 = 4 steps.
            for (int cut = 0; cut < hitPoints.size(); cut++) {
                Candidate c1 = hitPoints.get(cut);
                int first = 0;
                for (int j = 0; j < c1.starts.size(); j++) {
                    first += c1.ends.get(j) - c1.starts.get(j);
                }
                int firstMoves = first / dieA;
                if (moveCount + firstMoves == 4) {
                    safePoints.add(c1);
                } else {
                    for (int z = cut + 1; z < hitPoints.size(); z++) {
                        Candidate c2 = hitPoints.get(z);
                        int second = 0;
                        for (int i = 0; i < c2.starts.size(); i++) {
                            second += c2.ends.get(i) - c2.starts.get(i);
                        }
                        int secondMoves = second / dieA + firstMoves;
                        if (moveCount + secondMoves == 4 ? isFeasible(c1, c2) : false) {
                            Candidate trial = new Candidate();
                            trial.score = c1.score + c2.score;
                            for (int g = 0; g < c1.starts.size(); g++) {
                                trial.starts.add(c1.starts.get(g));
                                trial.ends.add(c1.ends.get(g));
                            }
                            for (int h = 0; h < c2.starts.size(); h++) {
                                trial.starts.add(c2.starts.get(h));
                                trial.ends.add(c2.ends.get(h));
                            }
                            safePoints.add(trial);
                        } else {
                            for (int c = z + 1; c < hitPoints.size(); c++) {
                                Candidate c3 = hitPoints.get(c);
                                int third = 0;
                                for (int i = 0; i < c3.starts.size(); i++) {
                                    third += c3.ends.get(i) - c3.starts.get(i);
                                }
                                int thirdMoves = third / dieA + secondMoves;
                                if (moveCount + thirdMoves == 4 ? isFeasible(c1, c2, c3) : false) {
                                    Candidate trial = new Candidate();
                                    trial.score = c1.score + c2.score + c3.score;
                                    for (int g = 0; g < c1.starts.size(); g++) {
                                        trial.starts.add(c1.starts.get(g));
                                        trial.ends.add(c1.ends.get(g));
                                    }
                                    for (int h = 0; h < c2.starts.size(); h++) {
                                        trial.starts.add(c2.starts.get(h));
                                        trial.ends.add(c2.ends.get(h));
                                    }
                                    for (int d = 0; d < c3.starts.size(); d++) {
                                        trial.starts.add(c3.starts.get(d));
                                        trial.ends.add(c3.ends.get(d));
                                    }
                                    safePoints.add(trial);
                                } else {
                                    for (int e = c + 1; e < hitPoints.size(); e++) {
                                        Candidate c4 = hitPoints.get(e);
                                        int fourth = 0;
                                        for (int i = 0; i < c4.starts.size(); i++) {
                                            fourth += c4.ends.get(i) - c4.starts.get(i);
                                        }
                                        if (thirdMoves + fourth / dieA + moveCount == 4
                                                ? isFeasible(c1, c2, c3, c4) : false) {
                                            Candidate trial = new Candidate();
                                            trial.score = c1.score + c2.score + c3.score + c4.score;
                                            for (int g = 0; g < c1.starts.size(); g++) {
                                                trial.starts.add(c1.starts.get(g));
                                                trial.ends.add(c1.ends.get(g));
                                            }
                                            for (int h = 0; h < c2.starts.size(); h++) {
                                                trial.starts.add(c2.starts.get(h));
                                                trial.ends.add(c2.ends.get(h));
                                            }
                                            for (int d = 0; d < c3.starts.size(); d++) {
                                                trial.starts.add(c3.starts.get(d));
                                                trial.ends.add(c3.ends.get(d));
                                            }
                                            for (int f = 0; f < c4.starts.size(); f++) {
                                                trial.starts.add(c4.starts.get(f));
                                                trial.ends.add(c4.ends.get(f));
                                            }
                                            safePoints.add(trial);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (safePoints.size() == 0) {
            fallbackMove();
        } else {
            chooseBestCandidate();
        }
    }

    @Override
    protected void fallbackMove() {
        Log.d("AI", "easy");
        ArrayList<Integer> firstFrom = new ArrayList<>();
        ArrayList<Integer> firstTo = new ArrayList<>();
        int size = validFrom.size();
        int oo = player - 1;
        if (oo < 0) {
            oo = 1;
        }
        boolean bound = barCounts[oo] > 0;
        int hh = 100;
        for (int i = 0; i < 24; i++) {
            int values = board[pointIndex[player][i]];
            if (values > 0 && player == 0 || values < 0 && player == 1) {
                if (i < hh) {
                    hh = i;
                }
            }
        }
        if (!bound) {
            int biggestBottled1 = 100;
            for (int i = 0; i < 24; i++) {
                int value = board[pointIndex[oo][i]];
                if (value > 0 && oo == 0 || value < 0 && oo == 1) {
                    if (i < biggestBottled1) {
                        biggestBottled1 = i;
                    }
                }
            }
            if (biggestBottled1 != 100)
            lowestFrom = pointUnIndex[player][pointIndex[oo][biggestBottled1]];
        }
        if (!planMove()) {
            boolean bound1 = true;
            // bound1 is true when the opponent has no checkers on its points 11–23.
            for (int i = 11; i < 24; i++) {
                int values = board[pointIndex[oo][i]];
                if (values > 0 && oo == 0 || values < 0 && oo == 1) {
                    bound1 = false;
                }
            }
            // biggestBottled is the opponent's highest occupied point among 0–11 (0 when none),
            // converted to the mover's numbering as homeStart.
            int biggestBottled = 0;
            for (int i = 0; i < 12; i++) {
                int values = board[pointIndex[oo][i]];
                if (values > 0 && oo == 0 || values < 0 && oo == 1) {
                    if (i > biggestBottled) {
                        biggestBottled = i;
                    }
                }
            }
            int homeStart = pointUnIndex[player][pointIndex[oo][biggestBottled]];
            for (int i = 0; i < size; i++) {
                int j = validTo.get(i).intValue();
                int k = validFrom.get(i).intValue();
                int values = board[pointIndex[player][j]];
                // Destination holds exactly one checker of the opponent's sign.
                if (values == 1 && oo == 0 || values == -1 && oo == 1) {
                    Integer m = new Integer(k);
                    firstFrom.add(m);
                    Integer l = new Integer(j);
                    firstTo.add(l);
                }
            }
            int tryFrom = firstFrom.size();
            if (tryFrom != 0) {
                int i = random.nextInt(tryFrom);
                moveStart = firstFrom.get(i);
                moveStop = firstTo.get(i);
            } else {
                for (int i = 0; i < size; i++) {
                    int j = validTo.get(i).intValue();
                    int k = validFrom.get(i).intValue();
                    if (StrictMath.abs(board[pointIndex[player][j]]) == 1 && (StrictMath.abs(board[pointIndex[player][k]]) > 2 || StrictMath.abs(board[pointIndex[player][k]]) == 1)) {
                        Integer m = new Integer(k);
                        firstFrom.add(m);
                        Integer l = new Integer(j);
                        firstTo.add(l);
                    }
                }
                tryFrom = firstFrom.size();
                if (tryFrom != 0) {
                    int i = random.nextInt(tryFrom);
                    moveStart = firstFrom.get(i);
                    moveStop = firstTo.get(i);
                } else {
                    for (int i = 0; i < size; i++) {
                        int j = validTo.get(i).intValue();
                        int k = validFrom.get(i).intValue();
                        if (StrictMath.abs(board[pointIndex[player][j]]) > 0 && StrictMath.abs(board[pointIndex[player][k]]) == 1) {
                            Integer m = new Integer(k);
                            firstFrom.add(m);
                            Integer l = new Integer(j);
                            firstTo.add(l);
                        }
                    }
                    tryFrom = firstFrom.size();
                    if (tryFrom != 0) {
                        int i = random.nextInt(tryFrom);
                        moveStart = firstFrom.get(i);
                        moveStop = firstTo.get(i);
                    } else {
                        for (int i = 0; i < size; i++) {
                            int j = validTo.get(i).intValue();
                            int k = validFrom.get(i).intValue();
                            if (StrictMath.abs(board[pointIndex[player][k]]) > 2) {
                                // Stacked sources qualify for a destination below 6 when bound1,
                                // for 5–10 unless exactly 6 from homeStart, or above lowestFrom;
                                // the lowest destination wins when bound1, the highest otherwise.
                                if (j < 6 && bound1 || j > 4 && j < 11 && StrictMath.abs(j - homeStart) != 6 || j > lowestFrom) {
                                    Integer m = new Integer(k);
                                    firstFrom.add(m);
                                    Integer l = new Integer(j);
                                    firstTo.add(l);
                                }
                            }
                        }
                        tryFrom = firstFrom.size();
                        if (tryFrom > 0) {
                            if (bound1) {
                                int poFrom = 0;
                                int po = 30;
                                for (int i = 0; i < tryFrom; i++) {
                                    int j = firstTo.get(i);
                                    if (j < po) {
                                        po = j;
                                        poFrom = i;
                                    }
                                }
                                moveStart = firstFrom.get(poFrom);
                                moveStop = firstTo.get(poFrom);
                            } else {
                                int poFrom = 0;
                                int po = 0;
                                for (int i = 0; i < tryFrom; i++) {
                                    int j = firstTo.get(i);
                                    if (j > po) {
                                        po = j;
                                        poFrom = i;
                                    }
                                }
                                moveStart = firstFrom.get(poFrom);
                                moveStop = firstTo.get(poFrom);
                            }
                        } else {
                            for (int i = 0; i < size; i++) {
                                int j = validTo.get(i).intValue();
                                int k = validFrom.get(i).intValue();
                                if (StrictMath.abs(board[pointIndex[player][k]]) > 2) {
                                    Integer m = new Integer(k);
                                    firstFrom.add(m);
                                    Integer l = new Integer(j);
                                    firstTo.add(l);
                                }
                            }
                            tryFrom = firstFrom.size();
                            if (tryFrom > 0) {
                                int i = random.nextInt(tryFrom);
                                moveStart = firstFrom.get(i);
                                moveStop = firstTo.get(i);
                            } else {
                                int i = random.nextInt(size);
                                moveStart = validFrom.get(i).intValue();
                                moveStop = validTo.get(i).intValue();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Two or more unflagged checkers, or three or more flagged.
     */
    protected boolean isSafeSpot(int i) {
        return StrictMath.abs(board[pointIndex[player][i]]) > 1 && hitFlags[pointIndex[player][i]] == 0
                || StrictMath.abs(board[pointIndex[player][i]]) > 2 && hitFlags[pointIndex[player][i]] == 1;
    }

    @Override
    public void clearPending() {
        turnCount++;
        super.clearPending();
    }

}
