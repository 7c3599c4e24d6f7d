/*
 * Lets the user build a cart of goods and hands it back to the screen that started this one. The
 * caller may pass a preselected list, an isNoNumSelect flag and a price index in the intent;
 * bindViews reads them, so it must run before initView, which builds the adapters and listeners
 * from those views and the flag. Level-0 categories load in the background, and the first one's
 * items are then fetched page by page into showPosItems. Quantity changes from the category list,
 * the search list, the cart editor and scan results all update selectPosItemList, matched by item
 * id, and each change ends in totalGoodsList. The submit button returns the list and its totals.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyBaseActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.PurchaseAddListAdapter;
import com.evvitor.aibaopos.mvp.ui.adapter.SelectCategoryTabListAdapter;
import com.evvitor.aibaopos.mvp.ui.adapter.SelectGoodsListAdapter;
import com.evvitor.aibaopos.mvp.ui.widget.badgeview.QBadgeView;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.view.dialog.DialogUtil;
import com.evvitor.aibaopos.view.dialog.SingleItemEditDialog;
import com.evvitor.baselibrary.util.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择商品
 */
public class SelectPosItemActivity extends MyBaseActivity {
    /**
     * Request code other screens can use when starting this one; it is not used within this class.
     */
    public static final int REQUEST_CODE =111;
    private boolean cartIsShow=false;//购物车是否显示
    private List<POS_Item> selectPosItemList=new ArrayList<>();//选中的商品
    private EditText searchOptionInput;
    private SelectCategoryTabListAdapter categoryTabListAdapter;
    private POS_Category currentCategory;
    private QBadgeView mQBadgeView;
    private SmartRefreshLayout goodsSmartRefresh;
    private SelectGoodsListAdapter goodsListAdapter,goodsSearchListAdapter;
    private PurchaseAddListAdapter addListAdapter;
    /**
     * Chooses which price addSelectCart copies into define1 for a newly added item; 1 (purchase
     * price) unless the intent gives another value.
     */
    private int usePriceIndex=1;
    private List<POS_Category> categories=new ArrayList<>();
    /**
     * showPosItems is the paged list for the current category; searchPosItems holds only the
     * results of the latest search.
     */
    private List<POS_Item> showPosItems=new ArrayList<>(),searchPosItems=new ArrayList<>();
    /**
     * Paging state: currentPage is the page passed to the item query, queryCount the page size,
     * and noData blocks further load-more once a page comes back empty.
     */
    private int currentPage=0;
    private int queryCount=20;
    private boolean noData=false;
   private TextView goodsTotal;
   private LinearLayout selectCartContent;
   private RecyclerView selectCartList,posItemList,posItemSearchList,categoryTabList;
   private ImageView showSelectCart;
   private TextView selectSubmit;
   /**
    * Recomputed from selectPosItemList by totalGoodsList and returned to the caller on submit.
    */
   double totalNumber=0,totalPurchasePrice=0;
   /**
    * When true the screen uses print-tag layouts, shows the count as copies to print, and skips
    * price totals.
    */
   private boolean isNoNumSelect=false;
    @Override
    protected int getLayoutRes() {return R.layout.activity_select_pos_item;
    }

    @Override
    protected void initView() {
        categoryTabListAdapter=new SelectCategoryTabListAdapter(R.layout.item_select_category_list,categories);
        categoryTabList.setAdapter(categoryTabListAdapter);
        categoryTabListAdapter.setOnItemClickListener(new SelectCategoryTabListAdapter.OnItemClickListener() {
            @Override
            public void onClickInfo(POS_Category category) {
                // Switching category restarts paging: the visible list is emptied and page 0 is
                // requested again with noData cleared.
                currentCategory=category;
                showPosItems.clear();
                currentPage=0;
                noData=false;
                setGoodsList();
            }
        });

        // The layout depends on isNoNumSelect, so the flag has to be read from the intent before
        // this runs.
        goodsListAdapter=new SelectGoodsListAdapter(isNoNumSelect?R.layout.item_select_goods_list_nonum:R.layout.item_select_goods_list,showPosItems);
        posItemList.setAdapter(goodsListAdapter);


        goodsSearchListAdapter=new SelectGoodsListAdapter(!isNoNumSelect?R.layout.item_select_goods_list:R.layout.item_select_goods_list_nonum,searchPosItems);
        posItemSearchList.setAdapter(goodsSearchListAdapter);


        // Both lists send quantity edits to addSelectCart, so a change made in search results
        // reaches the same cart as one made in the category list.
        goodsListAdapter.setOnItemQtyChangeListener(new SelectGoodsListAdapter.OnItemQtyChangeListener() {
            @Override
            public void onQtyChange(POS_Item item, double quantity) {
                addSelectCart(item,quantity);
            }
        });
        goodsSearchListAdapter.setOnItemQtyChangeListener(new SelectGoodsListAdapter.OnItemQtyChangeListener() {
            @Override
            public void onQtyChange(POS_Item item, double quantity) {
                addSelectCart(item,quantity);
            }
        });
        goodsSearchListAdapter.setOnItemSelectedChangeListener(new SelectGoodsListAdapter.OnItemSelectedChangeListener() {
            public void onSelectedChange(POS_Item selectItem, boolean isSelect) {
                // A tick counts as quantity 1 and an untick as 0, which addSelectCart takes as a
                // removal.
                addSelectCart(selectItem, isSelect?1:0);
            }
        });
        goodsListAdapter.setOnItemSelectedChangeListener(new SelectGoodsListAdapter.OnItemSelectedChangeListener() {
            public void onSelectedChange(POS_Item selectItem, boolean isSelect) {
                addSelectCart(selectItem, isSelect?1:0);
            }
        });
        setCategoryListAdapter();

        // The cart rows use the print-tag layout in no-number mode, matching the goods list
        // layouts chosen above.
        if(isNoNumSelect){
            addListAdapter=new PurchaseAddListAdapter(R.layout.item_print_tag_list, selectPosItemList);
        }else{
            addListAdapter=new PurchaseAddListAdapter(R.layout.item_purchase_add_list, selectPosItemList);
        }
        selectCartList.setAdapter(addListAdapter);
        addListAdapter.setOnItemClickListener(new PurchaseAddListAdapter.OnItemClickListener() {
            @Override
            public void onClickInfo(POS_Item item) {
                SingleItemEditDialog dialog=new SingleItemEditDialog(SelectPosItemActivity.this);
                dialog.show();
                dialog.setPosItem(item,null,0);
                dialog.setOnDialogListener(new SingleItemEditDialog.OnDialogListener() {
                    @Override
                    public void onSubmit(POS_Item item) {
                        // The edited item replaces the cart entry with the same id; the search
                        // stops at the first match.
                        for (int i = 0; i < selectPosItemList.size(); i++) {
                            if(selectPosItemList.get(i).getId().equals(item.getId())){
                                selectPosItemList.set(i,item);
                                break;
                            }
                        }
                        // Only the number is copied back to the visible row, so its other fields
                        // stay as loaded.
                        for (int i = 0; i < showPosItems.size(); i++) {
                            if(item.getId().equals(showPosItems.get(i).getId())){
                                showPosItems.get(i).setNumber(item.getNumber());
                                break;
                            }
                        }
                        goodsListAdapter.notifyDataSetChanged();
                        addListAdapter.notifyDataSetChanged();
                        totalGoodsList();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onClickDelete(POS_Item item) {
                // After removal the visible row with the same id is reset to 0, so the goods list
                // no longer shows it as chosen.
                selectPosItemList.remove(item);
                addListAdapter.notifyDataSetChanged();
                for (int i = 0; i < showPosItems.size(); i++) {
                    if(item.getId().equals(showPosItems.get(i).getId())){
                        showPosItems.get(i).setNumber(0);
                        break;
                    }
                }
                goodsListAdapter.notifyDataSetChanged();
                totalGoodsList();
            }
        });

        goodsSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // noData is set by an empty page or by an empty category list; either way the
                // spinner is stopped and a toast shown instead of a new query.
                if(noData){
                    goodsSmartRefresh.finishLoadMore();
                    T.showShort("已无数据");
                    return;
                }
                // Otherwise the next page is requested and setGoodsList appends its rows to
                // showPosItems.
                currentPage+=1;
                setGoodsList();
            }
        });


       showSelectCart.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Toggles the cart panel; the adapter is refreshed on opening so edits made while
               // it was hidden are shown.
               if(cartIsShow){
                   selectCartContent.setVisibility(View.GONE);
               }else{
                   selectCartContent.setVisibility(View.VISIBLE);
                   addListAdapter.notifyDataSetChanged();
               }
               cartIsShow=!cartIsShow;
           }
       });
       findViewById(R.id.close_cart).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               selectCartContent.setVisibility(View.GONE);
               cartIsShow=false;
           }
       });
        findViewById(R.id.cart_goods_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty cart a toast is shown and no confirmation dialog opens.
                if(selectPosItemList.size()==0){
                    T.showShort("你未选择商品");
                    return;
                }

                DialogUtil.show(SelectPosItemActivity.this, "温馨提示","是否清空选择列表？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only from the confirmation dialog's button; every visible row is
                        // zeroed so the goods list agrees with the empty cart.
                        selectPosItemList.clear();
                        addListAdapter.notifyDataSetChanged();
                        for (int i = 0; i < showPosItems.size(); i++) {
                            showPosItems.get(i).setNumber(0);
                        }
                        goodsListAdapter.notifyDataSetChanged();
                        totalGoodsList();
                    }
                });


            }
        });
       selectSubmit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // An empty cart cannot be submitted; a toast is shown and the screen stays open.
               if(selectPosItemList.size()==0){
                   T.showShort("您尚未选择商品！");
                   return;
               }
               Intent intent = new Intent();
              //把返回数据存入Intent
              Bundle bundle = new Bundle();
              // The caller reads the list and both totals under these keys; the totals are the
              // ones last computed by totalGoodsList.
              bundle.putSerializable(MobilePurchaseActivity.KEY_FOR_CODE_SELECT_GOODS_LIST, (Serializable) selectPosItemList);
               bundle.putDouble(MobilePurchaseActivity.KEY_FOR_CODE_SELECT_GOODS_TOTAL_NUMBER, totalNumber);
               bundle.putDouble(MobilePurchaseActivity.KEY_FOR_CODE_SELECT_GOODS_TOTAL_PRICE, totalPurchasePrice);

              intent.putExtras(bundle);
              //设置返回数据
              setResult(MobilePurchaseActivity.RESULT_FOR_CODE_SELECT_GOODS, intent);                      finish();
           }
       });
        findViewById(R.id.select_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1002 is the one onActivityResult checks before merging scanned
                // items.
                startActivityForResult(new Intent(SelectPosItemActivity.this, ScanForResultActivity.class), 1002);
            }
        });
        findViewById(R.id.select_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only clears the input; the search itself runs when Enter is pressed.
                searchOptionInput.setText("");
            }
        });

    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // The views looked up here are used by initView, so this method has to run first.
        super.setSupportActionBar();
        searchOptionInput = findViewById(R.id.select_option_input);
       goodsSmartRefresh=findViewById(R.id.goods_smart_refresh);
        // Only load-more is used; pull-to-refresh is turned off.
        goodsSmartRefresh.setEnableRefresh(false);

       categoryTabList=findViewById(R.id.tab_select_category_list);
       GridLayoutManager groupManager = new GridLayoutManager(this, 1);//在布局管理器中管理商品组
       groupManager.setOrientation(RecyclerView.VERTICAL);   //设置为垂直布局，这也是默认的
       categoryTabList.setLayoutManager(groupManager);

       posItemList=findViewById(R.id.select_goods_list);
       GridLayoutManager goodsManager = new GridLayoutManager(this, 1);
       goodsManager.setOrientation(RecyclerView.VERTICAL);   //设置为垂直布局，这也是默认的
       posItemList.setLayoutManager(goodsManager);

       selectCartList=findViewById(R.id.select_goods_cart_list);
       GridLayoutManager cartManager = new GridLayoutManager(this, 1);
       cartManager.setOrientation(RecyclerView.VERTICAL);   //设置为垂直布局，这也是默认的
       selectCartList.setLayoutManager(cartManager);

       posItemSearchList=findViewById(R.id.goods_search_list);
       GridLayoutManager goodsSearchManager = new GridLayoutManager(this, 1);
       goodsSearchManager.setOrientation(RecyclerView.VERTICAL);   //设置为垂直布局，这也是默认的
       posItemSearchList.setLayoutManager(goodsSearchManager);

       showSelectCart=findViewById(R.id.show_select_cart);
       selectCartContent=findViewById(R.id.select_goods_cart);
       goodsTotal=findViewById(R.id.cart_goods_total);
        mQBadgeView = new QBadgeView(this);
        // The badge on the cart icon starts at 0 and is later set by totalGoodsList to the total
        // quantity.
        mQBadgeView.bindTarget(showSelectCart).setBadgeNumber(0).setGravityOffset(5, 5, true);
        mQBadgeView.setBadgeNumber(0);
       selectSubmit=findViewById(R.id.select_submit);
       if(getIntent()!=null){//传入的已选商品列表
           // A list passed by the caller becomes the starting cart; if none was passed an empty
           // list is used, so later loops and size checks never meet null.
           selectPosItemList=(List<POS_Item>)getIntent().getSerializableExtra(MobilePurchaseActivity.KEY_FOR_CODE_SELECT_GOODS_LIST);
           if(selectPosItemList==null){selectPosItemList=new ArrayList<>();}
           // The flag is read here, before initView picks layouts from it.
           isNoNumSelect=getIntent().getBooleanExtra("isNoNumSelect",false);
           usePriceIndex=getIntent().getIntExtra(MobilePurchaseActivity.REQUEST_FOR_SELECT_GOODS_INDEX_USE_PRICE,1);
           // In no-number mode the quantity column is retitled as copies to print and the
           // give-number and purchase-price headers are hidden.
           if(isNoNumSelect) {
               TextView num = (TextView) findViewById(R.id.list_title_num);
               num.setText("打印张数");
               findViewById(R.id.list_title_give_num).setVisibility(View.GONE);
               findViewById(R.id.list_title_purchase_price).setVisibility(View.GONE);
           }
           // Totals are computed for the preselected cart so the summary and badge match it before
           // any change.
           totalGoodsList();
       }
        searchOptionInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) { //回车键触发搜索
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // The whole text is selected, so the next input replaces the old query rather
                    // than adding to it.
                    searchOptionInput.setSelection(0, searchOptionInput.getText().toString().length());
                    searchOptionInput.requestFocus();
                    findPosItemByOption();
                    // Returning true consumes the Enter key, so it is not also handled by the
                    // EditText.
                    flag = true;
                }


                return flag;
            }
        });
        searchOptionInput.requestFocus();
    }


    private void findPosItemByOption() {
        // Carriage returns are removed before querying; if nothing remains, the results are
        // cleared and the category list is shown again.
        String option=searchOptionInput.getText().toString().replace("\r","");
        searchPosItems.clear();
        if(option.length()>0) {
            List<POS_Item> list=new POS_ItemRead().searchByCondition(option);
            searchPosItems.addAll(list);
            // Results already in the cart take the cart's quantity and are marked selected, so the
            // search list shows what was picked before.
            for (int i = 0; i <searchPosItems.size(); i++) {
                for (int j = 0; j <selectPosItemList.size(); j++) {
                    if(searchPosItems.get(i).getId().equals(selectPosItemList.get(j).getId())){
                        searchPosItems.get(i).setNumber(selectPosItemList.get(j).getNumber());
                        searchPosItems.get(i).setSelected(true);
                        break;
                    }
                }
            }
        }
        goodsSearchListAdapter.notifyDataSetChanged();
        // Results replace the category list on screen; with no results the category list comes
        // back.
        if(searchPosItems.size()>0){
            posItemSearchList.setVisibility(View.VISIBLE);
            findViewById(R.id.goods_list_content).setVisibility(View.GONE);
        }else{
            posItemSearchList.setVisibility(View.GONE);
            findViewById(R.id.goods_list_content).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds, updates or removes a cart entry. A non-zero number replaces the quantity of the entry
     * with the same id, or if none exists the item is priced, given its unit and appended; 0
     * removes it. For example, with usePriceIndex 2, a new item with retail price 9.5 gets define1
     * "9.5".
     */
    private void addSelectCart(POS_Item item, double number) {
        if(number!=0) {
            boolean isAdd=false;
            for (int i = 0; i < selectPosItemList.size(); i++) {
                if (selectPosItemList.get(i).getId().equals(item.getId())) {
                    // The quantity is replaced, not added to; scanning is the path that adds
                    // quantities.
                    selectPosItemList.get(i).setNumber(number);
                    isAdd=true;
                    break;
                }
            }
            if(!isAdd){
                // 0 stores "0"; 1 purchase price; 2 retail price; 3 to 7 VIP prices 1 to 5; 8 to
                // 12 wholesale prices 1 to 5. Any other index leaves define1 unchanged.
                switch(usePriceIndex){
                    case 0:item.setDefine1("0");break;
                    case 1:item.setDefine1(""+item.getPurchasePrice());break;
                    case 2:item.setDefine1(""+item.getRetailPrice());break;

                    case 3:item.setDefine1(""+item.getVipPrice1());break;
                    case 4:item.setDefine1(""+item.getVipPrice2());break;
                    case 5:item.setDefine1(""+item.getVipPrice3());break;
                    case 6:item.setDefine1(""+item.getVipPrice4());break;
                    case 7:item.setDefine1(""+item.getVipPrice5());break;

                    case 8:item.setDefine1(""+item.getWholePrice1());break;
                    case 9:item.setDefine1(""+item.getWholePrice2());break;
                    case 10:item.setDefine1(""+item.getWholePrice3());break;
                    case 11:item.setDefine1(""+item.getWholePrice4());break;
                    case 12:item.setDefine1(""+item.getWholePrice5());break;
                }
                // The item needs a unit here, since its name is read into define2.
                item.setDefine2(""+item.getPOS_Unit().getUnitName());
                // The item object itself goes into the cart, so the cart entry and the row that
                // sent it are the same object.
                selectPosItemList.add(item);
            }

        }else{
            // remove(Object) here finds the entry by the list's equals test, not by comparing ids
            // as the update branch does.
            selectPosItemList.remove(item);
        }

        goodsListAdapter.notifyDataSetChanged();
        totalGoodsList();
    }
    /**
     * Totals the cart with BigDecimalUtil. Example: quantities 2 and 3 at purchase prices 1.5 and
     * 4 give totalNumber 5 and totalPurchasePrice 2*1.5+3*4 = 15; in no-number mode only the count
     * is summed.
     */
    private void totalGoodsList() {
        totalNumber=0;totalPurchasePrice=0;
        for (int i = 0; i < selectPosItemList.size(); i++) {
            totalNumber= BigDecimalUtil.add(totalNumber,selectPosItemList.get(i).getNumber());
            if(!isNoNumSelect) {
                totalPurchasePrice = BigDecimalUtil.add(totalPurchasePrice, BigDecimalUtil.mul(selectPosItemList.get(i).getNumber(), selectPosItemList.get(i).getPurchasePrice()));
            }
        }
        if(!isNoNumSelect) {
            // totalNumber is a double, so the text shows e.g. 5.0 for the piece count.
            goodsTotal.setText("共选择了" + selectPosItemList.size() + "种，" + totalNumber + "件");
        }else{
            goodsTotal.setText("共选择了" + selectPosItemList.size() + "件");
        }
        // The badge shows the total quantity truncated to an int, so 2.5 shows as 2.
        mQBadgeView.setBadgeNumber((int) totalNumber);
    }


    @SuppressLint("StaticFieldLeak")
    private void setCategoryListAdapter() {
        new AsyncTask<Void, Void, List<POS_Category>>() {
            @Override
            protected List<POS_Category> doInBackground(Void... params) {
               // Runs off the main thread; the result is handled by onPostExecute on the main
               // thread.
               return new POS_CategoryRead().getLevel0();
            }
            @Override
            protected void onPostExecute(List<POS_Category> list) {
                // The first level-0 category is selected and loaded by default. With none there
                // is nothing to load, nor to load more.
                categories.addAll(list);
                noData=categories.isEmpty();
                if(noData) return;
                currentCategory=categories.get(0);
                categoryTabListAdapter.setSelectCategory(currentCategory);
                setGoodsList();
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void setGoodsList() {
        new AsyncTask<Void, Void, List<POS_Item>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected List<POS_Item> doInBackground(Void... params) {return new POS_ItemRead().getCategoryByCateCode(currentCategory.getCateCode(),currentPage,queryCount,false); }

            @Override
            protected void onPostExecute(List<POS_Item> results) {
                super.onPostExecute(results);
                // Each loaded row takes its quantity and selected flag from the cart entry with
                // the same id, so earlier choices show after paging or changing category.
                for (POS_Item item :results){
                    for (POS_Item selectItem :selectPosItemList){
                        if(selectItem.getId().equals(item.getId())){
                            item.setNumber(selectItem.getNumber());
                            item.setSelected(selectItem.isSelected());
                            break;
                        }
                    }
                    showPosItems.add(item);
                }
                goodsListAdapter.notifyDataSetChanged();
                goodsSmartRefresh.finishLoadMore();
                // An empty page stops further paging until a category tap resets noData; a short
                // but non-empty page still allows one more request.
                noData=results.size()==0;
            }
        }.execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the scan screen's result under request code 1002 when it returns RESULT_OK.
        if (requestCode == 1002 && resultCode==RESULT_OK)
        {
            List<POS_Item> result = (List<POS_Item>) data.getSerializableExtra("POS_ITEM_LIST");//得到新Activity 关闭后返回的数据
            for (int i = 0; i < result.size(); i++) {
                boolean isSelect=false;
                POS_Item item = result.get(i);
                for (int j = 0; j < selectPosItemList.size(); j++) {
                    if(item.getId().equals(selectPosItemList.get(j).getId())){
                        // Scanned quantities add to existing cart quantities: an entry at 2
                        // scanned again with 1 becomes 3; unknown ids are appended as new entries.
                        selectPosItemList.get(j).setNumber(selectPosItemList.get(j).getNumber()+item.getNumber());
                        isSelect=true;
                        break;
                    }
                }
                if(!isSelect){
                    selectPosItemList.add(result.get(i));
                }
            }
            // The merged quantities are copied back into matching visible rows so the goods list
            // shows the new counts.
            for (int i = 0; i < selectPosItemList.size(); i++) {
                for (int j = 0; j < showPosItems.size(); j++) {
                    if(selectPosItemList.get(i).getId().equals(showPosItems.get(j).getId())){
                        showPosItems.get(j).setNumber(selectPosItemList.get(i).getNumber());
                        break;
                    }
                }
            }
            goodsListAdapter.notifyDataSetChanged();
            addListAdapter.notifyDataSetChanged();
            totalGoodsList();
        }
    }
}
