/*
 * The id and name are fixed at construction, while the selection flag can be toggled in place
 * through setSelectyn, so a list can change selection without rebuilding its rows.
 */
package kr.co.cyvotec.naongwscanner.model;

/**
 * A department row: id, name and whether it is selected.
 */
public class UIConfigDeptListItem
{
    private String id;
    private String name;
    private boolean selectyn;

    public UIConfigDeptListItem(String id, String name, boolean selectyn)
    {
        this.id = id;
        this.name = name;
        this.selectyn = selectyn;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public boolean isSelectyn()
    {
        return selectyn;
    }

    public void setSelectyn(boolean selectyn)
    {
        this.selectyn = selectyn;
    }
}
