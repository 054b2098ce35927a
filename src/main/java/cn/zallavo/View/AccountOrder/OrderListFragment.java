/*
 * Shows the orders of one status in a pull-to-refresh list, where pulling down reloads page 1 and
 * pulling up appends the next page. newInstance puts the status in the arguments Bundle, and
 * onCreate reads it before onCreateView builds the views. Both refreshTask and loadMoreTask take a
 * page from OrderMaker, change the shared orders list in place, notify the adapter and then end
 * the pull indicator. Tapping a row opens OrderDetailActivity with that Order as a Serializable
 * extra.
 */
package cn.zallavo.View.AccountOrder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zallavo.activity.OrderDetailActivity;
import cn.zallavo.client.R;

import com.ab.view.pullview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 订单列表 Item Fragment
 * </p>
 */
public class OrderListFragment extends Fragment implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    public static final String PARAM_STATUS = "PARAM_STATUS";

    private String status;

    /**
     * Created in initViews and handed to the adapter; later changes happen in place, so the
     * adapter keeps seeing them.
     */
    private List<Order> orders = null;
    private AbPullToRefreshView pullRefreshView = null;
    private ListView listView = null;
    /**
     * One-based number of the last page loaded; a refresh resets it to 1, and each footer load
     * increments it.
     */
    private int pageNo = 1;
    private OrderListAdapter adapter = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_order_activity_list, container, false);
        initViews(view);
        return view;
    }

    /**
     * 创建一个指定类型的订单列表Fragment
     * @param status 订单类型
     * @return The OrderListFragment instance.
     */
    public static OrderListFragment newInstance(String status) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_STATUS, status);
        // Arguments survive fragment recreation, unlike fields set through a constructor, so the
        // status comes back when the system rebuilds the fragment.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, status stays null, and OrderMaker then sets null as the status of
        // every order.
        if (getArguments() != null)
            status = getArguments().getString(PARAM_STATUS);
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.mListView);
        // 设置监听器
        pullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterLoadListener(this);
        // 设置进度条的样式
        pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources()
                .getDrawable(R.drawable.progress_circular));
        pullRefreshView.getFooterView().setFooterProgressBarDrawable(getResources()
                .getDrawable(R.drawable.progress_circular));

        orders = new ArrayList<>();
        adapter = new OrderListAdapter(getActivity(), orders);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks whose position has no matching order.
                if (position < 0 || OrderListFragment.this.orders == null || OrderListFragment.this.orders.size() <= position)
                    return;

                // 跳转到详情页
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("PARAM_ORDER", OrderListFragment.this.orders.get(position));
                startActivity(intent);
            }
        });

        listView.setAdapter(adapter);
        // Loads the first page as soon as the views exist, before any pull gesture.
        refreshTask();
    }

    public void refreshTask() {
        // 刷新时从第一页重新加载
        pageNo = 1;
        List<Order> mOrders = OrderMaker.makeOrders(status, pageNo);
        // Clears before adding, so a refresh replaces the list instead of appending page 1 again.
        orders.clear();
        orders.addAll(mOrders);
        adapter.notifyDataSetChanged();

        pullRefreshView.onHeaderRefreshFinish();
    }

    public void loadMoreTask() {
        // The increment comes before the fetch, so after the initial load the first footer load
        // asks for page 2.
        pageNo++;
        List<Order> mOrders = OrderMaker.makeOrders(status, pageNo);
        orders.addAll(mOrders);
        adapter.notifyDataSetChanged();

        pullRefreshView.onFooterLoadFinish();
    }


    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
    }
}
