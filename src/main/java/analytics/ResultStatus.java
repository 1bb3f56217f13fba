package analytics;

public interface ResultStatus {
    /**
     * The outcome as text, such as "success" from SuccessStatus.
     */
    String getStatusName();
}
