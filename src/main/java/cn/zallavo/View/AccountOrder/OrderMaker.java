/*
 * Builds a fixed page of ten sample orders without any data source, so the order list screens can
 * be exercised.
 */
package cn.zallavo.View.AccountOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * 制造订单数据 helper
 * </p>
 */
public class OrderMaker {

    /**
     * 生成一页订单数据
     * @param status 订单状态
     * @param pageNo 页号
     * @return The List of Orders.
     */
    public static List<Order> makeOrders(String status, int pageNo) {
        // Turns the page number into an offset of ten per page: page 1 gives 0 and page 3 gives
        // 20, so that page's orders are numbered 21 to 30.
        pageNo = (pageNo - 1) * 10;
        List<Order> orders = new ArrayList<>();
        for (int i = 1; i < 11; i++) {
            Order order = new Order();
            order.setTitle("手工织布" + (i + pageNo));
            // For the status 全部 the statuses alternate, with even i getting 已付款 and odd i getting
            // 未付款; any other status is copied onto every order.
            if ("全部".equals(status)) {
                if (i % 2 == 0)
                    order.setStatus("已付款");
                else order.setStatus("未付款");
            } else {
                order.setStatus(status);
            }
            order.setImageUrl("http://cdn.example/test.jpg");
            order.setSubTitle("床单" + (i + pageNo));
            order.setPrice(30d);
            order.setUnit("米");
            order.setCount(i + pageNo);
            order.setDate(new Date());
            order.setQrCodeUrl("http://cdn.example/qrcode_test.png");
            order.setDay(String.valueOf(new Date().getDate()));
            orders.add(order);
        }
        return orders;
    }

}
