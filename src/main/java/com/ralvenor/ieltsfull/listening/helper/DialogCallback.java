/*
 * Receives confirm-dialog button presses; onConfirm must be implemented, while onCancel does
 * nothing unless overridden.
 */
package com.ralvenor.ieltsfull.listening.helper;

public abstract class DialogCallback {
    public abstract void onConfirm();

    public void onCancel() {
    }
}
