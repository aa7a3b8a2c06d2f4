/*
 * Holds a list of search items plus a total count. DiseaseSearchItem is one flat record reused for
 * several kinds of rows, and each producer fills only its own fields. Symptom tags use id and
 * name, lab items use schDiseaseId and item1sName, drugs use the goods fields, and categories use
 * type and typeName.
 */
package com.torrebex.doc.kyj_diagnosis.searchmodel;

import java.util.List;

public class DiseaseSearchResult {

    /**
     * Null until setItems is called; DiagnosisPresenter sets an empty list before adding rows.
     */
    private List<DiseaseSearchItem> items;
    private int total;

    public List<DiseaseSearchItem> getItems() {
        return items;
    }

    public void setItems(List<DiseaseSearchItem> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public static class DiseaseSearchItem {
        private int id;//疾病id
        private String name;//( 疾病 检验 产品名 等名字 )
        /**
         * Initialised here, so getSchDiseaseId returns a non-null String even when a row never
         * sets it, unlike the other String fields.
         */
        private String schDiseaseId = "";//疾病id
        private String item1sName;//检验项名称
        private int malGoodsId;//药品id
        private String goodsName;//药品名称
        private int ifRepertory;//药品是否有库存
        private int type; //类型
        private String typeName;//类型名称

        public String getTypeName() {
            return typeName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public int getId() {
            return id;
        }

        public void setMalGoodsId(int malGoodsId) {
            this.malGoodsId = malGoodsId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setIfRepertory(int ifRepertory) {
            this.ifRepertory = ifRepertory;
        }

        public void setSchDiseaseId(String schDiseaseId) {
            this.schDiseaseId = schDiseaseId;
        }

        public String getSchDiseaseId() {
            return schDiseaseId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setItem1sName(String item1sName) {
            this.item1sName = item1sName;
        }

        public String getItem1sName() {
            return item1sName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public int getIfRepertory() {
            return ifRepertory;
        }

        public int getType() {
            return type;
        }

    }

}
