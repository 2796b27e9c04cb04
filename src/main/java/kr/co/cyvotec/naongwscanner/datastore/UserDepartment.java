package kr.co.cyvotec.naongwscanner.datastore;

/** A department of the logged-in user; selectYN "N" means not selected. */
public class UserDepartment {
	private String id = "";
	private String name = "";
	private String selectYN = "N";

	public UserDepartment() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSelectYN() {
		return selectYN;
	}

	public void setSelectYN(String selectYN) {
		this.selectYN = selectYN;
	}
}
