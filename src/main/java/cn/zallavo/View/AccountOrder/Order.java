/*
 * Holds one order's display data as a mutable Serializable bean: product title, subtitle and
 * image, unit price, unit and quantity, status, purchase time and a QR-code image address.
 * OrderMaker fills it through the setters, and OrderListAdapter reads it to render a row.
 * OrderListFragment passes the whole object as an Intent extra, which relies on the Serializable
 * declaration.
 */
package cn.zallavo.View.AccountOrder;

import java.io.Serializable;
import java.util.Date;

/**
 *
 * 订单信息
 * </p>
 */
public class Order implements Serializable {
    // 商品标题
    String title;
    // 商品描述
    String subTitle;
    // 商品图片地址
    String imageUrl;
    // 商品价格
    Double price;
    // 商品单位 和 数量
    String unit;
    /**
     * Quantity bought; OrderListAdapter shows it alone, with an x prefix, and multiplied by price
     * as the row total.
     */
    Integer count;
    // 订单状态
    String status;
    // 购买日期
    Date date;
    /**
     * Day value kept as text apart from date; OrderMaker fills it with the day-of-month number of
     * the current time.
     */
    String day;
    // 二维码
    String qrCodeUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
