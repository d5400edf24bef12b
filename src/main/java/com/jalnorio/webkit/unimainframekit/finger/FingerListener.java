/*
 * Callbacks a fingerprint authentication flow reports to: errors, help hints, failure with a
 * message, start and stop of listening, and success with its result.
 */
package com.jalnorio.webkit.unimainframekit.finger;

import android.hardware.fingerprint.FingerprintManager;

public interface FingerListener {

  void onAuthenticationError(int errMsgId,
      CharSequence errString);

  void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

  void onFail(boolean error,String msg);

  void onStartListening();

  void onStopListening();

  void onSuccess(
      FingerprintManager.AuthenticationResult result);
}
