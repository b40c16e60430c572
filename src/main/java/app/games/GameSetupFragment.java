/*
 * Lets the user configure a game before it starts and reports the choices to a SetupCallback.
 * onViewCreated looks up the panels and segmented controls, sets every control to its first
 * segment, and wires click handlers on four frames. Three of those frames pop the fragment and
 * send the map from collectSelections with achieve and replay flags; the fourth reports only
 * currentGame. onResume uses currentGame and the unlock flags from myApp to set the title, the
 * visible rows and whether the play panel or the locked panel shows, so currentGame should be
 * assigned before the fragment resumes. Background threads decode the panel, frame and
 * close-button images and post them to the main thread, retrying at a smaller sample size after
 * OutOfMemoryError.
 */
package app.games;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.game.GameType;

import com.ixvimex.itavli.Controllers.itavliSegControl;
import com.ixvimex.itavli.myApp;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;

public class GameSetupFragment extends Fragment implements com.ixvimex.itavli.Controllers.itavliSegControl.SegmentSelectionListener {

 // Fragment callback
 private SetupCallback callback;

/**
 * Drives collectSelections, updateTitle and updateAvailability; it defaults to Tournament until a
 * caller assigns another type.
 */
public GameType currentGame = GameType.Tournament;
 private itavliSegControl levelControl;
 private itavliSegControl tournamentScoreControl;
 private itavliSegControl scoreControl;
 private itavliSegControl opponentControl;
 /**
  * Remains null when the device name is "BlackBerry", so every use of it is null-checked.
  */
 private itavliSegControl locationControl;

 private FrameLayout availabilityPanel;
 /**
  * Parallel to imageResIds: entry i of one list pairs with entry i of the other, three entries
  * each, filled in onViewCreated before the decoder thread starts.
  */
 private ArrayList imageViews = new ArrayList();
private TextView titleView;
 private ArrayList imageResIds = new ArrayList();
 /**
  * Parallel to frameResIds, four entries each; the first view is the same playFrame that is stored
  * in availabilityPanel.
  */
 private ArrayList frameViews = new ArrayList();
 private ArrayList frameResIds = new ArrayList();

 /**
  * Bound to the lockedPanel view and shown instead of availabilityPanel when the current game is
  * not unlocked.
  */
 private LinearLayout tournamentPanel;
 private FrameLayout gameBox;
 private LinearLayout tournamentRow;
 private LinearLayout modernRow;
 private LinearLayout levelRow;
 private LinearLayout locationRow; // not set on BlackBerry devices

 /**
  * Pops only when the back stack is non-empty, so a fragment added without a back-stack entry
  * stays on screen; it requires the fragment to be attached, because getActivity() is
  * dereferenced.
  */
 private void closeFragment() {
  if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
   getActivity().getSupportFragmentManager().popBackStack();
 }

 /**
  * Keys differ by mode: for Tournament with opponent index 0 the map is Tournament=1,
  * Score=tournament score value, Game=-1, Opponent=0, Level=level index, with no Location key.
  * Game holds a GameType object outside Tournament, so the map mixes value types.
  */
 private HashMap collectSelections() {
  HashMap result = new HashMap();

  if (currentGame == GameType.Tournament) {
    result.put("Tournament", 1);
    result.put("Score", tournamentScoreControl.getActiveValue());
    // -1 stands in the Game slot for tournaments, which have no single GameType.
    result.put("Game", -1);
    result.put("Opponent", opponentControl.getActiveIndex());
   }
  else if (currentGame == GameType.ModernPortes) {
    result.put("Tournament", 0);
    result.put("Score", scoreControl.getActiveValue());
    result.put("Game", currentGame);
    result.put("Opponent", opponentControl.getActiveIndex());
  }
  else {
    result.put("Tournament", 0);
    // Only ModernPortes reads a score control among the non-tournament games; every other game
    // sends -1.
    result.put("Score", -1);
    result.put("Game", currentGame);
    result.put("Opponent", opponentControl.getActiveIndex());
  }

  // Level and Location are mutually exclusive and follow the same opponent rule that
  // onSegmentSelected uses to show their rows; without a location control, Location falls back to
  // 0.
  if (opponentControl.getActiveIndex()==0)
   result.put("Level", levelControl.getActiveIndex());
  else {
   if (locationControl != null)
    result.put("Location", locationControl.getActiveIndex());
   else
    result.put("Location", 0);
  }
  return result;
 }

 @Override
 public void onSegmentSelected(int index, itavliSegControl control) {
     if (control == opponentControl) {
       if (index == 0) {
         levelRow.setVisibility(View.VISIBLE);
         if (locationRow!=null)
          locationRow.setVisibility(View.GONE);
       }
       else {
         levelRow.setVisibility(View.GONE);
         if (locationRow!=null)
          locationRow.setVisibility(View.VISIBLE);
       }
  }
 }

 /**
  * Shows the play panel when the app is not ready, when the game is Portes, ModernPortes,
  * LongGammon, Khacapuri or Tournament, or when its unlock flag is set. Otherwise it shows the
  * locked panel; for example, Plakoto with the app ready and isPlakotoUnlocked false shows the
  * locked panel.
  */
 public void updateAvailability() {
   AvailableGames avail = myApp.getAvailGames();
   boolean plakotoAvailable = avail.isPlakotoUnlocked();
   boolean fevgaAvailable = avail.isFevgaUnlocked();
   boolean norlevioAvailable = avail.isNorlevioUnlocked();
   boolean aceyDeuceyAmericanAvailable = avail.isAceyDeuceyAmericanUnlocked();
   boolean aceyDeuceyEuropeanAvailable = avail.isAceyDeuceyEuropeanUnlocked();
   boolean nackgammonAvailable = avail.isNackgammonUnlocked();
   boolean tawla31Available = avail.isTawla31Unlocked();
   boolean gioulAvailable = avail.isGioulUnlocked();
   boolean moultezimAvailable = avail.isMoultezimUnlocked();
   boolean russianNardeAvailable = avail.isRussianNardeUnlocked();
   boolean plakotoExpressAvailable = avail.isPlakotoExpressUnlocked();
   if (!myApp.isReady()
    || (currentGame == GameType.Portes)
    || (currentGame == GameType.ModernPortes)
    || (currentGame == GameType.LongGammon)
    || (currentGame == GameType.Khacapuri)
    || (currentGame == GameType.Tournament)
    || ((currentGame == GameType.Plakoto) && plakotoAvailable)
    || ((currentGame == GameType.Fevga) && fevgaAvailable)
    || ((currentGame == GameType.Norlevio) && norlevioAvailable)
    || ((currentGame == GameType.AceyDeuceyAmerican) && aceyDeuceyAmericanAvailable)
    || ((currentGame == GameType.AceyDeuceyEuropean) && aceyDeuceyEuropeanAvailable)
    || ((currentGame == GameType.Nackgammon) && nackgammonAvailable)
    || ((currentGame == GameType.Tawla31) && tawla31Available)
    || ((currentGame == GameType.Gioul) && gioulAvailable)
    || ((currentGame == GameType.Moultezim) && moultezimAvailable)
    || ((currentGame == GameType.RussianNarde) && russianNardeAvailable)
    || ((currentGame == GameType.PlakotoExpress) && plakotoExpressAvailable)) {
    availabilityPanel.setVisibility(View.VISIBLE);
    tournamentPanel.setVisibility(View.GONE);
   }
   else {
     availabilityPanel.setVisibility(View.GONE);
     tournamentPanel.setVisibility(View.VISIBLE);
   }
 }
 /**
  * Builds the title as the game's string, a space, and titleSuffix. gameBox is visible only for
  * Tournament (tournament row) and ModernPortes (modern row); a type matched by no branch keeps
  * its previous title.
  */
 public void updateTitle() {
   if (currentGame == GameType.Tournament) {
       titleView.setText(getString(StringIds.tournament)+" "+getString(StringIds.titleSuffix));
    gameBox.setVisibility(View.VISIBLE);
     modernRow.setVisibility(View.GONE);
     tournamentRow.setVisibility(View.VISIBLE);
   }
   else {
    // ModernPortes gets its title here, so it is absent from the chain below; that chain runs for
    // every non-tournament type, including ModernPortes, where it matches nothing.
    if (currentGame == GameType.ModernPortes) {
     titleView.setText(getString(StringIds.modernPortes)+" "+getString(StringIds.titleSuffix));
     gameBox.setVisibility(View.VISIBLE);
      modernRow.setVisibility(View.VISIBLE);
      tournamentRow.setVisibility(View.GONE);
    }
    else
     gameBox.setVisibility(View.GONE);

       if (currentGame == GameType.Portes)
        titleView.setText(getString(StringIds.portes)+" "+getString(StringIds.titleSuffix));
       else if (currentGame == GameType.LongGammon)
        titleView.setText(getString(StringIds.longGammon)+" "+getString(StringIds.titleSuffix));
       else if (currentGame == GameType.Plakoto)
        titleView.setText(getString(StringIds.plakoto)+" "+getString(StringIds.titleSuffix));
       else if (currentGame == GameType.Fevga)
        titleView.setText(getString(StringIds.fevga)+" "+getString(StringIds.titleSuffix));
       else if (currentGame == GameType.Norlevio)
        titleView.setText(getString(StringIds.norlevio)+" "+getString(StringIds.titleSuffix));
       else if (currentGame == GameType.AceyDeuceyAmerican)
        titleView.setText(getString(StringIds.aceyDeuceyAmerican)+" "+getString(StringIds.titleSuffix));
       else if (currentGame == GameType.AceyDeuceyEuropean)
        titleView.setText(getString(StringIds.aceyDeuceyEuropean)+" "+getString(StringIds.titleSuffix));
       else if (currentGame == GameType.Nackgammon)
           titleView.setText(getString(StringIds.nackgammon)+" "+getString(StringIds.titleSuffix));
       else if (currentGame == GameType.Tawla31)
           titleView.setText(getString(StringIds.tawla31)+" "+getString(StringIds.titleSuffix));
       else if (currentGame == GameType.Gioul)
           titleView.setText(getString(StringIds.gioul)+" "+getString(StringIds.titleSuffix));
       else if (currentGame == GameType.Moultezim)
           titleView.setText(getString(StringIds.moultezim)+" "+getString(StringIds.titleSuffix));
       else if (currentGame == GameType.RussianNarde)
           titleView.setText(getString(StringIds.russianNarde)+" "+getString(StringIds.titleSuffix));
       else if (currentGame == GameType.PlakotoExpress)
           titleView.setText(getString(StringIds.plakotoExpress)+" "+getString(StringIds.titleSuffix));
       else if (currentGame == GameType.Khacapuri)
           titleView.setText(getString(StringIds.khacapuri)+" "+getString(StringIds.titleSuffix));

    }
 }
 /**
  * Inflates without attaching to the container; the fragment manager attaches the returned view,
  * and views are looked up in onViewCreated.
  */
 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

     // Inflate the layout for this fragment
      return inflater.inflate(LayoutIds.gameSetup, container, false);



 }
 /**
  * Runs on every resume, so a currentGame or unlock state that changed while the fragment was
  * hidden is reflected before it is seen.
  */
 @Override
 public void onResume() {
  super.onResume();

  updateTitle();
  updateAvailability();

 }
 /**
  * Re-registers the listeners that onStop cleared; onViewCreated has already registered them once
  * before the first onStart.
  */
 @Override
 public void onStart() {
  super.onStart();
  levelControl.setmCallbacks(this);
  tournamentScoreControl.setmCallbacks(this);
  opponentControl.setmCallbacks(this);
  scoreControl.setmCallbacks(this);
  if (locationControl != null)
   locationControl.setmCallbacks(this);
 }
 /**
  * Detaches this fragment from each control while stopped so selections do not reach it in that
  * state.
  */
 @Override
 public void onStop() {
  super.onStop();
  levelControl.setmCallbacks(null);
  tournamentScoreControl.setmCallbacks(null);
  opponentControl.setmCallbacks(null);
  scoreControl.setmCallbacks(null);
  if (locationControl != null)
   locationControl.setmCallbacks(null);
 }
 /**
  * All view lookups happen here, so updateTitle and updateAvailability in onResume rely on this
  * having run first.
  */
 @Override
public void onViewCreated (final View view, Bundle savedInstanceState) {

 tournamentPanel = (LinearLayout) view.findViewById(ViewIds.lockedPanel);
availabilityPanel = (FrameLayout) view.findViewById(ViewIds.playFrame);

imageViews.add((ImageView) view.findViewById(ViewIds.firstImage));
imageViews.add((ImageView) view.findViewById(ViewIds.secondImage));
imageViews.add((ImageView) view.findViewById(ViewIds.thirdImage));
// The first two image views use the same drawable; only the third differs.
imageResIds.add(new Integer(DrawableIds.setupPanelImage));
imageResIds.add(new Integer(DrawableIds.setupPanelImage));
imageResIds.add(new Integer(DrawableIds.setupLowerImage));

frameViews.add((FrameLayout) view.findViewById(ViewIds.playFrame));
frameViews.add((FrameLayout) view.findViewById(ViewIds.achieveFrame));
frameViews.add((FrameLayout) view.findViewById(ViewIds.replayFrame));
frameViews.add((FrameLayout) view.findViewById(ViewIds.chooseGameFrame));
frameResIds.add(new Integer(DrawableIds.playBackground));
frameResIds.add(new Integer(DrawableIds.achieveBackground));
frameResIds.add(new Integer(DrawableIds.replayBackground));
frameResIds.add(new Integer(DrawableIds.chooseGameBackground));

final ImageButton closeButton = (ImageButton) view.findViewById(ViewIds.closeButton);
closeButton.setOnClickListener(
   new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      closeFragment();
     }
    }
   );

titleView = (TextView) view.findViewById(ViewIds.titleText);

levelControl = (itavliSegControl) view.findViewById(ViewIds.levelControl);
opponentControl = (itavliSegControl) view.findViewById(ViewIds.opponentControl);
tournamentScoreControl = (itavliSegControl) view.findViewById(ViewIds.tournamentScoreControl);
scoreControl = (itavliSegControl) view.findViewById(ViewIds.scoreControl);
// On BlackBerry neither the location control nor its row is looked up, which leaves both fields
// null.
if (!myApp.getDeviceName().equals("BlackBerry")) {
 locationControl = (itavliSegControl) view.findViewById(ViewIds.locationControl);
 locationRow = (LinearLayout) view.findViewById(ViewIds.locationRow);
}

gameBox = (FrameLayout) view.findViewById(ViewIds.gameBox);
tournamentRow = (LinearLayout) view.findViewById(ViewIds.tournamentRow);
modernRow = (LinearLayout) view.findViewById(ViewIds.modernRow);
levelRow = (LinearLayout) view.findViewById(ViewIds.levelRow);

levelControl.setmCallbacks(this);
tournamentScoreControl.setmCallbacks(this);
scoreControl.setmCallbacks(this);
opponentControl.setmCallbacks(this);

// Every control starts on its first segment; opponent index 0 means collectSelections reports
// Level, matching the level row that onSegmentSelected shows for that index.
levelControl.setActiveIndex(0);
tournamentScoreControl.setActiveIndex(0);
scoreControl.setActiveIndex(0);
opponentControl.setActiveIndex(0);
if (locationControl!=null) {
 locationControl.setmCallbacks(this);
  locationControl.setActiveIndex(0);
}
// INVISIBLE keeps the box's space until updateTitle in onResume switches it to VISIBLE or GONE.
gameBox.setVisibility(View.INVISIBLE);

// Each action frame closes the fragment first and then reports; the (achieve, replay) flags are
// (false, false) for play, (true, false) for achieve and (false, true) for replay.
// collectSelections still works after the pop because it reads controls held in fields.
FrameLayout layout = (FrameLayout) view.findViewById(ViewIds.playFrame);
layout.setOnClickListener(
   new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      closeFragment();
      if (callback != null)
       callback.onSelectionConfirmed(collectSelections(), false, false);
     }
    }
   );
   layout = (FrameLayout) view.findViewById(ViewIds.achieveFrame);
    layout.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
         closeFragment();
         if (callback != null)
          callback.onSelectionConfirmed(collectSelections(), true, false);
        }
       }
      );
      layout = (FrameLayout) view.findViewById(ViewIds.replayFrame);
       layout.setOnClickListener(
         new View.OnClickListener() {
           @Override
           public void onClick(View v) {
            closeFragment();
            if (callback != null)
             callback.onSelectionConfirmed(collectSelections(), false, true);
           }
          }
         );

         // Unlike the other frames, this one does not close the fragment and sends only
         // currentGame.
         layout = (FrameLayout) view.findViewById(ViewIds.chooseGameFrame);
          layout.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
               if (callback != null)
                callback.onGameChosen(currentGame);
              }
             }
            );

  // Resources are taken on the main thread while the fragment is attached, and the threads use
  // this reference instead of calling getResources themselves.
  final Resources res = getResources();
  // Views are changed only inside Runnables posted to the main looper, because Android views must
  // be touched on the UI thread; each decoding thread posts one update per image.
  new Thread(new Runnable() {
   public void run() {
     for (int i=0; i<imageViews.size();i++) {
   // Decoding starts at inSampleSize 2, which asks for half width and height; each
   // OutOfMemoryError adds one and retries the same image, so 2 becomes 3, then 4, and so on until
   // a decode succeeds.
   int sampleSize = 2;
   boolean noErrors = false;
   while (!noErrors) {
    try {
     BitmapFactory.Options options = new BitmapFactory.Options();
     options.inPreferredConfig = Bitmap.Config.ARGB_8888;
     options.inSampleSize = sampleSize;
     Bitmap bitmap = BitmapFactory.decodeResource(res, ((Integer) imageResIds.get(i)).intValue(),options);

      final Drawable drawable = new BitmapDrawable(res, bitmap);
      // Copied into a final local because the posted Runnable may run after the loop has moved on,
      // and the anonymous class needs a fixed index.
      final int c = i;

      // Event handling thread
      new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
           public void run() {
            if (drawable != null)
             ((ImageView) imageViews.get(c)).setBackground(drawable);
           }
          });
       noErrors = true;
    } catch (java.lang.OutOfMemoryError error) {
      sampleSize +=1;
      noErrors = false;
      }
   }
  }

   }
  }).start();



// The close button image uses the same retry scheme but is set as the button's image bitmap rather
// than as a background.
new Thread(new Runnable() {
 public void run() {
   int sampleSize = 2;
   boolean noErrors = false;
   while (!noErrors) {
    try {
     BitmapFactory.Options options = new BitmapFactory.Options();
     options.inPreferredConfig = Bitmap.Config.ARGB_8888;
     options.inSampleSize = sampleSize;
     Bitmap bitmap = BitmapFactory.decodeResource(res, DrawableIds.closeImage,options);
     new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
         public void run() {
          if (bitmap != null)
           closeButton.setImageBitmap(bitmap);
       }
      });
     noErrors = true;
    } catch (java.lang.OutOfMemoryError error) {
     sampleSize +=1;
     noErrors = false;
    }
  }
 }
}).start();

// The same decode-and-retry loop, run over the four action frames and applied as their
// backgrounds.
new Thread(new Runnable() {
 public void run() {
  for (int i=0; i<frameViews.size();i++) {
   int sampleSize = 2;
   boolean noErrors = false;
   while (!noErrors) {
    try {
     BitmapFactory.Options options = new BitmapFactory.Options();
     options.inPreferredConfig = Bitmap.Config.ARGB_8888;
     options.inSampleSize = sampleSize;
     Bitmap bitmap = BitmapFactory.decodeResource(res, ((Integer) frameResIds.get(i)).intValue(),options);
      final Drawable drawable = new BitmapDrawable(res, bitmap);
      final int c = i;

      // Event handling thread
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
           public void run() {
            if (drawable != null)
             ((FrameLayout) frameViews.get(c)).setBackground(drawable);
           }
          });
       noErrors = true;
    } catch (java.lang.OutOfMemoryError error) {
      sampleSize +=1;
      noErrors = false;
    }
  }
 }
}
}).start();
}
 /**
  * The callback may be left unset; every click handler checks for null before calling it.
  */
 public void setCallback(SetupCallback callback) {
  this.callback = callback;
 }
 public interface SetupCallback {
  public void onSelectionConfirmed(HashMap map, boolean achieve, boolean replay);
public void onGameChosen(GameType game);
}
}
