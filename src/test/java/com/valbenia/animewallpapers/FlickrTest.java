package com.valbenia.animewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.security.Security;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.FlickrStandIn;

@RunWith(RobolectricTestRunner.class)
public class FlickrTest {
	private FlickrStandIn standIn;

	private void startStandIn() throws Exception {
		// The relative path resolves against the working directory, so the tests must run from the
		// folder that holds stubs/.
		standIn = new FlickrStandIn(new File("stubs/flickr-data.json"));
		Flickr.API_URL = standIn.start();
	}

	@After
	public void stopStandIn() {
		if (standIn != null) {
			standIn.stop();
		}
	}

	@Test
	public void startCreatesTheAppWithProviderAndDatabase() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ValbeNiaApp);
		assertNotNull(ValbeNiaApp.dbHelper);
		// Robolectric installs "BC" itself, as a phone does: onCreate must add it where it is missing.
		Security.removeProvider("BC");
		// Running onCreate again also puts a new DBHelper into ValbeNiaApp.dbHelper.
		RuntimeEnvironment.getApplication().onCreate();
		assertNotNull(Security.getProvider("BC"));
	}

	@Test
	public void md5GivesLowercaseHexWithLeadingZeros() {
		// Both digests hold bytes below 0x10 (00, 04 and 09 in the first), and each must print as
		// two hex digits to give 32 characters.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Flickr.MD5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Flickr.MD5("abc"));
	}

	@Test
	public void encodeThenDecodeGivesTheTextBack() throws Exception {
		// The second text has non-ASCII characters, so the round trip must keep the character
		// encoding as well as the bytes.
		for (String text : new String[] {"link;com.example.app@link2;com.example.two", "\u00e9t\u00e9 2026"}) {
			String encoded = Flickr.Encode(text);
			assertFalse(text.equals(encoded));
			assertEquals(text, Flickr.Decode(encoded));
		}
		// Decode returns null, not an exception, for ciphertext made with a different 16-character
		// key.
		assertNull(Flickr.Decode(Flickr.AES_Encode("made with another", "AnotherKey123456")));
	}

	@Test
	public void currentPageAndImageDefaultThenReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric gives each test fresh preferences, so these defaults don't depend on what
		// other tests stored.
		assertEquals(1, Flickr.getCurrentPage(context));
		assertEquals(0, Flickr.getCurrentImage(context));
		Flickr.setCurrentPage(context, 4);
		Flickr.setCurrentImage(context, 9);
		assertEquals(4, Flickr.getCurrentPage(context));
		assertEquals(9, Flickr.getCurrentImage(context));
	}

	@Test
	public void linkPhotoSetsIsSignedForOneCredentialTriple() {
		String url = Flickr.getLinkPhotoSets();
		assertTrue(url.startsWith(Flickr.API_URL + "?method=flickr.photosets.getList&format=json&"));
		Uri uri = Uri.parse(url);
		boolean signed = false;
		// The credential arrays run in parallel, so the url passes if the decoded key, token and
		// secret at any one index all match it.
		for (int i = 0; i < Flickr.AR_SECRET.length; i++) {
			String key = Flickr.Decode(Flickr.AR_KEY[i]);
			String token = Flickr.Decode(Flickr.AR_AUTHTOKEN[i]);
			// String.valueOf turns a null decode into "null", so a bad entry fails to match
			// instead of throwing. The signature is the MD5 of the secret followed by each
			// parameter name and value in name order: api_key, auth_token, format, method.
			signed |= String.valueOf(key).equals(uri.getQueryParameter("api_key"))
					&& String.valueOf(token).equals(uri.getQueryParameter("auth_token"))
					&& Flickr.MD5(Flickr.Decode(Flickr.AR_SECRET[i]) + "api_key" + key + "auth_token"
							+ token + "formatjsonmethodflickr.photosets.getList")
							.equals(uri.getQueryParameter("api_sig"));
		}
		assertTrue(signed);
	}

	@Test
	public void numberPageFromTheSetListAndZeroWhenUnreachable() throws Exception {
		startStandIn();
		Flickr.NUMBER_PAGE = 7;
		assertEquals(0, Flickr.getNumberPage());
		assertEquals(1, Flickr.NUMBER_PAGE);
		standIn.stop();
		// Set to null so the @After method doesn't stop the server a second time.
		standIn = null;
		assertEquals(0, Flickr.getNumberPage());
		assertEquals(0, Flickr.NUMBER_PAGE);
	}

	@Test
	public void moreAppListLeavesOutInstalledApps() {
		Context context = RuntimeEnvironment.getApplication();
		Flickr.listInter = new ArrayList<InterAdItem>();
		for (String pack : new String[] {"com.example.one", "com.example.two", "com.example.three"}) {
			InterAdItem item = new InterAdItem();
			item.setPackage(pack);
			Flickr.listInter.add(item);
		}
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.two";
		// Only com.example.two is installed, so the result keeps the other two packages in order.
		// listInter itself still holds all three afterwards, so MoreAppList builds a new list.
		shadowOf(context.getPackageManager()).installPackage(installed);

		ArrayList<InterAdItem> list = Flickr.MoreAppList(context);
		assertEquals(2, list.size());
		assertEquals("com.example.one", list.get(0).getPackage());
		assertEquals("com.example.three", list.get(1).getPackage());
		assertEquals(3, Flickr.listInter.size());

		// A null listInter gives an empty list, not an exception.
		Flickr.listInter = null;
		assertTrue(Flickr.MoreAppList(context).isEmpty());
	}

	@Test
	public void checkRefreshesKnownImagesAndSavesAll() throws Exception {
		startStandIn();
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		for (String url : new String[] {"https://live.staticflickr.com/4001/5100000001_0f1e2d3c4b_o.jpg",
				"https://live.staticflickr.com/9/9900000009_0123456789_o.png"}) {
			ImageItem item = new ImageItem();
			item.setUrl(url);
			item.setUrlThumb("old-thumb");
			item.setUrlDetail("old-detail");
			ValbeNiaApp.dbHelper.insertLink(item);
			list.add(item);
		}
		// AsyncTask work runs at once on the test thread, but its completion is posted to the
		// paused main looper. LOADED therefore stays false until idle() runs that completion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Flickr.check(list);
		assertFalse(ValbeNiaApp.LOADED);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ValbeNiaApp.LOADED);

		// Sorting by url as text puts ".../4001/..." before ".../9/..." because '4' sorts before
		// '9'.
		Cursor cursor = ValbeNiaApp.dbHelper.getReadableDatabase().query(DBHelper.TABLE_IMAGE,
				new String[] {"url_thumb", "url_detail", "type_image", "name"}, null, null, null, null, "url");
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("https://farm5.staticflickr.com/4001/5100000001_a1b2c3d4e5.jpg", cursor.getString(0));
		assertEquals("https://farm5.staticflickr.com/4001/5100000001_a1b2c3d4e5_b.jpg", cursor.getString(1));
		// type_image and name come from the stored url, not from the new links.
		assertEquals("jpg", cursor.getString(2));
		assertEquals("5100000001_0f1e2d3c4b_o.jpg", cursor.getString(3));
		cursor.moveToNext();
		assertEquals("old-thumb", cursor.getString(0));
		assertEquals("old-detail", cursor.getString(1));
		cursor.close();
	}
}
