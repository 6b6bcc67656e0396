/*
 * Sends HTTP GET, PUT and POST requests through one shared client and returns each reply's status
 * code and body as a Response. GET goes straight to execute, while PUT and POST first pass through
 * setBody to attach an optional UTF-8 JSON body. createHttpClient builds a client with a pooling
 * connection manager, so several threads can use it at once. Any exception while a request runs or
 * its body is read aborts the request and is rethrown as DoitSyncForceStopException.
 */
package im.doit.api;

import im.doit.pro.exception.DoitSyncForceStopException;
import im.doit.pro.ui.DoitApp;
import im.doit.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends the JSON requests of DoitApi and wraps each reply in a Response. A request that fails on
 * the way throws DoitSyncForceStopException.
 */
public abstract class HttpApi {

	/**
	 * In milliseconds, so 30,000 ms, used both as the connect timeout and as the socket read
	 * timeout.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private final DefaultHttpClient mHttpClient;

	public HttpApi(DefaultHttpClient httpClient) {
		mHttpClient = httpClient;
	}

	/**
	 * A client that several tasks may share, that does not follow redirects (a 301 means the
	 * account moved to the other server), and that gives up after TIMEOUT.
	 */
	public static DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
		params.setParameter(CoreProtocolPNames.USER_AGENT, DoitApp.getUserAgentInfo());
		return new DefaultHttpClient(new PoolingClientConnectionManager(), params);
	}

	public Response doHttpGet(String url) throws DoitSyncForceStopException {
		return execute(new HttpGet(url));
	}

	public Response doHttpPut(String url, String json) throws DoitSyncForceStopException {
		HttpPut put = new HttpPut(url);
		setBody(put, json);
		return execute(put);
	}

	public Response doHttpPost(String url, String json) throws DoitSyncForceStopException {
		HttpPost post = new HttpPost(url);
		setBody(post, json);
		return execute(post);
	}

	/**
	 * With a null json the request goes out with no body and no content type.
	 */
	private void setBody(org.apache.http.client.methods.HttpEntityEnclosingRequestBase request, String json) {
		if (json != null) {
			StringEntity entity = new StringEntity(json, "UTF-8");
			entity.setContentType("application/json; charset=utf-8");
			request.setEntity(entity);
		}
	}

	private Response execute(HttpRequestBase request) throws DoitSyncForceStopException {
		Logger.d(request.getMethod() + " " + request.getURI());
		try {
			HttpResponse resp = mHttpClient.execute(request);
			// The whole body is read into a string, which consumes the entity; a reply with no
			// entity gives a null body.
			String body = resp.getEntity() == null ? null : EntityUtils.toString(resp.getEntity(), "UTF-8");
			// Any status, 4xx and 5xx included, comes back as an ordinary Response; only
			// exceptions reach the catch.
			return new Response(resp.getStatusLine().getStatusCode(), body);
		} catch (Exception e) {
			// Aborting releases the connection, so a failed request does not keep it leased from
			// the pool.
			request.abort();
			throw new DoitSyncForceStopException(e.toString());
		}
	}
}
