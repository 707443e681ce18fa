/*
 * Shows the logged-in merchant's purchase list (stock-up list) in a pull-to-refresh list, lets the
 * user pick items and quantities, and sends delete or order-confirm requests for the chosen items.
 * loadData fetches one page at a time over Volley and appends the parsed ProductsInfo entries to
 * mDataList, which the adapter built in initView renders. Selection and quantity live on each
 * ProductsInfo: row checkboxes, the select-all image and each NumberSelectView write into them,
 * and onClick reads them back to build comma-separated request parameters. Successful deletes
 * clear the list and reload page 1, and a successful confirm hands the response data to
 * StockUpOrderInfoCheckActivity and closes this screen.
 */
package com.dradalia.activity.store.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.BaseActivity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.ProductsInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;
import com.dradalia.views.NumberSelectView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StockUpListActivity extends BaseActivity implements View.OnClickListener {
	
	private PullToRefreshListView stock_list;
	private LinearLayout line_backe_image;
	private EditText searchcontent;
	private ImageView search_button,add_action,check_all_image;

	private TextView headtitle;
	private UserInfo userInfo;
	
	private Button stockup_goods_submit_btn,btn_delete_purchase;
	/**
	 * Backing list shared by the adapter, the click handlers and the network callbacks; it is only
	 * added to in loadData and only emptied on pull-down refresh or after a delete.
	 */
	private List<ProductsInfo> mDataList = new ArrayList<ProductsInfo>();
	private PowerfulAdapter<ProductsInfo> adapter;
	private PowerfulAdapter.PowerfulListener mPowerfulListener;
	private ProductsInfo mProductsInfo;
	
	private TextView check_all_text;
	
	/**
	 * One-based page number of the last requested page; it is incremented before a pull-up load
	 * and decremented again when that load fails or returns nothing, so the next pull-up retries
	 * the same page.
	 */
	private int pageIndex = 1;
	/**
	 * Number of items requested per page.
	 */
	private int pageSize = 10;
	
	private static final int PRODUCT_ISNOT_DELETED = 0;
	private static final int PRODUCT_IS_DELETED = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stockuplist);
	
		loadData(pageIndex);
		initView();
	}
	
	private void initView() {
		 headtitle = (TextView) findViewById(R.id.headtitle);
		 headtitle.setText("进货单");
		 stockup_goods_submit_btn=(Button) findViewById(R.id.stockup_goods_submit_btn);
		 btn_delete_purchase=(Button) findViewById(R.id.btn_delete_purchase);
		 btn_delete_purchase.setOnClickListener(this);
		 stock_list=(PullToRefreshListView) findViewById(R.id.stock_list);
		 stock_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		 stock_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		 stock_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		 
		 check_all_image=(ImageView) findViewById(R.id.check_all_image);
		 check_all_image.setOnClickListener(this);
		 check_all_text=(TextView) findViewById(R.id.check_all_text);
		
		 // Prices are shown with at most two decimals, for example 3.456 becomes "3.46" and 12.5
		 // stays "12.5".
		 final NumberFormat nf = NumberFormat.getInstance();
		 nf.setMaximumFractionDigits(2);
		 // Row view ids that all receive the adapter's shared click listener in setListener; only
		 // R.id.checkimage is acted on in mPowerfulListener.
		 final int[] ids={
				R.id.goodsName_text,R.id.tv_goodsFactory_name,R.id.goodsFactory_price,R.id.ratailprice,R.id.goodsMargin,R.id.total_saleNum,
				 R.id.checkimage,R.id.goodsImage};
		 
		 adapter = new PowerfulAdapter<ProductsInfo>(StockUpListActivity.this,mDataList,R.layout.stockup_list_item) {
			
			@Override
			public void convert(ViewHolder holder, final ProductsInfo productsInfo) {
				holder.setTextToTextView(R.id.goodsName_text, productsInfo.getName());
				holder.setTextToTextView(R.id.tv_goodsFactory_name, productsInfo.getFactoryName());
				holder.setTextToTextView(R.id.goodsFactory_price, "￥"+nf.format(productsInfo.getPrice()));
				holder.setTextToTextView(R.id.ratailprice, "￥"+nf.format(productsInfo.getSalePrice()));
				holder.setTextToTextView(R.id.goodsMargin, "￥"+nf.format(productsInfo.getCommissionAmount()));
				holder.setTextToTextView(R.id.total_saleNum, productsInfo.getFactoryQuantity()+"件");
				holder.setViewSelectStatus(R.id.checkimage, productsInfo.getIsSelected());
				ImageView imageView = (ImageView) holder.getView(R.id.goodsImage);
				ImageUtil.setImage(imageView, productsInfo.getThumbnailStr());
				// A zero or negative stock count replaces the quantity text with a prompt to
				// delete the item.
				if (productsInfo.getFactoryQuantity()<=0) {
					holder.setTextToTextView(R.id.total_saleNum, "库存不足，请删除");
				}
				final NumberSelectView numberSelectView= (NumberSelectView) holder.getView(R.id.view_number_sel); 
				// The selector is capped at the current stock, so the user cannot pick more than
				// the factory has.
				numberSelectView.setMaxNumber((int) productsInfo.getFactoryQuantity());		
					{
						// A saved purchase number above the stock is shown as 0 rather than
						// clamped to the maximum.
						if(productsInfo.getPurchaseNumber() > productsInfo.getFactoryQuantity()){
							numberSelectView.setCurNumber((int) (0));
						}else{
							numberSelectView.setCurNumber((int) (productsInfo.getPurchaseNumber()));
						}
						
					}
				// Writes the chosen quantity back into the item, which is where the submit handler
				// reads it from when building the numbers parameter.
				numberSelectView.setNumberListener(new NumberSelectView.numberListener() {
					
					@Override
					public void calTotal(int number) {
						productsInfo.setPurchaseNumber(number);					
					}
				});
		 }
			
			@Override
			public void setListener(ViewHolder holder, int position, View.OnClickListener listener) {
				for (int i = 0; i < ids.length; i++) {
					holder.setListenerToView(ids[i], listener);
				}
			}
		 };
		 mPowerfulListener = new PowerfulAdapter.PowerfulListener() {
			
			@Override
			public void onClick(View v, int position) {
				switch (v.getId()) {
				case R.id.checkimage:
					// Toggles the view and copies the new state into the item, so the selection
					// survives row rebinding and is seen by the delete and submit handlers.
					v.setSelected(!v.isSelected());
					mDataList.get(position).setIsSelected(v.isSelected());
					break;
				
				default:
					break;
				}
			}
		};
		 adapter.setPowerfulListener(mPowerfulListener);
		stock_list.setAdapter(adapter);
		stock_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts paging: the page counter returns to 1 and the list is emptied
				// before page 1 is requested, so loadData's duplicate check starts from nothing.
				pageIndex = 1;
				mDataList.clear();
				adapter.notifyDataSetChanged();
				loadData(pageIndex);

			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pre-increments so the next page is requested; loadData undoes the increment when
				// that page fails or is empty.
				loadData(++pageIndex);
			}
		});
		
		stockup_goods_submit_btn.setOnClickListener(this);
		line_backe_image=(LinearLayout) findViewById(R.id.line_backe_image);
		line_backe_image.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.line_backe_image:
			finish();
			break;
		case R.id.check_all_image:
			// Applies the header image's new state to every item; notifyDataSetChanged then
			// redraws each row's checkbox from the items.
			v.setSelected(!v.isSelected());
			boolean isSelect = v.isSelected();
			if (mDataList!=null) {
				for (ProductsInfo productsInfo : mDataList) {
					productsInfo.setIsSelected(isSelect);
				}
			}
			adapter.notifyDataSetChanged();
			break;
			
		case R.id.btn_delete_purchase:
			// Collects the purchaseId of each selected item followed by a comma, for example ids 5
			// and 9 give "5,9," before the trailing comma is removed.
			String str = "";	
			if (mDataList!=null) {
				for (ProductsInfo productsInfo : mDataList) {
					if (productsInfo.getIsSelected()) {
						str+=productsInfo.getPurchaseId(); str +=",";
						}
					}
				}
			
			// An empty string means nothing was selected, so no request is sent and the user is
			// asked to select items.
			if(str.length()>0)
			{	
				str = str.substring(0, str.length() - 1);
				delePurchase(str);
			}else {
				Toast.makeText(this, "请先选择商品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.stockup_goods_submit_btn:
			// Builds two parallel comma-separated lists in the same item order, ids in str1 and
			// quantities in str2, for example "5,9" and "2,3" for items 5 and 9 with quantities 2
			// and 3.
			String str1="", str2="";
			if (mDataList!=null) {
				for (ProductsInfo productsInfo : mDataList) {
				if (productsInfo.getIsSelected()) {
					str1+=productsInfo.getPurchaseId(); str1 +=",";
					str2+=productsInfo.getPurchaseNumber();str2+=",";
				}
			}
		}
			if(str1.length()>0&&str2.length()>0)
			{	
				str1 = str1.substring(0, str1.length() - 1);
				str2 = str2.substring(0, str2.length() - 1);
				confirmStockUpList(str1, str2);
				
			}else {
				Toast.makeText(this, "请先选择商品", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
	}
}
	/**
	 * Posts the selected purchase ids with the session's merchant credentials; on success the
	 * whole list is reloaded from page 1 rather than removing rows locally.
	 */
	private void delePurchase(final String productIds) {
		UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
		String url = UrlConstant.URL_DELETE_PURCHASE;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
		map.put("merchantUserId", String.valueOf(userInfo.getId()));
		map.put("sysToken", userInfo.getSysToken());
		map.put("userType", String.valueOf(userInfo.getIsService()));
		map.put("purchaseIds", productIds);
		VolleyRequest.RequestPost(this, url, "deleteStockUp", map,
				new VolleyInterface() {
					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject jsonObject =new JSONObject(result);
							boolean state = jsonObject.optBoolean("success");
							if(state){
							if (!TextUtils.isEmpty(productIds)&&mDataList!=null&&mDataList.size()>0) {
								int size=mDataList.size();
								for (int i = 0; i < size; i++) {
									if (productIds.contains(String.valueOf(mDataList.get(i).getId()))) {
										mDataList.get(i).setIsDel(PRODUCT_IS_DELETED);
										Log.d("+++", "删除是否设置成功,1为商品删除"+mDataList.get(i).getIsDel());
									}
								}
								
							}
							// Clearing and reloading page 1 makes the list reflect the server
							// state after the delete.
							mDataList.clear();
							adapter.notifyDataSetChanged();
							pageIndex =1;
							 loadData(pageIndex);
							Toast.makeText(StockUpListActivity.this,
									"删除进货单商品成功", Toast.LENGTH_SHORT).show();
						}else {
							String info=jsonObject.optString("info");
							Toast.makeText(StockUpListActivity.this, info,
									Toast.LENGTH_SHORT).show();
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onMyError(VolleyError error) {
						Toast.makeText(StockUpListActivity.this, "NetWorkError",
								Toast.LENGTH_SHORT).show();
					}
				});
	
		}
	/**
	 * Posts the selected purchase ids and their quantities, whose positions in the two strings
	 * must match, and on success opens the order check screen with the response's data string.
	 */
	private void confirmStockUpList(String productIds,String productNums) {
		UserInfo userInfo = SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
		String url = UrlConstant.URL_PURCHASE_CONFIRM_ORDER;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
		map.put("merchantUserId", String.valueOf(userInfo.getId()));
		map.put("sysToken", userInfo.getSysToken());
		map.put("userType", String.valueOf(userInfo.getIsService()));		
		map.put("purchaseIds", String.valueOf(productIds));
		map.put("numbers", String.valueOf(productNums));
		Log.d("+++", url);
		VolleyRequest.RequestPost(this, url, "confirmStockUp", map,
				new VolleyInterface() {
					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject jsonObject =new JSONObject(result);
							boolean state = jsonObject.optBoolean("success");
							if(state){
							String data = jsonObject.optString("data");
							Intent intent =new Intent(StockUpListActivity.this, StockUpOrderInfoCheckActivity.class);
							intent.putExtra("data", data);
							startActivity(intent);
							// Finishes this screen after starting the next one, so going back does
							// not return to the submitted list.
							finish();
							Toast.makeText(StockUpListActivity.this,
									"提交进货单成功", Toast.LENGTH_SHORT).show();
						}else {
							String info=jsonObject.optString("info");
							Toast.makeText(StockUpListActivity.this, info,
									Toast.LENGTH_SHORT).show();
							Log.d("+++", "info"+info);
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onMyError(VolleyError error) {
						Toast.makeText(StockUpListActivity.this, "NetWorkError",
								Toast.LENGTH_SHORT).show();
					}
				});
	
		}
	/**
	 * Requests page startIndex of the purchase list for the logged-in user; nothing is sent when
	 * no user is stored in the session.
	 */
	private void loadData(final int startIndex) {
		userInfo= SessionUtils.getInstance(getApplicationContext()).getLoginUserInfo();
		if (userInfo!=null) {
			final String url= UrlConstant.URL_lIST_PURCHASE;

			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
			map.put("merchantUserId", String.valueOf(userInfo.getId()));
			map.put("sysToken", userInfo.getSysToken());
			map.put("userType", String.valueOf(userInfo.getIsService()));
			// Sends the page number from pageIndex, not an item offset.
			map.put("startIndex", String.valueOf(startIndex));
			map.put("pageSize", String.valueOf(pageSize));
			VolleyRequest.RequestPost(this, url, "stockupList", map, new VolleyInterface() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onMySuccess(String result) {
					Log.d("+++", "url: " + url);
					try {
						JSONObject jsonObject =new JSONObject(result);
						boolean state = jsonObject.optBoolean("success");
						if(state){
						String data=jsonObject.optString("data");
						Log.d("+++", "onMySuccess: "+data);
						Gson gson = new GsonBuilder().serializeNulls().create();

						// Gson parses the list as raw maps first; each map is then serialised back
						// to JSON and bound to ProductsInfo below.
						List< Map<String,Object>> list =gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("list").toString(), List. class);
						if (!list.isEmpty()) {

							for (Map< String, Object> map :list){
							    //通过map映射的方式得到的json字串 转换成JavaBean
								ProductsInfo productsInfo=gson.fromJson(gson.toJson(map), ProductsInfo.class);
								// Skips entries already in the list, as judged by
								// ProductsInfo.equals, and any entry whose isDel is not 0.
								if(!mDataList.contains(productsInfo)&&productsInfo.getIsDel()==0){
									mDataList.add(productsInfo);
								}							
							}
							adapter.notifyDataSetChanged();		
						}else {
							Toast.makeText(StockUpListActivity.this, "全部加载完毕", Toast.LENGTH_SHORT).show();
							// An empty page means no more data, so the counter is rolled back to
							// the last page that had items.
							pageIndex--;
						}
						}else {
							String info=jsonObject.optString("info");
							Toast.makeText(StockUpListActivity.this, info,
									Toast.LENGTH_SHORT).show();
							Log.d("+++", "info:"+info);
							pageIndex--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pageIndex--;
					}
					// Stops the pull-to-refresh spinner whether the page loaded, was empty or
					// failed to parse.
					stock_list.onRefreshComplete();

				}
				
				@Override
				public void onMyError(VolleyError error) {
					// A network failure also rolls the page counter back and stops the spinner, so
					// the same page is requested on the next pull-up.
					pageIndex--;
					stock_list.onRefreshComplete();
				}

			});

		}
		

	}
}
