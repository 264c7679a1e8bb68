/*
 * Converts the server's JSON replies into Android Message objects and hands them to the INetPost
 * receiver stored in mNetPost. Most handlers follow the same steps: they gate the text with
 * checkResponse, parse it with getResponseJson, and compare info.response with
 * HttpUrlConfig.MOMS_HTTP_OK. They then fill the inherited resultMsg and call onPostResult or
 * onPostError. Along the way, several handlers also store data: user fields, a preference flag,
 * WebView cookies, a database table, and images downloaded into the app's external files folders,
 * each gated by isInFolder. A JSONException is printed and swallowed, so a malformed reply usually
 * posts nothing at all.
 */
package activity.utility.common;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.torlevex.support.library.util.AndroidUtil;
import com.torlevex.support.library.config.PrefConfig;
import com.torlevex.support.library.util.PreferenceWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetHttpResponse extends ANetHttpResponse
{
    /**
     * Tag passed as the first argument of every LogUtils.d call in this class.
     */
    public static final String TAG = "NetHttpResponse";
    /**
     * Context used for the external files folders, MomsUserData, the WebView cookie store,
     * DBHandler and PreferenceWrapper; every data-holder object built here receives it too.
     */
    private Context mContext = null;

    /**
     * Keeps the Context and stores netPost in the inherited mNetPost field, which the two private
     * post helpers and RES_WIDGET_SKIN_LIST call. The object does not work until this constructor
     * has set mNetPost.
     */
    public NetHttpResponse(Context context, INetPost netPost) {
        mContext = context;
        mNetPost = netPost;
    }

    /**
     * Ignores the response text; nothing is parsed or posted.
     */
    @Override
    public void RES_DEFAULT(String aResponseText) {
    }

    /**
     * On an OK reply, posts MESSAGE_UPDATE_JOIN_BENEFIT with obj set to the info.benefit string.
     * On any other code it posts an error under the same what and sets no obj.
     */
    @Override
    public void RES_URL_JOIN_BENEFIT(String responseText) {
        if (!checkResponse(responseText)) {
            return;
        }
        JSONObject res = getResponseJson(responseText);

        try {
            // Reads info.response with getInt, so a missing info object or a missing or
            // non-numeric response field throws JSONException and jumps to the catch, which posts
            // nothing.
            if (res.getJSONObject("info").getInt("response") == HttpUrlConfig.MOMS_HTTP_OK) {
                resultMsg.what = CommConfig.MESSAGE_UPDATE_JOIN_BENEFIT;
                resultMsg.obj = res.getJSONObject("info").getString("benefit");
                LogUtils.d(TAG, "Network Response", "RES_URL_JOIN_BENEFIT[MESSAGE_LOGIN-"+resultMsg.what+"]", "Response Success : " + res.toString());
                onPostResult(resultMsg);
            } else {
                resultMsg.what = CommConfig.MESSAGE_UPDATE_JOIN_BENEFIT;
                onPostError(resultMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void RES_URL_EVENT_LIST(String responseText) {
    }

    @Override
    public void RES_URL_EVENT_PAGE(String responseText) {
    }

    /**
     * Handles the password-login reply; memId and passwd are the values the caller sent, and they
     * are not taken from the response.
     */
    @Override
    public void RES_URL_LOGIN(String responseText, String memId, String passwd) {
        if (!checkResponse(responseText)) {
            return;
        }
        JSONObject res = getResponseJson(responseText);

        try {
            if (res.getJSONObject("info").getInt("response") == HttpUrlConfig.MOMS_HTTP_OK) {
                String token = res.getJSONObject("info").getString("token");
                // Builds a query-style string for the receiver. For example, memId "abc" and token
                // "t1" give "mem_id=abc&token=t1".
                String args = "mem_id=" + memId + "&token=" + token;
                MomsUserData userData = new MomsUserData(mContext);
                // The id and token are written before the result is posted; write keeps no password.
                userData.write(memId, passwd, token);

                resultMsg.what = CommConfig.MESSAGE_MEMBER_LOGIN;
                resultMsg.obj = args;
                onPostResult(resultMsg);
            } else {
                resultMsg.what = CommConfig.MESSAGE_MEMBER_LOGIN;
                // On failure, the server's info.reason text becomes obj, so the receiver can show
                // it. Both branches use MESSAGE_MEMBER_LOGIN and differ only in which callback
                // they call.
                resultMsg.obj = res.getJSONObject("info").getString("reason");
                onPostError(resultMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the reply to a login that uses a saved token; the new token from the reply replaces
     * the stored one through setPrefToken before the result is posted.
     */
    @Override
    public void RES_URL_TOKEN_LOGIN(String responseText) {
        if (!checkResponse(responseText)) {
            return;
        }
        JSONObject res = getResponseJson(responseText);

        try {
            // The response code is read once and stored, because both branches also pass it on in
            // arg1.
            int responseCode = res.getJSONObject("info").getInt("response");

            if (responseCode == HttpUrlConfig.MOMS_HTTP_OK) {
                String token = res.getJSONObject("info").getString("token");
                MomsUserData userData = new MomsUserData(mContext);
                userData.setPrefToken(token);

                resultMsg.what = CommConfig.MESSAGE_TOKEN_LOGIN;
                resultMsg.arg1 = responseCode;
                // Even on success, obj carries info.reason, so the reply must contain a reason
                // field. Without it getString throws, and nothing is posted even though the token
                // was already saved.
                resultMsg.obj = res.getJSONObject("info").getString("reason");
                onPostResult(resultMsg);
            } else {
                resultMsg.what = CommConfig.MESSAGE_TOKEN_LOGIN;
                resultMsg.arg1 = responseCode;
                resultMsg.obj = res.getJSONObject("info").getString("reason");
                onPostError(resultMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the handlers above, this one also checks that the parsed JSON is not null before
     * reading it.
     */
    @Override
    public void RES_URL_LOGOUT(String responseText) {
        if (!checkResponse(responseText)) {
            return;
        }
        JSONObject res = getResponseJson(responseText);

        try {
            if (res != null) {
                if (res.getJSONObject("info").getInt("response") == HttpUrlConfig.MOMS_HTTP_OK) {
                    resultMsg.what = CommConfig.MESSAGE_LOGOUT;
                    // Fixed Korean text meaning "logout succeeded", passed to the receiver as obj.
                    resultMsg.obj = "로그아웃 성공";

                    // 로그인시 저장했던 쿠키 삭제
                    CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(mContext);
                    // Clears the session cookies of the app's WebView cookie store. sync() on the
                    // CookieSyncManager created just above pushes the change to storage.
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.removeSessionCookie();
                    cookieSyncMngr.sync();

                    LogUtils.d(TAG, "Network Response", "RES_URL_LOGOUT[MESSAGE_TOAST-"+resultMsg.what+"]", "Response Success : " + res.toString());
                    onPostResult(resultMsg);
                } else {
                    // On failure the message goes out as a generic MESSAGE_TOAST instead of
                    // MESSAGE_LOGOUT, and no cookies are touched.
                    resultMsg.what = CommConfig.MESSAGE_TOAST;
                    onPostError(resultMsg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses info.mem_info into a MomsUserData object and downloads the profile image. The object
     * is posted as a Parcelable under the key "member_info".
     */
    @Override
    public void RES_URL_MEMBER_INFO(String responseText) {
        if (!checkResponse(responseText)) {
            return;
        }
        JSONObject res = getResponseJson(responseText);

        try {
            if (res != null) {
                int responseCode = res.getJSONObject("info").getInt("response");

                if (responseCode == HttpUrlConfig.MOMS_HTTP_OK) {
                    MomsUserData userData = new MomsUserData(mContext);

                    JSONObject memInfo = res.getJSONObject("info").getJSONObject("mem_info");
                    String my_id = memInfo.getString("my_id");
                    String mem_id = memInfo.getString("mem_id");
                    String nickname = memInfo.getString("nick");
                    String name = memInfo.getString("name");
                    String profile_image = memInfo.getString("profile_image");
                    String bookpoint = memInfo.getString("bookpoint");

                    // Reading coupon_info sits outside the inner try, so a reply without it throws
                    // JSONException and the whole handler posts nothing.
                    JSONObject couponInfo = memInfo.getJSONObject("coupon_info");

                    CouponData couponData = null;
                    // The coupon block has its own catch of Exception. A malformed coupon list is
                    // printed and skipped, and member info is still posted. couponData then stays
                    // null, or stays partly filled if the failure came after its constructor.
                    try {
                        JSONArray itemArray = couponInfo.getJSONArray("item");
                        int item_cnt = itemArray.length();
                        couponData = new CouponData(mContext);
                        couponData.setCnt(couponInfo.getString("cnt"));
                        couponData.setNear_cnt(couponInfo.getString("near_cnt"));

                        ArrayList<CouponItemData> items = new ArrayList<CouponItemData>();

                        // Builds one CouponItemData per entry of the item array, keeping only
                        // coupon_name and coupon_date; item_cnt is taken from the array length,
                        // not from the cnt field.
                        for(int i = 0; i < item_cnt; i++){
                            JSONObject item = itemArray.getJSONObject(i);
                            CouponItemData couponItem = new CouponItemData(mContext);
                            couponItem.setCoupon_name(item.getString("coupon_name"));
                            couponItem.setCoupon_date(item.getString("coupon_date"));
                            items.add(couponItem);
                        }
                        couponData.setItems(items);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // image download
                    String fileName = NetHttpUrlDownload.getFileName(profile_image);
                    // The profile image is saved under the app-specific external folder
                    // "member_info", with the file name taken from the image URL by getFileName.
                    String saveDir = mContext.getExternalFilesDir("member_info").getAbsolutePath() + File.separator;
                    String savePath = saveDir + fileName;
                    // The download runs only when the path resolves inside saveDir. savePath is
                    // still stored through writeOption on the next lines whether or not the file
                    // was fetched.
                    if (isInFolder(saveDir, savePath)) {
                        NetHttpUrlDownload nhud = new NetHttpUrlDownload(profile_image, savePath);
                        nhud.download();
                    }

                    userData.setMy_id(my_id);
                    userData.setMem_id(mem_id);
                    userData.setNickname(nickname);
                    userData.setName(name);
                    userData.setBookpoint(bookpoint);
                    userData.setCoupons(couponData);
                    // Passes the nickname and the local image path to writeOption, alongside the
                    // setters above.
                    userData.writeOption(nickname, savePath);

                    resultMsg.what = CommConfig.MESSAGE_MEMBER_INFO;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("member_info", userData);
                    resultMsg.setData(bundle);

                    LogUtils.d(TAG, "Network Response", "RES_URL_LOGIN[RES_URL_MEMBER_INFO-"+resultMsg.what+"]", "Response Success : " + res.toString());

                    onPostResult(resultMsg);
                } else {
                    resultMsg.what = CommConfig.MESSAGE_MEMBER_INFO;
                    // On failure, obj is the response code turned into a String, for example 500
                    // becomes "500".
                    resultMsg.obj = String.valueOf(responseCode);
                    onPostError(resultMsg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds six parallel String arrays, one slot per app_list entry, and fetches each app's icon
     * when no cached file matches it. The arrays are posted in a Bundle, and index i of every
     * array refers to the same app.
     */
    @Override
    public void RES_URL_RECOMMEND_APP_LIST(String responseText) {
        if (!checkResponse(responseText)) {
            return;
        }
        JSONObject res = getResponseJson(responseText);

        try {
            if (res != null) {
                if (res.getJSONObject("info").getInt("response") == HttpUrlConfig.MOMS_HTTP_OK) {
                    // item logo download
                    JSONArray appCardArray = res.getJSONObject("info").getJSONArray("app_list");
                    // All six arrays are sized from app_list, so an empty list posts six
                    // zero-length arrays as a success.
                    String[] appname = new String[appCardArray.length()];
                    String[] icon = new String[appCardArray.length()];
                    String[] comment = new String[appCardArray.length()];
                    String[] packageID = new String[appCardArray.length()];
                    String[] clk = new String[appCardArray.length()];
                    String[] referrer = new String[appCardArray.length()];

                    for (int i = 0; i < appCardArray.length(); i++) {
                        JSONObject appCard = appCardArray.getJSONObject(i);
                        String appname_value = appCard.getString("appname");
                        String icon_value = appCard.getString("icon");
                        String comment_value = appCard.getString("comment");
                        String packageID_value = appCard.getString("packageID");
                        String clk_value = appCard.getString("clk");
                        String referrer_value = appCard.getString("referrer");

                        // 파일 다운로드 수행
                        MomsRecommandAppData data = new MomsRecommandAppData(mContext);
                        String[] fileNames = data.fileNames;
                        // Each cached name is compared after its first two characters are dropped.
                        // For example, "0_Chess" becomes "Chess" and matches the app named
                        // "Chess", so no download happens.
                        if(fileNames.length != 0) {
                            boolean isFind = false;
                            for (int k = 0; k < fileNames.length; k++) {
                                String fName = fileNames[k].substring(2);
                                if (appname_value.equals(fName)){
                                    isFind = true;
                                    break;
                                }
                            }
                            if(!isFind) {
                                // Icons are saved as "<index>_<appname>" inside data.getPath().
                                // For example, the third entry named "Chess" is saved as
                                // "2_Chess".
                                String savePath = data.getPath() + i + "_" + appname_value;
                                if (isInFolder(data.getPath(), savePath)) {
                                    NetHttpUrlDownload nhud = new NetHttpUrlDownload(icon_value, savePath);
                                    nhud.download();
                                }
                            }
                        } else {
                            String savePath = data.getPath() + i + "_" + appname_value;
                            if (isInFolder(data.getPath(), savePath)) {
                                NetHttpUrlDownload nhud = new NetHttpUrlDownload(icon_value, savePath);
                                nhud.download();
                            }
                        }

                        // fill data
                        appname[i] = appname_value;
                        icon[i] = icon_value;
                        comment[i] = comment_value;
                        packageID[i] = packageID_value;
                        clk[i] = clk_value;
                        referrer[i] = referrer_value;
                    }

                    resultMsg.what = CommConfig.MESSAGE_UPDATE_RECOMMAND_APP;
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("appname", appname);
                    bundle.putStringArray("icon", icon);
                    bundle.putStringArray("comment", comment);
                    bundle.putStringArray("packageID", packageID);
                    bundle.putStringArray("clk", clk);
                    bundle.putStringArray("referrer", referrer);
                    resultMsg.setData(bundle);

                    onPostResult(resultMsg);
                } else {
                    resultMsg.what = CommConfig.MESSAGE_UPDATE_RECOMMAND_APP;
                    onPostError(resultMsg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Replaces the left drawer banner set: it clears the old images, downloads each banner image,
	 * and posts a MainLeftBannerData holding one MainLeftBannerItem per banner_list entry.
	 */
	@Override
	public void RES_URL_MENU_LEFT_BANNER(String responseText) {
        if (!checkResponse(responseText)) {
            return;
        }
		JSONObject res = getResponseJson(responseText);
		
		try {
			if(res != null) {
				if(res.getJSONObject("info").getInt("response") == HttpUrlConfig.MOMS_HTTP_OK) {
				    // delete old images
                    MainLeftBannerData leftBannerData = new MainLeftBannerData(mContext);
                    // The old images are cleared before the new list is read. If an exception
                    // follows, the old images are gone and nothing new is posted.
                    leftBannerData.deleteAll();

					JSONArray imageArray = res.getJSONObject("info").getJSONArray("banner_list");
                    ArrayList<MainLeftBannerItem> items = new ArrayList<MainLeftBannerItem>();

                    for(int i = 0; i < imageArray.length(); i++) {
						JSONObject image = imageArray.getJSONObject(i);
                        String fileName = NetHttpUrlDownload.getFileName(image.getString("img"));
                        // The download target uses the name exactly as getFileName returned it;
                        // the item's image path below uses that name cut before its first '?'.
                        String savePath = MainLeftBannerData.getAbsolutePath(mContext) + fileName;
						if (isInFolder(MainLeftBannerData.getAbsolutePath(mContext), savePath)) {
							NetHttpUrlDownload nhud = new NetHttpUrlDownload(image.getString("img"), savePath);
							nhud.download();
						}

                        // Removes a query part from the stored name. For example, "a.png?v=2"
                        // becomes "a.png".
                        int imgIndex = fileName.indexOf("?");
                        if (imgIndex != -1) {
                            fileName = fileName.substring(0, imgIndex);
                        }

                        MainLeftBannerItem leftBannerItem = new MainLeftBannerItem(mContext);
                        leftBannerItem.setImg(MainLeftBannerData.getAbsolutePath(mContext) + fileName);
                        leftBannerItem.setUrl(image.getString("url"));
                        // target arrives as a string and is parsed with Integer.parseInt; a
                        // non-numeric value throws NumberFormatException, which the JSONException
                        // catch does not handle.
                        leftBannerItem.setTarget(Integer.parseInt(image.getString("target")));

                        items.add(leftBannerItem);

					}
                    leftBannerData.setItems(items);

                    resultMsg.what = CommConfig.MESSAGE_SET_LEFTDRAWER_BANNER;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("left_banner", leftBannerData);
                    resultMsg.setData(bundle);
					onPostResult(resultMsg);
				}
				else {
					resultMsg.what = CommConfig.MESSAGE_SET_LEFTDRAWER_BANNER;
					onPostError(resultMsg);
				}
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the titles, URLs, targets and hit counts of bottom slide events as four parallel
	 * String arrays in a Bundle.
	 */
	@Override
	public void RES_URL_MAIN_BOTTOM_EVENT(String responseText) {
        if (!checkResponse(responseText)) {
            return;
        }
		// bottom_slide banner event info
		JSONObject res = getResponseJson(responseText);
		
		try {
			// This handler does not check the parsed JSON for null before reading from it.
			if(res.getJSONObject("info").getInt("response") == HttpUrlConfig.MOMS_HTTP_OK) {
                MainBottomEventData eventData = new MainBottomEventData(mContext);
                // Existing event data is cleared before the reply is read, even though no event
                // data is stored afterwards.
                eventData.deleteAll();

				JSONArray bottom_slide_event = res.getJSONObject("info").getJSONArray("banner_list");
				String[] hits = new String[bottom_slide_event.length()];
				String[] target = new String[bottom_slide_event.length()];
				String[] title = new String[bottom_slide_event.length()];
				String[] url = new String[bottom_slide_event.length()];
				
				// An OK reply with an empty banner_list is posted as an error under
				// MESSAGE_SET_MAINBOTTOM_EVENT, not as an empty success.
				if(bottom_slide_event.length() > 0) {
					for(int i=0; i<bottom_slide_event.length(); i++){
						JSONObject event = bottom_slide_event.getJSONObject(i);
						String hits_value = event.getString("hits");
						String target_value = event.getString("target");
						String title_value = event.getString("title");
						String url_value = event.getString("url");
						
						hits[i] = hits_value;
						target[i] = target_value;
						title[i] = title_value;
						url[i] = url_value;
					}

                    resultMsg.what = CommConfig.MESSAGE_SET_MAINBOTTOM_EVENT;
					Bundle bundle = new Bundle();
					bundle.putStringArray("hits", hits);
					bundle.putStringArray("target", target);
					bundle.putStringArray("title", title);
					bundle.putStringArray("url", url);
					resultMsg.setData(bundle);
                    onPostResult(resultMsg);
				} else {
					resultMsg.what = CommConfig.MESSAGE_SET_MAINBOTTOM_EVENT;
					onPostError(resultMsg);
				}
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Downloads each bottom banner image and posts the url, img and target String arrays, where
	 * index i of each array describes the same banner.
	 */
	@Override
	public void RES_URL_MAIN_BOTTOM_BANNER(String responseText) {
        if (!checkResponse(responseText)) {
            return;
        }
		// bottom_slide banner info
		JSONObject res = getResponseJson(responseText);
		
		try {
			if(res.getJSONObject("info").getInt("response") == HttpUrlConfig.MOMS_HTTP_OK) {
                MainBottomBannerData bannerData = new MainBottomBannerData(mContext);
                // Old banner data is cleared first, so only images from this reply are left once
                // the loop finishes.
                bannerData.deleteAll();

				JSONArray bottom_slide_array = res.getJSONObject("info").getJSONArray("banner_list");
				String[] url = new String[bottom_slide_array.length()];
				String[] img = new String[bottom_slide_array.length()];
				String[] target = new String[bottom_slide_array.length()];

				for(int i=0; i<bottom_slide_array.length(); i++){
					JSONObject banner = bottom_slide_array.getJSONObject(i);
					String imgUrl = banner.getString("img");
					String url_value = banner.getString("url");
					String target_value = banner.getString("target");

                    String fileName = NetHttpUrlDownload.getFileName(imgUrl);
                    String savePath = MainBottomBannerData.getAbsolutePath(mContext) + fileName;
					if (isInFolder(MainBottomBannerData.getAbsolutePath(mContext), savePath)) {
						NetHttpUrlDownload nhud = new NetHttpUrlDownload(imgUrl, savePath);
						nhud.download();
					}

                    int imgIndex = fileName.indexOf("?");
                    if (imgIndex != -1) {
                        fileName = fileName.substring(0, imgIndex);
                    }

					url[i] = url_value;
					// The img array holds only the trimmed file name, such as "a.png". It is not
					// the full path used by the left banner items, so the receiver must add the
					// folder itself.
					img[i] = fileName;
					target[i] = target_value;
				}

                resultMsg.what = CommConfig.MESSAGE_SET_MAINBOTTOM_BANNER;
				Bundle bundle = new Bundle();
				bundle.putStringArray("url", url);
				bundle.putStringArray("img", img);
				bundle.putStringArray("target", target);
				resultMsg.setData(bundle);
				onPostResult(resultMsg);
			}
			else {
                resultMsg.what = CommConfig.MESSAGE_SET_MAINBOTTOM_BANNER;
				onPostError(resultMsg);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the bottom slide content from two lists. top_list items become SLIDE_KIND_TOP and
	 * evt_list items become SLIDE_KIND_EVENT, and each item goes both into the posted
	 * MainBottomSlideData and into a new row of MainBottomSlideTable.
	 */
	@Override
	public void RES_URL_MAIN_BOTTOM_SLIDE(String responseText) {
        if (!checkResponse(responseText)) {
            return;
        }
		// bottom_slide all info
		JSONObject res = getResponseJson(responseText);
		
		try {
			if(res.getJSONObject("info").getInt("response") == HttpUrlConfig.MOMS_HTTP_OK) {
                MainBottomSlideData bottomSlideData = new MainBottomSlideData(mContext);
                // Both the stored slide data and every row of the table are removed before
                // insertion, so the table ends up holding only this reply's items.
                bottomSlideData.deleteAll();
                DBHandler dbHandler = new DBHandler(mContext);
                dbHandler.delete(MainBottomSlideTable.TABLE_NAME);

                ArrayList<MainBottomSlideItem> items = new ArrayList<MainBottomSlideItem>();
                JSONArray topArray = res.getJSONObject("info").getJSONArray("top_list");
                ContentValues cv;

                // Top items go into the list before event items, so the posted list and the insert
                // order keep that grouping.
                for(int i=0; i<topArray.length(); i++) {
                    JSONObject topObject = topArray.getJSONObject(i);
                    String fileName = NetHttpUrlDownload.getFileName(topObject.getString("img"));
                    String savePath = MainBottomSlideData.getAbsolutePath(mContext) + fileName;
                    if (isInFolder(MainBottomSlideData.getAbsolutePath(mContext), savePath)) {
                        NetHttpUrlDownload nhud = new NetHttpUrlDownload(topObject.getString("img"), savePath);
                        nhud.download();
                    }

                    int imgIndex = fileName.indexOf("?");
                    if (imgIndex != -1) {
                        fileName = fileName.substring(0, imgIndex);
                    }

                    MainBottomSlideItem bottomSlideItem = new MainBottomSlideItem(mContext);
                    bottomSlideItem.setTitle(topObject.getString("title"));
                    bottomSlideItem.setKind(MainBottomSlideItem.SLIDE_KIND_TOP);
                    bottomSlideItem.setImg(MainBottomSlideData.getAbsolutePath(mContext) + fileName);
                    bottomSlideItem.setUrl(topObject.getString("url"));
                    bottomSlideItem.setTarget(Integer.parseInt(topObject.getString("target")));
                    // priority is parsed with Integer.parseInt, while ts_s and ts_e are parsed
                    // with Long.parseLong; all of them arrive as JSON strings.
                    bottomSlideItem.setPiriority(Integer.parseInt(topObject.getString("priority")));
                    bottomSlideItem.setTs_s(Long.parseLong(topObject.getString("ts_s")));
                    bottomSlideItem.setTs_e(Long.parseLong(topObject.getString("ts_e")));
                    // title_roll_time is one value under info and is copied into every item of
                    // both lists.
                    bottomSlideItem.setTitle_roLl_time(Integer.parseInt(res.getJSONObject("info").getString("title_roll_time")));
                    items.add(bottomSlideItem);

                    // Each row is written right after its item is built, using the ContentValues
                    // that the item itself supplies.
                    cv = bottomSlideItem.getContentValue();
                    dbHandler.insert(MainBottomSlideTable.TABLE_NAME, cv);
                }

                JSONArray evtArray = res.getJSONObject("info").getJSONArray("evt_list");
                for(int i = 0; i < evtArray.length(); i++) {
                    JSONObject evtObject = evtArray.getJSONObject(i);
                    String fileName = NetHttpUrlDownload.getFileName(evtObject.getString("img"));
                    String savePath = MainBottomSlideData.getAbsolutePath(mContext) + fileName;
                    if (isInFolder(MainBottomSlideData.getAbsolutePath(mContext), savePath)) {
                        NetHttpUrlDownload nhud = new NetHttpUrlDownload(evtObject.getString("img"), savePath);
                        nhud.download();
                    }

                    int imgIndex = fileName.indexOf("?");
                    if (imgIndex != -1) {
                        fileName = fileName.substring(0, imgIndex);
                    }

                    MainBottomSlideItem bottomSlideItem = new MainBottomSlideItem(mContext);
                    bottomSlideItem.setTitle(evtObject.getString("title"));
                    bottomSlideItem.setKind(MainBottomSlideItem.SLIDE_KIND_EVENT);
                    bottomSlideItem.setImg(MainBottomSlideData.getAbsolutePath(mContext) + fileName);
                    bottomSlideItem.setUrl(evtObject.getString("url"));
                    bottomSlideItem.setTarget(Integer.parseInt(evtObject.getString("target")));
                    bottomSlideItem.setPiriority(Integer.parseInt(evtObject.getString("priority")));
                    bottomSlideItem.setTs_s(Long.parseLong(evtObject.getString("ts_s")));
                    bottomSlideItem.setTs_e(Long.parseLong(evtObject.getString("ts_e")));
                    bottomSlideItem.setTitle_roLl_time(Integer.parseInt(res.getJSONObject("info").getString("title_roll_time")));
                    items.add(bottomSlideItem);

                    cv = bottomSlideItem.getContentValue();
                    dbHandler.insert(MainBottomSlideTable.TABLE_NAME, cv);
                }

                bottomSlideData.setItems(items);
                // The handler is closed only after both lists have been inserted, once the loops
                // finish without throwing.
                dbHandler.close();

                resultMsg.what = CommConfig.MESSAGE_SET_MAINBOTTOM_SLIDE;
                Bundle bundle = new Bundle();
                bundle.putParcelable("bottom_slide", bottomSlideData);
                resultMsg.setData(bundle);
                onPostResult(resultMsg);
			}
			else {
                resultMsg.what = CommConfig.MESSAGE_SET_MAINBOTTOM_SLIDE;
				onPostError(resultMsg);
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the start dialog fields and downloads its image. The handler then posts
	 * MESSAGE_START_DIALOG with a nine-element String array as obj.
	 */
	@Override
	public void RES_URL_START_BANNER(String responseText) {
        if (!checkResponse(responseText)) {
            return;
        }
		JSONObject res = getResponseJson(responseText);

		try {
			if(res.getJSONObject("info").getInt("response") == HttpUrlConfig.MOMS_HTTP_OK) {
				JSONObject dialogInfo = res.getJSONObject("info");
				// The response field is read a second time as a string and forwarded as the first
				// array element.
				String response = dialogInfo.getString("response");
				String ad_ck = dialogInfo.getString("ad_ck");
				String evt_no = dialogInfo.getString("evt_no");
				// img Download
				String img = dialogInfo.getString("img");
				String img_w = dialogInfo.getString("img_w");
				String img_h = dialogInfo.getString("img_h");
				String url = dialogInfo.getString("url");
				String target = dialogInfo.getString("target");
				String expire = dialogInfo.getString("expire");

				if(!img.equals("")) {
	                // The image is saved as exit.png in the external "exit_dialog" folder, the
	                // same file RES_URL_EXIT_BANNER writes, so whichever runs later overwrites the
	                // other's image.
	                String savePath = mContext.getExternalFilesDir("exit_dialog").getAbsolutePath()+File.separator+"exit.png";
                    NetHttpUrlDownload nhud = new NetHttpUrlDownload(img, savePath);
                    nhud.download();
	                resultMsg.what = CommConfig.MESSAGE_START_DIALOG;
	                // Receivers read this array by position: response, ad_ck, evt_no, img, url,
	                // target, expire, img_w, img_h.
	                resultMsg.obj = new String[] {response, ad_ck, evt_no, img, url, target, expire, img_w, img_h};
					onPostResult(resultMsg);
				} else {
					// When img is empty, nothing is downloaded and onPostError receives resultMsg
					// without this handler setting what or obj.
					onPostError(resultMsg);
				}
			}
			else {
				resultMsg.what = CommConfig.MESSAGE_START_DIALOG;
				onPostError(resultMsg);
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the exit dialog image to the fixed exit.png path and posts MESSAGE_EXIT_DIALOG
	 * with the fields the dialog needs.
	 */
	@Override
	public void RES_URL_EXIT_BANNER(String responseText) {
        if (!checkResponse(responseText)) {
            return;
        }
        JSONObject res = getResponseJson(responseText);

        try {
            if(res.getJSONObject("info").getInt("response") == HttpUrlConfig.MOMS_HTTP_OK) {
                JSONObject dialogInfo = res.getJSONObject("info");
                String img = dialogInfo.getString("img");
                String url = dialogInfo.getString("url");
                String img_w = dialogInfo.getString("img_w");
                String img_h = dialogInfo.getString("img_h");
                String target = dialogInfo.getString("target");

                if(!img.equals("")) {
                    String savePath = mContext.getExternalFilesDir("exit_dialog").getAbsolutePath()+ File.separator+"exit.png";
                    NetHttpUrlDownload nhud = new NetHttpUrlDownload(img, savePath);
                    nhud.download();

                    resultMsg.what = CommConfig.MESSAGE_EXIT_DIALOG;
                    // The array order is img, savePath, url, target, img_w, img_h; index 1 is the
                    // local file, while index 0 is the remote image address.
                    resultMsg.obj = new String[] {img, savePath, url, target, img_w, img_h};
                    onPostResult(resultMsg);
                } else{
                    onPostError(resultMsg);
                }
            } else{
                resultMsg.what = CommConfig.MESSAGE_EXIT_DIALOG;
                onPostError(resultMsg);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Takes no response text; it only reports completion to the receiver.
	 */
	@Override
	public void RES_URL_MUSIC_DOWNLOAD() {
		// 모바일 음원 데이터 받기
		resultMsg = new Message();
		resultMsg.what = CommConfig.MESSAGE_DOWNLOAD_COMPLETE;
		onPostResult(resultMsg);
	}

    /**
     * Reports the failure through onPostResult, not onPostError, and uses what =
     * MESSAGE_ERROR_NETWORK to mark it as an error.
     */
    public void RES_MUSIC_DOWNLOAD_FAIL() {
        resultMsg = new Message();
        resultMsg.what = CommConfig.MESSAGE_ERROR_NETWORK;
        onPostResult(resultMsg);
    }

    /**
     * Same pattern as RES_URL_MUSIC_DOWNLOAD: a new Message with MESSAGE_DOWNLOAD_COMPLETE, so the
     * receiver cannot tell skin completion from music completion by what alone.
     */
    public void RES_URL_WIDGET_SKIN_DOWNLOAD() {
        // 모바일 스킨 데이터 받기
        resultMsg = new Message();
        resultMsg.what = CommConfig.MESSAGE_DOWNLOAD_COMPLETE;
        onPostResult(resultMsg);
    }

    /**
     * Like RES_MUSIC_DOWNLOAD_FAIL, it sends MESSAGE_ERROR_NETWORK through the result callback.
     */
    public void RES_WIDGET_SKIN_DOWNLOAD_FAIL() {
        resultMsg = new Message();
        resultMsg.what = CommConfig.MESSAGE_ERROR_NETWORK;
        onPostResult(resultMsg);
    }

	/**
	 * Compares the installed version name with the one getMarketVersionFast reports for this
	 * package. It posts MESSAGE_NEWVERSION_DIALOG only when the reported value is non-null and
	 * differs; otherwise nothing is posted.
	 */
	@Override
	public void RES_VERSION_CHECK() {
		// 앱 버전 체크
		String pkgName = lib_device_utils.getPackageName(mContext);
		NewVersionCheck app = new NewVersionCheck();
		
		String newVer = app.getMarketVersionFast(pkgName);
		if(!AndroidUtil.getAppVersionName(mContext).equals(newVer) && newVer != null) {
            resultMsg = new Message();
			resultMsg.what = CommConfig.MESSAGE_NEWVERSION_DIALOG;
			onPostResult(resultMsg);
		}
	}
	/**
	 * Ignores the response text; nothing is parsed or posted.
	 */
	@Override
	public void RES_URL_ONGOING_EVENT_NUMBER(String responseText) {
	}
	/**
	 * Stores the server's choice in PREF_KEY_SHOW_BOTTOM_SLIDE_ENABLE: true when auto_flag is 1
	 * and false for any other value. A success posts no message; only a non-OK code calls
	 * onPostError with resultMsg as it stands.
	 */
	@Override
	public void RES_BOTTOM_SLIDE_AUTO(String responseText) {
        if (!checkResponse(responseText)) {
            return;
        }
		JSONObject res = getResponseJson(responseText);
		try {
			if(res.getJSONObject("info").getInt("response") == HttpUrlConfig.MOMS_HTTP_OK) {
				if(res.getJSONObject("info").getInt("auto_flag") == 1) {
					PreferenceWrapper.putBoolean(mContext, PrefConfig.PREF_KEY_SHOW_BOTTOM_SLIDE_ENABLE, true);
				}
				else {
					PreferenceWrapper.putBoolean(mContext, PrefConfig.PREF_KEY_SHOW_BOTTOM_SLIDE_ENABLE, false);
				}
			}
			else {
				onPostError(resultMsg);
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
	}

    /**
     * Routes every success through mNetPost and catches any Exception thrown by the receiver. The
     * exception is printed instead of reaching the response handler that made the call.
     */
    private void onPostResult(Message msg) {
        try {
            mNetPost.onPostResult(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same wrapper for error results. A receiver that throws cannot undo the handler's earlier
     * steps, such as stored data or downloaded files.
     */
    private void onPostError(Message msg) {
        try {
            mNetPost.onPostError(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // savePath must resolve to a location below the folder that the given prefix points into
    private static boolean isInFolder(String folder, String savePath) {
        try {
            // Appending "x" and taking the parent turns the prefix into the folder it names. For
            // example, "/d/member_info/" becomes "/d/member_info/x", whose parent is
            // "/d/member_info". Canonical paths resolve ".." and links before the prefix test.
            File dir = new File(folder + "x").getCanonicalFile().getParentFile();
            String target = new File(savePath).getCanonicalPath();
            // Adding the separator makes the folder itself and sibling names fail. For example,
            // "/d/member_info/a.png" passes, while "/d/member_info2/a.png" and "/d/b.png" (reached
            // from "../b.png") do not. An IOException while resolving counts as outside.
            return dir != null && target.startsWith(dir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fills a MainLeftBannerBottomData with MainLeftBannerItem entries and posts it under
     * "left_bottom_banner". The images are saved in the folder that
     * MainLeftBannerData.getAbsolutePath returns.
     */
    @Override
    public void RES_LEFT_BANNER(String responseText) {
        if (!checkResponse(responseText)) {
            return;
        }
        JSONObject res = getResponseJson(responseText);

        try {
            if(res != null) {
                if(res.getJSONObject("info").getInt("response") == HttpUrlConfig.MOMS_HTTP_OK) {
                    // delete old images
                    MainLeftBannerBottomData leftBannerData = new MainLeftBannerBottomData(mContext);
					// The existing bottom banner data is cleared before parsing, following the
					// same order as RES_URL_MENU_LEFT_BANNER.
					leftBannerData.deleteAll();

                    JSONArray imageArray = res.getJSONObject("info").getJSONArray("banner_list");
                    ArrayList<MainLeftBannerItem> items = new ArrayList<MainLeftBannerItem>();

                    for(int i = 0; i < imageArray.length(); i++) {
                        JSONObject image = imageArray.getJSONObject(i);
                        String fileName = NetHttpUrlDownload.getFileName(image.getString("img"));
                        String savePath = MainLeftBannerData.getAbsolutePath(mContext) + fileName;
                        if (isInFolder(MainLeftBannerData.getAbsolutePath(mContext), savePath)) {
                            NetHttpUrlDownload nhud = new NetHttpUrlDownload(image.getString("img"), savePath);
                            nhud.download();
                        }

                        // Cuts the name before the first '?', as in the other banner handlers, so
                        // the item's path differs from the download target whenever the image URL
                        // has a query part.
                        int imgIndex = fileName.indexOf("?");
                        if (imgIndex != -1) {
                            fileName = fileName.substring(0, imgIndex);
                        }

                        MainLeftBannerItem leftBannerItem = new MainLeftBannerItem(mContext);
                        leftBannerItem.setImg(MainLeftBannerData.getAbsolutePath(mContext) + fileName);
                        leftBannerItem.setUrl(image.getString("url"));
                        leftBannerItem.setTarget(Integer.parseInt(image.getString("target")));

                        items.add(leftBannerItem);

                    }
                    leftBannerData.setItems(items);

                    resultMsg.what = CommConfig.MESSAGE_LEFT_BANNER;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("left_bottom_banner", leftBannerData);
                    resultMsg.setData(bundle);
                    onPostResult(resultMsg);
                }
                else {
                    resultMsg.what = CommConfig.MESSAGE_LEFT_BANNER;
                    onPostError(resultMsg);
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 위젯 스킨 목록 Response
     */
    @Override
    public void RES_WIDGET_SKIN_LIST(String aResponseText) {
        if (!checkResponse(aResponseText)) {
            return;
        }
        JSONObject res = getResponseJson(aResponseText);

        try {
            if (res != null) {
                if (res.getJSONObject("info").getInt("response") == HttpUrlConfig.MOMS_HTTP_OK) {
                    // Skin List
                    JSONObject infoObj = res.getJSONObject("info");
                    try {
                        mNetPost.onPostResult(infoObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the given Message unchanged through onPostResult. The getString call reads the
     * "result" entry, but its value is not used.
     */
    public void RES_VACCINE_DB_CHECK(Message message) {
        message.getData().getString("result");
        onPostResult(message);
    }
}
