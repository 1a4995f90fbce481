/*
 * Holds read and unread message counts and the IDs of unread messages, starting from zero counts
 * and an empty ID list.
 */
package com.zendenia.main;

import java.util.ArrayList;

class ReadUnreadMsgCntDTO {

    public int readCnt;
    public int unreadCnt;
    public ArrayList<Integer> unreadIds;

    ReadUnreadMsgCntDTO(){
        readCnt  = 0;
        unreadCnt = 0;
    	unreadIds = new ArrayList<Integer>();
    }

    public int getReadCnt() {
        return readCnt;
    }
    public void setReadCnt(int readCnt) {
        this.readCnt = readCnt;
    }
    public int getUnreadCnt() {
    	return unreadCnt;
    }
    public void setUnreadCnt(int unreadCnt) {
    	this.unreadCnt = unreadCnt;
    }
    public ArrayList<Integer> getUnreadIds() {
        return unreadIds;
    }
    /**
     * Stores the given list itself, so later changes to it show through getUnreadIds.
     */
    public void setUnreadIds(ArrayList<Integer> unreadIds) {
        this.unreadIds = unreadIds;
    }
}
