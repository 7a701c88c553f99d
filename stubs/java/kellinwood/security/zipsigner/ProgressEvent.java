/*
 * Stand-in for the zip-signer library's progress event (no registry serves that library).
 * Only what GenTheme calls.
 */
package kellinwood.security.zipsigner;

public class ProgressEvent {
    private final String message;
    private final int percentDone;

    ProgressEvent(String message, int percentDone) {
        this.message = message;
        this.percentDone = percentDone;
    }

    public String getMessage() {
        return message;
    }

    public int getPercentDone() {
        return percentDone;
    }
}
