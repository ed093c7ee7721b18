package com.talvinex.meowpicker;

/**
 * 滚轮选中回调：item 是 MeowLoopView 当前选中项在列表中的下标。
 */
public interface LoopScrollListener {
    /**
     * Never called while the list is empty, so item is always within 0 to size - 1.
     */
    void onItemSelect(int item);
}
