/*
 * Checked exception carrying only a message string, with no cause or extra fields.
 */
package com.normelor.base.util.badge;

/**
 * @Description:角标Exception
 */
@Deprecated
public class ShortcutBadgeException extends Exception {

  private static final long serialVersionUID = 1L;

  public ShortcutBadgeException(String string) {
    super(string);
  }

}
