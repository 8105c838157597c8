/*
 * Holds one gallery entry: a path, a display name, whether it is a file, a border flag, and a
 * checked state that the grid adapters toggle and read.
 */
package hide.custompicturesgallery;

public class ImagesImageModel {
	
	public String path;
	public String fileName;
	public boolean isFile;
	public boolean NeedBorder;
	
	public ImagesImageModel(String path,boolean isFile,String fileName,boolean needborder){
		this.path = path;	
		this.isFile= isFile;
		this.fileName = fileName;
		this.NeedBorder = needborder;
	}

	
	public boolean isChecked;
	public void setChecked(boolean isChecked){
		this.isChecked=isChecked;
	}
	
	
	public boolean getchecked() {
		return this.isChecked;
		
	}
}
