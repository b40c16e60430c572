/*
 * Plays a board game against a peer over a Bluetooth link. Each local action becomes a JSON text
 * with Type, Data1, Data2 and Chat fields, written through the connected thread obtained from
 * myApp. Incoming bytes reach messageHandler, are decoded, and are dispatched by Type to the base
 * game's remote hooks, game-over dialogs, chat and doubling steps. Local entry points such as
 * selectPoint, sendMovesToRules and the countdown act only while currentPlayer equals localSide,
 * so the peer's turn is driven purely by received messages.
 */
package app.norlevio.game;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixvimex.itavli.GamePlay.BoardViewActivity;
import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

import app.bluetooth.BluetoothConnectedThread;
import app.game.PlayerAction;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothGame extends BaseBoardGame {

    private BluetoothConnectedThread bluetoothThread;


    int rollCount;
    int turnCounter;



    public BluetoothGame(BoardViewActivity activity) {
        super(activity);
        this.bluetoothThread = myApp.getBluetoothThread();
        // The messageHandler field initializer runs right after super(activity) returns, so the
        // live handler is installed here. From then on, every read, write and toast message from
        // the thread is routed to this game.
        this.bluetoothThread.setmHandler(this.messageHandler);
        this.activity.setBluetoothMode(true);
        this.undoEnabled = true;

        this.rollCount=0;
        this.turnCounter=0;
    }

    /**
     * The Handler is built with the no-argument constructor, so it runs on the looper of the
     * thread that creates the game. Only what 2 (read bytes) and what 5 (toast text under the key
     * "toast") have an effect. Codes 1, 4 and any unlisted code return at once.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                case 4:
                default:
                    return;
                case 5:
                    Toast.makeText(myApp.getAppContext(), message.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                    return;
                case 3:
                    byte[] writtenBytes = (byte[]) message.obj;
                    new String(writtenBytes);
                    return;
                case 2:
                    byte[] readBytes = (byte[]) message.obj;
                    // arg1 is the number of bytes actually read, so only that prefix of the buffer
                    // is decoded. The platform default charset is used, matching getBytes in
                    // sendMessage.
                    String strMessage = new String(readBytes, 0, message.arg1);

                    handleIncomingMessage(strMessage);
                    return;
            }
        }
    };

    private void handleIncomingMessage(String message) {
        // When waitsForRemoteMove returns true, nothing is parsed now. The lambda it receives
        // re-enters this method with the same text, so the message can be applied later.
        if (waitsForRemoteMove(() -> handleIncomingMessage(message))) {
            return;
        }
        try {
            JSONObject jsonMessage = new JSONObject(message);

            // getInt throws JSONException if Type, Data1 or Data2 is missing, and the whole
            // message is then dropped with a stack trace. sendMessage always writes both data
            // fields, using 0 when it has no values.
            int type = jsonMessage.getInt("Type");
            int[] dataArray = new int[2];
            int data1 = jsonMessage.getInt("Data1");
            dataArray[0] = data1;
            dataArray[1] = jsonMessage.getInt("Data2");

            // optString yields an empty string when Chat is absent, as happens when the sender
            // passed a null chat text.
            String chatMessage = jsonMessage.optString("Chat");

            // Types not listed below are ignored. For example, {"Type":1,"Data1":3,"Data2":5}
            // reaches onRemoteDiceRoll with {3,5}.
            if (type == -1) {
                    this.onRemoteOpeningRoll(dataArray);
            } else if (type == 2) {
                    this.activity.finishTurn();
            } else if (type == 3) {
                    this.onRemoteTurnStart(true);
            } else if (type == 1) {
                    this.onRemoteDiceRoll(dataArray);
            } else if (type == 0) {

                    this.onRemoteCheckerMove(dataArray);
            } else if (type == 4) {
                    this.awardPoints();
            } else if (type == 5) {
                    // The gameOver check stops a quit message that arrives after the game has
                    // ended from opening a second dialog. Types 5 and 99 are handled identically.
                    if (!this.gameOver) {
                        this.awaitingRoll = true;
                        this.activity.showGameOver("Your opponent has quit the game. You are the winner!");
                    }
            } else if (type == 6) {
                    this.undoMove();
            } else if (type == 99) {
                    if (!this.gameOver) {
                        this.awaitingRoll = true;
                        this.activity.showGameOver("Your opponent has quit the game. You are the winner!");
                    }
            } else if (type == 77) {
                if (!this.gameOver) {
                    this.awaitingRoll = true;
                    this.activity.showGameOver("Your time is up. We are sorry to inform you that you lost this game!");
                }
            } else if (type == 88) {
                    this.activity.showGameOver("We are to sorry to inform you that your opponent does not wish to play a new game!");
            } else if (type == 102) {
                    this.showChatMessage(chatMessage);
            } else if (type == -99) {
                    // A -99 is what the peer's advanceTurn sends when it passes. At this point
                    // currentPlayer is the remote side, so the local advanceTurn does not send -99
                    // back.
                    this.handleDeclineRequest(1);
            } else if (type == 700) {
                    ((BoardViewActivity)this.activity).setDiceForNorlevioGame(data1);
                    // For type 700, Data1 carries the dice setting and Chat carries the toast
                    // text.
                    Toast.makeText(myApp.getAppContext(), chatMessage, Toast.LENGTH_SHORT).show();
            } else if (type == 702) {
                    this.onNorlevioAccepted();
            } else if (type == 703) {
                    this.onNorlevioRejected();
            } else if (type == 800) {
                    this.onRemoteDoubleOffered();
            } else if (type == 801) {
                    this.onRemoteDoubleAccepted();
            } else if (type == 802) {
                    this.onRemoteDoubleApplied();
            }
        } catch (JSONException JSONError) {
            JSONError.printStackTrace();
        }
    }



    public void showChatMessage(String message) {
        ((BoardViewActivity)this.activity).receiveChatMessage(message);
    }

    /**
     * The number argument is not used.
     */
    public void handleDeclineRequest(Number number) {
        this.activity.dismissDialogs();
        advanceTurn();
    }

    @Override
    public void startNextRound() {

        // Type 89 is sent only when a finished game is restarted, and it goes out before the base
        // class sets up the new round.
        if(gameOver) {
            sendMessage(89, null, null);
            rollCount =0;
            turnCounter=0;
        }

        super.startNextRound();

    }

    @Override
    public void advanceTurn()
    {
        // Any half-made move in the rules is cancelled before the turn changes. -99 is sent only
        // when the local side is passing, which lets the peer mirror the pass.
        this.rules.onMoveCancelled();
        this.activity.dismissDialogs();
        if (currentPlayer == localSide) {
            sendMessage(-99, null, null);
        }
        super.advanceTurn();
    }

    @Override
    public void notifyOpponentQuit(PlayerAction action) {
        // The peer handles type 5 as "opponent quit". The action argument is not used.
        sendMessage(5,null,"");
        ((BoardViewActivity)this.activity).exitWhenReady();

    }

    @Override
    public void sendMovesToRules() {
        // Moves are passed to the rules only on the local turn. The remote side's moves arrive as
        // type 0 messages instead.
        if(currentPlayer==localSide){
            super.sendMovesToRules();
        }
    }

    @Override
    public void sendMessage(int id, ArrayList list, String strMessage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Type", id);
            if(list!=null) {
                int data1 = ((Number) list.get(0)).intValue();
                jsonObject.put("Data1", data1);
                if(list.size()>1) {
                    int data2 = ((Number) list.get(1)).intValue();
                    jsonObject.put("Data2", data2);
                }else{
                    jsonObject.put("Data2", 0);
                }
            }else{
                jsonObject.put("Data1",0);
                jsonObject.put("Data2", 0);
            }
            // A null strMessage leaves the Chat key out of the JSON.
            jsonObject.put("Chat", strMessage);

            String stringMessage = jsonObject.toString();

            this.bluetoothThread.write(stringMessage.getBytes());
        } catch (JSONException Exception) {
            Exception.printStackTrace();
        }
    }

    @Override
    public void selectPoint(int point) {
        if(currentPlayer==localSide) {
            super.selectPoint(point);
        }
    }

    @Override
    public void startCountdown() {

        // The undo countdown runs only when undo is enabled, waitThreeSeconds is set and it is the
        // local turn. Otherwise undo is switched off at once. Moves are submitted only on the
        // local turn, so the remote turn submits nothing here.
        if(undoEnabled && waitThreeSeconds && currentPlayer==localSide){
            super.startCountdown();
        }else{
            activity.setUndoEnabled(false);
            ((BoardViewActivity) this.activity).hidePlayerMessages();
            if(currentPlayer==localSide){
                activity.dismissDialogs();
                this.sendMovesToRules();
            }
        }


    }

    @Override
    public void undoMove() {
        this.activity.dismissDialogs();
        super.undoMove();
    }

    @Override
    public void tickCountdown() {
        // Runs once per second through countdownTask. Starting from 4, the ticks show 3 (with the
        // undo hint, once per backHintShown), then 2, then 1. On the next tick the count reaches
        // 0, the timer stops and the local moves are submitted.
        countdown--;

        if (countdown > 0) {
            boolean isPlayerTurn = (currentPlayer == localSide);
            if (isPlayerTurn && countdown == 3&&!backHintShown) {
                this.activity.showHint("Hit the back button to undo your move");
                backHintShown = true;
            }
            ((BoardViewActivity) this.activity).showPlayerMessages(String.format("%d", countdown), isPlayerTurn);
            handler.postDelayed(countdownTask, 1000);
        } else {
            timerRunning = false;
            ((BoardViewActivity) this.activity).hidePlayerMessages();
            this.activity.setUndoEnabled(false);
            if(currentPlayer==localSide){
                activity.dismissDialogs();
                this.sendMovesToRules();
            }
        }
    }


}
