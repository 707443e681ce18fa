/*
 * Shows one level of a three-level goods category tree as an image-and-name list in a full-width
 * popup, and reports which entry was tapped. Each constructor stores one level's list and a level
 * code (1, 2 or 3), then calls setupView. setupView inflates the list layout and binds a
 * PowerfulAdapter and a click handler, but only when the code matches a non-empty list. A tap
 * passes the item at that position to the matching OnSelectTypeListener method and then dismisses
 * the popup, so the listener must be registered before the user can tap.
 */
package com.dradalia.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dradalia.R;
import com.dradalia.adapter.PowerfulAdapter;
import com.dradalia.entity.GoodsType;
import com.dradalia.entity.GoodsTypeSecond;
import com.dradalia.entity.GoosTypeFirst;
import com.dradalia.util.ViewHolder;
import com.dradalia.util.network.ImageUtil;

import java.util.List;

public class GoodsTypeDetailPopUpWindow extends PopupWindow {

    private Context mContext;
    private ListView listvie_goods_type;
    private List<GoosTypeFirst> mTypeAList;
    private List<GoodsTypeSecond> mTypeBList;
    private List<GoodsType> mTypeCList;
    /**
     * Level code from the constructor; setupView compares it with TYPEA, TYPEB and TYPEC to choose
     * which list to bind.
     */
    private int mType;
    private final int TYPEA = 1;
    private final int TYPEB = 2;
    private final int TYPEC = 3;
    private View mView;
    private OnSelectTypeListener mOnSelectTypeListerner;

    /**
     * Third-level constructor, chosen by the (Context, View, List<GoodsType>) parameter order. The
     * view first goes to super as content, but setupView replaces it with the inflated list
     * layout. TYPE must be 3, because any other code leaves the list unbound.
     */
    public GoodsTypeDetailPopUpWindow(Context mContext, View view, List<GoodsType> mTypeCList, int TYPE) {
        super(view);
        this.mContext = mContext;
        mView = view;
        this.mTypeCList = mTypeCList;
        mType = TYPE;
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationFade1);
        setupView();
    }

    /**
     * First-level constructor; unlike the other two it hands the context, not the view, to super.
     * Only mTypeAList is set, so TYPE must be 1 for anything to show.
     */
    public GoodsTypeDetailPopUpWindow(Context mContext, List<GoosTypeFirst> mTypeAList, View view, int TYPE) {
        super(mContext);
        this.mContext = mContext;
        mView = view;
        mType = TYPE;
        this.mTypeAList = mTypeAList;
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationFade1);
        setupView();
    }

    /**
     * Second-level constructor, told apart from the third-level one only by putting the View
     * before the Context; TYPE must be 2 to bind mTypeBList.
     */
    public GoodsTypeDetailPopUpWindow(View view, Context mContext, List<GoodsTypeSecond> mTypeBList, int TYPE) {
        super(view);
        this.mContext = mContext;
        mView = view;
        this.mTypeBList = mTypeBList;
        mType = TYPE;
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationFade1);
        setupView();
    }

    /**
     * Callback with one method per level; the click handler bound in setupView calls only the
     * method for the popup's own level.
     */
    public interface OnSelectTypeListener {
        void onFirstChoice(GoosTypeFirst mTypeA);

        void onSecondChoice(GoodsTypeSecond mTypeB);

        void onThirdChoice(GoodsType mTypeC);
    }

    public OnSelectTypeListener getmOnSelectTypeListerner() {
        return mOnSelectTypeListerner;
    }

    public void setmOnSelectTypeListerner(OnSelectTypeListener mOnSelectTypeListerner) {
        this.mOnSelectTypeListerner = mOnSelectTypeListerner;
    }

    /**
     * Takes at most one branch: the level code must match, and that level's list must be non-null
     * and non-empty. For example, TYPE 2 with an empty second-level list binds nothing, so the
     * popup shows an empty ListView.
     */
    private void setupView() {
        // Overwrites the view given to the constructor; from here on mView is the popup's own
        // content.
        mView = LayoutInflater.from(mContext).inflate(R.layout.popup_goodstype_list, null);
        setContentView(mView);
        listvie_goods_type = (ListView) mView.findViewById(R.id.listvie_goods_type);
        if (mType == TYPEA && mTypeAList != null && mTypeAList.size() > 0) {
            //这里是判断1级分类中的
            PowerfulAdapter<GoosTypeFirst> adapter = new PowerfulAdapter<GoosTypeFirst>(mContext, mTypeAList, R.layout.goos_type_item) {

                @Override
                public void convert(ViewHolder mHolder, GoosTypeFirst mGoodsType) {
                    // Each row gets the item's picture through ImageUtil and its name in
                    // tv_goods_type_name; the second- and third-level branches fill their rows the
                    // same way.
                    ImageView imageView = (ImageView) mHolder.getView(R.id.image_goods_type);
                    ImageUtil.setImage(imageView, mGoodsType.getPic());
                    mHolder.setTextToTextView(R.id.tv_goods_type_name, mGoodsType.getName());
                }

                // Left empty because row taps are handled by the ListView's item click listener
                // set below.
                @Override
                public void setListener(ViewHolder mViewHolder, int position, View.OnClickListener mClickListener) {

                }
            };
            listvie_goods_type.setAdapter(adapter);
            listvie_goods_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The tapped position is used directly as an index into mTypeAList, the same list
                // handed to the adapter.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //点击了三级分类中的一级
                    mOnSelectTypeListerner.onFirstChoice(mTypeAList.get(position));
                    // Dismissed only after the callback returns, so the listener handles the
                    // choice while the popup is still showing.
                    dismiss();
                }
            });
        } else if (mType == TYPEB && mTypeBList != null && mTypeBList.size() > 0) {
            //这里是判断2级分类中的
            PowerfulAdapter<GoodsTypeSecond> adapter = new PowerfulAdapter<GoodsTypeSecond>(mContext, mTypeBList, R.layout.goos_type_item) {

                @Override
                public void convert(ViewHolder mHolder, GoodsTypeSecond mGoodsTypeSecond) {
                    ImageView imageView = (ImageView) mHolder.getView(R.id.image_goods_type);
                    ImageUtil.setImage(imageView, mGoodsTypeSecond.getPic());
                    mHolder.setTextToTextView(R.id.tv_goods_type_name, mGoodsTypeSecond.getName());
                }

                @Override
                public void setListener(ViewHolder mViewHolder, int position, View.OnClickListener mClickListener) {

                }
            };
            listvie_goods_type.setAdapter(adapter);
            // Same pattern as the first level: the tapped position indexes mTypeBList and goes to
            // onSecondChoice.
            listvie_goods_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //点击了三级分类中的二级
                    mOnSelectTypeListerner.onSecondChoice(mTypeBList.get(position));
                    dismiss();
                }
            });
        } else if (mType == TYPEC && mTypeCList != null && mTypeCList.size() > 0) {
            PowerfulAdapter<GoodsType> adapter = new PowerfulAdapter<GoodsType>(mContext, mTypeCList, R.layout.goos_type_item) {

                @Override
                public void convert(ViewHolder mHolder, GoodsType mGoodsType) {
                    ImageView imageView = (ImageView) mHolder.getView(R.id.image_goods_type);
                    ImageUtil.setImage(imageView, mGoodsType.getPic());
                    mHolder.setTextToTextView(R.id.tv_goods_type_name, mGoodsType.getName());
                }

                @Override
                public void setListener(ViewHolder mViewHolder, int position, View.OnClickListener mClickListener) {

                }
            };
            listvie_goods_type.setAdapter(adapter);
            // Third-level taps report the GoodsType at the tapped position through onThirdChoice,
            // then close the popup.
            listvie_goods_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //点击了三级分类中的三级
                    mOnSelectTypeListerner.onThirdChoice(mTypeCList.get(position));
                    dismiss();
                }
            });
        }

    }
}
