/*
 * Uploads an image file to the server as a multipart POST and reports the parsed reply to a single
 * registered listener. Each public upload method starts a new thread that runs a matching private
 * worker. The worker builds a fresh HTTP client with the shared static timeouts and posts the file
 * as part "pic", with a route string in part "r"; the message and consultation uploads also send
 * the user id, token and other ids. On status 200 it reads the reply body and passes it to
 * doImageWorkResult, which parses the JSON and calls the listener on that worker thread. Register
 * the listener with setListener before starting an upload, because with no listener set the result
 * is dropped.
 */
package com.obbero.hanneng.view.util;

import android.content.Context;
import android.util.Log;

import com.obbero.hanneng.view.bean.UserInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.CharArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageUtil {

	/**
	 * Static, so a timeout set through setTimeOut on any instance applies to every later upload of
	 * every instance; values are milliseconds, so 30 * 1000 is 30 seconds.
	 */
	private static int CONNECTION_TIME_OUT = 30 * 1000;    //超时时间
	private static int SOCKET_TIME_OUT = 30 * 1000;  //响应时间
	private static final String UPLOAD_FILE_TAG = "upload_file_info";
	private OnUploadFileForResultListener listener;//上传结果监听器
	/**
	 * Compared against the type argument of the uploadImage overloads; only TYPE_LOGO selects a
	 * route there.
	 */
	public static String TYPE_LOGO = "1";//头像
	public static String TYPE_PIC = "2";//图片
	/**
	 * Route sent in part "r" by both uploadImage overloads. They assign it only for TYPE_LOGO, so
	 * for any other type the value already held here is what gets sent, whether set by an earlier
	 * logo upload or from outside this class.
	 */
	public static String TUPIAN_URL;
	
	/** 设置超时时间 */
	public void setTimeOut(int connectionTimeOut, int socketTimeOut)
	{
		// Only affects clients built after this call; an upload already running keeps the timeouts
		// it read when its client was created.
		CONNECTION_TIME_OUT = connectionTimeOut;
		SOCKET_TIME_OUT = socketTimeOut;
	}
	/**
	 * Returns at once; the result arrives later through the listener, called on the new thread.
	 */
	public void uploadSiXinTuPian(final Context context, final File file, final String friend_id){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				uploadSiXinImage(context,file, friend_id);
				
			}
		}).start();
	}
	public void uploadZiXunTuPian(final Context context, final File file, final String goods_id, final String type){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				uploadZiXunImage(context,file, goods_id ,type);
			}
		}).start();
	}
	/**
	 * Unlike the three-argument overload, this one hands imagePath to the worker, which passes it
	 * on to doImageWorkResult.
	 */
	public void uploadBg(final Context context, final File file,
			final String imagePath, final String type) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				uploadImage(context,file, imagePath ,type);
			}
		}).start();
	}

	public void uploadBg(final Context context, final File file,
			 final String type) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				uploadImage(context,file, type);
			}
		}).start();
	}

	/**
	 * Sends a message image to friend_id; id and token come from the stored UserInfoBean for this
	 * context.
	 */
	private void uploadSiXinImage(Context context, File file, String friend_id){
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(),
				SOCKET_TIME_OUT);
		try {
			// The base address can be replaced through the hanneng.server system property and must
			// end with a slash, since index.php is appended directly. A malformed address throws
			// URISyntaxException, which the generic catch reports as failure.
			URI uri = new URI(System.getProperty("hanneng.server", "http://www.upload-service.example/") + "index.php");  
			HttpPost post = new HttpPost(uri);
			MultipartEntity multipartEntity = new MultipartEntity();
			FileBody mFile = new FileBody(file);
			// The server picks its action from the "r" part, here the message route; the other
			// parts are its arguments.
			StringBody r = new StringBody("default/users/sendMessage");
			StringBody id = new StringBody(UserInfoBean.getUserInfo(context).getId());
			StringBody token = new StringBody(UserInfoBean.getUserInfo(context).getToken());
			StringBody friend = new StringBody(friend_id);
			multipartEntity.addPart("id", id);
			multipartEntity.addPart("token", token);
			multipartEntity.addPart("friend_id", friend);
			multipartEntity.addPart("pic", mFile);
			multipartEntity.addPart("r", r);
			post.setEntity(multipartEntity);
			LogUtil.e("uri==>"+uri);
			LogUtil.e("id==>"+UserInfoBean.getUserInfo(context).getId());
			LogUtil.e("friend_id==>"+friend_id);
			LogUtil.e("pic==>"+file);
			LogUtil.e("r==>default/users/sendMessage");
			// Blocking network call; it runs on the worker thread started by uploadSiXinTuPian, so
			// the caller is not held up.
			HttpResponse response = httpClient.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			//请求成功 获取结果
			HttpEntity resentity = response.getEntity();
			// Only 200 counts as success; any other status, including other 2xx codes, reports
			// failure without reading the body.
			if (statusCode == 200) {
				// getContentLength is negative when the length is unknown, for example with a
				// chunked reply, and 4096 is then used. This only sets the buffer's starting size,
				// since CharArrayBuffer grows as chunks are appended.
				int contentLength = (int) resentity.getContentLength();
				if (contentLength < 0) {
					contentLength = 4096;
				}
				// No charset is given, so the body is decoded with the platform default charset.
				Reader reader = new InputStreamReader(
						resentity.getContent());
				CharArrayBuffer buffer = new CharArrayBuffer(contentLength);

				char[] tmp = new char[1024];

				int l;
				// Reads up to 1024 chars per pass until end of stream; a 2500-char reply takes
				// three reads of 1024, 1024 and 452.
				while ((l = reader.read(tmp)) != -1) {
					buffer.append(tmp, 0, l);
				}
				// 请求结束 执行回调
				Log.e(UPLOAD_FILE_TAG, "content:" + buffer.toString());
				// A 200 reply that is not valid JSON still ends as a failure, through the
				// JSONException path of doImageWorkResult.
				doImageWorkResult(buffer.toString(),null,true, null);
			}else{
				doImageWorkResult(null,null,false, null);
			}
		} catch (UnknownHostException e) {
			// Must stay before the generic Exception catch, since UnknownHostException is a
			// subclass of it. The text passed here is neither parsed nor forwarded, because
			// success is false.
			doImageWorkResult("网络连接异常",null,false, null);
		} catch (Exception e) {
			Log.e(UPLOAD_FILE_TAG, e.toString());
			doImageWorkResult(null,null,false, null);
		}finally{
			// Each upload builds its own client, so shutting down its connection manager here
			// releases the connection whether the request succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}
		
	}
	/**
	 * Same flow as uploadSiXinImage, with goods_id and type parts added and the consultation route
	 * in "r".
	 */
	private void uploadZiXunImage(Context context, File file, String goods_id, String type){
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(),
				SOCKET_TIME_OUT);
		try {
			URI uri = new URI(System.getProperty("hanneng.server", "http://www.upload-service.example/") + "index.php");  
			HttpPost post = new HttpPost(uri);
			MultipartEntity multipartEntity = new MultipartEntity();
			FileBody mFile = new FileBody(file);
			StringBody r = new StringBody("default/users/sendConsultation");
			StringBody id = new StringBody(UserInfoBean.getUserInfo(context).getId());
			StringBody token = new StringBody(UserInfoBean.getUserInfo(context).getToken());
			StringBody goods = new StringBody(goods_id);
			StringBody types = new StringBody(type);
			multipartEntity.addPart("id", id);
			multipartEntity.addPart("token", token);
			multipartEntity.addPart("goods_id", goods);
			multipartEntity.addPart("type", types);
			multipartEntity.addPart("pic", mFile);
			multipartEntity.addPart("r", r);
			post.setEntity(multipartEntity);
			LogUtil.e("uri==>"+uri);
			LogUtil.e("id==>"+UserInfoBean.getUserInfo(context).getId());
			LogUtil.e("type==>"+type);
			LogUtil.e("goods_id==>"+goods_id);
			LogUtil.e("pic==>"+file);
			LogUtil.e("r==>default/users/sendMessage");
			HttpResponse response = httpClient.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			//请求成功 获取结果
			HttpEntity resentity = response.getEntity();
			if (statusCode == 200) {
				int contentLength = (int) resentity.getContentLength();
				if (contentLength < 0) {
					contentLength = 4096;
				}
				Reader reader = new InputStreamReader(
						resentity.getContent());
				CharArrayBuffer buffer = new CharArrayBuffer(contentLength);

				char[] tmp = new char[1024];

				int l;
				while ((l = reader.read(tmp)) != -1) {
					buffer.append(tmp, 0, l);
				}
				// 请求结束 执行回调
				Log.e(UPLOAD_FILE_TAG, "content:" + buffer.toString());
				doImageWorkResult(buffer.toString(),null,true, null);
			}else{
				doImageWorkResult(null,null,false, null);
			}
		} catch (UnknownHostException e) {
			doImageWorkResult("网络连接异常",null,false, null);
		} catch (Exception e) {
			Log.e(UPLOAD_FILE_TAG, e.toString());
			doImageWorkResult(null,null,false, null);
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
	}
	
	/**
	 * Sends only the file and the route, with no user id or token; imagePath reaches the result
	 * handler as null.
	 */
	private void uploadImage(Context context, File file, String type) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(),
				SOCKET_TIME_OUT);
		try {
			if(TYPE_LOGO.equals(type))TUPIAN_URL = "default/register/uploadPic";
			URI uri = new URI(System.getProperty("hanneng.server", "http://www.upload-service.example/") + "index.php");  
			HttpPost post = new HttpPost(uri);
			MultipartEntity multipartEntity = new MultipartEntity();
			FileBody mFile = new FileBody(file);
			StringBody r = new StringBody(TUPIAN_URL);
			multipartEntity.addPart("pic", mFile);
			multipartEntity.addPart("r", r);
			post.setEntity(multipartEntity);
			HttpResponse response = httpClient.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();

			HttpEntity resentity = response.getEntity();
			if (statusCode == 200) {
				int contentLength = (int) resentity.getContentLength();
				if (contentLength < 0) {
					contentLength = 4096;
				}
				Reader reader = new InputStreamReader(resentity.getContent());
				CharArrayBuffer buffer = new CharArrayBuffer(contentLength);

				char[] tmp = new char[1024];

				int l;
				while ((l = reader.read(tmp)) != -1) {
					buffer.append(tmp, 0, l);
				}
				Log.e(UPLOAD_FILE_TAG, "content:" + buffer.toString());
				doImageWorkResult(buffer.toString(),null, true, null);
			} else {
				doImageWorkResult(null,null, false, null);
			}
		} catch (UnknownHostException e) {
			doImageWorkResult("网络连接异常",null, false, null);
		} catch (Exception e) {
			Log.e(UPLOAD_FILE_TAG, e.toString());
			doImageWorkResult(null,null, false, null);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	/**
	 * Same request as the three-argument overload; it differs only in passing imagePath to
	 * doImageWorkResult on every outcome.
	 */
	private void uploadImage(Context context, File file, String imagePath,
			String type) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(),
				SOCKET_TIME_OUT);
		try {
			if(TYPE_LOGO.equals(type))TUPIAN_URL = "default/register/uploadPic";
			URI uri = new URI(System.getProperty("hanneng.server", "http://www.upload-service.example/") + "index.php");  
			HttpPost post = new HttpPost(uri);
			MultipartEntity multipartEntity = new MultipartEntity();
			FileBody mFile = new FileBody(file);
			StringBody r = new StringBody(TUPIAN_URL);
			multipartEntity.addPart("pic", mFile);
			multipartEntity.addPart("r", r);
			post.setEntity(multipartEntity);
			HttpResponse response = httpClient.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();

			HttpEntity resentity = response.getEntity();
			if (statusCode == 200) {
				int contentLength = (int) resentity.getContentLength();
				if (contentLength < 0) {
					contentLength = 4096;
				}
				Reader reader = new InputStreamReader(resentity.getContent());
				CharArrayBuffer buffer = new CharArrayBuffer(contentLength);

				char[] tmp = new char[1024];

				int l;
				while ((l = reader.read(tmp)) != -1) {
					buffer.append(tmp, 0, l);
				}
				Log.e(UPLOAD_FILE_TAG, "content:" + buffer.toString());
				doImageWorkResult(buffer.toString(),imagePath, true, null);
			} else {
				doImageWorkResult(null,imagePath, false, null);
			}
		} catch (UnknownHostException e) {
			doImageWorkResult("网络连接异常",imagePath, false, null);
		} catch (Exception e) {
			Log.e(UPLOAD_FILE_TAG, e.toString());
			doImageWorkResult(null,imagePath, false, null);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/** 读取文件内容，按 UTF-8 转为字符串 */
	public String getFileToByte(File file) {
		// Placeholder only: it is replaced below by the stream's full contents, so its size does
		// not limit what is read.
		byte[] bytes = new byte[(int) (file.length())];
		String encodedText = null;
		try {
			InputStream is = new FileInputStream(file);
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int count;
			count = is.read(buffer);
			while (count != -1) {
				bytestream.write(buffer, 0, count);
				count = is.read(buffer);
			}
			is.close();
			bytes = bytestream.toByteArray();
			// Any failure while opening, reading or decoding is printed and leaves encodedText
			// null, so callers then receive null.
			encodedText = new String(bytes, "UTF-8");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return encodedText;
	}
	
	/**
	 * Turns a raw reply into one listener call. result is parsed only when isUploadSuccess is
	 * true; otherwise the listener gets false, code 0 and an empty message and url.
	 */
	private void doImageWorkResult(String result,String imagePath,boolean isUploadSuccess, String path1){

		try {
			String message = "";
			String url="";
			int result_code = 0;
			if(isUploadSuccess){
				JSONObject resultObject = new JSONObject(result);
				if(resultObject.has("state")){
					// state stays 0 when the key is absent, so a reply without it cannot be told
					// apart from one whose state is 0.
					result_code = resultObject.getInt("state");
				}
				if(resultObject.has("url"))url = resultObject.getString("url");
				// Checked after url, so a reply with both keys reports pic: {"url":"a","pic":"b"}
				// yields url "b".
				if(resultObject.has("pic"))url = resultObject.getString("pic");
			}
			// isSuccess here means an HTTP 200 reply with a JSON body; whether the server accepted
			// the upload is carried in resultCode. message is always empty on this path.
			if(listener != null)listener.onResultListener(isUploadSuccess, result_code, message, url);
		} catch (JSONException e) {
			e.printStackTrace();
			// The body was not a JSON object, for example an HTML page returned with status 200,
			// so the outcome is reported as a failure.
			if(listener != null)listener.onResultListener(false, 0, "", "");
		}
	}
	
	/**
	 * Holds a single listener; a later call replaces the earlier one for all uploads, including
	 * those already running.
	 */
	public void setListener(OnUploadFileForResultListener resultListener){
		this.listener = resultListener;
	}
	
	/**
	 * Uploads still in progress then finish but report their result to no one.
	 */
	public void removeListener(){
		listener = null;
	}
	
	public interface OnUploadFileForResultListener{
		/**
		 * Called once per upload on the worker thread, so any Android UI work must be posted to
		 * the main thread.
		 */
		public void onResultListener(boolean isSuccess,int resultCode,String message,String url);
	}
}
