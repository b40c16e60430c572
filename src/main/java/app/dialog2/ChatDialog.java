/*
 * Shows a modal chat prompt with a title text, an input field built in code, and send and cancel
 * buttons that report through a ChatCallback and then dismiss. The title text and callback come
 * from setters that must run before the view is built, since onCreateView reads them once.
 */
package app.dialog2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialog;
import res.LayoutIds;
import res.ViewIds;

public class ChatDialog extends BaseDialog {

    /**
     * Optional; when null the buttons still dismiss but report nothing.
     */
    private ChatCallback callback;

    private EditText messageInput;

    private String chatText;

    private TextView titleView;

    public void showChat(FragmentManager manager) {
        super.showDialog(manager, "ChatDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.chat_dialog, container);

        // The input field is built in code and appended as the last child of the message frame.
        messageInput = new EditText(getActivity());
        LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.LEFT;
        messageInput.setHint("Type your message");
        messageInput.setTextColor(Color.BLACK);
        // Resource 0 removes the field's default background.
        messageInput.setBackgroundResource(0);

        LinearLayout messageInputFrame = (LinearLayout) rootView.findViewById(ViewIds.message_frame);
        messageInputFrame.addView(messageInput);

        Button sendButton = (Button) rootView.findViewById(ViewIds.send_button);
        sendButton.setShadowLayer(9, 1, 3, Color.WHITE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read before the field is cleared below; reversing that order would
                // always send an empty string.
                if (callback != null)
                    callback.onSend(messageInput.getText().toString());
                messageInput.setText("");
                ChatDialog.this.dismiss();
            }
        });
        Button cancelButton = (Button) rootView.findViewById(ViewIds.cancel_button);
        cancelButton.setShadowLayer(9, 1, 3, Color.WHITE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onCancel();
                ChatDialog.this.dismiss();
            }
        });

        messageInput.setText("");
        titleView = (TextView) rootView.findViewById(ViewIds.chat_text);
        // The title is read only here, so calling setChatTextString after the view is built does
        // not change what is shown.
        titleView.setText(chatText);

        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Back presses and outside touches do not close the dialog, so only send or cancel end it.
        setCancelable(false);
        return rootView;
    }

    public void setChatTextString(String mChatTextString) {
        chatText = mChatTextString;
    }

    public void setmCallback(ChatCallback callback) {
        this.callback = callback;
    }

    public interface ChatCallback {

        public void onSend(String message);
        public void onCancel();

    }

}
