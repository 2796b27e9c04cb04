package kr.co.cyvotec.naongwscanner.datastore;

/** A server language: code ("ko", "en", ...) and its display name. */
public class Langauge {
	private String code = "";
	private String name = "";

	public Langauge() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
