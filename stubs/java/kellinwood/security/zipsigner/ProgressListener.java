/*
 * Stand-in for the zip-signer library's progress callback (no registry serves that library).
 * Only what GenTheme calls.
 */
package kellinwood.security.zipsigner;

public interface ProgressListener {
    void onProgress(ProgressEvent event);
}
