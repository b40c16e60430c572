/*
 * Picks one move for a computer-controlled player on a 24-point board, choosing from parallel
 * lists of legal start and end positions that the caller supplies. setState must run first to copy
 * the board, the side to move, the difficulty and both sides' pending counts. chooseMove then
 * stores the options and runs the easy, medium or hard strategy, and the chosen pair is read back
 * through getMoveStart and getMoveStop. The strategies reason in the moving side's own numbering,
 * 0 to 23, and turn a position into a board slot through boardIndex. They share helper state:
 * shouldHurry fills the own-sector weights and may already set a move, and findLongestRun rebuilds
 * the run ranges, cover points and gaps that isSafeSpot and isInGap read. Each strategy tries a
 * chain of candidate filters and falls to the next filter when one yields nothing.
 */
package ai;

import android.util.Log;

import board.BoardIndex;
import model.Gap;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Random;

/**
 * Each decision overwrites the shared fields below, so one instance serves one decision at a time
 * and the result must be read before the next chooseMove.
 */
public class AiPlayer {

    /**
     * Set by chooseMove; shouldHurry treats any value in it that equals a die as marking that die
     * used.
     */
    ArrayList pastMoves;
    /**
     * fromPositions and toPositions are parallel: entry i of each forms one legal option, both in
     * the moving side's numbering, and every strategy indexes them with the same i.
     */
    ArrayList fromPositions;
    ArrayList toPositions;
    /**
     * When false, isSafeSpot refuses to lift the lone chip from 5 and 6 (left) or from 17 and 18
     * (right); chooseMove sets both to true, medium clears leftAllowed and hard clears both.
     */
    boolean leftAllowed;
    boolean rightAllowed;
    /**
     * 0 is easy, 1 medium and 2 hard; any other value makes chooseMove run no strategy, leaving
     * the previous move in place.
     */
    private int difficulty;
    /**
     * Own chip counts per quarter of the moving side's numbering (0-5, 6-11, 12-17, 18-23),
     * refilled on every shouldHurry call and read by canPlaceAt.
     */
    private int sector1Weight;
    private int sector2Weight;
    private int sector3Weight;
    private int sector4Weight;
    /**
     * Opponent chip counts per quarter of the opponent's own numbering, refilled at the start of
     * chooseHardMove; canPlaceAt reads only sector1Sum.
     */
    private int sector1Sum;
    private int sector2Sum;
    private int sector3Sum;
    private int sector4Sum;
    /**
     * Result of the last decision, in the moving side's numbering.
     */
    private int moveStart;
    private int moveStop;
    /**
     * 0 or 1; it selects the row of boardIndex and the sign that marks this side's chips on board.
     */
    private int player;

    /**
     * Shared source for every random pick among candidates.
     */
    Random random = new Random();
    /**
     * Board copy by slot: a positive value counts chips of side 0, a negative value counts chips
     * of side 1, and zero is empty.
     */
    private int[] board = new int[24];
    /**
     * Indexed by side; shouldHurry and chooseEasyMove read only the opponent's entry.
     */
    private int[] pendingCounts;
    /**
     * Row p maps side p's position to a board slot, and reverseIndex row p maps a slot back to
     * side p's position; shouldHurry chains the two to express an opponent position in our
     * numbering.
     */
    private int[][] boardIndex = new int[2][24];
    private int[][] reverseIndex = new int[2][24];

    /**
     * Filled in pairs by findLongestRun, so both lists always have the same size; entry q makes
     * isSafeSpot guard positions from minGlobals[q] up to minGlobals[q] plus maxGlobals[q].
     */
    ArrayList minGlobals;
    ArrayList maxGlobals;
    /**
     * Empty positions between two runs that findLongestRun joined; landing on one links the runs.
     */
    ArrayList coverChips;
    /**
     * Gap records for distances of five or more between neighbouring runs, read by isInGap.
     */
    ArrayList gaps;

    /**
     * loadIndexTables needs the BoardIndex singleton to hold at least 48 entries in each of its
     * lists; the board stays empty until setState is called.
     */
    public AiPlayer(){
        pendingCounts = new int[2];
        minGlobals = new ArrayList();
        maxGlobals = new ArrayList();
        coverChips = new ArrayList();
        gaps = new ArrayList();
        loadIndexTables();
    }

    /**
     * Tells whether the chip at i may be lifted; callers pass the start of an option. A point
     * holding zero chips, or two or more, is always accepted, so only lifting the last chip from a
     * point is judged. That is refused when i falls in any range recorded by findLongestRun, or in
     * a left or right pair whose flag is cleared. Example: with minGlobals [2] and maxGlobals [5],
     * a lone chip at 4 is refused because 4 lies in 2 to 7.
     */
    public boolean isSafeSpot(int i) {
        boolean situation = true;
        int targetLoc = board[boardIndex[player][i]];
        if (Math.abs(targetLoc)==1) {
            if (maxGlobals.size() > 0) {
                for (int q = 0; q < maxGlobals.size(); q++) {
                    if (i >= ((Number) minGlobals.get(q)).intValue() && i <= ((Number) minGlobals.get(q)).intValue() + ((Number) maxGlobals.get(q)).intValue()) {
                        situation = false;
                    }
                }
            }
            if ((i==5 || i==6) && leftAllowed == false) {
                situation = false;
            }
            if ((i==17 || i==18) && rightAllowed == false) {
                situation = false;
            }
        }
        return situation;
    }

    /**
     * True when i lies inside any recorded gap, both ends included; it is false when no gaps are
     * recorded.
     */
    public boolean isInGap(int i) {
        boolean situation = false;
        for (int k=0; k<gaps.size(); k++) {
            Gap thisGap = (Gap)gaps.get(k);
            if (i>=thisGap.getStart() && i<= thisGap.getStop()) {
                situation = true;
            }
        }
        return situation;
    }

    /**
     * getIdx and getUnIdx each hold side 0's 24 entries followed by side 1's, so index q+24 is
     * side 1's entry for position q.
     */
    public void loadIndexTables() {
        for (int q=0; q<24; q++) {
            boardIndex[0][q] = ((Number)BoardIndex.getInstance().getIdx().get(q)).intValue();
            boardIndex[1][q] = ((Number)BoardIndex.getInstance().getIdx().get(q+24)).intValue();
        }

        for (int w=0; w<24; w++) {
            reverseIndex[0][w] = ((Number)BoardIndex.getInstance().getUnIdx().get(w)).intValue();
            reverseIndex[1][w] = ((Number)BoardIndex.getInstance().getUnIdx().get(w+24)).intValue();
        }
    }

    /**
     * Scans positions 0 to 11 for stretches of consecutive points holding our chips. It records
     * protected ranges, cover points and wide gaps for the other helpers. It returns a two-element
     * list: the start of the longest stretch and its length, measured as end minus start. With
     * none of our chips on 0 to 11 it returns -1 and 0.
     */
    public ArrayList findLongestRun(){
        // The four shared lists are rebuilt on each call, so ranges from an earlier board never
        // reach isSafeSpot or isInGap.
        minGlobals.clear();
        maxGlobals.clear();
        coverChips.clear();
        gaps.clear();
        // Maps side 0 to 1 and side 1 to 0.
        int theOther = player - 1;
        if (theOther<0) {
            theOther = 1;
        }

        int maxi = -1;
        int runLength = 0;
        ArrayList allIs = new ArrayList();
        ArrayList allJs = new ArrayList();
        ArrayList allLengths = new ArrayList();
        // Every own point starts a search, so a stretch on 2, 3, 4 and 5 gives searches from 2, 3,
        // 4 and 5 that all end at 5.
        for (int i=0; i<12; i++) {
            int thisPoint = board[boardIndex[player][i]];
            if((thisPoint>0 && player==0) || (thisPoint<0 && player==1)){
                int j = i;
                boolean keepSearching = true;
                // Looks at most six points ahead, so j ends no further than i+6 and the index
                // stays within 17; keepSearching freezes j at the first point without our chip.
                for (int q=i+1; q<i+7; q++) {

                    if (keepSearching) {
                        int thisPoint2 = board[boardIndex[player][q]];
                        if((thisPoint2>0 && player==0) || (thisPoint2<0 && player==1)){
                                j++;
                        } else {
                            keepSearching = false;
                        }
                    }
                }
                // Length counts steps, not points: chips on 2, 3 and 4 give j=4 and length 2.
                int length = j-i;
                // Only stretches of at least three points become candidates, stored in increasing
                // order of start.
                if (length>1) {
                    allIs.add(new Integer(i));
                    allJs.add(new Integer(j));
                    allLengths.add(new Integer(length));
                }
                // The strict comparison keeps the earliest start among equally long stretches.
                if (length>runLength) {
                    Log.d("AI", "out "+i + i + length);

                    runLength = length;
                    maxi = i;
                }
            }
        }

        //Ok, now let's bring all candidates in to an array where we can analyze them
        int numOfRuns = allIs.size();
        // Per-run analysis is skipped entirely when no stretch of three or more points exists, so
        // the lists stay empty.
        if (numOfRuns>0) {
            boolean hasFive = false;

            for (int x=0; x<numOfRuns; x++) {

                // Exactly 5 means six adjacent points; a search that reaches length 6 (seven
                // points) falls to the gap branch instead.
                if (((Number) allLengths.get(x)).intValue() == 5) {
                    minGlobals.add((Number) allIs.get(x));
                    maxGlobals.add((Number) allJs.get(x));
                    hasFive = true;
                } else {
                    //only make sure there is one more
                    if (x<numOfRuns-1) {
                        // Distance from this run's end to the next recorded start. Example: a run
                        // ending at 4 and the next starting at 7 give gap 3. Searches inside the
                        // same stretch give a negative distance and add nothing.
                        int gap = ((Number)allIs.get(x+1)).intValue()-((Number)allJs.get(x)).intValue();
                        if (gap>=2 && gap<=4) {
                            boolean safeGap = true;
                            // Checks positions j+1 through j+gap, which includes the next run's
                            // first point; any opponent chip there blocks joining.
                            for (int w=0; w<gap; w++) {
                                int gappyChip = ((Number)allJs.get(x)).intValue()+1+w;
                                int pointInSl = board[boardIndex[player][gappyChip]];
                                if ((pointInSl>0 && theOther==0) || (pointInSl<0 && theOther==1)) {
                                    safeGap = false;
                                }
                            }
                            // The joined range runs from this start to the next run's end, and
                            // each empty point on the way becomes a cover point.
                            if (safeGap==true) {
                                minGlobals.add((Number)allIs.get(x));
                                maxGlobals.add((Number)allJs.get(x+1));
                                for (int w=0; w<gap; w++) {
                                    int gappyChip = ((Number)allJs.get(x)).intValue()+1+w;
                                    if (board[boardIndex[player][gappyChip]]==0) {
                                        coverChips.add(new Integer(gappyChip));
                                        Log.d("AI", "cover chip for 6-block " + gappyChip);
                                    }
                                }
                            }
                        } else if (gap>3) {
                            Gap gapPointer = new Gap();
                            gapPointer.setStart(((Number)allJs.get(x)).intValue());
                            gapPointer.setStop(((Number)allIs.get(x+1)).intValue());
                            gapPointer.setGap(gapPointer.getStop()-gapPointer.getStart());
                            gaps.add(gapPointer);
                        }
                    }
                }
            }

            // With no six-point run and no cover point, the longest stretch is guarded instead.
            // Example: maxi 2 and runLength 3 store 2 and 5, which isSafeSpot reads as the range 2
            // to 7.
            if (!hasFive) {
                if (coverChips.size()==0) {
                    minGlobals.add(new Integer(maxi));
                    maxGlobals.add(new Integer(runLength+maxi));
                }
            }

        }

        ArrayList returnValue = new ArrayList(2);
        returnValue.add(new Integer(maxi));
        returnValue.add(new Integer(runLength));
        return returnValue;
    }

    /**
     * Returns true and leaves the move untouched when any of our chips stands on 12 to 23.
     * Otherwise, with all our chips on 0 to 11, it sets the move and returns false. It picks the
     * option reaching furthest if that end stays below 12; otherwise it picks the option with the
     * smallest end above 11. It needs at least one option. Example: ends 7, 14 and 13 pick the
     * option ending at 13.
     */
    public boolean handleFirstChip(){
        boolean firstChip= true;
        for (int i=12; i<24; i++) {
            int thisPoint = board[boardIndex[player][i]];
            if((thisPoint>0 && player==0) || (thisPoint<0 && player==1)){
                firstChip=false;
            }
        }
        if (!firstChip) {
        } else {
            int maxi = -1;
            int maxj = 0;
            Log.d("AI", "this is the first chip");
            int x = fromPositions.size();
            // A lone option is taken at once; the step below then sets the same option again,
            // because maxi stays -1 and maxj stays 0.
            if (x==1) {
                moveStop = ((Number)toPositions.get(0)).intValue();
                moveStart = ((Number)fromPositions.get(0)).intValue();
            } else {
                for (int i=0; i<x; i++) {
                    int j = ((Number)toPositions.get(i)).intValue();
                    // The strict comparison keeps the first option among those sharing the
                    // furthest end.
                    if (maxi < j) {
                        maxi = j;
                        maxj = i;
                    }
                }
            }
            if (maxi<12) {
                //found the best move
                moveStop = ((Number)toPositions.get(maxj)).intValue();
                moveStart = ((Number)fromPositions.get(maxj)).intValue();

            } else {
                int minj = 0;
                // mini starts at 100, above any position, so the first end past 11 replaces it;
                // equal ends keep the earliest option.
                int mini = 100;
                for (int q =0; q<x; q++) {
                    int p = ((Number)toPositions.get(q)).intValue();
                    if (p>11) {
                        if (mini>p) {
                            minj = q;
                            mini = p;
                        }
                    }
                }
                moveStop = ((Number)toPositions.get(minj)).intValue();
                moveStart = ((Number)fromPositions.get(minj)).intValue();
            }
        }
        return !firstChip;
    }

    /**
     * Stores the option lists and past dice as given, resets both side flags, then runs one
     * strategy, which writes moveStart and moveStop. The lists must be parallel and non-empty for
     * a choice to be reached.
     */
    public void chooseMove(ArrayList fromPositionsIn, ArrayList toPositionsIn, ArrayList pastMovesIn, int[] currentDice){
        pastMoves = pastMovesIn;
        fromPositions = fromPositionsIn;
        toPositions = toPositionsIn;
        leftAllowed = true;
        rightAllowed = true;

        if (difficulty==0) {
            chooseEasyMove(currentDice);
        } else if (difficulty==1) {
            chooseMediumMove(currentDice);
        } else if (difficulty==2) {
            chooseHardMove(currentDice);
        }

    }

    /**
     * If shouldHurry decides to race, its move stands; otherwise handleFirstChip may settle the
     * move. If neither does, candidates are gathered in tiers, each tier tried only when the
     * previous one gave none. The tiers are: stack moves onto an empty point; stack moves or moves
     * onto an empty point past 11; moves onto an empty point below 6 when fewer than three of
     * those points are ours; then forward moves. A random candidate wins. Failing all tiers, it
     * tries a safe start beyond 5, then the safe option covering the most distance, then any
     * option.
     */
    public void chooseEasyMove(int[] currentDice){
        Log.d("AI", "easy");
        int theOther = player - 1;
        if (theOther<0) {
            theOther = 1;
        }

        //find the end chip
        int maxpos = 100;
        if (pendingCounts[theOther]>0) {

        } else {
            for (int i=0; i<24; i++) {
                int currentPoint = board[boardIndex[theOther][i]];
                if ((currentPoint>0 && theOther==0) || (currentPoint<0 && theOther==1)) {
                    if (i<maxpos) {
                        maxpos = i;
                    }
                }
            }
        }

        // minpos is our rearmost chip, that is, the lowest own position, or 100 when we have none.
        int minpos = 100;
        for (int j=0; j<24; j++) {
            int currentPoint = board[boardIndex[player][j]];
            if ((currentPoint>0 && player==0) || (currentPoint<0 && player==1)) {
                if (j<minpos) {
                    minpos = j;
                }
            }
        }

        // lastHouse caps the forward tier: 17 while a chip still sits on 0 to 5, and 23 otherwise.
        int lastHouse = 0;
        if (minpos<6) {
            lastHouse = 17;
        } else {
            lastHouse = 23;
        }

        ArrayList candidateFromPositions = new ArrayList();
        ArrayList candidateToPositions = new ArrayList();
        int x = fromPositions.size();

        // shouldHurry has already set moveStart and moveStop when it returns true, so nothing more
        // is done.
        if (shouldHurry(currentDice)) {

        } else {
            boolean hasGap = handleFirstChip();
            if (hasGap) {
                //check if move safe, and empty space, move
                for (int i=0; i<x; i++) {
                    int k = -1;
                    int j = -1;
                    int p = ((Number)toPositions.get(i)).intValue();
                    int o = ((Number)fromPositions.get(i)).intValue();

                    // isSafeSpot always passes here because the start holds two or more chips.
                    if (Math.abs(board[boardIndex[player][o]])>1&& board[boardIndex[player][p]] == 0 && isSafeSpot(o)) {
                        Log.d("AI", "safe, empty space");
                        j = o;
                        k = p;
                    }
                    if (k!=-1) {
                        candidateFromPositions.add(new Integer(j));
                        candidateToPositions.add(new Integer(k));
                    }
                }
                if (candidateFromPositions.size()==0) {
                    for (int i=0; i<x; i++) {
                        int k = -1;
                        int j = -1;
                        int p = ((Number)toPositions.get(i)).intValue();
                        int o = ((Number)fromPositions.get(i)).intValue();

                        // Example: a lone chip at 9 moving to an empty 14 qualifies if
                        // isSafeSpot(9) allows lifting it.
                        if ((Math.abs(board[boardIndex[player][o]])>1 || (board[boardIndex[player][p]] == 0 && p>11)) && isSafeSpot(o)) {
                            Log.d("AI", "safe, empty space in opponent");
                            j = o;
                            k = p;
                        }
                        if (k!=-1) {
                            candidateFromPositions.add(new Integer(j));
                            candidateToPositions.add(new Integer(k));
                        }
                    }
                }

                //now analyze how many points we have
                if (candidateFromPositions.size()==0) {
                    // Counts our distinct points on 0 to 5; each i is visited once, so each point
                    // enters the list once.
                    ArrayList ourPoints = new ArrayList();
                    for (int i=0; i<6; i++) {
                        int thisPoint = board[boardIndex[player][i]];
                        if ((thisPoint>0 && player==0) || (thisPoint<0 && player==1)) {
                            //We have a chip here!
                            int w = ourPoints.size();
                            if (w==0) {
                                ourPoints.add(new Integer(i));
                            } else {
                                boolean newone = true;
                                for (int j=0; j<w; j++) {
                                    if (((Number)ourPoints.get(j)).intValue()==i) {
                                        newone = false;
                                    }
                                }
                                if (newone) {
                                    ourPoints.add(new Integer(i));
                                }
                            }
                        }
                    }
                    int coverThoseSpaces = ourPoints.size();
                    // With fewer than three such points, only moves landing on an empty point
                    // below 6 are taken.
                    if (coverThoseSpaces<3) {
                        for (int i=0; i<x; i++) {
                            int k = -1;
                            int j = -1;
                            int p = ((Number)toPositions.get(i)).intValue();
                            int o = ((Number)fromPositions.get(i)).intValue();

                            if (p<6 && board[boardIndex[player][p]] == 0 && isSafeSpot(o)) {
                                Log.d("AI", "do not empty our territory");
                                j = o;
                                k = p;
                            }
                            if (k!=-1) {
                                candidateFromPositions.add(new Integer(j));
                                candidateToPositions.add(new Integer(k));
                            }
                        }
                    }
                }

                //move forward
                if (candidateFromPositions.size()==0) {

                    for (int i=0; i<x; i++) {
                        int k = -1;
                        int j = -1;
                        int p = ((Number)toPositions.get(i)).intValue();
                        int o = ((Number)fromPositions.get(i)).intValue();

                        // Chips fewer than five steps ahead of the rearmost chip may move even
                        // when alone there; chips further ahead may move only off a stack.
                        // Example: minpos 3 lets a lone chip at 7 move (7-3=4) but not a lone chip
                        // at 8.
                        if (p<=lastHouse && ((o-minpos<5) || ((o-minpos)>4 && Math.abs(board[boardIndex[player][o]])>1))  && isSafeSpot(o)) {
                            Log.d("AI", "move forward");
                            j = o;
                            k = p;
                        }
                        if (k!=-1) {
                            candidateFromPositions.add(new Integer(j));
                            candidateToPositions.add(new Integer(k));
                        }
                    }
                }
                int candisLength = candidateFromPositions.size();
                if (candisLength!=0) {
                    int randa = random.nextInt(candisLength);
                    moveStart = ((Number)candidateFromPositions.get(randa)).intValue();
                    moveStop = ((Number)candidateToPositions.get(randa)).intValue();
                } else {
                    //take a chip outside our home territory
                    for (int i=0; i<x; i++) {

                        int p = ((Number)toPositions.get(i)).intValue();
                        int o = ((Number)fromPositions.get(i)).intValue();
                        // Any safe start beyond 5 qualifies here, whatever its target.
                        if (o > 5 && isSafeSpot(o)) {
                            Log.d("AI", "lucky but the territory is safe");
                            candidateFromPositions.add(new Integer(o));
                            candidateToPositions.add(new Integer(p));
                        }
                    }
                    int candidateSize = candidateFromPositions.size();
                    if (candidateSize>0) {
                        int y = random.nextInt(candidateSize);
                        moveStart = ((Number)candidateFromPositions.get(y)).intValue();
                        moveStop = ((Number)candidateToPositions.get(y)).intValue();
                    } else {
                        //move as far as possible
                        int currMax = -1;
                        int chosenIndex = -1;
                        for (int i=0; i<x; i++) {
                            int p = ((Number)toPositions.get(i)).intValue();
                            int o = ((Number)fromPositions.get(i)).intValue();
                            // z is the distance covered; currMax starting at -1 lets any forward
                            // move win, and equal distances keep the first option.
                            int z = p - o;

                            if (currMax<z && isSafeSpot(o)) {
                                currMax = z;
                                chosenIndex = i;
                            }
                        }

                        if (chosenIndex!=-1) {
                            Log.d("AI", "far away");
                            moveStart = ((Number)fromPositions.get(chosenIndex)).intValue();
                            moveStop = ((Number)toPositions.get(chosenIndex)).intValue();

                        } else {
                            //just pick random
                            int randie = random.nextInt(x);
                            moveStart = ((Number)fromPositions.get(randie)).intValue();
                            moveStop = ((Number)toPositions.get(randie)).intValue();
                        }
                    }
                }

            }
        }
    }

    public int getMoveStart(){
        return this.moveStart;
    }

    public int getMoveStop(){
        return this.moveStop;
    }

    /**
     * Clears both side flags, so lone chips on 5, 6, 17 and 18 stay put, and tallies opponent
     * chips per quarter for canPlaceAt. It tries, in order: moving the rearmost chip when more
     * than four opponent points sit on our first twelve positions; completing a six-point run;
     * filling a recorded gap; covering our first quarter; taking the corner points; occupying
     * empty points past 11; lifting from stacks; and finally any allowed or safe move.
     */
    public void chooseHardMove(int[] currentDice){
        Log.d("AI", "hard");
        rightAllowed = false;
        leftAllowed = false;
        ArrayList candidateFroms = new ArrayList();
        ArrayList candidateTos = new ArrayList();
        int x = fromPositions.size();
        int theOther = player - 1;
        if (theOther<0) {
            theOther = 1;
        }


        // These sums use the opponent's own numbering, so sector1Sum counts chips on the
        // opponent's positions 0 to 5.
        sector1Sum = 0;
        sector2Sum = 0;
        sector3Sum = 0;
        sector4Sum = 0;

        //number of opponents chips in sectors

        for (int i=0; i<24; i++) {
            int thisPoint = board[boardIndex[theOther][i]];
            if((thisPoint>0 && theOther==0) || (thisPoint<0 && theOther==1)){
                if (i<6) {
                    sector1Sum = sector1Sum + Math.abs(thisPoint);
                } else if (i<12) {
                    sector2Sum = sector2Sum + Math.abs(thisPoint);
                } else if (i<18) {
                    sector3Sum = sector3Sum + Math.abs(thisPoint);
                } else {
                    sector4Sum = sector4Sum + Math.abs(thisPoint);
                }
            }
        }

        // shouldHurry must run here, before any canPlaceAt call, because it refreshes the
        // own-sector weights. When it races it has already set a move. handleFirstChip then gets a
        // turn: if it sets a move the method ends with that move, otherwise the steps below choose
        // again and replace the move shouldHurry set.
        boolean hurry = shouldHurry(currentDice);
        boolean handle= true;
        if (hurry) {
            handle = handleFirstChip();
        }
        if (!handle) {
            return;
        }

        //check if has longest run
        ArrayList returnValues = findLongestRun();
        int maxi = ((Number)returnValues.get(0)).intValue();
        int runLength = ((Number)returnValues.get(1)).intValue();
        for (int m=0; m<maxGlobals.size(); m++) {
            Log.d("AI", "maxGlobal " + ((Number)maxGlobals.get(m)).intValue() + ", minGlobal " + ((Number)minGlobals.get(m)).intValue());
        }

        // Lowest position holding our chip, or 100 when we have none.
        int minpos = 100;
        for (int j=0; j<24; j++) {
            int currentPoint = board[boardIndex[player][j]];
            if ((currentPoint>0 && player==0) || (currentPoint<0 && player==1)) {
                if (j<minpos) {
                    minpos = j;
                }
            }
        }


        // The sign test uses theOther, so this list collects positions 0 to 11 in our numbering
        // that hold opponent chips, in increasing order.
        ArrayList ourPoints = new ArrayList();
        for (int i=0; i<12; i++) {
            int thisPoint = board[boardIndex[player][i]];
            if ((thisPoint>0 && theOther==0) || (thisPoint<0 && theOther==1)) {
                int w = ourPoints.size();
                if (w==0) {
                    ourPoints.add(new Integer(i));
                } else {
                    boolean newone = true;
                    for (int j=0; j<w; j++) {
                        if (((Number)ourPoints.get(j)).intValue()==i) {
                            newone = false;
                        }
                    }
                    if (newone) {
                        ourPoints.add(new Integer(i));
                    }
                }
            }
        }
        int coverThoseSpaces = ourPoints.size();
        // Needs more than four such points, with the first below 5 and the last beyond 5, and our
        // rearmost chip on 0 behind them; then every option starting at 0 becomes a candidate.
        if (coverThoseSpaces>4) {
            int first = ((Number)ourPoints.get(0)).intValue();
            int last = ((Number)ourPoints.get(ourPoints.size()-1)).intValue();
            if (first<5 && last>5 && first>minpos && minpos == 0) {
                for (int i=0; i<x; i++) {
                    //check if condition matches
                    int k = -1;
                    int j = -1;
                    int p = ((Number)toPositions.get(i)).intValue();
                    int o = ((Number)fromPositions.get(i)).intValue();

                    if (o == minpos) {
                        Log.d("AI", "move base");
                        j = o;
                        k = p;
                    }
                    if (k!=-1) {
                        candidateFroms.add(new Integer(j));
                        candidateTos.add(new Integer(k));
                    }
                }
            }
        }

        //we have our base, so let's choose the move
        if (candidateFroms.size()!=0) {

            // pickBestMove prefers a stack move landing past 18, then the lowest stack start.
            pickBestMove(candidateFroms, candidateTos, false);
        } else {
            for (int i=0; i<x; i++) {
                //check if condition matches
                int k = -1;
                int j = -1;
                int p = ((Number)toPositions.get(i)).intValue();
                int o = ((Number)fromPositions.get(i)).intValue();

                if (isSafeSpot(o)){
                    // Targets that complete a six-point run: the empty position 23 when the
                    // longest stretch starts at 0, or any cover point found by findLongestRun.
                    if ((maxi==0 && p==23 && board[boardIndex[player][p]] == 0) || (coverChips.size()>0 && coverChips.contains(new Integer(p)))) {
                        Log.d("AI", "make 6-block");
                        j = o;
                        k = p;
                    }
                }

                if (k!=-1) {
                    candidateFroms.add(new Integer(j));
                    candidateTos.add(new Integer(k));
                }
            }
            int sizeo = candidateFroms.size();
            if (sizeo!=0) {
                // 100 marks that nothing is chosen yet. Later matches overwrite earlier ones, so
                // the last candidate moving off a stack onto a cover point wins. Failing that, the
                // last candidate landing on a cover point wins; then the shortest stack move,
                // first among equals; then a random candidate.
                int currentMax = 100;
                int chosen = 0;
                for (int i=0; i<sizeo; i++) {
                    int thisFrom = ((Number)candidateFroms.get(i)).intValue();
                    int thisTo = ((Number)candidateTos.get(i)).intValue();
                    if (coverChips.size()>0 && coverChips.contains(new Integer(thisTo)) && Math.abs(board[boardIndex[player][thisFrom]])>1) {
                        currentMax = i;
                        chosen = currentMax;
                    }
                }
                if (currentMax==100) {
                    for (int f=0; f<sizeo; f++) {
                        int thisTo = ((Number)candidateTos.get(f)).intValue();
                        if (coverChips.size()>0 && coverChips.contains(new Integer(thisTo))) {
                            currentMax = f;
                            chosen = currentMax;
                        }
                    }
                }
                if (currentMax == 100) {
                    int currMin = 100;
                    for (int j=0; j<sizeo; j++) {
                        int bestFrom = ((Number)candidateFroms.get(j)).intValue();
                        int bestTo = ((Number)candidateTos.get(j)).intValue();
                        if (Math.abs(board[boardIndex[player][bestFrom]])>1) {
                            int howFar = bestTo - bestFrom;
                            if (currMin > howFar) {
                                currentMax = j;
                                chosen = currentMax;
                                currMin = howFar;
                            }
                        }
                    }
                }

                if (currentMax == 100) {
                    chosen = random.nextInt(sizeo);
                }
                moveStart = ((Number)candidateFroms.get(chosen)).intValue();
                moveStop = ((Number)candidateTos.get(chosen)).intValue();
            } else {

                // Only stack moves with a safe start and an end inside a recorded gap qualify.
                if (gaps.size()>0) {
                    for (int i=0; i<x; i++) {
                        //check if condition matches
                        int k = -1;
                        int j = -1;
                        int p = ((Number)toPositions.get(i)).intValue();
                        int o = ((Number)fromPositions.get(i)).intValue();

                        if (isSafeSpot(o) && Math.abs(board[boardIndex[player][o]])>1 && isInGap(p)) {
                            Log.d("AI", "fill gap");
                            j = o;
                            k = p;
                        }
                        if (k!=-1) {
                            candidateFroms.add(new Integer(j));
                            candidateTos.add(new Integer(k));
                        }
                    }
                }
                //pick the best move!
                if (candidateFroms.size()!=0) {

                    pickBestMove(candidateFroms, candidateTos, false);
                } else {
                    //now analyze how many points we have
                    //duplicate from before
                    ArrayList ourPoints2 = new ArrayList();
                    // Same count as in the easy strategy: our distinct points on 0 to 5.
                    for (int h=0; h<6; h++) {
                        int thisPoint = board[boardIndex[player][h]];
                        if ((thisPoint>0 && player==0) || (thisPoint<0 && player==1)) {
                            //We have a chip here!
                            int w = ourPoints2.size();
                            if (w==0) {
                                ourPoints2.add(new Integer(h));
                            } else {
                                boolean newone = true;
                                for (int j=0; j<w; j++) {
                                    if (((Number)ourPoints2.get(j)).intValue()==h) {
                                        newone = false;
                                    }
                                }
                                if (newone) {
                                    ourPoints2.add(new Integer(h));
                                }
                            }
                        }
                    }
                    int coverThoseSpaces2 = ourPoints2.size();
                    if (coverThoseSpaces2<3) {
                        for (int i=0; i<x; i++) {
                            int k = -1;
                            int j = -1;
                            int p = ((Number)toPositions.get(i)).intValue();
                            int o = ((Number)fromPositions.get(i)).intValue();

                            // Unlike the easy strategy, this tier also requires our rearmost chip
                            // to be below 3.
                            if (p<6 && board[boardIndex[player][p]] == 0 && isSafeSpot(o) && minpos < 3) {
                                Log.d("AI", "do not empty our territory");
                                j = o;
                                k = p;
                            }
                            if (k!=-1) {
                                candidateFroms.add(new Integer(j));
                                candidateTos.add(new Integer(k));
                            }
                        }
                    }

                    if (candidateFroms.size()!=0) {
                        pickBestMove(candidateFroms, candidateTos, false);
                    } else {
                        //block certains spaces
                        for (int i=0; i<x; i++) {
                            int k = -1;
                            int j = -1;
                            int p = ((Number)toPositions.get(i)).intValue();
                            int o = ((Number)fromPositions.get(i)).intValue();

                            // Empty targets 5, 6, 17 or 18; canPlaceAt additionally refuses to
                            // lift a lone chip from a thinly held quarter.
                            if (board[boardIndex[player][p]] == 0 && (p == 17 || (p==18||p==5||p==6)) && canPlaceAt(o) && isSafeSpot(o)) {
                                Log.d("AI", "block the corners");
                                j = o;
                                k = p;
                            }
                            if (k!=-1) {
                                candidateFroms.add(new Integer(j));
                                candidateTos.add(new Integer(k));
                            }
                        }

                        if (candidateFroms.size()!=0) {
                            pickBestMove(candidateFroms, candidateTos, false);
                        } else {

                            for (int i=0; i<x; i++) {
                                int k = -1;
                                int j = -1;
                                int p = ((Number)toPositions.get(i)).intValue();
                                int o = ((Number)fromPositions.get(i)).intValue();

                                // Any empty target past 11 qualifies, under the same start checks.
                                if (p>11 && board[boardIndex[player][p]] == 0 && canPlaceAt(o) && isSafeSpot(o)) {
                                    Log.d("AI", "block opponent");
                                    j = o;
                                    k = p;
                                }
                                if (k!=-1) {
                                    candidateFroms.add(new Integer(j));
                                    candidateTos.add(new Integer(k));
                                }
                            }

                            if (candidateFroms.size()!=0) {
                                pickBestMove(candidateFroms, candidateTos, false);
                            } else {

                                //move from a space with two or more chips
                                for (int i=0; i<x; i++) {
                                    int k = -1;
                                    int j = -1;
                                    int p = ((Number)toPositions.get(i)).intValue();
                                    int o = ((Number)fromPositions.get(i)).intValue();

                                    // No safety test is needed here: a stack start always passes
                                    // isSafeSpot.
                                    if (Math.abs(board[boardIndex[player][o]])>1) {
                                        Log.d("AI", "move from a space with two chips");
                                        j = o;
                                        k = p;
                                    }
                                    if (k!=-1) {
                                        candidateFroms.add(new Integer(j));
                                        candidateTos.add(new Integer(k));
                                    }
                                }

                                int sizeO = candidateFroms.size();
                                if (sizeO!=0) {
                                    //pick the farthest from this move!
                                    int currentMax = -100;
                                    for (int i=0; i<sizeO; i++) {
                                        int currentChip = ((Number)candidateFroms.get(i)).intValue();
                                        if (currentChip > minpos) {
                                            currentMax = i;
                                            minpos = currentChip;
                                        }
                                    }

                                    if (currentMax == -100) {
                                        pickBestMove(candidateFroms, candidateTos, false);
                                    } else {
                                        moveStart = ((Number)candidateFroms.get(currentMax)).intValue();
                                        moveStop = ((Number)candidateTos.get(currentMax)).intValue();
                                    }
                                } else {

                                    //move a chip that is allowed
                                    for (int i=0; i<x; i++) {
                                        int k = -1;
                                        int j = -1;
                                        int p = ((Number)toPositions.get(i)).intValue();
                                        int o = ((Number)fromPositions.get(i)).intValue();

                                        // From here the start checks loosen in steps: first
                                        // canPlaceAt and isSafeSpot together, then isSafeSpot
                                        // alone, and finally every option with allSafe set.
                                        if (canPlaceAt(o) && isSafeSpot(o)) {
                                            Log.d("AI", "move any chip that is allowed");
                                            j = o;
                                            k = p;
                                        }
                                        if (k!=-1) {
                                            candidateFroms.add(new Integer(j));
                                            candidateTos.add(new Integer(k));
                                        }
                                    }

                                    if (candidateFroms.size()!=0) {
                                        pickBestMove(candidateFroms, candidateTos, false);
                                    } else {
                                        //move a chip safe, even though it is not allowed
                                        for (int i=0; i<x; i++) {
                                            int k = -1;
                                            int j = -1;
                                            int p = ((Number)toPositions.get(i)).intValue();
                                            int o = ((Number)fromPositions.get(i)).intValue();

                                            if (isSafeSpot(o)) {
                                                Log.d("AI", "move any chip that is less allowed");
                                                j = o;
                                                k = p;
                                            }
                                            if (k!=-1) {
                                                candidateFroms.add(new Integer(j));
                                                candidateTos.add(new Integer(k));
                                            }
                                        }
                                        if (candidateFroms.size()!=0) {
                                            pickBestMove(candidateFroms, candidateTos, false);
                                        } else {
                                            //finally just move a single chip
                                            Log.d("AI", "just move a chip");
                                            pickBestMove(fromPositions, toPositions, true);

                                        }

                                    }
                                }
                            }

                        }

                    }
                }
            }
        }

    }

    /**
     * Keeps the right flag set but clears the left, so lone chips on 5 and 6 stay put. The body
     * runs when shouldHurry declines, or when it races but handleFirstChip leaves the choice open;
     * otherwise the move handleFirstChip set stands. It first grabs an empty 5 or 6, then covers
     * our first quarter, then tries to extend the longest stretch toward six points, and hands
     * every remaining case to chooseEasyMove.
     */
    public void chooseMediumMove(int[] currentDice){
        Log.d("AI", "medium");

        leftAllowed = false;
        ArrayList candidateFroms = new ArrayList();
        ArrayList candidateTos = new ArrayList();
        if (!shouldHurry(currentDice) || handleFirstChip()) {

                //check if has longest run
                ArrayList returnValues = findLongestRun();
                int maxi = ((Number)returnValues.get(0)).intValue();
                int runLength = ((Number)returnValues.get(1)).intValue();

                boolean spread = true;
                //check if has a chip
                if (maxi==0) {
                    int endChipPoint = board[boardIndex[player][23]];
                    if ((endChipPoint>0 && player == 0) || (endChipPoint<0 && player==1)) {
                        spread = true;
                        runLength = runLength + 1;
                    } else if (Math.abs(endChipPoint)==0){
                        spread = true;
                    } else {
                        spread = false;
                    }
                }

                int x = fromPositions.size();

                //if spread out basis, then discard if a threat exists
                int theOther = player - 1;
                if (theOther<0) {
                    theOther = 1;
                }

                //do we have more than one "hope"?
                int index = -1;
                int base = 100;
                int numChipsPositive = 0;
                // numChipsPositive counts points, not chips: positions 0 to 11 in our numbering
                // that hold opponent chips. index and base are the highest and lowest of those
                // positions.
                for (int m=0; m<12; m++) {
                    int thisPoint = board[boardIndex[player][m]];
                    if ((thisPoint>0 && theOther==0) || (thisPoint<0 && theOther==1)) {
                        numChipsPositive++;
                        if (index<m) {
                            index = m;
                        }
                        if (base>m) {
                            base = m;
                        }
                    }
                }

                // Spreading is dropped with four or more such points. With two or three, it is
                // dropped when they span under five positions and straddle 5, lowest below and
                // highest above. With three spanning five or more, it is dropped when the highest
                // is below 8. Example: opponent points 3 and 6 span 3, with 6 above 5 and 3 below,
                // so spread turns false.
                if (numChipsPositive>2) {
                    if (numChipsPositive>3) {
                        spread=false;
                    } else {
                        if (index-base<5) {
                            if (index>5&&base<5) {
                                spread=false;
                            }
                        } else {
                            if (index<8) {
                                spread=false;
                            }
                        }
                    }
                } else if (numChipsPositive==2) {
                    if (index-base<5) {
                        if (index>5&&base<5) {
                            spread=false;
                        }
                    }
                }


                for (int i=0; i<x; i++) {
                    int k = -1;
                    int j = -1;
                    int p = ((Number)toPositions.get(i)).intValue();
                    int o = ((Number)fromPositions.get(i)).intValue();

                    //lucky to have an empty spot at 5 or 6
                    if ((p==5 || p== 6) && board[boardIndex[player][p]] == 0 && isSafeSpot(o)) {
                        Log.d("AI", "block 5-6");
                        j = o;
                        k = p;
                    }

                    if (k!=-1) {
                        candidateFroms.add(new Integer(j));
                        candidateTos.add(new Integer(k));
                    }

                }

                int candisLength = candidateFroms.size();
                if (candisLength==0) {
                    //now analyze how many points we have
                    //duplicate from before
                    ArrayList ourPoints = new ArrayList();
                    for (int i=0; i<6; i++) {
                        int thisPoint = board[boardIndex[player][i]];
                        if ((thisPoint>0 && player==0) || (thisPoint<0 && player==1)) {
                            //We have a chip here!
                            int w = ourPoints.size();
                            if (w==0) {
                                ourPoints.add(new Integer(i));
                            } else {
                                boolean newone = true;
                                for (int j=0; j<w; j++) {
                                    if (((Number)ourPoints.get(j)).intValue()==i) {
                                        newone = false;
                                    }
                                }
                                if (newone) {
                                    ourPoints.add(new Integer(i));
                                }
                            }
                        }
                    }
                    int coverThoseSpaces = ourPoints.size();
                    if (coverThoseSpaces<3) {
                        for (int i=0; i<x; i++) {
                            int k = -1;
                            int j = -1;
                            int p = ((Number)toPositions.get(i)).intValue();
                            int o = ((Number)fromPositions.get(i)).intValue();

                            if (p<6 && board[boardIndex[player][p]] == 0 && isSafeSpot(o)) {
                                Log.d("AI", "do not empty our territory");
                                j = o;
                                k = p;
                            }
                            if (k!=-1) {
                                candidateFroms.add(new Integer(j));
                                candidateTos.add(new Integer(k));
                            }

                        }
                    }
                }
                candisLength = candidateFroms.size();
                if (candisLength!=0) {
                    // Candidates from the first two tiers are picked at random.
                    int randa = random.nextInt(candisLength);
                    moveStart = ((Number)candidateFroms.get(randa)).intValue();
                    moveStop = ((Number)candidateTos.get(randa)).intValue();
                } else {
                    // Building toward six points is tried only while the stretch is shorter than
                    // length 5 and spreading is allowed; otherwise the easy strategy decides.
                    if (runLength<5 && spread) {
                        //try to fabricate longest run
                        for (int i=0; i<x; i++) {

                            int k = -1;
                            int j = -1;
                            int p = ((Number)toPositions.get(i)).intValue();
                            int o = ((Number)fromPositions.get(i)).intValue();

                            if ((maxi == 0 && p == 23 && board[boardIndex[player][p]] == 0) || (coverChips.size()>0 && coverChips.contains(new Integer(p)))) {
                                //ok the longest run is near the box and the space is empty OR we have a cover chip
                                Log.d("AI", "make 6-block");
                                j = o;
                                k = p;
                            } else if (((p>=maxi-(5-runLength) && p<maxi) || (p>maxi+runLength && p<=maxi+5))&&(o<maxi||Math.abs(board[boardIndex[player][o]])>1)) {
                                //extend the longest run on either side
                                Log.d("AI", "make 6-block");
                                j = o;
                                k = p;

                            }

                            if (k!=-1) {
                                candidateFroms.add(new Integer(j));
                                candidateTos.add(new Integer(k));
                            }
                        }
                        int sizeo = candidateFroms.size();
                        if (sizeo != 0) {
                            // The last candidate landing on a cover point wins; otherwise the
                            // shortest stack move, first among equals; otherwise a random
                            // candidate.
                            int currentMax = 100;
                            int chosen = 0;
                            for (int i=0; i<sizeo; i++) {
                                int thisTo = ((Number)candidateTos.get(i)).intValue();
                                if (coverChips.size()>0 && coverChips.contains(new Integer(thisTo))) {
                                    currentMax = i;
                                    chosen = currentMax;
                                }
                            }
                            if (currentMax==100) {
                                int currMin = 100;
                                for (int j=0; j<sizeo; j++) {
                                    int bestFrom = ((Number)candidateFroms.get(j)).intValue();
                                    int bestTo = ((Number)candidateTos.get(j)).intValue();
                                    if (Math.abs(board[boardIndex[player][bestFrom]])>1) {
                                        int howFar = bestTo - bestFrom;
                                        if (currMin > howFar) {
                                            currentMax = j;
                                            chosen = currentMax;
                                            currMin = howFar;
                                        }
                                    }
                                }
                            }

                            if (currentMax == 100) {
                                chosen = random.nextInt(sizeo);
                            }
                            moveStart = ((Number)candidateFroms.get(chosen)).intValue();
                            moveStop = ((Number)candidateTos.get(chosen)).intValue();
                        } else {
                            chooseEasyMove(currentDice);
                        }
                    } else {
                        chooseEasyMove(currentDice);
                    }
                }

        }
    }

    /**
     * Chooses from parallel candidate lists, which must be non-empty. The first choice is a stack
     * move to a target past 18; then the stack move with the lowest start; then the lowest start
     * whose lone chip may be lifted, or simply the lowest start when allSafe is true; then a
     * random candidate. Example: stack starts 4, 2 and 7, none ending past 18, give the entry
     * starting at 2.
     */
    public void pickBestMove(ArrayList candidateFroms, ArrayList candidateTos, boolean allSafe) {
        int sizeo = candidateFroms.size();
        int currentMax = -100;
        for (int i=0; i<sizeo; i++) {
            int thisFrom = ((Number)candidateFroms.get(i)).intValue();
            int thisTo = ((Number)candidateTos.get(i)).intValue();
            // The loop keeps overwriting, so the last matching candidate wins this step.
            if (Math.abs(board[boardIndex[player][thisFrom]])>1 && thisTo>18) {
                currentMax = i;
            }
        }

        if (currentMax == -100) {
            int currMin = 100;
            for (int j=0; j<sizeo; j++) {
                int bestFrom = ((Number)candidateFroms.get(j)).intValue();
                // currMin starts at 100, above any position, and the strict comparison keeps the
                // earliest entry among equal starts.
                if (Math.abs(board[boardIndex[player][bestFrom]])>1 && currMin>bestFrom) {
                    currentMax = j;
                    currMin = bestFrom;
                }
            }
        }
        if (currentMax == -100) {
            int currMin = 100;
            for (int j=0; j<sizeo; j++) {
                int bestFrom = ((Number)candidateFroms.get(j)).intValue();
                int bestTo = ((Number)candidateTos.get(j)).intValue();
                if (((isSafeSpot(bestFrom) && !allSafe)||allSafe)&& currMin > bestFrom) {
                    currentMax = j;
                    currMin = bestFrom;
                }
            }
        }

        if (currentMax == -100) {
            // Reached only when allSafe is false and no start passes isSafeSpot; sizeo must be
            // positive for nextInt.
            currentMax = random.nextInt(sizeo);
        }

        moveStart = ((Number)candidateFroms.get(currentMax)).intValue();
        moveStop = ((Number)candidateTos.get(currentMax)).intValue();
    }

    /**
     * Copies the first 24 board slots and both pending counts element by element, so later changes
     * to the caller's arrays do not reach this instance. Must be called before chooseMove; no
     * derived field is recomputed here.
     */
    public void setState(int difficultyIn, int playerIn, int[] boardIn, int[] pendingCountsIn) {
        player = playerIn;
        difficulty = difficultyIn;

        for (int i=0; i<24; i++) {
            board[i] = boardIn[i];
        }

        for (int w=0; w<2; w++) {
            pendingCounts[w] = pendingCountsIn[w];
        }

    }

    /**
     * Decides whether to race, and sets a move when it does. It races when the opponent has
     * pending chips. It also races when, with each chip weighted by its position plus one, the
     * opponent's sum is larger and all its chips are past 10. It races when our rearmost chip lies
     * beyond the opponent's furthest chip mapped into our numbering, or when our sum is larger and
     * fewer than two of our chips remain on 0 to 5. The own-sector weights canPlaceAt reads are
     * refreshed whatever the answer.
     */
    public boolean shouldHurry(int[] currentDice) {
        sector1Weight = 0;
        sector2Weight = 0;
        sector3Weight = 0;
        sector4Weight = 0;

        //our sectors
        for (int i=0; i<24; i++) {
            //here decide if should run
            int thisPoint = board[boardIndex[player][i]];
            if((thisPoint>0 && player==0) || (thisPoint<0 && player==1)){
                if (i<6) {
                    sector1Weight = sector1Weight + Math.abs(thisPoint);
                } else if (i<12) {
                    sector2Weight = sector2Weight + Math.abs(thisPoint);
                } else if (i<18) {
                    sector3Weight = sector3Weight + Math.abs(thisPoint);
                } else {
                    sector4Weight = sector4Weight + Math.abs(thisPoint);
                }
            }
        }

        ArrayList candidateFroms = new ArrayList();
        ArrayList candidateTos = new ArrayList();
        int x = fromPositions.size();
        int theOther = player - 1;
        if (theOther<0) {
            theOther = 1;
        }

        boolean run = false;
        // Pending opponent chips alone decide for racing and skip the comparison below.
        if (pendingCounts[theOther]>0) {
            run = true;
        }



        int minpos = 100;
        int ourSum = 0;
        for (int i=0; i<24; i++) {
            int thisPoint = board[boardIndex[player][i]];
            if ((thisPoint>0 && player==0) || (thisPoint<0 && player==1)) {
                if (i<minpos) {
                    minpos = i;
                }
                // Example: two chips on 0 and three on 5 give 2*1 + 3*6 = 20.
                ourSum = ourSum + (i+1)*Math.abs(thisPoint);
            }
        }

        if (!run) {
            int otherMin = 100;
            int otherMax = 0;
            int sum2 = 0;
            for (int j=0; j<24; j++) {
                int currentPoint = board[boardIndex[theOther][j]];
                if ((currentPoint>0 && theOther==0) || (currentPoint<0 && theOther==1)) {
                    if (j<otherMin) {
                        otherMin = j;
                    }
                    if (otherMax<j) {
                        otherMax = j;
                    }
                    sum2 = sum2 + (j+1)*Math.abs(currentPoint);
                }
            }

            // Converts the opponent's furthest position to a board slot with its own row, then
            // back into our numbering; with no opponent chips otherMax stays 0.
            int pos = reverseIndex[player][boardIndex[theOther][otherMax]];

            // Example: sum2 60 against ourSum 50 with otherMin 12 races, and so does ourSum 70
            // against sum2 40 with one of our chips left on 0 to 5.
            if ((sum2>ourSum && otherMin>10) || minpos>pos || (ourSum>sum2&&sector1Weight<2)) {
                run = true;
            }

        }

        if (run==true) {
            //run
            Log.d("AI", "should hurry");

            int firstDie = currentDice[0];
            int secondDie = currentDice[1];

            // a die that was already used in the past moves is not available any more
            boolean first = true;
            boolean second = true;

            // With no past moves, or with a double, both dice stay available; otherwise a die
            // whose value appears in pastMoves is spent. Example: dice 3 and 5 with pastMoves [5]
            // leave only the 3.
            if (pastMoves.size()==0||firstDie==secondDie) {

            } else {
                for (int F=0; F<pastMoves.size(); F++) {

                    if (firstDie == ((Number)pastMoves.get(F)).intValue()) {
                        first = false;
                    }

                    if (secondDie == ((Number)pastMoves.get(F)).intValue()) {
                        second = false;
                    }
                }
            }

            for (int i=0; i<x; i++) {
                //check if condition matches
                int k = -1;
                int j = -1;
                int p = ((Number)toPositions.get(i)).intValue();
                int o = ((Number)fromPositions.get(i)).intValue();

                // Options count when they start at our rearmost chip or below 18 and cover exactly
                // the distance of an available die; with a double, the first die's distance always
                // counts.
                if (o==minpos || o<18) {
                    if ((firstDie!=secondDie && ((p-o)==firstDie&&first))||((p-o)==secondDie&&second)||(firstDie==secondDie&&(p-o)==firstDie)) {
                        j = o;
                        k = p;
                    }
                }

                if (k!=-1) {
                    candidateFroms.add(new Integer(j));
                    candidateTos.add(new Integer(k));
                }
            }

            int sizeo = candidateFroms.size();

            if (sizeo>0) {



                int y = random.nextInt(sizeo);
                moveStart = ((Number)candidateFroms.get(y)).intValue();
                moveStop = ((Number)candidateTos.get(y)).intValue();
            } else {
                //move base
                for (int i=0; i<x; i++) {
                    //check if condition matches
                    int k = -1;
                    int j = -1;
                    int p = ((Number)toPositions.get(i)).intValue();
                    int o = ((Number)fromPositions.get(i)).intValue();

                    // Without a die match, any option from the rearmost chip or below 18 will do;
                    // failing that, pickBestMove chooses with all starts allowed.
                    if (o==minpos || o<18) {
                        j = o;
                        k = p;
                    }
                    if (k!=-1) {
                        candidateFroms.add(new Integer(j));
                        candidateTos.add(new Integer(k));
                    }
                }

                //then other strategy
                sizeo = candidateFroms.size();
                if (sizeo>0) {
                    int y = random.nextInt(sizeo);
                    moveStart = ((Number)candidateFroms.get(y)).intValue();
                    moveStop = ((Number)candidateTos.get(y)).intValue();
                } else {
                    pickBestMove(fromPositions, toPositions, true);
                }
            }

        }

        // Callers treat true as meaning a move is already set.
        return run;
    }

    /**
     * Judges lifting the chip at position; a point with zero chips or several always passes. For a
     * lone chip, every branch also requires sector1Sum, the opponent's count on its first quarter,
     * to be non-zero, so nothing is refused while that quarter is empty. The weights come from the
     * last shouldHurry call and sector1Sum from chooseHardMove. Example: a lone chip at 8 with
     * sector2Weight 2 and sector1Sum 4 is refused.
     */
    public boolean canPlaceAt(int position){
        boolean placable = true;

        int targetLoc  = board[boardIndex[player][position]];
        if (Math.abs(targetLoc) == 1) {
            //a single chip is only placed if the sector holds at least 3 of our chips
            if (position<6) {
                if (sector1Weight<3&&sector1Sum!=0) {
                    placable = false;
                }
            } else if (position < 12) {
                if (sector2Weight<3&&sector1Sum!=0) {
                    placable = false;
                }
            } else if (position<18) {
                if (sector3Weight<3&&sector1Sum!=0) {
                    placable = false;
                }
            } else {
                if (sector4Weight<3&&sector1Sum!=0) {
                    placable = false;
                }
            }
        }

        return placable;
    }

    /**
     * Overwrites the chosen start directly; the next chooseMove replaces it.
     */
    public void setMoveStart(int x) {
        moveStart = x;
    }

    /**
     * Overwrites the chosen end directly; the next chooseMove replaces it.
     */
    public void setMoveStop(int y) {
        moveStop = y;
    }

}
