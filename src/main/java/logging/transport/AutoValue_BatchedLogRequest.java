/*
 * Holds a list of log requests, rejecting a null list at construction; equality, hash code and
 * string form all depend only on that list, so any BatchedLogRequest with an equal list compares
 * equal.
 */
package logging.transport;

import androidx.annotation.NonNull;

import java.util.List;

final class AutoValue_BatchedLogRequest extends BatchedLogRequest {

  private final List<LogRequest> logRequests;

  AutoValue_BatchedLogRequest(
      List<LogRequest> logRequests) {
    if (logRequests == null) {
      throw new NullPointerException("Null logRequests");
    }
    this.logRequests = logRequests;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BatchedLogRequest) {
      BatchedLogRequest that = (BatchedLogRequest) o;
      return this.logRequests.equals(that.getLogRequests());
    }
    return false;
  }

  @NonNull
  @Override
  public List<LogRequest> getLogRequests() {
    return logRequests;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // The hash is 1 times 1000003, XORed with the list's hash.
    h$ *= 1000003;
    h$ ^= logRequests.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "BatchedLogRequest{"
        + "logRequests=" + logRequests
        + "}";
  }

}
