/*
 * Reads values from server Response objects and maps failures to string resources or dialogs.
 */
package im.doit.util;

import android.content.Context;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.MappingJsonFactory;

import im.doit.api.Response;
import im.doit.pro.R;

import java.io.IOException;

public class ResponseUtils {
	/**
	 * Get the "version" value from the body of the given Response.
	 * 
	 * @param response
	 */
	public static String getNewestVersion(Response response){
		JsonFactory f = new MappingJsonFactory();
		JsonParser jp;		
		try {
			jp = f.createJsonParser(response.body);
			JsonToken token;
			// Tokens are read in pairs: after the check, one extra nextToken steps over a token,
			// so the name test lands on value tokens, where getCurrentName gives the field name.
			// For {"a":1,"version":"2.0"}, value 1 fails the test and value "2.0" is returned. The
			// loop ends at END_OBJECT or end of input, giving null.
			while ((token = jp.nextToken()) != JsonToken.END_OBJECT && token != null) {
				String fn = jp.getCurrentName();
				if ("version".equals(fn)) {
					return jp.getText();
				}
				jp.nextToken();
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Checks run in the order unauthorized, error, not successful; any other case, including a
	 * null response, yields sync_failed.
	 */
	public static int getErrorMessage(Response response){
		if (response != null) {
			if(response.isUnauthorized()){
				return R.string.sync_401_error;
			} else if(response.isError()){
				return R.string.sync_400_error;
			}else if(!response.isSucces()){
				return R.string.sync_failed;				
			}
		}
		return R.string.sync_failed;	
	}
	
	/**
	 * Only the first matching condition shows a dialog; true means one was shown, and false means
	 * the response was null or nothing matched.
	 */
	public static boolean alertCommonErrorDialog(Response response, Context context){
		boolean isDown = false;
		if(response!=null){
			if(response.isVersionTooOld()){
				CustomDialogUtil.showVersionTooOldDialog(context, ResponseUtils.getNewestVersion(response));
				isDown = true;
			}else if(response.isOrdinaryAccount()){
				CustomDialogUtil.showOrdinaryAccountDialog(context);
				isDown = true;
			}else if(response.isExpiredAccount()){
				CustomDialogUtil.showExpiredAccountDialog(context);
				isDown = true;
			}
		}
		
		return isDown;
	}
}
