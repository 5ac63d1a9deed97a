/*
 * Backs a sectioned, pinned-header list of infrared device brands or models. Display texts, pinyin
 * keys and click data are read at the same positions, and section rows use their own layout and
 * cannot be clicked. Scrolling forwards the first visible row to PinnedHeaderListView, and
 * getPinnedHeaderState and configurePinnedHeader supply the header's state and text. Tapping an
 * item either opens SmartAddActivity for a result (addType 2) or, for addType 1, confirms in a
 * dialog, registers a reply receiver, broadcasts a save command to GWSocketService and waits up to
 * six seconds. A save reply closes the Activity with the request code chosen for the device type.
 */
package net.velratec.yzj.www.ljq.activity.ir.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welmerio.ircodelib.AirTool;
import com.welmerio.ircodelib.IPTVTool;
import com.welmerio.ircodelib.JNI;
import com.welmerio.ircodelib.STBTool;
import com.welmerio.ircodelib.TVTool;

import java.util.ArrayList;
import java.util.Locale;

import net.midedor.yunzhijia.www.R;
import net.velratec.yzj.www.ljq.activity.ir.IRAddActivity;
import net.velratec.yzj.www.ljq.activity.ir.SmartAddActivity;
import net.velratec.yzj.www.ljq.activity.ir.function.AdapterPYinItem;
import net.velratec.yzj.www.ljq.protocol.Constant;
import net.velratec.yzj.www.ljq.service.GWSocketService;
import net.velratec.yzj.www.ljq.view.dialog.Effectstype;
import net.velratec.yzj.www.ljq.view.dialog.NiftyDialogBuilder;
import net.velratec.yzj.www.ljq.view.dialog.ProcessDialogBuilder;
import net.woshilinjiqian.www.utils.LogUtils;
import net.woshilinjiqian.www.utils.SystemUtils;

/**
 * Item rows and section rows share one position space; mListSectionPos holds the section
 * positions, and view type, enabled state and header logic all test membership in it.
 */
public class PinnedHeaderAdapter extends BaseAdapter implements AbsListView.OnScrollListener, IPinnedHeader, Filterable {
	private static final int TYPE_MAX_COUNT = 2;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;
	/**
	 * Section row found by the latest header query; getPinnedHeaderState and configurePinnedHeader
	 * both overwrite it.
	 */
	int mCurrentSectionPosition = 0;
	int mNextSectionPostion = 0;
	private Activity mContext;
	LayoutInflater mLayoutInflater;
	private ArrayList<String> mListItems;
	private ArrayList<Integer> mListSectionPos;
	private ArrayList<String> mListPinYItems;
	private ArrayList<AdapterPYinItem> mDatas = new ArrayList<AdapterPYinItem>();
	/**
	 * 1 leads to the save-confirmation dialog and 2 to SmartAddActivity; any other value makes
	 * item taps do nothing.
	 */
	private int addType = -1;
	/**
	 * Picks the tool class and the request code: 8192 gives 240, 8448 gives 249, 16384 gives 248
	 * and 49152 gives 241.
	 */
	private int deviceType = -1;
	private String address = "";
	/**
	 * Set by saveDevice and passed to setResult when the save reply arrives.
	 */
	private int result = 0;
	private SaveIRDeviceReceiver mSir;
	private ProcessDialogBuilder mPb;
	private Handler mH;
	private AdapterPYinItem clickItem;
	private String mName;

	/**
	 * The lists are kept by reference, so the caller's later changes show through; listItems,
	 * pinyin and datas must stay aligned by position.
	 */
	public PinnedHeaderAdapter(Handler h, String address, int deviceType, int addType, Activity context, ArrayList<String> listItems, ArrayList<String> pinyin,
			ArrayList<Integer> listSectionPos, ArrayList<AdapterPYinItem> datas) {
		mContext = context;
		mListItems = listItems;
		mListSectionPos = listSectionPos;
		mListPinYItems = pinyin;
		this.mDatas = datas;
		this.addType = addType;
		this.deviceType = deviceType;
		this.address = address;
		this.mH = h;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !mListSectionPos.contains(position);
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows with equal text get equal ids, since the id is the string's hash.
		return mListItems.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final int type = getItemViewType(position);
		// A recycled view already has this type's layout because reuse follows getItemViewType;
		// both layouts must contain R.id.row_title.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mLayoutInflater.inflate(R.layout.row_view, null);
				break;
			case TYPE_SECTION:
				convertView = mLayoutInflater.inflate(R.layout.section_row_view, null);
				break;
			}
			holder.textView = (TextView) convertView.findViewById(R.id.row_title);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		if (position >= mListItems.size())
			holder.textView.setText("ERROR - " + position);
		else {
			if (type == TYPE_SECTION) {
				holder.textView.setText(mListItems.get(position));
			} else {
				// Only item titles in the addType 2 list are shortened by formatBrandName; section
				// titles are shown as they are.
				if (addType == 2) {
					holder.textView.setText(formatBrandName(mListItems.get(position)));
				} else {
					holder.textView.setText(mListItems.get(position));
				}
			}
			if (type == TYPE_ITEM) {
				// A new listener replaces the one from whatever row this view showed before, so
				// position always names the current row.
				holder.textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null entry at this position makes the tap do nothing.
						AdapterPYinItem item = mDatas.get(position);
						LogUtils.sf("OnClick.........position=" + position + ",item=" + item);
						if (item != null) {
							switch (addType) {
							case 1:
								// Kept in a field because the dialog's add button and saveDevice
								// read it later.
								clickItem = PinnedHeaderAdapter.this.mDatas.get(position);
								showAddModelDialog(v);
								break;
							case 2:
								SystemUtils.closeHintKbTwo(mContext);
								LogUtils.sf("name=" + item.getName() + ",pos=" + item.getPos());
								Intent intent = new Intent(mContext, SmartAddActivity.class);
								intent.putExtra("type", deviceType);
								intent.putExtra("address", address);
								intent.putExtra("name", formatBrandName(item.getName()));
								intent.putExtra("pos", item.getPos());
								intent.putExtra("pinyin", item.getPyin());

								// Each device type is sent with the same code that saveDevice
								// stores as result; any other device type starts nothing.
								switch (deviceType) {
								case 8192:
									mContext.startActivityForResult(intent, 240);
									break;
								case 8448:
									mContext.startActivityForResult(intent, 249);
									break;
								case 16384:
									mContext.startActivityForResult(intent, 248);
									break;
								case 49152:
									mContext.startActivityForResult(intent, 241);
									break;
								default:
									break;
								}
								break;
							default:
								break;
							}

						}

					}
				});
			}
		}
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (getCount() == 0 || position < 0) {
			return PINNED_HEADER_GONE;
		}

		// section rows themselves hide the pinned header
		if (mListSectionPos.indexOf(position) != -1) {
			return PINNED_HEADER_GONE;
		}

		// Example: items [A, Apple, Ant, B, Banana] with sections [0, 3]; position 2 has current
		// section 0 and next section 3, so it is the row just before the next section and gets
		// PUSHED_UP, while position 1 stays VISIBLE.
		mCurrentSectionPosition = getCurrentSectionPosition(position);

		// the header is pushed up on the row just before the next section
		mNextSectionPostion = getNextSectionPosition(mCurrentSectionPosition);
		// In the last section getNextSectionPosition returns that section itself, and no row of
		// that section lies just before it, so those rows stay VISIBLE.
		if (mNextSectionPostion != -1 && position == mNextSectionPostion - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}

		return PINNED_HEADER_VISIBLE;
	}

	public int getCurrentSectionPosition(int position) {
		String listChar = "";
		// A position beyond the pinyin list maps to section 0; a pinyin entry must be non-empty
		// for substring(0, 1).
		if (position >= mListPinYItems.size()) {
			return 0;
		} else {
			listChar = mListPinYItems.get(position).substring(0, 1).toUpperCase(Locale.getDefault());
		}

		// position of the section row for this initial letter
		int sectionPosition = mListItems.indexOf(listChar);
		// Example: pinyin "banana" gives "B", found at 3 in the list above; an initial with no
		// matching row falls back to 0.
		if (sectionPosition < 0)
			sectionPosition = 0;
		return sectionPosition;
	}

	/**
	 * Returns the position of the section following the given one, or the
	 * given one's own position if it is the last section.
	 * 
	 * @param sectionPosition
	 */
	public int getNextSectionPosition(int sectionPosition) {
		// A position not in the list gives index -1, so the first section position is returned.
		int index = mListSectionPos.indexOf(sectionPosition);
		return (index + 1 < mListSectionPos.size()) ?
				mListSectionPos.get(index + 1) :
				mListSectionPos.get(index);
	}

	/**
	 * Sets the pinned header text to the section of the given position.
	 * 
	 * @param v
	 * @param position
	 */
	@Override
	public void configurePinnedHeader(View v, int position) {
		// The header must be a TextView; position 4 in the example list gives the text "B".
		TextView header = (TextView) v;
		mCurrentSectionPosition = getCurrentSectionPosition(position);
		header.setText(mListItems.get(mCurrentSectionPosition));
	}

	/**
	 * Updates the pinned header on scroll.
	 * 
	 * @param view
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView)
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public Filter getFilter() {
		// The hosting Activity must be an IRAddActivity, or this cast throws.
		return ((IRAddActivity) mContext).newListFilter();
	}

	private void showAddModelDialog(View v) {
		SystemUtils.closeHintKbTwo(mContext);
		mName = clickItem.getName();
		// The COMM_VALUE_2a command goes out before the dialog shows, whether or not the user then
		// confirms.
		Intent intent = new Intent(); // 建立Intent物件
		intent.setAction(GWSocketService.RECEIVER_FILTER);
		intent.putExtra(GWSocketService.SocketReceiver.COMM, GWSocketService.SocketReceiver.COMM_VALUE_2a); // 新增要給接收器的資料(指令常數)
		mContext.sendBroadcast(intent); // 傳廣播(發出資料至接收器)

		final NiftyDialogBuilder ndb = NiftyDialogBuilder.getInstance(mContext);
		ndb.withMessage(mContext.getString(R.string.add) + "  " + mName).isCancelableOnTouchOutside(false).setmInterceptBack(true).withDuration(Constant.DURATION_DIALOG_TIME)
				.withEffect(Effectstype.Slidetop).withButton1Text(mContext.getString(R.string.add)).withButton2Text(mContext.getString(R.string.cancel))
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Registered first so the receiver is already in place when saveDevice
						// broadcasts the save command.
						regiestReceiver();
						ndb.dismiss();
						mPb = ProcessDialogBuilder.getInstance(mContext);
						mPb.setProcessMessage(mContext.getString(R.string.wait)).isCancelableOnTouchOutside(false).withEffect(Effectstype.Slidetop)
								.setmInterceptBack(true).show();
						// After six seconds, a wait dialog still showing gets the timeout message
						// and the receiver is unregistered; if the reply already dismissed it,
						// nothing happens.
						mH.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mPb != null && mPb.isShowing()) {
									mPb.setFinishMsg(mContext.getString(R.string.wait_timeout_fail));
									unRegiestReceiver();
								}
							}
						}, 6000);

						// This handler and the receiver, registered without a Handler, both run on
						// the main thread, so result is set before onReceive can read it.
						saveDevice();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ndb.dismiss();
					}
				}).show();
	}

	private class SaveIRDeviceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.sf("SaveIRDeviceReceiver 红外保存回执");
			// Only comm 0x19 is handled; other values leave the dialog and the receiver as they
			// are.
			int comm = intent.getIntExtra("comm", 0);
			switch (comm) {
			case 0x19:
				if (mPb != null && mPb.isShowing()) {
					mPb.dismiss();
				}
				mContext.setResult(result);
				mContext.finish();
				unRegiestReceiver();
				break;
			}
		}
	}

	/**
	 * 格式化型名*(**)
	 */
	private String formatName(String name, char rules, String zhBQ, String enBQ) {
		// Inserts zhBQ or enBQ, by locale, just before the first occurrence of rules and copies
		// every character: "AB(C)" with rules '(' and zhBQ "x" gives "ABx(C)" in Chinese; a name
		// without rules comes back unchanged.
		StringBuilder sb = new StringBuilder();
		char[] array = name.toCharArray();
		boolean tagPending = true;
		for (int i = 0; i < array.length; i++) {
			if (tagPending) {
				if (array[i] == rules) {
					tagPending = false;
					if (SystemUtils.isZh(mContext)) {
						sb.append(zhBQ);
					} else {
						sb.append(enBQ);
					}
				}
			}
			sb.append(array[i]);
		}
		return sb.toString();
	}

	private void saveDevice() {
		String index = null;
		String len = null;
		String codeLib = null;
		JNI jni = new JNI();
		// Each branch builds a hex model index, a length and a code library string for
		// saveIRDeviceToIPC, then records the result code; any other device type sends nothing and
		// leaves result unchanged.
		LogUtils.sf("pos=" + clickItem.getPos() + ",type=" + deviceType);
		switch (deviceType) {
		case 8192:
			int modelIndex = TVTool.getModelIndex(clickItem.getPos());
			String code = TVTool.getSwitch(modelIndex);
			// The code string must be at least eight characters long, since its last eight become
			// codeLib.
			codeLib = code.substring(code.length() - 8, code.length());
			// Integer.toHexString gives "37" here and "33" in the next two branches.
			len = Integer.toHexString(0x37);
			index = Integer.toHexString(jni.getTVModelIndex(clickItem.getPos()));
			LogUtils.sf("ins=" + modelIndex + ",code=" + code + ",codeLib=" + codeLib + ",len=" + len + ",index=" + index);
			saveIRDeviceToIPC(index, len, codeLib);
			result = 240;
			break;
		case 8448:
			modelIndex = IPTVTool.getModelIndex(clickItem.getPos());
			code = IPTVTool.getSwitch(modelIndex);
			codeLib = code.substring(code.length() - 8, code.length());
			len = Integer.toHexString(0x33);
			index = Integer.toHexString(jni.getIPTVModelIndex(clickItem.getPos()));
			LogUtils.sf("ins=" + modelIndex + ",code=" + code + ",codeLib=" + codeLib + ",len=" + len + ",index=" + index);
			saveIRDeviceToIPC(index, len, codeLib);
			result = 249;
			break;
		case 16384:
			modelIndex = STBTool.getModelIndex(clickItem.getPos());
			code = STBTool.getWait(modelIndex);
			codeLib = code.substring(code.length() - 8, code.length());
			len = Integer.toHexString(0x33);
			index = Integer.toHexString(jni.getSTBModelIndex(clickItem.getPos()));
			LogUtils.sf("ins=" + modelIndex + ",code=" + code + ",codeLib=" + codeLib + ",len=" + len + ",index=" + index);
			saveIRDeviceToIPC(index, len, codeLib);
			result = 248;
			break;
		case 49152:
			try {
				int mindex = AirTool.getModelIndex(clickItem.getPos());
				String airc = AirTool.getCodeLib(mindex);
				LogUtils.sf("mindex=" + mindex + ",airc=" + airc);
				codeLib = airc;
				// Here the length is the first two characters of the code library, and the index
				// is left-padded to four hex digits, so 0x1a becomes "001a".
				len = airc.substring(0, 2);
				index = Integer.toHexString(mindex);
				for (int i = index.length(); i < 4; i++) {
					index = "0" + index;
				}
				LogUtils.sf("code=" + airc + ",codeLib=" + codeLib + ",len=" + len + ",index=" + index);
			} catch (Exception e) {
				e.printStackTrace();
				return; // nothing to save: the wait dialog times out and says so
			}
			saveIRDeviceToIPC(index, len, codeLib);
			result = 241;
			break;
		default:
			break;
		}
	}

	private void saveIRDeviceToIPC(String arrIndex, String arrayLen, String libCode) {

		// Left-pads the hex index to four characters, so "1a" becomes "001a"; longer strings pass
		// unchanged.
		if (arrIndex.length() == 1) {
			arrIndex = "000" + arrIndex;
		} else if (arrIndex.length() == 2) {
			arrIndex = "00" + arrIndex;
		} else if (arrIndex.length() == 3) {
			arrIndex = "0" + arrIndex;
		}

		// Example: address X, index 001a, length 37 and library L give "X|001a|37|L|".
		String IRVALUES = address + "|" + arrIndex + "|" + arrayLen + "|" + libCode + "|";
		LogUtils.sf("IRVALUES=" + IRVALUES);
		Intent intent = new Intent(); // 建立Intent物件
		intent.setAction(GWSocketService.RECEIVER_FILTER);
		intent.putExtra(GWSocketService.SocketReceiver.COMM, GWSocketService.SocketReceiver.COMM_VALUE_11); // 新增要給接收器的資料(指令常數)
		intent.putExtra("IRVALUES", IRVALUES);
		intent.putExtra("ADDRESS", address);
		mContext.sendBroadcast(intent); // 傳廣播(發出資料至接收器)
	}

	private String formatBrandName(String name) {
		String s = "";
		// In Chinese the first bracketed part is dropped with its brackets, so "A(B)C" gives "AC".
		// Otherwise only text after the first '(' is kept, minus the first ')': "A(B)C" gives
		// "BC", and a name without '(' gives an empty string.
		if (SystemUtils.isZh(mContext)) {
			char[] arr = name.toCharArray();
			StringBuilder sb = new StringBuilder();
			boolean copying = true;
			boolean firstPair = true;
			for (int i = 0; i < arr.length; i++) {
				if (firstPair) {
					if (arr[i] == '(') {
						copying = false;
					}
				}
				// Later bracket pairs are kept, because firstPair stops the skipping after the first
				// ')'.
				if (copying) {
					sb.append(arr[i]);
				} else {
					if (arr[i] == ')') {
						copying = true;
						firstPair = false;
					}
				}

			}
			s = sb.toString();
		} else {
			char[] arr = name.toCharArray();
			StringBuilder sb = new StringBuilder();
			boolean copying = false;
			boolean firstPair = true;
			for (int i = 0; i < arr.length; i++) {
				if (copying) {
					if (firstPair) {
						if (arr[i] != ')') {
							sb.append(arr[i]);
						} else {
							firstPair = false;
						}
					} else {
						sb.append(arr[i]);
					}
				}
				if (arr[i] == '(') {
					copying = true;
				}
			}
			s = sb.toString();
		}
		return s;
	}

	private void regiestReceiver() {
		// 註冊廣播接收器
		IntentFilter iff = new IntentFilter();
		iff.addAction(Constant.RECEIVER_FILTER_SAVEIRDEVICE);
		mSir = new SaveIRDeviceReceiver();
		// Only broadcasts from senders holding GWSocketService.RECEIVER_PERMISSION are delivered;
		// each call stores a new receiver in mSir for unRegiestReceiver.
		mContext.registerReceiver(mSir, iff, GWSocketService.RECEIVER_PERMISSION, null);
	}

	private void unRegiestReceiver() {
		// Does nothing if no receiver was ever registered.
		if (mSir != null) {
			mContext.unregisterReceiver(mSir);
		}
	}

	/**
	 * Caches a row's row_title TextView so recycled views skip findViewById.
	 */
	public static class ViewHolder {
		public TextView textView;
	}
}
