package kr.co.cyvotec.naongwscanner.main.configrations;

/**
 * One row of the login settings list. itemId is the row type (0 header, 2 radio, 3 radio with
 * text field) and must stay in 0..4.
 */
public class SettingListItem
{
    private String title;
    private int itemId;
    private boolean checked;
    public String editTextValue;

    public SettingListItem()
    {
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getItemId()
    {
        return itemId;
    }

    public void setItemId(int itemId)
    {
        this.itemId = itemId;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public void setEditTextValue(String editTextValue)
    {
        this.editTextValue = editTextValue;
    }
}
