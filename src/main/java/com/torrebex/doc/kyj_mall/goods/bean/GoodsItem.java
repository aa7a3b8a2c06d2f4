/*
 * Plain data holder for one goods entry. The list presenter fills it through its setters from the
 * server JSON, and the card adapter reads it to build the price line and the detail-screen id.
 */
package com.torrebex.doc.kyj_mall.goods.bean;

import com.torrebex.doc.kyj_mall.goods_detail.model.Order;

import java.util.List;

public class GoodsItem {



    /**
     * Passed to the detail screen as the "goods_id" extra.
     */
    private long id;

    private String name;

    private String cover;

    private List<String> tags;

    private String description;

    /**
     * Filled from the "inventory" field and shown as "库存 N".
     */
    private int stock;

    /**
     * Cash part of the price; zero means the card shows no cash part.
     */
    private  double price;

    private  double postage;

    private  int sales;

    private List<Order> specs;

    private boolean enabled;

    private boolean  selected;

    /**
     * Points part of the price, kept as a double but shown as a whole number; zero means no points
     * part.
     */
    private double points;
    /**
     * Free-form price text, shown only when points, price and original price are all zero.
     */
    private String priceText;

    public String getPriceText() {
        return priceText;
    }

    /**
     * Filled from the "e_point" field and shown with thousands grouping; zero hides it on the
     * card.
     */
    private double originalPrice;



    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setId(long id) {
        this.id = id;
    }


    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setSpecs(List<Order> specs) {
        this.specs = specs;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }



    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public long getId() {
        return id;
    }



    public void setPrice(double price) {
        this.price = price;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }



    public double getPoints() {
        return points;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public int getStock() {
        return stock;
    }

    public String getCover() {
        return cover;
    }



    public double getPostage() {
        return postage;
    }

    public List<Order> getSpecs() {
        return specs;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getDescription() {
        return description;
    }

    public int getSales() {
        return sales;
    }

    public boolean isSelected() {
        return selected;
    }
}
