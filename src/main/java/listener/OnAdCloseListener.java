package listener;

/** Told when the ad at an index is closed. */
public interface OnAdCloseListener {
    void onClose(int index);
}
