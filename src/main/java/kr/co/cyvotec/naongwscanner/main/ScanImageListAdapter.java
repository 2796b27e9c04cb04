/*
 * Renders scan items as list rows showing a title, a creation time, a thumbnail, and either a
 * checkbox or a "next" area depending on edit mode. Thumbnails are decoded from their files once
 * and cached in imageMap by path, and bitmapRecycle later recycles the whole cache. Checkbox state
 * lives in each item's isChecked field: the checkbox listener writes it, setEditable resets it,
 * and getCheckedCount counts it.
 */
package kr.co.cyvotec.naongwscanner.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.common.ImageUtil;
import kr.co.cyvotec.naongwscanner.database.ScanImageListItem;
import kr.co.cyvotec.naongwscanner.database.ScanImageManager;
import kr.co.cyvotec.util.Util;

public class ScanImageListAdapter extends ArrayAdapter<ScanImageListItem> {
	static final String Tag = "ChatUserListAdapter";
	private List<ScanImageListItem> mArrayList;
	private Activity mContext;
	private int mClickIdx = 10000;
	private boolean mIsEditable = false;
 
	public int getmClickIdx() {
		return mClickIdx;
	}

	public void setmClickIdx(int mClickIdx) {
		this.mClickIdx = mClickIdx;
	}

	public ScanImageListAdapter(Activity ctx, int layout_id, List<ScanImageListItem> objects) {
		super(ctx, layout_id, objects); 
		mContext = ctx; 
		// getView reads this list by position, so it must stay in step with the item count the
		// superclass reports for the same list.
		mArrayList = objects;
	}
	/**
	 * Keyed by thumbnail file path, filled lazily in getView and walked by bitmapRecycle.
	 */
	Map<String,Bitmap> imageMap = new HashMap<String, Bitmap>();
	/**
	 * Recycles every non-null cached bitmap and then requests a garbage collection. Call it only
	 * once no row still displays these bitmaps, because a recycled Bitmap can't be drawn.
	 */
	public void bitmapRecycle(){
		if(imageMap!= null && !imageMap.isEmpty()){
			Iterator<String> iterator = imageMap.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				Bitmap bit = imageMap.get(key);
				if(bit!= null){
					bit.recycle();
				}
			}
		}
		System.gc();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reference to our "row"
		ViewGroup row = getViewGroup(convertView, parent);
		final CheckBox chk_list_check = (CheckBox) row.findViewById(R.id.chk_list_check);
		TextView txtView1 = (TextView) row.findViewById(R.id.txt_file_info_1);
		TextView txtView2 = (TextView) row.findViewById(R.id.txt_file_info_2);
		ImageView thumImg = (ImageView)row.findViewById(R.id.img_thumnail);
		final ScanImageListItem listItem = mArrayList.get(position); 					 

		txtView1.setText(listItem.title);
		txtView2.setText(listItem.getCreateDateTime());
		if(thumImg != null){
			String thumnail = ScanImageManager.NC().getSaveThumnailImageFilePath(listItem);
			if(Util.IsFileExist(mContext, thumnail)){

				// Thumbnails are cached so each file is decoded only once
				Bitmap bitmap = imageMap.get(thumnail);
				// Rows that share a thumbnail path share one decoded Bitmap. For example, two
				// items pointing at the same file decode it once, and the second row takes it from
				// the map.
				if (bitmap == null) {
					Bitmap bit = ImageUtil.loadBitmap(thumnail);
					thumImg.setImageBitmap(bit);
					imageMap.put(thumnail, bit);
				}else{
					thumImg.setImageBitmap(bitmap);
				}
			}else{
				thumImg.setImageResource(R.drawable.list_no_img);
			}
		}
		chk_list_check.setFocusable(true);
		// Rows come back through convertView, so visibility and checked state are set on every
		// bind. Otherwise a reused row would keep the previous item's state.
		if(mIsEditable == true){
			row.findViewById(R.id.LLCheckBox).setVisibility(View.VISIBLE);
			row.findViewById(R.id.LLNext).setVisibility(View.GONE);
			if(listItem.isChecked){
				chk_list_check.setChecked(true);
			}else{
				chk_list_check.setChecked(false);
			}
			// A new listener is attached on each bind, so a reused row writes into the item it
			// currently shows and not the one it showed before.
			chk_list_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listItem.isChecked = chk_list_check.isChecked();
				}
			});
		}else{
			// In normal mode the checkbox area is hidden and no new listener is attached.
			row.findViewById(R.id.LLCheckBox).setVisibility(View.GONE);
			row.findViewById(R.id.LLNext).setVisibility(View.VISIBLE);
		}
		return row;
	}

	private ViewGroup getViewGroup(View v, ViewGroup parent) {
		// Reuses convertView when it is a ViewGroup; otherwise inflates a new row with no parent
		// root.
		if (v instanceof ViewGroup) return (ViewGroup) v;
		LayoutInflater inflate = LayoutInflater.from(parent.getContext());
		v = inflate.inflate(R.layout.scan_image_list_item, null);
		return (ViewGroup) v;
	} 

	/**
	 * Switching mode in either direction clears every item's checked flag. A null list leaves the
	 * mode unchanged. The adapter is not notified here, so the caller must refresh the list for
	 * the rows to redraw.
	 */
	public void setEditable(boolean isEditabe) {
		if(mArrayList ==null){
			return;
		}
		mIsEditable = isEditabe;
		for(int i=0; i<mArrayList.size(); i++){
			mArrayList.get(i).isChecked = false;
		}
	}

	/**
	 * Counts the items whose flag is set. For example, three items with two checked return 2, and
	 * a null list returns 0.
	 */
	public int getCheckedCount() {
		if(mArrayList ==null){
			return 0;
		}
		int count = 0;
		for(int i=0; i<mArrayList.size(); i++){
			if(mArrayList.get(i).isChecked){
				count++;
			}
		}
		return count;
	}
}
