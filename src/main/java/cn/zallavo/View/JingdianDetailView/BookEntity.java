/*
 * Holds the data for one bookable item as BookAdapter shows it. Prices are plain strings that are
 * displayed as-is after a currency sign, so no number parsing or formatting happens here.
 */
package cn.zallavo.View.JingdianDetailView;

public class BookEntity {
    String imageUrl;
    String title;
    String originalPrice;
    String price;
    String unit;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    /**
     * This is a boxed Long, so it stays null until setBookId is called; BookBuilder assigns 1 to
     * 3.
     */
    Long bookId;
}
