package unnamed;

/** A dialog that can be closed. */
public interface BaseDialog {
    void dismiss();
}
