package com.a.a.a.a;

/**
 * Stand-in for the licensing library's checker and the licence server behind it. No server can
 * be reached here, so every check is refused: the callback's b (not licensed) is called.
 */
public class LicenseChecker
{
  /** Reason passed to b: the server did not grant a licence. */
  public static final int NOT_LICENSED = 1;

  public void checkAccess(m callback)
  {
    callback.b(NOT_LICENSED);
  }
}
