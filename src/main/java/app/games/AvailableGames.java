/*
 * Holds one flag per paid game, and isAvailable maps a GameType either to a fixed true or to that
 * game's flag. The setters only store the value, so the caller decides when a purchase counts, and
 * passing false locks a game again. The isXUnlocked getters read the same flags directly, without
 * the free games or the tournament rule that isAvailable adds.
 */
package app.games;

import app.game.GameType;

/**
 * The games this device may play without paying coins. Portes, Modern Portes, Long Gammon and
 * Khacapuri are always open; each other game is open once its setter has marked it available
 * (a purchase restored or made). A tournament mixes Portes, Plakoto and Fevga, so it needs both
 * Plakoto and Fevga.
 */
public class AvailableGames {

    /**
     * Java's default false keeps each game locked until its setter is called with true.
     */
    private boolean plakoto;
    private boolean fevga;
    private boolean norlevio;
    private boolean aceydeuceyAmerican;
    private boolean aceydeuceyEuropean;
    private boolean nackgammon;
    private boolean tawla31;
    private boolean gioul;
    private boolean moultezim;
    private boolean russianNarde;
    private boolean plakotoExpress;

    public void setPlakotoGame(boolean available) { plakoto = available; }

    public void setFevgaGame(boolean available) { fevga = available; }

    public void setNorlevioGame(boolean available) { norlevio = available; }

    public void setAceydeuceyAmericanGame(boolean available) { aceydeuceyAmerican = available; }

    public void setAceydeuceyEuropeanGame(boolean available) { aceydeuceyEuropean = available; }

    public void setNackgammonGame(boolean available) { nackgammon = available; }

    public void setTawla31Game(boolean available) { tawla31 = available; }

    public void setGioulGame(boolean available) { gioul = available; }

    public void setMoultezimGame(boolean available) { moultezim = available; }

    public void setRussianNardeGame(boolean available) { russianNarde = available; }

    public void setPlakotoExpressGame(boolean available) { plakotoExpress = available; }

    public boolean isPlakotoUnlocked() { return plakoto; }

    public boolean isFevgaUnlocked() { return fevga; }

    public boolean isNorlevioUnlocked() { return norlevio; }

    public boolean isAceyDeuceyAmericanUnlocked() { return aceydeuceyAmerican; }

    public boolean isAceyDeuceyEuropeanUnlocked() { return aceydeuceyEuropean; }

    public boolean isNackgammonUnlocked() { return nackgammon; }

    public boolean isTawla31Unlocked() { return tawla31; }

    public boolean isGioulUnlocked() { return gioul; }

    public boolean isMoultezimUnlocked() { return moultezim; }

    public boolean isRussianNardeUnlocked() { return russianNarde; }

    public boolean isPlakotoExpressUnlocked() { return plakotoExpress; }

    /**
     * A switch on a null gameType throws NullPointerException before any case is tried.
     */
    public boolean isAvailable(GameType gameType) {
        switch (gameType) {
            // These four cases share one return: they have no flag, so no setter changes their
            // answer.
            case Portes:
            case ModernPortes:
            case LongGammon:
            case Khacapuri:
                return true;
            // Tournament reads two flags. For example, with only setPlakotoGame(true) called,
            // Plakoto gives true but Tournament still gives false, because fevga is false.
            case Tournament:
                return plakoto && fevga;
            case Plakoto:
                return plakoto;
            case Fevga:
                return fevga;
            case Norlevio:
                return norlevio;
            case AceyDeuceyAmerican:
                return aceydeuceyAmerican;
            case AceyDeuceyEuropean:
                return aceydeuceyEuropean;
            case Nackgammon:
                return nackgammon;
            case Tawla31:
                return tawla31;
            case Gioul:
                return gioul;
            case Moultezim:
                return moultezim;
            case RussianNarde:
                return russianNarde;
            case PlakotoExpress:
                return plakotoExpress;
            // Any constant not listed above reads as unavailable rather than free.
            default:
                return false;
        }
    }
}
