/*
 * Holds one affiliate-department record, filled through setters. Only the department id and name,
 * additionlDomain and additionText can be read back; the company, user, employee and additionValue
 * fields have setters only. Every field starts as an empty string except additionlDomain, which
 * starts as null, so readers must handle null there.
 */
package kr.co.cyvotec.naongwscanner.datastore;

/** One affiliate department of the user; additionlDomain is null when additionValue has no domain. */
public class AffiliatesDept {
	private String cmpId = "";
	private String cmpName = "";
	private String deptId = "";
	private String deptName = "";
	private String userId = "";
	private String empId = "";
	private String empName = "";
	private String additionlDomain = null;
	private String additionValue = "";
	private String additionText = "";

	public AffiliatesDept() {
	}

	public void setCmpId(String cmpId) {
		this.cmpId = cmpId;
	}

	public void setCmpName(String cmpName) {
		this.cmpName = cmpName;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getAdditionlDomain() {
		return additionlDomain;
	}

	public void setAdditionlDomain(String additionlDomain) {
		this.additionlDomain = additionlDomain;
	}

	public void setAdditionValue(String additionValue) {
		this.additionValue = additionValue;
	}

	public String getAdditionText() {
		return additionText;
	}

	public void setAdditionText(String additionText) {
		this.additionText = additionText;
	}
}
