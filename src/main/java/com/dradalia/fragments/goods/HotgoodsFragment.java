/*
 * Shows a paged, sortable and searchable list of the logged-in merchant's products, either the
 * recommended list or the hot list, chosen by the "param1" argument. onCreate maps that argument
 * to listType. onCreateView starts the first page load, then binds the views, the adapter and the
 * click listeners. loadData posts the session user, paging, sort and list-type fields and appends
 * the parsed rows to mDataList, which the adapter renders. Pull-down, the sort headers, search and
 * some successful server actions reset pageIndex to 1, clear the list and reload; the bulk actions
 * build comma-separated id lists from the per-row isSelected flags kept in mDataList.
 */
package com.dradalia.fragments.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradalia.R;
import com.dradalia.activity.myshopingmall.goods.GoodsDetail2Activity;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.constant.UrlConstant;
import com.dradalia.entity.ProductsInfo;
import com.dradalia.entity.UserInfo;
import com.dradalia.popupwindow.EditWeightPopupWindow;
import com.dradalia.util.SessionUtils;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;
import com.dradalia.util.network.VolleyInterface;
import com.dradalia.util.network.VolleyRequest;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotgoodsFragment extends Fragment implements
		View.OnClickListener {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private LinearLayout addtime, totalsale, retailprice;
	private TextView checkall, cancelrecom,cancel_goods, off;
	private EditText searchcontent;
	private ImageView search_button, image_addtime_sort, image_sales_sort,
			image_price_sort;
	private PullToRefreshListView goodslist;
	private PowerfulAdapter<ProductsInfo> adapter;
	/**
	 * Sort column sent to the server: onClick sets 0 for add time, 1 for total sales and 2 for
	 * retail price.
	 */
	private int sortNumber = 0;
	/**
	 * One-based page number sent as startIndex. loadData decrements it when a page comes back
	 * empty or fails, so the next pull-up asks for the same page again.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Sort direction, 0 or 1. All three headers share it, so each header click flips it, including
	 * a click that switches to another column.
	 */
	private int sortType = 0;
	// 1: recommended list, 2: hot list
	private int listType=0;
	/**
	 * Row last clicked, set by the row listener before it dispatches on the clicked view.
	 */
	private ProductsInfo mproductsInfo;
	/**
	 * Refreshed from the session at the start of every loadData call. The three action methods do
	 * nothing while it is null.
	 */
	private UserInfo userInfo;
	private PowerfulAdapter.PowerfulListener mPowerfulListener;
	/**
	 * Search text, set only by isValid. Once it is non-empty, every later load sends it as the
	 * name filter, including pull-to-refresh and sort reloads.
	 */
	private String mProdcutName="";
	private boolean mIsRefreshPhoto=true;
	/**
	 * Backing list handed to the adapter. Loads and resets change it in place and then call
	 * notifyDataSetChanged, rather than assigning a new list.
	 */
	private List<ProductsInfo> mDataList=new ArrayList<ProductsInfo>();
	private String mParam1;
	private String mParam2;

	public HotgoodsFragment() {

	}

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 *
	 * @param param1
	 *            Parameter 1.
	 * @return A new instance of fragment Hotgoods.
	 */
	public static HotgoodsFragment newInstance(String param1) {
		// param1 is expected to be "recommend" or "hot"; onCreate leaves listType at 0 for any
		// other value.
		HotgoodsFragment fragment = new HotgoodsFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hotgoods, container,
				false);
		// loadData reads the session user through getActivity() and sends the first page request.
		loadData(pageIndex);
		initView(view);
		setdata();
		setListener();
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			// Only the two literal values change listType; anything else keeps the default 0, and
			// loads then send listType 0.
			switch (mParam1) {
			case "recommend":
				listType=1;
				break;
			case "hot":
				listType=2;
				break;
			}
		}
	}

	private void initView(View view) {
		addtime = (LinearLayout) view.findViewById(R.id.addtime);
		totalsale = (LinearLayout) view.findViewById(R.id.totalsale);
		retailprice = (LinearLayout) view.findViewById(R.id.retailprice);
		goodslist = (PullToRefreshListView) view.findViewById(R.id.goodslist);
		checkall = (TextView) view.findViewById(R.id.checkall);
		cancelrecom = (TextView) view.findViewById(R.id.cancelrecom);
		off = (TextView) view.findViewById(R.id.off);
		searchcontent = (EditText) view.findViewById(R.id.searchcontent);
		search_button = (ImageView) view.findViewById(R.id.search_button);
		image_addtime_sort = (ImageView) view
				.findViewById(R.id.image_addtime_sort);
		image_sales_sort = (ImageView) view.findViewById(R.id.image_sales_sort);
		image_price_sort = (ImageView) view.findViewById(R.id.image_price_sort);
		// The add-time icon starts selected to match the default sortNumber of 0.
		image_addtime_sort.setSelected(true);
		image_sales_sort.setSelected(false);
		image_price_sort.setSelected(false);
		cancel_goods = (TextView) view.findViewById(R.id.cancel_goods);
		cancel_goods.setVisibility(View.GONE);
	}

	private void setdata() {
		// Default-locale formatter with at most two fraction digits, for example 3.14159 formats
		// as "3.14" and 12.5 as "12.5".
		final NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		adapter = new PowerfulAdapter<ProductsInfo>(getActivity(),
				mDataList, R.layout.recommditem) {
			@Override
			public void convert(ViewHolder holder, final ProductsInfo t) {
				holder.setTextToTextView(R.id.goodsName, t.getName());
				holder.setTextToTextView(R.id.goodsFactory, t.getFactoryName());
				holder.setTextToTextView(R.id.factoryPrice,
						"出厂价:" + nf.format(t.getPrice()));
				holder.setTextToTextView(R.id.tv_retailprice,
						String.valueOf((nf.format(t.getSalePrice()))));
				holder.setTextToTextView(R.id.stock,
						"库存:" + t.getMerchantQuantity());
				holder.setTextToTextView(R.id.hasSaled,
						"已售:" + t.getMerchantSaleCount());
				holder.setTextToTextView(R.id.totalsaleNo, "总销量:"
						+ t.getSales());
				holder.setTextToTextView(R.id.weight_text,
						"权值:" + t.getWeight());
				// The check mark comes from the model, so selections made through the checkbox or
				// select-all survive scrolling.
				holder.setViewSelectStatus(R.id.checkimage, t.getIsSelected());
				if (t.getIsRecommend()==1){
					holder.setVisableToView(R.id.iv_icon_recommend,View.VISIBLE);
					holder.setResourceToImageView(R.id.iv_icon_recommend,R.mipmap.recommend_icon);
				} else {
					holder.setVisableToView(R.id.iv_icon_recommend,View.GONE);
				}
				if (t.getIsHot()==1){
					holder.setVisableToView(R.id.iv_icon_hot,View.VISIBLE);
					holder.setResourceToImageView(R.id.iv_icon_hot,R.mipmap.hot);
				} else {
					holder.setVisableToView(R.id.iv_icon_hot,View.GONE);
				}
				String imgUrl = t.getThumbnailStr();
				ImageView imageView = (ImageView) holder.getView(R.id.goodsImage);
				ImageUtil.setImageAndClickEvent(imageView, imgUrl,getActivity());
			}

			@Override
			public void setListener(ViewHolder holder, int viewType,
					View.OnClickListener listener) {
				// Registers the shared click listener on these row views. mPowerfulListener acts
				// only on checkimage, goodsImage and the recommend, weight and share lines; clicks
				// on the other ids reach its default branch.
				int[] ids = { R.id.goodsName, R.id.goodsFactory,
						R.id.factoryPrice, R.id.retailprice, R.id.stock,
						R.id.hasSaled, R.id.totalsaleNo, R.id.weight_text,
						R.id.goodsImage,R.id.checkimage,R.id.recommend_line,R.id.weight_line,R.id.share_line ,R.id.iv_icon_recommend,R.id.iv_icon_hot};
				for (int i = 0; i < ids.length; i++) {
					holder.setListenerToView(ids[i], listener);
				}
			}
		};
		mPowerfulListener=new PowerfulAdapter.PowerfulListener() {
			@Override
			public void onClick(View v, int position) {
				// position indexes mDataList directly. goodsId stays 0 if the entry is null.
				mproductsInfo=mDataList.get(position);
				int goodsId = 0;
				if (mproductsInfo!=null){
					goodsId=mproductsInfo.getId();
				}
				switch (v.getId()) {
					// Sends isRecommend 0 for this one product, with type 0 on the recommend list
					// and type 1 on the hot list; with listType 0 nothing is sent. The icon and
					// text toggles below happen locally whatever the request returns.
					case R.id.recommend_line:
						if (listType==1){
							recommendProducts(String.valueOf(goodsId), 0, 0);
						}else if (listType==2){
							recommendProducts(String.valueOf(goodsId), 1, 0);
						}

						TextView tv = (TextView) v
								.findViewById(R.id.recommend_text);
						ImageView img_recommend = (ImageView) v
								.findViewById(R.id.recommend_Image);
						img_recommend.setSelected(!img_recommend.isSelected());
						tv.setSelected(!tv.isSelected());
						break;

					case R.id.weight_line:
						// The popup reports the entered weight and the product id through its
						// callback, and setWeight posts them.
						EditWeightPopupWindow popupWindow = new EditWeightPopupWindow(getActivity(), v,goodsId);
						popupWindow.setonResultListner(new EditWeightPopupWindow.onResultListener() {

							@Override
							public void getWeight(String weight, int id) {
								setWeight(String.valueOf(id),weight);
							}
						});
						ImageView img_weight = (ImageView) v
								.findViewById(R.id.weight_add_image);
						TextView tv_weight = (TextView) v
								.findViewById(R.id.weight_add_text);
						img_weight.setSelected(!img_weight.isSelected());
						tv_weight.setSelected(!tv_weight.isSelected());
						break;
					case R.id.share_line:
						// Share link is the detail page URL plus "?id=" and the product id; the
						// thumbnail URL is passed as the comment argument.
						String url = UrlConstant.SHARE_GOODS_DETAIL+"?id="+mDataList.get(position).getId();
						showShare(url, mDataList.get(position).getName(),
								mDataList.get(position).getThumbnailStr(),mDataList.get(position).getName());
						TextView tv_share = (TextView) v
								.findViewById(R.id.share_text);
						ImageView img_share = (ImageView) v
								.findViewById(R.id.share_Image);
						tv_share.setSelected(!tv_share.isSelected());
						img_share.setSelected(!img_share.isSelected());
						break;
					case R.id.checkimage:
						// Writes the toggled state back to the model, which the select-all,
						// cancel-recommend and off-shelf actions read.
						v.setSelected(!v.isSelected());
						mDataList.get(position).setIsSelected(v.isSelected());

						break;
					case R.id.goodsImage:
						// Opens the detail screen for this row, passing goodsId (0 if the row was
						// null).
						Intent intent = new Intent(getActivity(),
								GoodsDetail2Activity.class);
						intent.putExtra("goodsId", goodsId);
						startActivity(intent);
						break;
					default:
						break;
				}
			}
		};
		adapter.setPowerfulListener(mPowerfulListener);
		goodslist.setAdapter(adapter);
		goodslist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at page 1 and empties the list before loading, so
						// rows from earlier pages are dropped.
						pageIndex = 1;
						mDataList.clear();
						adapter.notifyDataSetChanged();
						loadData(pageIndex);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pre-increment, so pageIndex already holds the requested page; loadData
						// undoes the step if that page is empty or fails.
						loadData(++pageIndex);
					}
				});

	}

	private void setListener() {
		addtime.setOnClickListener(this);
		totalsale.setOnClickListener(this);
		retailprice.setOnClickListener(this);
		checkall.setOnClickListener(this);
		checkall.setOnClickListener(this);
		cancelrecom.setOnClickListener(this);
		off.setOnClickListener(this);
		searchcontent.setOnClickListener(this);
		search_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			// isValid stores the trimmed text as the filter. Empty input only shows a toast,
			// leaving the previous filter and rows untouched.
			if (isValid()) {
				pageIndex=1;
				mDataList.clear();
				adapter.notifyDataSetChanged();
				loadData(pageIndex);
			}
			break;
		case R.id.checkall:
			// Flips the button and applies its new state to every loaded row. The label shows the
			// action the next tap will perform.
			mIsRefreshPhoto=false;
			v.setSelected(!v.isSelected());
			final boolean isSelected = v.isSelected();
			((TextView) v).setText(!isSelected ? "全选" : "全不选");
			if (mDataList != null) {
				for (ProductsInfo productsInfo : mDataList) {
					productsInfo.setIsSelected(isSelected);
				}
				adapter.notifyDataSetChanged();
			}
			break;

		case R.id.cancelrecom:
			// Collects the selected ids; for example, ids 5 and 9 selected give "5,9," and the
			// trailing comma is cut to "5,9". With nothing selected a toast is shown instead.
			String recomndIds = "";
			if (mDataList != null) {
				for (ProductsInfo productsInfo : mDataList) {
					if (productsInfo.getIsSelected()) {
						recomndIds += productsInfo.getId() + ",";
					}
				}
			}
			if (recomndIds.length() > 0) {
				recomndIds = recomndIds.substring(0, recomndIds.length() - 1);
				String productIds=recomndIds;
				// Same type mapping as the row button: 1 for the hot list, 0 for the recommend
				// list, always with isRecommend 0.
				if (listType==2){
					recommendProducts(productIds, 1, 0);
				}else if (listType==1){
					recommendProducts(productIds, 0, 0);
				}
			} else {
				Toast.makeText(getActivity(), "请先选择商品", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.off:// 下架商品
			String offIds = "";
			if (mDataList != null) {
				for (ProductsInfo productsInfo : mDataList) {
					if (productsInfo.getIsSelected()) {
						offIds += productsInfo.getId() + ",";
					}
				}
			}
			if (offIds.length() > 0) {
				offIds = offIds.substring(0, offIds.length() - 1);
				// State 0 takes the products off sale; on success operationProducts reloads from
				// page 1.
				operationProducts(offIds, 0);

			} else {
				Toast.makeText(getActivity(), "请先选择商品", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.retailprice:
			// Each click flips sortType and reloads from page 1; for example, sortType 0 becomes 1
			// and the first page is requested again in the new direction.
			sortNumber = 2;
			switch (sortType) {
			case 0:
				sortType = 1;
				mDataList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				loadData(pageIndex);
				break;
			case 1:
				sortType = 0;
				mDataList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				loadData(pageIndex);
				break;
			default:
				break;
			}
			break;
		case R.id.addtime:
			// Marks only the add-time icon as selected, then flips direction and reloads from page
			// 1.
			image_addtime_sort.setSelected(true);
			image_sales_sort.setSelected(false);
			image_price_sort.setSelected(false);
			sortNumber = 0;
			switch (sortType) {
			case 0:
				sortType = 1;
				mDataList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				loadData(pageIndex);
				break;
			case 1:
				sortType = 0;
				mDataList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				loadData(pageIndex);
				break;
			default:
				break;
			}
			break;
		case R.id.totalsale:
			// Marks only the total-sales icon as selected, then flips direction and reloads from
			// page 1.
			image_addtime_sort.setSelected(false);
			image_sales_sort.setSelected(true);
			image_price_sort.setSelected(false);
			sortNumber = 1;
			switch (sortType) {
			case 0:
				sortType = 1;
				mDataList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				loadData(pageIndex);
				break;
			case 1:
				sortType = 0;
				image_addtime_sort.setSelected(false);
				image_sales_sort.setSelected(true);
				image_price_sort.setSelected(false);
				mDataList.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				loadData(pageIndex);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Posts a sale-state change for a comma-separated id list. Nothing is sent while userInfo is
	 * null. On success, state 0 clears the list and reloads page 1, and state 1 only shows a
	 * toast; on failure the server's "info" text is shown.
	 */
	private void operationProducts(String productsIds, final int state) {
		if(userInfo!=null){
			String url = UrlConstant.URL_OPERATION_PRODUCTS;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
			map.put("merchantUserId", String.valueOf(userInfo.getId()));
			map.put("sysToken", userInfo.getSysToken());
			map.put("userType",String.valueOf(userInfo.getIsService()));
			map.put("state", String.valueOf(state));
			map.put("productIds", productsIds);
			VolleyRequest.RequestPost(getActivity(), url, "operationProducts", map,
					new VolleyInterface() {

						@Override
						public void onMySuccess(String result) {
							// Skips all UI work if the fragment is no longer attached when the
							// response arrives.
							if (getActivity() == null) {
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(result);
								boolean isOk = jsonObject.optBoolean("success");
								if (isOk) {
									switch (state) {
									case 0: //下架
										mDataList.clear();
										adapter.notifyDataSetChanged();
										pageIndex = 1;
										loadData(pageIndex);
										Toast.makeText(getActivity(), "商品下架成功", Toast.LENGTH_SHORT)
												.show();
										break;
									case 1: //上架
										Toast.makeText(getActivity(), "商品上架成功", Toast.LENGTH_SHORT)
												.show();
										break;
									}
								} else {
									Toast.makeText(getActivity(),
											jsonObject.optString("info"), Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onMyError(VolleyError error) {
							if (getActivity() == null) {
								return;
							}
							Toast.makeText(getActivity(), "networkError", Toast.LENGTH_SHORT).show();
						}
					});
		}

	}

	/**
	 * Posts a recommend change for a comma-separated id list. On success it shows a toast chosen
	 * by isRecommend, then clears the list and reloads page 1 so the list reflects the change. On
	 * failure it shows the server's "info" text.
	 */
	private void recommendProducts(String productsIds,final int recommendType,final int isRecommend) {
		if(userInfo!=null){
			String url = UrlConstant.URL_RECOMMEND_PRODUCTS;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
			map.put("merchantUserId", String.valueOf(userInfo.getId()));
			map.put("sysToken", userInfo.getSysToken());
			map.put("userType",String.valueOf(userInfo.getIsService()));
			map.put("productIds", productsIds);
			map.put("type", String.valueOf(recommendType));
			map.put("isRecommend", String.valueOf(isRecommend));
			Log.d("+++","url:"+url);
			VolleyRequest.RequestPost(getActivity(), url, "recommendProducts", map, new VolleyInterface() {
				@Override
				public void onMySuccess(String result) {
					if (getActivity() == null) {
						return;
					}
					try {
						JSONObject jsonObject=new JSONObject(result);
						boolean state = jsonObject.optBoolean("success");
						if(state){
							switch (isRecommend) {
								case 0:
									Toast.makeText(getActivity(),"取消推荐成功", Toast.LENGTH_SHORT).show();
									break;
								case 1:
									Toast.makeText(getActivity(),"推荐成功", Toast.LENGTH_SHORT).show();
									break;
							}

							mDataList.clear();
							adapter.notifyDataSetChanged();
							pageIndex = 1;
							loadData(pageIndex);
						}else{
							String info = jsonObject.optString("info");
							Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				@Override
				public void onMyError(VolleyError error) {
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(),"NetError",Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	/**
	 * Posts a new weight for one product. The list is not reloaded on success, so the weight text
	 * in the rows changes only on the next load.
	 */
	private void setWeight(String productsIds,String weight) {
		if (userInfo!=null){
			String url = UrlConstant.URL_PRODUCT_WEIGHT;
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
			map.put("merchantUserId", String.valueOf(userInfo.getId()));
			map.put("sysToken", userInfo.getSysToken());
			map.put("userType",String.valueOf(userInfo.getIsService()));
			// Sends listType so the weight change applies to the list currently shown.
			map.put("listType", String.valueOf(listType));
			map.put("productId", productsIds);
			map.put("weight", weight);
			VolleyRequest.RequestPost(getActivity(), url, "setWeightProducts", map, new VolleyInterface() {
				@Override
				public void onMySuccess(String result) {
					if (getActivity() == null) {
						return;
					}
					try {
						JSONObject jsonObject=new JSONObject(result);
						boolean isOk=jsonObject.optBoolean("success");
						Log.d("+++", "onMySuccess: "+isOk);
						if (isOk){
							Toast.makeText(getActivity(), "编辑权值成功", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(getActivity(), jsonObject.optString("info"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onMyError(VolleyError error) {
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "networkError", Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	/**
	 * Receives the page number (callers pass pageIndex) and sends it as startIndex together with
	 * the current sort, list type and optional name filter. It re-reads the logged-in user each
	 * time, which is what sets userInfo for the action methods.
	 */
	private void loadData(int startIndex) {

		userInfo = SessionUtils.getInstance(getActivity().getApplicationContext()).getLoginUserInfo();

		String url = UrlConstant.URL_LIST_MERCHANT_PRODUCTS;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("merchantId", String.valueOf(userInfo.getMerchantId()));
		map.put("merchantUserId", String.valueOf(userInfo.getId()));
		map.put("sysToken", userInfo.getSysToken());
		map.put("userType",String.valueOf(userInfo.getIsService()));
		map.put("startIndex", String.valueOf(startIndex));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("sortNumber", String.valueOf(sortNumber));
		map.put("sortType", String.valueOf(sortType));
		map.put("listType", String.valueOf(listType));
		// The name filter is sent only after a search with non-empty text.
		if (!TextUtils.isEmpty(mProdcutName)){
			map.put("name", mProdcutName);
		}
		Log.d("+++",url);
		VolleyRequest.RequestPost(getActivity(), url, "merchantProductsList", map,
				new VolleyInterface() {
					@Override
					public void onMySuccess(String result) {
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							boolean state = jsonObject.optBoolean("success");
							if (state) {
								jsonObject.optString("data");
								Gson gson = new GsonBuilder().serializeNulls()
										.create();
								// Parses data.list into generic maps, then turns each map back
								// into JSON and reads it as ProductsInfo. serializeNulls keeps
								// null fields in that intermediate JSON.
								List<Map<String, Object>> list = gson
										.fromJson(jsonObject.getJSONObject("data")
												.getJSONArray("list").toString(),
												List.class);
								if (!list.isEmpty()) {
									for (Map<String, Object> map : list) {
										ProductsInfo productsInfo = gson.fromJson(gson.toJson(map), ProductsInfo.class);
										// Rows equal, by ProductsInfo.equals, to one already
										// loaded are skipped, so overlapping pages add no
										// duplicates.
										if (!mDataList.contains(productsInfo)){
											mDataList.add(productsInfo);
										}
									}
									mIsRefreshPhoto=true;
									adapter.notifyDataSetChanged();
								} else {
									// An empty page means the end of the data. The page number is
									// stepped back; for example, if page 3 is empty, pageIndex
									// returns to 2 and the next pull-up asks for page 3 again.
									Toast.makeText(getActivity(), "没有商品了",
											Toast.LENGTH_SHORT).show();
                                    --pageIndex;
								}
							} else {
                                // A server failure or a JSON error also rolls back the page
                                // number, so the next pull-up retries that page.
                                --pageIndex;
								String info = jsonObject.optString("info");
								Toast.makeText(getActivity(), info,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
                            --pageIndex;
							e.printStackTrace();
						}
						// Stops the pull indicator on every path that gets past the detachment
						// check, including failures.
						goodslist.onRefreshComplete();
					}

					@Override
					public void onMyError(VolleyError error) {
						if (getActivity() == null) {
							return;
						}
						--pageIndex;
						Toast.makeText(getActivity(), "networkError", Toast.LENGTH_SHORT).show();
						goodslist.onRefreshComplete();
					}
				});

	}

	/**
	 * Reads the search box, trims it and stores it in mProdcutName as a side effect. Returns true
	 * only for non-empty text.
	 */
	private boolean isValid() {
		boolean validSate = false;
		mProdcutName = searchcontent.getText().toString().trim();
		if (TextUtils.isEmpty(mProdcutName)) {
			Toast.makeText(getContext(), "商品名称不能为空", Toast.LENGTH_SHORT).show();
		} else {
			validSate = true;
		}
		return validSate;

	}


	private void showShare(String url, String title,String comment,String shareText) {
		// Builds and shows the ShareSDK one-click share dialog. The share text is the URL directly
		// followed by shareText, with no separator.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();// 去除弹出框
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(title);
		//分享网络地址
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(url + shareText);
		// The comment argument carries the product thumbnail URL, so it is used both as the share
		// image and as the comment.
		oks.setImageUrl(comment);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(comment);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);
		oks.show(getActivity());
	}
}
