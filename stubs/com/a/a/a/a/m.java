package com.a.a.a.a;

/**
 * Stand-in for the callback interface of the licensing library that the app was built with,
 * under its obfuscated names: a(reason) licensed, b(reason) not licensed, c(code) error.
 */
public interface m
{
  void a(int reason);

  void b(int reason);

  void c(int errorCode);
}
