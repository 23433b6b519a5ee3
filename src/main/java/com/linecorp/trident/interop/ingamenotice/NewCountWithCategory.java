/*
 * Pairs one notice category with its count of new documents, keeping both the library's category
 * string and the integer code derived from it. TridentInGameNoticeDelegateProxy builds these and
 * hands them to native code in a list.
 */
package com.linecorp.trident.interop.ingamenotice;

public class NewCountWithCategory {
    NewCountWithCategory(int categoryCode, String categoryCodeStr, int newCount) {
        mCategoryCode = categoryCode;
        mCategoryCodeStr = categoryCodeStr;
        mNewCount = newCount;
    }

    /**
     * An unknown category string gets code 0, the same as "Event", so only mCategoryCodeStr tells
     * the two apart.
     */
    private int mCategoryCode;
    private String mCategoryCodeStr;
    private int mNewCount;

    public int getCategoryCode() {
        return mCategoryCode;
    }

    public void setCategoryCode(int mCategoryCode) {
        this.mCategoryCode = mCategoryCode;
    }

    public String getCategoryCodeStr() {
        return mCategoryCodeStr;
    }

    public void setCategoryCodeStr(String mCategoryCodeStr) {
        this.mCategoryCodeStr = mCategoryCodeStr;
    }

    public int getNewCount() {
        return mNewCount;
    }

    public void setNewCount(int mNewCount) {
        this.mNewCount = mNewCount;
    }
}
