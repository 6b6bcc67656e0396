/*
 * Adds Basic credentials to each request before the client's own auth handling runs. The request
 * interceptor is added at index 0, which puts it ahead of any interceptors already on the client.
 */
package im.doit.api;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * HttpApi that sends the client's stored credentials with every request as HTTP Basic auth,
 * without waiting for a challenge.
 */
public class HttpApiWithBasicAuth extends HttpApi {

	public HttpApiWithBasicAuth(DefaultHttpClient httpClient) {
		super(httpClient);
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
			@Override
			public void process(HttpRequest request, HttpContext context) {
				AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
				CredentialsProvider provider = (CredentialsProvider) context.getAttribute(ClientContext.CREDS_PROVIDER);
				HttpHost host = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
				// It only acts when no auth scheme is chosen yet. It then looks up credentials for
				// the target's host name and port.
				if (authState.getAuthScheme() == null) {
					Credentials credentials = provider.getCredentials(new AuthScope(host.getHostName(), host.getPort()));
					// When the provider has nothing for that scope, the request goes out
					// unauthenticated and is left to the normal challenge handling.
					if (credentials != null) {
						authState.update(new BasicScheme(), credentials);
					}
				}
			}
		}, 0);
	}
}
