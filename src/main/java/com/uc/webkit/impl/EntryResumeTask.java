/*
 * Runnable that calls I0 on a history entry's contents, and does nothing if the entry is detached
 * at the time it runs.
 */
package com.uc.webkit.impl;

final class EntryResumeTask implements Runnable {
   final HistoryEntry entry;

   EntryResumeTask(HistoryEntry entry) {
      this.entry = entry;
   }

   @Override
   public final void run() {
      if (this.entry.isDetached()) {
         return;
      }

      this.entry.contents.I0();
   }
}
