package com.torrebex.doc.kyj_diagnosis.children.together_search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The combined search reply (the data of search_about_disease, read by Gson): the lists of the six
 * tabs, each empty when the reply lacks it, and the paging (more pages while pageIndex < pageSize).
 */
public class SearchResult {
    /**
     * Gson leaves these initial empty lists when a key is absent. An explicit null in the reply
     * still replaces them.
     */
    private List<Banner2> banners = new ArrayList<>();
    private List<Item> items = new ArrayList<>();
    private List<Tag> tags = new ArrayList<>();
    private List<Disease> diseases = new ArrayList<>();
    private List<Record> records = new ArrayList<>();
    /**
     * Both are 0 when absent, and 0 < 0 is false, so no next page. Example: pageIndex 2 and
     * pageSize 5 mean more pages.
     */
    private int pageIndex;
    private int pageSize;

    public List<Banner2> getBanners() {
        return banners;
    }

    public List<Item> getItems() {
        return items;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public List<Disease> getDiseases() {
        return diseases;
    }

    public List<Record> getRecords() {
        return records;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** An action (banner): its picture, title and the page it links to. */
    public static class Banner2 {
        private String title;
        private String imageUrl;
        private String linkUrl;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }

    /** A check item; label, sub-label and lab tags are never null, as the rows compare and list them. */
    public static class Item {
        /**
         * A long, unlike Disease's int id; the two ids are not interchangeable.
         */
        private long id;
        private String name;
        private String price;
        private String description;
        /**
         * The "" defaults survive a missing key, so rows can compare labels without a null check;
         * a JSON null would still override them.
         */
        private String label = "";
        private String subLabel = "";
        private List<String> labTags = new ArrayList<>();

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getDescription() {
            return description;
        }

        public String getLabel() {
            return label;
        }

        public String getSubLabel() {
            return subLabel;
        }

        public List<String> getLabTags() {
            return labTags;
        }
    }

    /** A symptom tag. */
    public static class Tag {
        private String name;

        public String getName() {
            return name;
        }
    }

    /** A disease; its id opens the disease detail. */
    public static class Disease {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /** A habit record; its row shows no fields. */
    public static class Record {
    }
}
