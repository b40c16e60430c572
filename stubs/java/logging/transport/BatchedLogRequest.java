// Stand-in for the logging transport's BatchedLogRequest value class: the log requests sent together.
package logging.transport;

import java.util.List;

public abstract class BatchedLogRequest {
    public abstract List<LogRequest> getLogRequests();
}
