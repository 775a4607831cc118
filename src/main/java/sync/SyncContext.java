package sync;

import java.util.ArrayList;

/**
 * Receives the results of one upload pass (SyncReport list) from ReportUploader; returning true
 * asks for another pass. Implementations are also a Context (ReportUploader uses it as one).
 */
public interface SyncContext {
    boolean onReportsReceived(ArrayList results);
}
