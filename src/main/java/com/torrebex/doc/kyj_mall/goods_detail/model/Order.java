/*
 * Data holder for one order: its ids, order number, status, paid flag, remark, price figures,
 * count, creation time and a list of line items, plus page number and page size fields. Each
 * accessor reads or writes one field without checking or computing anything. So total_price holds
 * whatever was set and is not derived from price, discount, freight or count.
 */
package com.torrebex.doc.kyj_mall.goods_detail.model;

import java.util.List;

public class Order {

    private long id;
    private long goods_id;
    private String order_no;
    /**
     * Status and creation time are kept as raw strings; nothing here parses them or handles dates.
     */
    private String status;
    private boolean is_paid;
    private String remark;
    private double total_price;
    private double price;
    private double discount;
    private double freight;
    private int count;
    private String create_time;
    /**
     * Null until setItems is called; the list object passed in is kept, not copied.
     */
    private List<OrderItem> items;
    /**
     * Paging values sit beside the order data; pageSize can be set, but this class has no getter
     * for it.
     */
    private int pageNumber;
    private int pageSize;

    public double getDiscount() {
        return discount;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }

    public void setOrderNo(String order_no) {
        this.order_no = order_no;
    }

    public void setPaid(boolean paid) {
        is_paid = paid;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGoodsId(long goods_id) {
        this.goods_id = goods_id;
    }

    public long getGoodsId() {
        return goods_id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return order_no;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalPrice(double total_price) {
        this.total_price = total_price;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public boolean isPaid() {
        return is_paid;
    }

    public void setCreateTime(String create_time) {
        this.create_time = create_time;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public String getRemark() {
        return remark;
    }

    public double getPrice() {
        return price;
    }

    public double getTotalPrice() {
        return total_price;
    }

    public int getCount() {
        return count;
    }

    public double getFreight() {
        return freight;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return create_time;
    }

    public long getId() {
        return id;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    /**
     * One line item with its own id, name, image string and quantity; it is static, so it can be
     * created without an enclosing Order.
     */
    public static class OrderItem {

        private long id;
        private String name;
        private String image;
        private int quantity;

        public long getId() {
            return id;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
