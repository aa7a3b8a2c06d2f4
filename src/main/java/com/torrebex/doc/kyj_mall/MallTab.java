/*
 * Maps tab indexes 0 to 4 to names from AppConstants. The constructor is private, so instances
 * come only from MallTabFactory. getTitle looks up the index last passed to setIndex.
 */
package com.torrebex.doc.kyj_mall;

import com.torrebex.doc.app_constants.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class MallTab {

    private Map<Integer, String> tabNames;

    /**
     * -1 has no entry, so getTitle returns null until setIndex is given a value from 0 to 4.
     */
    private int index = -1;

    private MallTab() {
    }

    public static class MallTabFactory {
        public MallTab create() {
            MallTab mallTab = new MallTab();
            mallTab.tabNames = new HashMap<>();
            mallTab.tabNames.put(0, AppConstants.FIRST_TAB_NAME);
            mallTab.tabNames.put(1, AppConstants.SECOND_TAB_NAME);
            mallTab.tabNames.put(2, AppConstants.THIRD_TAB_NAME);
            mallTab.tabNames.put(3, AppConstants.FOURTH_TAB_NAME);
            mallTab.tabNames.put(4, AppConstants.FIFTH_TAB_NAME);
            return mallTab;
        }
    }

    /**
     * No range check: an index outside 0 to 4 is stored as is, and getTitle then returns null.
     */
    public int setIndex(int index) {
        this.index = index;
        return index;
    }

    public String getTitle() {
        return tabNames.get(index);
    }


}
