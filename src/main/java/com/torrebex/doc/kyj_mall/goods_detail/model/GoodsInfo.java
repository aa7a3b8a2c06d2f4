/*
 * Data holder for one goods item: ids for the item, its category and its shop, a name, image and
 * thumb strings, sale and market prices, a unit, a description and a count. Getters and setters
 * read and write the fields directly with no checks. The camel-case accessor names map onto the
 * snake-case fields.
 */
package com.torrebex.doc.kyj_mall.goods_detail.model;

public class GoodsInfo {

    private long id;
    private String name;
    private long category_id;
    private long shop_id;
    private String image;
    private String thumb;
    /**
     * Both prices are doubles, stored exactly as passed; nothing here links price to market_price.
     */
    private double price;
    private double market_price;
    private String unit;
    private String description;

    /**
     * Separate from the item's own data; it stays 0 until setCount is called.
     */
    private int count;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setMarketPrice(double market_price) {
        this.market_price = market_price;
    }

    public void setShopId(long shop_id) {
        this.shop_id = shop_id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getShopId() {
        return shop_id;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setCategoryId(long category_id) {
        this.category_id = category_id;
    }

    public long getCategoryId() {
        return category_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getMarketPrice() {
        return market_price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }

    public String getUnit() {
        return unit;
    }

    public int getCount() {
        return count;
    }
}
