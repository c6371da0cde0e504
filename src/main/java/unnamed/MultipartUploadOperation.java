/*
 * Uploads form fields and files as one multipart POST, using Apache Commons HttpClient rather than
 * the NetworkConnection used elsewhere. The request's "map" parcelable supplies the fields. Its
 * "files" entry, a comma-separated list, is fetched through SmallImageDownloader, and each local
 * copy becomes a file part. The target URL comes from ApiUrls by request type; a 200 reply is
 * handed to parseResponse, while other statuses or I/O errors leave an empty Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class MultipartUploadOperation implements RequestService.Operation {

	/**
	 * Belongs to the instance and is never reset, so file part names keep counting up across
	 * uploads done by the same instance.
	 */
	private int fileIndex = 1;

	/** A TAG to identify this class (can be used inside logging messages). */
	protected final String tag = getClass().getSimpleName();
	@Override
	public Bundle execute(Context context, Request request) {
		Bundle resultData = new Bundle();

		PostMethod postMethod = null;

		postMethod = new PostMethod(ApiUrls.getApiUrl(request.getRequestType()));

		// The cast expects the caller to have put a MapWrapper under "map".
		HashMap<String, String> dataMap = ((MapWrapper) request.getParcelable("map")).map;

		List<Part> parts = new ArrayList<Part>();

		String filesInfo = null;
		for (String key : dataMap.keySet()) {
			// Every key except "files" becomes a UTF-8 text part. The "files" value is held back
			// for the file loop.
			if (!key.equals("files")) {
				StringPart stringPart = new StringPart(key, dataMap.get(key), "utf-8");
				parts.add(stringPart);
			} else {
				filesInfo = dataMap.get("files");
			}

		}

		if (StringUtils2.isNotEmpty(filesInfo)) {
			// For example, "a.jpg,b.png" yields two downloads, and on a fresh instance the parts
			// are named prefix + 1 + extension and prefix + 2 + extension.
			String[] files = filesInfo.toString().split(",");

			for (int i = 0; i < files.length; i++) {
				try {
					SmallImageDownloader smallImageDownloader = new SmallImageDownloader();
					smallImageDownloader.download(files[i]);

					File file = new File(smallImageDownloader.getLocalPath());
					String mp3Ext = StringUtils2.getExtension(file.getName());
					FilePart filePart = new FilePart(StringUtils2.getFilePrefix() + fileIndex++ + mp3Ext, file);
					filePart.setContentType("multipart/form-data");
					parts.add(filePart);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		// Copies the list into the array form that MultipartRequestEntity takes.
		Part[] p = new Part[parts.size()];
		for (int i = 0; i < p.length; i++) {
			p[i] = parts.get(i);
		}

		MultipartRequestEntity multipartRequest = new MultipartRequestEntity(p, postMethod.getParams());

		postMethod.setRequestEntity(multipartRequest);

		// 生成请求对象
		HttpClient httpClient = null;
		httpClient = new HttpClient();
		if (System.getProperty("http.proxyHost") != null) { // the JVM's proxy setting (backend stand-in)
			httpClient.getHostConfiguration().setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
		}
		// 30000 ms gives a 30-second limit on opening the connection. Reading the response is not
		// bounded by this setting.
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(30000);
		String responseBody = null;
		try {
			int statuCode = httpClient.executeMethod(postMethod);

			if (statuCode == 200) {
				responseBody = postMethod.getResponseBodyAsString();
				resultData = parseResponse(responseBody);
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs in finally so the connection goes back to the manager whether the request
			// succeeded or not.
			postMethod.releaseConnection();
		}

		return resultData;
	}

	/**
	 * Decodes the reply as one CommonResponse under "data", the same shape ObjectDataOperation
	 * produces.
	 */
	public Bundle parseResponse(String responseBody) {
		Bundle resultData = new Bundle();

		CommonResponse commonRespnse = new Gson().fromJson(responseBody, CommonResponse.class);

		resultData.putSerializable("data", commonRespnse);

		return resultData;
	}

}
