/*
 * Builds a settings screen whose rows come from a string array of "itemType:title" entries. The
 * user picks either the row at position 1 (SSL off) or the row at position 2 (SSL on, with a port
 * field). The row list is shared by reference with SettingAdapter, so onClick changes the items
 * and then calls notifyDataSetChanged to redraw. Every change to SSL support or port is written to
 * PropertyDataStore.NC() and followed by DataStore.URL.UpdateUrl(). onCreate sets the two rows
 * from the stored values before building the adapter, and attaches the port watcher only after the
 * list has laid out its rows.
 */
package kr.co.cyvotec.naongwscanner.main.configrations;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.cyvotec.naongwscanner.R;
import kr.co.cyvotec.naongwscanner.datastore.DataStore;
import kr.co.cyvotec.naongwscanner.datastore.PropertyDataStore;
import kr.co.cyvotec.naongwscanner.main.BaseActivity;

import org.cyvotec.android.framework.widget.CTopNavigationBar;

public class LoginSettingActivity extends BaseActivity implements View.OnClickListener
{
    public static final String Tag = "LoginSettingActivity";
    private ListView mSettingListView;
    private SettingAdapter mSettingAdapter;
    /**
     * Positions 1 and 2 are read by index throughout, so the string array must yield at least
     * three well-formed entries.
     */
    ArrayList<SettingListItem> settingArrayList;

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Log.d(Tag, position + " ");
            mSettingAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_login_setting);

        // Top Navigation bar
        CTopNavigationBar topNavbar = (CTopNavigationBar) findViewById(R.id.cTopNavigationBar1);
        topNavbar.setTitle(getString(R.string.Login_Settings));

        topNavbar.setLeftVisibility(View.VISIBLE);
        topNavbar.setRightVisibility(View.INVISIBLE);
        topNavbar.setLeftImageResource(R.drawable.btn_top_prev);
        topNavbar.setButtonOnClickListener(this);

        // 설정화면
        mSettingListView = (ListView) mActivity.findViewById(R.id.setting_list);

        String[] settingItemArray = mActivity.getResources().getStringArray(R.array.login_setting_list);

        // The capacity is only a hint; entries without a colon are skipped, so the list can be
        // shorter than the array.
        settingArrayList = new ArrayList<SettingListItem>(settingItemArray.length);

        // each entry is "itemType:title"
        for (int i = 0; i < settingItemArray.length; i++)
        {
            // For example "3:Port" gives item type 3 and title "Port"; a title containing another
            // colon keeps only the text up to that colon.
            String[] settingItem = settingItemArray[i].split(":");
            if (settingItem != null && settingItem.length >= 2)
                addSettingItem(Integer.valueOf(settingItem[0]), settingItem[1]);
        }

        // The port goes into row 2's field in both branches; while SSL is off that row is
        // unchecked, so the adapter hides the field.
        String sslport = PropertyDataStore.NC().getSslPort();

        if (PropertyDataStore.NC().isSslSupport())
        {
            settingArrayList.get(1).setChecked(false);
            SettingListItem item = settingArrayList.get(2);
            item.setChecked(true);
            item.setEditTextValue(sslport);
        }
        else
        {
            settingArrayList.get(1).setChecked(true);
            SettingListItem item = settingArrayList.get(2);
            item.setChecked(false);
            item.setEditTextValue(sslport);
        }

        mSettingAdapter = new SettingAdapter(mActivity, settingArrayList);
        mSettingAdapter.setOnClickListener(this);
        mSettingListView.setAdapter(mSettingAdapter);
        mSettingAdapter.notifyDataSetChanged();

        // 현재 상태에 따라 정보 업데이트
        mSettingListView.post(new Runnable()
        {

            @Override
            public void run()
            {
                EditText mSslPort = (EditText) mSettingListView.getChildAt(2).findViewById(R.id.edittext);

                mSslPort.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        // While SSL is off, typing changes only the field, not the stored port.
                        if (!PropertyDataStore.NC().isSslSupport())
                            return;

                        String n = s.toString();
                        // An emptied field stores "443".
                        if (n.length() == 0)
                        {
                            n = "443";
                        }
                        else
                        {
                            int sslport = Integer.valueOf(n);
                            // An out-of-range entry such as "70000" is undone: the stored port is
                            // put back, the caret moves to the end and nothing is saved. The
                            // setText call re-enters this watcher with the stored value, which
                            // passes the check and is saved again.
                            if (sslport > 65535)
                            {
                                n = PropertyDataStore.NC().getSslPort();
                                mSslPort.setText(n);
                                mSslPort.setSelection(n.length());
                                return;
                            }
                        }

                        // Runs on every accepted keystroke, so the URL is rebuilt as the user
                        // types; typing "8443" saves "8", "84", "844" and "8443" in turn.
                        PropertyDataStore.NC().setSslPort(n);
                        DataStore.URL.UpdateUrl();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                    }
                });
            }

        });
    }

    /**
     * The type becomes the item id, which SettingAdapter uses both to pick the row layout and as
     * the view type; every row starts unchecked.
     */
    public void addSettingItem(int itemType, String title)
    {
        SettingListItem settingItem = new SettingListItem();
        settingItem.setTitle(title);
        settingItem.setItemId(itemType);
        settingItem.setChecked(false);
        settingArrayList.add(settingItem);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish() so the slide-down pair replaces the default exit animation;
        // onBackPressed also goes through here and gets the same animation.
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(Tag, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
            case R.id.btn_top_left:
                finish();
                break;
            case R.id.btn_radio:
                // The tag is the row position that SettingAdapter.getView stored on the button.
                int position = Integer.valueOf(view.getTag().toString());
                Log.d(Tag, "onClick position : " + position);
                switch (position)
                {
                    // Turning SSL off clears both the row-1 field and the stored port (null)
                    // before the URL is rebuilt.
                    case 1:
                        SettingListItem item = settingArrayList.get(1);
                        item.setChecked(true);
                        item.setEditTextValue("");

                        item = settingArrayList.get(2);
                        item.setChecked(false);

                        PropertyDataStore.NC().setSslSupport(false);
                        PropertyDataStore.NC().setSslPort(null);
                        DataStore.URL.UpdateUrl();

                        mSettingAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        item = settingArrayList.get(1);
                        item.setChecked(false);
                        item.setEditTextValue("");

                        item = settingArrayList.get(2);
                        item.setChecked(true);

                        // A missing or empty stored port falls back to "443", which is both shown
                        // and saved.
                        String sslPort = PropertyDataStore.NC().getSslPort();
                        if (sslPort == null || sslPort.equals(""))
                            sslPort = "443";
                        item.setEditTextValue(sslPort);

                        PropertyDataStore.NC().setSslSupport(true);
                        PropertyDataStore.NC().setSslPort(sslPort);
                        DataStore.URL.UpdateUrl();

                        mSettingAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }
    
    @Override
    public void onBackPressed()
    {
        finish();
    }

}
