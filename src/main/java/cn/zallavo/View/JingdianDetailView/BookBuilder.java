/*
 * Builds a fixed sample list of three bookable items with titles, string prices, units and ids 1
 * to 3. No image URL is set, so each entity's imageUrl stays null.
 */
package cn.zallavo.View.JingdianDetailView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BookBuilder {
    Context context;

    public BookBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns a new list on each call, in id order 1, 2, 3. For example, the first item's "10" and
     * "30" are shown by BookAdapter as "¥10" and "¥30".
     */
    public List<BookEntity> buildBooks() {
        List<BookEntity> books = new ArrayList<BookEntity>();
            BookEntity book = new BookEntity();
            book.setTitle("手工织布");
            book.setOriginalPrice("10");
            book.setPrice("30");
            book.setUnit("/米");
            book.setBookId(1L);
            books.add(book);
            BookEntity book1 = new BookEntity();
            book1.setTitle("略阳顺达招待所");
            book1.setOriginalPrice("10");
            book1.setPrice("100");
            book1.setUnit("/标间／每晚");
            book1.setBookId(2L);
            books.add(book1);
            BookEntity book2 = new BookEntity();
            book2.setTitle("陕西五龙洞国家森林公园门票");
            book2.setOriginalPrice("10");
            book2.setPrice("20");
            book2.setUnit("/人");
            book2.setBookId(3L);
            books.add(book2);
        return books;
    }
}
