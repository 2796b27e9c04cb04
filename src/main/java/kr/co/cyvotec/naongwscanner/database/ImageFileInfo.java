/*
 * Holds one image file's name, directory, thumbnail path, size and existence flag, with plain
 * getters and setters. It also builds the file's full path with a fixed ".jpg" extension.
 */
package kr.co.cyvotec.naongwscanner.database;

public class ImageFileInfo implements Cloneable {
    public String name 			= "";
    public String path 			= "";
    public String thumnailPath 	= "";
    public int size				= 0;
    public boolean exist			= false;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Fields are only Strings, an int and a boolean, so this shallow copy shares no mutable
        // state.
        return super.clone();
    }

    public void setName(String name) { this.name = name; }
    public void setPath(String path) { this.path = path; }
    public void setThumnailPath(String value) { thumnailPath = value; }
    public void setSize(int size) { this.size = size;}
    public void setExist(boolean value) { this.exist = value;}

    public String getName() { return this.name; }
    public String getPath() { return this.path; }
    public String getThumnailPath() { return this.thumnailPath; }
    public int getSize() { return this.size;}
    public boolean getExist() { return this.exist; }
    /**
     * For example, path "/scan" and name "img1" give "/scan/img1.jpg".
     */
    public String getFullPath() {
        return getPath() + "/" + getName() + ".jpg";
    }
}
