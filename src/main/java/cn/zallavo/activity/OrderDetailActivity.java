/*
 * Displays one Order passed in the starting Intent as a Serializable extra under PARAM_ORDER.
 * onCreate inflates the layout and initViews looks up every view and sets the toolbar title. Only
 * then does showOrder fill those views, so the two calls must stay in that order. If the order is
 * missing, the views stay as the layout defines them.
 */
package cn.zallavo.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallavo.View.AccountOrder.Order;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.client.R;

import com.ab.activity.AbActivity;
import com.ab.util.AbDateUtil;
import com.squareup.picasso.Picasso;

public class OrderDetailActivity extends AbActivity {
    /**
     * Extra key for the Order; the value is read back with getSerializableExtra and cast to Order.
     */
    public static final String PARAM_ORDER = "PARAM_ORDER";

    private TextView subTitleView;
    private ImageView imageView;
    private TextView statusView;
    private TextView titleView;
    private TextView pricePerView;
    private TextView unitView;
    private TextView dateView;
    private TextView countView;
    private TextView countXView;
    private TextView totalPriceView;

    private Order order;

    private TextView qrcodeCodeView;
    private ImageView qrcodeImageView;

    private ViewToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initViews();
        showOrder((Order)this.getIntent().getSerializableExtra(PARAM_ORDER));
    }

    private void showOrder(Order order){
        if (order!=null){
            titleView.setText(order.getTitle());
            // Picasso loads the order image, and later the QR image, into their views
            // asynchronously.
            Picasso.with(this).load(order.getImageUrl()).into(imageView);
            statusView.setText(order.getStatus());

            subTitleView.setText(order.getSubTitle());

            pricePerView.setText("¥"+order.getPrice());
            // Price and unit are separate texts; a price of 30 with unit ticket reads ¥30 and
            // /ticket.
            unitView.setText("/"+order.getUnit());

            countXView.setText("x"+order.getCount());
            // The count appears twice, for example as x2 beside the price and as 2 on its own.
            countView.setText(String.valueOf(order.getCount()));

            // The total is computed here as price times count; 30 and 2 give ¥60, in the form
            // String.valueOf produces for the price's type.
            totalPriceView.setText("¥"+String.valueOf(order.getPrice() * order.getCount()));

            dateView.setText(AbDateUtil.getStringByFormat(order.getDate(), "yyyy-MM-dd HH:mm"));

            // The QR code label shows the value of order.getDay().
            qrcodeCodeView.setText("二维码编号："+order.getDay());
            Picasso.with(this).load(order.getQrCodeUrl()).into(qrcodeImageView);
        }
    }

    private void initViews(){
        toolbar = (ViewToolbar)findViewById(R.id.apptoolbar);
        toolbar.setTitle("二维码");

        titleView = (TextView)findViewById(R.id.order_title);
        statusView = (TextView)findViewById(R.id.status);
        imageView = (ImageView)findViewById(R.id.img);
        subTitleView = (TextView)findViewById(R.id.sub_title);
        pricePerView = (TextView)findViewById(R.id.price_per);
        unitView = (TextView)findViewById(R.id.unit);
        countView = (TextView)findViewById(R.id.count);
        totalPriceView = (TextView)findViewById(R.id.price_total);
        countXView = (TextView)findViewById(R.id.countX);
        dateView = (TextView)findViewById(R.id.date);

        qrcodeCodeView = (TextView)findViewById(R.id.qrcode_code);
        qrcodeImageView = (ImageView)findViewById(R.id.qrcode_img);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.view_home_toolbar_actions, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home button closes the screen through the toolbar; any other item goes to the
            // superclass.
            toolbar.closeActivity();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
