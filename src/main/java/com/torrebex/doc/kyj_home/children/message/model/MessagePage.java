/*
 * Holds one page of messages as plain fields: paging counters plus the item list. MessageItem
 * carries each message's fields, which MessageAdapter reads to build its rows.
 */
package com.torrebex.doc.kyj_home.children.message.model;

import java.util.List;

public class MessagePage {

    /**
     * MessageActivity offers load-more while currentPage is below totalPages; a new page starts at
     * 0.
     */
    private int currentPage;//当前分页
    private int totalPages;//总页数
    /**
     * Null until setItems is called; MessageAdapter calls size() on it, so it must be set before
     * the page is bound.
     */
    private List<MessageItem> items;
    private int totalCount;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setItems(List<MessageItem> items) {
        this.items = items;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<MessageItem> getItems() {
        return items;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public static class MessageItem {

        private int id;
        private String title;
        private String summary;
        /**
         * Passed to AppRouter as the tap target; MessageAdapter treats blank or "null" text as no
         * target when showing the arrow.
         */
        private String content;
        /**
         * True rows render as MessageAdapter's no_more_layout row; false rows get the full layout.
         */
        private boolean read;
        /**
         * Rendered as HTML in the row's web view.
         */
        private String time;
        private int status;
        private String dateText;

        /**
         * Expected as a date and a time separated by a space, in yyyy-MM-dd HH:mm:ss form, for the
         * relative label.
         */
        private String detail;
        private int sortOrder;
        private int priority;

        public int getStatus() {
            return status;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        public String getTime() {
            return time;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setDateText(String dateText) {
            this.dateText = dateText;
        }

        public String getContent() {
            return content;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSummary() {
            return summary;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDetail() {
            return detail;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public boolean isRead() {
            return read;
        }

    }
}
