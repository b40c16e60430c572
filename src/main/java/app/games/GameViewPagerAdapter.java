/*
 * Supplies one ViewPager page per GameType and reports the page the user picks. instantiateItem
 * maps pager position p to GameType.fromCode(p - 1), then inflates a tournament layout or a
 * regular game layout with that game's thumbnail. Each page gets this adapter as its callback, and
 * onSelect forwards the chosen type to the GameTypeListener set through setmCallback. destroyItem
 * clears the page's callback before removing it from the container.
 */
package app.games;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.game.GameType;

import com.ixvimex.itavli.Menu.GameViewLayout;
import com.ixvimex.itavli.Menu.GameViewTournament;

public class GameViewPagerAdapter extends PagerAdapter implements GameViewLayout.GameViewCallback {
 /**
  * Overwritten by each instantiateItem call, so it holds the most recently created page's type,
  * which need not be the page on screen.
  */
 private GameType currentGame;
 private Context context;
 public GameViewPagerAdapter(Context context) {
 this.context = context;
}

 /**
  * Forwards a page's selection to the listener; the selection is dropped when no listener is set.
  */
 @Override
 public void onSelect(GameType game) {
 if (listener != null)
  listener.onSelect(game);
}

 /**
  * Clears the page's callback so a removed page no longer reports selections to this adapter.
  */
 @Override
 public void destroyItem (ViewGroup container, int position, Object object) {
  ((GameViewLayout) object).setmCallback(null);
  container.removeView((View) object);
 }

 /**
  * One page for each game type, with the count taken from GameType.
  */
 @Override
 public int getCount() {
  return GameType.count();
}

 @Override
 public Object instantiateItem (ViewGroup container, int position) {
 // Positions are offset by one: position 0 asks for code -1, position 1 for code 0.
 GameType gameType = GameType.fromCode(position-1);
 currentGame = gameType;
 if (currentGame == GameType.Tournament) {
  GameViewTournament itemView = (GameViewTournament) LayoutInflater.from(context).inflate(res.LayoutIds.gameViewTournament, null);
  itemView.loadImages(gameType, res.DrawableIds.tournamentThumb, true);
  container.addView(itemView);
  itemView.setmCallback(this);
  return itemView;
 }
 else {
  GameViewLayout itemView = (GameViewLayout) LayoutInflater.from(context).inflate(res.LayoutIds.gameView, null);
  // Several games share thumbnails: Moultezim, RussianNarde and Norlevio use fevgaThumb; Gioul and
  // PlakotoExpress use plakotoThumb; ModernPortes uses portesThumb. The default case loads no
  // images but still adds the page.
  switch (gameType) {
   case Moultezim:    itemView.loadImages(gameType, res.DrawableIds.fevgaThumb, true); break;
   case Portes:       itemView.loadImages(gameType, res.DrawableIds.portesThumb, true); break;
   case ModernPortes:    itemView.loadImages(gameType, res.DrawableIds.portesThumb, true); break;
   case LongGammon:   itemView.loadImages(gameType, res.DrawableIds.longGammonThumb, true); break;
   case Plakoto:      itemView.loadImages(gameType, res.DrawableIds.plakotoThumb, true); break;
   case Gioul:        itemView.loadImages(gameType, res.DrawableIds.plakotoThumb, true); break;
   case Fevga:        itemView.loadImages(gameType, res.DrawableIds.fevgaThumb, true); break;
   case RussianNarde:  itemView.loadImages(gameType, res.DrawableIds.fevgaThumb, true); break;
   case Khacapuri: itemView.loadImages(gameType, res.DrawableIds.khacapuriThumb, true); break;
   case Norlevio:      itemView.loadImages(gameType, res.DrawableIds.fevgaThumb, true); break;
   case AceyDeuceyAmerican: itemView.loadImages(gameType, res.DrawableIds.aceyDeuceyThumb, true); break;
   case AceyDeuceyEuropean: itemView.loadImages(gameType, res.DrawableIds.aceyDeuceyThumb, true); break;
   case Nackgammon:  itemView.loadImages(gameType, res.DrawableIds.nackgammonThumb, true); break;
   case Tawla31:     itemView.loadImages(gameType, res.DrawableIds.tawlaThumb, true); break;
   case PlakotoExpress: itemView.loadImages(gameType, res.DrawableIds.plakotoThumb, true); break;
   default: break;
  }
 
  container.addView(itemView);
  itemView.setmCallback(this);
  return itemView;
 }
}

 @Override
 public boolean isViewFromObject (View view, Object object) {
  // instantiateItem returns the page view itself as its key, so an identity comparison is enough
  // here.
  return view == object;
 }

 private GameTypeListener listener;
 public interface GameTypeListener {
  public void onSelect(GameType name);
 }
public void setmCallback(GameTypeListener listener) {
this.listener = listener;
}
}
