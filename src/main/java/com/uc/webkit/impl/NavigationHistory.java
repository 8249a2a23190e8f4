/*
 * Keeps a session history as an ordered list of registry ids. Each id names a HistoryEntry that
 * holds its own run of navigations, with its own count and current index. The full history is
 * these runs laid end to end: getTotalSize and getCurrentPosition sum the counts, and the offset
 * methods walk across neighbouring entries when the current entry's contents cannot take the step
 * itself. Entries are stored in the registry returned by NavigationEntryRegistry.getInstance(),
 * and release drops that reference, so release must be the last call. saveState and restoreState
 * write and read a parcel marked with version 50.
 */
package com.uc.webkit.impl;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import org.chromium.android_webview.AwContents;

public final class NavigationHistory {
   /**
    * True when assertions are off for this class; the AssertionError checks below run only when it
    * is false.
    */
   private static final boolean assertionsDisabled;
   /**
    * Registry ids in history order: addEntry appends at the end and eviction removes from the
    * front.
    */
   private ArrayList entryIds = new ArrayList();
   /**
    * Position of the current id in entryIds, or -1 when nothing has been added.
    */
   private int currentIndex = -1;
   private NavigationEntryRegistry registry = NavigationEntryRegistry.getInstance();

   /**
    * Removes every id from the registry, the current one last, then empties the list. The registry
    * reference is cleared even when the history is empty, so any later call that reaches it throws
    * NullPointerException.
    */
   public final void release() {
      if (this.getTotalSize() != 0) {
         int count = 0;
         Iterator it = this.entryIds.iterator();

         while (it.hasNext()) {
            Integer id = (Integer)it.next();
            if (count != this.currentIndex) {
               this.registry.remove(id);
            }

            count++;
         }

         Integer id = (Integer)this.entryIds.get(this.currentIndex);
         this.registry.remove(id);
         this.entryIds.clear();
         this.currentIndex = -1;
      }

      this.registry = null;
   }

   /**
    * Answers the same question as moveByOffset without moving. It returns true if the attached
    * contents accepts the offset through a(offset). Otherwise it returns true only when the walk
    * across neighbouring entries ends at a position inside some entry.
    */
   public final boolean canNavigateOffset(int offset) {
      if (this.currentIndex == -1) {
         return false;
      } else {
         HistoryEntry current = this.getCurrentEntry();
         if (current.isDetached() ? false : current.contents.a(offset)) {
            return true;
         } else {
            int entryIndex = current.getEntryIndex();
            int entryCount = current.getEntryCount();
            int direction = 1;
            if (offset <= 0) {
               direction = -1;
            }

            // Steps left once the current entry's own history is used up
            int remaining;
            // Forward example: count 3, index 1 and offset 3 give 3 - 1 = 2 steps still to cover.
            // Backward example: index 1 and offset -3 give -2.
            if (1 == direction) {
               remaining = offset - (entryCount - entryIndex - 1);
            } else {
               remaining = offset + entryIndex;
            }

            int index = this.currentIndex;

            // Each neighbour absorbs its whole count. Continuing the forward example, a next entry
            // of count 1 leaves 1, and a following entry of count 2 leaves -1, so the answer is
            // true. An offset of 0 that the contents rejects gives a non-positive product at once
            // and returns true.
            while (true) {
               int product = direction * remaining;
               if (product <= 0) {
                  return product <= 0;
               }

               index += direction;
               if (index < 0 || index >= this.entryIds.size()) {
                  // Reached only while product is still positive, so running past either end of
                  // the list returns false.
                  return product <= 0;
               }

               if (1 == direction) {
                  remaining -= this.getEntry(index).getEntryCount();
               } else {
                  remaining += this.getEntry(index).getEntryCount();
               }
            }
         }
      }
   }

   /**
    * Expects at most one existing entry. It reads the index and count written by saveState, then,
    * for each saved entry, a bundle followed by an int that is passed to setCurrentIndex. A null
    * bundle, or one that HistoryEntryState.fromBundle rejects, stops the reading and leaves later
    * saved entries unread. If the shifted index falls outside the list, currentIndex becomes 0 and
    * false is returned; otherwise the result is whether any entry was added.
    */
   private boolean restoreEntries(Parcel parcel, boolean versionMismatch) {
      if (!assertionsDisabled && this.entryIds.size() > 1) {
         throw new AssertionError();
      } else {
         int savedIndex = parcel.readInt();
         int savedCount = parcel.readInt();
         // Counts the entries already present. The saved index is shifted past them. E.g.
         // one existing entry and savedIndex 3 give currentIndex 4.
         int totalSize = this.entryIds.size();
         boolean restored = false;
         boolean added = false;

         for (int i = 0; i < savedCount; i++) {
            Bundle bundle = parcel.readBundle(NavigationHistory.class.getClassLoader());
            if (bundle == null) {
               break;
            }

            HistoryEntryState state = HistoryEntryState.fromBundle(bundle, versionMismatch);
            HistoryEntry entry;
            if (state == null) {
               entry = null;
            } else {
               entry = new HistoryEntry(state);
            }

            if (entry == null) {
               break;
            }

            entry.setCurrentIndex(parcel.readInt());
            // A saved first entry that is the home page is skipped when entries already exist
            if (i == 0 && "ext:lp:home".equals(entry.getUrl()) && this.entryIds.size() != 0) {
               // The skipped entry takes no slot, so the shift shrinks with it. Example: one
               // existing entry, a skipped saved home page and savedIndex 2 give currentIndex 2
               // instead of 3, which points at the third saved entry.
               totalSize--;
            } else {
               Integer id = this.registry.register(entry);
               this.entryIds.add(id);
               added = true;
            }
         }

         this.currentIndex = savedIndex + totalSize;
         if (this.currentIndex >= this.entryIds.size()) {
            this.currentIndex = 0;
         } else {
            restored = added;
         }

         return restored;
      }
   }

   /**
    * Moves the history by offset and returns the entry reached; moveByOffset describes when the
    * result is null instead.
    */
   public final HistoryEntry navigateToOffset(int offset) {
      return this.moveByOffset(offset, true);
   }

   /**
    * Same lookup as navigateToOffset, but issues no step and changes neither currentIndex nor any
    * entry.
    */
   public final HistoryEntry peekOffset(int offset) {
      return this.moveByOffset(offset, false);
   }

   /**
    * Returns null in four cases: the history is empty, the offset is 0, the attached contents
    * accepts the offset through a(offset) (and takes the step itself when navigating), or the walk
    * runs off either end. Otherwise it returns the entry that holds the target position, which can
    * be the current entry itself.
    */
   private HistoryEntry moveByOffset(int offset, boolean navigate) {
      HistoryEntry result = null;
      if (this.currentIndex != -1 && offset != 0) {
         HistoryEntry current = this.getCurrentEntry();
         if (current.isDetached() ? false : current.contents.a(offset)) {
            if (navigate && !current.isDetached()) {
               current.contents.P().c(offset);
            }

            return null;
         } else {
            int entryIndex = current.getEntryIndex();
            int entryCount = current.getEntryCount();
            int direction;
            if (offset > 0) {
               direction = 1;
            } else {
               direction = -1;
            }

            int remaining;
            if (1 == direction) {
               remaining = offset - (entryCount - entryIndex - 1);
            } else {
               remaining = offset + entryIndex;
            }

            int index = this.currentIndex;
            int product;

            while (true) {
               product = direction * remaining;
               if (product <= 0) {
                  break;
               }

               // index advances only after next has passed the bounds check, so after the loop it
               // is the last entry reached inside the list.
               int next = index + direction;
               if (next < 0 || next >= this.entryIds.size()) {
                  break;
               }

               if (1 == direction) {
                  remaining -= this.getEntry(next).getEntryCount();
               } else {
                  remaining = this.getEntry(next).getEntryCount() + remaining;
               }

               index = next;
            }

            if (product > 0) {
               return null;
            }

            result = this.getEntry(index);
            if (navigate) {
               int targetIndex = result.getEntryIndex();
               // Turns remaining into a step inside the target entry. Forward, the target position
               // is count - 1 + remaining: count 2 and remaining -1 give position 0, and with the
               // entry's index at 1 the step is -1. Backward, the position is remaining itself.
               // When the target is the current entry the step equals offset; for example, index
               // 1, count 5 and offset 2 give remaining -1 and step 2.
               int step = (direction != -1 ? result.getEntryCount() + remaining - 1 : remaining) - targetIndex;
               if (step != 0 && !result.isDetached()) {
                  result.contents.P().c(step);
               }

               // currentIndex moves only after the step has been issued. The entry being left gets
               // refreshCount only when its getBackSteps is nonzero.
               this.currentIndex = index;
               if (current.getBackSteps() == 0) {
                  return result;
               }

               current.refreshCount();
            }

            return result;
         }
      } else {
         return result;
      }
   }

   /**
    * Drops every entry after the current one, then calls L0 on the current contents if there are
    * any, and logs the list size before and after under the bfcache tag.
    */
   public final void pruneForwardHistory() {
      int sizeBefore = this.entryIds.size();
      this.pruneForwardEntries();
      if (this.getCurrentEntry() != null && this.getCurrentEntry().contents != null) {
         this.getCurrentEntry().contents.L0();
      }

      org.chromium.base.n0.c(
         "bfcache", "#pruneForwardHistory, before size:" + sizeBefore + ", current size: " + this.entryIds.size());
   }

   /**
    * Uses the current entry's own back or forward URL when three things hold: the entry has more
    * than one item, it is not at that end, and its contents report e() or f(). Otherwise it
    * returns the URL of the neighbouring list entry. It returns null at either end of the list or
    * when there is no current entry.
    */
   public final String getNavigationUrl(boolean back) {
      HistoryEntry current = this.getCurrentEntry();
      if (current == null) {
         return null;
      } else {
         boolean inRange = false;
         if (!assertionsDisabled && current.isDetached()) {
            throw new AssertionError();
         } else {
            if (back) {
               if (current.getEntryCount() > 1
                  && current.getEntryIndex() > 0
                  && (!current.isDetached() ? current.contents.e() : false)) {
                  String backUrl;
                  if (!current.isDetached()) {
                     backUrl = current.contents.P().getBackUrl();
                  } else {
                     backUrl = null;
                  }

                  return backUrl;
               }
            } else if (current.getEntryCount() > 1
               && current.getEntryIndex() + 1 < current.getEntryCount()
               && (!current.isDetached() ? current.contents.f() : false)) {
               String forwardUrl;
               if (!current.isDetached()) {
                  forwardUrl = current.contents.P().getForwardUrl();
               } else {
                  forwardUrl = null;
               }

               return forwardUrl;
            }

            int step;
            if (back) {
               step = -1;
            } else {
               step = 1;
            }

            int index = this.currentIndex;
            if (index + step >= 0) {
               if (index + step < this.entryIds.size()) {
                  inRange = true;
               }
            }

            return inRange ? this.getEntry(this.currentIndex + step).getUrl() : null;
         }
      }
   }

   /**
    * Any currentIndex above 0 counts as able to go back. At index 0 the answer depends on entry 0
    * being attached and on its contents' e().
    */
   public final boolean canGoBack() {
      if (this.currentIndex == -1) {
         return false;
      } else {
         if (this.currentIndex <= 0) {
            HistoryEntry first = this.getEntry(0);
            if (first.isDetached() ? true : !first.contents.e()) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * When the current contents report e(), the step is passed to their goBack and null is returned
    * with currentIndex unchanged. Otherwise currentIndex drops by one and the new current entry is
    * returned, or null when already at index 0.
    */
   public final HistoryEntry goBack() {
      if (this.getCurrentEntry() != null) {
         HistoryEntry current = this.getCurrentEntry();
         if (current.isDetached() ? false : current.contents.e()) {
            HistoryEntry entry = this.getCurrentEntry();
            if (!entry.isDetached()) {
               entry.contents.P().goBack();
            }

            return null;
         }
      }

      if (!assertionsDisabled && this.currentIndex < 0) {
         throw new AssertionError();
      } else {
         int index = this.currentIndex;
         if (index <= 0) {
            return null;
         }
         this.currentIndex = index - 1;
         return this.getCurrentEntry();
      }
   }

   public final boolean canGoForward() {
      if (this.currentIndex == -1) {
         return false;
      } else {
         int lastIndex = this.entryIds.size() - 1;
         if (this.currentIndex >= lastIndex) {
            HistoryEntry last = this.getEntry(lastIndex);
            if (last.isDetached() ? true : !last.contents.f()) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * When the current contents report f(), the step is passed to their goForward and null is
    * returned. Otherwise currentIndex goes up by one and the entry there is returned.
    */
   public final HistoryEntry goForward() {
      if (this.getCurrentEntry() != null) {
         HistoryEntry current = this.getCurrentEntry();
         if (current.isDetached() ? false : current.contents.f()) {
            HistoryEntry entry = this.getCurrentEntry();
            if (!entry.isDetached()) {
               entry.contents.P().goForward();
            }

            return null;
         }
      }

      if (!assertionsDisabled && this.currentIndex >= this.entryIds.size()) {
         throw new AssertionError();
      } else {
         this.currentIndex++;
         return this.getCurrentEntry();
      }
   }

   /**
    * No entry may follow the current one, so forward entries must be dropped first, for example
    * with pruneForwardEntries. The new entry is marked stale, and the current entry gets
    * refreshCount when its getBackSteps is nonzero.
    */
   public final void addEntry(HistoryEntry entry) {
      if (!assertionsDisabled && this.entryIds.size() > this.currentIndex + 1) {
         throw new AssertionError();
      } else if (!assertionsDisabled && entry == null) {
         throw new AssertionError();
      } else {
         entry.markStale();
         if (this.currentIndex >= 0) {
            HistoryEntry current = this.getCurrentEntry();
            if (current.getBackSteps() != 0) {
               current.refreshCount();
            }
         }

         Integer id = this.registry.register(entry);

         // Keep at most 50 entries, evicting the oldest ones after a leading home page
         this.entryIds.add(id);
         if (this.entryIds.size() > 50) {
            // Eviction starts at index 1 when entry 0 is a home page and at index 0 otherwise. For
            // example, 51 ids with a leading home page lose the id at index 1.
            int i = 0;
            HistoryEntry oldest = this.getEntry(0);
            if (oldest != null && oldest.isHomePage()) {
               i = 1;
            }

            while (this.entryIds.size() > 50) {
               id = (Integer)this.entryIds.remove(i);
               this.registry.get(id).getEntryCount();
               this.registry.remove(id);
            }

            // While a home page is kept at index 0, any further home-page entries that slide into
            // index 1 are removed as well, so the list can end up with fewer than 50 ids.
            for (oldest = this.getEntry(i); i != 0 && oldest != null && oldest.isHomePage(); oldest = this.getEntry(i)) {
               id = (Integer)this.entryIds.remove(i);
               this.registry.get(id).getEntryCount();
               this.registry.remove(id);
            }

            this.currentIndex = this.entryIds.size() - 1;
         }

         // The new entry always ends up current, whether or not eviction ran.
         this.currentIndex = this.entryIds.size() - 1;
      }
   }

   /**
    * Only calls touch on the registry for this id; entryIds is left unchanged.
    */
   public final void removeEntry(int entryId) {
      this.registry.touch(Integer.valueOf(entryId));
   }

   /**
    * Needs a current entry and a nonzero total count. It marks the current entry stale, attaches
    * contents to it, then notifies the registry with onContentsAttached and touch. Otherwise it
    * returns false and changes nothing.
    */
   public final boolean attachContents(AwContents contents) {
      if (this.currentIndex != -1 && this.getTotalSize() != 0) {
         Integer id = (Integer)this.entryIds.get(this.currentIndex);
         HistoryEntry current = this.getCurrentEntry();
         current.markStale();
         current.attachContents(contents);
         this.registry.onContentsAttached();
         this.registry.touch(id);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Removes every other id from the registry and leaves the current id as the only one, at index
    * 0. Does nothing when getTotalSize is 0.
    */
   public final void trimToCurrent() {
      if (this.getTotalSize() == 0) {
         return;
      } else {
         int count = 0;
         Iterator itr = this.entryIds.iterator();

         while (itr.hasNext()) {
            Integer id = (Integer)itr.next();
            if (count != this.currentIndex) {
               this.registry.remove(id);
            }

            count++;
         }

         Integer id = (Integer)this.entryIds.get(this.currentIndex);
         this.entryIds.clear();
         this.entryIds.add(id);
         this.currentIndex = 0;
      }
   }

   /**
    * Removes ids from the end, unregistering each one, until the current id is last. An empty list
    * is left alone.
    */
   public final void pruneForwardEntries() {
      if (this.entryIds.isEmpty()) {
         return;
      } else {
         while (this.entryIds.size() > this.currentIndex + 1) {
            Integer id = (Integer)this.entryIds.remove(this.entryIds.size() - 1);
            this.registry.get(id).getEntryCount();
            this.registry.remove(id);
         }
      }
   }

   /**
    * No-op on an empty list; otherwise it stops only the current entry.
    */
   public final void stopCurrentEntry() {
      if (this.entryIds.isEmpty()) {
         return;
      } else {
         this.getCurrentEntry().stop();
      }
   }

   /**
    * No-op on an empty list; otherwise it passes contents to the current entry only.
    */
   public final void notifyCurrent(org.chromium.android_webview.z1 contents) {
      if (this.entryIds.isEmpty()) {
         return;
      } else {
         this.getCurrentEntry().onActiveContents(contents);
      }
   }

   /**
    * Sums getEntryCount over all entries and skips null ones; for example, counts 2, 3 and 1 give
    * 6. The result can differ from entryIds.size().
    */
   public final int getTotalSize() {
      int size = this.entryIds.size();
      int total = 0;

      for (int i = 0; i < size; i++) {
         HistoryEntry entry = this.getEntry(i);
         if (entry != null) {
            total += entry.getEntryCount();
         }
      }

      return total;
   }

   public final int getCurrentIndex() {
      return this.currentIndex;
   }

   /**
    * Writes version 50, currentIndex and the number of entries, then each entry's bundle followed
    * by its getEntryCount. Each entry first syncs from its contents, and a single Bundle is
    * cleared and reused for every entry.
    */
   public final byte[] saveState() {
      Parcel parcel = Parcel.obtain();
      parcel.writeInt(50);
      parcel.writeInt(this.currentIndex);
      parcel.writeInt(this.entryIds.size());
      Bundle bundle = new Bundle();

      for (int i = 0; i < this.entryIds.size(); i++) {
         HistoryEntry navigationEntry = this.getEntry(i);
         navigationEntry.syncFromContents();
         bundle.clear();
         navigationEntry.saveState(bundle);
         parcel.writeBundle(bundle);
         parcel.writeInt(navigationEntry.getEntryCount());
      }

      byte[] result = parcel.marshall();
      parcel.recycle();
      return result;
   }

   /**
    * Returns false, logged under bfcache, when the leading int is not 50; otherwise it returns the
    * result of restoreEntries. The finally block recycles the parcel on every exit path, and null
    * data throws NullPointerException at data.length.
    */
   public final boolean restoreState(byte[] data) {
      Parcel parcel = Parcel.obtain();

      boolean restored;
      try {
         parcel.unmarshall(data, 0, data.length);
         parcel.setDataPosition(0);
         int version = parcel.readInt();
         boolean versionMismatch;
         if (50 != version) {
            versionMismatch = true;
         } else {
            versionMismatch = false;
         }

         if (versionMismatch) {
            org.chromium.base.n0.c(
               "bfcache", "Session restore failed due to incompatible versions. Expected %d, but get %d",
               50, version
            );
            return false;
         }

         return this.restoreEntries(parcel, versionMismatch);
      } catch (IllegalStateException e) {
         // A malformed parcel leaves the history unrestored
         restored = false;
      } finally {
         parcel.recycle();
      }

      return restored;
   }

   /**
    * Builds one flat list in history order. A home-page entry adds getNavigationEntry(i). Any
    * other entry adds every item of its saved controller when that controller exists and its count
    * is positive, and getNavigationEntry(i) otherwise. The list position is then set from
    * getCurrentPosition.
    */
   public final BackForwardListWrapper createBackForwardList() {
      org.chromium.content_public.browser.r list = new org.chromium.content_public.browser.r();

      for (int i = 0; i < this.entryIds.size(); i++) {
         HistoryEntry entry = this.getEntry(i);
         if (entry.isHomePage()) {
            list.a(entry.getNavigationEntry(i));
         } else {
            org.chromium.content_public.browser.r saved = entry.getSavedController();
            int savedCount;
            if (saved != null) {
               savedCount = saved.b();
            } else {
               savedCount = 0;
            }

            if (savedCount > 0) {
               for (int j = 0; j < savedCount; j++) {
                  list.a(saved.a(j));
               }
            } else {
               list.a(entry.getNavigationEntry(i));
            }
         }
      }

      list.b(this.getCurrentPosition());
      return new BackForwardListWrapper(list);
   }

   /**
    * Applies the new position to every attached entry, the current one included. contents.b gets
    * the new and the previous coordinates only when they differ, but the stored position is
    * updated either way. Detached entries keep their old values.
    */
   public final void updateScrollPosition(int x, int y) {
      if (this.entryIds.isEmpty()) {
         return;
      } else {
         Iterator it = this.entryIds.iterator();

         while (it.hasNext()) {
            Integer id = (Integer)it.next();
            HistoryEntry entry = this.registry.get(id);
            if (entry.isDetached()) {
               continue;
            }

            int lastY = entry.positionY;
            if (lastY != y || entry.positionX != x) {
               entry.contents.b(x, y, entry.positionX, lastY);
            }

            entry.positionY = y;
            entry.positionX = x;
         }
      }
   }

   /**
    * Returns null when currentIndex is -1; otherwise it resolves the current id through the
    * registry.
    */
   public final HistoryEntry getCurrentEntry() {
      if (this.currentIndex == -1) {
         return null;
      } else {
         Integer id = (Integer)this.entryIds.get(this.currentIndex);
         return this.registry.get(id);
      }
   }

   /**
    * An out-of-range index throws IndexOutOfBoundsException from the list; a null id gives null.
    */
   public final HistoryEntry getEntry(int entry) {
      Integer id = (Integer)this.entryIds.get(entry);
      return id == null ? null : this.registry.get(id);
   }

   /**
    * Calls b(view) on the contents of every attached entry whose id differs from the current id.
    * An empty history does nothing.
    */
   public final void updateOtherEntryViews(View view) {
      if (this.entryIds.isEmpty()) {
         return;
      } else {
         Integer currentId = (Integer)this.entryIds.get(this.currentIndex);
         Iterator it = this.entryIds.iterator();

         while (it.hasNext()) {
            Integer id = (Integer)it.next();
            if (!id.equals(currentId)) {
               HistoryEntry entry = this.registry.get(id);
               if (!entry.isDetached()) {
                  entry.contents.b(view);
               }
            }
         }
      }
   }

   /**
    * Same walk as updateOtherEntryViews, but calls i(value) on each non-current, attached entry's
    * contents.
    */
   public final void updateOtherEntriesTo(int value) {
      if (this.entryIds.isEmpty()) {
         return;
      } else {
         Integer currentId = (Integer)this.entryIds.get(this.currentIndex);
         Iterator it = this.entryIds.iterator();

         while (it.hasNext()) {
            Integer id = (Integer)it.next();
            if (!id.equals(currentId)) {
               HistoryEntry entry = this.registry.get(id);
               if (entry.isDetached()) {
                  continue;
               }

               entry.contents.i(value);
            }
         }
      }
   }

   /**
    * Refreshes the entry's count, destroys the entry, then notifies the registry; the entry's id
    * stays in entryIds.
    */
   public final void discardEntry(HistoryEntry entry) {
      entry.refreshCount();
      entry.destroy();
      this.registry.onEntryDestroyed();
   }

   /**
    * Destroys each entry that is still attached and not stale, in the same order of steps as
    * discardEntry. The current entry is excluded only by those two flags, not by its position, and
    * every id stays in the list.
    */
   public final void discardInactive() {
      Iterator iterator = this.entryIds.iterator();

      while (iterator.hasNext()) {
         Integer entryId = (Integer)iterator.next();
         HistoryEntry entry = this.registry.get(entryId);
         if (!entry.isStale() && !entry.isDetached()) {
            entry.refreshCount();
            entry.destroy();
            this.registry.onEntryDestroyed();
         }
      }
   }

   /**
    * Sums the counts of the entries before currentIndex and adds the current entry's getBackCount.
    * For example, counts 2 and 3 with the second entry current and a back count of 1 give 3. An
    * empty history gives 0.
    */
   public final int getCurrentPosition() {
      int position = 0;

      for (int i = 0; i < this.currentIndex; i++) {
         HistoryEntry entry = this.getEntry(i);
         if (entry != null) {
            position += entry.getEntryCount();
         }
      }

      if (this.getCurrentEntry() != null) {
         position += this.getCurrentEntry().getBackCount();
      }

      return position;
   }

   /**
    * Calls lock on every entry the registry returns for an id, and skips ids that give null.
    */
   public final void trimCaches() {
      Iterator it = this.entryIds.iterator();

      while (it.hasNext()) {
         Integer id = (Integer)it.next();
         HistoryEntry entry = this.registry.get(id);
         if (entry != null) {
            entry.lock();
         }
      }
   }

   static {
      assertionsDisabled = !NavigationHistory.class.desiredAssertionStatus();
   }
}
