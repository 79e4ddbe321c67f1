/*
 * Static string constants naming this library's release, its build time and its source revision.
 */
package com.transsion.sdk.ocr;

public final class Version {
  public static final String NAME = "0.1.2";
  public static final String BUILD = "Thu Jan 05 19:45:30 CST 2023";
  public static final String GIT_VERSION = "mlkit/5adf349";
}
