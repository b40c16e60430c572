// Stand-in for ExoPlayer's ParserException: thrown when media data is malformed.
package core;

import java.io.IOException;

public class ParserException extends IOException {
    public ParserException(String message) {
        super(message);
    }
}
