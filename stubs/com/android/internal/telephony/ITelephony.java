package com.android.internal.telephony;

import android.os.RemoteException;

/**
 * Compile-time stand-in for the platform's hidden telephony interface as it was in the code's
 * day, with the one method that CallHelper calls. The Android 15 interface that the build
 * compiles against has no endCall(); at run time the platform's own interface is loaded.
 */
public interface ITelephony
{
  boolean endCall() throws RemoteException;
}
