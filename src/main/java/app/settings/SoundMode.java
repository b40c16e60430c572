package app.settings;

/**
 * How the player signed in: not at all, with Facebook or with Google. Stored as its value.
 */
public enum SoundMode {
    smNone(0),
    smFacebook(1),
    smGoogle(2);

    private final int value;

    SoundMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** An unknown value reads as smNone. */
    public static SoundMode fromValue(int value) {
        for (SoundMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return smNone;
    }
}
