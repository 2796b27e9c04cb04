/*
 * Models one scan record as it is stored by ImageListDatabaseHandler, with an original-file and a
 * saved-file ImageFileInfo. It also carries an in-memory isChecked flag that the handler never
 * reads or writes. The class gives three ways to copy an item: a shallow clone, the deep
 * ObjectClone, and a field-by-field copy constructor.
 */
package kr.co.cyvotec.naongwscanner.database;

public class ScanImageListItem implements Cloneable{

    /**
     * These values go into the type column through setType and getType.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_NAMECARD = 2;
    public static final int TYPE_WHITE_BOARD = 3;
    public static final int TYPE_MEMO = 4;
    public static final int TYPE_PPT = 5;
    public static final int TYPE_XLS = 6;
    public static final int TYPE_DOC = 7;

    public int id 								= 0;
    public String title 						= "";
    public String message 					= "";
    public int type							= 0;
    public String create_datetime 			= "";
    public String update_dateTime 			= "";
    public String upload_dateTime 			= "";
    public ImageFileInfo orgFileInfo		= new ImageFileInfo();
    public ImageFileInfo saveFileInfo 	= new ImageFileInfo();
    public boolean isChecked 					= false;

    /**
     * This is a shallow copy, so the clone shares both ImageFileInfo objects with the source.
     * ObjectClone replaces them with copies.
     */
    @Override
    public Object clone() throws CloneNotSupportedException  {
        return super.clone();
    }

    /**
     * Clones the item and then both file infos, so changes to the copy's file data do not reach
     * the source. Any exception, including a NullPointerException for null data, is swallowed, and
     * null is returned.
     */
    public static ScanImageListItem ObjectClone ( ScanImageListItem data ) {
        ScanImageListItem ret = null;
        try {
            ret = (ScanImageListItem)data.clone();
            ret.orgFileInfo = (ImageFileInfo)data.orgFileInfo.clone();
            ret.saveFileInfo = (ImageFileInfo)data.saveFileInfo.clone();
        } catch (Exception e) {}
        return ret;
    }

    /**
     * Stores the reference without copying, so later changes to org_file show through this item.
     */
    public void setOrgFileInfo(ImageFileInfo org_file) {
        this.orgFileInfo = org_file;
    }

    public void setSaveFileInfo(ImageFileInfo save_file) {
        this.saveFileInfo = save_file;
    }

    public ImageFileInfo getOrgFileInfo() { return this.orgFileInfo; }
    public ImageFileInfo getSaveFileInfo() { return this.saveFileInfo; }

    public void setId(int id) { this.id = id; }
    public int getId() { return this.id; }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {return this.title; }

    public void setMessage(String message) { this.message = message; }
    public String getMessage() {return this.message;}

    public void setType(int type) { this.type = type; }
    public int getType(){
        return this.type;
    }

    public void setCreateDateTime(String datetime){ this.create_datetime = datetime; }
    public String getCreateDateTime(){ return this.create_datetime; }

    public void setUpdateDateTime(String datetime){this.update_dateTime = datetime; }
    public String getUpdateDateTime(){ return this.update_dateTime; }

    public void setUploadDateTime(String datetime){ this.upload_dateTime = datetime; }
    public String getUploadDateTime(){ return this.upload_dateTime; }

    public void setIsChecked(boolean isChecked) { this.isChecked = isChecked; }
    public boolean getIsChecked() { return this.isChecked; }


    public ScanImageListItem() {
        super();
    }

    /**
     * Copies values into the two ImageFileInfo objects that this new item created in its field
     * initializers, so no file info is shared with the source. The exist flags are not copied and
     * stay false.
     */
    public ScanImageListItem(ScanImageListItem item) {
        super();

        this.id = item.getId();
        this.title = item.getTitle();
        this.message = item.getMessage();
        this.type = item.getType();
        this.create_datetime = item.getCreateDateTime();
        this.update_dateTime = item.getUpdateDateTime();
        this.upload_dateTime = item.getUploadDateTime();

        this.orgFileInfo.setPath(item.orgFileInfo.getPath());
        this.orgFileInfo.setName(item.orgFileInfo.getName());
        this.orgFileInfo.setSize(item.orgFileInfo.getSize());
        this.orgFileInfo.setThumnailPath(item.orgFileInfo.getThumnailPath());

        this.saveFileInfo.setPath(item.saveFileInfo.getPath());
        this.saveFileInfo.setName(item.saveFileInfo.getName());
        this.saveFileInfo.setSize(item.saveFileInfo.getSize());
        this.saveFileInfo.setThumnailPath(item.saveFileInfo.getThumnailPath());

        this.isChecked = item.getIsChecked();
    }



}
