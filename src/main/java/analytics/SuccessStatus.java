package analytics;

public final class SuccessStatus implements ResultStatus {
    /**
     * Shared instance, though equals accepts any SuccessStatus.
     */
    public static final SuccessStatus INSTANCE = new SuccessStatus();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SuccessStatus)) {
            return false;
        }
        return true;
    }

    @Override
    public final String getStatusName() {
        return "success";
    }

    @Override
    public final int hashCode() {
        // Constant hash keeps every SuccessStatus consistent with equals, which treats them all as
        // equal.
        return 1616357393;
    }

    @Override
    public final String toString() {
        return "Success";
    }
}
