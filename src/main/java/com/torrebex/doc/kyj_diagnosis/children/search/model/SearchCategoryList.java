/*
 * Holds a two-level menu: a list of categories, each with a numeric type, a display name, a
 * selection flag and its own list of items. Both lists are created empty in the constructors and
 * are never replaced. Callers fill them through the live lists the getters return, so a new
 * instance is ready to append to straight away.
 */
package com.torrebex.doc.kyj_diagnosis.children.search.model;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryList {
    /**
     * Created once in the constructor; getCategories returns this same list, so adding to the
     * returned list changes this object.
     */
    private List<SearchCategory> categories;

    public SearchCategoryList(){
        categories = new ArrayList<SearchCategory>();
    }

    public static class SearchCategory {
        private int type;
        private String typeName;
        /**
         * Starts false and changes only through setSelected; the presenter's category parse does
         * not set it.
         */
        private boolean selected = false;
        private List<SearchItem> items;

        public SearchCategory(){
            items = new ArrayList<>();
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        /**
         * Returns the live list; SearchPresenter appends each parsed item to it directly.
         */
        public List<SearchItem> getItems() {
            return items;
        }

        public static class SearchItem{
            private int id;
            private String name;
            private int type;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }

    public List<SearchCategory> getCategories() {
        return categories;
    }


}
