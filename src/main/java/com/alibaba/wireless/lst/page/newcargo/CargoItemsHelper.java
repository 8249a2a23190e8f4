/*
 * Keeps a cart list's check flags and layout hints in line with its cargo rows, using static
 * methods over a flat list of FlexibleAdapter items. Every read and write goes through a mode
 * argument that picks one of two flag sets, one for edit mode and one otherwise. After row flags
 * change, syncHeaderAndActivityCheckStatus sets each header's and activity row's flag from the
 * rows under it, and writes the check-all result into UIState. processDividerAndHeader sets
 * divider, headline and offer-error fields for one section. remove deletes rows by cart id, then
 * drops headers and activity rows that have no rows left.
 */
package com.alibaba.wireless.lst.page.newcargo;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.newcargo.items.CargoBriefItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoEndItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupActivityItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupHeaderItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoItem;
import com.alibaba.wireless.lst.page.newcargo.items.Groupable;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CargoItemsHelper {

    /**
     * Sets the mode's flag on each changed item, then rescans all of listItems to update header,
     * activity and check-all flags; only listItems is rescanned, so changed items outside it reach
     * no header.
     */
    public static void changeCheckStatusForItems(List<AbstractFlexibleItem> changedItems,
                                                   int mode,
                                                   boolean checked,
                                                   List<AbstractFlexibleItem> listItems,
                                                   NewCargoPresenter.UIState uiState) {
        for (AbstractFlexibleItem item : changedItems) {
            setCheckedOfItem(item, mode, checked);
        }
        syncHeaderAndActivityCheckStatus(listItems, mode, uiState);
    }

    /**
     * Records mode and writes checkAll only to that mode's flag, leaving the other mode's
     * check-all value as it was.
     */
    public static void updateAllCheckStatus(int mode, NewCargoPresenter.UIState uiState, boolean checkAll) {
        uiState.mode = mode;
        if (checkAll) {
            if (mode == CargoItem.EDIT_MODE) {
                uiState.checkAllForEditMode = true;
            } else {
                uiState.checkAll = true;
            }
        } else {
            if (mode == CargoItem.EDIT_MODE) {
                uiState.checkAllForEditMode = false;
            } else {
                uiState.checkAll = false;
            }
        }
    }

    /**
     * 同步HEADER ACTIVITY的check status
     * 当CargoItem.checked 更新后，与之父级相关的 header 和activity的checked也要更新
     */
    public static void syncHeaderAndActivityCheckStatus(List<AbstractFlexibleItem> items, int mode, NewCargoPresenter.UIState uiState) {
        // A null or empty list returns at once and leaves uiState unchanged.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // One header and one activity are open at a time, each with flags for whether a checked or
        // an unchecked row has been seen since it opened; when it closes, its own flag is written
        // from them.
        String lastGroupFlag = null;
        long lastActivityId = -1;
        // header
        CargoGroupHeaderItem lastHeadItem = null;
        boolean exist_Checked_In_Current_Header = false;
        boolean exist_Unchecked_In_Current_Header = false;
        // activity
        CargoGroupActivityItem lastActivityItem = null;
        boolean exist_Checked_In_Current_Activity = false;
        boolean exist_Unchecked_In_Current_Activity = false;
        boolean checkAll = true;
        for (AbstractFlexibleItem item : items) {
            // Only rows, headers and activity rows take part; other items are skipped without
            // moving lastGroupFlag.
            if (!(item instanceof CargoItem)
                    && !(item instanceof CargoGroupHeaderItem)
                    && !(item instanceof CargoGroupActivityItem)) {
                continue;
            }
            Groupable groupedItem = (Groupable) item;
            // A new groupId closes the previous header, which is checked only if some row was
            // checked and none unchecked: rows true, false give false; true, true give true; a
            // header with no rows gives false.
            if (lastGroupFlag != null
                    && !lastGroupFlag.equals(groupedItem.groupId())) {
                // header结束
                if (lastHeadItem != null) {
                    if (exist_Checked_In_Current_Header && !exist_Unchecked_In_Current_Header) {
                        setCheckedOfItem(lastHeadItem, mode, true);
                    } else {
                        setCheckedOfItem(lastHeadItem, mode, false);
                    }
                }
                lastHeadItem = null;
                exist_Checked_In_Current_Header = false;
                exist_Unchecked_In_Current_Header = false;
            }
            boolean curIsActivity = item instanceof CargoGroupActivityItem;
            if (curIsActivity) {
                long curActivityId = ((CargoGroupActivityItem) item).activityId;
                // An activity closes only when an activity row with a different id follows a
                // positive one, or at the list end; a group change does not close it.
                if (lastActivityId > 0
                        && lastActivityId != curActivityId) {
                    // activity 结束
                    if (lastActivityItem != null) {
                        if (exist_Checked_In_Current_Activity && !exist_Unchecked_In_Current_Activity) {
                            setCheckedOfItem(lastActivityItem, mode, true);
                        } else {
                            setCheckedOfItem(lastActivityItem, mode, false);
                        }
                    }
                    lastActivityItem = null;
                    exist_Checked_In_Current_Activity = false;
                    exist_Unchecked_In_Current_Activity = false;
                }
                lastActivityId = curActivityId;
            }

            if (item instanceof CargoGroupHeaderItem) {
                lastHeadItem = (CargoGroupHeaderItem) item;
            } else if (curIsActivity) {
                lastActivityItem = (CargoGroupActivityItem) item;
            } else {
                // A null flag counts as neither checked nor unchecked and does not clear checkAll.
                Boolean checkedStatus = getCheckedOfItem(item, mode);
                if (Boolean.TRUE.equals(checkedStatus)) {
                    // Every row counts toward the open header, but toward the open activity only
                    // when its activityId equals that activity's positive id; with activity 7
                    // open, a checked row with activityId 0 marks only the header.
                    if (item instanceof CargoItem
                            && ((CargoItem) item).activityId == lastActivityId
                            && lastActivityId > 0) {
                        exist_Checked_In_Current_Header = true;
                        exist_Checked_In_Current_Activity = true;
                    } else {
                        exist_Checked_In_Current_Header = true;
                    }
                } else if (Boolean.FALSE.equals(checkedStatus)) {
                    if (item instanceof CargoItem
                            && ((CargoItem) item).activityId == lastActivityId
                            && lastActivityId > 0) {
                        exist_Unchecked_In_Current_Header = true;
                        exist_Unchecked_In_Current_Activity = true;
                    } else {
                        exist_Unchecked_In_Current_Header = true;
                    }
                    checkAll = false;
                }
            }
            lastGroupFlag = groupedItem.groupId();
        }
        // 最后一次header和activity结束
        if (lastHeadItem != null) {
            if (exist_Checked_In_Current_Header && !exist_Unchecked_In_Current_Header) {
                setCheckedOfItem(lastHeadItem, mode, true);
            } else {
                setCheckedOfItem(lastHeadItem, mode, false);
            }
        }
        if (lastActivityItem != null) {
            if (exist_Checked_In_Current_Activity && !exist_Unchecked_In_Current_Activity) {
                setCheckedOfItem(lastActivityItem, mode, true);
            } else {
                setCheckedOfItem(lastActivityItem, mode, false);
            }
        }
        // checkAll stays true unless some row's flag is false, so a list with no rows still
        // reports all checked.
        updateAllCheckStatus(mode, uiState, checkAll);
    }

    // mode 为 1 时为编辑模式
    private static Boolean getCheckedOfItem(AbstractFlexibleItem item, int mode) {
        // Returns the mode's flag for any of the three types; any other item gives null.
        Boolean status = null;
        if (item instanceof CargoItem) {
            if (mode == CargoItem.EDIT_MODE) {
                status = ((CargoItem) item).editModeChecked;
            } else {
                status = ((CargoItem) item).checked;
            }
        }
        if (item instanceof CargoGroupHeaderItem) {
            if (mode == CargoItem.EDIT_MODE) {
                status = ((CargoGroupHeaderItem) item).editModeChecked;
            } else {
                status = ((CargoGroupHeaderItem) item).checked;
            }
        }
        if (item instanceof CargoGroupActivityItem) {
            if (mode == CargoItem.EDIT_MODE) {
                status = ((CargoGroupActivityItem) item).editModeChecked;
            } else {
                status = ((CargoGroupActivityItem) item).checked;
            }
        }
        return status;
    }

    /**
     * Writes the mode's flag on a row, header or activity row; other types are ignored.
     */
    private static void setCheckedOfItem(AbstractFlexibleItem item, int mode, boolean checked) {
        if (item instanceof CargoItem) {
            if (mode == CargoItem.EDIT_MODE) {
                ((CargoItem) item).editModeChecked = checked;
            } else {
                ((CargoItem) item).checked = checked;
            }
        }
        if (item instanceof CargoGroupHeaderItem) {
            if (mode == CargoItem.EDIT_MODE) {
                ((CargoGroupHeaderItem) item).editModeChecked = checked;
            } else {
                ((CargoGroupHeaderItem) item).checked = checked;
            }
        }
        if (item instanceof CargoGroupActivityItem) {
            if (mode == CargoItem.EDIT_MODE) {
                ((CargoGroupActivityItem) item).editModeChecked = checked;
            } else {
                ((CargoGroupActivityItem) item).checked = checked;
            }
        }
    }

    /**
     * Sets section and decoration fields for one group's items in list order. CargoItems start
     * with headLine 2 inside an activity and -1 outside it, and with dividerType 2 for sku rows
     * and 1 otherwise. These values are then changed where the offer changes, above an activity
     * row, and on the last row. A second pass copies offer errors from checked sku rows onto rows
     * of the same offer.
     */
    public static void processDividerAndHeader(List<AbstractFlexibleItem> items, CargoGroupHeaderItem header) {
        Map<Long, String> checkedOfferErrors = new HashMap<>();
        CargoItem last = null;
        int index = 0;
        long lastOfferId = 0;
        for (AbstractFlexibleItem _item : items) {
            IHeader newHeader = null;
            // Position 0 gets the header whatever its type; every other sectionable item gets
            // null.
            if (index == 0) {
                // 属于哪一个header
                newHeader = header;
            }
            if (_item instanceof ISectionable) {
                ((ISectionable) _item).setHeader(newHeader);
            }
            if (_item instanceof CargoItem) {
                last = (CargoItem) _item;
                //  根据activityId 设置
                if (last.activityId > 0) {
                    last.headLine = 2;
                } else {
                    last.headLine = -1;
                }
                // Cleared on each call; only the second pass sets it again.
                last.hasOfferError = false;
                if (last.sku) {
                    // sku dash line
                    last.dividerType = 2;
                    // Only the first checked sku row with an error is recorded per offerId.
                    if (last.checked && last.offerError != null) {
                        if (checkedOfferErrors.get(last.offerId) == null) {
                            checkedOfferErrors.put(last.offerId, last.offerError);
                        }
                    }
                } else {
                    // offer dash line
                    last.dividerType = 1;
                }

                // 针对sku 新增divider 逻辑 当offer 改变的时候， 前一项的 需要设置成 large， sku的后面都需要设置成small
                long currentOfferId = last.offerId;
                // On an offerId change, a CargoItem directly before ends its offer with
                // dividerType 1, and with headLine 0 if it had a different positive activity. For
                // example, after sku rows of offer 5 comes a row of offer 8: the last offer-5 row
                // goes from 2 to 1.
                if (lastOfferId > 0) {
                    if (currentOfferId != lastOfferId) {
                        AbstractFlexibleItem preItem = items.get(index - 1);
                        if (preItem instanceof CargoItem) {
                            // 属于不同的sku
                            ((CargoItem) preItem).dividerType = 1;
                            if (((CargoItem) preItem).activityId > 0 && ((CargoItem) preItem).activityId != last.activityId) {
                                ((CargoItem) preItem).headLine = 0;
                            }
                        }
                    }
                }
                lastOfferId = currentOfferId;
            }
            if (_item instanceof CargoGroupActivityItem) {
                // A CargoItem directly above an activity row gets headLine 0 and dividerType 1.
                if (index > 0) {
                    CargoGroupActivityItem activityItem = (CargoGroupActivityItem) _item;
                    // activity的第一项，不符合规则, activity 上方的需要设置成 large
                    AbstractFlexibleItem preItem = items.get(index - 1);
                    if (preItem instanceof CargoItem) {
                        ((CargoItem) preItem).headLine = 0;
                        ((CargoItem) preItem).dividerType = 1;
                    }
                }
            }
            index++;
        }

        // Every row of an offer with a recorded error gets hasOfferError, but the message stays
        // only on the first of consecutive rows: offer 9 rows s1, s2 with error e leave e on s1
        // and null on s2.
        if (!checkedOfferErrors.isEmpty()) {
            lastOfferId = 0;
            for (AbstractFlexibleItem item : items) {
                if (item instanceof CargoItem) {
                    CargoItem cargoItem = (CargoItem) item;
                    String offerError = checkedOfferErrors.get(cargoItem.offerId);
                    if (offerError != null) {
                        cargoItem.hasOfferError = true;
                        cargoItem.offerError = offerError;
                        if (lastOfferId == cargoItem.offerId) {
                            cargoItem.offerError = null;
                        }
                        lastOfferId = cargoItem.offerId;
                    } else {
                        lastOfferId = 0;
                    }
                }
            }
        }
        // The last CargoItem of the section gets dividerType 0 and, if it is in an activity,
        // headLine 0.
        if (last != null) {
            if (last.activityId > 0) {
                last.headLine = 0;
            }
            last.dividerType = 0;
        }
    }


    /**
     * Matches the exact runtime class, so subclasses of clazz do not count.
     */
    public static boolean hasType(List<AbstractFlexibleItem> items, Class clazz) {
        for (AbstractFlexibleItem item : items) {
            if (item.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

    // 需要调用者保证items 不为null
    public static synchronized List<AbstractFlexibleItem> remove(List<String> ids, List<AbstractFlexibleItem> items) {
        // Collects items into removeChunk for each run of equal groupId, and moves rows whose
        // cartId is in ids straight into the result. When a group closes, its chunk is removed
        // whole if it has no CargoItem or CargoBriefItem; otherwise its second item gets the
        // header back. Items leave the list only after the scan.
        List removedItems = new ArrayList();
        if (Utils.isEmpty(items)) {
            return removedItems;
        }
        Iterator<AbstractFlexibleItem> it = items.iterator();
        String lastGroupId = null;
        AbstractFlexibleItem each;
        boolean removeItem;
        // Counts the rows kept for each positive activityId across the whole list, not per group.
        Map<Long, Integer> removedActivityItems = new HashMap<>(3);
        IHeader lastHeader = null;
        List<AbstractFlexibleItem> removeChunk = new ArrayList<>();
        while (it.hasNext()) {
            each = it.next();
            removeItem = false;

            if (!(each instanceof Groupable)) {
                continue;
            }
            String groupId = ((Groupable) each).groupId();
            // Example: header H, activity A with id 5, and rows c1 and c2 of activity 5, with ids
            // holding only c1's cartId. c1 is removed; H stays because c2 remains; A stays because
            // activity 5 still has one row.
            if (lastGroupId != null && !lastGroupId.equals(groupId)) {
                // header 结束
                if (!hasType(removeChunk, CargoItem.class)) {
                    if (!hasType(removeChunk, CargoBriefItem.class)) {
                        removedItems.addAll(removeChunk);
                    }
                } else { //修改header
                    ((ISectionable) removeChunk.get(1)).setHeader(lastHeader);
                }
                // activity 修正， 没有对应cargo了
                for (AbstractFlexibleItem item : removeChunk) {
                    // An activity row whose id has no kept rows is removed, even if the chunk
                    // itself is kept.
                    if (item instanceof CargoGroupActivityItem) {
                        if (removedActivityItems.get(((CargoGroupActivityItem) item).activityId) == null) {
                            removedItems.add(item);
                        }
                    }
                }
                removeChunk.clear();
                lastHeader = null;
            }

            // Headers are cleared during the scan; the last non-null one in the group is kept to
            // put back when the group closes.
            if (each instanceof ISectionable) {
                IHeader header = ((ISectionable) each).getHeader();
                if (header != null) {
                    lastHeader = header;
                }
                ((ISectionable) each).setHeader(null);
            }
            // Only CargoItems are matched by cartId; headers and activity rows leave only through
            // the group rules.
            removeItem = each instanceof CargoItem && ids.contains(((CargoItem) each).cartId);
            if (removeItem) {
                removedItems.add(each);
            } else {
                removeChunk.add(each);
                if (each instanceof CargoItem) {
                    Long activityId = ((CargoItem) each).activityId;
                    if (activityId > 0) {
                        // 统计当前activity item剩余多少
                        Integer activityCount = removedActivityItems.get(activityId);
                        if (activityCount == null) {
                            activityCount = 0;
                        }
                        removedActivityItems.put(activityId, activityCount + 1);
                    }
                }
            }
            lastGroupId = groupId;
        }
        // The final group has no later groupId, so it is closed here by the same rules.
        if (!removeChunk.isEmpty()) {
            if (!hasType(removeChunk, CargoItem.class)) {
                if (!hasType(removeChunk, CargoBriefItem.class)) {
                    removedItems.addAll(removeChunk);
                }
            } else { //修改header
                ((ISectionable) removeChunk.get(1)).setHeader(lastHeader);
            }
            for (AbstractFlexibleItem item : removeChunk) {
                if (item instanceof CargoGroupActivityItem
                        && removedActivityItems.get(((CargoGroupActivityItem) item).activityId) == null) {
                    removedItems.add(item);
                }
            }
        }
        it = items.iterator();
        while (it.hasNext()) {
            each = it.next();
            if (removedItems.contains(each)) {
                it.remove();
            }
        }
        // A CargoEndItem left first in the list is also dropped, but it is not added to the
        // returned list.
        if (!items.isEmpty() && items.get(0) instanceof CargoEndItem) {
            items.remove(0);
        }
        return removedItems;
    }
}
