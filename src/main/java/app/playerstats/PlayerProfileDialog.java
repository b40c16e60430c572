/*
 * Shows one player's profile: name, points, won, lost and drawn counts right away from the
 * parcelled player, then an avatar and a tabbed pager filled from the server. onCreateView binds
 * the views, picks the fragment manager for the pager adapter, starts loadPeriodicStats and either
 * shows the cached avatar bytes or calls downloadAvatar. The stats response adds three period
 * pages plus a PlayerGamesDialog page for the same player, and retries left in retryHandler are
 * cancelled in onDestroyView.
 */
package app.playerstats;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.config.ConnectionDelegate;
import app.config.ConnectionListener;
import app.config.HttpRequest;
import app.config.RequestHelper;

import app.dialog.BaseDialog;

import app.playerstats2.MonthlyStatsFragment;
import app.playerstats2.PlayerTotalsFragment;
import app.playerstats2.YearlyStatsFragment;

import res.LayoutIds;
import res.ResStyle;
import res.ViewIds;

import app.settings.GameSettings;

import com.google.android.material.tabs.TabLayout;
import com.ixvimex.itavli.Players.StatsPlayersObj;
import com.ixvimex.itavli.myApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerProfileDialog extends BaseDialog {

    private LinearLayout loadingLayout;
    private LinearLayout statsLayout;

    private FragmentTabAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private StatsPlayersObj player;

    private ImageView avatarView;
    private ProgressBar avatarProgress;
    private final Handler retryHandler = new Handler(Looper.getMainLooper());

    /**
     * Shows the default avatar from GameSettings, not the cached one, and hides the spinner.
     */
    private void showCachedAvatar() {
        avatarProgress.setVisibility(View.GONE);
        avatarView.setVisibility(View.VISIBLE);
        byte[] byteArray = GameSettings.readDefaultAvatar();
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        avatarView.setImageBitmap(bmp);
    }

    /**
     * Tabs are added only when "Current", "Month" and "Year" are all present; otherwise none are
     * added. A failed connection hides the loader and retries every second with no limit while
     * the dialog is shown.
     */
    private void loadPeriodicStats() {
        RequestHelper request = new RequestHelper();
        request.setRequest(myApp.toUrl(String.format("%s/V36/getOnlinePeriodicStatistics36.php?idDevice=%s", myApp.getMainUrl(), player.deviceId)));
        request.setComTag(0);
        request.setDelegate(new ConnectionDelegate() {
            @Override
            public void connectionFinished(int connectionTag, String response) {
                // The loader hides and the stats area shows before parsing, so a bad response
                // leaves the stats area visible with no pages.
                loadingLayout.setVisibility(View.GONE);
                statsLayout.setVisibility(View.VISIBLE);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArrayCurrent = jsonObject.getJSONArray("Current");
                    JSONArray jsonArrayMonth = jsonObject.getJSONArray("Month");
                    JSONArray jsonArrayEver = jsonObject.getJSONArray("Year");

                    pagerAdapter.addPage(PlayerTotalsFragment.newInstance(jsonArrayCurrent, player.name), "This month");
                    pagerAdapter.addPage(MonthlyStatsFragment.newInstance(jsonArrayMonth, player.name), "Previous Months");
                    pagerAdapter.addPage(YearlyStatsFragment.newInstance(jsonArrayEver, player.name), "Previous Years");

                    // The games list is embedded as a page here, not shown as its own dialog.
                    pagerAdapter.addPage(PlayerGamesDialog.newInstance(player), "Games");

                    // The adapter is attached only after all pages exist, then the tabs are built
                    // from its page titles.
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void connectionFailed(int connectionTag) {
                loadingLayout.setVisibility(View.GONE);
                if (getView() != null) retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPeriodicStats();
                    }
                }, 1000);
            }
        });
        request.sendRequest();
    }

    private void downloadAvatar() {
        // The avatar is fetched by device id, and the response body is read as Base64 text.
        String url = String.format("%s/playerAvatar.php?id=%s", myApp.getMainUrl(), player.deviceId);
        new HttpRequest(myApp.toUrl(url), null, new ConnectionListener() {
            @Override
            public void connectionFinished(int status, String response) {
                // The default image is shown first, so it stays when the body is 50 characters or
                // shorter or is not valid Base64.
                showCachedAvatar();
                if (response.length() > 50) {
                    byte[] decodedString;
                    try {
                        decodedString = Base64.decode(response, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        return;
                    }

                    // Cached under the device id, so the next onCreateView takes the cache branch
                    // and skips the download.
                    myApp.cacheBytes(decodedString, player.deviceId);
                    Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    avatarView.setImageBitmap(bmp);
                }
            }

            @Override
            public void connectionFailed(int status) {
                // A failure leaves the default image, with no retry.
                showCachedAvatar();
            }
        });
    }

    public static PlayerProfileDialog newInstance(StatsPlayersObj player) {
        Bundle b = new Bundle();
        b.putParcelable("Player", player);
        PlayerProfileDialog playerListFrag = new PlayerProfileDialog();
        playerListFrag.setArguments(b);
        return playerListFrag;
    }

    public void show(FragmentManager fragmentManager) {
        // Shown under the tag StatsProfileFragment through BaseDialog.showDialog.
        super.showDialog(fragmentManager, "StatsProfileFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), ResStyle.dialogTheme))
                .inflate(LayoutIds.dialogPlayerProfile, container, false);

        player = (StatsPlayersObj) getArguments().getParcelable("Player");

        statsLayout = (LinearLayout) view.findViewById(ViewIds.statsLayout);
        statsLayout.setVisibility(View.GONE);

        avatarView = (ImageView) view.findViewById(ViewIds.avatarImage);
        avatarProgress = (ProgressBar) view.findViewById(ViewIds.avatarProgress);
        loadingLayout = (LinearLayout) view.findViewById(ViewIds.statsLoadingLayout);
        TextView textView = (TextView) view.findViewById(ViewIds.playerNameText);
        textView.setText(player.name);
        textView = (TextView) view.findViewById(ViewIds.pointsText);
        // %.1f rounds to one decimal in the default locale, e.g. 12.46 gives 12.5, or 12,5 where a
        // comma is the decimal mark.
        textView.setText(String.format("%.1f", player.points));
        textView = (TextView) view.findViewById(ViewIds.wonText);
        textView.setText("" + player.gamesWon);
        textView = (TextView) view.findViewById(ViewIds.lostText);
        textView.setText("" + player.gamesLost);
        textView = (TextView) view.findViewById(ViewIds.drawnText);
        textView.setText("" + player.gamesDrawn);

        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        LinearLayout backButton = (LinearLayout) view.findViewById(ViewIds.backButton);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        viewPager = (ViewPager) view.findViewById(ViewIds.statsViewPager);
        tabLayout = (TabLayout) view.findViewById(ViewIds.statsTabLayout);

        // Inside a dialog the pages belong to this fragment's child manager; otherwise the
        // activity's manager is used.
        if (getDialog() != null) {
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
        } else {
            pagerAdapter = new FragmentTabAdapter(getActivity().getSupportFragmentManager());
        }

        loadPeriodicStats();

        // The avatar stays hidden until the cached image, the default or a download fills it.
        avatarView.setVisibility(View.GONE);
        if (myApp.getCachedBytes(player.deviceId) != null) {
            avatarProgress.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
            byte[] byteArray = myApp.getCachedBytes(player.deviceId);
            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            avatarView.setImageBitmap(bmp);
        } else
            downloadAvatar();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels a queued stats retry so it cannot run after the view is gone.
        retryHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
