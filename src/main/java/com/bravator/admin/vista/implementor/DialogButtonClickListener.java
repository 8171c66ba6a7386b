/*
 * Callback pair for a dialog's positive and negative button presses.
 */
package com.bravator.admin.vista.implementor;

public interface DialogButtonClickListener {
    void onPositiveButtonClick();

    void onNegativeButtonClick();
}
