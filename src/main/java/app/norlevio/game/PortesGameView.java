/*
 * Runs a local Portes game with an automated doubling exchange. Before player 0's turn is shown,
 * each side gets a position total from its pieces. If player 0 leads by more than 8%, a dialog
 * proposes a doubled stake. When the current player offers a double, the other side decides from
 * the same totals with a 30% margin. After each refresh, board points 5, 23 and 6 position the
 * cube.
 */
package app.norlevio.game;

import app.dialog.YesNoOnlineDialog;
import app.norlevio.model.PathSnapshot;
import com.ixvimex.itavli.GamePlay.BoardViewActivity;

public class PortesGameView extends LocalGame{

    /**
     * Filled by computeScores: the total of the player passed in, and the total of the other
     * player.
     */
    private int currentPlayerScore,opponentScore;

    public PortesGameView(BoardViewActivity activity) {
        super(activity);
        scoreLimit=gameConfig.scoreLimit;
        scores[0]=0;scores[1]=0;
    }

    /**
     * pointOwners holds signed values whose magnitude counts pieces, positive for player 0 and
     * negative for player 1; indexTable converts a player-relative position to a board index.
     */
    private boolean isPieceOwnedBy(int player, int pos) {
        int side = pointOwners[indexTable[player][pos]];
        return (side > 0 && player == 0) || (side < 0 && player == 1);
    }

    /**
     * Each owned position i adds the piece count times (24 - i); for example, 3 pieces at position
     * 20 add 12 and 2 pieces at position 0 add 48. Player 0's opponent is 1 and player 1's is 0.
     */
    private void computeScores(int currentPlayer) {
        updatePointOwners();
        currentPlayerScore = 0;
        opponentScore = 0;
        int opponent=(currentPlayer-1>=0)?currentPlayer-1:1;
        //determine the score of each player
        for (int i = 0; i < 24; i++) {
            if (isPieceOwnedBy(currentPlayer, i)) {
                currentPlayerScore += Math.abs(pointOwners[indexTable[currentPlayer][i]]) * (24 - i);

            }
            if (isPieceOwnedBy(opponent, i)) {
                opponentScore += Math.abs(pointOwners[indexTable[opponent][i]]) * (24 - i);
            }

        }
    }

    /**
     * Runs acceptDouble and then the base turn display; it is what the dialog's Accept choice
     * calls.
     */
    private void continueWithoutDoubling(){
        acceptDouble();
        super.updateTurnDisplay();
    }


    @Override
    public void refreshBoard() {
        super.refreshBoard();
        PathSnapshot path5=(PathSnapshot)boardPresenter.points.get(5);
        PathSnapshot path23=(PathSnapshot)boardPresenter.points.get(23);
        PathSnapshot path6=(PathSnapshot)boardPresenter.points.get(6);
        activity.getBoardView().showCube(path5,path23,path6);
    }

    @Override
    public void updateTurnDisplay(){

        if(currentPlayer==0) {
            //a doubling player is set and it is not his turn to offer a double
            if (rules.backwardDirection!=-1 && rules.backwardDirection!=currentPlayer) {
                super.updateTurnDisplay();
            } else {
                computeScores(currentPlayer);
                float diff = currentPlayerScore - opponentScore;
                float percentage=diff/opponentScore;
                //ask player if the score is more than 8% ahead
                if (diff> 0 && percentage>0.08) {
                    int newScore = rules.forwardDirection*2;
                    int highestScore=(scores[1]>scores[0]?scores[1]:scores[0]);
                    //ask player if a double is wanted only if the new score is lower than remaining points
                    if (newScore<(this.scoreLimit-highestScore)) {

                        YesNoOnlineDialog yesNoDialogView=new YesNoOnlineDialog();
                        yesNoDialogView.setTextDialog("");
                        String text="Let's double it to "+newScore+". Do you accept this offer?";
                        yesNoDialogView.setTextQuestion(text);
                        yesNoDialogView.setTextYes("Accept");
                        yesNoDialogView.setTextNo("Reject");
                        yesNoDialogView.setTextNeutral("");

                        // Accept runs continueWithoutDoubling, Reject runs applyDoubleScore, and
                        // the neutral choice does nothing.
                        yesNoDialogView.setmCallback(new YesNoOnlineDialog.YesNoOnlineListener() {
                            @Override
                            public void onNeutral() {

                            }

                            @Override
                            public void onYes() {
                                continueWithoutDoubling();
                            }

                            @Override
                            public void onNo() {

                                applyDoubleScore();

                            }
                        });
                        yesNoDialogView.showYesNoOnlineDialog(activity.getSupportFragmentManager());
                    }else{
                        super.updateTurnDisplay();
                    }
                }else{
                    super.updateTurnDisplay();
                }
            }
        }else{
            super.updateTurnDisplay();
        }


    }
    @Override
    public void offerDouble() {

        //if he is not allowed to offer a double, do nothing
        if (rules.backwardDirection!=-1 && rules.backwardDirection!=currentPlayer) {

        }
        else//decide on the double
        {

            int playerToAccept=currentPlayer-1>=0?currentPlayer-1:1;
            computeScores(playerToAccept);
            float diff=currentPlayerScore - opponentScore;
            //accept if the accepting player is ahead or less than 30% behind
            if(diff>=0 || Math.abs(diff)/opponentScore<0.3){
                acceptDouble();
            }else{
                applyDoubleScore();
            }


        }
    }

}
