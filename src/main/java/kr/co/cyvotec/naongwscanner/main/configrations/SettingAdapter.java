/*
 * Turns each SettingListItem into a row view and chooses the layout by item id: 0 is a section
 * header, 2 is a title with a select button, and 3 is the same with an edit field added. The list
 * is held by reference, so the owner edits items and calls notifyDataSetChanged to redraw. Each
 * button gets the listener given to setOnClickListener and carries its row position as tag, which
 * is how the owner learns which row was pressed.
 */
package kr.co.cyvotec.naongwscanner.main.configrations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.cyvotec.naongwscanner.R;

public class SettingAdapter extends BaseAdapter
{
    static final String TAG = "SettingAdapter";
    private ArrayList<SettingListItem> mArrayList;
    private Context mContext;

    private View.OnClickListener mOnClickListener;
    /**
     * Must be called before rows are drawn, because getView attaches whatever listener is set at
     * that moment.
     */
    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        mOnClickListener = onClickListener;
    }

    LayoutInflater mInflater = null;

    public SettingAdapter(Context context, ArrayList<SettingListItem> arrayList)
    {
        super();
        mContext = context;
        mArrayList = arrayList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        SettingListItem item = mArrayList.get(position);
        View v = convertView;

        // Reusing convertView works because getItemViewType returns the item id, so the ListView
        // only hands back a view inflated for the same id.
        if (v == null)
        {
            int layoutId = 0;
            switch (item.getItemId())
            {
            case 0:
                layoutId = R.layout.list_item_setting_section_header;
                break;
            case 2:
                layoutId = R.layout.list_item_setting_btn_radio;
                break;
            case 3:
                layoutId = R.layout.list_item_setting_btn_radio_textfield;
                break;
            }
            v = mInflater.inflate(layoutId, parent, false);
        }

        switch (item.getItemId())
        {
        case 0:
        {
            TextView tv = (TextView) v.findViewById(R.id.txt_section_header_title);
            tv.setText(item.getTitle());
        }
            break;
        case 2:
        {
            TextView tv = (TextView) v.findViewById(R.id.txt_title);
            Button btn = (Button) v.findViewById(R.id.btn_radio);
            tv.setText(item.getTitle());
            btn.setOnClickListener(mOnClickListener);
            btn.setSelected(item.isChecked());
            // The position tag lets one shared listener tell the rows apart.
            btn.setTag(position);
        }
            break;
        case 3:
        {
            TextView tv = (TextView) v.findViewById(R.id.txt_title);
            Button btn = (Button) v.findViewById(R.id.btn_radio);
            EditText et = (EditText) v.findViewById(R.id.edittext);
            tv.setText(item.getTitle());
            btn.setOnClickListener(mOnClickListener);
            btn.setSelected(item.isChecked());
            btn.setTag(position);

            // A null value empties the field, so a recycled view never shows another row's text.
            if (item.editTextValue != null)
            {
                et.setText(item.editTextValue);
                et.setSelection(item.editTextValue.length());
            }
            else
                et.setText("");

            // INVISIBLE rather than GONE keeps the field's space, so the row height stays the same
            // when the selection changes.
            if (item.isChecked())
                et.setVisibility(View.VISIBLE);
            else
                et.setVisibility(View.INVISIBLE);
        }
            break;
        }

        return v;
    }

    @Override
    public int getCount()
    {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must exceed every item id, because ListView requires view types from 0 up to this count
        // minus one; ids 0, 2 and 3 fit.
        return 5;
    }

    @Override
    public int getItemViewType(int position)
    {
        return mArrayList.get(position).getItemId();
    }
}
