/*
 * Gathers helpers an Android app calls for blocking OkHttp requests and connectivity checks, which
 * warn by toast or by a TextView popup. It also launches dial, SMS, mail, share and chooser
 * intents, and copies or writes files to paths, content URIs and the app's external files
 * directory. The rest covers MD5 hex digests, bitmap scaling, theme and bar sizes, tinting, input
 * checks and hiding the keyboard. Many methods are synchronized, so concurrent callers take turns.
 * Many catch every exception, print it and return a default such as false, null or an empty path
 * instead of throwing. The external-file helpers first ask MemoryCardCheck whether storage is
 * mounted.
 */
package com.melretia.iredcn.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.bugfender.MyBugfender;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melretia.iredcn.R;
import com.melretia.iredcn.language.Language;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * No constructor is declared, so the default one is used. The two OKHTTP methods are instance
 * methods and need an object; every other member is static.
 */
public class CommonUtils {

	// Log Tag Name
	private static final String TAG = CommonUtils.class.getName();

	/**
	 * 120000 ms is 120 s, the same span that the second-based OkHttp timeouts below give each
	 * phase.
	 */
	public static final int INITIAL_TIMEOUT_MS = 120000;
	/**
	 * Each value is in seconds and is applied in turn to the connect, write and read phases of
	 * every client built by the OKHTTP methods.
	 */
	private final static int TIMEOUTCONNECTION = 120;
	private final static int TIMEOUTWRITE = 120;
	private final static int TIMEOUTREAD = 120;

	/**
	 * Writes the body into an in-memory okio Buffer and reads it back as UTF-8, so form parameters
	 * can be logged before sending. Any failure yields a fixed marker text, so logging never
	 * throws.
	 */
	private static synchronized String BodyToString(final RequestBody request){
		try {
			final Buffer buffer = new Buffer();
			request.writeTo(buffer);
			return buffer.readUtf8();
		} catch (final Exception e) {
			e.printStackTrace();
			return "did not work";
		}
	}

	/**
	 * A new OkHttpClient is built on each call, and execute() blocks the calling thread until a
	 * reply or a timeout. The result is the whole body as text, or null when the body is missing
	 * or anything throws. The HTTP status code is not checked, so an error page's body comes back
	 * like any other.
	 */
	public synchronized  String OKHTTP_PostConnection(final String mUrl, final RequestBody formBody) {
		String response_string = null;
		MyBugfender.Log.d(TAG, "Request URI : " + mUrl);

		try {
			final OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.connectTimeout(TIMEOUTCONNECTION, TimeUnit.SECONDS);
			builder.readTimeout(TIMEOUTREAD, TimeUnit.SECONDS);
			builder.writeTimeout(TIMEOUTWRITE, TimeUnit.SECONDS);

			final OkHttpClient client = builder.build();

			final Request.Builder org_request = new Request.Builder();
			org_request.url(mUrl);

			// With a null formBody, post() is never called and the builder keeps its default
			// method, GET.
			if (formBody != null) {
				MyBugfender.Log.d(TAG, "Request Parameters : " + BodyToString(formBody));
				org_request.post(formBody);
			}
			final Call call = client.newCall(org_request.build());
			// Synchronous execution: control returns only after headers arrive, the call fails or
			// a 120 s timeout expires.
			final Response response = call.execute();
			if (response != null && response.body() != null) {
				// string() reads the entire body into memory, so very large replies cost their
				// full size.
				response_string = response.body().string();
				response.body().close();
			}

			// The call has already finished here, so cancel() only marks it.
			if (call != null && !call.isCanceled())
				call.cancel();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		final String outputResponse;
		// Only the remote log is trimmed. A 1200-character reply sends its first 500 characters
		// there, while logcat below gets the full text.
		if (response_string != null && response_string.length() > 500)
			outputResponse = response_string.substring(0, 500);
		else
			outputResponse = response_string;

		Log.i(TAG, "Response : " + response_string);
		MyBugfender.Log.d(TAG, "Response : " + outputResponse);
		return response_string;

	}

	/**
	 * Same flow as the POST variant without a body, so the request is always a GET. It returns the
	 * body text or null on a missing body or any exception.
	 */
	public synchronized  String OKHTTP_GetConnection(final String mUrl) {
		String response_string = null;
		MyBugfender.Log.d(TAG, "Request URI : " + mUrl);

		try {
			final OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.connectTimeout(TIMEOUTCONNECTION, TimeUnit.SECONDS);
			builder.readTimeout(TIMEOUTREAD, TimeUnit.SECONDS);
			builder.writeTimeout(TIMEOUTWRITE, TimeUnit.SECONDS);

			final OkHttpClient client = builder.build();

			final Request.Builder org_request = new Request.Builder();
			org_request.url(mUrl);

			final Call call = client.newCall(org_request.build());
			final Response response = call.execute();
			if (response != null && response.body() != null) {
				response_string = response.body().string();
				response.body().close();
			}
			if (call != null && !call.isCanceled())
				call.cancel();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		final String outputResponse;
		if (response_string != null && response_string.length() > 500)
			outputResponse = response_string.substring(0, 500);
		else
			outputResponse = response_string;

		Log.i(TAG, "Response : " + response_string);
		MyBugfender.Log.d(TAG, "Response : " + outputResponse);
		return response_string;
	}

	/**
	 * Returns true only when an active network exists and reports connected. Otherwise it shows a
	 * long toast near the top, centred and pushed down by R.dimen.yOffset, and returns false. A
	 * thrown exception also leaves false.
	 */
	public static synchronized boolean CheckNetwork(Context context, String msg){
		boolean flag = false;
		try
		{
			ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null && network.isConnected())
				flag = true;
			else
			{
				// A null or empty msg falls back to a Language lookup under the key
				// InternetConnectivityNotAvailable, with the English text passed alongside.
				if(TextUtils.isEmpty(msg))
					ShowToast(context, Language.getInstance().get("InternetConnectivityNotAvailable",
							"Internet connectivity not available, \nPlease turn on!"), Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
							context.getResources().getDimension(R.dimen.yOffset));
				else
					ShowToast(context, msg, Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
							context.getResources().getDimension(R.dimen.yOffset));
			}

		} catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Same connectivity test as CheckNetwork, but the warning goes into the caller's TextView
	 * through ShowPopup for delayMilis milliseconds instead of a toast.
	 */
	public static final synchronized boolean CheckNetworkPopup(Activity activity, TextView txt_popup, String msg, int delayMilis){
		boolean flag = false;
		try
		{
			ConnectivityManager conManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null && network.isConnected())
				flag = true;
			else
				ShowPopup(activity, txt_popup, msg, delayMilis);

		} catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Shows msg in the given TextView and hides it again after delayMilis. An empty msg or a null
	 * activity does nothing beyond the typeface change.
	 */
	public static synchronized void ShowPopup(final Activity activity, final TextView txt_popup, final String msg, final int delayMilis) {
		txt_popup.setTypeface(ResourcesCompat.getFont(activity, R.font.roboto_regular));
		if(!TextUtils.isEmpty(msg) && activity != null) {
			if (!activity.isFinishing() && txt_popup != null) {
				txt_popup.setText(msg);
				// If the popup is already showing, only its text is replaced and no new timer is
				// posted, so the hide scheduled by the earlier call still decides when it
				// disappears.
				if(txt_popup.getVisibility() == View.VISIBLE) {
					return;
				} else {
					txt_popup.setVisibility(View.VISIBLE);
				}
			}

			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, normally the UI thread. The Runnable checks the activity again because
			// it may have finished during the delay.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(activity != null && !activity.isFinishing() && txt_popup != null) {
						txt_popup.setVisibility(View.GONE);
					}
				}
			}, delayMilis);
		}
	}

	/**
	 * Silent form of the network check: it returns the same true or false but never shows a
	 * message.
	 */
	public static synchronized boolean CheckNetworkNoMessage(Context context){
		boolean flag = false;
		try
		{

			ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null && network.isConnected())
				flag = true;

		} catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
	 * number is trimmed first. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
	 */
	public static synchronized void Call(Context context, String tmpPhoneNo) {
		try {
			Intent intentCalling = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tmpPhoneNo.trim()));
			intentCalling.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentCalling);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the messaging app on an sms: URI addressed to the given recipient.
	 */
	public static synchronized void SMS(Context context, String to) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", to, null));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an ACTION_SEND intent typed text/html with subject and body. The recipient and the
	 * image attachment are added only when non-null. It is shown through a chooser titled by
	 * R.string.send_mail.
	 */
	public static synchronized void Mail(Context context, String to, String subject, String message, Uri imgUri) {
		try
		{

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent.setType("text/html");
			if(to != null) {
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
			}
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, message);
			if(imgUri != null) {
				emailIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
			}
			context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_mail)));
		} catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Copies a raw resource to the file path in 1 KB chunks, overwriting any existing file. It
	 * returns true only when the copy loop finished and the streams closed without error.
	 */
	public static synchronized boolean copyFromResource(Context context, int resId, String to) {
		boolean issuccess = false; 
		InputStream in = null;
		FileOutputStream out = null;
		try{
			MyBugfender.Log.d(TAG, "resId :"+resId);
			MyBugfender.Log.d(TAG, "to :"+to);

			in = context.getResources().openRawResource(resId);
			out = new FileOutputStream(to);
			byte[] buff = new byte[1024];
			int read = 0;
			while ((read = in.read(buff)) != -1) {
				out.write(buff, 0, read);
			}
			out.flush();
			out.close();
			in.close();
			issuccess = true;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			// Closes again on every path so that a failure mid-copy still releases both streams.
			try {
				if (out != null) out.close();
				if (in != null) in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return issuccess;
	}

	/**
	 * Shares plain text through a chooser titled by title. Both the inner intent and the chooser
	 * carry FLAG_ACTIVITY_NEW_TASK.
	 */
	public static synchronized void ShareText(Context context, String msg, String title){

		try{

			Intent sendIntent = new Intent();
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
			Intent shareIntent = Intent.createChooser(sendIntent, title);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(shareIntent);
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Reads the stream as UTF-8 line by line and closes it on success. It returns null for a null
	 * stream or on a read error.
	 */
	public static synchronized String InputStreamToString(final InputStream in){
		String streamString = null;
		if (in != null){
			try {
				final BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")), 8);
				final StringBuilder sb = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null)
					sb.append(line + "\n");
				streamString = sb.toString();
				in.close();
				return streamString;
			} catch (final IOException e) {
				e.printStackTrace();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return streamString;
	}

	/**
	 * Overwrites the file at path with strBuf, encoded in the platform default charset because no
	 * charset is named. It returns false on any error.
	 */
	public static synchronized boolean WriteString(final String path, final String strBuf){
		boolean flag = false;
		try{

			final File file = new File(path);
			final FileOutputStream fos = new FileOutputStream(file);
			final OutputStreamWriter out = new OutputStreamWriter(fos);
			out.write(strBuf);
			out.flush();
			out.close();
			fos.close();
			flag = true;
			MyBugfender.Log.d(TAG, "File Store Sucessfully." );
		} catch(final Exception e){
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Null bytes or a null path return false without touching the disk. Otherwise any existing
	 * file is deleted and all bytes are written in one call.
	 */
	public static synchronized boolean WriteFile(final String path, byte[] byteRespone){
		boolean flag = false;

		if(byteRespone != null && path != null){
			try{

				final File file = new File(path);
				if(file.exists())
					file.delete();

				final FileOutputStream fos = new FileOutputStream(file);
				fos.write(byteRespone, 0, byteRespone.length);
				fos.flush();
				fos.close();
				flag = true;
				MyBugfender.Log.d(TAG, "File Store Sucessfully." );
			} catch(final Exception e){
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Writes through the ContentResolver, so fileUri may point at a document or provider entry
	 * rather than a plain path. A null Uri or null bytes return false.
	 */
	public static synchronized boolean WriteFile(final Context context, final Uri fileUri, byte[] byteRespone){
		boolean flag = false;

		if(byteRespone != null && fileUri != null){
			try{
				final OutputStream output = context.getContentResolver().openOutputStream(fileUri);
				output.write(byteRespone, 0, byteRespone.length);
				output.flush();
				output.close();
				flag = true;
				MyBugfender.Log.d(TAG, "File Store Sucessfully." );
			} catch(final Exception e){
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Storage counts as usable only in state MEDIA_MOUNTED; read-only media and every other state
	 * show the R.string.sdcard_not_available toast and return false.
	 */
	public static synchronized boolean MemoryCardCheck(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}
		else{
			ShowToast(context, context.getString(R.string.sdcard_not_available), Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
					context.getResources().getDimension(R.dimen.yOffset));
		}
		return false;
	}

	/**
	 * Toast-free variant, used by the external-file helpers below where no message is wanted.
	 */
	public static synchronized boolean MemoryCardCheck() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}

	/**
	 * Resolves activities for queryIntent, pins a clone of mainIntent to a matched component and
	 * opens it through a chooser titled title. It returns true once startActivity is reached,
	 * false when nothing matches or anything throws.
	 */
	public static synchronized boolean SingleIntentFilter(Context context, Intent queryIntent, Intent mainIntent, String title){
		boolean flag = false;

		try{

			List<Intent> targetedShareIntents = new ArrayList<Intent>();

			final PackageManager pm = context.getPackageManager();
			final List<ResolveInfo> resInfo = pm.queryIntentActivities(queryIntent, 0);

			if (!resInfo.isEmpty()){
				// Only the first matching activity is used
				for (ResolveInfo info : resInfo){
					final Intent targetedShare = (Intent)mainIntent.clone();
					targetedShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShare.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
					targetedShareIntents.add(targetedShare);
					break;
				}
				if (targetedShareIntents.size() > 0){
					// remove(0) takes the only targeted intent out of the list, so the
					// EXTRA_INITIAL_INTENTS array passed next is empty.
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
					chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
					context.startActivity(chooserIntent);
					flag = true;
					MyBugfender.Log.d(TAG, "SingleIntentFilter Return TRUE");
					return flag;

				} else
					MyBugfender.Log.d(TAG, "targetedShareIntents Size = "+targetedShareIntents.size());

			}

		} catch (Exception e){
			e.printStackTrace();
		}

		MyBugfender.Log.d(TAG, "SingleIntentFilter Return FALSE");

		return flag;
	}

	/**
	 * Like SingleIntentFilter, but every matching activity gets its own explicit clone of
	 * mainIntent. Example: three matches give a chooser whose target is the first clone and whose
	 * EXTRA_INITIAL_INTENTS holds the other two.
	 */
	public static synchronized boolean MultiIntentFilter(Context context, Intent queryIntent, Intent mainIntent, String title){
		boolean flag = false;

		try{

			List<Intent> targetedShareIntents = new ArrayList<Intent>();

			final PackageManager pm = context.getPackageManager();
			final List<ResolveInfo> resInfo = pm.queryIntentActivities(queryIntent, 0);

			if (!resInfo.isEmpty()){
				for (ResolveInfo info : resInfo){
					// Each round clones the previous clone, so the caller's intent is never
					// changed. Extras carry over, while component and package are overwritten for
					// the current match.
					mainIntent = (Intent)mainIntent.clone();
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mainIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
					mainIntent.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(mainIntent);
				}
				if (targetedShareIntents.size() > 0){
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
					chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
					context.startActivity(chooserIntent);
					flag = true;
					MyBugfender.Log.d(TAG, "MultiIntentFilter Return TRUE");
					return flag;

				} else
					MyBugfender.Log.d(TAG, "targetedShareIntents Size = "+targetedShareIntents.size());

			}

		} catch (Exception e){
			e.printStackTrace();
		}

		MyBugfender.Log.d(TAG, "MultiIntentFilter Return FALSE");

		return flag;
	}

	/**
	 * Copies source to dest in 1 KB chunks, creating or overwriting dest. It returns true only if
	 * the read loop completes, and failures go to MyBugfender.Log.e.
	 */
	public static boolean copyFileUsingStream(File source, File dest) {
		InputStream is = null;
		OutputStream os = null;
		boolean tmpFlag = false;
		try {
			is = new FileInputStream(source);
			os = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			tmpFlag = true;
		} catch(Exception e) {
			MyBugfender.Log.e(TAG,e);
		} finally{
			try {
				is.close();
				os.close();
			} catch (Exception e) {
				MyBugfender.Log.e(TAG,e);
			}
		}
		return tmpFlag;
	}

	/**
	 * Only builds the absolute path of strPath under the app's external files directory; no file
	 * is created. When that directory is unavailable or storage is not mounted, the initial empty
	 * path is returned.
	 */
	public static synchronized String getExternalStoragePrivateFilePath(Context context, String strPath) {
		String filePath = "";
		try {
			File externalFilesDir = context.getExternalFilesDir(null);
			if (externalFilesDir != null && MemoryCardCheck()) {
				File file = new File(externalFilesDir, strPath);
				filePath = file.getAbsoluteFile().toString();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filePath;
	}

	/**
	 * Needs mounted storage and a non-null file. It deletes any existing file, streams input into
	 * it in 1 KB chunks and closes both streams. A null input still removes the old file and
	 * yields false.
	 */
	public static synchronized boolean createExternalStorageFile(InputStream input, File mFile) {
		boolean status = false;
		OutputStream outStream = null;
		try {
			if(MemoryCardCheck() && mFile != null) {
				if(mFile.exists())
					mFile.delete();
				if(input != null) {
					outStream = new FileOutputStream(mFile);
					byte buffer[]= new byte[1024];
					int length = 0;

					while((length = input.read(buffer)) != -1) {
						outStream.write(buffer, 0 , length);
					}

					outStream.flush();
					outStream.close();
					input.close();

					// Only a non-empty result counts as success. If the input yielded 0 bytes, the
					// new empty file is deleted and false is returned.
					if (mFile.length() > 0) {
						status = true;
						MyBugfender.Log.d(TAG, "Image File Download Successfully." );
					} else {
						if (mFile.exists())
							mFile.delete();
						MyBugfender.Log.d(TAG, "Image delete due to empty byte." );
					}
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!status)
			MyBugfender.Log.d(TAG, "Image File Not Download." );
		return status;
	}

	/**
	 * Returns true only when the file under the external files directory existed and File.delete()
	 * succeeded; a missing file yields false.
	 */
	public static synchronized boolean deleteExternalStoragePrivateFilePath(Context context, String strPath) {
		boolean status = false;
		try {
			File externalFilesDir = context.getExternalFilesDir(null);
			if (externalFilesDir != null && MemoryCardCheck()) {
				File file = new File(externalFilesDir, strPath);
				if (file.exists())
					status = file.delete();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (status) {
			MyBugfender.Log.d(TAG, String.format("Delete %s Successfully.", "" + strPath));
		}
		return status;
	}

	/**
	 * Returns the MD5 of val's bytes in the platform default charset as 32 lowercase hex
	 * characters, 2 for each of the 16 digest bytes. A null val or any other failure leaves the
	 * result empty.
	 */
	public static synchronized String getHashValue_MD5(final String val) {
		final StringBuffer hexString = new StringBuffer();
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(val.getBytes());
			final byte byteData[] = md.digest();
			//convert the byte to hex format method 1
			final StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
			}
			//convert the byte to hex format method 2
			for (int i = 0; i < byteData.length; i++) {
				// Masking with 0xff turns a signed byte into 0 to 255: byte -1 gives "ff", and
				// byte 10 gives "a", which the next step pads to "0a".
				final String hex = Integer.toHexString(0xff & byteData[i]);
				if (hex.length() == 1)
					hexString.append('0');
				hexString.append(hex);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return hexString.toString();
	}

	/**
	 * The message is wrapped in a roboto_regular font span by FontUtils. A custom gravity is
	 * applied only when yOffset exceeds 1 px; otherwise the toast keeps its default position.
	 */
	public static synchronized void ShowToast(final Context context, final String txt_msg,
											  final int duration, final int gravity, final float yOffset) {
		Toast toast = Toast.makeText(context, FontUtils.getSpannableFont(context, txt_msg,
				"roboto_regular.ttf"), duration);
		if (yOffset > 1.0f)
			toast.setGravity(gravity, 0, (int) yOffset);
		toast.show();
	}

	/**
	 * Decodes the resource at full size, then scales it to fit inside MaxWidth by MaxHeight while
	 * keeping its aspect ratio. Small images are scaled up too. On any error or OutOfMemoryError
	 * it retries once with DefaultImg.
	 */
	public static synchronized Bitmap DecodeResourceGetBitmap(int resId, Context context, int MaxWidth, int MaxHeight, final int DefaultImg){
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
			// The smaller of the two ratios wins. Example: 400x200 into 100x100 gives min(0.25,
			// 0.5) = 0.25, so the result is 100x50.
			final float scale = Math.min((float) MaxWidth / bitmap.getWidth(), (float) MaxHeight / bitmap.getHeight());
			final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(scale * bitmap.getHeight()), true);
			if (scaled == bitmap)
				bitmap = null; // already of the asked size: the decoded bitmap itself is handed back, not recycled
			return scaled;
		} catch (OutOfMemoryError e){
			e.printStackTrace();
			// The resId check stops the recursion: if DefaultImg itself fails, null is returned
			// instead of retrying forever.
			return resId != DefaultImg ? DecodeResourceGetBitmap(DefaultImg, context, MaxWidth, MaxHeight, DefaultImg) : null;
		} catch (Exception e){
			e.printStackTrace();
			return resId != DefaultImg ? DecodeResourceGetBitmap(DefaultImg, context, MaxWidth, MaxHeight, DefaultImg) : null;
		}
		finally{
			// Frees the full-size decode once the scaled copy exists, so only the scaled bitmap
			// stays in memory.
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}

	/**
	 * options.outWidth and outHeight must already hold the image size, normally from a decode with
	 * inJustDecodeBounds. Example: 4000x3000 for 1000x750 gives halves 2000x1500; at 1 both exceed
	 * the request, so it doubles to 2; at 2, 750 > 750 fails, so 2 is returned.
	 */
	public static synchronized int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth){

        final int halfHeight = height / 2;
        final int halfWidth = width / 2;

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while ((halfHeight / inSampleSize) > reqHeight
                && (halfWidth / inSampleSize) > reqWidth) {
            inSampleSize *= 2;
        }
    }

	    return inSampleSize;
	}

	/**
	 * Resolves the app's actionBarSize attribute from the current theme in pixels; 0 if the theme
	 * leaves it unset. The TypedArray is recycled after the read.
	 */
	public static synchronized int getToolbarHeight(Context context) {
	   final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{ R.attr.actionBarSize });
	   int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
	   styledAttributes.recycle();

	   return toolbarHeight;
	}

	/**
	 * Lollipop and later use the getDrawable overload with a null theme; older releases use the
	 * single-argument form. The drawable is wrapped by DrawableCompat so setTint works on all API
	 * levels. Any exception returns null.
	 */
	@SuppressLint("NewApi")
	public static synchronized Drawable getColoredIcon(Resources res, int drawableId, int color) {
		Drawable yourDrawable = null;
		try {
			Drawable drawable = (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) ?
					res.getDrawable(drawableId, null)
					: res.getDrawable(drawableId);
			yourDrawable = DrawableCompat.wrap(drawable);
			if(drawable != null && yourDrawable != null) {
				drawable.mutate();
				DrawableCompat.setTint(yourDrawable, color);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return yourDrawable;
	}

	/**
	 * Finds the action-menu overflow ImageView by the support library's overflow content
	 * description during layout passes and recolours it with SRC_IN, keeping its shape. The
	 * listener stays registered until the view is found and then removes itself.
	 */
	public static void setOverflowButtonColor(final Activity activity, final int color) {
		try {
			final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
			final ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
			final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					final ArrayList<View> outViews = new ArrayList<View>();
					decorView.findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
					// The overflow button may not exist on early layout passes; returning keeps
					// the listener for the next pass.
					if (outViews.isEmpty()) return;
					ImageView overflow =(ImageView) outViews.get(0);
					overflow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
					removeOnGlobalLayoutListener(decorView, this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * removeOnGlobalLayoutListener exists only from API 16, hence the NewApi suppression on this
	 * helper.
	 */
	@SuppressLint("NewApi")
	private static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
		v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}

	public static boolean isHTTPURLValid(String url) {
		boolean status = false;
		try {
			if (!TextUtils.isEmpty(url))
				status = URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Both tests must pass: the http or https prefix check, then the whole lowercased string must
	 * match Patterns.WEB_URL.
	 */
	public static synchronized boolean isURLValid(String url) {
		boolean status = false;
		try {
			if(!TextUtils.isEmpty(url) && isHTTPURLValid(url)) {
				String cmpr = url.toLowerCase();
				status = Patterns.WEB_URL.matcher(cmpr).matches();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * True only when the whole string matches Patterns.PHONE; empty or null input returns false.
	 */
	public static synchronized boolean isPhoneNoValid(String no) {
		boolean status = false;
		try {
			if(!TextUtils.isEmpty(no)) {
				String cmpr = no.toLowerCase();
				status = Patterns.PHONE.matcher(cmpr).matches();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * True only when the whole string matches Patterns.EMAIL_ADDRESS; empty or null input returns
	 * false.
	 */
	public static synchronized boolean isEmailValid(String email) {
		boolean status = false;
		try {
			if(!TextUtils.isEmpty(email))
				status = Patterns.EMAIL_ADDRESS.matcher(email).matches();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * The hide runs later on the view's message queue, after pending UI work. HIDE_NOT_ALWAYS
	 * leaves a keyboard that was shown with SHOW_FORCED open.
	 */
	public static synchronized void hideSoftKeyboard(final View caller) {
		if (caller != null) {
			try {
				caller.post(new Runnable () {
					public void run () {
						InputMethodManager imm = (InputMethodManager) caller.getContext()
								.getSystemService (Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(caller.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Hides the keyboard right away using the window token of the dialog's decor view; a null
	 * dialog is ignored.
	 */
	public static synchronized void alerthideSoftKeyboard(AlertDialog alertDialog) {
		if (alertDialog != null) {
			try {
				InputMethodManager imm = (InputMethodManager) alertDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(alertDialog.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tints layer 2, the progress layer of the standard rating-bar LayerDrawable, so only the
	 * filled stars change colour. Bars with fewer than three layers are left alone, and a
	 * non-layer drawable throws a cast error that is caught.
	 */
	public static synchronized void setRatingBarColor(RatingBar bar, int color)  {
		try {
			LayerDrawable layerDrawable = (LayerDrawable) bar.getProgressDrawable();
			if(layerDrawable != null && layerDrawable.getNumberOfLayers() >= 3) {
				Drawable dr = layerDrawable.getDrawable(2);
				dr.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes strSrc in the named charset. An unsupported name falls back to the platform default
	 * charset, and a null string or null or empty charset returns null.
	 */
	public static byte[] getBytes(final String strSrc, final String charset){
		byte[] byteArr = null;
		if(strSrc != null && charset != null && charset.length() != 0){
			try {
				return strSrc.getBytes(charset);
			} catch (final UnsupportedEncodingException e) {
				return strSrc.getBytes();
			}
		}
		return byteArr;
	}

	public static int dip2px(final Context context, final float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives
		// 26.25 + 0.5, which becomes 26.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getStatusBarHeight(final Context context) {
		int result = 0;

		try {
			// Looks up the framework dimen status_bar_height. A lookup that finds nothing returns
			// id 0 and leaves the result 0; only an exception falls back to the app's
			// R.dimen.status_bar_height.
			final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = context.getResources().getDimensionPixelSize(resourceId);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			result = (int) context.getResources().getDimension(R.dimen.status_bar_height);
		}

		return result;
	}

	public static int getActionBarHeight(final Context context) {
		try {
			TypedValue typedValue = new TypedValue();
			// Resolves the framework actionBarSize attribute and converts its complex dimension to
			// pixels. If it does not resolve, or anything throws, the app's
			// R.dimen.action_bar_height is used instead.
			if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
				return TypedValue.complexToDimensionPixelSize(typedValue.data,
						context.getResources().getDisplayMetrics());
			}
		} catch(final Exception e) {
			e.printStackTrace();
		}

		return (int) context.getResources().getDimension(R.dimen.action_bar_height);
	}

	/**
	 * Compares className exactly against each running service's fully qualified class name. From
	 * API 26 getRunningServices reports only the caller's own services, so only this app's
	 * services can match.
	 */
	public static boolean isServiceRunning(final Context context, final String className) {
		final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServiceList = null;
		if(manager != null) {
			runningServiceList = manager.getRunningServices(Integer.MAX_VALUE);
		}

		if(runningServiceList != null) {
			for (final ActivityManager.RunningServiceInfo service : runningServiceList) {
				if (service.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the Play Store details link from this app's package name.
	 */
	public static String getGooglePlayLink(final Context context) {
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

	/**
	 * Before Marshmallow there is no battery optimisation, so the result is true. Later releases
	 * return true only if the app is already exempt. Otherwise the system request screen is opened
	 * and false is returned, so the user's answer shows only on a later call.
	 */
	public static boolean isDozeWhiteListing(final Activity activity) {
		boolean isWhiteListing = false;
		try {
			if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
				return true;
			final Intent dozeIntent = new Intent();
			final String pkgName = activity.getPackageName();
			final PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
			if (pm.isIgnoringBatteryOptimizations(pkgName)) {
				isWhiteListing = true;
			} else {
				dozeIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
				dozeIntent.setData(Uri.parse("package:" + pkgName));
				activity.startActivity(dozeIntent);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return isWhiteListing;
	}

	public static boolean isIntentAvailable(final Context context, final Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities in CATEGORY_DEFAULT, the ones an implicit
		// startActivity can reach, so true means starting this intent should find a handler.
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
}
