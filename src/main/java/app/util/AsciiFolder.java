/*
 * Replaces Polish diacritic letters with plain ASCII letters, one character at a time; for example
 * "żółć" becomes "zolc".
 */
package app.util;

public class AsciiFolder {

  public static String toAscii(String input) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < input.length(); i++) {
      sb.append(foldChar(input.charAt(i)));
    }
    return sb.toString();
  }

  public static char foldChar(char c) {
    // Only lowercase letters are mapped; uppercase ones such as Ł pass through unchanged.
    if (c == 'ą') return 'a';
    if (c == 'ć') return 'c';
    if (c == 'ę') return 'e';
    if (c == 'ł') return 'l';
    if (c == 'ń') return 'n';
    if (c == 'ó') return 'o';
    if (c == 'ś') return 's';
    if (c == 'ż' || c == 'ź') return 'z';
    return c;
  }
}
