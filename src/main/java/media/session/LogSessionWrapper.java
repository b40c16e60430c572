/*
 * Wraps a platform LogSessionId inside a nested holder. Below SDK 31 the NONE instance has no
 * holder, and the public no-arg constructor is allowed. From SDK 31 on, NONE holds the platform's
 * LOG_SESSION_ID_NONE. On a wrapper without a holder, getLogSessionId fails its null check.
 */
package media.session;

import android.media.metrics.LogSessionId;

import androidx.annotation.RequiresApi;

import util.Assertions;
import util.Util;

public final class LogSessionWrapper {

  public static final LogSessionWrapper NONE =
      Util.SDK_INT < 31 ? new LogSessionWrapper() : new LogSessionWrapper(LogSessionHolder.NONE);

  private final LogSessionHolder sessionHolder;

  /** Creates an unset instance. */
  public LogSessionWrapper() {
    this((LogSessionHolder) null);
    // Fails the state check when called on SDK 31 or later.
    Assertions.checkState(Util.SDK_INT < 31);
  }

  /**
   * Creates a wrapper with a given {@link LogSessionId}.
   *
   * @param logSessionId The original log session id.
   */
  public LogSessionWrapper(LogSessionId logSessionId) {
    this(new LogSessionHolder(logSessionId));
  }

  @RequiresApi(31)
  public LogSessionId getLogSessionId() {
    return ((LogSessionHolder) Assertions.checkNotNull(sessionHolder)).logSessionId;
  }

  private LogSessionWrapper(LogSessionHolder sessionHolder) {
    this.sessionHolder = sessionHolder;
  }

  private static final class LogSessionHolder {

    public static final LogSessionHolder NONE = new LogSessionHolder(LogSessionId.LOG_SESSION_ID_NONE);

    public final LogSessionId logSessionId;

    public LogSessionHolder(LogSessionId logSessionId) {
      this.logSessionId = logSessionId;
    }
  }
}
