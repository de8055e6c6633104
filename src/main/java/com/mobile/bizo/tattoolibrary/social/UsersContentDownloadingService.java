/*
 * Synchronises the app's user-content photo store with a web server and serves the app's other
 * server queries. A scheduled job reads a helper from its extras, creates a data manager and hands
 * both, with the job, to a DownloadTask on a new thread. The instance methods read the server URL
 * and the store from the application object. They pull photos, categories and the server time as
 * JSON or text, and push the reports, likes, removals and uploads the store holds as pending.
 * Static methods take the app object directly, so other code can fetch authors and rankings or
 * build image URLs. Every request carries an h parameter from computeHash; fetch failures become
 * RuntimeException, while per-photo push failures are only logged.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.common.Util;
import com.mobile.bizo.content.ContentDownloadingService;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersContentDownloadingService extends ContentDownloadingService {

	/**
	 * Returning false ends the job at once when the extras hold no helper; returning true tells
	 * the job dispatcher that work goes on after this method returns, on the thread started below.
	 */
	@Override
	public final boolean onStartJob(final com.firebase.jobdispatcher.JobParameters job) {
		ContentHelper helper = extractContentHelper(job.getExtras());
		if (helper == null) {
			Log.e("UsersContentDownloadingService", "No ContentHelper in job's extras, aborting");
			return false;
		}
		
		// The data manager is built here, on the dispatcher's calling thread, before the work
		// moves to the new thread.
		final ConfigDataManager dataManager = helper.createDataManager(getApplication());
		Thread t = new Thread(new DownloadTask(this, helper, dataManager, job));
		t.start();
		return true;
	}

	@Override
	protected final Parcelable.Creator getCreator() {
		return UsersContentHelper.CREATOR;
	}

	protected final PhotosDatabase getStore() {
		return ((TattooLibraryApp) getApplication()).getUsersContentDb();
	}
	
	private String getServerUrl() {
		return ((TattooLibraryApp) getApplication()).getUsersContentUrl();
	}

	/**
	 * The hash is computed over the raw datetime, while the URL carries its URL-encoded form. The
	 * important and blocked fields are integers where any value above zero means true. The deleted
	 * field may be absent, in which case it counts as zero. An empty JSON array gives an empty
	 * list. A missing required key gives a JSONException, which is rethrown as RuntimeException,
	 * so one bad entry fails the whole fetch.
	 */
	protected final List<UsersContentPhoto> fetchPhotos(String currentDatetime) {
		String jsonStr;
		try {
			String encodedDatetime = URLEncoder.encode(currentDatetime, "UTF-8");
			
			String url = String.format(Locale.US, "%s/%s?modifyDatetime=%s&h=%s", getServerUrl(), "getPhotos.py", encodedDatetime, computeHash(currentDatetime));
			Log.i("UsersContentDownloadingService", "url=" + url);
			
			jsonStr = httpGet(url);
		} catch(IOException e) {
			throw new RuntimeException("Error while obtaining photos info from server", e);
		}
		
		Log.i("UsersContentDownloadingService", "jsonStr=" + jsonStr);
		
		try {
			JSONArray json = new JSONArray(jsonStr);
			
			List<UsersContentPhoto> photos = new ArrayList<UsersContentPhoto>(json.length());
			for(int i = 0; i < json.length(); i++) {
				JSONObject o = json.getJSONObject(i);
				
				int id = o.getInt("id");
				String authorHash = o.getString("authorHash");
				String name = o.getString("name");
				int categoryId = o.getInt("categoryId");
				int likes = o.getInt("likesCount");
				boolean important = o.getInt("important") > 0;
				String publishDatetime = o.getString("publishDatetime");
				boolean blocked = o.getInt("blocked") > 0;
				boolean deleted = o.optInt("deleted", 0) > 0;
				
				UsersContentPhoto photo = new UsersContentPhoto(id, authorHash, name, categoryId, likes, important, publishDatetime, blocked, deleted);
				photos.add(photo);
			}
			return photos;
		}  catch (JSONException e) {
			throw new RuntimeException("Error while parsing photos info", e);
		}
	}
	
	/**
	 * The signature covers the three raw values concatenated in the order authorHash, name,
	 * photoUri, so the server must concatenate them the same way. Authors are returned in the
	 * server's order. The optional me field is true only when it is above zero.
	 */
	public static ArrayList<UsersContentAuthor> fetchAuthorRanks(TattooLibraryApp app, String authorHash, String name, String photoUri) {
		String jsonStr;
		try {
			String hash = computeHash(authorHash + name + photoUri);
			String encodedAuthor = URLEncoder.encode(authorHash, "UTF-8");
			String encodedName = URLEncoder.encode(name, "UTF-8");
			String encodedPhotoUri = URLEncoder.encode(photoUri, "UTF-8");
			
			String url = String.format(Locale.US, "%s/%s?author=%s&name=%s&photoUri=%s&h=%s", app.getUsersContentUrl(), "getAuthorRanks.py", encodedAuthor, encodedName, encodedPhotoUri, hash);
			Log.i("UsersContentDownloadingService", "url=" + url);
			
			jsonStr = httpGet(url);
		} catch(IOException e) {
			throw new RuntimeException("Error while obtaining ranking from server", e);
		}
		
		Log.i("UsersContentDownloadingService", "jsonStr=" + jsonStr);
		
		try {
			JSONArray json = new JSONArray(jsonStr);
			
			ArrayList<UsersContentAuthor> authors = new ArrayList<UsersContentAuthor>(json.length());
			for(int i = 0; i < json.length(); i++) {
				JSONObject o = json.getJSONObject(i);
				
				int rank = o.getInt("rank");
				String authorName = o.getString("name");
				String photoString = o.getString("photoUri");
				int allLikes = o.getInt("allLikesCount");
				String authorString = o.getString("authorHash");
				boolean me = o.optInt("me", 0) > 0;
				
				UsersContentAuthor author = new UsersContentAuthor(rank, authorName, photoString, allLikes, authorString, me);
				authors.add(author);
			}
			return authors;
		}  catch (JSONException e) {
			throw new RuntimeException("Error while parsing ranking info", e);
		}
	}

	/**
	 * Works like fetchPhotos but reads only id and name from each object. An empty array gives an
	 * empty list.
	 */
	protected final List<Category> fetchCategories(String currentDatetime) {
		String jsonStr;
		try {
			String encodedDatetime = URLEncoder.encode(currentDatetime, "UTF-8");
			String url = String.format(Locale.US, "%s/%s?modifyDatetime=%s&h=%s", getServerUrl(), "getCategories.py", encodedDatetime, computeHash(currentDatetime));
			Log.i("UsersContentDownloadingService", "url=" + url);
			
			jsonStr = httpGet(url);
		} catch(IOException e) {
			throw new RuntimeException("Error while obtaining categories info from server", e);
		}
		
		Log.i("UsersContentDownloadingService", "jsonStr=" + jsonStr);
		
		try {
			JSONArray json = new JSONArray(jsonStr);		
			List<Category> categories = new ArrayList<Category>(json.length());
			
			for(int i = 0; i < json.length(); i++) {
				JSONObject o = json.getJSONObject(i);
				
				int id = o.getInt("id");
				String name = o.getString("name");
				
				Category category = new Category(id, name);
				categories.add(category);
			}
			
			return categories;
		}  catch (JSONException e) {
			throw new RuntimeException("Error while parsing categories info", e);
		}
	}

	/**
	 * Returns the response body as-is, with lines joined by newlines and no trimming. The result
	 * is not parsed here.
	 */
	protected final String getCurrentDatetime() {
		String url = String.format(Locale.US, "%s/%s", getServerUrl(), "currentDatetime.py");
		try {
			return httpGet(url);
		} catch (IOException e) {
			throw new RuntimeException("Error while getting current datetime from server", e);
		}
	}
	
	/**
	 * A reply other than a case-insensitive "ok" is thrown and caught inside the loop, so it is
	 * only logged. The photo's report-sent flag then stays unset and later photos are still tried.
	 * Only a failure to read the pending list stops the whole method. The signature covers the id
	 * alone, not the issue value.
	 */
	protected final void reportPhotos() {
		List<UsersContentPhoto> photos;
		try {
			photos = getStore().getPhotosPendingReport();
		} catch (Throwable t) {
			throw new RuntimeException("Error while obtaining photos to report", t);
		}
		
		for(UsersContentPhoto photo : photos) {
			int id = photo.getId();
			try {
				String url = String.format(Locale.US, "%s/%s?id=%s&issue=%d&h=%s", getServerUrl(), "report.py", String.valueOf(id), photo.getIssue(), computeHash(String.valueOf(id)));
				String resp = httpGet(url);
				if("ok".equalsIgnoreCase(resp)) {
					getStore().setReportSent(id, true);
				} else {
					throw new RuntimeException("Error while reporting photo, server returned: " + resp);
				}
			} catch (Throwable e) {
				Log.e("UsersContentDownloadingService", "Error while reporting photo", e);
			}
		}
	}
	
	/**
	 * Uses the same per-photo pattern as reportPhotos: setLikeSent is called only after an "ok"
	 * reply, and errors are logged per photo.
	 */
	protected final void likePhotos() {
		List<UsersContentPhoto> photos;
		try {
			photos = getStore().getPhotosPendingLike();
		} catch (Throwable t) {
			throw new RuntimeException("Error while obtaining photos to like", t);
		}
		
		for(UsersContentPhoto photo : photos) {
			int id = photo.getId();
			try {
				String url = String.format(Locale.US, "%s/%s?id=%s&h=%s", getServerUrl(), "like.py", String.valueOf(id), computeHash(String.valueOf(id)));
				String resp = httpGet(url);
				if("ok".equalsIgnoreCase(resp)) {
					getStore().setLikeSent(id, true);
				} else {
					throw new RuntimeException("Error while liking photos, server returned: " + resp);
				}
			} catch (Throwable e) {
				Log.e("UsersContentDownloadingService", "Error while liking photo", e);
			}
		}
	}
	
	/**
	 * The author goes into the URL encoded, but the signature covers only the id.
	 * markRemovalDeleted runs only after an "ok" reply.
	 */
	protected final void deletePhotos() {
		List<RemovedPhoto> photos;
		try {
			photos = getStore().getRemovals();
		} catch (Throwable t) {
			throw new RuntimeException("Error while obtaining photos to delete", t);
		}
		
		for(RemovedPhoto photo : photos) {
			int id = photo.getId();
			try {
				String url = String.format(Locale.US, "%s/%s?id=%s&author=%s&h=%s", getServerUrl(), "delete.py", String.valueOf(id), URLEncoder.encode(photo.getAuthor(), "UTF-8"), computeHash(String.valueOf(id)));
				String resp = httpGet(url);
				if("ok".equalsIgnoreCase(resp)) {
					getStore().markRemovalDeleted(id, true);
				} else {
					throw new RuntimeException("Error while deleting photos, server returned: " + resp);
				}
			} catch (Throwable e) {
				Log.e("UsersContentDownloadingService", "Error while deleting photo", e);
			}
		}
	}
	
	/**
	 * Returns how many photos the server accepted with "ok". Any failure for one photo, whether
	 * decoding, network or a non-ok reply, is logged and skipped, so that photo is not marked
	 * uploaded. The signature covers the raw author and name concatenated.
	 */
	protected final int uploadPhotos() {
		List<UploadedPhoto> photos;
		try {
			photos = getStore().getUploads();
		} catch (Throwable t) {
			throw new RuntimeException("Error while obtaining photos to upload", t);
		}
		
		int uploadedCount = 0;
		
		for(UploadedPhoto photo : photos) {
			HttpURLConnection conn = null;
			try {
				byte[] bitmapData = readPhotoBytes(Uri.parse(photo.getUri()));
				
				String author = photo.getAuthor();
				String name = photo.getName();
				
				// Build URI
				String hash = computeHash(author + name);
				String encodedName = URLEncoder.encode(name, "UTF-8");
				String url = String.format(Locale.US, "%s/%s?author=%s&name=%s&categoryId=%d&accepted=%d&h=%s", getServerUrl(), 
						"addPhoto.py", URLEncoder.encode(author, "UTF-8"), encodedName, photo.getCategoryId(), photo.isAccepted() ? 1 : 0, hash);
				// Make file request
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setUseCaches(false);
				// setDoOutput(true) enables a request body, which the POST below carries as the
				// re-encoded JPEG bytes with no multipart wrapping.
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");

				DataOutputStream dos = null;
				try {
					dos = new DataOutputStream(conn.getOutputStream());
					dos.write(bitmapData);
					dos.flush();
				} finally {
					try {
						dos.close();
					} catch (Exception e) {
					}
				}
				
				StringBuilder sb = new StringBuilder();
				boolean alreadyRead = false;
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						if (alreadyRead) {
							sb.append("\n");
						} else {
							alreadyRead = true;
						}
						sb.append(line);
					}
				} finally {
					try {
						reader.close();
					} catch (Exception e) {
					}
				}
				// readLine strips line terminators, so a reply of "ok" followed by a newline still
				// compares equal to "ok".
				String resp = sb.toString();
				Log.i("test", "response=" + resp);
				
				if("ok".equalsIgnoreCase(resp)) {
					// The upload is marked by photo name rather than by id.
					getStore().markUploaded(name, true);
					uploadedCount++;
				} else {
					throw new RuntimeException("Error while uploading photo, server returned: " + resp);
				}
			} catch (Throwable t) {
				Log.e("UsersContentDownloadingService", "Error while uploading photo", t);
			} finally {
				try {
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		}
		
		return uploadedCount;
	}
	
	/**
	 * Reads the image in two passes. The first decodes only its bounds to learn the size, then
	 * closes the stream because the decoder has consumed it. The second reopens the URI and
	 * decodes with a sample size before compressing to JPEG. A zero or negative width or height
	 * from the first pass means the content could not be read as an image.
	 */
	private byte[] readPhotoBytes(Uri photoUri) throws FileNotFoundException {
		BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
		decodeOpts.inJustDecodeBounds = true;
		InputStream is = null;
		Bitmap bitmap = null;
		ByteArrayOutputStream baos = null;
		try {
			is = getContentResolver().openInputStream(photoUri);
			BitmapFactory.decodeStream(is, null, decodeOpts);
			
			try { is.close(); } catch (Throwable t) { }
			
			if(decodeOpts.outWidth <= 0 || decodeOpts.outHeight <= 0) {
				throw new RuntimeException("Bitmap decoding has failed");
			}
			
			// Largest power-of-two sample size that still leaves about 921600 pixels or more
			int downscaleFactor = (int) Math.max(1d, Math.pow(2d, Math.floor(Util.log2(Math.sqrt((long) (decodeOpts.outWidth * decodeOpts.outHeight) / 921600d)))));
			// Example for the factor above: 4000x3000 is 12,000,000 pixels. Divided by 921600 that
			// is about 13.02, whose square root is about 3.61 and its base-2 log about 1.85. The
			// floor is 1, so the factor is 2 and the decode gives 2000x1500. A 1280x720 image
			// gives a ratio of exactly 1 and a factor of 1. Smaller images give a negative log,
			// which the max clamps to 1.
			decodeOpts.inJustDecodeBounds = false;
			decodeOpts.inSampleSize = downscaleFactor;
			
			is = getContentResolver().openInputStream(photoUri);
			bitmap = BitmapFactory.decodeStream(is, null, decodeOpts);
			if(bitmap != null) {
				baos = new ByteArrayOutputStream();
				// The JPEG quality is 80 on the 0 to 100 scale of Bitmap.compress.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				return baos.toByteArray();
			} else {
				throw new RuntimeException("Bitmap decoding has failed");
			}
		} finally {
			// Each cleanup step has its own try, so a step whose object was never created cannot
			// stop the remaining cleanup.
			try { baos.close(); } catch (Exception e) { }
			try { bitmap.recycle(); } catch (Exception e) { }
			try { is.close(); } catch (Throwable t) { }
		}
	}
	
	/**
	 * Only the first element of the array is used. The endpoint supplies no rank or me flag, so
	 * the author gets rank -1 and me false. An empty array returns null instead of throwing.
	 * Unlike the other requests, authorHash goes into the URL without URL-encoding.
	 */
	public static UsersContentAuthor fetchAuthor(TattooLibraryApp app, String authorHash) {
		String jsonStr;
		try {
			String url = String.format(Locale.US, "%s/%s?authorHash=%s&h=%s", app.getUsersContentUrl(), "getAuthor.py", authorHash, computeHash(authorHash));
			Log.i("UsersContentDownloadingService", "url=" + url);
			
			jsonStr = httpGet(url);
		} catch(IOException e) {
			throw new RuntimeException("Error while obtaining author from server", e);
		}
		
		Log.i("UsersContentDownloadingService", "jsonStr=" + jsonStr);
		
		try {
			JSONArray json = new JSONArray(jsonStr);
			if(json.length() > 0) {
				JSONObject o = json.getJSONObject(0);
				
				String name = o.getString("name");
				String photoString = o.getString("photoUri");
				int allLikes = o.getInt("allLikesCount");
				String authorString = o.getString("authorHash");
				
				return new UsersContentAuthor(-1, name, photoString, allLikes, authorString, false);
			} else {
				return null;
			}
		}  catch (JSONException e) {
			throw new RuntimeException("Error while parsing author info", e);
		}
	}
	
	/**
	 * Each of connect and read gives up after 5000 ms. Lines are joined by newline characters,
	 * with none after the last line, so a one-line reply comes back with no terminator. An
	 * IOException passes to the caller after the reader is closed.
	 */
	private static String httpGet(String urlStr) throws IOException {
		StringBuffer result = new StringBuffer();
		BufferedReader reader = null;
		boolean alreadyRead = false;
		try {
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.connect();
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = "";
			while ((line = reader.readLine()) != null) {
				if (alreadyRead) {
					result.append("\n");
				} else {
					alreadyRead = true;
				}
				result.append(line);
			}
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			}
		}
		return result.toString();
	}
	
	/**
	 * Builds the URL only and makes no request. Like getThumbUrl and getCategoryIconUrl, it is
	 * signed with the hash of the decimal id alone.
	 */
	public static String getPhotoUrl(TattooLibraryApp app, int id) {
		return String.format(Locale.US, "%s/%s?id=%s&h=%s", app.getUsersContentUrl(), "photo.py", String.valueOf(id), computeHash(String.valueOf(id)));
	}
	
	public static String getThumbUrl(TattooLibraryApp app, int id) {
		return String.format(Locale.US, "%s/%s?id=%s&h=%s", app.getUsersContentUrl(), "thumb.py", String.valueOf(id), computeHash(String.valueOf(id)));
	}
	
	public static String getCategoryIconUrl(TattooLibraryApp app, int id) {
		return String.format(Locale.US, "%s/%s?id=%s&h=%s", app.getUsersContentUrl(), "categoryIcon.py", String.valueOf(id), computeHash(String.valueOf(id)));
	}
	
	// Request signature: MD5 of the salted input
	private static String computeHash(String input) {
		// The input is wrapped between fixed prefix and suffix strings before MD5, so the server
		// can only check the h value by repeating the same wrapping.
		return HashHelper.calculateMD5("<HASH_SALT_PREFIX>" + input + "<HASH_SALT_SUFFIX>");
	}
	
}
