package com.xd.xdsdk;

/**
 * Answer of the exit confirm dialog.
 */
public interface ExitCallback {
    void onConfirm();

    void onCancel();
}
