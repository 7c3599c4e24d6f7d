/*
 * Shows items with their stock quantities in a two-column staggered grid, read page by page from
 * the local database through a SmartRefreshLayout. Pull-to-refresh empties the list and loads page
 * 1. Load-more advances the page. Both run getStock, an AsyncTask that reads one page off the UI
 * thread, drops some items, attaches each stock quantity and appends the rows on the UI thread.
 * onResume triggers a refresh each time the screen is shown. The stock-in and stock-out actions
 * open StockOutInActivity with type 1 or 2.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.GoodsStockListAdapter;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsStockActivity extends MyActivity {

    private RecyclerView goodsStockList;
    /**
     * The adapter holds this same list. Rows are appended here, on the UI thread, and the adapter
     * is notified in onPostExecute.
     */
    private List<POS_Item> pos_items=new ArrayList<>();
    private GoodsStockListAdapter stockListAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * page starts at 0, but a refresh sets it to 1 before the first load. pageSize is the number
     * of rows read per page.
     */
    private int page=0,pageSize=50;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_goods_stock;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();
    }

    @Override
    protected void initView() {
        goodsStockList = findViewById(R.id.goods_stock_list);
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        goodsStockList.setLayoutManager(manager);
        stockListAdapter=new GoodsStockListAdapter(this,pos_items);
        goodsStockList.setAdapter(stockListAdapter);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setFooterHeight(50);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears and notifies before loading so old rows vanish at once, then starts again
                // from page 1.
                pos_items.clear();
                stockListAdapter.notifyDataSetChanged();
                page=1;
                getStock();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the read and is not moved back if that page comes
                // back empty.
                page++;
                getStock();
            }
        });

        stockListAdapter.setOnListItemClickListener(new GoodsStockListAdapter.OnListItemClickListener() {
            // Empty, so tapping a card does nothing.
            @Override
            public void clickItem(POS_Item item, int position) {

            }

            @Override
            public void stockIn(POS_Item item, int position) {
                Intent intent = new Intent(GoodsStockActivity.this, StockOutInActivity.class);
                Bundle bundle = new Bundle();
                // Type 1 is stock in and type 2 is stock out; the item goes under "data".
                bundle.putInt("type", 1);
                bundle.putSerializable("data", item);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void stockOut(POS_Item item, int position) {
                Intent intent = new Intent(GoodsStockActivity.this, StockOutInActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putSerializable("data", item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void getStock() {
        new AsyncTask<Void,Void, List<POS_Item>>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown for each page load and dismissed in onPostExecute.
                showProgressDialog();
            }

            @Override
            protected List<POS_Item> doInBackground(Void... params) {
                POS_ItemRead read= new POS_ItemRead();
                POS_StockRead stockRead= new POS_StockRead();
                List<POS_Item> posItemPage = read.getPOSItemPage(page, pageSize, false);
                List<POS_Item> rows = new ArrayList<>();
                for (POS_Item pos_item : posItemPage) {
                    // Type S items and the item with this code are skipped, so a page can add
                    // fewer rows than pageSize, e.g. 50 read with 3 skipped appends 47.
                    if (pos_item.getItemType().compareTo(ItemType.S)==0||pos_item.getItemCode().equals("999999999")){
                        continue;
                    }
                    POS_Stock posStock = stockRead.getItemId(pos_item.getId());
                    // An item with no stock record shows 0.
                    pos_item.setInitStock(posStock == null ? 0 : posStock.getQty());
                    rows.add(pos_item);
                }
                return rows;
            }

            @Override
            protected void onPostExecute(List<POS_Item> items) {
                super.onPostExecute(items);
                // Runs on the UI thread. Both finish calls are made because the task does not know
                // whether a refresh or a load-more started it.
                pos_items.addAll(items);
                stockListAdapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                dismissProgressDialog();
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen returns, e.g. after StockOutInActivity, so the
        // quantities are read again.
        refreshLayout.autoRefresh();
    }
}
