/*
 * A TextView that opens a PopupWindow list when clicked, shows the chosen item's name as its own
 * text, and draws a down or up arrow on its right. Items come from setData, wrapped as PopItem, or
 * from setAdapter, and are kept in popItems, which the default PopAdapter shares.
 * initListPopupWindow builds the popup lazily, once. Its size comes from a detached item view plus
 * the padding of the list's ancestors inside the pop layout, capped at 400 wide and 500 high. The
 * layout and id fields are read only when the popup, adapter or measuring view is first made.
 */
package com.syrotix.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrotix.framework.adapters.BaseCycleViewsWithHolderAdapter;
import com.syrotix.framework.adapters.BaseListAdapter;
import com.syrotix.yxlibraries.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListPopView extends TextView implements View.OnClickListener,PopupWindow.OnDismissListener {

	//region list
	private PopupWindow mRegionPop;
	private View popLayout;
	private ListView listView;
	private BaseListAdapter<? extends PopItemInterface> adapter;
	private boolean alignAnchor;
	private AdapterView.OnItemClickListener onItemClickListener;
	//end region

	// 自定义属性
	private int arrow_down = R.drawable.list_pop_arrow_down;
	private int arrow_up = R.drawable.list_pop_arrow_up;
	private int popLayoutId = R.layout.pop_list;
	private int popListId = R.id.lv_pop_list;
	private int popItemLayoutId = R.layout.pop_list_item;
	private int popItemTextViewId = R.id.tv_pop_list_item;
	
	//用于测量textview高度
	private TextView measureItem;
	/**
	 * When the default PopAdapter is used it is built over this same list, so clearing and
	 * refilling it here changes what the list shows.
	 */
	private ArrayList<PopItemInterface> popItems = new ArrayList<PopItemInterface>();
	
	public ListPopView(Context context) {
		super(context);
		this.setOnClickListener(this);
		this.arrowDown(true);
	}

	public ListPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(this);
		this.arrowDown(true);
	}

	public ListPopView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.setOnClickListener(this);
		this.arrowDown(true);
	}

	/**
	 * Only the right drawable changes: the arrow is first set alone to get it with its intrinsic
	 * bounds, then left, top and bottom are put back from before the change.
	 */
	private void arrowDown(boolean isDown){
		int i = isDown ? arrow_down : arrow_up;
		Drawable[] d1 = getCompoundDrawables();
		setCompoundDrawablesWithIntrinsicBounds(0, 0, i, 0);
		Drawable[] d2 = getCompoundDrawables();
		setCompoundDrawablesWithIntrinsicBounds(d1[0], d1[1], d2[2],d1[3]);
		setCompoundDrawablePadding(5);
	}
	
	public void setData(List<String> strItems){
		// Null or empty input keeps the previous items and selection.
		if(strItems == null || strItems.size() == 0){
			return;
		}
		this.popItems.clear();
		this.popItems.addAll(PopItem.getItems(strItems));
		// The first item is shown, so it is the selected one.
		this.selectedItem = 0;
		this.initListPopupWindow();
		this.initAdapterIfNull();
		adapter.notifyDataSetChanged();
		this.setText(strItems.get(0));
	}
	
	public void setData(String[] strItems){
		if(strItems == null || strItems.length == 0){
			return;
		}
		this.popItems.clear();
		for(String s : strItems){
			this.popItems.add(new PopItem(s));
		}
		this.selectedItem = 0;
		this.initListPopupWindow();
		this.initAdapterIfNull();
		adapter.notifyDataSetChanged();
		this.setText(strItems[0]);
	}
	
	@Override
	public void onClick(View v) {
		initListPopupWindow();
		// A click toggles the popup: an open popup is dismissed; otherwise it is shown centred or
		// anchor-aligned, depending on alignAnchor.
		boolean isShow = mRegionPop.isShowing();
		if (isShow) {
			this.arrowDown(true);
			mRegionPop.dismiss();
		} else {
			this.arrowDown(false);
			if(alignAnchor){
				this.showAlignAnchor();
			}else{
				this.show();
			}
		}
	}

	/**
	 * Index into popItems; before any data is set popItems is empty, and getSelectedItem then
	 * throws IndexOutOfBoundsException.
	 */
	private int selectedItem;
	public String getSelectedItem(){
		return this.popItems.get(selectedItem).getName();
	}
	
	public int getSelectedIndex(){
		return selectedItem;
	}
	
	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal, including the one in onClick and outside touches, so the arrow
		// returns to down.
		this.arrowDown(true);
	}
	
	protected void initListPopupWindow() {
		if (mRegionPop == null) {
			Context context = getContext();
			popLayout = View.inflate(context, this.popLayoutId, null);
			listView = (ListView) popLayout.findViewById(this.popListId);
			listView.setPadding(0, 10, 0, 0);
			initAdapterIfNull();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mRegionPop.dismiss();
					// Stored so that PopAdapter highlights this row the next time the list is
					// drawn.
					selectedItem = position;
					setText(((PopItemInterface) adapter.getItem(position)).getName());
					if(onItemClickListener != null){
						onItemClickListener.onItemClick(parent, view, position, id);
					}
				}
			});

			// The width of 180 is replaced by show or showAlignAnchor before each display; the
			// popup is focusable.
			mRegionPop = new PopupWindow(popLayout, 180,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// With a background set and outside touch on, a touch outside the popup dismisses it.
			mRegionPop.setBackgroundDrawable(new ColorDrawable());
			mRegionPop.setOutsideTouchable(true);
			mRegionPop.setOnDismissListener(this);
		}
	}

	/**
	 * Measures each name with the paint of a detached item TextView and adds its left and right
	 * padding; the widest result is returned, and 0 if there are no items.
	 */
	private int calItemMaxWidth(){
		int maxWidth = 0;
		if(measureItem == null){
			View v = View.inflate(listView.getContext(), this.popItemLayoutId, null);
			measureItem = (TextView) v.findViewById(this.popItemTextViewId);
		}
		
		for(int i = 0; i < popItems.size(); i++){
			TextView t = measureItem;
			Paint p = t.getPaint();
			int tW = (int) p.measureText(popItems.get(i).getName());
			int tvW = tW + t.getPaddingLeft() + t.getPaddingRight();
			if (tvW > maxWidth)
				maxWidth = tvW;
		}
		return maxWidth;
	}
	
	private int calItemHeight(){
		int height = 0;
		if(measureItem == null){
			View v = View.inflate(listView.getContext(), this.popItemLayoutId, null);
			measureItem = (TextView) v.findViewById(this.popItemTextViewId);
		}
		// measureItem is a TextView, so the font branch sets the height: for example top -30 and
		// descent 8 give ceil(38) + 2 = 40 plus the vertical padding; a result under 10 falls back
		// to 55.
		final int h = measureItem.getMeasuredHeight();
		final View v = measureItem;
		if(v instanceof TextView){
			TextView t = (TextView) measureItem;
			final Paint p = t.getPaint();
			Paint.FontMetrics fm = p.getFontMetrics();
			int fontH =  (int) Math.ceil(fm.descent - fm.top) + 2;
			height = t.getPaddingTop() + fontH + t.getPaddingBottom();
		}else if(h > 10){
			height = h; 
		}
		if(height < 10){
			height = 55;
		}
		return height;
	}
	
	/**
	 * Walks from the list's parent up to popLayout inclusive, summing top and bottom padding; the
	 * list must sit inside popLayout for the walk to stop.
	 */
	private int getListOuterPaddingTB(){
		int paddingTB = 0;
		View parent = null;
		do{
			if(parent == null)
				parent = (View) listView.getParent();
			else
				parent = (View) parent.getParent();
			paddingTB += parent.getPaddingTop();
			paddingTB += parent.getPaddingBottom();
		}while(parent != popLayout);
		return paddingTB;
	}
	
	private int getListOuterPaddingRL(){
		int paddingTB = 0;
		View parent = null;
		do{
			if(parent == null)
				parent = (View) listView.getParent();
			else
				parent = (View) parent.getParent();
			paddingTB += parent.getPaddingLeft();
			paddingTB += parent.getPaddingRight();
		}while(parent != popLayout);
		return paddingTB;
	}
	
	/**
	 * For example, 5 items of 40 with 20 outer padding give 220; any total of 500 or more becomes
	 * 500.
	 */
	private int getPopHeight(){
		int itemH = calItemHeight();
		int itemsH = itemH * listView.getAdapter().getCount();
		int parentPaddingTB = getListOuterPaddingTB();
		int popH = itemsH +  parentPaddingTB;
		if(popH >= 500){
			popH = 500;
		}
		return popH;
	}
	
	private int getPopWidth(){
		int itemW = calItemMaxWidth();
		int parentPaddingTB = getListOuterPaddingRL();
		int popW = itemW + parentPaddingTB;
		// Any width of 400 or more is capped at 400.
		if(popW >= 400){
			popW = 400;
		}
		return popW;
	}
	
	public void show(){
		mRegionPop.setHeight(getPopHeight()+4);
		mRegionPop.setWidth(getPopWidth());
		
		// Centres the popup under this view and lifts it by about a fifth of this view's height.
		int xoff = getWidth() / 2 - mRegionPop.getWidth() / 2;
		int yoff = (int) (getHeight() * -0.19999999F);

		mRegionPop.showAsDropDown(this, xoff, yoff);
	}
	
	public void showAlignAnchor(){
		mRegionPop.setHeight(getPopHeight()+4);
		// Matches this view's width and drops straight below it with no offset.
		mRegionPop.setWidth(getWidth());
		
		int xoff = 0;
		int yoff = 0;

		mRegionPop.showAsDropDown(this, xoff, yoff);
	}

	public BaseListAdapter<? extends PopItemInterface> getAdapter() {
		return adapter;
	}

	/**
	 * The adapter must hold at least one item, because the first name is shown; the list view is
	 * given an adapter only when the popup is first built.
	 */
	public void setAdapter(BaseListAdapter<? extends PopItemInterface> adapter) {
		this.adapter = adapter;
		this.popItems.clear();
		this.popItems.addAll(adapter.getListItems());
		this.selectedItem = 0;
		this.initListPopupWindow();
		adapter.notifyDataSetChanged();
		this.setText(this.popItems.get(0).getName());
	}

	public int getArrow_down() {
		return arrow_down;
	}

	public void setArrow_down(int arrow_down) {
		this.arrow_down = arrow_down;
		// Redraws the arrow to match whether the popup is showing.
		this.arrowDown(mRegionPop == null || !mRegionPop.isShowing());
	}

	public int getArrow_up() {
		return arrow_up;
	}

	public void setArrow_up(int arrow_up) {
		this.arrow_up = arrow_up;
		this.arrowDown(mRegionPop == null || !mRegionPop.isShowing());
	}
	
	private void initAdapterIfNull(){
		if(this.adapter == null)
			adapter = new PopAdapter(getContext(), this.popItems);
	}
	
	public class PopAdapter extends BaseCycleViewsWithHolderAdapter<PopItemInterface>{

		public PopAdapter(Context context, ArrayList<PopItemInterface> items) {
			super(context, items,popItemLayoutId);
		}

		@Override
		protected PopHolder createViewHolder(View convertView) {
			return new PopHolder(convertView);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Rows are reused, so rows that are not selected are reset to transparent.
			boolean slected = position == selectedItem;
			if (slected) {
				view.setBackgroundResource(R.drawable.commonlist_popdown_item_bg);
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			return view;
		}
	}
	
	private class PopHolder extends BaseCycleViewsWithHolderAdapter.ViewHolder<PopItemInterface>{
		
		private TextView tv;
		
		public PopHolder(View convertView) {
			this.tv = (TextView) convertView.findViewById(popItemTextViewId);
		}

		@Override
		protected void initItemsInHolder(View convertView, PopItemInterface t,
				int position) {
			this.tv.setText(t.getName()); 
		}
		
	}

	public static class PopItem implements PopItemInterface{

		private static final long serialVersionUID = -6525905287963603062L;
		private String name;

		public PopItem(String name) {
			this.name = name;
		}
		
		@Override
		public String getName() {
			return name;
		}

		@Override
		public void setName(String name) {
			this.name = name;
		}
		
		/**
		 * Wraps each string in its own PopItem, keeping the order.
		 */
		static private ArrayList<PopItem> getItems(List<String> strItems){
			ArrayList<PopItem> items = new ArrayList<PopItem>();
			for(String item : strItems){
				items.add(new PopItem(item));
			}
			return items;
		}

	}
	
	public static interface PopItemInterface extends Serializable{
		
		public String getName();
		/**
		 * 当使用setData()方法时会转为PopItem
		 * @param name
		 */
		public void setName(String name);
		
	}
	
	//自定义属性get set

	public boolean isShowAlignAnchor() {
		return alignAnchor;
	}

	public void setShowAlignAnchor(boolean showAlignAnchor) {
		this.alignAnchor = showAlignAnchor;
	}

	public int getPopLayoutId() {
		return popLayoutId;
	}

	public void setPopLayoutId(int popListLayoutId) {
		this.popLayoutId = popListLayoutId;
	}

	public int getPopListId() {
		return popListId;
	}


	public void setPopListId(int popListId) {
		this.popListId = popListId;
	}

	public int getPopItemLayoutId() {
		return popItemLayoutId;
	}


	public void setPopItemLayoutId(int popItemLayoutId) {
		this.popItemLayoutId = popItemLayoutId;
	}

	public int getPopItemTextViewId() {
		return popItemTextViewId;
	}

	public void setPopItemTextViewId(int popItemTextViewId) {
		this.popItemTextViewId = popItemTextViewId;
	}
}
