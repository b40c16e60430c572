/*
 * Lists the game variants, each with a constructor code. It maps them to and from a separate
 * integer numbering and to a localized name. getCode and fromCode use their own order, not the
 * stored code: ModernPortes is 0 there but stores 10, and Portes is 1 but stores 0. fromCode
 * inverts getCode for every value from -1 to 14, and Tournament is -1 in both numberings.
 */
package app.game;

import android.content.Context;

import res.StringIds;

public enum GameType {
    Tournament(-1),
    Portes(0),
    Plakoto(1),
    Fevga(2),
    Norlevio(3),
    AceyDeuceyAmerican(4),
    AceyDeuceyEuropean(5),
    Nackgammon(6),
    Tawla31(7),
    Gioul(8),
    Moultezim(9),
    ModernPortes(10),
    LongGammon(11),
    RussianNarde(12),
    PlakotoExpress(13),
    Khacapuri(14);

    /**
     * Set by each constant; getCode and fromCode do not read it.
     */
    private int code;

    GameType(int code) {
        this.code = code;
    }

    /**
     * Plakoto gives 3 here although it stores 1. Tournament falls to the default and gives -1. A
     * null type throws NullPointerException from the switch.
     */
    public static int getCode(GameType type) {
        switch (type) {
            case ModernPortes:
                return 0;
            case Portes:
                return 1;
            case LongGammon:
                return 2;
            case Plakoto:
                return 3;
            case PlakotoExpress:
                return 4;
            case Fevga:
                return 5;
            case RussianNarde:
                return 6;
            case Khacapuri:
                return 7;
            case Norlevio:
                return 8;
            case AceyDeuceyAmerican:
                return 9;
            case AceyDeuceyEuropean:
                return 10;
            case Nackgammon:
                return 11;
            case Tawla31:
                return 12;
            case Gioul:
                return 13;
            case Moultezim:
                return 14;
            default:
                return -1;
        }
    }

    /**
     * 6 gives RussianNarde, whose stored code is 12. Any code outside -1 to 14, such as 15, gives
     * null, so callers must check.
     */
    public static GameType fromCode(int code) {
        switch (code) {
            case 0:
                return ModernPortes;
            case 1:
                return Portes;
            case 2:
                return LongGammon;
            case 3:
                return Plakoto;
            case 4:
                return PlakotoExpress;
            case 5:
                return Fevga;
            case 6:
                return RussianNarde;
            case 7:
                return Khacapuri;
            case 8:
                return Norlevio;
            case 9:
                return AceyDeuceyAmerican;
            case 10:
                return AceyDeuceyEuropean;
            case 11:
                return Nackgammon;
            case 12:
                return Tawla31;
            case 13:
                return Gioul;
            case 14:
                return Moultezim;
            case -1:
                return Tournament;
            default:
                return null;
        }
    }

    /**
     * Compares with ==, so a null type matches no branch and gets the empty string, the same as a
     * null context.
     */
    public static String getName(GameType type, Context context) {
        if (context == null) {
            return "";
        } else {
            if (type == Portes) {
                return context.getString(StringIds.portes);
            }else if (type == Plakoto) {
                return context.getString(StringIds.plakoto);
            }else if (type == Fevga) {
                return context.getString(StringIds.fevga);
            }else if (type == Norlevio) {
                return context.getString(StringIds.norlevio);
            }else if (type == AceyDeuceyAmerican) {
                return context.getString(StringIds.acey_deucey_american);
            }else if (type == AceyDeuceyEuropean) {
                return context.getString(StringIds.acey_deucey_european);
            }else if (type == Nackgammon) {
                return context.getString(StringIds.nackgammon);
            }else if (type == Tawla31) {
                return context.getString(StringIds.tawla31);
            }else if (type == Gioul) {
                return context.getString(StringIds.gioul);
            }else if (type == Moultezim) {
                return context.getString(StringIds.moultezim);
            }else if (type == ModernPortes) {
                return context.getString(StringIds.modern_portes);
            }else if (type == RussianNarde) {
                return context.getString(StringIds.russian_narde);
            }else if (type == LongGammon) {
                return context.getString(StringIds.long_gammon);
            }else if (type == PlakotoExpress) {
                return context.getString(StringIds.plakoto_express);
            }else if (type == Khacapuri) {
                return context.getString(StringIds.khacapuri);
            }else if (type == Tournament) {
                return context.getString(StringIds.tournament);
            };
        }
        return "";
    }

    public static int count(){
        // Counts every constant, Tournament included, so 16.
        return GameType.values().length ;
    }
}
