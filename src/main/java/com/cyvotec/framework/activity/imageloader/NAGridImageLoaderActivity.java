/*
 * Lets the user pick images from the gallery. onCreate walks the public Pictures and DCIM trees
 * into mFiles, sorts them newest first, and builds the button bar and a three-column grid in code.
 * ThumbnailAdapter draws each path through the ImageLoader singleton, which is used as it is found
 * and is not configured here. Each tap goes to onTap, which either finishes at once for a single
 * pick or toggles the path in mSelected and then refreshes the label and the grid.
 */
package com.cyvotec.framework.activity.imageloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Gallery picker: a grid of the images under Pictures and DCIM. The result Intent carries the
 * chosen absolute paths in the "filenames" string list; cancel or back returns RESULT_CANCELED.
 */
public class NAGridImageLoaderActivity extends Activity {

	private static final int COLUMNS = 3;

	/**
	 * Absolute paths of every image found, in grid order; adapter positions index straight into
	 * this list.
	 */
	private final ArrayList<String> mFiles = new ArrayList<>();
	/**
	 * Chosen paths in tap order; this list never holds more than mMaxSelectCount entries.
	 */
	private final ArrayList<String> mSelected = new ArrayList<>();
	private int mMaxSelectCount;
	private int mCellSize;
	private int mSelectedPadding;
	private TextView mTxtCount;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or non-positive extra becomes 1, which puts onTap in single-pick mode; 0 and
		// -3 both give 1.
		mMaxSelectCount = Math.max(1, getIntent().getIntExtra("maxSelectCount", 1));

		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		// The comparator swaps a and b, so the newest file comes first. Files whose time cannot be
		// read report 0 and sort last.
		Collections.sort(mFiles, (a, b) -> Long.compare(new File(b).lastModified(), new File(a).lastModified()));

		float density = getResources().getDisplayMetrics().density;
		// Row height is a third of the screen width, so cells come out about square; a 1080 px
		// wide screen gives 360 px rows.
		mCellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
		// Converts 4 dp to pixels with rounding; at density 2.75 this is (int)(11 + 0.5) = 11 px.
		mSelectedPadding = (int) (4 * density + 0.5f);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(v -> {
			setResult(RESULT_CANCELED);
			finish();
		});
		mTxtCount = new TextView(this);
		mTxtCount.setGravity(Gravity.CENTER);
		Button done = new Button(this);
		done.setText(android.R.string.ok);
		done.setOnClickListener(v -> finishWithSelection());
		bar.addView(cancel);
		// Zero width with weight 1 gives the count label all the space left between the two
		// buttons.
		bar.addView(mTxtCount, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(done);

		GridView grid = new GridView(this);
		grid.setNumColumns(COLUMNS);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mAdapter = new ThumbnailAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener((parent, view, position, id) -> onTap(mFiles.get(position)));
		TextView empty = new TextView(this);
		empty.setText("No images");
		empty.setGravity(Gravity.CENTER);

		FrameLayout body = new FrameLayout(this);
		body.addView(grid);
		body.addView(empty);
		// The empty text sits in the same frame as the grid and shows only while the adapter has
		// no items, for example when both directories are missing.
		grid.setEmptyView(empty);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		updateCount();
	}

	private void collect(File dir) {
		// listFiles returns null for a missing directory or an I/O error, so such a directory
		// simply adds nothing.
		File[] list = dir == null ? null : dir.listFiles();
		if (list == null) return;
		for (File f : list) {
			// The extension test uses the lowercased name, so "IMG.JPG" matches.
			String name = f.getName().toLowerCase(Locale.ROOT);
			if (f.isDirectory()) {
				// Recurses into subfolders but skips hidden ones whose names start with a dot.
				if (!name.startsWith(".")) collect(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				mFiles.add(f.getAbsolutePath());
			}
		}
	}

	private void onTap(String path) {
		// With a limit of 1, a tap replaces any earlier choice and finishes straight away, so no
		// selection is ever drawn.
		if (mMaxSelectCount == 1) {
			mSelected.clear();
			mSelected.add(path);
			finishWithSelection();
			return;
		}
		// If remove succeeds, the tap was a deselect. Otherwise the path is added only while under
		// the limit, so with a maximum of 3 and 3 already chosen, a tap on a new image does
		// nothing.
		if (!mSelected.remove(path) && mSelected.size() < mMaxSelectCount)
			mSelected.add(path);
		updateCount();
		// Rebinds the visible cells so getView recomputes each padding and colour from mSelected.
		mAdapter.notifyDataSetChanged();
	}

	private void updateCount() {
		mTxtCount.setText(mSelected.size() + " / " + mMaxSelectCount);
	}

	private void finishWithSelection() {
		Intent data = new Intent();
		// Sends a copy of the selection. An OK with nothing chosen still returns RESULT_OK, with
		// an empty list.
		data.putStringArrayListExtra("filenames", new ArrayList<>(mSelected));
		setResult(RESULT_OK, data);
		finish();
	}

	private class ThumbnailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return mFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView already has its size and scale type, so those are set only
			// when a new cell is made.
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = new ImageView(parent.getContext());
				view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			String path = mFiles.get(position);
			boolean selected = mSelected.contains(path);
			// Selected cells get wider padding, so more blue background shows as a frame; other
			// cells keep a 1 px grey border.
			int pad = selected ? mSelectedPadding : 1;
			view.setPadding(pad, pad, pad, pad);
			view.setBackgroundColor(selected ? 0xFF2E7BE6 : 0xFFDDDDDD);
			// Runs on every bind, recycled cells included, so each cell loads the image for its
			// current position.
			ImageLoader.getInstance().displayImage("file://" + path, view);
			return view;
		}
	}
}
