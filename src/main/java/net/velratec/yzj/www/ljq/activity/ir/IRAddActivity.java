/*
 * Shows a searchable list of appliance models or brands, grouped by letter, for the device type
 * chosen by the "address" intent extra. initData maps the address to a type code and starts
 * LoadDataAsyncTask. Its background step fills mTempDatas from string-array resources, plus a
 * pinned top group for TV and air brands. Its UI step sorts by pinyin, inserts letter header rows
 * and hands the parallel lists to a PinnedHeaderAdapter. Typing runs ListFilter over mDatas, and
 * UpdateAsyncTask regroups the matches into fresh lists, while an empty query rebuilds the adapter
 * on the full lists; the switch button toggles mModel and reloads from scratch.
 */
package net.velratec.yzj.www.ljq.activity.ir;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.ir.function.AdapterPYinItem;
import net.velratec.yzj.www.ljq.activity.ir.function.PingYinUtil;
import net.velratec.yzj.www.ljq.activity.ir.function.PinyinComparator;
import net.velratec.yzj.www.ljq.activity.ir.view.IndexBarView;
import net.velratec.yzj.www.ljq.activity.ir.view.PinnedHeaderAdapter;
import net.velratec.yzj.www.ljq.activity.ir.view.PinnedHeaderListView;
import net.velratec.yzj.www.ljq.activity.setup.BaseActivity;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.woshilinjiqian.www.utils.SystemUtils;

public class IRAddActivity extends BaseActivity {
	private EditText			mSearchView;			//<!--搜索框-->
	private ProgressBar			mLoadingView;			//<!--正在加载Loading-->
	private PinnedHeaderListView	mListView;
	
	private TextView			mTv_typemodel;			//<!--当前模式-->
	private Button				mBt_changemodel;		//<!--切换-->
	private ProgressBar			mPb_changemodel;		//<!--加载进度-->
	
	private TextView 			mEmptyView; 			//<!--没有数据-->
	private PinnedHeaderAdapter	mAdaptor;
	
	private TextView	mTv_title;					//<!--界面名称-->
	private ImageView mIv_cancel;				//<!--退出模块-->
	
	/**
	 * Passed to each new PinnedHeaderAdapter; it is created during activity construction, so it
	 * posts to the main thread's looper.
	 */
	private Handler	mH = new Handler();
	
	private String mAddress = "";
	
	private int mSelectedType = -1;					//电器本类型，默认失败值为 -1
	
	/**
	 * mListItems, mListPinYItems and mDatas stay index-aligned: every row adds one entry to all
	 * three, and a letter header row is the section string in the first two and null in mDatas.
	 */
	private ArrayList<String> mListItems; 		//自定义适配器使用的listview项目
	private ArrayList<String> mListPinYItems; 		//自定义适配器使用的listview项目
	
	/**
	 * Holds the row index of each header in mListItems in display order, for example rows [A, x,
	 * B, y, z] give [0, 2].
	 */
	private ArrayList<Integer> mListSectionPos; 	//自定义适配器使用的快速索引
	private ArrayList<AdapterPYinItem> mDatas; 				//自定义适配器使用的品牌/型号数据
	
	/**
	 * Unsorted items collected by a load; LoadDataAsyncTask sorts and groups them and then sets
	 * this to null, so any later load needs it recreated.
	 */
	private ArrayList<AdapterPYinItem> mTempDatas;
	
	private int mModel = 1; //1 为 型号搜索， 2 为 智能添加
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData and initEvent both use the views that initView looks up.
		initView();
		initData();
		initEvent();
	}
	
	private void initView() {
		View v = View.inflate(this, R.layout.ay_ir_add, null);
		setContentView(v);

		setBarTintColor(v);

		mSearchView = (EditText)findViewById(R.id.search_view);
		mLoadingView = (ProgressBar)findViewById(R.id.loading_view);
		mListView = (PinnedHeaderListView)findViewById(R.id.list_view);
		mEmptyView = (TextView)findViewById(R.id.empty_view);
		
		mTv_typemodel = (TextView) findViewById(R.id.tv_ay_addir_typemodel);
		
		mTv_title = (TextView) findViewById(R.id.head_tv_title);
		mIv_cancel = (ImageView) findViewById(R.id.head_iv_left);
		
		mBt_changemodel = (Button) findViewById(R.id.bt_ay_addi_changemodel);
		mPb_changemodel = (ProgressBar) findViewById(R.id.pb_ay_addi_changemodel);
	}
	
	private void initData() {
		mAddress = getIntent().getStringExtra("address");

		// An address matching none of the first four Constant.D_ADDRESS entries yields 0, which
		// neither loader handles, so the empty view is shown.
		mSelectedType = obtainSelectedType();
		
		// The label shows the starting mode; afterwards the switch button's click handler keeps
		// the label and mModel in step.
		if(this.mModel == 1) {
			mTv_typemodel.setText(getString(R.string.modelsearch)+" : ");
		} else {
			mTv_typemodel.setText(getString(R.string.smartadd)+" : ");
		}
		
		// The null checks let initData run over lists that already exist; only a still-empty
		// mDatas starts the first load.
		if(this.mTempDatas == null) {
			mTempDatas = new ArrayList<AdapterPYinItem>();
		}
		
		if(this.mListSectionPos == null) {
			mListSectionPos = new ArrayList<Integer>();
		}
		
		if(this.mListItems == null) {
			mListItems = new ArrayList<String>();
		}
		
		if(this.mListPinYItems == null) {
			this.mListPinYItems = new ArrayList<String>();
		}
		
		if(this.mDatas == null) {
			this.mDatas = new ArrayList<AdapterPYinItem>();
		}
		
		if(this.mDatas.size() == 0) {
			new LoadDataAsyncTask().execute();
		}
	}
	
	/**
	 * As a side effect it sets the title for the matched address; the returned code selects which
	 * string arrays loadModelData and loadBrandData read.
	 */
	private int obtainSelectedType() {
		int selectedType = 0;
		if(this.mAddress.equals(Constant.D_ADDRESS[0])) {
			this.mTv_title.setText(getString(R.string.add_tv_c));
			selectedType = 8*1024;
		} else if(this.mAddress.equals(Constant.D_ADDRESS[1])) {
			this.mTv_title.setText(getString(R.string.add_air_c));
			selectedType = 48*1024;
		} else if(this.mAddress.equals(Constant.D_ADDRESS[2])) {
			this.mTv_title.setText(getString(R.string.add_stb_c));
			selectedType = 16*1024;
		} else if(this.mAddress.equals(Constant.D_ADDRESS[3])) {
			this.mTv_title.setText(getString(R.string.add_iptv_c));
			selectedType = 8448;
		} 
		return selectedType;
	}
	
	/**
	 * While a load runs, the progress bar takes the place of the switch button, and showContent
	 * swaps them back.
	 */
	private void showChangeModelProcess(boolean isChange) {
		if(isChange) {
			this.mPb_changemodel.setVisibility(View.VISIBLE);
			this.mBt_changemodel.setVisibility(View.INVISIBLE);
		} else {
			this.mPb_changemodel.setVisibility(View.INVISIBLE);
			this.mBt_changemodel.setVisibility(View.VISIBLE);
		}
	}
	
	private void initEvent() {
		// Typing filters only once an adapter exists; before the first load ends, or during a
		// reload, mAdaptor is null and edits are ignored.
		mSearchView.addTextChangedListener(filterTextWatcher);
		
		mIv_cancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				IRAddActivity.this.finish();
			}
		});
		
		this.mBt_changemodel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner stays up until showContent runs at the end of the new load.
				showChangeModelProcess(true);
				if(mModel == 1) {
					mModel = 2;
					mBt_changemodel.setText(getString(R.string.modelsearch));
					mTv_typemodel.setText(getString(R.string.smartadd)+" : ");
				} else {
					mModel = 1;
					mBt_changemodel.setText(getString(R.string.smartadd));
					mTv_typemodel.setText(getString(R.string.modelsearch)+" : ");
				}
				
				// Every list is cleared because loading appends to them; without this, a mode
				// switch would duplicate entries. mTempDatas may be null after an earlier load, so
				// it is recreated here. mDatas is replaced, not cleared, because a running filter
				// may still be reading it, and the old adapter filters no more until the load ends.
				mAdaptor = null;
				if(mTempDatas == null) {
					mTempDatas = new ArrayList<AdapterPYinItem>();
				} else {
					mTempDatas.clear();
				}
				
				if(mListSectionPos == null) {
					mListSectionPos = new ArrayList<Integer>();
				} else {
					mListSectionPos.clear();
				}
				
				if(mListItems == null) {
					mListItems = new ArrayList<String>();
				} else {
					mListItems.clear();
				}
				
				if(mListPinYItems == null) {
					mListPinYItems = new ArrayList<String>();
				} else {
					mListPinYItems.clear();
				}
				
				mDatas = new ArrayList<AdapterPYinItem>();
				
				if(mDatas.size() == 0) {
					new LoadDataAsyncTask().execute();
				}
			}
		});
	}
	//搜索字符添加监听器
	private TextWatcher 			filterTextWatcher 			= new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
		// Filter.filter runs performFiltering on a worker thread and then publishResults on the UI
		// thread.
		@Override public void afterTextChanged(Editable s) {
			String text = s.toString();
			if (mAdaptor != null && text != null) {
				mAdaptor.getFilter().filter(text);
			}
		}
	};
	
	@Override
	public void onPause() {
		SystemUtils.closeHintKbTwo(this);
		super.onPause();
	}	
	
	private void setListAdaptor(ArrayList<String> listItems,
			ArrayList<String> listPinYItems,
			ArrayList<Integer> listSectionPos, 
			ArrayList<AdapterPYinItem> datas) {
		// The adapter captures mModel, mSelectedType and mAddress at creation, so it has to be
		// rebuilt after every mode change.
		mAdaptor = new PinnedHeaderAdapter(mH, mAddress, mSelectedType, mModel,
				this, listItems, listPinYItems, listSectionPos, datas);
		// Each call replaces the adapter and inflates new header, index bar and preview views, so
		// the list is fully rebuilt even when only filtered data changes.
		mListView.setAdapter(mAdaptor);
		
		// 给ListView 头部元素赋值
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pinnedHeaderView = inflater.inflate(R.layout.section_row_view, mListView, false);
		mListView.setPinnedHeaderView(pinnedHeaderView);
		
		// 给 ListView 设定索引效果元素
		IndexBarView mIndexBarView = (IndexBarView)inflater.inflate(R.layout.index_bar_view, mListView, false);
		// The index bar receives the same row list and section positions as the adapter, so both
		// must come from the same grouping pass.
		mIndexBarView.setData(mListView, listItems, listSectionPos);
		
		mListView.setIndexBarView(mIndexBarView);
		
		// 给 ListView 设定预览 TextView
		View previewTextView = inflater.inflate(R.layout.preview_view, mListView, false);
		mListView.setPreviewView(previewTextView);
		
		// 给 ListView 设定滚动监听器
		mListView.setOnScrollListener(mAdaptor);
	}

	/**
	 * Orders strings with String.compareToIgnoreCase, so "apple" sorts before "Banana".
	 */
	public class SortIgnoreCase implements Comparator<String> {
		public int compare(String s1, String s2) {
			return s1.compareToIgnoreCase(s2);
		}
	}
	
	/**
	 * Returns a new ListFilter; it reads mDatas and mModel when filtering runs, not when it is
	 * created.
	 */
	public ListFilter newListFilter() {
		return new ListFilter();
	}
	
	public class ListFilter extends Filter {

		//执行过滤操作
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String constraintStr = constraint.toString();
			FilterResults result = new FilterResults();
			ArrayList<AdapterPYinItem> filterItems = new ArrayList<AdapterPYinItem>();

			// An empty query returns null results, which publishResults treats as a request to
			// restore the full list.
			if (constraint != null && constraint.toString().length() > 0) {//如果搜索框内容为空，就恢复原始数据
								
				boolean isNew = true;
				// Model mode keeps each non-null item whose name contains the query, first checked
				// as typed and then ignoring case, so "ab" matches "XAB-1"; null entries are
				// header rows and are skipped.
				if(mModel == 1) {
					synchronized (this) {
						for (AdapterPYinItem item : mDatas) {
							if(item != null) {
								String name = item.getName();
								//这里根据需求，添加匹配规则
								if(name.contains(constraintStr)) {
									filterItems.add(item);
								} else {
									if(name.toLowerCase().contains(constraintStr.toLowerCase())) {
										filterItems.add(item);
									}
								}
							}
						}

						result.count = filterItems.size();//返回最终匹配到的数据数量
						result.values = filterItems;//添加到结果中
					}
				} else {
					synchronized (this) {
						// Brand mode lowercases the query once, so each comparison below runs
						// against a lowercased query.
						constraintStr = constraintStr.toLowerCase();
						for (AdapterPYinItem item : mDatas) {
							if(item != null) {
								String name = item.getName();
								//这里根据需求，添加匹配规则
								if(SystemUtils.isZh(IRAddActivity.this)) {
									if(name.contains(constraintStr) || name.toLowerCase().contains(constraintStr) || item.getPyin().contains(constraintStr)) {
										isNew = true;
										// Matches are deduplicated by name because in TV and air
										// brand mode mDatas holds the top-group brands twice: once
										// in the pinned group and once in their letter section.
										for(int i=0; i<filterItems.size(); i++) {
											if(item.getName().equals(filterItems.get(i).getName())) {
												isNew = false;
											} 
										}
										if(isNew) {
											filterItems.add(item);
										}
									}
								} else {
									// Outside a Chinese locale only the text from inside the first
									// parentheses onward is compared, so "X(Abc)" is matched as
									// "Abc"; a name without '(' becomes empty and matches no
									// query.
									name = formatBrandName(name);
									if(name.contains(constraintStr) || name.toLowerCase().contains(constraintStr)) {
										isNew = true;
										for(int i=0; i<filterItems.size(); i++) {
											if(item.getName().equals(filterItems.get(i).getName())) {
												isNew = false;
											} 
										}
										if(isNew) {
											filterItems.add(item);
										}
									}
								}
							}
						}
						result.count = filterItems.size();//返回最终匹配到的数据数量
						result.values = filterItems;//添加到结果中
					}
				}
			} else {
				synchronized (this) {
					result = null;
				}
			}
			return result;

		}


		//更新搜索结果，重新设置Listview适配器
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Non-empty results go to UpdateAsyncTask for sorting and grouping; the index bar is
			// hidden while the query has text.
			if(results != null) {
				ArrayList<AdapterPYinItem> filtered = (ArrayList<AdapterPYinItem>) results.values;
				setIndexBarViewVisibility(constraint.toString());
				new UpdateAsyncTask().execute(filtered);
			} else {
				// Null results mean an empty query, so the adapter is rebuilt over the full member
				// lists and the index bar is shown again.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setListAdaptor(mListItems, mListPinYItems, mListSectionPos, mDatas);		
						setIndexBarViewVisibility("");
					}
				});
			}
	 		 
		}
	}
	
	/**
	 * The part before "#@#" is used in a Chinese locale; otherwise the part after it loses its
	 * first and last characters, so "A#@#[B]" gives "B". Without the separator the non-Chinese
	 * branch throws, and loadModelData's catch skips that entry.
	 */
	private String formatAirModelName(String name) {
		String[] strings = name.split("#@#");
		if(SystemUtils.isZh(this)) { 
			return strings[0];
		} else {
			return strings[1].substring(1, strings[1].length()-1);
		}
	}
	
	/**
	 * In a Chinese locale this drops the first parenthesised group, so "A(B)C" becomes "AC".
	 * Otherwise it keeps what follows the first '(' minus its closing ')', so "A(B)C" becomes "BC"
	 * and a name with no '(' becomes empty.
	 */
	private String formatTVAndDVDAndIPTVModelName(String name) {
		String formatted = null;
		
		if(SystemUtils.isZh(this)) {
			char[] arr = name.toCharArray();
			StringBuilder sb = new StringBuilder();
			boolean isCopying = true;
			boolean isFirstGroup = true;
			for(int i=0; i<arr.length; i++) {
				// Only the first '(' stops copying; after its ')' any later parentheses are copied
				// as they are, and an unclosed '(' drops the rest of the name.
				if(isFirstGroup && arr[i] == '(') {
					isCopying = false;
				}
				if(isCopying) {
					sb.append(arr[i]);
				} else {
					if(arr[i] == ')') {
						isCopying = true;
						isFirstGroup = false;
					}
				}
			}
			formatted = sb.toString();
		} else {
			char[] arr = name.toCharArray();
			StringBuilder sb = new StringBuilder();
			boolean isCopying = false;
			boolean isFirstGroup = true;
			for(int i=0; i<arr.length; i++) {
				if(isCopying) {
					if(isFirstGroup) {
						if(arr[i] != ')') {
							sb.append(arr[i]);
						} else {
							isFirstGroup = false;
						}
					} else {
						sb.append(arr[i]);
					}
				}
				// The '(' check follows the copy step, so the opening parenthesis itself is never
				// appended.
				if(arr[i] == '(') {
					isCopying = true;
				}
			}
			formatted = sb.toString();
		}
		return formatted;
	}
	
	/**
	 * Applies the same two transformations as formatTVAndDVDAndIPTVModelName, here to brand names
	 * when filtering outside a Chinese locale.
	 */
	private String formatBrandName(String name) {
		String formatted = null;
		
		if(SystemUtils.isZh(this)) {
			char[] arr = name.toCharArray();
			StringBuilder sb = new StringBuilder();
			boolean isCopying = true;
			boolean isFirstGroup = true;
			for(int i=0; i<arr.length; i++) {
				if(isFirstGroup && arr[i] == '(') {
					isCopying = false;
				}
				if(isCopying) {
					sb.append(arr[i]);
				} else {
					if(arr[i] == ')') {
						isCopying = true;
						isFirstGroup = false;
					}
				}
			}
			formatted = sb.toString();
		} else {
			char[] arr = name.toCharArray();
			StringBuilder sb = new StringBuilder();
			boolean isCopying = false;
			boolean isFirstGroup = true;
			for(int i=0; i<arr.length; i++) {
				if(isCopying) {
					if(isFirstGroup) {
						if(arr[i] != ')') {
							sb.append(arr[i]);
						} else {
							isFirstGroup = false;
						}
					} else {
						sb.append(arr[i]);
					}
				}
				if(arr[i] == '(') {
					isCopying = true;
				}
			}
			formatted = sb.toString();
		}
		return formatted;
	}
	
	/**
	 * The index bar is shown only for a null or empty query.
	 */
	private void setIndexBarViewVisibility(String constraint) {
		if (constraint != null && constraint.length() > 0) {
			mListView.setIndexBarVisibility(false);
		} else {
			mListView.setIndexBarVisibility(true);
		}
	}
	
	/**
	 * Each of these three helpers makes exactly one of the list, loading and empty views visible.
	 */
	private void showLoading(View contentView, View loadingView, View emptyView) {
		contentView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	private void showContent(View contentView, View loadingView, View emptyView) {
		contentView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		
		showChangeModelProcess(false);
	}
	
	private void showEmptyText(View contentView, View loadingView, View emptyView) {
		contentView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Runs loadData on a worker thread, then on the UI thread turns mTempDatas into letter-grouped
	 * rows, appended after any rows loadBrandData already placed.
	 */
	private class LoadDataAsyncTask extends AsyncTask<ArrayList<AdapterPYinItem>, Void, Void> {	
		@Override
		protected void onPreExecute() {
			showLoading(mListView, mLoadingView, mEmptyView);
			showChangeModelProcess(true);
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(ArrayList<AdapterPYinItem>... params) {
			loadData();	
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// At this point mListItems holds only the pinned brand group, if any; when it is empty
			// the empty view shows, and the block below replaces it if mTempDatas has items.
			if(!isCancelled()) {
				if(mListItems.size() <= 0) {
					showEmptyText(mListView, mLoadingView, mEmptyView);
				} else {
					setListAdaptor(mListItems, mListPinYItems, mListSectionPos, mDatas);	
					showContent(mListView, mLoadingView, mEmptyView);	
				}
			}
			
			// Grouping example: pinyins "aoke", "bao" and "beijing" produce rows [A, aoke item, B,
			// bao item, beijing item] with section positions [0, 2] and one null in mDatas per
			// header.
			if(!mTempDatas.isEmpty()) {
				
				Collections.sort(mTempDatas, new PinyinComparator());
				String prev_section = "";
				for(int i = 0; i < mTempDatas.size(); i++) {										
					// The section is the first pinyin character upper-cased; a leading space falls
					// through to the second character.
					String current_section = mTempDatas.get(i).getPyin().substring(0, 1).toUpperCase(Locale.getDefault());
					
					if (current_section.equals(" ")) {
						current_section = mTempDatas.get(i).getPyin().substring(1, 2).toUpperCase(Locale.getDefault());
					}
					
					if (!prev_section.equals(current_section)) {
						mListItems.add(current_section);
						mListItems.add(mTempDatas.get(i).getName());
						
						mListPinYItems.add(current_section);
						mListPinYItems.add(mTempDatas.get(i).getPyin());

						mDatas.add(null);
						mDatas.add(mTempDatas.get(i));
						
						// indexOf returns the first row equal to the letter, which is the header
						// just added unless an earlier row holds the same text.
						mListSectionPos.add(mListItems.indexOf(current_section));
						prev_section = current_section;						
					} else {
						mListItems.add(mTempDatas.get(i).getName());
						mListPinYItems.add(mTempDatas.get(i).getPyin());
						
						mDatas.add(mTempDatas.get(i));
					}
				}			
				
				mTempDatas.clear();
				// Because mTempDatas is dropped here, a reload must recreate it, which the mode
				// switch does.
				mTempDatas = null;
				
				setListAdaptor(mListItems, mListPinYItems, mListSectionPos, mDatas);
				showContent(mListView, mLoadingView, mEmptyView);	
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Runs on the AsyncTask worker thread and writes the member lists that onPostExecute then
	 * reads on the UI thread.
	 */
	private void loadData(){
		if(mModel == 1) {
			//加载型号数据
			loadModelData();
		} else {
			//加载品牌数据
			loadBrandData();
		}
	}
	
	/**
	 * Each case reads one string array; the index counts only entries whose pinyin conversion
	 * succeeded, since the increment follows the add inside the try.
	 */
	private void loadModelData() {
		switch (mSelectedType) {
		case 8*1024: {
			String[] tvs = getResources().getStringArray(R.array.strs_tv_type);
			String pyin = null;
			int iTv = 0;
			for(String name : tvs) {
				try {
					pyin = PingYinUtil.getPingYin(name);
					// Any pinyin containing "zhanghong" is replaced whole by "changhong", so that
					// name sorts and groups under C rather than Z.
					if(pyin.toLowerCase(Locale.getDefault()).contains("zhanghong")) {
						pyin = "changhong";
					}
					
					mTempDatas.add(new AdapterPYinItem(formatTVAndDVDAndIPTVModelName(name), pyin, iTv));
					iTv++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} break;
		
		case 8448: {
			String[] iptvs = getResources().getStringArray(R.array.strs_iptv_type);
			String pyin = null;
			int iIPTV = 0;
			for(String name : iptvs) {
				try {
					pyin = PingYinUtil.getPingYin(name);
					if(pyin.toLowerCase(Locale.getDefault()).contains("zhanghong")) {
						pyin = "changhong";
					}
					
					mTempDatas.add(new AdapterPYinItem(formatTVAndDVDAndIPTVModelName(name), pyin, iIPTV));
					iIPTV++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} break;
		
		case 16*1024: {
			String[] stbs = getResources().getStringArray(R.array.strs_stb_type);
			String pyin = null;
			int iStb = 0;
			for(String name : stbs) {
				try {
					pyin = PingYinUtil.getPingYin(name);
					if(pyin.toLowerCase(Locale.getDefault()).contains("zhanghong")) {
						pyin = "changhong";
					}
					// Set-top box model names are stored as read, while the other three types pass
					// through a format method.
					mTempDatas.add(new AdapterPYinItem(name, pyin, iStb));
					iStb++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} break;
		
		case 48*1024: {
			String[] airs = getResources().getStringArray(R.array.strs_air_type);
			String pyin = null;
			int iAIR = 0;
			for(String name : airs) {
				try {
					pyin = PingYinUtil.getPingYin(name);
					if(pyin.toLowerCase(Locale.getDefault()).contains("zhanghong")) {
						pyin = "changhong";
					}
					mTempDatas.add(new AdapterPYinItem(formatAirModelName(name), pyin, iAIR));
					iAIR++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} break;
		
		default:
			break;
		}
	}
	
	/**
	 * Only the TV and air branches add rows directly. Entry 0 opens a pinned group under the
	 * R.string.zhuliupinpai header with "#" pinyin, and the listed indices join it. Every entry,
	 * those included, also goes to mTempDatas for the letter sections.
	 */
	private void loadBrandData() {
		switch (mSelectedType) {
		case 8*1024: {
			String[] tvs = getResources().getStringArray(R.array.strs_tv_brand);
			String pyin = null;
			int iTV = 0;
			for(String name : tvs) {
				try {
					pyin = PingYinUtil.getPingYin(name);
					// An exact pinyin with a parenthesised alternative is replaced by that
					// alternative alone, so "zhangcheng(changcheng)" becomes "changcheng".
					if(pyin.toLowerCase(Locale.getDefault()).equals("zhangcheng(changcheng)")) {
						pyin = "changcheng";
					} else if(pyin.toLowerCase(Locale.getDefault()).equals("zhangfei(changfei)")) {
						pyin = "changfei";
					} else if(pyin.toLowerCase(Locale.getDefault()).equals("zhangfeng(changfeng)")) {
						pyin = "changfeng";
					} else if(pyin.toLowerCase(Locale.getDefault()).equals("zhanghai(changhai)")) {
						pyin = "changhai";
					} else if(pyin.toLowerCase(Locale.getDefault()).equals("zhanghong(changhong)")) {
						pyin = "changhong";
					}
					
					// iTV is the entry's position among successfully processed entries, so the
					// case numbers pick fixed positions in strs_tv_brand.
					switch (iTV) {
					case 0: {
						mListItems.add(getString(R.string.zhuliupinpai));
						mListItems.add(name);
						
						mListPinYItems.add("#");
						mListPinYItems.add("#");
										
						mDatas.add(null);
						mDatas.add(new AdapterPYinItem(name, pyin, iTV));
						
						// mListItems is empty here after initData or a mode switch, so the group's
						// header position is 0.
						mListSectionPos.add(mListItems.indexOf(getString(R.string.zhuliupinpai)));
					} break;
					
					case 1: 
					case 2: 
					case 4:
					case 5: 
					case 6: 
					case 9: 
					case 14: 
					case 16: 
					case 17: 
					case 692: {
						mListItems.add(name);
						mListPinYItems.add("#");
						
						
						mDatas.add(new AdapterPYinItem(name, pyin, iTV));
					} break;
					
					default:
						break;
					}
					
					mTempDatas.add(new AdapterPYinItem(name, pyin, iTV));
					iTV++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} break;
		
		case 8448: {
			String[] iptvs = getResources().getStringArray(R.array.strs_iptv_brand);
			String pyin = null;
			int iIPTV = 0;
			for(String name : iptvs) {
				try {
					pyin = PingYinUtil.getPingYin(name);
					if(pyin.toLowerCase(Locale.getDefault()).equals("zhangcheng(changcheng)")) {
						pyin = "changcheng";
					}
					
					mTempDatas.add(new AdapterPYinItem(name, pyin, iIPTV));
					iIPTV++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} break;
		
		case 16*1024: {
			String[] stbs = getResources().getStringArray(R.array.strs_stb_brand);
			String pyin = null;
			int iSTB = 0;
			for(String name : stbs) {
				try {
					pyin = PingYinUtil.getPingYin(name);
					if(pyin.toLowerCase(Locale.getDefault()).equals("zhanghongjidinghe(changhong stb)")) {
						pyin = "changhongjidinghe";
					} else if(pyin.toLowerCase(Locale.getDefault()).equals("zhongqing(chongqing)")) {
						pyin = "chongqing";
					}
					mTempDatas.add(new AdapterPYinItem(name, pyin, iSTB));
					iSTB++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} break;
		
		case 48*1024: {
			String[] airs = getResources().getStringArray(R.array.strs_air_brand);
			String pyin = null;
			int iAIR = 0;
			for(String name : airs) {
				try {
					pyin = PingYinUtil.getPingYin(name);
					if(pyin.toLowerCase(Locale.getDefault()).equals("zhanghong(changhong)")) {
						pyin = "changhong";
					} else if(pyin.toLowerCase(Locale.getDefault()).equals("zhangling(changling)")) {
						pyin = "changling";
					}
	
					// Follows the same pinned-group scheme as the TV case, using positions in
					// strs_air_brand.
					switch (iAIR) {
					case 0: {
						mListItems.add(getString(R.string.zhuliupinpai));
						mListItems.add(name);
						
						mListPinYItems.add("#");
						mListPinYItems.add("#");
										
						mDatas.add(null);
						mDatas.add(new AdapterPYinItem(name, pyin, iAIR));
						
						mListSectionPos.add(mListItems.indexOf(getString(R.string.zhuliupinpai)));
					} break;
						
					case 2: 
					case 3: 
					case 4:  
					case 8: 
					case 9: 
					case 15:
					case 18: 
					case 22: 
					case 36: 
					case 55: {
						mListItems.add(name);
						mListPinYItems.add("#");
						mDatas.add(new AdapterPYinItem(name, pyin, iAIR));
					} break;
					
					default:
						break;
					}

					mTempDatas.add(new AdapterPYinItem(name, pyin, iAIR));
					iAIR++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 240, 241, 248 and 249 are passed back to this activity's caller and close
		// it; any other code leaves it open.
		if(resultCode == 241){
			setResult(241);
			IRAddActivity.this.finish();
		} else if(resultCode == 240) {
			setResult(240);
			IRAddActivity.this.finish();
		} else if(resultCode == 248) {
			setResult(248);
			IRAddActivity.this.finish();
		} else if(resultCode == 249) {
			setResult(249);
			IRAddActivity.this.finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * doInBackground only stores the filtered list. Sorting and grouping run in onPostExecute on
	 * the UI thread into fresh local lists, so the full member lists stay intact for a later
	 * restore.
	 */
	private class UpdateAsyncTask extends AsyncTask<ArrayList<AdapterPYinItem>, Void, Void> {
		private ArrayList<AdapterPYinItem> tempData;
		@Override
		protected void onPreExecute() {
			showLoading(mListView, mLoadingView, mEmptyView);
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(ArrayList<AdapterPYinItem>... params) {
			tempData = params[0];
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			ArrayList<String> listItems = new ArrayList<String>();
			ArrayList<String> listPinYItems = new ArrayList<String>();
			ArrayList<Integer> listSectionPos = new ArrayList<Integer>();
			ArrayList<AdapterPYinItem> datas = new ArrayList<AdapterPYinItem>();
			
			Collections.sort(tempData, new PinyinComparator());
			String prev_section = "";
			for(int i = 0; i < tempData.size(); i++) {										
				// Unlike the load, this trims the pinyin before taking its first character, so
				// leading spaces are skipped.
				String current_section = tempData.get(i).getPyin().trim().substring(0, 1).toUpperCase(Locale.getDefault());
				
				if (!prev_section.equals(current_section)) {
					listItems.add(current_section);
					listItems.add(tempData.get(i).getName());
					
					listPinYItems.add(current_section);
					listPinYItems.add(tempData.get(i).getPyin());

					datas.add(null);
					datas.add(tempData.get(i));
					
					listSectionPos.add(listItems.indexOf(current_section));
					prev_section = current_section;						
				} else {
					listItems.add(tempData.get(i).getName());
					listPinYItems.add(tempData.get(i).getPyin());
					datas.add(tempData.get(i));
				}
			}			
			
			// This clears only the filter's result list; the items themselves remain referenced
			// from mDatas.
			tempData.clear();
			tempData = null;
			
			setListAdaptor(listItems, listPinYItems, listSectionPos, datas);
			showContent(mListView, mLoadingView, mEmptyView);	
			super.onPostExecute(result);
		}
	}
}
