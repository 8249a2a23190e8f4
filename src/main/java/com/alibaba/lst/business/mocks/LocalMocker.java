/*
 * Reads a named file from the context's assets and returns its whole text as one string.
 */
package com.alibaba.lst.business.mocks;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LocalMocker {

  public static String readFromAssets(String name, Context context) {
    try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(name)))) {
      StringBuilder stringBuilder = new StringBuilder();
      String line;
      // readLine strips line breaks, so the lines are joined with no separator, e.g. "a\nb"
      // becomes "ab".
      do {
        line = bufferedReader.readLine();
        if (line != null) {
          stringBuilder.append(line);
        }
      } while (line != null);
      return stringBuilder.toString();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // An IOException from opening or reading returns null, after the stack trace is printed.
    return null;
  }

}
