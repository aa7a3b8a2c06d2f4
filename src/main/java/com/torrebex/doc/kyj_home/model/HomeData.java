/*
 * Holds the parsed home reply as plain fields with no checks or logic. The top-level class keeps
 * the lists and single objects, and the five nested static classes each hold one kind of item
 * under reused generic field names. Unset fields keep Java's defaults: null for lists, strings and
 * nested objects, 0 for numbers and false for loading and enabled.
 */
package com.torrebex.doc.kyj_home.model;

import java.util.List;

/**
 * The home dashboard as HomePresenter reads it from the home reply: the banners (entries), the
 * recent messages (details), the red-packet activity (summary), the salesman (link), the home
 * background (notice), the unpaid fee count (total), the interpretation badge (page) and the
 * reservation message (message, shown while loading is true).
 */
public class HomeData {
    /**
     * Stored as given, and getEntries returns this same list, so changes made through it change
     * this object.
     */
    private List<Entry> entries;
    /**
     * Like entries, kept and returned as the same list object.
     */
    private List<Detail> details;
    private Summary summary;
    private Link link;
    private Notice notice;
    /**
     * 0 until setTotal is called, so a reply without the count reads as no unpaid fees.
     */
    private int total;
    /**
     * An int count, not a page index; 0 until set.
     */
    private int page;
    /**
     * False until set.
     */
    private boolean loading;
    /**
     * Null until set, independent of loading.
     */
    private String message;

    public List<Entry> getEntries() {
        return entries;
    }

    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public Link getLink() {
        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    /** Null when the reply has no background. */
    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** A banner: icon = imageurl, desc = linkurl, url = content, name = title. */
    public static class Entry {
        /**
         * An int here, while Link and Notice hold their ids as long.
         */
        private int id;
        /**
         * type, sort, tag and title have setters but no getters in this class.
         */
        private int type;
        private int sort;
        private String url;
        private String tag;
        private String icon;
        private String desc;
        private String name;
        private String title;
        /**
         * False unless setEnabled(true) is called, so an entry built without it reads as disabled.
         */
        private boolean enabled;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** A recent message: price = title, note = create_at, count = if_read. */
    public static class Detail {
        /**
         * Only count, note and price can be read back; the other fields have setters only.
         */
        private int id;
        /**
         * Holds the read flag as an int, so 0 is also what an unset message reports.
         */
        private int count;
        private int type;
        private int sort;
        private String image;
        private String note;
        private String url;
        private String price;
        private String title;
        private String subtitle;

        public void setId(int id) {
            this.id = id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }

    /** The red-packet activity: type = exceed, name = gain_point, id = give_out, count = used_count. */
    public static class Summary {
        /**
         * All four fields have both a getter and a setter; type, id and count default to 0.
         */
        private int type;
        private String name;
        private int id;
        private int count;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /** The salesman: name, url = phone, id = province_code. */
    public static class Link {
        private String name;
        private String url;
        /**
         * Stored as a long, so a code written with leading zeros loses them.
         */
        private long id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    /** The home background: title = img4 (the image), content = message. */
    public static class Notice {
        /**
         * id and time have setters only; title and content are the readable fields.
         */
        private long id;
        private String title;
        private long time;
        private String content;

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
