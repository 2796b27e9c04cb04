/*
 * Draws a list of UIConfigDeptListItem rows, each showing the item's name and a filled or empty
 * check icon chosen by isSelectyn. Row backgrounds depend on position, so the rows look like one
 * grouped block, and each row view carries its item as tag. The list is held by reference and not
 * copied, so changes to it appear after notifyDataSetChanged.
 */
package kr.co.cyvotec.naongwscanner.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.cyvotec.naongwscanner.R;

public class UIConfigDeptInfoAdapter extends BaseAdapter
{
    private ArrayList<UIConfigDeptListItem> mVisibleItemList = null;

    private static final String TAG = "UIConfigDeptInfoAdapter";
    
    private AdapterView.OnItemClickListener mOnClickListener;

    public UIConfigDeptInfoAdapter(ArrayList<UIConfigDeptListItem> visibleItemList)
    {
        mVisibleItemList = visibleItemList;
    }

    @Override
    public int getCount()
    {
        return mVisibleItemList.size();
    }

    @Override
    public UIConfigDeptListItem getItem(int position)
    {
        return mVisibleItemList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewGroup rv = getViewGroup(convertView, parent);

        UIConfigDeptListItem item = mVisibleItemList.get(position);

        // Backgrounds are chosen by position; with three rows they come out top, middle, bottom.
        LinearLayout curLinearLayout = (LinearLayout) rv.findViewById(R.id.dept_item);

        if (position == 0)
        {
            curLinearLayout.setBackgroundResource(R.drawable.list_top);
        }
        else if (position == mVisibleItemList.size() - 1)
        {
            curLinearLayout.setBackgroundResource(R.drawable.list_bottom);
        }
        else
        {
            curLinearLayout.setBackgroundResource(R.drawable.list_middle2);
        }

        // A single row is both first and last, so this replaces the top background set above.
        if (mVisibleItemList.size() == 1)
            curLinearLayout.setBackgroundResource(R.drawable.list_single);

        TextView deptItemNameTxt = (TextView) rv.findViewById(R.id.dept_item_name_txt);
        deptItemNameTxt.setText(item.getName());
        TextView deptItemCheckedTxt = (TextView) rv.findViewById(R.id.dept_item_checked_txt);

        if (item.isSelectyn())
        {
            // 체크표시
            deptItemCheckedTxt.setBackgroundResource(R.drawable.icon_below);
        }
        else
        {
            // 빈 박스
            deptItemCheckedTxt.setBackgroundResource(R.drawable.icon_below_empty);
        }

        // The tag lets a click handler read the item straight from the clicked view.
        rv.setTag(item);

        return rv;
    }

    private ViewGroup getViewGroup(View cv, ViewGroup parent)
    {
        ViewGroup rv;

        // A null convertView fails instanceof, so it falls through to inflation.
        if (cv instanceof ViewGroup)
        {
            rv = (ViewGroup) cv;
        }
        else
        {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            // With a null parent, the layout parameters of the XML root are not applied.
            rv = (ViewGroup) mInflater.inflate(R.layout.ui_config_dept_list_item, null);
        }
        return rv;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }
    
}
