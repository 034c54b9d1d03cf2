/*
 * One call asking a dialog to close, answered with a boolean.
 */
package app.reader.base.core.view.widget.dialog;

public interface DismissibleDialog {
    boolean dismissDialog();
}
