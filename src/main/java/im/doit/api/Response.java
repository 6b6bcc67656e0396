/*
 * Holds an HTTP status code and response body, with predicates that each test the code against one
 * status value; the one-argument constructor assumes 200, and toString yields the body alone.
 */
package im.doit.api;

/**
 * 封装服务器返回的结果
 *
 * code： 服务器返回HTTP状态码
 * body： 服务器返回的内容
 */
public class Response {
	public int code;
	public String body;
	
	public Response(int code, String body) {
		this.code = code;
		this.body = body;
	}
	
	public Response(String body) {
		this.code = 200;
		this.body = body;
	}
	
	public Response() {
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public boolean isSucces() {
		return code == 200;
	}
	
	public boolean isUnauthorized() {
		return code == 401;
	}
	
	/**
	 * True for every code above 403, so it also holds for 404, 409, 418 and 426 alongside their
	 * own checks.
	 */
	public boolean isUnexpectError() {
		return code > 403;
	}

	public boolean isError() {
		return code == 400;
	}
	
	public boolean isConflict() {
		return code == 409;
	}
	
	public boolean isVersionTooOld() {
		return code == 426;
	}
	
	public boolean isOrdinaryAccount() {
		return code == 402;
	}
	
	public boolean isExpiredAccount() {
		return code == 418;
	}
	
	public boolean isServerMigrate() {
		return code == 301;
	}
	
	public String toString() {
		return this.body;
	}

	public boolean notFound() {
		return this.code == 404;
	}
}
