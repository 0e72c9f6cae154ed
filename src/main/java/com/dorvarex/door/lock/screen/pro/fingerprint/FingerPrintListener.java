/*
 * Callbacks for the outcome and progress messages of a fingerprint check.
 */
package com.dorvarex.door.lock.screen.pro.fingerprint;

public interface FingerPrintListener {

    void onHelp(CharSequence helpString);
    void onSuccess();
    void onFailed();
    void onError(CharSequence errorString);

}
