/*
 * Fetches wallpaper photo lists and remote settings from the Flickr REST API and keeps them in
 * static fields. Each request picks a random index into three parallel credential arrays, decrypts
 * those entries with Decode, signs the query with MD5, and sends it through DefaultHttpClient.
 * JSON replies are unwrapped from jsonFlickrApi( ), and getInfo replies are parsed as XML.
 * getNumberPage reads the configured photoset's description to set PER_PAGE, ad identifiers and
 * flags, and may call getAllLinksAds and getInterAd to fill listBanner and listInter. PER_PAGE
 * starts at 32, so getLinkOfPage uses 32 until getNumberPage has run.
 */
package com.valbenia.animewallpapers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;

import com.valbenia.util.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Flickr {
	public final static String PUID = "W6mH/BatHl9+CFbuer6hoPYK2iUI9POyI7Qw2N+pzrU=";
	public final static String FILE_MORE=Utils.FOLDER_MAIN+"/."+"moreapp.json";
	public final static String USERID = "";
	public final static String LINKMOREAPP="U6WTbFTCuhpR5+4NZ7D1IZwDlNwk4ENkTbAJG/npsxEF+mVO4jJBgjWs/3tIpynA";
	/**
	 * Encoded credential entries last picked by getLinkOfPage or getInterAd; both overwrite them,
	 * and both read them back as the secret, key and token they sign with.
	 */
	public static String EN_SECRET = "";
	public static String EN_KEY = "";
	public static String EN_AUTHTOKEN = "";
	/**
	 * AR_SECRET, AR_KEY and AR_AUTHTOKEN are parallel: one index picks a matching triple from all
	 * three. Every random index is bounded by AR_SECRET.length, so the other two arrays must be at
	 * least as long.
	 */
	public static final String[] AR_SECRET = {"LDGQh1vnSoJqF+0Y25gxUZYBIOFoibPOR3R23M8/Wnp=",
		"quecwrImwpv9Y/N7LZIihBpDXGTeMtJdHgvblRU+Y7I=",
		"Y5EK9x/Vy8gO/r+xGFsmJYb3i9PkKYQ8lWZ6GBTWlbo=",
		"LHQod3pyP5hn3q+SEEAJQ0m5MpzOSaAdoqy1P00bHnI=",
		"2QsufsgF6L+raCFLvwuQItLlW+JNDkDKvqe87BHFJn0=",
		"Lm+zqJNoTui37IQ3yobYTfSNWvVvElW3Qf4NdFge6w4=",
		"7M169kg2Yy/vghKOlUx9bQPUa+EKT/qGExlEQmq2m5s=",
		"XUgjrQHs2byUAw57Oev2WzOcvsFjEjhuYOcFdrKVQ4I=",
		"UBGenahqzlkfrDNaDOAfCRIKqTLtQa7emtF5rcNHO7o=",
		"zSBWTpyZb1ovlQaikzdqROUjFO4KArRTr/45BopuAJk=",
		"bWDbBc+1tNV8EaOChiP24Ijr9Zt5AERQG3E6ShFwpQg=",
		"5gOZhYhJeK3deYBh5/3uqNzqKHWxnTNFHz8L/XTC3m4="
	};
	public static final String[] AR_KEY = {"SbYud5YanNiWA+aCOF1bfzPrrhENP+TrN6pgb90JlzhlN5WLRRpBSwOeaQvE2qDp",
		"Cm8yo3DOywsKVDnQYPBDySL0UccVuM8BeZCOo1jI+oUkfJUuh2sp613eA4mo0wpf",
		"NBigGmj3+kuqR81xZiaedKmRWDCpKdLidEKDQGWfj0Lq1hPSL7eIHqphRK87tlkK",
		"/GH6c1lub9+vQQr5NrUbJFIaTYNC/wFFfcfgVJ7NSpF3oBUsHFaVlv6wxFBIglIf",
		"gYHQJrOFkuJqAL1OaYfiBmJDMmimtFCtFgQYMeHwyC26nEFid50gqoYaqKlnFMz+",
		"kMuQ6RME5VwdiQVuPjHH4rs3KjiqnCikoACcYEetvkLd5kZ1R1D01325NStZrBFX",
		"sSjY2Vv8/CFntfq094o9xLMCEJsNNls8x0x9iE32aoNn0lU4v0Z/iSjCQ6/jqk6r",
		"7gt4E9QCb89f6apDXIjYW16m7j+qYl+QlIS6uoHYZQmLfaPFUOi+EUAQ5VoLXfsk",
		"rJXOo17gBQfjYz18pv25DatxDMluWi926ESqMS3elVbGA5sBys8Aw39o+98TIc8Q",
		"gk1AU/JrjUwRobx2AxjJFXlEM8r9oMR8yLyWIyFw2+Yf5Qbrd4z/NzS/J1w+WovY",
		"br7IkJrYWcW9QnGu11uxx7jP3Jc3NSIRxw8rCbsCPCLyiI5ppiMmHscn3Qt3KZA8",
		"4YX5UPdLEWHca+tn9OOrTGxqrNZFEuYAA/UlvAWhPOhC/LTemgAFslK89M/pk7b+"};
	
	public static final String[] AR_AUTHTOKEN = {
		"+yn5JxR28nSJQzGJmlwE97Dp+lJ9hMKuTZJQzjtQ++v2fH2+2P47QVpfi96Fxfxa",
		"+Y4jQ07zOnWfXaMj2VZTSNNN95bRaAEljp8+OTjE+B8IH+H7F+dvBWJAxh0Y4s2z",
		"YFVVhd0B5QdEuGND5erRUKgPThJvj4OR4tdvqU/DUwwEa03lapYRPHqvT2IGyjkg",
		"6FLCYlKDIg2RmfBJym1b04JhcrOneqFwoIAFcmieICCNgm+2pHt4B//OWnXB4EOm",
		"CnzzClIZnchRD3VUwWpErXIB6ia8q0cUbI6q49fZ+qMPUxIOPjGcbvepD9pcvzQw",
		"P6BqFK36bo/5py9KO4a6JpBTpyNhKrocjF5jrRT+oN78vAKPjgqjaDaFEtCxkXF6",
		"k0LOVGskqrSddKbss+CENyDjDPhJtDQXlX2xP9QifbTZZ0Bv/ssfB/zJ5zL34Yqw",
		"SbS09uyNdGRvkl91bM+f0jcW4BiKZ/JUyz7UkvR/aNpD06040MhIpxGVAln2DSdu",
		"GSINcyRRIal25otqTAqtUb2f32vhJsKdMOd6ahta7S8U0QD8Kgb0J6VMKgUe7YxX",
		"51sSH4NcgrKT5Nk5FYpgyc5t+IFtXlIZ3kPJCA2HhwPf/W4v9waQrrBQzp5odvRM",
		"GC3a1a8ysLpqBF5VF5L4VL0hGJQGr/BXL+SZBwXyntcR9TtU25ruUUvKi3iWSjHW",
		"vlBOHNuV3PX50pfyRLafXyFwqISt8jnz3qJDLl17214Ma/D+Pb0rdndkiw2z3nxr"};
			
	/**
	 * Set to false by getNumberPage when the first description field is "devlimit6", and to true
	 * otherwise.
	 */
	public static boolean SHOW = true;
	public final static String EN_PHOTOSETID = "uNDdUdqNjlNO+VPR+ZxUOfyzXfuKHuvCmHWthmfHHd0=";
	/**
	 * Page count computed by getNumberPage. It becomes 0 on a caught network or JSON failure, and
	 * keeps its old value when the reply has no entity or a stat other than "ok".
	 */
	public static int NUMBER_PAGE = 0;
	// The REST endpoint of every request; tests point it at a local stand-in.
	public static String API_URL = "https://www.flickr.com/services/rest/";

	/**
	 * Default page size; getNumberPage replaces it with the remote value before it computes the
	 * page count.
	 */
	public static int PER_PAGE = 32;
	public static String ADMOB_APP_ID = "";
	public static String MESSAGE = "";
	public static int VERSIONAPP = 0;
	/**
	 * The shown code only sets this to true, when packageNew is longer than 10 characters.
	 */
	public static boolean CHANGE=false;
	public static String PACK = "";
	public static int COUNT_VIEW_CHANGE = 0;
	public static boolean isAds=false;
	public static String packageNew="";
	/**
	 * listBanner is filled by getAllLinksAds and set to null when ads are off. listInter is filled
	 * by getInterAd and read by MoreAppList.
	 */
	public static ArrayList<InterAdItem> listBanner;
	public static ArrayList<InterAdItem> listInter;
	/**
	 * The same IV is used by AES_Decode and AES_Encode, so text encoded by one decodes with the
	 * other.
	 */
	public static byte[] ivBytes = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	/**
	 * Builds the signed photosets.getList URL without making any request. The signature string
	 * must list every query parameter name and value in alphabetical name order, after the secret,
	 * to match the URL.
	 */
	public static String getLinkPhotoSets() {
		int index = Utils.randInt(0, AR_SECRET.length - 1);
		String secret = AR_SECRET[index];
		String key = AR_KEY[index];
		String auth = AR_AUTHTOKEN[index];
		String SECRET = Decode(secret);
		String KEY = Decode(key);
		String AUTHTOKEN = Decode(auth);
		String api_sig = SECRET + "api_key" + KEY + "auth_token" + AUTHTOKEN
				+ "formatjsonmethodflickr.photosets.getList";

		api_sig = MD5(api_sig);

		String url = API_URL + "?method="
				+ "flickr.photosets.getList" + "&format=" + "json" + "&api_key"
				+ "=" + KEY + "&auth_token" + "=" + AUTHTOKEN + "&api_sig" + "=" + api_sig;
		return url;
	}

	/**
	 * Requests one page of the configured photoset and maps each photo to an ImageItem. The list
	 * is empty if the request fails or stat is not "ok".
	 */
	public static ArrayList<ImageItem> getLinkOfPage(int page) {
		int index = Utils.randInt(0, AR_SECRET.length - 1);
		EN_SECRET = AR_SECRET[index];
		EN_KEY = AR_KEY[index];
		EN_AUTHTOKEN = AR_AUTHTOKEN[index];
		ArrayList<ImageItem> listImage = new ArrayList<ImageItem>();
		JSONArray listPhoto = null;

		String SECRET = Decode(EN_SECRET);
		String KEY = Decode(EN_KEY);
		String AUTHTOKEN = Decode(EN_AUTHTOKEN);
		String PHOTOSETID = Decode(EN_PHOTOSETID);
		// Parameters in the signature appear in sorted order (api_key, auth_token, extras, format,
		// method, page, per_page, photoset_id). A new query parameter must be added here in its
		// sorted place with the same value.
		String api_sig = SECRET + "api_key" + KEY + "auth_token" + AUTHTOKEN
				+ "extrasurl_oformatjsonmethodflickr.photosets.getPhotospage"
				+ page + "per_page" + PER_PAGE + "photoset_id" + PHOTOSETID;

		api_sig = MD5(api_sig);

		String url = API_URL + "?method=" + "flickr.photosets.getPhotos"
				+ "&per_page=" + PER_PAGE + "&page=" + page + "&extras=url_o&format=json&api_key=" 
				+ KEY + "&photoset_id=" + PHOTOSETID + "&auth_token=" + AUTHTOKEN + "&api_sig="
				+ api_sig;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getEntity() != null) {
				String jsonResult = EntityUtils.toString(httpResponse.getEntity());
				// Only the closing ')' of the jsonFlickrApi( ) wrapper is removed, so ')' inside
				// titles or descriptions stays.
				jsonResult = jsonResult.replace("jsonFlickrApi(", "");
				jsonResult = jsonResult.replaceFirst("\\)$", "");
				if (jsonResult != null) {
					JSONObject jsonObject = new JSONObject(jsonResult);
					if (jsonObject.getString("stat").equals("ok")) {
						listPhoto = jsonObject.getJSONObject("photoset")
								.getJSONArray("photo");
					}
				}
			}
			if (listPhoto != null) {
				// A photo missing any of the keys read below raises JSONException, which ends the
				// loop; the photos added before it are still returned.
				for (int i = 0; i < listPhoto.length(); i++) {
					JSONObject obPhoto = listPhoto.getJSONObject(i);
					String id = obPhoto.getString("id");
					String linkUrl = obPhoto.getString("url_o");
					String sec = obPhoto.getString("secret");
					String farm = obPhoto.getString("farm");
					String server = obPhoto.getString("server");
					@SuppressWarnings("unused")
					String title = obPhoto.getString("title");
					ImageItem imageItem = new ImageItem();
					imageItem.setUrl(linkUrl);
					// The thumb and detail URLs differ only in the "_b" size suffix that
					// getLinkThumbDetail adds.
					imageItem.setUrlThumb(getLinkThumb(farm, server, id, sec));
					imageItem.setUrlDetail(getLinkThumbDetail(farm, server, id,
							sec));
					imageItem.setWidth(Integer.parseInt(obPhoto
							.getString("width_o")));
					imageItem.setHeight(Integer.parseInt(obPhoto
							.getString("height_o")));
					imageItem.setTypeImage();
					imageItem.setName();
					
					listImage.add(imageItem);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listImage;
	}
	// Returns the photo count of the main photoset and stores the page count in NUMBER_PAGE
	public static int getNumberPage() {
		String url = getLinkPhotoSets();
		int photos = 0;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getEntity() != null) {
				String jsonResult = EntityUtils.toString(httpResponse
						.getEntity());
				jsonResult = jsonResult.replace("jsonFlickrApi(", "");
				jsonResult = jsonResult.replaceFirst("\\)$", "");
				if (jsonResult != null) {
					JSONObject jsonObject = new JSONObject(jsonResult);
					if (jsonObject.getString("stat").equals("ok")) {
						JSONArray listSet = jsonObject.getJSONObject("photosets").getJSONArray("photoset");
						// If the configured photoset is not in the list, the loop finds nothing,
						// NUMBER_PAGE becomes 1 and the method returns 0.
						int pages = 1;
						for (int i = 0; i < listSet.length(); i++) {
							JSONObject obSet = listSet.getJSONObject(i);
							if (obSet.getString("id").equals(Decode(EN_PHOTOSETID))) {
								photos = obSet.getInt("photos");
								// The description holds '@'-separated fields in this order: limit
								// flag, four '_'-separated ad identifiers, new package, "isAds"
								// flag, banner photo id, page size, view-change count, app id,
								// interstitial photoset id, message, version, package and maximum
								// downloads. A description with too few fields throws
								// ArrayIndexOutOfBoundsException, which is not caught here.
								String[] arr = obSet.getJSONObject("description").getString("_content").split("@");
								String[] arAds=arr[1].split("_");
								AdHelper.B_MAIN=arAds[0];
								AdHelper.B_DETAIL=arAds[1];
								AdHelper.A_INTE=arAds[2];
								AdHelper.REWARDED_VIDEO=arAds[3];
								
								packageNew=arr[2];
								isAds=arr[3].equals("isAds");
								if(isAds){
									getAllLinksAds(arr[4]);//get links load ads
								}else{
									listBanner=null;
								}
								// This must come before the page count below, which divides by
								// PER_PAGE. A remote value of 0 would throw ArithmeticException.
								PER_PAGE = Integer.parseInt(arr[5]);
								COUNT_VIEW_CHANGE = Integer.parseInt(arr[6]);
								if(packageNew.length()>10){
									CHANGE=true;
								}
								if (arr[0].equals("devlimit6")) {
									SHOW = false;
								} else {
									SHOW = true;
									// Rounds up. With 70 photos and 32 per page: 70/32 = 2, and
									// 2*32 = 64 < 70, so pages = 3. With 64 photos, pages stays 2.
									// With 10 photos, the 0 becomes 1.
									pages = photos / PER_PAGE;
									if (pages == 0)
										pages = 1;
									if (pages * PER_PAGE < photos) {
										pages++;
									}
									// The literal "admob_app_id" leaves ADMOB_APP_ID unchanged.
									if(!arr[7].equals("admob_app_id")){
										ADMOB_APP_ID = arr[7];
									}
									// A value of 10 characters or fewer skips the request and
									// leaves listInter as it was.
									if(arr[8].length()>10){
										getInterAd(arr[8]);
									}
									
									MESSAGE = arr[9];
									VERSIONAPP = Integer.parseInt(arr[10]);
									PACK = arr[11];
									Utils.MAXDOWNLOAD=Integer.parseInt(arr[12]);
								}
								break;
							}
						}
						// In the "devlimit6" branch, pages is never computed and stays 1.
						NUMBER_PAGE = pages;
					}
				}
			}
		} catch (ClientProtocolException e) {
			// A failure after photos was read still returns that count, even though NUMBER_PAGE is
			// reset to 0.
			NUMBER_PAGE = 0;
		} catch (IOException e) {
			NUMBER_PAGE = 0;
		} catch (JSONException e) {
			NUMBER_PAGE = 0;
		}
		return photos;
	}
	/**
	 * Calls photos.getInfo with no format parameter, so the reply is parsed as XML. The photo's
	 * description is decrypted with Decode and split into '@'-separated "link;package" entries for
	 * listBanner.
	 */
	private static void getAllLinksAds(String photoid) {
		String description = null;
		// The list is replaced before the request is made. On a failed request it stays empty,
		// whereas getNumberPage sets it to null when ads are off.
		listBanner=new ArrayList<InterAdItem>();
		String url;
		int index = Utils.randInt(0, AR_SECRET.length - 1);
		String secret = AR_SECRET[index];
		String key = AR_KEY[index];
		String auth = AR_AUTHTOKEN[index];
		String SECRET = Decode(secret);
		String KEY = Decode(key);
		String AUTHTOKEN = Decode(auth);
		// Signature fields in sorted order: api_key, auth_token, method, photo_id.
		String api_sig = SECRET + "api_key" + KEY + "auth_token" + AUTHTOKEN
				+ "methodflickr.photos.getInfophoto_id" + photoid;

		api_sig = MD5(api_sig);

		url = API_URL + "?method="
				+ "flickr.photos.getInfo" + "&api_key="+ KEY + "&photo_id=" + photoid
				+ "&auth_token" + "=" + AUTHTOKEN + "&api_sig" + "=" + api_sig;
		
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getEntity() != null) {
				String result = EntityUtils.toString(httpResponse.getEntity());

				InputSource inputSource = new InputSource(new StringReader(
						result));
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Refuse DOCTYPE declarations so no external entity gets resolved
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					dbf.setExpandEntityReferences(false);
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(inputSource);
				NodeList nodeList = doc.getElementsByTagName("photo");
				Node node;
				Element element;
				for (int i = 0; i < nodeList.getLength(); i++) {
					node = nodeList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						element = (Element) node;
						// If several photo elements exist, the description of the last one wins.
						// With none, description stays null and listBanner stays empty.
						description = element.getElementsByTagName("description").item(0).getTextContent();
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		if(description!=null){
			description=Decode(description);
			String [] arr=description.split("@");
			for (int i = 0; i < arr.length; i++) {
				InterAdItem adItem=new InterAdItem();
				// An entry without ';' throws ArrayIndexOutOfBoundsException at index 1.
				adItem.setLink(arr[i].split(";")[0]);
				adItem.setPackage(arr[i].split(";")[1]);
				listBanner.add(adItem);
			}
		}
	}
	/**
	 * Returns the listInter entries whose package Utils reports as not installed, in listInter's
	 * order, which getInterAd shuffles.
	 */
	public static ArrayList<InterAdItem> MoreAppList(Context context) {
		// Copying first keeps the filtering from changing listInter. If listInter is null, the
		// result is empty.
		ArrayList<InterAdItem> listMore=new ArrayList<InterAdItem>();
		if(Flickr.listInter!=null){
			listMore.addAll(Flickr.listInter);
			ArrayList<InterAdItem> nList=new ArrayList<InterAdItem>();
			for (int i = 0; i < listMore.size(); i++) {
				if(!Utils.isPackageInstalled(listMore.get(i).getPackage(), context)){
					nList.add(listMore.get(i));
				}
			}
			listMore.clear();
			listMore.addAll(nList);
		}
		return listMore;
	}
	/**
	 * The signature fixes page 1 and per_page 100, so only the first 100 photos are read, and
	 * those literals must match the query.
	 */
	private static void getInterAd(String photosetId) {
		// This overwrites the EN_* fields that getLinkOfPage also sets.
		int index = Utils.randInt(0, AR_SECRET.length - 1);
		EN_SECRET = AR_SECRET[index];
		EN_KEY = AR_KEY[index];
		EN_AUTHTOKEN = AR_AUTHTOKEN[index];
		
		// Replaced before the request, so a failed request leaves an empty list and not the
		// previous one.
		listInter=new ArrayList<InterAdItem>();
		String SECRET = Decode(EN_SECRET);
		String KEY = Decode(EN_KEY);
		String AUTHTOKEN = Decode(EN_AUTHTOKEN);
		String api_sig = SECRET + "api_key" + KEY + "auth_token" + AUTHTOKEN
				+ "extrasurl_oformatjsonmethodflickr.photosets.getPhotospage"
				+ "1" + "per_page" + "100" + "photoset_id" + photosetId;
		api_sig = MD5(api_sig);
		String url = API_URL + "?method=" + "flickr.photosets.getPhotos"+
				"&per_page=" + "100" + "&page=" + "1" + "&extras=url_o&format=json&api_key=" +
				KEY + "&photoset_id=" + photosetId + "&auth_token=" + AUTHTOKEN + "&api_sig="
				+ api_sig;
		JSONArray array=null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getEntity() != null) {
				String jsonResult = EntityUtils.toString(httpResponse
						.getEntity());
				jsonResult = jsonResult.replace("jsonFlickrApi(", "");
				jsonResult = jsonResult.replaceFirst("\\)$", "");
				if (jsonResult != null) {
					JSONObject jsonObject = new JSONObject(jsonResult);
					if (jsonObject.getString("stat").equals("ok")) {
						array=jsonObject.getJSONObject("photoset").getJSONArray("photo");
					}
				}
			}
			if(array!=null){
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					String linkUrl = object.getString("url_o");
					// Each photo title must be "title@package@description". Fewer parts throw
					// ArrayIndexOutOfBoundsException, which is not caught here.
					String[] title=object.getString("title").split("@");
					InterAdItem interAddItem=new InterAdItem();
					interAddItem.setLink(linkUrl);
					interAddItem.setTitle(title[0]);
					interAddItem.setPackage(title[1]);
					interAddItem.setDescription(title[2]);
					listInter.add(interAddItem);
				}
				//shuffle list
				Collections.shuffle(listInter);
			}
		}catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private static String getLinkThumb(String farm, String server, String id,
			String sec) {
		String url = "https://" + "farm" + farm + ".staticflickr.com/" + server + "/"
				+ id + "_" + sec + "" + ".jpg";
		return url;
	}

	/**
	 * Same URL as getLinkThumb with "_b" before ".jpg", giving 456_abc_b.jpg in the same example.
	 */
	private static String getLinkThumbDetail(String farm, String server,
			String id, String sec) {
		String url = "https://" + "farm" + farm + ".staticflickr.com/" + server + "/"
				+ id + "_" + sec + "" + "_b.jpg";
		return url;
	}
	/**
	 * Returns the 32-character lowercase hex MD5 of the string's platform-default bytes. It
	 * returns an empty string if MD5 is unavailable.
	 */
	public final static String MD5(String s) {
		String hash = "";
		try {
			MessageDigest eng = java.security.MessageDigest.getInstance("MD5");
			eng.update(s.getBytes());
			byte[] messageDigest = eng.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				// Pads single-digit bytes: 0x0a gives "a", which becomes "0a".
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			hash = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}
    /**
     * Base64-decodes the text, then decrypts it with AES/CBC/PKCS5Padding from the "BC" provider.
     * The key is the UTF-8 bytes of secret, so secret must be 16, 24 or 32 bytes long. Bad padding
     * or a wrong key throws BadPaddingException.
     */
    public static String AES_Decode(String encodedText, String secret) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, 
    InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException{
		byte[] encrypted = Base64.decode(encodedText,Base64.DEFAULT);
		AlgorithmParameterSpec aps = new IvParameterSpec (ivBytes); 
	    SecretKeySpec skeySpec = new SecretKeySpec(secret.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, aps);
        byte[] decrypted = cipher.doFinal(encrypted, 0, encrypted.length);
        String content = new String(decrypted, "UTF-8");     
        
		return content;
    }
    @SuppressLint("TrulyRandom")
	public static String AES_Encode(final String text, String secret) throws UnsupportedEncodingException, NoSuchAlgorithmException, 
    NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException{
		byte[] plain = text.getBytes("UTF-8");
		AlgorithmParameterSpec aps = new IvParameterSpec (ivBytes); 
	    SecretKeySpec skeySpec = new SecretKeySpec(secret.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, aps);
        byte[] encrypted = cipher.doFinal(plain);
		String content = Base64.encodeToString(encrypted,Base64.NO_WRAP);
		
		return content;
    }
    /**
     * Decrypts with Utils.KEY. Every listed crypto failure is printed and null is returned.
     */
    public static String Decode(String encodedText) {
		try {
			return AES_Decode(encodedText, Utils.KEY);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
		return null;
	}
    /**
     * Encrypts with Utils.KEY, so its output round-trips through Decode. It returns null on any
     * listed failure.
     */
    public static String Encode(String text) {
		try {
			return AES_Encode(text, Utils.KEY);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static void setCurrentImage(Context c, int i) {
		// commit() writes synchronously before returning.
		SharedPreferences sharedPreferences = c.getSharedPreferences(
				"info_flickr", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("image", i);
		editor.commit();
	}

	/**
	 * Stored in the same "info_flickr" preferences as the image index; getCurrentPage reads it
	 * back.
	 */
	public static void setCurrentPage(Context c, int i) {
		SharedPreferences sharedPreferences = c.getSharedPreferences(
				"info_flickr", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("page", i);
		editor.commit();
	}

	/**
	 * Defaults to page 1 when nothing has been stored.
	 */
	public static int getCurrentPage(Context c) {
		return c.getSharedPreferences("info_flickr", Context.MODE_PRIVATE).getInt("page", 1);
	}

	/**
	 * Defaults to image index 0 when nothing has been stored.
	 */
	public static int getCurrentImage(Context c) {
		return c.getSharedPreferences("info_flickr", Context.MODE_PRIVATE).getInt("image", 0);
	}

	/**
	 * AsyncTask.execute must be called from the UI thread.
	 */
	public static void check(ArrayList<ImageItem> listImage) {
		new CheckUpdateTask(listImage).execute();
	}

	/**
	 * Refreshes the thumb and detail URLs of the given images from photos.getInfo and saves every
	 * item to dbHelper. ValbeNiaApp.LOADED is false while the task runs and true after it
	 * finishes.
	 */
	public static class CheckUpdateTask extends AsyncTask<String, Void, Boolean> {
		private ArrayList<ImageItem> listImageOld;

		public CheckUpdateTask(ArrayList<ImageItem> listImageOld) {
			this.listImageOld = listImageOld;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			ValbeNiaApp.LOADED = false;
			// Makes one request per image, one after another; a failure on one image only skips
			// that image's refresh.
			for (int i = 0; i < listImageOld.size(); i++) {
				String url = listImageOld.get(i).getUrl();
				// Strips the last 17 characters of the file name. For "12345_abcdefghij_o.jpg", an
				// underscore, ten characters and "_o.jpg" are removed, leaving the id "12345".
				String linkPhotoId = url.substring(url.lastIndexOf("/") + 1,
						url.length() - 17);
				int index = Utils.randInt(0, AR_SECRET.length - 1);
				String secret = AR_SECRET[index];
				String key = AR_KEY[index];
				String auth = AR_AUTHTOKEN[index];
				String SECRET = Decode(secret);
				String KEY = Decode(key);
				String AUTHTOKEN = Decode(auth);
				String api_sig = SECRET + "api_key" + KEY + "auth_token"
						+ AUTHTOKEN + "methodflickr.photos.getInfophoto_id"
						+ linkPhotoId;

				api_sig = MD5(api_sig);

				String mUrl = API_URL + "?method="
						+ "flickr.photos.getInfo" + "&api_key" + "=" + KEY +
						"&photo_id="+linkPhotoId+ "&auth_token" + "="
						+ AUTHTOKEN + "&api_sig" + "=" + api_sig;
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(mUrl);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					if (httpResponse.getEntity() != null) {
						String xmlResult = EntityUtils.toString(httpResponse
								.getEntity());
						InputSource inputSource = new InputSource(
								new StringReader(xmlResult));
						DocumentBuilderFactory dbf = DocumentBuilderFactory
								.newInstance();
						// Refuse DOCTYPE declarations so no external entity gets resolved
						try {
							dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						} catch (ParserConfigurationException e) {
							dbf.setExpandEntityReferences(false);
						}
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(inputSource);
						NodeList nodeList = doc.getElementsByTagName("photo");
						Node node;
						Element element;
						for (int j = 0; j < nodeList.getLength(); j++) {
							node = nodeList.item(j);
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								element = (Element) node;
								// Only the thumb and detail URLs are rebuilt from the current
								// secret, server and farm; the stored url_o is left as it is.
								String sec = element.getAttribute("secret");
								String server = element.getAttribute("server");
								String farm = element.getAttribute("farm");

								listImageOld.get(i).setUrlThumb(
										getLinkThumb(farm, server, linkPhotoId, sec));
								listImageOld.get(i).setUrlDetail(
										getLinkThumbDetail(farm, server,
												linkPhotoId, sec));
								listImageOld.get(i).setTypeImage();
								listImageOld.get(i).setName();
							}
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
			}
			// Every item is inserted, including those whose refresh failed, which keep their
			// previous URLs.
			for (int i = 0; i < listImageOld.size(); i++) {
				ValbeNiaApp.dbHelper.insertLink(listImageOld.get(i));
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			ValbeNiaApp.LOADED = true;
		}
	}
}
