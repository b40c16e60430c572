/*
 * Signs in to a web account with an email and password and, on success, copies that account's
 * settings from the server response into the shared GameSettings object. setCredentials has to be
 * called before the view is attached, because onAttachedToWindow fills the fields from the stored
 * values and wires up the login button. A tap checks the input, swaps the button for a progress
 * bar and posts a "Data=<json>" body to the getWebSettings endpoint. The ConnectionListener then
 * restores the button and either applies the returned fields or shows a toast.
 */
package com.ixvimex.itavli.Settings.BO.Views.Web;

import res.ViewIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.config.HttpRequest;
import app.config.ConnectionListener;

import com.ixvimex.itavli.myApp;

import app.settings.GameSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAccountSettingView extends LinearLayout {
    private GameSettings settings;
    private String email;
    private String password;
    private EditText emailField;
    private EditText passwordField;
    private Button loginButton;
    private ProgressBar progressBar;

    public WebAccountSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the values; the fields show them the next time the view is attached, so a call
     * made after attachment does not change the visible text.
     */
    public void setCredentials(GameSettings settings, String email, String password) {
        this.settings = settings;
        this.email = email;
        this.password = password;
    }

    /**
     * Every attach looks up the children again, resets the fields to the stored email and
     * password, and replaces the click listener.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        emailField = (EditText) findViewById(ViewIds.emailEditText);
        passwordField = (EditText) findViewById(ViewIds.passwordEditText);
        emailField.setText(email);
        passwordField.setText(password);

        progressBar = (ProgressBar) findViewById(ViewIds.loginProgressBar);
        progressBar.setVisibility(GONE);
        loginButton = (Button) findViewById(ViewIds.loginButton);

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString().trim();
                String password = passwordField.getText().toString().trim();

                // The input is trimmed first, so whitespace counts as empty: "  " gives a length
                // of 0 and no request is sent.
                if (email.length() == 0 || password.length() == 0) {
                    Toast.makeText(getContext(), "Enter both Email and Password", Toast.LENGTH_SHORT).show();
                } else {
                    // The button stays hidden until one of the listener callbacks shows it again,
                    // which keeps a second request from starting meanwhile.
                    loginButton.setVisibility(GONE);
                    progressBar.setVisibility(VISIBLE);

                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Email", email);
                        obj.put("Password", password);
                        // The body is the JSON appended after "Data=" with no URL encoding, for
                        // example Data={"Email":"x","Password":"y"}.
                        String s = "Data=" + obj.toString();

                        String url = String.format("%s/V49/getWebSettings.php", myApp.getMainUrl());

                        // getBytes uses the platform's default charset.
                        new HttpRequest(myApp.toUrl(url), s.getBytes(), new ConnectionListener() {
                            @Override
                            public void connectionFailed(int code) {
                                progressBar.setVisibility(GONE);
                                loginButton.setVisibility(VISIBLE);
                                // A failed connection turns showHints off.
                                settings.showHints = false;
                                Toast.makeText(getContext(), "There is a problem with the network. Please try again in a while", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void connectionFinished(int code, String responseString) {
                                progressBar.setVisibility(GONE);
                                loginButton.setVisibility(VISIBLE);

                                try {
                                    JSONObject object = new JSONObject(responseString);
                                    // A missing Error key gives -1, which takes the message branch
                                    // like any other nonzero code.
                                    int error = object.optInt("Error", -1);
                                    if (error == 0) {
                                        // If Data is missing or empty, a JSONException is thrown
                                        // before any setting is written, and the catch below shows
                                        // the network toast.
                                        JSONArray array = object.getJSONArray("Data");
                                        JSONObject data = array.getJSONObject(0);
                                        // The credentials and showHints are stored only on a
                                        // success response that has a Data row. The trimmed text
                                        // is read again from the fields at this point.
                                        settings.token = emailField.getText().toString().trim();
                                        settings.secondaryToken = passwordField.getText().toString().trim();
                                        settings.showHints = true;

                                        settings.playerName = data.optString("name");
                                        // Colour names are lowercased; when a key is absent they
                                        // fall back to "black", "white" and "white".
                                        settings.blackChip.update(data.optString("colour","black").toLowerCase(),"",false);
                                        settings.whiteChip.update(data.optString("colour2","white").toLowerCase(),"",false);
                                        settings.secondChip.update(data.optString("ColourOpp","white").toLowerCase(),"",false);

                                        // Each flag is true only when its key holds 1. An absent
                                        // key defaults to 0, so a response that lacks a key turns
                                        // that setting off.
                                        settings.useCounter = data.optInt("ADA", 0) == 1;
                                        settings.showPips = data.optInt("ADE", 0) == 1;
                                        settings.confirmMoves = data.optInt("Fevga", 0) == 1;
                                        settings.showLog = data.optInt("Gioul", 0) == 1;
                                        settings.useClock = data.optInt("Norlevio", 0) == 1;

                                        settings.allowBlitz = data.optInt("Khacapuri", 0) == 1;
                                        settings.allowCrawford = data.optInt("LongGammon", 0) == 1;
                                        settings.allowDoubling = data.optInt("ModernBackgammon", 0) == 1;
                                        settings.showDoubling = data.optInt("Moultezim", 0) == 1;
                                        settings.showNames = data.optInt("Nackgammon", 0) == 1;
                                        settings.highlightLegalMoves = data.optInt("Plakoto", 0) == 1;
                                        settings.allowJacoby = data.optInt("PlakotoExpress", 0) == 1;
                                        settings.allowUndo = data.optInt("Portes", 0) == 1;
                                        settings.allowBeaver = data.optInt("RussianNarde", 0) == 1;
                                        settings.showDice = data.optInt("Tawla31", 0) == 1;

                                        // Unlike the flags above, showTutorial keeps its old value
                                        // when Tournament is absent. If getInt throws here, the
                                        // catch runs after the earlier settings are already
                                        // written.
                                        if (data.has("Tournament")) {
                                            settings.showTutorial = data.getInt("Tournament") == 1;
                                        }

                                        Toast.makeText(getContext(), "Your Settings are updated according to your Web Account Settings", Toast.LENGTH_SHORT).show();
                                        // Stats are refreshed only after every field has been
                                        // applied.
                                        settings.stats.refresh();


                                    } else {
                                        // The server's Message is shown when present; otherwise
                                        // the generic network text is shown.
                                        String msg = object.optString("Message", "There is a problem with the network. Please try again in a while");
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getContext(), "There is a problem with the network. Please try again in a while", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }
}
