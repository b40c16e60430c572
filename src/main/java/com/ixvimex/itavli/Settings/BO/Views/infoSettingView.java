/*
 * Edits the player's profile: name, three chip colors, avatar and social login. bindSettings looks
 * up the child views, wires listeners and loads current values from GameSettings. The chip arrows
 * step each chip through a shared seven-color list while keeping certain slots from sharing a
 * color, and applyColor writes the choice into the Chip objects and redraws them. The login row
 * either offers Facebook or Google or logs out of the active account, with settings.soundMode
 * recording which one is active. Facebook avatars are downloaded on a background task and stored
 * as PNG bytes in settings.avatarBytes.
 */
package com.ixvimex.itavli.Settings.BO.Views;

import res.ViewIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.ixvimex.itavli.RTextView;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.genericRootActivity;
import com.ixvimex.itavli.myApp;

import config.BackgroundTask;
import app.dialog.TwoButtonsCancelDialog;
import app.settings.GameSettings;
import app.settings.SoundMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class infoSettingView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private GameSettings settings;
    private EditText nameEdit;
    private ImageView firstChipImage;
    private ImageView secondChipImage;
    private ImageView thirdChipImage;
    private ImageView avatarImage;
    private ImageButton firstChipPrevButton;
    private ImageButton firstChipNextButton;
    private ImageButton secondChipPrevButton;
    private ImageButton secondChipNextButton;
    private ImageButton thirdChipPrevButton;
    private ImageButton thirdChipNextButton;
    private LinearLayout loginRow;
    private LinearLayout clearAvatarRow;
    private LinearLayout chipsRow;
    private RTextView loginStatusText;

    /**
     * Holds the three Chip objects from settings in slot order 0, 1, 2, so applyColor can update
     * them by index.
     */
    private ArrayList chipList = new ArrayList();
    /**
     * Order matters: colorIndexes store positions in this list, and the arrow buttons step through
     * it in this order, wrapping at both ends.
     */
    private ArrayList colorNames = new ArrayList();

    /**
     * Current position in colorNames for each of the three chip slots; each stays 0 (black) until
     * syncColorIndex finds a matching name.
     */
    int[] colorIndexes;

    public infoSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorNames.add("black");
        colorNames.add("blue");
        colorNames.add("brown");
        colorNames.add("green");
        colorNames.add("red");
        colorNames.add("yellow");
        colorNames.add("white");
        colorIndexes = new int [3];
    }

    /**
     * Acts on the current Facebook token. With none, it registers a result callback and starts
     * login. With one, it revokes permissions on the server and then logs out locally.
     */
    private void toggleFacebookLogin() {
        genericRootActivity activity = (genericRootActivity)settings.stats.getActivity();
        if (AccessToken.getCurrentAccessToken() == null) {
            // Clears any local login state before registering the callback and starting a new
            // login.
            LoginManager.getInstance().logOut();
            // Registered on the activity's callback manager, which delivers the login result to
            // this callback.
            LoginManager.getInstance().registerCallback(activity.callbackManager, new FacebookCallback(){

                // Marks Facebook as the active account, then asks the Graph API for id, name and
                // picture to fill the name field and the avatar.
                protected void handleLoginResult(LoginResult loginResult) {
                    loginStatusText.setText("Logout from Facebook");
                    settings.soundMode = SoundMode.smFacebook;
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // The Facebook name goes into avatarId and into the name field;
                            // setting the field also updates playerName through onTextChanged.
                            settings.avatarId = object.optString("name");
                            nameEdit.setText(object.optString("name"));
                            settings.stats.saveSettings();
                            String facebook_id = object.optString("id");
                            // The avatar is fetched from the user's picture endpoint, built from
                            // the id in the response.
                            String imageURL = "https://graph.facebook.com/" + facebook_id + "/picture?type=normal";
                            new ImageDownloadTask().executeOn(BackgroundTask.executor, new URL[]{myApp.toUrl(imageURL)});
                        }
                    });
                    Bundle parameters = new Bundle();
                    // Only these fields are requested; the callback reads id and name from them.
                    parameters.putString("fields", "id,name,picture");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                public void onCancel() {
                    Log.d("FB", "Cancel");
                }

                public void onError(FacebookException error) {
                    Log.d("FB", "Error " + error.getMessage());
                }

                @Override
                public void onSuccess(Object o) {
                    handleLoginResult((LoginResult)o);
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(myApp.getFbPermissions()));
        } else {
            // Deleting /me/permissions revokes the app's grant; the local logout and the reset of
            // settings happen only in the completion callback.
            new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                public void onCompleted(GraphResponse response) {
                    LoginManager.getInstance().logOut();
                    loginStatusText.setText("Login to Social Media");
                    settings.soundMode = SoundMode.smNone;
                    settings.stats.saveSettings();
                    Toast.makeText(myApp.getAppContext(), "You are logged out from Facebook", Toast.LENGTH_LONG).show();
                    // An empty array means no custom avatar, which bindSettings' length check
                    // turns into the default avatar.
                    settings.avatarBytes = new byte[0];
                    showAvatar(GameSettings.readDefaultAvatar());
                }
            }).executeAsync();
        }
    }

    private void toggleGoogleLogin() {
        // settings.soundMode decides the direction: anything but smGoogle starts Google sign-in
        // through the stats object, while smGoogle signs out, revokes access and resets the same
        // state as the Facebook logout.
        if (settings.soundMode != SoundMode.smGoogle) {
            settings.stats.googleSignIn();
        } else {
            // Google Sign Out
            GoogleSignInOptions gso =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestProfile()
                            .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                            .build();
            GoogleSignInClient googleClient = GoogleSignIn.getClient(settings.stats.getActivity(), gso);
            googleClient.signOut();
            googleClient.revokeAccess();
            // user logged out
            loginStatusText.setText("Login to Social Media");
            settings.soundMode = SoundMode.smNone;
            // Saved right away, as in the Facebook logout.
            settings.stats.saveSettings();
            Toast.makeText(myApp.getAppContext(), "You are logged out from Google", Toast.LENGTH_LONG).show();
            settings.avatarBytes = new byte[0];
            showAvatar(GameSettings.readDefaultAvatar());
        }
    }

    /**
     * Decodes raw image bytes, such as stored PNG data or the bundled default avatar, and shows
     * them.
     */
    private void showAvatar(byte[] avatar) {
        Bitmap bmp = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        avatarImage.setImageBitmap(bmp);
    }

    /**
     * Must run once the layout is inflated: every child is looked up by id here, and the click and
     * text handlers depend on these fields. chipList is appended to rather than reset, so slot
     * indexes line up only after a single call.
     */
    public void bindSettings(GameSettings settings)
    {
        this.settings = settings;

        nameEdit = (EditText)findViewById(ViewIds.playerNameEdit);
        nameEdit.addTextChangedListener(this);
        firstChipImage = (ImageView)findViewById(ViewIds.firstChipImage);
        secondChipImage = (ImageView)findViewById(ViewIds.secondChipImage);
        thirdChipImage = (ImageView)findViewById(ViewIds.thirdChipImage);
        firstChipPrevButton = (ImageButton)findViewById(ViewIds.firstChipPrevButton);
        firstChipPrevButton.setOnClickListener(this);
        firstChipNextButton = (ImageButton)findViewById(ViewIds.firstChipNextButton);
        firstChipNextButton.setOnClickListener(this);
        secondChipPrevButton = (ImageButton)findViewById(ViewIds.secondChipPrevButton);
        secondChipPrevButton.setOnClickListener(this);
        secondChipNextButton = (ImageButton)findViewById(ViewIds.secondChipNextButton);
        secondChipNextButton.setOnClickListener(this);
        thirdChipPrevButton = (ImageButton)findViewById(ViewIds.thirdChipPrevButton);
        thirdChipPrevButton.setOnClickListener(this);
        thirdChipNextButton = (ImageButton)findViewById(ViewIds.thirdChipNextButton);
        thirdChipNextButton.setOnClickListener(this);

        loginRow =  findViewById(ViewIds.socialLoginRow);
        loginRow.setOnClickListener(this);

        clearAvatarRow =  findViewById(ViewIds.clearAvatarRow);
        clearAvatarRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying avatarBytes makes the next bindSettings show the default avatar,
                // because of its length check.
                infoSettingView.this.settings.avatarBytes = "".getBytes();
                byte[] avatar = GameSettings.readDefaultAvatar();
                Bitmap bmp = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
                avatarImage.setImageBitmap(bmp);
            }
        });

        chipsRow =  findViewById(ViewIds.chipsRow);
        chipsRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chips row opens the chip creation screen instead of cycling colors.
                settings.stats.openCreateChip();
            }
        });

        loginStatusText =  findViewById(ViewIds.socialLoginText);
        avatarImage =  findViewById(ViewIds.avatarImage);

        // Setting the text fires onTextChanged; when playerName is non-empty the text matches it,
        // so showThankYou ends up false.
        nameEdit.setText(settings.playerName);
        firstChipImage.setImageBitmap(settings.blackChip.getImage());
        secondChipImage.setImageBitmap(settings.whiteChip.getImage());
        thirdChipImage.setImageBitmap(settings.secondChip.getImage());

        // Slot order 0 black, 1 white, 2 second must match the image views and the pIndex tests in
        // applyColor.
        chipList.add(settings.blackChip);
        chipList.add(settings.whiteChip);
        chipList.add(settings.secondChip);

        // A chip whose color is not in colorNames, such as a custom one, keeps index 0 for its
        // slot.
        syncColorIndex(0, settings.blackChip);
        syncColorIndex(1, settings.whiteChip);
        syncColorIndex(2, settings.secondChip);

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        SoundMode loginMode = settings.soundMode;

        if(loginMode == SoundMode.smNone) {
            loginStatusText.setText("Login to Social Media");
        } else if (loginMode == SoundMode.smFacebook) {
            loginStatusText.setText("Logout from Facebook");
        } else if (loginMode == SoundMode.smGoogle) {
            loginStatusText.setText("Logout from Google");
        }

        byte[] avatar = settings.avatarBytes;
        // Arrays of 10 bytes or fewer, including the empty one left by logout or clearing, show
        // the bundled default avatar.
        if (avatar.length > 10) {
            showAvatar(avatar);
        } else {
            showAvatar(GameSettings.readDefaultAvatar());
        }
    }

    /**
     * Steps backward through colorNames, wrapping from 0 to the last entry, and skips any color
     * held by a conflicting slot. Slots 0 and 1 conflict with each other, and slots 0 and 2
     * conflict through the distance-2 test; slots 1 and 2 may share a color. For example, with
     * slot 0 on black (0), slot 1 on blue and slot 2 on white (6), previousColor(0) tries 6, finds
     * it held by slot 2 and settles on 5 (yellow).
     */
    public void previousColor(int pIndex)
    {
        int newIndex = colorIndexes[pIndex] - 1;
        while (true) {
            if (newIndex < 0) {
                newIndex = colorNames.size() - 1;
            }
            boolean ok = true;
            for (int i = 0; i < 3; i++) {
                if (i != pIndex) {
                    if (newIndex == colorIndexes[i]) {
                        if ((StrictMath.abs(i - pIndex) == 2) || (i == 0 && pIndex == 1) || (i == 1 && pIndex == 0)) {
                            ok = false;
                        }
                    }
                }
            }
            if (ok) {
                break;
            }
            newIndex--;
        }
        colorIndexes[pIndex] = newIndex;
        applyColor(pIndex, newIndex);
    }

    /**
     * Mirror of previousColor, moving forward and wrapping from the last entry to 0, with the same
     * conflicts. The loop always ends, because at most two of the seven colors can be blocked. For
     * example, with slot 1 on green (3), slot 0 on red (4) and slot 2 on white, nextColor(1) skips
     * 4 and lands on 5 (yellow).
     */
    public void nextColor(int pIndex)
    {
        int newIndex = colorIndexes[pIndex] + 1;
        while (true)
        {
            if (newIndex >= colorNames.size()) {
                newIndex = 0;
            }
            boolean ok = true;
            for(int i = 0; i < 3; i++)
            {
                if (i != pIndex) {
                    if (newIndex == colorIndexes[i])
                    {
                        if ((StrictMath.abs(i - pIndex) == 2) || ((i == 0) && (pIndex == 1)) || ((i == 1) && (pIndex == 0))) {
                            ok = false;
                        }
                    }
                }
            }
            if (ok) {
                break;
            }
            newIndex++;
        }
        colorIndexes[pIndex] = newIndex;
        applyColor(pIndex, newIndex);
    }

    /**
     * Looks up the chip's displayed name in colorNames; an unknown name leaves the slot's index
     * unchanged.
     */
    public void syncColorIndex(int pIndex, Chip chp)
    {
        String color = chp.getColor();
        int colIndex = colorNames.indexOf(color);
        if (colIndex != -1) {
            colorIndexes[pIndex] = colIndex;
        }
    }

    /**
     * Only slot 2 is passed as the double chip. Names from colorNames are all non-empty, so here
     * colorForGame always becomes the chosen name.
     */
    public void applyColor(int pIndex, int pColorIndex)
    {
        ((Chip)chipList.get(pIndex)).update((String)colorNames.get(pColorIndex), "", pIndex == 2);
        // Redraws from the settings fields rather than chipList, relying on both holding the same
        // objects in the same slot order.
        if (pIndex == 0) {
            firstChipImage.setImageBitmap(settings.blackChip.getImage());
        } else if (pIndex == 1) {
            secondChipImage.setImageBitmap(settings.whiteChip.getImage());
        } else {
            thirdChipImage.setImageBitmap(settings.secondChip.getImage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.firstChipPrevButton) {
            previousColor(0);
        } else if (v.getId() == ViewIds.secondChipPrevButton) {
            previousColor(1);
        } else if (v.getId() == ViewIds.thirdChipPrevButton) {
            previousColor(2);
        } else if (v.getId() == ViewIds.firstChipNextButton) {
            nextColor(0);
        } else if (v.getId() == ViewIds.secondChipNextButton) {
            nextColor(1);
        } else if (v.getId() == ViewIds.thirdChipNextButton) {
            nextColor(2);
        } else if (v.getId() == ViewIds.socialLoginRow) {
            // With no account active, a dialog offers both providers (yes starts Facebook, no
            // starts Google); otherwise the row logs out of the active one.
            SoundMode loginMode = settings.soundMode;
            if(loginMode == SoundMode.smNone) {
                TwoButtonsCancelDialog dialog = new TwoButtonsCancelDialog();
                dialog.setmCallback(new TwoButtonsCancelDialog.TwoButtonsListener() {
                    @Override
                    public void onYes() {
                        toggleFacebookLogin();
                    }

                    @Override
                    public void onNo() {
                        toggleGoogleLogin();
                    }
                });
                dialog.setTextYes("Facebook");
                dialog.setTextNo("Google");
                dialog.setTextDialog("");
                dialog.setTextQuestion("Would you like to login to your Facebook or Google account?");
                dialog.showTwoButtonsCancelDialog(settings.stats.getActivity().getSupportFragmentManager());
            } else if(loginMode == SoundMode.smFacebook) {
                toggleFacebookLogin();
            } else {
                toggleGoogleLogin();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text is ignored, so clearing the field keeps the last non-empty name in settings.
        if (nameEdit.getText().length() != 0) {
            // showThankYou tracks whether this edit changed the stored name and goes back to false
            // when the text matches it again.
            if (!settings.playerName.equals(nameEdit.getText().toString())){
                settings.showThankYou = true;
            }else{
                settings.showThankYou = false;
            }
            settings.playerName = nameEdit.getText().toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Downloads one avatar image off the main thread: doInBackground fetches and decodes the first
     * URL, and onPostExecute shows the result and saves it as PNG bytes.
     */
    private class ImageDownloadTask extends BackgroundTask {

        protected Bitmap downloadBitmap(URL... pURLS)
        {
            try
            {
                Bitmap bitmap = null;
                URL imageURL = pURLS[0];
                InputStream bitmapIS = imageURL.openConnection().getInputStream();
                bitmap = BitmapFactory.decodeStream(bitmapIS);
                return bitmap;
            }
            catch (IOException e)
            {
                e.printStackTrace(); // write to log
            }
            catch (Throwable e1) {}
            return null;
        }

        protected void applyBitmap(Bitmap result) {
            // A failed download leaves both the view and avatarBytes unchanged.
            if (result != null)
            {
                avatarImage.setImageBitmap(result);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encoded as PNG so settings holds bytes that showAvatar can decode later.
                result.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                settings.avatarBytes = byteArray;
            }
        }

        @Override
        protected Bitmap doInBackground(Object[] pParams)
        {
            return downloadBitmap((URL[])pParams);
        }

        @Override
        protected void onPostExecute(Object pBitmap)
        {
            applyBitmap((Bitmap)pBitmap);
        }
    }
}
