/*
 * Picks the next checker move for one side of a backgammon board from the moves listed in the
 * parallel lists validFrom and validTo. The choice goes to moveStart and moveStop, and any
 * follow-up moves go to pendingStarts and pendingStops. beginTurn loads the board, dice and
 * opponentCaptured, then clears the scratch lists; one of three overridden strategies then
 * decides. applyDefaultStrategy walks ordered rule tiers. applyRaceStrategy scores single and
 * paired candidate moves and joins them until the roll is used. applyDoublesStrategy searches
 * whole sequences up to four die steps through the search methods, scoring each step with
 * scoreStartMove and scoreEndMove. Those steps share pointValues and hasHitPiece; planMove and
 * fallbackMove serve as fallbacks.
 */
package ai;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import model.Candidate;
import model.Move;

/**
 * Positions passed between these methods are indices 0..23 in this player's own numbering; every
 * board read maps them through pointIndex[player]. Every ownership test here treats positive
 * counts as player 0's checkers and negative counts as player 1's.
 */
public class BackgammonAi extends AbstractAi {

    /**
     * Copied from beginTurn's isCaptured. While it is true, planMove never sets hurry, and many
     * filters below limit destinations at index 18 and above to points that are already occupied
     * or owned.
     */
    boolean opponentCaptured;
    /**
     * Shared by the scoring helpers. Each search step resets it from the moves already in the
     * sequence, entryBonus and exitBonus read it, and exitBonus sets it when isSingleOwnCheckerOn
     * reports the destination. scoreStartMove therefore runs before scoreEndMove, so a start is
     * scored only with hits from earlier steps.
     */
    boolean hasHitPiece;

    /**
     * startPoints and endPoints are index-aligned candidate lists: entry i of each describes one
     * move. generateMoves, planMove and the default and fallback tiers append to them, and
     * beginTurn clears them.
     */
    ArrayList endPoints;
    ArrayList startPoints;
    ArrayList reserveStarts;
    ArrayList reserveEnds;
    ArrayList fourMoveChain;
    ArrayList threeMoveChain;
    ArrayList twoMoveChain;
    ArrayList extraSteps;
    ArrayList secondaryMoves;
    ArrayList scratchStarts;
    ArrayList scratchEnds;
    ArrayList scratchScores;
    ArrayList reserveScores;

    /**
     * Holds the first two values of beginTurn's diceVal. planMove and fallbackMove read it at the
     * opponent's side index (1 for player 0, 0 for player 1).
     */
    private int[] dice2;
    private boolean isReset;
    /**
     * applyDefaultStrategy sets it true on entry and clears it when any single-checker start lies
     * above 17. generateMoves and the hit tiers accept a destination that passes
     * isSingleOwnChecker only while it is true.
     */
    private boolean canAttack;

    /**
     * moveDirection is fixed at 1 and dice2 always has two slots. The lists are created once here
     * and cleared by beginTurn each turn, not reallocated.
     */
    public BackgammonAi(){
        moveDirection = 1;
        dice2 = new int[2];

        startPoints = new ArrayList();
        endPoints = new ArrayList();
        reserveStarts = new ArrayList();
        reserveEnds = new ArrayList();
        reserveScores = new ArrayList();
        fourMoveChain = new ArrayList();
        threeMoveChain = new ArrayList();
        twoMoveChain = new ArrayList();
        extraSteps = new ArrayList();
        secondaryMoves = new ArrayList();
        scratchStarts = new ArrayList();
        scratchEnds = new ArrayList();
        scratchScores = new ArrayList();
    }

    /**
     * Recounts both counters from scratch on every call, which is why the search steps call it on
     * each new scratch board. Over indices 18..23 it counts points isOwnPointIn reports for this
     * player (unusedCounterA) and for the other side (unusedCounterB); getBonus reads
     * unusedCounterB.
     */
    private void countHomeCheckers(int[] pn){
        int opponent;
        unusedCounterA = 0;
        unusedCounterB = 0;
        // Maps player 0 to 1 and player 1 to 0; the same expression recurs wherever the other
        // side's index is needed.
        opponent = player - 1 < 0 ? 1 : player - 1;

        for(int j = 18; j < 24; j++) {
            if (isOwnPointIn(pn, player, j))
                unusedCounterA++;
            if (isOwnPointIn(pn, opponent, j))
                unusedCounterB++;
        }
    }

    /**
     * Returns a signed score times the position weight pointValue(a). For example, two checkers on
     * a=20, no hit yet and pointValues 3 there give bonus 1, score -(3+1) = -4 and weight 21/24,
     * for a result of -3.5.
     */
    private float scoreStartMove(int []pn, int a){
        int chipsOnStart = StrictMath.abs(pn[pointIndex[player][a]]);
        int bonus = entryBonus(pn, a);
        float score = 0;
        float weight = 0;


        // Exactly two checkers on the start means this move leaves one behind. That case is
        // penalised by the point's pointValues entry plus entryBonus.
        if(chipsOnStart == 2) {
            score += -1 * (((Number) pointValues.get(a)).intValue() + bonus);
            weight = pointValue(a);
        }
        else {
            // entryBonus exceeds 1 only when the start holds exactly two checkers, which is the
            // branch above. Here bonus is therefore 1, and the result is +1 times the weight.
            score += (bonus > 1 ? -1 : 1) * 1 * bonus;
            weight = pointValue(a);
        }
        return score * weight;
    }


    private float scoreEndMove(int[] pn, int b){
        // chipsOnEnd is the count after landing: the existing count plus one on a point
        // isOwnPointIn reports for this player, and 1 anywhere else.
        int chipsOnEnd = isOwnPointIn(pn, player, b) ? StrictMath.abs(pn[pointIndex[player][b]]) + 1 : 1;
        int bonus = exitBonus(pn, b);
        float score = 0;
        float weight = 0;


        // Landing where this player has no point scores negative, by the destination's pointValues
        // plus exitBonus. With pointValues 4 at b=21 and bonus 1, that is -5 times weight 22/24.
        if(chipsOnEnd == 1){
            score += -1 * (((Number) pointValues.get(b)).intValue() + bonus);
            weight = pointValue(b);
        }
        else {
            // On an own point the score is +1 when exitBonus stays 1, and -bonus when it is
            // larger.
            score += (bonus > 1 ? -1 : 1) * 1 * bonus;
            weight = pointValue(b);
        }
        return score * weight;
    }

    /**
     * Returns 1 unless a hit is already recorded, the start lies above 17 and it holds exactly two
     * checkers. Only then does the distance-based table below apply.
     */
    private int entryBonus(int[] pn, int a){
        int bonus = 1;

        if(hasHitPiece && a > 17 && StrictMath.abs(pn[pointIndex[player][a]]) == 2) {
            // exit counts the remaining distance to 24. For example, a=22 gives exit 2 and bonus
            // 12, a=18 gives exit 6 and bonus 16, and a=23 gives exit 1, which falls to 11.
            int exit = 24 - a;
            if (exit == 2)
                bonus = 12;
            else if (exit == 3)
                bonus = 14;
            else if ((exit == 4) || (exit == 5))
                bonus = 15;
            else if (exit == 6)
                bonus = 16;
            else
                bonus = 11;
        }
        else {
            if(hasHitPiece && a > 11 && StrictMath.abs(pn[pointIndex[player][a]]) == 2){
            }
        }


        return bonus;
    }

    private int exitBonus(int[] pn, int b){
        int bonus = 1;

        // The table applies to destinations above 17 that are empty or not owned by this player.
        // It also needs either the destination to pass isSingleOwnCheckerOn or a hit to be
        // recorded earlier in the sequence.
        if((isSingleOwnCheckerOn(b, pn) || hasHitPiece) && b > 17 && (StrictMath.abs(pn[pointIndex[player][b]]) == 0 || !isOwnPointIn(pn, player, b))) {
            // Same table as entryBonus: b=20 gives exit 4 and bonus 15, and b=23 gives exit 1 and
            // the default 11.
            int exit = 24 - b;
            if(exit == 2)
                bonus = 12;
            else if(exit == 3)
                bonus = 14;
            else if((exit == 4) || (exit == 5))
                bonus = 15;
            else if(exit == 6)
                bonus = 16;
            else
                bonus = 11;
        }

        // The flag is set after the bonus is computed, so it affects the next scoring call rather
        // than this one. The flag lives on the object, so it survives until a search step resets
        // it.
        if(isSingleOwnCheckerOn(b, pn))
            hasHitPiece = true;

        return bonus;
    }

    // Checks that every start point has enough checkers for all chains that use it
    private boolean combinationFits(Candidate... cand){
        // Maps each start position to how many checkers the combined chains take from it. For
        // example, two chains both starting at 5 map 5 to 2, and an attack or door chain for
        // doubles lists its own start twice.
        HashMap chips = new HashMap();
        int count = 0;
        for(int i = 0; i < cand.length; i++){
            Candidate chain = cand[i];
            for(int j = 0; j < chain.starts.size(); j++){
                if(!chips.containsKey(chain.starts.get(j)))
                    chips.put((Integer) chain.starts.get(j), 1);
                else {
                    // The cast reads the boxed count stored on an earlier pass.
                    count = ((int)chips.get(chain.starts.get(j)) + 1);
                    chips.put((Integer) chain.starts.get(j), count);
                }
            }
        }

        Integer[] keys = (Integer[])chips.keySet().toArray(new Integer[chips.size()]);
        for(int i = 0; i < keys.length; i++) {
            // Compares against the live board, not a scratch copy. If position 5 holds one checker
            // but the chains need two, the combination is rejected.
            if(StrictMath.abs(board[pointIndex[player][keys[i]]]) < (int)chips.get(keys[i]))
                return false;
        }

        return true;

    }

    /**
     * Third level of the doubles search, entered from searchFirstChain with two moves in
     * moveTrials. It tries each listed move as the next step, then scores the sequence or recurses
     * into searchSecondChain while four die steps are not yet used.
     */
    private void searchDoubleMove(int t, int s, int first, int moveCount2) {
        int[] ds = new int[24];
        int limit;

        // ds starts as a copy of scratchBoard. The applyMove override copies its input, so ds
        // stays the same for every sibling move tried in this loop.
        for (int i = 0; i < 24; i++)
            ds[i] = scratchBoard[i];

        int size = validFrom.size();
        for (int i2 = 0; i2 < size; i2++) {
            int vfrom = ((Number) validFrom.get(i2)).intValue();
            int vto = ((Number) validTo.get(i2)).intValue();
            int pace = vto - vfrom;
            // Only moves whose start still holds this player's checkers on this level's board are
            // expanded.
            if (isOwnPointIn(ds, player, vfrom)) {
                // limit counts the die steps used including this move. With dieA 3, moveCount2 1
                // and pace 6, limit is 3; with moveCount 0 that stays within four and the search
                // recurses, while pace 9 would make it 4 and score the sequence here.
                limit = moveCount2 + (pace / dieA);
                if (moveCount + limit <= 4) {
                    // pointValues is rebuilt for the board as it stands at this depth; the scoring
                    // helpers and the candidate scoring depend on it.
                    pointValues = new ArrayList(boardModel.computePointValues(ds, player));
                    // The hit flag is rebuilt from the moves already chosen in this sequence, so a
                    // hit by an earlier step still counts here.
                    hasHitPiece = false;
                    for(Move m: (ArrayList<Move>) moveTrials){
                        if(m.hasHitPiece){
                            hasHitPiece = true;
                            break;
                        }
                    }
                    // Refreshes the home-board counters for ds before scoring.
                    countHomeCheckers(ds);

                    Move move = new Move();
                    move.starts.add(Integer.valueOf(vfrom));
                    move.ends.add(Integer.valueOf(vto));

                    move.startScore = scoreStartMove(ds, vfrom);
                    move.endScore = scoreEndMove(ds, vto);
                    move.hasHitPiece = hasHitPiece;


                    // Drops the move appended by the previous iteration of this loop, so
                    // moveTrials keeps its two-move prefix plus the current move.
                    while(moveTrials.size() > 2)
                        moveTrials.remove(moveTrials.size() - 1);

                    moveTrials.add(move);


                    // Applied after scoring, so the scores above see the board before this step.
                    applyMove(ds, vfrom, vto);

                    // Exactly four steps used: the three-move sequence is copied into
                    // moveSequences and scored.
                    if(moveCount + limit == 4) {
                        moveSequences.clear();
                        moveSequences.addAll(moveTrials);
                        scoreCandidates();
                    }
                    else {
                        // Fewer than four steps: bestMoves takes over as the prefix for the next
                        // level. moveTrials stays untouched for the remaining siblings.
                        bestMoves.clear();
                        bestMoves.addAll(moveTrials);
                        searchSecondChain(i2, s, t, pace, limit);
                    }

                }
            }
        }
    }

    /**
     * Last level of the doubles search. Each move that keeps the turn within four steps is
     * appended to the four moves already in moveSequences and scored at once.
     */
    private void searchTripleMove(int t, int s, int second, int x, int second2, int moveCount2) {
        // ds is this level's base board. The loop reuses it unchanged because the applyMove
        // override works on its own copy.
        int[] ds = new int[24];

        for (int i = 0; i < 24; i++)
            ds[i] = scratchBoard[i];

        int size = validFrom.size();
        for (int i2 = 0; i2 < size; i2++) {
            int vfrom = ((Number) validFrom.get(i2)).intValue();
            int vto = ((Number) validTo.get(i2)).intValue();
            int pace = vto - vfrom;
            // Accepts a move only while the total die steps, including this move's pace/dieA, stay
            // within four.
            if (isOwnPointIn(ds, player, vfrom) && ((pace / dieA) + moveCount2 + moveCount) <= 4) {
                pointValues = new ArrayList(boardModel.computePointValues(ds, player));

                // The hit flag comes from bestMoves, the four-move prefix filled by
                // searchSecondChain.
                hasHitPiece = false;
                for(Move m: (ArrayList<Move>) bestMoves){
                    if(m.hasHitPiece){
                        hasHitPiece = true;
                        break;
                    }
                }
                countHomeCheckers(ds);

                Move move = new Move();
                move.starts.add(Integer.valueOf(vfrom));
                move.ends.add(Integer.valueOf(vto));

                move.startScore = scoreStartMove(ds, vfrom);
                move.endScore = scoreEndMove(ds, vto);
                move.hasHitPiece = hasHitPiece;

                // Removes the sibling appended on the previous iteration so only the prefix
                // remains before this move is added.
                while (moveSequences.size() > 4)
                    moveSequences.remove(moveSequences.size() - 1);

                moveSequences.add(move);

                // The board is updated before scoreCandidates so the scoring sees the position
                // after this move.
                applyMove(ds, vfrom, vto);
                scoreCandidates();
            }

        }

    }

    /**
     * Second level of the search, entered from applyDoublesStrategy with the first move in
     * unusedMoves. For different dice it adds the move using the other die and scores the pair.
     * For doubles it adds any step keeping the total within four and recurses while steps remain.
     */
    private void searchFirstChain(int index, int first, int first2) {
        int[] ds = new int[24];
        boolean isDouble;
        int limit;

        for (int i = 0; i < 24; i++)
            ds[i] = scratchBoard[i];

        // isDouble decides both which moves are accepted and whether this level can end the
        // sequence.
        isDouble = dieA == dieB;

        int size = validFrom.size();
        for (int i2 = 0; i2 < size; i2++) {
            int vfrom = ((Number) validFrom.get(i2)).intValue();
            int vto = ((Number) validTo.get(i2)).intValue();
            int pace = vto - vfrom;

            if (!isOwnPointIn(ds, player, vfrom))
                continue;

            // Number of die steps this move uses; only meaningful for doubles, where every move is
            // a multiple of dieA.
            limit = pace / dieA;

            // Different dice: the second move must differ in length from the first move (first)
            // and must not be the combined dieA + dieB move. With dice 5 and 3 after a 5, only
            // moves of 3 qualify. Doubles: the steps so far plus this one must stay within four.
            if ((isDouble == false) && (pace != first && pace != (dieA + dieB))
                    || (isDouble == true) && ((first2 + limit + moveCount) <= 4)) {
                pointValues = new ArrayList(boardModel.computePointValues(ds, player));

                // Hits from the first move are carried into this step's scoring.
                hasHitPiece = false;
                for(Move m: (ArrayList<Move>) unusedMoves){
                    if(m.hasHitPiece){
                        hasHitPiece = true;
                        break;
                    }
                }
                countHomeCheckers(ds);

                Move move = new Move();
                move.starts.add(Integer.valueOf(vfrom));
                move.ends.add(Integer.valueOf(vto));

                move.startScore = scoreStartMove(ds, vfrom);
                move.endScore = scoreEndMove(ds, vto);
                move.hasHitPiece = hasHitPiece;


                // Keeps only the first move, dropping the sibling from the previous iteration.
                while(unusedMoves.size() > 1)
                    unusedMoves.remove(unusedMoves.size() - 1);

                unusedMoves.add(move);

                applyMove(ds, vfrom, vto);

                // Doubles with steps left go on to searchDoubleMove with moveTrials as the prefix.
                // Different dice, or doubles that used all four steps, are scored here as a
                // complete sequence.
                if(isDouble == true && ((first2 + limit + moveCount) != 4)) {
                    moveTrials.clear();
                    moveTrials.addAll(unusedMoves);
                    searchDoubleMove(i2, index, pace, first2 + limit);
                }
                else {
                    moveSequences.clear();
                    moveSequences.addAll(unusedMoves);
                    scoreCandidates();
                }

            }
        }
    }

    /**
     * Fourth level of the search, entered with three moves in bestMoves. It appends one more move
     * within the four-step budget and either scores the sequence or hands it to searchTripleMove
     * for a last move.
     */
    private void searchSecondChain(int second, int first, int x, int first2, int moveCount2){
        int[] ds = new int[24];

        for(int i = 0; i < 24; i++)
            ds[i] = scratchBoard[i];

        int size = validFrom.size();
        for(int i2 = 0; i2 < size; i2++){
            int vfrom = ((Number)validFrom.get(i2)).intValue();
            int vto = ((Number)validTo.get(i2)).intValue();
            int pace = vto - vfrom;
            // Starts must still hold this player's checkers on this level's copy of the board.
            if(isOwnPointIn(ds, player, vfrom)) {
                // limit accumulates the die steps of the whole sequence so far, including this
                // move.
                int limit = moveCount2 + (pace / dieA);
                if(moveCount + limit <= 4) {
                    pointValues = new ArrayList(boardModel.computePointValues(ds, player));
                    hasHitPiece = false;
                    for(Move m: (ArrayList<Move>) bestMoves){
                        if(m.hasHitPiece){
                            hasHitPiece = true;
                            break;
                        }
                    }
                    countHomeCheckers(ds);

                    Move move = new Move();
                    move.starts.add(Integer.valueOf(vfrom));
                    move.ends.add(Integer.valueOf(vto));

                    move.startScore = scoreStartMove(ds, vfrom);
                    move.endScore = scoreEndMove(ds, vto);
                    move.hasHitPiece = hasHitPiece;

                    // Trims back to the three-move prefix copied in by searchDoubleMove before
                    // appending this move.
                    while (bestMoves.size() > 3)
                        bestMoves.remove(bestMoves.size() - 1);

                    bestMoves.add(move);

                    // This step's scores are computed before the board is changed.
                    applyMove(ds, vfrom, vto);

                    // Steps remaining: the four moves go to moveSequences and searchTripleMove
                    // appends a fifth entry. Otherwise the sequence is scored as it is.
                    if(moveCount + limit != 4){
                        moveSequences.clear();
                        moveSequences.addAll(bestMoves);
                        searchTripleMove(second, first, x, i2, pace, limit);
                    }
                    else{
                        moveSequences.clear();
                        moveSequences.addAll(bestMoves);
                        scoreCandidates();
                    }
                }
            }
        }
    }

    /**
     * Adds "attack" candidates to hitPoints for moves whose destination passes isSingleOwnChecker.
     * mine is the other side's count of made home points and theirs this player's count; both come
     * from applyRaceStrategy. Larger values mean more preferred.
     */
    private void addAttackMoves(int mine, int theirs){
        int boardPos = 0;
        int target = 0;
        int weight = 0;
        int value = 0;
        int pValue = 0;
        int size = validFrom.size();

        // Each listed move is tried as the primary move; for different dice, later moves are
        // scanned as partners.
        for (int i1 = 0; i1 < size; i1++) { //Attack moves
            boardPos = ((Number)validTo.get(i1)).intValue();
            target = ((Number)validFrom.get(i1)).intValue();
            // Only destinations passing isSingleOwnChecker are attacks; every other move is
            // skipped.
            if(!isSingleOwnChecker(boardPos))
                continue;

            if(dieA == dieB){
                // Doubles need at least two checkers on the start, because the candidate moves two
                // checkers the same way.
                if (StrictMath.abs(board[pointIndex[player][target]]) > 1) {
                    // The middle clause is covered by the third. A two-step move is accepted only
                    // as the turn's first move, and a one-step move while fewer than three moves
                    // have been made.
                    if ((((boardPos - target) / dieA) == 2) && (moveCount == 0) ||
                            (((boardPos - target) / dieA) == 1) && (moveCount == 0) ||
                            (((boardPos - target) / dieA) == 1) && (moveCount < 3)) {

                        // Base score rewards starting far back and landing far forward. Start 5
                        // and destination 11 give 18 + 11 = 29.
                        value = (23 - target) + boardPos;

                        pValue = board[pointIndex[player][target]];
                        // A start holding three checkers keeps an odd count after two leave, and
                        // that case is penalised. The pointValues penalty applies when the start
                        // is outside the first six or the other side has more than two made home
                        // points, and this player has fewer than three.
                        if ((pValue % 2 != 0) && (StrictMath.abs(pValue) <= 3)) {
                            if((target > 5 || (target <= 5 && mine > 2)) && theirs < 3)
                                value -= ((Number)pointValues.get(target)).intValue();
                            // Starts above 17 take a further penalty of the destination plus 50.
                            if(target > 17){
                                value -= (boardPos + 50);
                            }
                        }

                        // Destinations 17 and 19 earn 50 minus the start index.
                        if((boardPos == 17) || (boardPos == 19)){
                            value += (50 - target);
                        }

                        // The same move is listed twice, once per checker, so combinationFits
                        // later requires two checkers on the start.
                        Candidate candidate = new Candidate();
                        candidate.starts.add(Integer.valueOf(target));
                        candidate.ends.add(Integer.valueOf(boardPos));

                        candidate.starts.add(Integer.valueOf(target));
                        candidate.ends.add(Integer.valueOf(boardPos));
                        candidate.score = value;
                        candidate.kind = "attack";
                        hitPoints.add(candidate);
                    }
                }

            }
            else{
                // Different dice pair two moves only at the start of the turn, because both dice
                // are needed.
                if(moveCount == 0){
                    for(int i2 = i1 + 1; i2 < size; i2++) {
                        int targetBoardPos, targetPos;
                        targetBoardPos = ((Number)validTo.get(i2)).intValue();
                        targetPos = ((Number)validFrom.get(i2)).intValue();

                        // The partner must land on the same destination, its start must differ
                        // from this start by the difference between the dice, and neither move may
                        // be the combined move. With dice 5 and 3 and destination 10, the pair is
                        // 5→10 and 7→10.
                        if(targetBoardPos != boardPos || (StrictMath.abs(target - targetPos) != StrictMath.abs(dieA - dieB)) ||
                                (boardPos - target == dieA + dieB || targetBoardPos - targetPos == dieA + dieB))
                            continue;


                        // Scored from the rearmost of the two starts. For 5→10 and 7→10 that is 23
                        // - 5 + 10 = 28.
                        value = (23 - (targetPos < target ? targetPos : target)) + boardPos;

                        // The penalty applies when either start holds zero or two checkers, that
                        // is, one side would be left with a lone checker or an emptied point.
                        if(StrictMath.abs(board[pointIndex[player][target]]) <= 2 && StrictMath.abs(board[pointIndex[player][target]]) != 1 ||
                                StrictMath.abs(board[pointIndex[player][targetPos]]) <= 2 && StrictMath.abs(board[pointIndex[player][targetPos]]) != 1){
                            // The condition reduces to target <= 5 with mine <= 2. Only then is
                            // the first start's value excused; otherwise both starts' pointValues
                            // are subtracted, the second under the usual rule.
                            if(target <= 5 && (target > 5 || mine <= 2))
                                pValue = 0;
                            else
                                pValue = ((Number)pointValues.get(target)).intValue();
                            if(targetPos > 5 || (targetPos <= 5 && mine > 2))
                                pValue += ((Number)pointValues.get(targetPos)).intValue();
                            value = value - pValue;
                            if(target > 17 || targetPos > 17)
                                value -= (boardPos + 50);
                        }

                        // Destinations 17 and 19 earn 50 minus the average of the two starts,
                        // using integer division.
                        if((boardPos == 17) || (boardPos == 19))
                            value += (50 - (target + targetPos) / 2);

                        // A lone checker moved off target earns 50 minus its index.
                        if(StrictMath.abs(board[pointIndex[player][target]]) == 1)
                            value += (50 - target);

                        Candidate candidate = new Candidate();
                        candidate.starts.add(Integer.valueOf(target));
                        candidate.ends.add(Integer.valueOf(boardPos));

                        candidate.starts.add(Integer.valueOf(targetPos));
                        candidate.ends.add(Integer.valueOf(targetBoardPos));

                        candidate.score = value;
                        candidate.kind = "attack";
                        hitPoints.add(candidate);
                    }
                }
                else{
                    // After the first move of a non-double turn, single-move attacks are scored
                    // only for destinations below 17.
                    if(boardPos < 17){
                        weight = ((Number)pointValues.get(boardPos)).intValue();
                        if(StrictMath.abs(board[pointIndex[player][target]]) == 2)
                            weight += ((Number)pointValues.get(target)).intValue();
                        // The score is the destination index less the danger weights. Destination
                        // 12 with pointValues 3, from a two-checker start with pointValues 2,
                        // scores 12 - 5 = 7.
                        value = boardPos - weight;

                        Candidate candidate = new Candidate();
                        candidate.starts.add(Integer.valueOf(target));
                        candidate.ends.add(Integer.valueOf(boardPos));
                        candidate.score = value;
                        candidate.kind = "attack";
                        hitPoints.add(candidate);
                    }
                }
            }
        }
    }

    /**
     * Adds "door" candidates: moves landing on an empty point or on this player's single checker.
     * Singles and pairs are built the same way as attack candidates, without the destination term
     * in the base score.
     */
    private void addDoorMoves(int mine){
        int boardPos = 0;
        int target = 0;
        int value = 0;
        int pValue = 0;
        int size = validFrom.size();

        for (int i1 = 0; i1 < size; i1++) {
            boardPos = ((Number)validTo.get(i1)).intValue();
            target = ((Number)validFrom.get(i1)).intValue();

            // Skips any destination that is neither empty nor an own point holding exactly one
            // checker.
            if(!(board[pointIndex[player][boardPos]] == 0 || isOwnPoint(player, boardPos) && StrictMath.abs(board[pointIndex[player][boardPos]]) == 1))
                continue;

            if(dieA == dieB){
                if (StrictMath.abs(board[pointIndex[player][target]]) > 1) {
                    if ((((boardPos - target) / dieA) == 2) && (moveCount == 0) ||
                            (((boardPos - target) / dieA) == 1) && (moveCount == 0) ||
                            (((boardPos - target) / dieA) == 1) && (moveCount < 3)) {

                        // Only the start contributes here, so farther-back starts score higher.
                        // Start 4 gives 19.
                        value = (23 - target);

                        pValue = board[pointIndex[player][target]];
                        if ((pValue % 2 != 0) && (StrictMath.abs(pValue) <= 3)) {
                            if(target > 5 || (target <= 5 && mine > 2))
                                value -= ((Number)pointValues.get(target)).intValue();
                        }

                        // Destinations 17 and 19 earn a bonus only when the other side's rearmost
                        // checker lies beyond 19 in this player's numbering.
                        if(((boardPos == 17) || (boardPos == 19)) && (lowestFrom > 19))
                            value += (50 - target);

                        // Covering this player's single checker, or moving off a start that holds
                        // a single checker, adds 50 minus the start index.
                        if((StrictMath.abs(board[pointIndex[player][boardPos]]) == 1) || (StrictMath.abs(board[pointIndex[player][target]]) == 1)) {
                            value += (50 - target);
                        }

                        Candidate candidate = new Candidate();
                        candidate.starts.add(Integer.valueOf(target));
                        candidate.ends.add(Integer.valueOf(boardPos));

                        // The move is listed twice for doubles, so combinationFits needs two
                        // checkers on the start.
                        candidate.starts.add(Integer.valueOf(target));
                        candidate.ends.add(Integer.valueOf(boardPos));
                        candidate.score = value;
                        candidate.kind = "door";
                        hitPoints.add(candidate);
                    }
                }

            }
            else{
                // Different dice pair two moves to the same destination only at the turn's start,
                // using the same pairing rule as addAttackMoves.
                if(moveCount == 0){
                    for(int i2 = i1 + 1; i2 < size; i2++) {
                        int targetBoardPos, targetPos;

                        targetBoardPos = ((Number)validTo.get(i2)).intValue();
                        targetPos = ((Number)validFrom.get(i2)).intValue();

                        // The pair is accepted only with the same destination, starts separated by
                        // the difference between the dice, and no combined-die move. With dice 6
                        // and 2, starts 3 and 7 can meet at 9.
                        if(targetBoardPos != boardPos || (StrictMath.abs(target - targetPos) != StrictMath.abs(dieA - dieB)) ||
                                (boardPos - target == dieA + dieB) || (targetBoardPos - targetPos == dieA + dieB))
                            continue;


                        // Base score is 23 minus the rearmost start.
                        value = (23 - (targetPos < target ? targetPos : target));

                        // Same penalty rule as in addAttackMoves for starts left with a lone
                        // checker or emptied.
                        if(StrictMath.abs(board[pointIndex[player][target]]) <= 2 && StrictMath.abs(board[pointIndex[player][target]]) != 1 ||
                                StrictMath.abs(board[pointIndex[player][targetPos]]) <= 2 && StrictMath.abs(board[pointIndex[player][targetPos]]) != 1){
                            if(target <= 5 && (target > 5 || mine <= 2))
                                pValue = 0;
                            else
                                pValue = ((Number)pointValues.get(target)).intValue();
                            if(targetPos > 5 || (targetPos <= 5 && mine > 2))
                                pValue += ((Number)pointValues.get(targetPos)).intValue();

                            value = value - pValue;
                        }


                        if((boardPos == 17) || (boardPos == 19)){
                            if(lowestFrom > 19)
                                value += (50 - (target + targetPos) / 2);
                        }

                        // A single checker on the destination or on either start adds 50 minus the
                        // starts' average. Starts 3 and 7 give 45.
                        if((StrictMath.abs(board[pointIndex[player][boardPos]]) == 1) ||
                                (StrictMath.abs(board[pointIndex[player][target]]) == 1) ||
                                (StrictMath.abs(board[pointIndex[player][targetPos]]) == 1)){
                            value += (50 - ((target + targetPos)/2));
                        }


                        Candidate candidate = new Candidate();
                        candidate.starts.add(Integer.valueOf(target));
                        candidate.ends.add(Integer.valueOf(boardPos));

                        candidate.starts.add(Integer.valueOf(targetPos));
                        candidate.ends.add(Integer.valueOf(targetBoardPos));

                        candidate.score = value;
                        candidate.kind = "door";
                        hitPoints.add(candidate);
                    }
                }
            }

        }
    }

    /**
     * Adds "protect" candidates for moves that land on this player's own single checker whose
     * pointValues is positive, scoring the cover value less the cost of weakening the start.
     */
    private void addProtectMoves(int mine){
        int boardPos = 0;
        int target = 0;
        int value = 0;

        for(int i = 0; i < validFrom.size(); i++){
            target = ((Number)validFrom.get(i)).intValue();
            boardPos = ((Number)validTo.get(i)).intValue();
            // The filter keeps only own destinations holding exactly one checker with pointValues
            // above zero.
            if(!isOwnPoint(player, boardPos) || StrictMath.abs(board[pointIndex[player][boardPos]]) != 1 ||
                    ((Number)pointValues.get(boardPos)).intValue() <= 0)
                continue;

            value = 0;

            // The filter guarantees one checker on boardPos, so value starts from the
            // destination's pointValues.
            if(StrictMath.abs(board[pointIndex[player][boardPos]]) == 1)
                value += ((Number)pointValues.get(boardPos)).intValue();
            else
                value += ((Number)pointValues.get(target)).intValue();

            // Beyond index 11 the destination's value is added a second time. pointValues 6 at 14
            // therefore gives 12 before the start penalty.
            if(boardPos > 11) {
                value += ((Number)pointValues.get(boardPos)).intValue();
            }

            // A start holding zero or two checkers costs its pointValues, unless it is within the
            // first six while the other side has at most two made home points.
            if(StrictMath.abs(board[pointIndex[player][target]]) != 1&& StrictMath.abs(board[pointIndex[player][target]]) <= 2){
                if(target > 5 || (target <= 5 && mine > 2))
                    value -= ((Number)pointValues.get(target)).intValue();
            }

            Candidate candidate = new Candidate();
            candidate.starts.add(Integer.valueOf(target));
            candidate.ends.add(Integer.valueOf(boardPos));

            candidate.score = value;
            candidate.kind = "protect";
            hitPoints.add(candidate);
        }
    }

    /**
     * Adds "wander" candidates for moves onto an own point or an empty point. Starts farther back
     * score higher, and danger at the start and destination lowers the score.
     */
    private void addWanderMoves(int mine){
        int boardPos = 0;
        int target = 0;
        int weight = 0;
        int value = 0;
        int offset = player - 1 < 0 ? 1 : player - 1;
        //Defense
        value = 0;
        for(int i = 18; i < 24; i++){
            int pointCheckers = board[pointIndex[offset][i]];
            if((pointCheckers > 0) && offset == 0 || (pointCheckers < 0) && offset == 1) {
                if(StrictMath.abs(pointCheckers) > 3)
                    value++;
                else if(StrictMath.abs(pointCheckers) > 2)
                    value += 0.5;
            }
        }

        for(int i = 0; i < validFrom.size(); i++){
            target = ((Number)validFrom.get(i)).intValue();
            boardPos = ((Number)validTo.get(i)).intValue();
            // Moving onto an own point scores half the distance from the back, using integer
            // division. Start 4 gives 19/2 = 9.
            if(isOwnPoint(player, boardPos)){
                value = (23 - target)/2;

                // The start penalty is the same rule used by the other candidate builders.
                if(StrictMath.abs(board[pointIndex[player][target]]) != 1 && StrictMath.abs(board[pointIndex[player][target]]) <= 2){
                    if(target > 5 || (target <= 5 && mine > 2))
                        value -= ((Number)pointValues.get(target)).intValue();
                }

                Candidate candidate = new Candidate();
                candidate.starts.add(Integer.valueOf(target));
                candidate.ends.add(Integer.valueOf(boardPos));
                candidate.score = value;
                candidate.kind = "wander";
                hitPoints.add(candidate);
            }
            else{
                // An empty destination scores 23 minus the start, less a weight. Points with any
                // other checkers are skipped.
                if(StrictMath.abs(board[pointIndex[player][boardPos]]) == 0){
                    value = 23 - target;
                    weight = ((Number)pointValues.get(boardPos)).intValue();

                    if(StrictMath.abs(board[pointIndex[player][target]]) != 1&& StrictMath.abs(board[pointIndex[player][target]]) <= 2){
                        if(target > 5 || (target <= 5 && mine > 2))
                            weight += ((Number)pointValues.get(target)).intValue();
                    }

                    // While the opponent is captured, landing on an empty point above 18 adds 150
                    // plus the destination to the weight, which heavily discourages it.
                    if(opponentCaptured && boardPos > 18)
                        weight += (150 + boardPos);

                    value = value - weight;

                    Candidate candidate = new Candidate();
                    candidate.starts.add(Integer.valueOf(target));
                    candidate.ends.add(Integer.valueOf(boardPos));
                    candidate.score = value;
                    candidate.kind = "wander";
                    hitPoints.add(candidate);
                }
            }

        }
    }

    /**
     * Takes the highest-scoring entry of safePoints; on a tie the earlier one wins. Its first move
     * goes to moveStart and moveStop, and the remaining moves are queued in pendingStarts and
     * pendingStops.
     */
    private void pickBestCandidate(){

        int index = 0;
        Candidate chain;

        // Reads element 0 directly, so safePoints must be non-empty; applyRaceStrategy checks this
        // before calling.
        float weight = ((Candidate)safePoints.get(0)).score;
        for(int i = 1; i < safePoints.size(); i++){
            if(((Candidate)safePoints.get(i)).score > weight) {
                weight = ((Candidate)safePoints.get(i)).score;
                index = i;
            }
        }

        chain = (Candidate)safePoints.get(index);

        moveStart = (int)chain.starts.get(0);
        moveStop = (int)chain.ends.get(0);
        // Moves after the first are appended, not substituted, so the pending lists must already
        // hold what the caller wants before them.
        if(chain.starts.size() > 1){
            for(int i = 1; i < chain.starts.size(); i++) {
                pendingStarts.add((Number) chain.starts.get(i));
                pendingStops.add((Number) chain.ends.get(i));
            }
        }
    }

    /**
     * Fills startPoints and endPoints with first moves and pendingStarts and pendingStops with
     * their follow-ups at the same index. It returns the number of entries in startPoints. Doubles
     * record the same move twice; different dice record two moves meeting on one destination.
     */
    public int generateMoves() {
        int next;
        int vfrom;
        int tochip;
        int size = validFrom.size();

        for (int i = 0; i < size; i++) {
            next = ((Number)validTo.get(i)).intValue();
            vfrom = ((Number)validFrom.get(i)).intValue();
            // tochip is the signed count on the destination.
            tochip = board[pointIndex[player][next]];

            // Destinations must hold at most one checker. One passing isSingleOwnChecker is
            // allowed only with canAttack set and a start that is below 18, holds more than two
            // checkers, or holds a single checker.
            if ((tochip == 0 || StrictMath.abs(tochip) == 1) &&
                    (!isSingleOwnChecker(next) || isSingleOwnChecker(next) && canAttack && (vfrom < 18 || StrictMath.abs(board[pointIndex[player][vfrom]]) > 2 || StrictMath.abs(board[pointIndex[player][vfrom]]) == 1))){

                // While the opponent is captured, starts at 18 or above holding exactly two
                // checkers (or none) are skipped.
                if(opponentCaptured && !(vfrom < 18 || StrictMath.abs(board[pointIndex[player][vfrom]]) > 2 || StrictMath.abs(board[pointIndex[player][vfrom]]) == 1))
                    continue;

                if (dieA == dieB) {
                    // Doubles need at least two checkers on the start.
                    if (StrictMath.abs(board[pointIndex[player][vfrom]]) <= 1)
                        continue;

                    // Same step rule as the doubles candidate builders: two-step moves only as the
                    // first move, one-step moves while fewer than three have been made.
                    if (!((((next - vfrom) / dieA) == 2) && (moveCount == 0) ||
                            (((next - vfrom) / dieA) == 1) && (moveCount == 0) ||
                            (((next - vfrom) / dieA) == 1 ) && (moveCount < 3)))
                        continue;

                    int chips = board[pointIndex[player][vfrom]];
                    // The start qualifies if its count is even, above three, or exactly three with
                    // pointValues below 5. Three checkers on a point valued 6 are rejected.
                    if (chips % 2 == 0 || StrictMath.abs(chips) > 3 ||
                            StrictMath.abs(board[pointIndex[player][vfrom]]) == 3 && ((Number) pointValues.get(vfrom)).intValue() < 5) {
                        startPoints.add(new Integer(vfrom));
                        endPoints.add(new Integer(next));
                        // The pending entry repeats the move, so the pair moves two checkers along
                        // the same path.
                        pendingStarts.add(new Integer(vfrom));
                        pendingStops.add(new Integer(next));
                    }
                } else {
                    // Later list entries are scanned for a partner move with the other die.
                    for (int k = i + 1; k < size; k++) {
                        int targetTo = ((Number)validTo.get(k)).intValue();
                        int targetFrom = ((Number)validFrom.get(k)).intValue();

                        // Partners must share the destination and have starts separated by the
                        // difference between the dice. With dice 4 and 1 and destination 9, the
                        // starts are 5 and 8.
                        if (targetTo != next || StrictMath.abs(vfrom - targetFrom) != StrictMath.abs(dieA - dieB))
                            continue;

                        // Combined-die moves are excluded, and so is pairing once any move has
                        // been made this turn.
                        if ((next - vfrom == (dieA + dieB)) || (targetTo - targetFrom == (dieA + dieB)) || moveCount != 0)
                            continue;

                        // The first start qualifies if it holds one checker, lies below 7, holds
                        // more than two, or holds exactly two with pointValues below 5.
                        if (!(StrictMath.abs(board[pointIndex[player][vfrom]]) == 1 || vfrom < 7 || StrictMath.abs(board[pointIndex[player][vfrom]]) > 2 ||
                                StrictMath.abs(board[pointIndex[player][vfrom]]) == 2 && ((Number) pointValues.get(vfrom)).intValue() < 5))
                            continue;

                        // For a partner start at 7 or beyond holding zero or two checkers, zero is
                        // always rejected.
                        if (StrictMath.abs(board[pointIndex[player][targetFrom]]) != 1 && targetFrom >= 7 && StrictMath.abs(board[pointIndex[player][targetFrom]]) <= 2) {
                            if (StrictMath.abs(board[pointIndex[player][targetFrom]]) != 2)
                                continue;
                            // The condition reduces to rejecting the partner unless its
                            // pointValues is below 5, it lies below 18, canAttack is set and the
                            // shared destination passes isSingleOwnChecker.
                            if (opponentCaptured && (!opponentCaptured || targetFrom >= 18) || ((Number) pointValues.get(targetFrom)).intValue() >= 5 ||
                                    !isSingleOwnChecker(next) || targetFrom >= 18 || !canAttack)
                                continue;
                        }

                        startPoints.add(new Integer(vfrom));
                        endPoints.add(new Integer(next));
                        pendingStarts.add(new Integer(targetFrom));
                        pendingStops.add(new Integer(targetTo));
                    }
                }
            }
        }
        // The count is taken from startPoints, which is not cleared here, so entries left by
        // earlier calls this turn are included.
        return startPoints.size();
    }

    /**
     * Strategy levels below 2 always report true. Otherwise the result is true when lowestTo
     * exceeds lowestFrom after computeMoveBounds and the opponent is not captured, the same test
     * applyDoublesStrategy uses to call selectPendingMove.
     */
    public boolean isWinning(){

        if(strategy < 2)
            return true;

        computeMoveBounds();
        return lowestTo > lowestFrom && !opponentCaptured;
    }

    /**
     * Must run before any strategy for a turn. It passes the position to the superclass, copies
     * exactly two dice values (diceVal must have at least two) and clears every scratch list so no
     * candidates carry over.
     */
    public void beginTurn(int myColor, int direction, int[] boardPos, int[] diceVal, boolean isCaptured){
        super.setPosition(myColor, direction, boardPos);
        for(int i = 0; i < 2; i++)
            dice2[i] = diceVal[i];
        opponentCaptured = isCaptured;

        startPoints.clear();
        endPoints.clear();
        reserveStarts.clear();
        reserveEnds.clear();
        reserveScores.clear();
        fourMoveChain.clear();
        threeMoveChain.clear();
        twoMoveChain.clear();
        extraSteps.clear();
        secondaryMoves.clear();
        scratchStarts.clear();
        scratchEnds.clear();
        scratchScores.clear();
        isReset = false;
    }

    /**
     * Tries to decide a move from the race situation alone. It returns true when moveStart and
     * moveStop (and possibly one pending move) are set, and false when the caller must decide.
     * pendingStarts and pendingStops are cleared first, and a false return leaves them empty.
     */
    public boolean planMove(){
        pendingStops.clear();
        pendingStarts.clear();
        boolean result = true;
        // side is the other player's index, used to read the other side's checkers and the dice2
        // slot.
        int side = player - 1 < 0 ? 1 : player - 1;
        int size = validFrom.size();
        ArrayList singleChips = new ArrayList();
        // hurry starts true when dice2 holds a positive value in the other side's slot.
        boolean hurry = dice2[side] > 0;
        int rearmostIndex = 100;
        int myTotal = 0;

        // rearmostIndex ends as the lowest index holding this player's checkers, or 100 if none.
        // myTotal weights each checker by index + 1: two on 0 and three on 5 give 2 + 18 = 20.
        for(int i = 0; i < 24; i++){
            int chips = board[pointIndex[player][i]];
            if((chips > 0) && player == 0 || (chips < 0) && player == 1){
                if(i < rearmostIndex)
                    rearmostIndex = i;
                myTotal += (i + 1) * StrictMath.abs(chips);
            }
        }

        // When not already hurrying, locate the other side's rearmost checker and total, and
        // decide from the relative positions.
        if (!hurry) {
            int opponentRearmost = 100;
            int opoTotal = 0;
            // opponent's rearmost checker and pip total
            for (int i = 0; i < 24; i++) {
                int chips = board[pointIndex[side][i]];
                if ((chips > 0) && (side == 0) || (chips < 0) && (side == 1)) {
                    if (i < opponentRearmost)
                        opponentRearmost = i;
                    opoTotal += (i + 1) * StrictMath.abs(chips);
                }
            }

            // lowestFrom becomes the other side's rearmost checker in this player's numbering. It
            // keeps its prior value when that side has no checkers.
            if (opponentRearmost != 100)
                lowestFrom = pointUnIndex[player][pointIndex[side][opponentRearmost]];

            // When this player's rearmost checker lies behind lowestFrom, every own occupied
            // position below lowestFrom is collected into singleChips.
            if (rearmostIndex < lowestFrom) {
                for (int i = 0; i < 24; i++) {
                    int chips = board[pointIndex[player][i]];
                    if (((chips > 0) && (player == 0) || (chips < 0) && (player == 1)) && (i < lowestFrom))
                        singleChips.add(new Integer(i));
                }
            }

            if ((opponentRearmost >= rearmostIndex && opponentRearmost > 12) || (opoTotal > myTotal && opponentRearmost > 12) || singleChips.size() > 1) {
                hurry = false;
            }

            // All own checkers are past the other side's rearmost one. For example, rearmost 10
            // with lowestFrom 7 turns hurry on.
            if(rearmostIndex > lowestFrom)
                hurry = true;
        }

        // A captured opponent always disables hurry.
        if(opponentCaptured == true)
            hurry = false;

        boolean useA = true;
        boolean useB = true;
        // A die value already listed in dice is marked used, so only the remaining die
        // counts. This applies only to different dice.
        if(dice.size() != 0 && dieA != dieB) {
            for(int i = 0; i < dice.size(); i++){
                if(dieA == ((Number)dice.get(i)).intValue())
                    useA = false;
                if(dieB == ((Number)dice.get(i)).intValue())
                    useB = false;
            }
        }

        // Exactly one own position lies behind the other side's rearmost checker. The code tries
        // to bring checkers from there past lowestFrom and returns without reaching the hurry
        // logic.
        if (!hurry && singleChips.size() == 1 && opponentCaptured == false){
            int foundChip = ((Number)singleChips.get(0)).intValue();

            for(int i = 0; i < validFrom.size() && !hurry; i++) {
                int vto = ((Number) validTo.get(i)).intValue();
                int vfrom = ((Number) validFrom.get(i)).intValue();

                // Only moves from that position that land beyond lowestFrom are considered.
                if(vfrom != foundChip || vto <= lowestFrom)
                    continue;

                // A start holding one checker or more than three is moved at once with the single
                // move found.
                if (StrictMath.abs(board[pointIndex[player][vfrom]]) == 1 || StrictMath.abs(board[pointIndex[player][vfrom]]) > 3){
                    moveStop = vto;
                    moveStart = vfrom;
                    return result;
                }

                // With two or three checkers on the start, a second move from the same position is
                // sought so that two checkers leave together.
                int potential = StrictMath.abs(vto - vfrom);

                for(int j = i + 1; j < validFrom.size(); j++){
                    int leftFrom = ((Number) validFrom.get(j)).intValue();
                    int leftBehind = ((Number) validTo.get(j)).intValue();
                    int vLeft = StrictMath.abs(leftFrom - leftBehind);

                    if(leftFrom != foundChip || leftBehind <= lowestFrom)
                        continue;

                    // Different dice: each move must use one die, so equal lengths or a combined
                    // move are rejected. Doubles: allowed while dice plus both moves' steps
                    // stay within four.
                    if((potential == vLeft) || (potential == dieA + dieB) || (vLeft == dieA + dieB) || (dieA == dieB)) {
                        if(dieA != dieB)
                            continue;
                        if(dice.size() + potential / dieA + vLeft / dieA > 4)
                            continue;
                    }

                    // Example with lowestFrom 5, dice 6 and 4 and two checkers on 3: the moves 3→9
                    // and 3→7 differ in length and neither is 10, so 3→9 becomes the move and 3→7
                    // the pending move.
                    moveStop = vto;
                    moveStart = vfrom;
                    pendingStarts.add((Number) validFrom.get(j));
                    pendingStops.add((Number) validTo.get(j));
                    hurry = true;
                    break;
                }
            }
            // Returns true only if a pair was found above. Otherwise no move is set, and the
            // caller decides.
            result = hurry;
            return result;
        }

        // Hurry mode keeps moves from the rearmost checker or from below 18 that use a die still
        // available. It then prefers moves landing above 17 that use the smaller usable die.
        if(hurry) {
            Log.d("AI:", "should hurry");
            for (int i = 0; i < size; i++) {
                int dest = ((Number) validTo.get(i)).intValue();
                int src = ((Number) validFrom.get(i)).intValue();
                // Doubles accept any move of exactly one die. Different dice accept a single-die
                // move only if that die is still unused.
                if ((src == rearmostIndex) || (src < 18)) {
                    if ((dieA != dieB) && ((dest - src == dieA) && useA || (dest - src == dieB) && useB) ||
                            (dieA == dieB) && (dest - src == dieA)) {
                        startPoints.add(new Integer(src));
                        endPoints.add(new Integer(dest));
                    }
                }
            }

            int count = startPoints.size();

            // weight is the die length to prefer. With dice 5 and 2 both unused it is 2; if dieA
            // is 5 and dieB is 2 and only dieA is still usable, it stays 5.
            int weight = dieA;

            if(useA && useB) {
                if(weight > dieB)
                    weight = dieB;
            }
            else if(useB)
                weight = dieB;

            if(count > 0){
                ArrayList preferred = new ArrayList();
                // Preferred moves land above 17 with a length equal to weight.
                for(int j = 0; j < count; j++){
                    int dto = ((Number) endPoints.get(j)).intValue();
                    int dfrom = ((Number) startPoints.get(j)).intValue();

                    if((dto > 17) && (StrictMath.abs(dto - dfrom) == weight)){
                        preferred.add(new Integer(j));
                    }
                }
                int best;
                int bb;
                // Among preferred moves the one with the lowest start wins, which advances the
                // rearmost qualifying checker.
                if(preferred.size() > 0){
                    best = 0;
                    bb = 100;
                    for(int k = 0; k < preferred.size(); k++){
                        int ia = ((Number)startPoints.get(((Number)preferred.get(k)).intValue())).intValue();
                        if(bb > ia){
                            best = ((Number)preferred.get(k)).intValue();
                            bb = ia;
                        }
                    }
                }
                else{
                    // Without preferred moves, the lowest start landing above 17 wins; failing
                    // that, the lowest start overall.
                    best = 0;
                    bb = 100;
                    for(int k = 0; k < count; k++){
                        int dto = ((Number) endPoints.get(k)).intValue();
                        int dfrom = ((Number) startPoints.get(k)).intValue();
                        if((dto > 17) && bb > dfrom){
                            best = k;
                            bb = dfrom;
                        }
                    }
                    if(bb == 100){
                        for(int k = 0; k < count; k++){
                            int ia = ((Number) startPoints.get(k)).intValue();
                            if(bb > ia){
                                bb = ia;
                                best = k;
                            }
                        }
                    }
                }
                if(bb == 100)
                    best = random.nextInt(count);
                moveStart = ((Number) startPoints.get(best)).intValue();
                moveStop = ((Number) endPoints.get(best)).intValue();
            }
            else {
                // If no single-die move qualified, the die rule is dropped and the same choice is
                // made among all moves from the rearmost checker or below 18.
                for (int i = 0; i < size; i++) {
                    int dest = ((Number) validTo.get(i)).intValue();
                    int src = ((Number) validFrom.get(i)).intValue();
                    if ((src == rearmostIndex) || (src < 18)) {
                        startPoints.add(new Integer(src));
                        endPoints.add(new Integer(dest));
                    }
                }

                int count2 = startPoints.size();
                if(count2 > 0){
                    ArrayList preferred = new ArrayList();
                    for(int j = 0; j < count2; j++){
                        int dto = ((Number) endPoints.get(j)).intValue();
                        int dfrom = ((Number) startPoints.get(j)).intValue();

                        if((dto > 17) && (StrictMath.abs(dto - dfrom) == weight)){
                            preferred.add(new Integer(j));
                        }
                    }
                    int best;
                    int bb;
                    if(preferred.size() > 0){
                        best = 0;
                        bb = 100;
                        for(int k = 0; k < preferred.size(); k++){
                            int ia = ((Number)startPoints.get(((Number)preferred.get(k)).intValue())).intValue();
                            if(bb > ia){
                                best = ((Number)preferred.get(k)).intValue();
                                bb = ia;
                            }
                        }
                    }
                    else{
                        best = 0;
                        bb = 100;
                        for(int k = 0; k < count2; k++){
                            int dto = ((Number) endPoints.get(k)).intValue();
                            int dfrom = ((Number) startPoints.get(k)).intValue();
                            if((dto > 17) && bb > dfrom){
                                best = k;
                                bb = dfrom;
                            }
                        }
                        if(bb == 100){
                            for(int k = 0; k < count2; k++){
                                int ia = ((Number) startPoints.get(k)).intValue();
                                if(bb > ia){
                                    bb = ia;
                                    best = k;
                                }
                            }
                        }
                    }
                    if(bb == 100)
                        best = random.nextInt(count2);
                    moveStart = ((Number) startPoints.get(best)).intValue();
                    moveStop = ((Number) endPoints.get(best)).intValue();
                }
                else{
                    // With no qualifying move at all, a random listed move is taken.
                    int rand = random.nextInt(size);
                    moveStart = ((Number) validFrom.get(rand)).intValue();
                    moveStop = ((Number) validTo.get(rand)).intValue();
                }
            }
        }

        // Reaching here, hurry decides the result: true means a move was set in the block above,
        // false leaves the decision to the caller.
        return hurry;
    }

    /**
     * Reports whether playing a move of length step from `from` is acceptable, judged by the
     * follow-up moves with the other die. It is only evaluated for different dice, a non-combined
     * step and no die used yet; otherwise it returns true.
     */
    public boolean isSafeToLeave(int step, int from){
        boolean result = true;

        if ((dieA != dieB) && (step != (dieA + dieB)) && (dice.size() == 0)) {
            // next is the die left after this step.
            int next = step == dieA ? dieB : dieA;
            int size = validTo.size();
            boolean hurting = false;
            int best = 0;
            boolean flagFinish = false;

            for(int i = 0; i < size; i++){
                int vto = ((Number) validTo.get(i)).intValue();
                int vfrom = ((Number) validFrom.get(i)).intValue();

                // Only follow-ups of length next are examined. A follow-up from the same start
                // counts only if that start holds more than three checkers.
                if(StrictMath.abs(vto - vfrom) != next || !((from != vfrom) || ((from == vfrom) && (StrictMath.abs(board[pointIndex[player][vfrom]]) > 3))))
                    continue;

                // A follow-up starting at 6 or beyond from a point not holding exactly one checker
                // is rated by its destination's pointValues; best keeps the highest.
                if(vfrom >= 6 && StrictMath.abs(board[pointIndex[player][vfrom]]) != 1){
                    if(((Number)pointValues.get(vto)).intValue() > best){
                        best = ((Number)pointValues.get(vto)).intValue();
                        flagFinish = true;
                    }
                } else {
                    // Any follow-up from below 6 or from a single checker marks hurting.
                    hurting = true;
                }
            }

            // True when a follow-up sets hurting, or when all rated follow-ups land where
            // pointValues stays below 5. For example, best 2 returns true, best 6 returns false,
            // and no rated follow-up returns false.
            if(hurting || best >= 5 || !flagFinish)
                result = hurting;
        }

        return result;
    }

    /**
     * Works on a copy of pn, so the caller's array is not changed by this method itself. The
     * superclass receives the copy.
     */
    @Override
    protected void applyMove(int[] pn, int a, int b){
        int[] ds = new int[24];

        for(int i = 0; i < 24; i++)
            ds[i] = pn[i];

        // A destination passing isSingleOwnCheckerOn is zeroed before the superclass moves the
        // checker onto it.
        if(isSingleOwnCheckerOn(b, ds))
            ds[pointIndex[player][b]] = 0;

        super.applyMove(ds, a, b);
    }

    /**
     * Rebuilds hasHitPiece from bestMoves just before the superclass scores, replacing whatever
     * the last scoreEndMove call left in the flag.
     */
    @Override
    protected void scoreCandidates(){
        hasHitPiece = false;
        for(Move m: (ArrayList<Move>) bestMoves){
            if(m.hasHitPiece){
                hasHitPiece = true;
                break;
            }
        }

        super.scoreCandidates();
    }

    /**
     * Weight rises toward both ends of the track. p=0 and p=23 give 1.0, and p=11 and p=12 both
     * give 13/24.
     */
    @Override
    protected float pointValue(int p){
        float val = (float)((p > 11 ? p + 1 : 24 - p));

        val /= 24f;

        return val;
    }

    /**
     * Keeps the home-board counters in step whenever the superclass reports a board change.
     */
    @Override
    protected void onBoardChanged(int[] pn){
        countHomeCheckers(pn);
    }

    /**
     * Adds a distance bonus for a hit above 17, plus an extra term when the other side holds more
     * than two points in this player's index range 18..23.
     */
    @Override
    protected float getBonus(int p, boolean isHit){
        float bonus = 0;

        if((isHit == true) && (p > 17)){
            // Uses 23 - p, so p=22 gives exit 1 and bonus 12, and p=18 gives exit 5 and bonus 16:
            // the same value per point as entryBonus.
            int exit = 23 - p;
            if(exit == 1)
                bonus = 12;
            else if(exit == 2)
                bonus = 14;
            else if((exit == 3) || (exit == 4))
                bonus = 15;
            else if(exit == 5)
                bonus = 16;
            else
                bonus = 11;
        }

        // With unusedCounterB 4 and pointValues 3 at p, the extra is 3 * (2/2f) = 3; with 3 it is
        // 1.5. The float division keeps halves.
        bonus = unusedCounterB <= 2 ? bonus : bonus + (((Number)pointValues.get(p)).intValue() * ((unusedCounterB - 2) / 2f));

        return bonus;
    }

    /**
     * Rule-based choice. It tries planMove first, then paired moves from generateMoves, then
     * protecting single checkers, then finishing pairs, safe single moves, hits and general safe
     * moves. fallbackMove is the last resort, used only when every tier finds nothing.
     */
    @Override
    protected void applyDefaultStrategy(){
        Log.d("A.I", "should easy");
        ArrayList possible = new ArrayList();
        int smallestPathPoint = 100;
        int riskiestValue = 0;
        int riskiestPoint = 0;
        int valueScale = 0;
        int next;
        int vfrom;
        int tochip;
        pendingStops.clear();
        pendingStarts.clear();
        int size = validFrom.size();
        int select1;
        int select2;
        int select4;
        int select5;
        int select6;
        // canAttack is reset here each call and may be cleared by the scan below.
        canAttack = true;

        // The rule tiers below run only when planMove set no move.
        if(!planMove()) {
            if(opponentCaptured == true)
                Log.d("A.I", "opponent is captured");
            else
                Log.d("A.I", "opponent is not captured");
            for(int i = 0; i < size; i++) {
                vfrom = ((Number) validFrom.get(i)).intValue();
                tochip = board[pointIndex[player][vfrom]];
                // Collects moves whose start holds exactly one of this player's checkers.
                if((tochip == 1) && (player == 0) || (tochip == -1) && (player == 1)){
                    possible.add(new Integer(i));
                    if(smallestPathPoint > vfrom){
                        valueScale = ((Number)pointValues.get(vfrom)).intValue();
                        smallestPathPoint = vfrom;
                    }
                    // riskiestPoint is the single-checker start with the highest pointValues; a
                    // later tier tries to cover it.
                    if(riskiestValue < ((Number)pointValues.get(vfrom)).intValue()) {
                        riskiestValue = ((Number)pointValues.get(vfrom)).intValue();
                        riskiestPoint = vfrom;
                    }

                    // A lone checker above 17 turns off attacking for this turn.
                    if(vfrom > 17)
                        canAttack = false;
                }
            }

            Log.d("A.I" , "ok");

            int pSize = possible.size();

            if (pSize > 0) {
                // startPoints and pendingStarts are read at the same index. pendingStarts was
                // cleared above, and planMove only adds to it when it returns true, so the two
                // lists stay aligned.
                select2 = generateMoves();
                select4 = 0;
                select1 = 0;
                if(select2 > 0) {
                    for(int i = 0; i < select2; i++){
                        int t1 = ((Number)startPoints.get(i)).intValue();
                        int t2 = ((Number)pendingStarts.get(i)).intValue();
                        int f = ((Number)endPoints.get(i)).intValue();
                        // A generated pair qualifies when any of its two starts or its destination
                        // holds a single checker and at least one of them lies behind lowestFrom.
                        // The last such pair wins.
                        if((StrictMath.abs(board[pointIndex[player][t1]]) == 1) || (StrictMath.abs(board[pointIndex[player][f]]) == 1) || (StrictMath.abs(board[pointIndex[player][t2]]) == 1)){
                            if(t1 < lowestFrom || f < lowestFrom || t2 < lowestFrom){
                                select1 = i;
                                select4 = 1;
                            }
                        }
                    }
                }

                // No such pair: the lists are emptied and rebuilt with moves that cover a single
                // checker.
                if(select4 == 0){
                    Log.d("A.I", "Need to protect single chip");
                    startPoints.clear();
                    endPoints.clear();
                    pendingStops.clear();
                    pendingStarts.clear();
                    select6 = 0;

                    for (int j = 0; j < size; j++) { //Protect pFinish
                        next = ((Number) validTo.get(j)).intValue();
                        vfrom = ((Number) validFrom.get(j)).intValue();
                        tochip = board[pointIndex[player][next]];
                        // The first choice is covering a single checker at a destination between 6
                        // and lowestFrom - 1, or above 18 while the opponent is captured.
                        if (((tochip == 1) && (player == 0) || (tochip == -1) && (player == 1)) &&
                                (((next < this.lowestFrom) && (next > 5)) || (next > 18 && opponentCaptured))) {
                            // With the opponent captured, a start at 6 or beyond holding zero or
                            // two checkers may only cover a destination above 17.
                            if ((StrictMath.abs(board[pointIndex[player][vfrom]]) <= 2 && StrictMath.abs(board[pointIndex[player][vfrom]]) != 1) && (vfrom >= 6)) {
                                if (opponentCaptured && (next <= 17 || !opponentCaptured))
                                    continue;
                            }

                            Log.d("A.I", "protect pFinish chip ");
                            startPoints.add(new Integer(vfrom));
                            endPoints.add(new Integer(next));
                            select6 = 1;
                        }
                    }

                    // If nothing covers a destination, the next choice is moving a single checker
                    // from above 5, behind lowestFrom (or above 18 while the opponent is
                    // captured), onto an own occupied point.
                    if (startPoints.size() == 0) { //Protect pStart
                        select5 = 0;
                        for(int j = 0; j < size; j++) {
                            next = ((Number) validTo.get(j)).intValue();
                            vfrom = ((Number) validFrom.get(j)).intValue();
                            if (StrictMath.abs(board[pointIndex[player][vfrom]]) == 1 && ((vfrom < this.lowestFrom) || (vfrom > 18 && opponentCaptured)) && (vfrom > 5)) {
                                int mm = board[pointIndex[player][next]];
                                if (mm > 0 && player == 0 || mm < 0 && player == 1) {
                                    Log.d("AI", "protect pStart chip");
                                    startPoints.add(new Integer(vfrom));
                                    endPoints.add(new Integer(next));
                                    select5 = 1;
                                }
                            }
                        }
                    } else {
                        select5 = 0;
                    }

                    // select2 now counts the protect moves, not the generated pairs.
                    select2 = startPoints.size();
                }
                else{
                    select6 = 0;
                    select5 = 0;
                }
            }
            else{
                select1 = 0;
                select5 = 0;
                select6 = 0;
                select2 = 0;
                select4 = 0;
            }
            Log.d("AI" , "ok1");

            if (select2 != 0) {
                if (select4 == 0) {
                    int hInt;
                    int holdAdvance;
                    if (select6 != 0) { //protect pFinish
                        // Opponent captured: the protect move whose destination above 17 has the
                        // highest pointValues wins.
                        if(opponentCaptured) {
                            hInt = 0;
                            holdAdvance = 0;
                            for (int i = 0; i < select2; i++) {
                                next = ((Number) endPoints.get(i)).intValue();
                                if(next > 17 && ((Number) pointValues.get(next)).intValue() > hInt){
                                    hInt = ((Number) pointValues.get(next)).intValue();
                                    holdAdvance = i;
                                }
                            }
                        }
                        else {
                            // Otherwise a single-checker start with the highest index wins;
                            // failing that, the destination with the highest pointValues.
                            hInt = 0;
                            holdAdvance = 0;
                            for(int i = 0; i < select2; i++){
                                vfrom = ((Number)startPoints.get(i)).intValue();
                                if(StrictMath.abs(board[pointIndex[player][vfrom]]) == 1 && vfrom > hInt){
                                    holdAdvance = i;
                                    hInt = vfrom;
                                }

                            }

                            if(hInt == 0)
                                for(int i = 0; i < select2; i++){
                                    next = ((Number)endPoints.get(i)).intValue();
                                    if(((Number)pointValues.get(next)).intValue() > hInt){
                                        hInt = ((Number)pointValues.get(next)).intValue();
                                        holdAdvance = i;
                                    }

                                }
                        }
                    } else if (select5 != 0) { //protect pStart
                        // For moves off a single checker, the start with the highest pointValues
                        // wins.
                        hInt = 0;
                        holdAdvance = 0;
                        for (int i = 0; i < select2; i++) {
                            vfrom = ((Number) startPoints.get(i)).intValue();
                            if(((Number) pointValues.get(vfrom)).intValue() > hInt){
                                hInt = ((Number)pointValues.get(vfrom)).intValue();
                                holdAdvance = i;
                            }

                        }

                    } else {
                        hInt = 0;
                        holdAdvance = 0;
                    }
                    // hInt staying 0 means no ranking applied, so a random protect move is taken.
                    int pick = hInt == 0 ? random.nextInt(select2) : holdAdvance;

                    moveStart = ((Number) startPoints.get(pick)).intValue();
                    moveStop = ((Number) endPoints.get(pick)).intValue();
                } else{
                    // The qualifying generated pair from the scan above is played: its first move
                    // now, its second kept as the only pending move.
                    moveStart = ((Number) startPoints.get(select1)).intValue();
                    moveStop = ((Number) endPoints.get(select1)).intValue();

                    int firstPoint = ((Number)pendingStops.get(select1)).intValue();
                    int firstFrom = ((Number)pendingStarts.get(select1)).intValue();

                    pendingStarts.clear();
                    pendingStops.clear();
                    pendingStarts.add(new Integer(firstFrom));
                    pendingStops.add(new Integer(firstPoint));
                }
            } else { //generate moves for finishing
                Log.d("AI" , "ok2");
                // With no protect move, the generated pairs are rebuilt and ranked for advancing.
                select2 = generateMoves();
                if(select2 != 0){
                    int firstPoint;
                    int firstFrom;
                    int hInt;
                    int priorityMelaseka;

                    // Once the other side's rearmost checker is beyond 17, the code works through
                    // fallback tiers. The last match in a tier wins, and hInt set to 10 stops the
                    // later tiers.
                    if(lowestFrom > 17){
                        hInt = 100;
                        priorityMelaseka = 0;

                        // First tier: a destination passing isSingleOwnChecker.
                        for(int i = 0; i < select2; i++){
                            int boardPos = ((Number)endPoints.get(i)).intValue();
                            if(isSingleOwnChecker(boardPos)){
                                priorityMelaseka = i;
                                hInt = 10;
                            }
                        }

                        // Second tier: a pair touching a single checker at either start or at the
                        // destination.
                        if(hInt == 100){
                            for(int i = 0; i < select2; i++){
                                int t1 = ((Number)startPoints.get(i)).intValue();
                                int t2 = ((Number)pendingStarts.get(i)).intValue();
                                int f = ((Number)endPoints.get(i)).intValue();
                                if((StrictMath.abs(board[pointIndex[player][t1]]) == 1) || (StrictMath.abs(board[pointIndex[player][f]]) == 1) || (StrictMath.abs(board[pointIndex[player][t2]]) == 1)){
                                    priorityMelaseka = i;
                                    hInt = 10;
                                }
                            }
                        }

                        // Third tier: a destination within five points behind lowestFrom; doubles
                        // additionally need an exact one-die move.
                        if(hInt == 100){
                            for(int i = 0; i < select2; i++){
                                int t1 = ((Number)startPoints.get(i)).intValue();
                                int t2 = ((Number)endPoints.get(i)).intValue();
                                if((StrictMath.abs(this.lowestFrom - t2) < 6) && (((dieA == dieB) && (StrictMath.abs(t1 - t2) == dieA)) || (dieA != dieB)) && (t2 < this.lowestFrom)){
                                    priorityMelaseka = i;
                                    hInt = 10;
                                }
                            }
                        }

                        // Fourth tier: the same destination rule without the die check.
                        if(hInt == 100){
                            for(int i = 0; i < select2; i++){
                                int t2 = ((Number)endPoints.get(i)).intValue();
                                if((StrictMath.abs(this.lowestFrom - t2) < 6) && (t2 < this.lowestFrom)){
                                    priorityMelaseka = i;
                                    hInt = 10;
                                }
                            }
                        }

                        // Fifth and sixth tiers: a destination above 17 other than lowestFrom,
                        // first with the doubles die check, then without it.
                        if(hInt == 100) {
                            for(int i = 0; i < select2; i++){
                                int t1 = ((Number)startPoints.get(i)).intValue();
                                int t2 = ((Number)endPoints.get(i)).intValue();
                                if(t2 > 17 && (((dieA == dieB) && (StrictMath.abs(t1 - t2) == dieA)) || (dieA != dieB)) && (t2 != this.lowestFrom)){
                                    priorityMelaseka = i;
                                    hInt = 10;
                                }
                            }
                        }

                        if(hInt == 100) {
                            for(int i = 0; i < select2; i++){
                                int t2 = ((Number)endPoints.get(i)).intValue();
                                if(t2 > 17 && t2 != this.lowestFrom){
                                    priorityMelaseka = i;
                                    hInt = 10;
                                }
                            }
                        }
                    }
                    else{
                        // Otherwise the generated pair with the lowest first start wins.
                        hInt = 100;
                        priorityMelaseka = 0;
                        for(int i = 0; i < select2; i++){
                            int t1 = ((Number)startPoints.get(i)).intValue();

                            if(hInt > t1){
                                hInt = t1;
                                priorityMelaseka = i;
                            }
                        }
                    }

                    // If no tier matched, a random generated pair is chosen.
                    if(hInt == 100)
                        priorityMelaseka = random.nextInt(select2);

                    moveStart = ((Number)startPoints.get(priorityMelaseka)).intValue();
                    moveStop = ((Number)endPoints.get(priorityMelaseka)).intValue();

                    // The paired follow-up for the chosen index becomes the only pending move.
                    firstPoint = ((Number)pendingStops.get(priorityMelaseka)).intValue();
                    firstFrom = ((Number)pendingStarts.get(priorityMelaseka)).intValue();

                    Log.d("AI" , " move: start " + moveStart + " stop " + moveStop + ", start2 " + firstFrom + ", stop2 " + firstPoint);
                    pendingStarts.clear();
                    pendingStops.clear();
                    pendingStarts.add(new Integer(firstFrom));
                    pendingStops.add(new Integer(firstPoint));
                }
                else{
                    Log.d("AI" , "ok3");
                    // Single-checker moves exist but no pair was generated. The code looks for a
                    // single checker behind lowestFrom whose move isSafeToLeave approves, choosing
                    // the destination with the lowest pointValues.
                    if (pSize > 0) {
                        int givenPos = 100;
                        int priorityInt = 0;
                        for(int i = 0; i < size; i++){
                            next = ((Number)validTo.get(i)).intValue();
                            vfrom = ((Number)validFrom.get(i)).intValue();

                            // The destination must not pass isSingleOwnChecker unless it lies
                            // below 18.
                            if(isSafeToLeave(StrictMath.abs(next - vfrom), vfrom) && (StrictMath.abs(board[pointIndex[player][vfrom]]) == 1)
                                    && ((vfrom < this.lowestFrom) || (vfrom < 18 && opponentCaptured))
                                    && givenPos > ((Number)pointValues.get(next)).intValue()
                                    && (!isSingleOwnChecker(next) || (isSingleOwnChecker(next) && next < 18))){
                                // While the opponent is captured, the destination must also lie
                                // below 18 or be an own point.
                                if(!opponentCaptured || (opponentCaptured && (next < 18 || isOwnPoint(player, next)))){
                                    givenPos = ((Number)pointValues.get(next)).intValue();
                                    priorityInt = i;
                                }
                            }
                        }

                        // givenPos below 5 means a low-danger destination was found, and that move
                        // is played.
                        if((givenPos < 5)){
                            Log.d("AI" , "move single chip to safe place");
                            moveStart = ((Number)validFrom.get(priorityInt)).intValue();
                            moveStop = ((Number)validTo.get(priorityInt)).intValue();
                            startPoints.add(new Integer(moveStart));
                            endPoints.add(new Integer(moveStop));
                        }
                        else{
                            // Otherwise the code tries to cover riskiestPoint, from a start
                            // holding more than two checkers, one checker, or two checkers with
                            // pointValues below 4.
                            for (int j = 0; j < size; j++) {
                                next = ((Number) validTo.get(j)).intValue();
                                vfrom = ((Number) validFrom.get(j)).intValue();
                                if (next == riskiestPoint && (StrictMath.abs(board[pointIndex[player][vfrom]]) > 2 || (StrictMath.abs(board[pointIndex[player][vfrom]]) == 1) ||
                                        (StrictMath.abs(board[pointIndex[player][vfrom]]) == 2) && (((Number)pointValues.get(vfrom)).intValue() < 4))) {
                                    Log.d("AI", "protect single chip ");
                                    startPoints.add(new Integer(vfrom));
                                    endPoints.add(new Integer(next));
                                }
                            }

                            select1 = startPoints.size();

                            // Preference order: a single-checker start with the highest index,
                            // then a start with more than two checkers and the highest index, then
                            // a two-checker start with the lowest pointValues.
                            if(select1 > 0){
                                int priorityFrom = 0;
                                for(int j = 0; j < select1; j++){
                                    int u = ((Number) startPoints.get(j)).intValue();
                                    if((StrictMath.abs(board[pointIndex[player][u]]) == 1) && u > priorityFrom) {
                                        priorityInt = j;
                                        priorityFrom = u;
                                    }

                                }
                                if(priorityFrom == 0){
                                    for(int j = 0; j < select1; j++){
                                        int u = ((Number) startPoints.get(j)).intValue();
                                        if((StrictMath.abs(board[pointIndex[player][u]]) > 2) && u > priorityFrom) {
                                            priorityInt = j;
                                            priorityFrom = u;
                                        }
                                    }
                                }
                                if(priorityFrom == 0){
                                    priorityFrom = 100;
                                    for(int j = 0; j < select1; j++){
                                        int u = ((Number) startPoints.get(j)).intValue();
                                        if((StrictMath.abs(board[pointIndex[player][u]]) == 2) && priorityFrom > ((Number)pointValues.get(u)).intValue()) {
                                            priorityFrom = ((Number)pointValues.get(u)).intValue();
                                            priorityInt = j;
                                        }
                                    }
                                }

                                // If no rank was fixed, a random covering move is taken.
                                if((priorityFrom == 0) || (priorityFrom == 100))
                                    priorityInt = random.nextInt(select1);
                                moveStart = ((Number) startPoints.get(priorityInt)).intValue();
                                moveStop = ((Number) endPoints.get(priorityInt)).intValue();
                            }
                        }
                    }

                    // Nothing chosen yet: hits on destinations below 18 passing isSingleOwnChecker
                    // are gathered, if canAttack allows.
                    if (startPoints.size() == 0) {
                        for (int i = 0; i < size; i++) { //Try to hit
                            next = ((Number) validTo.get(i)).intValue();
                            vfrom = ((Number) validFrom.get(i)).intValue();
                            // Two-checker starts are allowed when their pointValues is below 4 or
                            // they lie below 6.
                            if (isSingleOwnChecker(next) && next < 18 && canAttack &&  (StrictMath.abs(board[pointIndex[player][vfrom]]) > 2 || (StrictMath.abs(board[pointIndex[player][vfrom]]) == 1) ||
                                    (StrictMath.abs(board[pointIndex[player][vfrom]]) == 2) && (((Number)pointValues.get(vfrom)).intValue() < 4 || vfrom < 6))) {
                                Log.d("AI", "attack");
                                startPoints.add(new Integer(vfrom));
                                endPoints.add(new Integer(next));
                            }
                        }

                        select1 = startPoints.size();

                        if(select1 != 0){
                            int priorityFrom = 0;
                            int priorityInt = 0;
                            for(int i = 0; i < select1; i++){
                                vfrom = ((Number)validFrom.get(i)).intValue();

                                if(vfrom < 6){
                                    priorityInt = i;
                                    priorityFrom = vfrom;
                                }
                            }

                            if(priorityFrom == 0){
                                for(int i = 0; i < select1; i++){
                                    vfrom = ((Number)validFrom.get(i)).intValue();

                                    if((StrictMath.abs(board[pointIndex[player][vfrom]]) == 1) && vfrom > priorityFrom){
                                        priorityInt = i;
                                        priorityFrom = vfrom;
                                    }
                                }
                            }

                            int priorityAttack = 100;
                            if(priorityFrom == 0){
                                for(int i = 0; i < select1; i++){
                                    next = ((Number)validTo.get(i)).intValue();
                                    vfrom = ((Number)validFrom.get(i)).intValue();

                                    if((StrictMath.abs(board[pointIndex[player][vfrom]]) > 2) && priorityAttack > ((Number)pointValues.get(next)).intValue()){
                                        priorityAttack = ((Number)pointValues.get(next)).intValue();
                                        priorityInt = i;
                                    }
                                }

                                priorityFrom = priorityAttack;
                            }

                            if(priorityFrom == 100 || priorityFrom == 0){
                                priorityFrom = 100;
                                for(int i = 0; i < select1; i++){
                                    vfrom = ((Number)validFrom.get(i)).intValue();

                                    if((StrictMath.abs(board[pointIndex[player][vfrom]]) == 2) && priorityFrom > ((Number)pointValues.get(vfrom)).intValue()){
                                        priorityFrom = ((Number)pointValues.get(vfrom)).intValue();
                                        priorityInt = i;
                                    }
                                }

                            }

                            // If no tier fixed priorityFrom to a value other than 0 or 100, a
                            // random gathered hit is taken.
                            if(priorityFrom == 100 || priorityFrom == 0)
                                priorityInt = random.nextInt(select1);

                            moveStart = ((Number)startPoints.get(priorityInt)).intValue();
                            moveStop = ((Number)endPoints.get(priorityInt)).intValue();
                        }
                        else{
                            // No hit either: moves approved by isSafeToLeave are gathered under
                            // the filter below, then ranked by the flag tiers.
                            for (int i = 0; i < size; i++) { //Just move anywhere but not occupy the pStart for protecting
                                next = ((Number) validTo.get(i)).intValue();
                                vfrom = ((Number) validFrom.get(i)).intValue();

                                if(isSafeToLeave(StrictMath.abs(next - vfrom), vfrom)){
                                    // While the opponent is captured, the destination must lie
                                    // below 18 or be an own point. Beyond that, a move is kept if
                                    // it goes past lowestFrom (or onto an own point) from a
                                    // qualifying start, if it starts below 6, or if a qualifying
                                    // start lands where pointValues is below 12, not on
                                    // lowestFrom, and any isSingleOwnChecker target is a permitted
                                    // hit.
                                    if((!opponentCaptured || opponentCaptured && (next < 18 || isOwnPoint(player, next))) &&
                                            ((next > this.lowestFrom || isOwnPoint(player, next)) && (StrictMath.abs(board[pointIndex[player][vfrom]]) > 2
                                            || StrictMath.abs(board[pointIndex[player][vfrom]]) == 1
                                            || StrictMath.abs(board[pointIndex[player][vfrom]]) == 2
                                            && ((Number)pointValues.get(vfrom)).intValue() < 5) || vfrom < 6
                                            || (StrictMath.abs(board[pointIndex[player][vfrom]]) > 2
                                            || StrictMath.abs(board[pointIndex[player][vfrom]]) == 1
                                            || StrictMath.abs(board[pointIndex[player][vfrom]]) == 2
                                            && ((Number)pointValues.get(vfrom)).intValue() < 5)
                                            && (!isSingleOwnChecker(next) || isSingleOwnChecker(next) && next < 18 && canAttack)
                                            && ((Number)pointValues.get(next)).intValue() < 12 && next != this.lowestFrom)){
                                        Log.d("AI", "propability for pStart " + vfrom + " to pFinish " + next + " is " +  ((Number)pointValues.get(next)).intValue());
                                        startPoints.add(new Integer(vfrom));
                                        endPoints.add(new Integer(next));
                                    }
                                }
                            }

                            int count3 = startPoints.size();
                            if(count3 != 0){
                                Log.d("AI", "move to safe position rearmostIndex= " + lowestFrom);
                                boolean attack = false;
                                boolean toOwnPoint = false;
                                boolean separationM = false;
                                boolean farWay = false;
                                boolean insideBase = false;
                                boolean jumpToOldSpot = false;
                                boolean singleChip = false;
                                boolean safePlace = false;


                                // One pass sets a flag for every kind of move present; the tiers
                                // below then choose among the moves of the first kind present.
                                for(int i = 0; i < count3; i++){
                                    next = ((Number)endPoints.get(i)).intValue();
                                    vfrom = ((Number)startPoints.get(i)).intValue();

                                    // farWay: some move passes lowestFrom from a start that holds
                                    // more than two or exactly one checker, has pointValues below
                                    // 5, or holds two checkers with isSafeLanding approving.
                                    if(next > this.lowestFrom && (StrictMath.abs(board[pointIndex[player][vfrom]]) > 2
                                            || StrictMath.abs(board[pointIndex[player][vfrom]]) == 1
                                            || ((Number)pointValues.get(vfrom)).intValue() < 5
                                            || StrictMath.abs(board[pointIndex[player][vfrom]]) == 2 && isSafeLanding(vfrom, next))){
                                        if(!opponentCaptured || opponentCaptured && (vfrom < 18 || StrictMath.abs(board[pointIndex[player][vfrom]]) > 2
                                                || StrictMath.abs(board[pointIndex[player][vfrom]]) == 1)
                                                && (next < 18 || StrictMath.abs(board[pointIndex[player][next]]) > 1)){
                                            farWay = true;
                                        }
                                    }

                                    // toOwnPoint: some move lands on an own point holding fewer
                                    // than seven checkers. A three-checker start needs a
                                    // destination holding fewer than three.
                                    if(isOwnPoint(player, next) && ((StrictMath.abs(board[pointIndex[player][vfrom]]) != 3) || ((StrictMath.abs(board[pointIndex[player][vfrom]]) == 3) && (StrictMath.abs(board[pointIndex[player][next]]) < 3))) && (StrictMath.abs(board[pointIndex[player][next]]) < 7) &&
                                            (vfrom < 6 || StrictMath.abs(board[pointIndex[player][vfrom]]) > 2 || StrictMath.abs(board[pointIndex[player][vfrom]]) == 1)){
                                        toOwnPoint = true;
                                    }

                                    // jumpToOldSpot: some move lands on an own point from a start
                                    // below 6, holding more than two checkers or exactly one, or
                                    // with pointValues below 5.
                                    if(isOwnPoint(player, next) && ((vfrom < 6) || (StrictMath.abs(board[pointIndex[player][vfrom]]) > 2) || (StrictMath.abs(board[pointIndex[player][vfrom]]) == 1)
                                            || ((Number)pointValues.get(vfrom)).intValue() < 5)){
                                        if(!opponentCaptured || opponentCaptured && (vfrom < 18 || (StrictMath.abs(board[pointIndex[player][vfrom]]) > 2) || (StrictMath.abs(board[pointIndex[player][vfrom]]) == 1))){
                                            jumpToOldSpot = true;
                                        }
                                    }

                                    // singleChip and safePlace mark moves landing where
                                    // pointValues is below 12, singleChip only when the start
                                    // holds one checker.
                                    if((StrictMath.abs(board[pointIndex[player][vfrom]]) == 1) && (((Number)pointValues.get(next)).intValue() < 12)){
                                        if(!opponentCaptured || opponentCaptured && (next < 18 || isOwnPoint(player, next))){
                                            singleChip = true;
                                        }
                                    }

                                    if(((Number)pointValues.get(next)).intValue() < 12){
                                        if(!opponentCaptured || opponentCaptured && (next < 18 || isOwnPoint(player, next))){
                                            safePlace = true;
                                        }
                                    }

                                    // separationM marks any start below 6; insideBase additionally
                                    // requires a single checker there.
                                    if(vfrom < 6){
                                        if((StrictMath.abs(board[pointIndex[player][vfrom]]) == 1)){
                                            separationM = true;
                                            insideBase = true;
                                        }
                                        else
                                            separationM = true;
                                    }

                                    if((isSingleOwnChecker(next) && next < 18 && canAttack)){
                                        attack = true;
                                    }

                                }

                                int givenPos;
                                int priorityInt;
                                // Attacks are ranked first only while the other side's rearmost
                                // checker is below 18. The order is hits from a single checker,
                                // then from below 6, then any hit, each by the lowest destination
                                // pointValues.
                                if((lowestFrom < 18) && attack){
                                    Log.d("AI" , "attacking");
                                    givenPos = 100;
                                    priorityInt = 0;
                                    for(int i = 0; i < count3; i++){
                                        next = ((Number)endPoints.get(i)).intValue();
                                        vfrom = ((Number)startPoints.get(i)).intValue();

                                        if(isSingleOwnChecker(next) && next < 18 && StrictMath.abs(board[pointIndex[player][vfrom]]) == 1
                                                && givenPos > ((Number)pointValues.get(next)).intValue()){
                                            givenPos = ((Number)pointValues.get(next)).intValue();
                                            priorityInt = i;
                                        }
                                    }

                                    if(givenPos == 100){
                                        for(int i = 0; i < count3; i++){
                                            next = ((Number)endPoints.get(i)).intValue();
                                            vfrom = ((Number)startPoints.get(i)).intValue();

                                            if(isSingleOwnChecker(next) && next < 18 && vfrom < 6
                                                    && givenPos > ((Number)pointValues.get(next)).intValue()){
                                                givenPos = ((Number)pointValues.get(next)).intValue();
                                                priorityInt = i;
                                            }
                                        }
                                    }

                                    if(givenPos == 100){
                                        for(int i = 0; i < count3; i++){
                                            next = ((Number)endPoints.get(i)).intValue();

                                            if(isSingleOwnChecker(next) && next < 18
                                                    && givenPos > ((Number)pointValues.get(next)).intValue()){
                                                givenPos = ((Number)pointValues.get(next)).intValue();
                                                priorityInt = i;
                                            }
                                        }
                                    }


                                }
                                else {
                                    // Otherwise a move from below 6 onto an own point is taken
                                    // first, if one exists; givenPos 1 marks the choice.
                                    if(toOwnPoint && separationM){
                                        givenPos = 100;
                                        priorityInt = 0;
                                        for(int i = 0; i < count3; i++) {
                                            next = ((Number)endPoints.get(i)).intValue();
                                            vfrom = ((Number)startPoints.get(i)).intValue();
                                            if(isOwnPoint(player, next) && vfrom < 6){
                                                priorityInt = i;
                                                givenPos = 1;
                                            }
                                        }
                                    }
                                    else {
                                        givenPos = 100;
                                        priorityInt = 0;
                                    }

                                    if(givenPos == 100){
                                        // Next, a single checker below 6 is moved to the
                                        // destination with the lowest pointValues.
                                        if(separationM && insideBase) {
                                            Log.d("AI", "Base - singlechip");
                                            for (int i = 0; i < count3; i++) {
                                                next = ((Number) endPoints.get(i)).intValue();
                                                vfrom = ((Number) startPoints.get(i)).intValue();
                                                if ((vfrom < 6) && (givenPos > ((Number) pointValues.get(next)).intValue()) && (StrictMath.abs(board[pointIndex[player][vfrom]]) == 1)) {
                                                    givenPos = ((Number) pointValues.get(next)).intValue();
                                                    priorityInt = i;
                                                }
                                            }
                                        } else if(farWay){ //move beyond enemy export position
                                            // farWay tiers: a single checker moving past
                                            // lowestFrom, then a two-checker start with the lowest
                                            // pointValues, then a start holding more than two
                                            // checkers, then the lowest start moving past
                                            // lowestFrom.
                                            Log.d("AI" , "FarWay");
                                            for(int i = 0; i < count3; i++) {
                                                next = ((Number)endPoints.get(i)).intValue();
                                                vfrom = ((Number)startPoints.get(i)).intValue();

                                                if(next > this.lowestFrom && StrictMath.abs(board[pointIndex[player][vfrom]]) == 1
                                                        && (vfrom < this.lowestFrom || next > 17)){
                                                    priorityInt = i;
                                                    givenPos = 1;
                                                }
                                            }

                                            if(givenPos == 100){
                                                for(int i = 0; i < count3; i++) {
                                                    next = ((Number)endPoints.get(i)).intValue();
                                                    vfrom = ((Number)startPoints.get(i)).intValue();
                                                    if(next > this.lowestFrom && StrictMath.abs(board[pointIndex[player][vfrom]]) == 2
                                                            && givenPos > ((Number)pointValues.get(vfrom)).intValue()
                                                            && vfrom < this.lowestFrom){
                                                        givenPos = ((Number)pointValues.get(vfrom)).intValue();
                                                        priorityInt = i;
                                                    }
                                                }
                                            }

                                            if(givenPos == 100){
                                                for(int i = 0; i < count3; i++) {
                                                    next = ((Number)endPoints.get(i)).intValue();
                                                    vfrom = ((Number)startPoints.get(i)).intValue();

                                                    if(next > this.lowestFrom && (StrictMath.abs(board[pointIndex[player][vfrom]]) > 2) && ((vfrom < this.lowestFrom) || (next > 17))){
                                                        priorityInt = i;
                                                        givenPos = 1;
                                                    }
                                                }
                                            }

                                            if(givenPos == 100){
                                                for(int i = 0; i < count3; i++) {
                                                    next = ((Number)endPoints.get(i)).intValue();
                                                    vfrom = ((Number)startPoints.get(i)).intValue();

                                                    if((next > this.lowestFrom) && (givenPos > vfrom)){
                                                        givenPos = vfrom;
                                                        priorityInt = i;
                                                    }
                                                }
                                            }

                                        }
                                        else if(toOwnPoint) {
                                            // A single checker onto an own point is chosen by
                                            // lowest start; the second loop accepts other starts.
                                            Log.d("AI" , "top");
                                            for(int i = 0; i < count3; i++) {
                                                next = ((Number)endPoints.get(i)).intValue();
                                                vfrom = ((Number)startPoints.get(i)).intValue();

                                                if(isOwnPoint(player, next) && ((StrictMath.abs(board[pointIndex[player][vfrom]]) != 3) || ((StrictMath.abs(board[pointIndex[player][vfrom]]) == 3) && (StrictMath.abs(board[pointIndex[player][next]]) < 3))) &&
                                                        (StrictMath.abs(board[pointIndex[player][next]]) < 7) && (StrictMath.abs(board[pointIndex[player][vfrom]]) == 1) && (givenPos > vfrom)){
                                                    priorityInt = i;
                                                    givenPos = vfrom;
                                                }
                                            }

                                            if(givenPos == 100){
                                                for(int i = 0; i < count3; i++) {
                                                    next = ((Number)endPoints.get(i)).intValue();
                                                    vfrom = ((Number)startPoints.get(i)).intValue();
                                                    if (isOwnPoint(player, next) && ((StrictMath.abs(board[pointIndex[player][vfrom]]) != 3) || ((StrictMath.abs(board[pointIndex[player][vfrom]]) == 3) && (StrictMath.abs(board[pointIndex[player][next]]) < 3))) &&
                                                            (StrictMath.abs(board[pointIndex[player][next]]) < 7)){
                                                        // In the second loop a start with two or fewer
                                                        // checkers is accepted only when it holds exactly
                                                        // two, its pointValues is below 5, and, while the
                                                        // opponent is captured, it lies below 18.
                                                        if (StrictMath.abs(board[pointIndex[player][vfrom]]) <= 2 || givenPos <= vfrom){
                                                            if (StrictMath.abs(board[pointIndex[player][vfrom]]) != 2 || ((Number)pointValues.get(vfrom)).intValue() >= 5)
                                                                continue;
                                                            if (opponentCaptured && (!opponentCaptured || vfrom >= 18))
                                                                continue;
                                                        }
                                                        givenPos = vfrom;
                                                        priorityInt = i;
                                                    }
                                                }
                                            }

                                        } else if(separationM){
                                            // A move from below 6 is chosen by the lowest
                                            // destination pointValues.
                                            Log.d("AI" , "Base");
                                            for (int i = 0; i < count3; i++) {
                                                next = ((Number) endPoints.get(i)).intValue();
                                                if ((((Number) startPoints.get(i)).intValue() < 6) && (givenPos > ((Number)pointValues.get(next)).intValue())) {
                                                    givenPos = ((Number)pointValues.get(next)).intValue();
                                                    priorityInt = i;
                                                }
                                            }
                                        }
                                        else if(jumpToOldSpot){
                                            // Moves onto an own point, first from a single
                                            // checker, then under the same two-checker rule as the
                                            // toOwnPoint tier, each by the lowest start.
                                            Log.d("AI" , "top false limit");
                                            for(int i = 0; i < count3; i++) {
                                                next = ((Number)endPoints.get(i)).intValue();
                                                vfrom = ((Number)startPoints.get(i)).intValue();
                                                if(isOwnPoint(player, next) && StrictMath.abs(board[pointIndex[player][vfrom]]) == 1
                                                        && givenPos > vfrom){
                                                    priorityInt = i;
                                                    givenPos = vfrom;
                                                }
                                            }

                                            if(givenPos == 100){
                                                for(int i = 0; i < count3; i++) {
                                                    next = ((Number)endPoints.get(i)).intValue();
                                                    vfrom = ((Number)startPoints.get(i)).intValue();
                                                    if(isOwnPoint(player, next)){
                                                        if (StrictMath.abs(board[pointIndex[player][vfrom]]) <= 2 || givenPos <= vfrom){
                                                            if (StrictMath.abs(board[pointIndex[player][vfrom]]) != 2 || ((Number)pointValues.get(vfrom)).intValue() >= 5)
                                                                continue;
                                                            if (opponentCaptured && (!opponentCaptured || vfrom >= 18))
                                                                continue;
                                                        }
                                                        givenPos = vfrom;
                                                        priorityInt = i;
                                                    }
                                                }
                                            }
                                        }
                                        else if(singleChip){
                                            // A single checker is moved to the destination with
                                            // the lowest pointValues, within the captured-opponent
                                            // limits.
                                            Log.d("AI" , "Single");
                                            for (int i = 0; i < count3; i++) {
                                                next = ((Number) endPoints.get(i)).intValue();
                                                vfrom = ((Number) startPoints.get(i)).intValue();
                                                if (StrictMath.abs(board[pointIndex[player][vfrom]]) == 1 && givenPos > ((Number)pointValues.get(next)).intValue()) {
                                                    if (!opponentCaptured || opponentCaptured && (next < 18 || isOwnPoint(player, next))) {
                                                        givenPos = ((Number)pointValues.get(next)).intValue();
                                                        priorityInt = i;
                                                    }
                                                }
                                            }
                                        }
                                        else if(safePlace){
                                            // A start holding more than two checkers is moved to
                                            // the destination with the lowest pointValues; failing
                                            // that, any gathered move by the same measure.
                                            Log.d("AI" , "cond");
                                            for (int i = 0; i < count3; i++) {
                                                next = ((Number) endPoints.get(i)).intValue();
                                                vfrom = ((Number) startPoints.get(i)).intValue();
                                                if ((StrictMath.abs(board[pointIndex[player][vfrom]]) > 2) && givenPos > ((Number)pointValues.get(next)).intValue()) {
                                                    if (!opponentCaptured || opponentCaptured && (next < 18 || isOwnPoint(player, next))) {
                                                        givenPos = ((Number)pointValues.get(next)).intValue();
                                                        priorityInt = i;
                                                    }
                                                }
                                            }
                                            if(givenPos == 100){
                                                for (int i = 0; i < count3; i++) {
                                                    next = ((Number) endPoints.get(i)).intValue();
                                                    if (givenPos > ((Number)pointValues.get(next)).intValue()) {
                                                        givenPos = ((Number)pointValues.get(next)).intValue();
                                                        priorityInt = i;
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }


                                // givenPos still 100 means no tier chose, so a random gathered
                                // move is taken.
                                if(givenPos == 100){
                                    priorityInt = random.nextInt(count3);
                                }
                                moveStart = ((Number)startPoints.get(priorityInt)).intValue();
                                moveStop = ((Number)endPoints.get(priorityInt)).intValue();
                            }
                            else{
                                // Last solution: scans all listed moves, skipping destinations
                                // that pass isSingleOwnChecker. It needs a lower destination
                                // pointValues and a higher start pointValues than the current
                                // pick.
                                int hInt = 100;
                                int priorityInt = 0;
                                int dd = 0;
                                for(int i = 0; i < size; i++) {
                                    next = ((Number) validTo.get(i)).intValue();
                                    vfrom = ((Number) validFrom.get(i)).intValue();

                                    // Both bounds tighten with each pick, and dd starts at 0, so
                                    // the start's pointValues must be positive. The first pass
                                    // also requires a start holding one checker or more than two.
                                    if((hInt > ((Number)pointValues.get(next)).intValue()) && !(isSingleOwnChecker(next)) && (((Number)pointValues.get(vfrom)).intValue() > dd) && (StrictMath.abs(board[pointIndex[player][vfrom]]) == 1 || StrictMath.abs(board[pointIndex[player][vfrom]]) > 2)){
                                        hInt = ((Number)pointValues.get(next)).intValue();
                                        dd = ((Number)pointValues.get(vfrom)).intValue();
                                        priorityInt = i;
                                    }
                                }

                                // The second pass drops the start-count rule.
                                if(hInt == 100){
                                    for(int i = 0; i < size; i++) {
                                        next = ((Number) validTo.get(i)).intValue();
                                        vfrom = ((Number) validFrom.get(i)).intValue();
                                        if(((hInt > ((Number)pointValues.get(next)).intValue()) &&
                                                !(isSingleOwnChecker(next))&& (((Number)pointValues.get(vfrom)).intValue() > dd))){
                                            hInt = ((Number)pointValues.get(next)).intValue();
                                            dd = ((Number)pointValues.get(vfrom)).intValue();
                                            priorityInt = i;
                                        }
                                    }
                                }

                                // The third pass picks the lowest qualifying start index instead
                                // of pointValues.
                                if(hInt == 100){
                                    for(int i = 0; i < size; i++) {
                                        next = ((Number) validTo.get(i)).intValue();
                                        vfrom = ((Number) validFrom.get(i)).intValue();
                                        if(((hInt > vfrom) && !(isSingleOwnChecker(next)) && (StrictMath.abs(board[pointIndex[player][vfrom]]) > 2 || StrictMath.abs(board[pointIndex[player][vfrom]]) == 1))){
                                            hInt = vfrom;
                                            priorityInt = i;
                                        }
                                    }
                                }

                                if(hInt != 100){
                                    Log.d("AI", "last solution");
                                    moveStart = ((Number)validFrom.get(priorityInt)).intValue();
                                    moveStop = ((Number)validTo.get(priorityInt)).intValue();

                                    startPoints.add(new Integer(moveStart));
                                    endPoints.add(new Integer(moveStop));
                                }

                                // Only if every tier found nothing does fallbackMove decide.
                                if(startPoints.size() == 0)
                                    fallbackMove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * If the race test holds it plays selectPendingMove. Otherwise, unless isForcedMove reports a
     * forced move, it tries each listed move as the first step of a sequence. The sequence is
     * scored at once when the move uses the rest of the roll, or else extended through
     * searchFirstChain, and chooseBestMove then picks.
     */
    @Override
    protected void applyDoublesStrategy() {
        Log.d("A.I" , "hard");
        pendingStops.clear();
        pendingStarts.clear();
        scoredMoves.clear();

        // Updates lowestTo and lowestFrom for the test below.
        computeMoveBounds();

        if(lowestTo > lowestFrom && !opponentCaptured) {
            selectPendingMove();
        } else if (!isForcedMove()) {

            boolean isDouble = dieA == dieB;
            int size = validFrom.size();
            for (int i = 0; i < size; i++) {
                // Each first move starts a fresh sequence, with the hit flag seeded from
                // opponentCaptured.
                hasHitPiece = opponentCaptured;
                countHomeCheckers(board);

                // pointValues is computed on the live board for the first step; deeper levels
                // recompute it on scratch boards.
                pointValues = new ArrayList(boardModel.computePointValues(board, player));

                // Here next holds the start and vfrom the end, the reverse of their use elsewhere.
                int next = ((Number) validFrom.get(i)).intValue(); //start point
                int vfrom = ((Number) validTo.get(i)).intValue(); //end point
                int steps = vfrom - next;
                int limit = steps / dieA;

                // The move alone ends the turn in two cases: for different dice when it is the
                // combined move or one move was already made, and for doubles when it takes the
                // step count to four. Dice 6 and 3 with a move of 9 is scored alone; a move of 6
                // goes on to look for a 3.
                if ((isDouble == false) && (steps == dieA + dieB || moveCount == 1) || (isDouble == true) && (moveCount + limit == 4)){ //if there is a specific path
                    moveSequences.clear();

                    Move move = new Move();
                    move.starts.add(Integer.valueOf(next));
                    move.ends.add(Integer.valueOf(vfrom));

                    move.startScore = scoreStartMove(board, next);
                    move.endScore = scoreEndMove(board, vfrom);
                    // Only this single-move sequence stores a combined score on the Move itself.
                    move.score = move.endScore + move.startScore;
                    move.hasHitPiece = hasHitPiece;

                    moveSequences.add(move);

                    applyMove(board, next, vfrom);

                    scoreCandidates();
                } else {
                    // unusedMoves holds only this first move; searchFirstChain keeps it as the
                    // prefix.
                    unusedMoves.clear();

                    Move move = new Move();
                    move.starts.add(Integer.valueOf(next));
                    move.ends.add(Integer.valueOf(vfrom));

                    move.startScore = scoreStartMove(board, next);
                    move.endScore = scoreEndMove(board, vfrom);
                    move.hasHitPiece = hasHitPiece;

                    unusedMoves.add(move);

                    applyMove(board, next, vfrom);

                    // The move's length and die-step count let searchFirstChain pick a partner: a
                    // different length for different dice, and the remaining step budget for
                    // doubles.
                    searchFirstChain(i, steps, limit);
                }
            }

            // If nothing reached scoredMoves during the search, fallbackMove chooses instead.
            if (scoredMoves.size() == 0) {
                fallbackMove();
            } else {
                chooseBestMove();
            }
        }
    }

    /**
     * Builds scored candidates of four kinds into hitPoints, then combines them into full-roll
     * chains in safePoints: singles, pairs for different dice, and up to four chains for doubles.
     * pickBestCandidate plays the highest-scoring chain, and fallbackMove covers the empty cases.
     */
    @Override
    protected void applyRaceStrategy(){
        Log.d("A.I" , "medium");
        hitPoints.clear();
        safePoints.clear();
        pendingStops.clear();
        pendingStarts.clear();

        int attacking_k = 0;
        int defensing_k = 0;
        int offset = player - 1 < 0 ? 1 : player - 1;
        int rearmostIndex = 100;

        // Finds the other side's rearmost checker and stores it in lowestFrom, in this player's
        // numbering, for the candidate builders.
        for(int i = 0; i < 24; i++){
            int pointCheckers = board[pointIndex[offset][i]];

            if((pointCheckers > 0 && offset == 0 || pointCheckers < 0 && offset == 1) && i < rearmostIndex)
                rearmostIndex = i;
        }
        if (rearmostIndex != 100)
        lowestFrom = pointUnIndex[player][pointIndex[offset][rearmostIndex]];

        // count made points inside both home boards
        for(int i = 18; i < 24; i++){
            // attacking_k counts the other side's points holding two or more checkers in 18..23 of
            // its numbering; defensing_k does the same for this player.
            int pointCheckers = board[pointIndex[offset][i]];
            if((pointCheckers > 1) && offset == 0 || (pointCheckers < -1) && offset == 1)
                attacking_k++;
            int p = board[pointIndex[player][i]];
            if((p > 1) && player == 0 || (p < -1) && player == 1)
                defensing_k++;
        }

        // Order matters only for list order; all four builders append to the same hitPoints list.
        addAttackMoves(attacking_k, defensing_k);
        addDoorMoves(attacking_k);
        addProtectMoves(attacking_k);
        addWanderMoves(attacking_k);

        // No candidate of any kind: the simpler chooser decides.
        if(hitPoints.size() == 0){
            fallbackMove();
            return;
        }

        boolean isDouble = dieA == dieB;
        boolean useA = true;
        boolean useB = true;
        // Reads the first moveCount entries of dice, so it needs at least that many.
        if(moveCount != 0){
            for(int i = 0; i < moveCount; i++){
                if(dieA == ((Number)dice.get(i)).intValue())
                    useA = false;
                if(dieB == ((Number)dice.get(i)).intValue())
                    useB = false;
            }
        }

        // For different dice a candidate stands alone when its total steps use exactly what
        // remains; otherwise it is paired with a later candidate.
        if(!isDouble){
            for(int i1 = 0; i1 < hitPoints.size(); i1++){ //generate non double conditions
                Candidate chain = (Candidate)hitPoints.get(i1);
                int steps = 0;
                boolean fits;
                int discount;

                // A two-move pair candidate sums both moves. 5→10 plus 7→10 counts 5 + 3 = 8
                // steps.
                for(int i2 = 0; i2 < chain.starts.size(); i2++)
                    steps += (int)chain.ends.get(i2) - (int)chain.starts.get(i2);

                // With dice 4 and 2 and none used, a 6-step candidate stands alone, while a 4-step
                // one must find a 2-step partner. After the 2 is used, a 4-step candidate stands
                // alone.
                if(steps == dieA && !useB || steps == dieB && !useA || steps == dieA + dieB && useA && useB){
                    safePoints.add(chain);
                }
                else{
                    for(int j = i1 + 1; j < hitPoints.size(); j++){
                        Candidate chain2 = (Candidate)hitPoints.get(j);
                        int steps2 = 0;
                        for(int j2 = 0; j2 < chain2.starts.size(); j2++)
                            steps2 += (int)chain2.ends.get(j2) - (int)chain2.starts.get(j2);

                        // Partners must complete dieA + dieB exactly and leave enough checkers on
                        // every shared start.
                        fits = ((steps2 + steps) == (dieA + dieB)) ? combinationFits(chain, chain2) : false;

                        discount = 0;
                        if(fits){
                            if((chain.starts.get(0) == chain2.ends.get(0) && (StrictMath.abs(board[pointIndex[player][(int)chain.starts.get(0)]]) == 1)) ||
                                (chain.ends.get(0) == chain2.starts.get(0) && (StrictMath.abs(board[pointIndex[player][(int)chain2.starts.get(0)]]) == 1))) {
                                fits = false;
                            }

                            if((chain.starts.get(0) == chain2.starts.get(0)) && (StrictMath.abs(board[pointIndex[player][(int)chain.starts.get(0)]]) == 3)){
                                discount = ((Number)pointValues.get((int)chain.starts.get(0))).intValue();
                                if(((isSingleOwnChecker((int)chain.ends.get(0)) || isSingleOwnChecker((int)chain2.ends.get(0)))) && ((int)chain.starts.get(0) > 17)) {
                                    discount = 100;
                                }
                            }
                        }

                        if(fits){
                            Candidate double_chain = new Candidate();

                            // The pair's score is the sum of both parts less discount, which
                            // penalises two chains drawing from one three-checker start.
                            double_chain.score = (chain.score + chain2.score) - discount;
                            for(int i3 = 0; i3 < chain.starts.size(); i3++){
                                double_chain.starts.add((Integer) chain.starts.get(i3));
                                double_chain.ends.add((Integer) chain.ends.get(i3));

                            }
                            for(int i3 = 0; i3 < chain2.starts.size(); i3++){
                                double_chain.starts.add((Integer) chain2.starts.get(i3));
                                double_chain.ends.add((Integer) chain2.ends.get(i3));
                            }

                            safePoints.add(double_chain);

                        }
                    }
                }

            }
        }
        else{
            // For doubles, candidates are combined depth-first with up to three later candidates
            // until the die-step total reaches exactly four.
            for(int i1 = 0; i1 < hitPoints.size(); i1 ++) { //generate move tree
                Candidate chain1 = (Candidate)hitPoints.get(i1);
                int steps = 0;
                for(int i2 = 0; i2 < chain1.starts.size(); i2++)
                    steps += (int)chain1.ends.get(i2) - (int)chain1.starts.get(i2);

                // Attack and door candidates for doubles list their move twice. With dice 2-2, a
                // 4-point move counts 8 steps, which is 4 moves, and stands alone when moveCount
                // is 0.
                int moves1 = steps / dieA;

                if(moveCount + moves1 == 4){
                    safePoints.add(chain1);
                    continue;
                }

                for(int i2 = i1 + 1; i2 < hitPoints.size(); i2++){
                    Candidate chain2 = (Candidate)hitPoints.get(i2);
                    boolean fits;
                    int steps2 = 0;
                    for(int j = 0; j < chain2.starts.size(); j++)
                        steps2 += ((int)chain2.ends.get(j) - (int)chain2.starts.get(j));

                    int moves2 = steps2 / dieA + moves1;

                    // A second chain is accepted only if it makes the total exactly four;
                    // otherwise a third, then a fourth, is tried.
                    fits = moveCount + moves2 == 4 ? combinationFits(chain1, chain2) : false;

                    if(fits) {
                        Candidate double_chain = new Candidate();
                        double_chain.score = chain1.score + chain2.score;
                        for (int i3 = 0; i3 < chain1.starts.size(); i3++) {
                            double_chain.starts.add((Integer) chain1.starts.get(i3));
                            double_chain.ends.add((Integer) chain1.ends.get(i3));
                        }
                        for (int i3 = 0; i3 < chain2.starts.size(); i3++) {
                            double_chain.starts.add((Integer) chain2.starts.get(i3));
                            double_chain.ends.add((Integer) chain2.ends.get(i3));
                        }
                        safePoints.add(double_chain);
                    }
                    else {
                        for (int i3 = i2 + 1; i3 < hitPoints.size(); i3++) {
                            Candidate chain3 = (Candidate)hitPoints.get(i3);
                            int steps3 = 0;

                            for(int j = 0; j < chain3.starts.size(); j++)
                                steps3 += ((int)chain3.ends.get(j) - (int)chain3.starts.get(j));
                            int moves3 = steps3 / dieA + moves2;

                            fits = moveCount + moves3 == 4 ? combinationFits(chain1, chain2, chain3) : false;
                            if (fits) {
                                Candidate double_chain = new Candidate();
                                double_chain.score = chain1.score + chain2.score + chain3.score;

                                for (int i4 = 0; i4 < chain1.starts.size(); i4++) {
                                    double_chain.starts.add((Integer) chain1.starts.get(i4));
                                    double_chain.ends.add((Integer) chain1.ends.get(i4));
                                }
                                for (int i4 = 0; i4 < chain2.starts.size(); i4++) {
                                    double_chain.starts.add((Integer) chain2.starts.get(i4));
                                    double_chain.ends.add((Integer) chain2.ends.get(i4));
                                }
                                for (int i4 = 0; i4 < chain3.starts.size(); i4++) {
                                    double_chain.starts.add((Integer) chain3.starts.get(i4));
                                    double_chain.ends.add((Integer) chain3.ends.get(i4));
                                }
                                safePoints.add(double_chain);
                            }
                            else {
                                for (int i4 = i3 + 1; i4 < hitPoints.size(); i4++) {
                                    Candidate chain4 = (Candidate)hitPoints.get(i4);
                                    int steps4 = 0;

                                    for(int j = 0; j < chain4.starts.size(); j++)
                                        steps4 += ((int)chain4.ends.get(j) - (int)chain4.starts.get(j));

                                    fits = moves3 + steps4 / dieA + moveCount == 4 ? combinationFits(chain1, chain2, chain3, chain4) : false;
                                    if (fits) {
                                        Candidate double_chain = new Candidate();
                                        double_chain.score = chain1.score + chain2.score + chain3.score + chain4.score;

                                        for (int i5 = 0; i5 < chain1.starts.size(); i5++) {
                                            double_chain.starts.add((Integer) chain1.starts.get(i5));
                                            double_chain.ends.add((Integer) chain1.ends.get(i5));
                                        }

                                        for (int i5 = 0; i5 < chain2.starts.size(); i5++) {
                                            double_chain.starts.add((Integer) chain2.starts.get(i5));
                                            double_chain.ends.add((Integer) chain2.ends.get(i5));
                                        }

                                        for (int i5 = 0; i5 < chain3.starts.size(); i5++) {
                                            double_chain.starts.add((Integer) chain3.starts.get(i5));
                                            double_chain.ends.add((Integer) chain3.ends.get(i5));
                                        }

                                        for (int i5 = 0; i5 < chain4.starts.size(); i5++) {
                                            double_chain.starts.add((Integer) chain4.starts.get(i5));
                                            double_chain.ends.add((Integer) chain4.ends.get(i5));
                                        }
                                        safePoints.add(double_chain);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // No combination fits the roll: fallbackMove decides. Otherwise the best-scoring chain is
        // played.
        if(safePoints.size() == 0)
            fallbackMove();
        else
            pickBestCandidate();
    }

    /**
     * Last-resort chooser. If planMove sets nothing, it walks tiers of simple filters; the first
     * non-empty tier decides, mostly by a random pick among its moves.
     */
    @Override
    protected void fallbackMove(){
        Log.d("AI:", "easy");
        int size = validFrom.size();
        int rearmostIndex = 100;
        int vfrom, vto;
        int playerSide = player - 1 < 0 ? 1 : player - 1;
        // limit is 1 when dice2 has a positive value in the other side's slot.
        int limit = dice2[playerSide] > 0 ? 1 : 0;

        for(int i = 0; i < 24; i++){
            if(((board[pointIndex[player][i]] > 0) && player == 0 || (board[pointIndex[player][i]] < 0) && player == 1) && i < rearmostIndex)
                rearmostIndex = i;
        }

        if(limit == 0) {
            int opponentRearmost = 100;
            for (int i = 0; i < 24; i++) {
                if (((board[pointIndex[playerSide][i]] > 0) && (playerSide == 0) || (board[pointIndex[playerSide][i]] < 0) && (playerSide == 1)) && i < opponentRearmost) {
                    opponentRearmost = i;
                }
            }

            int opponentStart = opponentRearmost == 100 ? 100 : pointUnIndex[player][pointIndex[playerSide][opponentRearmost]];
        }

        // planMove gets the first chance; the tiers run only when it returns false.
        if(!planMove()){
            // k counts this player's single-checker points in 18..23; tier 3 uses it.
            int k = 0;
            for(int j = 18; j < 24; j++) {
                int chips = board[pointIndex[player][j]];
                if(chips == 1 && player == 0 || chips == -1 && player == 1)
                    k++;
            }

            // Tier 1: moves onto a point holding exactly one checker of either sign, from a start
            // holding one checker or more than two.
            for(int i2 = 0; i2 < size; i2++){
                vto = ((Number)validTo.get(i2)).intValue();
                vfrom = ((Number)validFrom.get(i2)).intValue();
                if (StrictMath.abs(board[pointIndex[player][vto]]) == 1 && (StrictMath.abs(board[pointIndex[player][vfrom]]) > 2 || StrictMath.abs(board[pointIndex[player][vfrom]]) == 1)) {
                    startPoints.add(new Integer(vfrom));
                    endPoints.add(new Integer(vto));
                }
            }


            int rand;
            int count = startPoints.size();

            if(count != 0){
                rand = random.nextInt(count);
                moveStart = ((Number) startPoints.get(rand)).intValue();
                moveStop = ((Number) endPoints.get(rand)).intValue();
            }
            else{
                // Tier 2: moves of a single checker onto any occupied point.
                for(int i2 = 0; i2 < size; i2++){
                    vto = ((Number)validTo.get(i2)).intValue();
                    vfrom = ((Number)validFrom.get(i2)).intValue();
                    if ((StrictMath.abs(board[pointIndex[player][vto]]) > 0) && StrictMath.abs(board[pointIndex[player][vfrom]]) == 1) {
                        startPoints.add(new Integer(vfrom));
                        endPoints.add(new Integer(vto));
                    }
                }
                count = startPoints.size();

                if(count != 0){
                    rand = random.nextInt(count);
                    moveStart = ((Number) startPoints.get(rand)).intValue();
                    moveStop = ((Number) endPoints.get(rand)).intValue();
                }
                else{
                    // Tier 3 is the filter described above; its survivors are picked at random.
                    for(int i2 = 0; i2 < size; i2++){
                        vto = ((Number)validTo.get(i2)).intValue();
                        vfrom = ((Number)validFrom.get(i2)).intValue();
                        // Tier 3: with isDoubles set, every move below 18 is kept and 18+ is
                        // skipped. Without it, a move needs a start not holding 0 or 2 checkers
                        // and, at 18+, k == 0. Its destination must hold exactly one checker with
                        // playerSide's sign.
                        if(!isDoubles || vto >= 18){
                            if(isDoubles || vto >= 18 && k != 0 || StrictMath.abs(board[pointIndex[player][vfrom]]) != 1 && StrictMath.abs(board[pointIndex[player][vfrom]]) <= 2)
                                continue;
                            int toChips = board[pointIndex[player][vto]];
                            if((toChips != 1 || playerSide != 0) && (toChips != -1 || playerSide != 1))
                                continue;
                        }
                        startPoints.add(new Integer(vfrom));
                        endPoints.add(new Integer(vto));
                    }
                    count = startPoints.size();

                    if(count != 0){
                        rand = random.nextInt(count);
                        moveStart = ((Number) startPoints.get(rand)).intValue();
                        moveStop = ((Number) endPoints.get(rand)).intValue();
                    }
                    else{
                        // With the opponent captured, tier 4 keeps destinations below 18, occupied
                        // ones above 18, and any above 20. An empty 18 is excluded, while 21 is
                        // always kept.
                        if(opponentCaptured){
                            for(int i2 = 0; i2 < size; i2++){
                                vto = ((Number)validTo.get(i2)).intValue();
                                vfrom = ((Number)validFrom.get(i2)).intValue();
                                if((vto < 18) || (((vto > 18) && (StrictMath.abs(board[pointIndex[player][vto]]) > 0))) || vto > 20){
                                    startPoints.add(new Integer(vfrom));
                                    endPoints.add(new Integer(vto));
                                }
                            }
                        }
                        else{
                            // Otherwise, tier 4 keeps occupied destinations, destinations past
                            // lowestFrom, and starts below 7.
                            for(int i2 = 0; i2 < size; i2++){
                                vto = ((Number)validTo.get(i2)).intValue();
                                vfrom = ((Number)validFrom.get(i2)).intValue();
                                if((StrictMath.abs(board[pointIndex[player][vto]]) > 0) || (vto > lowestFrom) || vfrom < 7){
                                    startPoints.add(new Integer(vfrom));
                                    endPoints.add(new Integer(vto));
                                }
                            }
                        }
                        int count4 = startPoints.size();

                        if(count4 != 0){
                            // The tier 4 ranking takes the highest destination holding exactly one
                            // checker.
                            int hInt = - 100;
                            rand = 0;
                            for(int i2 = 0; i2 < count4; i2++){
                                vto = ((Number)endPoints.get(i2)).intValue();
                                if (StrictMath.abs(board[pointIndex[player][vto]]) == 1 && (hInt < vto)){
                                    rand = i2;
                                    hInt = vto;
                                }
                            }

                            // Failing that, it takes the highest destination holding more than one
                            // checker, reached by an exact die distance. Before any move is made
                            // that means the combined dice; afterwards, either single die.
                            if(hInt == - 100){
                                for(int i2 = 0; i2 < count4; i2++){
                                    vto = ((Number)endPoints.get(i2)).intValue();
                                    vfrom = ((Number)startPoints.get(i2)).intValue();
                                    if(StrictMath.abs(board[pointIndex[player][vto]]) > 1){
                                        int disjunt = vto - vfrom;
                                        if(((StrictMath.abs(disjunt) == StrictMath.abs(dieA + dieB)) && (moveCount == 0) || (moveCount != 0) && ((StrictMath.abs(disjunt) == dieA) || (StrictMath.abs(disjunt) == dieB))) && (hInt < vto)){
                                            rand = i2;
                                            hInt = vto;
                                        }

                                    }
                                }
                            }

                            // Then the highest destination holding more than one checker, without
                            // the distance rule.
                            if(hInt == -100){
                                for(int i2 = 0; i2 < count4; i2++){
                                    vto = ((Number)endPoints.get(i2)).intValue();
                                    if((StrictMath.abs(board[pointIndex[player][vto]]) > 1) && (hInt < vto)){
                                        hInt = vto;
                                        rand = i2;
                                    }
                                }
                            }

                            // hInt still -100 means no ranking applied, so a random tier 4 move is
                            // taken.
                            if(hInt == - 100){
                                rand = random.nextInt(count4);
                            }


                            moveStart = ((Number)startPoints.get(rand)).intValue();
                            moveStop = ((Number)endPoints.get(rand)).intValue();
                        }
                        else{
                            for(int i2 = 0; i2 < size; i2++){
                                vto = ((Number)validTo.get(i2)).intValue();
                                vfrom = ((Number)validFrom.get(i2)).intValue();
                                if(StrictMath.abs(board[pointIndex[player][vfrom]]) == 1){
                                    startPoints.add(new Integer(vfrom));
                                    endPoints.add(new Integer(vto));
                                }

                            }

                            if(count4 != 0){
                                int hInt = 0;
                                rand = 100;
                                for(int i2 = 0; i2 < count4; i2++){
                                    vfrom = ((Number)startPoints.get(i2)).intValue();
                                    if(rand > vfrom){
                                        rand = vfrom;
                                        hInt = i2;
                                    }
                                }

                                if(rand == 100){
                                    hInt = random.nextInt(count4);
                                }
                                moveStart = ((Number)startPoints.get(hInt)).intValue();
                                moveStop = ((Number)endPoints.get(hInt)).intValue();
                            }
                            else{
                                // Final resort: a uniformly random listed move.
                                rand = random.nextInt(size);
                                moveStart = ((Number) validFrom.get(rand)).intValue();
                                moveStop = ((Number) validTo.get(rand)).intValue();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getPointWeight(int p){
        return 0;
    }

    /**
     * Reports whether a move from `from` to `to` leaves a sensible follow-up from the same start.
     * Moves of combined length, different dice with one die already used, and doubles with more
     * than two dice used always return false.
     */
    public boolean isSafeLanding(int from, int to){
        int delta = to - from;
        int dist = StrictMath.abs(delta);
        int possible;

        if(dist == dieA + dieB)
            return false;
        else if((dieA != dieB) && (dice.size() == 1))
            return false;
        else if(((dieA == dieB) && (dice.size() > 2)))
            return false;

        // possible counts the die steps used including this move. With doubles of 2, one die used
        // and a 4-point move, it is 1 + 2 = 3, leaving one step.
        possible = dice.size();
        if(dieA == dieB){
            possible += (delta / dieA);
        }


        int soft = validTo.size();

        boolean safe = false;

        for(int i = 0; i < soft; i++){
            int enemyBoardPos = ((Number) validTo.get(i)).intValue();
            int enemySrc = ((Number) validFrom.get(i)).intValue();

            // Only other moves from the same start count. A move to the same destination counts
            // only with doubles.
            if(enemySrc != from || !((enemyBoardPos != to) || (enemyBoardPos == to) && (dieA == dieB)))
                continue;
            int mm = enemyBoardPos - enemySrc;
            // Different dice accept any non-combined follow-up. Doubles accept one within the
            // remaining steps (one step of 2 in the example). Either way the follow-up must land
            // where pointValues is below 5 or past lowestFrom.
            if(((mm != dieA + dieB) && (dieA != dieB) || (mm <= ((4 - possible) * dieA)) && (dieA == dieB)) &&
                    ((((Number) pointValues.get(enemyBoardPos)).intValue() < 5) || (enemyBoardPos > lowestFrom)))
                safe = true;
        }

        return safe;
    }
}
