package hide.interfaces;

/**
 * Told when MoveFilesTask has moved its files into dstPath.
 */
public interface MoveListener {
    void onMoved(String dstPath);
}
