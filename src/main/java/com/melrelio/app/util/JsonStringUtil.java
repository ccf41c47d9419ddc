/*
 * Turns the server's JSON reply strings into the app's entity objects, with one static method per
 * reply shape. Each method creates its result object first and copies the top-level ret_code,
 * ret_msg and msg. Only when ret_code equals "1" does it read the data part, which is a
 * one-element array holding a single record, a plain array of items, or a paging object with
 * page_no, total_page and a msg array. The methods share no state and can be called in any order.
 * A JSONException is printed and swallowed, so callers get a partly filled object rather than null
 * or an exception.
 */
package com.melrelio.app.util;

import android.util.Log;

import com.melrelio.app.entity.Z_ChatItemObj;
import com.melrelio.app.entity.Z_ChatObj;
import com.melrelio.app.entity.Z_LoginObj;
import com.melrelio.app.entity.Z_LoveShouCang;
import com.melrelio.app.entity.Z_MainObj;
import com.melrelio.app.entity.Z_ProComItemObj;
import com.melrelio.app.entity.Z_ProComObj;
import com.melrelio.app.entity.Z_ProductInfoObj;
import com.melrelio.app.entity.Z_SendMsgObj;
import com.melrelio.app.entity.Z_SortItemObj;
import com.melrelio.app.entity.Z_SortObj;
import com.melrelio.app.entity.Z_YangMaoInfoObj;
import com.melrelio.app.entity.Z_YangMaoItemObj;
import com.melrelio.app.entity.Z_YangMaoObj;
import com.melrelio.app.entity.Z_YmCommItemObj;
import com.melrelio.app.entity.Z_YmCommObj;
import com.melrelio.app.entity.Z_ZixunItemObj;
import com.melrelio.app.entity.Z_ZixunListObj;
import com.melrelio.app.entity.Z_ZxHomeImage;
import com.melrelio.app.entity.Z_ZxHomeItemImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析封装类
 */
public class JsonStringUtil {

    /**
     * Nothing is set up here; every parser is static, so no instance is needed to use them.
     */
    public JsonStringUtil() {

    }

    /************************************************/
    //底部栏
    public static Z_SortObj parseSortJson(String jsonString) {

        // Filled item by item and attached to the result only after the whole data array has
        // parsed, so one bad item leaves the result with no list at all.
        ArrayList<Z_SortItemObj> z_SortItemObjs = new ArrayList<>();

        Z_SortObj z_SortObj = null;

        try {

            // Created before the input is parsed, so even a string that is not JSON yields a
            // non-null Z_SortObj; callers must test ret_code, not null.
            z_SortObj = new Z_SortObj();

            JSONObject jo1 = new JSONObject(jsonString);
            // The three header fields are copied whatever the code; a missing key throws here and
            // leaves the fields after it unset.
            z_SortObj.setRet_code(jo1.getString("ret_code"));
            z_SortObj.setRet_msg(jo1.getString("ret_msg"));
            z_SortObj.setMsg(jo1.getString("msg"));

            // Read again as a local for the branch; org.json's getString turns a numeric 1 into
            // "1", so both the string and the number pass the check.
            String ret_code = jo1.getString("ret_code");

            // Any other code, e.g. "0" with an error message, returns only the header: the data
            // key is never read, so it may be absent, and the item list is never set.
            if (ret_code.equals("1")) {

                JSONArray jsonArray = jo1.getJSONArray("data");
                // Example: data [{"id":"3","name":"A","mobile_img":"x","mobile_img2":"y"}] gives
                // one item holding those four strings; all four keys are required on every entry.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo3 = jsonArray.getJSONObject(i);
                    Z_SortItemObj z_SortItemObj = new Z_SortItemObj();
                    z_SortItemObj.setId(jo3.getString("id"));
                    z_SortItemObj.setName(jo3.getString("name"));
                    z_SortItemObj.setMobile_img(jo3.getString("mobile_img"));
                    z_SortItemObj.setMobile_img2(jo3.getString("mobile_img2"));

                    z_SortItemObjs.add(z_SortItemObj);
                }

                z_SortObj.setZ_SortItemObjs(z_SortItemObjs);

                return z_SortObj;

            }

        } catch (JSONException e) {
            // Only JSONException is caught; the stack trace is printed and whatever was filled
            // before the failure is still returned below.
            e.printStackTrace();
        }

        return z_SortObj;

    }


    /************************************************/
    //用户登陆
    public static Z_LoginObj parseLoginJson(String jsonString) {

        Z_LoginObj z_LoginObj = null;

        try {

            // Non-null even for malformed input; a failed login still comes back as an object
            // whose ret_code the caller must check.
            z_LoginObj = new Z_LoginObj();

            JSONObject jo1 = new JSONObject(jsonString);
            z_LoginObj.setRet_code(jo1.getString("ret_code"));
            z_LoginObj.setRet_msg(jo1.getString("ret_msg"));
            z_LoginObj.setMsg(jo1.getString("msg"));

            String ret_code = jo1.getString("ret_code");

            // On success the user record is the first element of the data array; further elements
            // are ignored, and an empty array throws in getJSONObject(0), leaving every user field
            // unset.
            if (ret_code.equals("1")) {

                JSONArray jsonArray = jo1.getJSONArray("data");

                JSONObject jo3 = jsonArray.getJSONObject(0);
                // Fields are set in this order, so if one key such as token is missing, the fields
                // before it are filled and those after it are not.
                z_LoginObj.setId(jo3.getString("id"));
                z_LoginObj.setName(jo3.getString("name"));
                z_LoginObj.setImages(jo3.getString("images"));
                z_LoginObj.setDate(jo3.getString("date"));
                z_LoginObj.setPassword(jo3.getString("password"));
                z_LoginObj.setExtract_password(jo3.getString("extract_password"));
                z_LoginObj.setEmail(jo3.getString("email"));
                z_LoginObj.setPhone(jo3.getString("phone"));
                z_LoginObj.setWool(jo3.getString("wool"));
                z_LoginObj.setTotal_money(jo3.getString("total_money"));
                z_LoginObj.setUse_money(jo3.getString("use_money"));
                z_LoginObj.setLevel(jo3.getString("level"));
                z_LoginObj.setToken(jo3.getString("token"));
                z_LoginObj.setAccount(jo3.getString("account"));
                z_LoginObj.setAccount_name(jo3.getString("account_name"));
                // review and baol go through getInt, which accepts a number or a string holding a
                // number, e.g. "2", and throws on anything else.
                z_LoginObj.setReview(jo3.getInt("review"));
                z_LoginObj.setBaol(jo3.getInt("baol"));


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No early return here; success, failure and non-"1" codes all leave through this line.
        return z_LoginObj;

    }


    /************************************************/
    //用户注册
    public static Z_MainObj parseRegistJson(String jsonString) {

        Z_MainObj z_MainObj = null;

        try {

            // Only the header is read; no data part is parsed even when ret_code is "1", so
            // ret_code is the caller's only sign that registration worked.
            z_MainObj = new Z_MainObj();

            JSONObject jo1 = new JSONObject(jsonString);
            z_MainObj.setRet_code(jo1.getString("ret_code"));
            z_MainObj.setRet_msg(jo1.getString("ret_msg"));
            z_MainObj.setMsg(jo1.getString("msg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return z_MainObj;

    }


    /************************************************/
    //商品资讯列表
    public static Z_ZixunListObj parseZixunJsonObj(String jsonString) {

        Z_ZixunListObj z_ZixunListObj = null;

        // Holds Z_ZixunItemObj entries despite its name; attached only once every entry has
        // parsed.
        ArrayList<Z_ZixunItemObj> z_SortItemObjs = new ArrayList<>();

        try {

            z_ZixunListObj = new Z_ZixunListObj();

            JSONObject jo1 = new JSONObject(jsonString);
            z_ZixunListObj.setRet_code(jo1.getString("ret_code"));
            z_ZixunListObj.setRet_msg(jo1.getString("ret_msg"));
            z_ZixunListObj.setMsg(jo1.getString("msg"));

            String ret_code = jo1.getString("ret_code");

            // On success data is a paging object, not an array: page_no is kept as a string while
            // total_page goes through getInt.
            if (ret_code.equals("1")) {

                // Example: data {"page_no":"2","total_page":5,"msg":[{...},{...}]} records page 2
                // of 5 and builds two items.
                JSONObject jo5 = jo1.getJSONObject("data");

                z_ZixunListObj.setPage_no(jo5.getString("page_no"));
                z_ZixunListObj.setTotal_page(jo5.getInt("total_page"));

                // The items sit under data.msg, a second msg key separate from the top-level msg
                // copied above.
                JSONArray jsonArray = jo5.getJSONArray("msg");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo3 = jsonArray.getJSONObject(i);
                    Z_ZixunItemObj z_ZixunItemObj = new Z_ZixunItemObj();

                    z_ZixunItemObj.setId(jo3.getString("id"));
                    z_ZixunItemObj.setTitle(jo3.getString("title"));
                    z_ZixunItemObj.setImages1(jo3.getString("images1"));
                    z_ZixunItemObj.setDate(jo3.getString("date"));
                    z_ZixunItemObj.setMall(jo3.getString("mall"));
                    z_ZixunItemObj.setPredict(jo3.getString("predict"));
                    z_ZixunItemObj.setCollect(jo3.getString("collect"));
                    z_ZixunItemObj.setOld_price(jo3.getString("old_price"));
                    z_ZixunItemObj.setNow_price(jo3.getString("now_price"));
                    // collect_status is the one integer field per item; every other field is
                    // copied as a string.
                    z_ZixunItemObj.setCollect_status(jo3.getInt("collect_status"));

                    // The JSON keys hot1 and new feed setHot and setNews; key and setter names
                    // differ, so both sides must be kept in step when either changes.
                    z_ZixunItemObj.setHot(jo3.getString("hot1"));
                    z_ZixunItemObj.setNews(jo3.getString("new"));
                    z_ZixunItemObj.setTop(jo3.getString("top"));
                    z_ZixunItemObj.setSoldout(jo3.getString("soldout"));
                    z_ZixunItemObj.setOverbue(jo3.getString("overbue"));

                    z_SortItemObjs.add(z_ZixunItemObj);
                }

                z_ZixunListObj.setZ_ZixunItemObjs(z_SortItemObjs);

                return z_ZixunListObj;

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return z_ZixunListObj;

    }


    /************************************************/
    //商品详情
    public static Z_ProductInfoObj parseProductInfo(String jsonString) {

        Z_ProductInfoObj z_ProductInfoObj = null;

        // Collects the img value of each photo_all entry, in array order.
        ArrayList<String> photo_alls = new ArrayList<>();

        try {

            z_ProductInfoObj = new Z_ProductInfoObj();

            JSONObject jo1 = new JSONObject(jsonString);
            z_ProductInfoObj.setRet_code(jo1.getString("ret_code"));
            z_ProductInfoObj.setRet_msg(jo1.getString("ret_msg"));
            z_ProductInfoObj.setMsg(jo1.getString("msg"));

            String ret_code = jo1.getString("ret_code");

            if (ret_code.equals("1")) {


                // Only the first element of data describes the product; an empty array throws and
                // leaves all detail fields unset.
                JSONArray jsonArray = jo1.getJSONArray("data");

                JSONObject jo3 = jsonArray.getJSONObject(0);

                z_ProductInfoObj.setId(jo3.getString("id"));
                z_ProductInfoObj.setTitle(jo3.getString("title"));
                z_ProductInfoObj.setImages2(jo3.getString("images2"));
                z_ProductInfoObj.setDate(jo3.getString("date"));
                z_ProductInfoObj.setMall(jo3.getString("mall"));
                z_ProductInfoObj.setUrl(jo3.getString("url"));
                z_ProductInfoObj.setUrl_1(jo3.getString("url_1"));
                z_ProductInfoObj.setRecommend(jo3.getString("recommend"));
                z_ProductInfoObj.setPredict(jo3.getString("predict"));
                z_ProductInfoObj.setPro_content(jo3.getString("pro_content"));
                z_ProductInfoObj.setCollect(jo3.getString("collect"));
                z_ProductInfoObj.setPro_show(jo3.getString("pro_show"));
                z_ProductInfoObj.setOld_price(jo3.getString("old_price"));
                z_ProductInfoObj.setNow_price(jo3.getString("now_price"));
                z_ProductInfoObj.setCollect_status(jo3.getInt("collect_status"));

                // review_one is required, but its msg array may be empty; then images, name and
                // content stay unset while review_num is still read.
                JSONObject jo4 = jo3.getJSONObject("review_one");
                JSONArray jsonArray3 = jo4.getJSONArray("msg");
                // Only the first review is copied: a msg array of three reviews still fills a
                // single images/name/content set.
                if (jsonArray3.length()>0){
                    JSONObject jo5 = jsonArray3.getJSONObject(0);
                    z_ProductInfoObj.setImages(jo5.getString("images"));
                    z_ProductInfoObj.setName(jo5.getString("name"));
                    z_ProductInfoObj.setContent(jo5.getString("content"));
                }
                z_ProductInfoObj.setReview_num(jo4.getInt("review_num"));

                // Example: photo_all [{"img":"a"},{"img":"b"}] yields the list [a, b]; an entry
                // without img throws and no list is attached.
                JSONArray jsonArray2 = jo3.getJSONArray("photo_all");
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject jo2 = jsonArray2.getJSONObject(i);
                    photo_alls.add(jo2.getString("img"));
                }
                z_ProductInfoObj.setPhoto_alls(photo_alls);

                return z_ProductInfoObj;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return z_ProductInfoObj;

    }


    /************************************************/
    //商品评论列表
    public static Z_ProComObj parseProCommJsonObj(String jsonString) {

        Z_ProComObj z_ProComObj = null;

        // Filled per comment and set on the result only after the loop, so a page with one
        // malformed entry shows no comments at all.
        ArrayList<Z_ProComItemObj> z_ProComItemObjs = new ArrayList<>();

        try {

            z_ProComObj = new Z_ProComObj();

            JSONObject jo1 = new JSONObject(jsonString);
            z_ProComObj.setRet_code(jo1.getString("ret_code"));
            z_ProComObj.setRet_msg(jo1.getString("ret_msg"));
            z_ProComObj.setMsg(jo1.getString("msg"));

            String ret_code = jo1.getString("ret_code");

            if (ret_code.equals("1")) {

                // Same paging shape as the news list: page_no as a string, total_page as an int,
                // entries under data.msg.
                JSONObject jo5 = jo1.getJSONObject("data");

                z_ProComObj.setPage_no(jo5.getString("page_no"));
                z_ProComObj.setTotal_page(jo5.getInt("total_page"));

                JSONArray jsonArray = jo5.getJSONArray("msg");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo3 = jsonArray.getJSONObject(i);
                    Z_ProComItemObj z_ProComItemObj = new Z_ProComItemObj();

                    // Only images, name, content and time are read per comment, and all four keys
                    // are required.
                    z_ProComItemObj.setImages(jo3.getString("images"));
                    z_ProComItemObj.setName(jo3.getString("name"));
                    z_ProComItemObj.setContent(jo3.getString("content"));
                    z_ProComItemObj.setTime(jo3.getString("time"));

                    z_ProComItemObjs.add(z_ProComItemObj);
                }

                z_ProComObj.setZ_ProComItemObjs(z_ProComItemObjs);

                return z_ProComObj;

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return z_ProComObj;

    }


    /************************************************/
    //我要卖买列表
    public static Z_YangMaoObj parseYangMaoJsonObj(String jsonString) {

        Z_YangMaoObj z_YangMaoObj = null;

        // Built up over the loop and attached only if every listing entry parses.
        ArrayList<Z_YangMaoItemObj> z_YangMaoItemObjs = new ArrayList<>();

        try {

            z_YangMaoObj = new Z_YangMaoObj();

            JSONObject jo1 = new JSONObject(jsonString);
            z_YangMaoObj.setRet_code(jo1.getString("ret_code"));
            z_YangMaoObj.setRet_msg(jo1.getString("ret_msg"));
            z_YangMaoObj.setMsg(jo1.getString("msg"));

            String ret_code = jo1.getString("ret_code");

            if (ret_code.equals("1")) {

                // Paging object again; total_page goes through getInt, so "3" works but a
                // non-numeric value throws before any item is read.
                JSONObject jo5 = jo1.getJSONObject("data");

                z_YangMaoObj.setPage_no(jo5.getString("page_no"));
                z_YangMaoObj.setTotal_page(jo5.getInt("total_page"));

                JSONArray jsonArray = jo5.getJSONArray("msg");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jo3 = jsonArray.getJSONObject(i);
                    Z_YangMaoItemObj z_YangMaoItemObj = new Z_YangMaoItemObj();

                    z_YangMaoItemObj.setId(jo3.getString("id"));
                    z_YangMaoItemObj.setTitle(jo3.getString("title"));
                    z_YangMaoItemObj.setImages(jo3.getString("images"));
                    z_YangMaoItemObj.setDate(jo3.getString("date"));
                    z_YangMaoItemObj.setCollect(jo3.getString("collect"));
                    z_YangMaoItemObj.setUsername(jo3.getString("username"));
                    z_YangMaoItemObj.setPrice(jo3.getString("price"));
                    z_YangMaoItemObj.setImages1(jo3.getString("images1"));
                    z_YangMaoItemObj.setImages2(jo3.getString("images2"));
                    z_YangMaoItemObj.setImages3(jo3.getString("images3"));
                    // images, images1, images2 and images3 are four separate string keys, all
                    // required on every entry alongside the int collect_status.
                    z_YangMaoItemObj.setCollect_status(jo3.getInt("collect_status"));

                    z_YangMaoItemObjs.add(z_YangMaoItemObj);

                }

                z_YangMaoObj.setZ_YangMaoItemObjs(z_YangMaoItemObjs);

                return z_YangMaoObj;

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return z_YangMaoObj;

    }


    /************************************************/
    //卖买详情
    public static Z_YangMaoInfoObj parseYangMaoInfo(String jsonString) {

        Z_YangMaoInfoObj z_YangMaoInfoObj = null;

        ArrayList<String> photo_alls = new ArrayList<>();

        try {

            z_YangMaoInfoObj = new Z_YangMaoInfoObj();

            JSONObject jo1 = new JSONObject(jsonString);
            z_YangMaoInfoObj.setRet_code(jo1.getString("ret_code"));
            z_YangMaoInfoObj.setRet_msg(jo1.getString("ret_msg"));
            z_YangMaoInfoObj.setMsg(jo1.getString("msg"));

            String ret_code = jo1.getString("ret_code");

            if (ret_code.equals("1")) {

                JSONArray jsonArray = jo1.getJSONArray("data");
                // The listing is the first element of data; any further elements are ignored.
                JSONObject jo3 = jsonArray.getJSONObject(0);


                z_YangMaoInfoObj.setId(jo3.getString("id"));
                z_YangMaoInfoObj.setTitle(jo3.getString("title"));
                z_YangMaoInfoObj.setImages(jo3.getString("images"));
                z_YangMaoInfoObj.setDate(jo3.getString("date"));
                z_YangMaoInfoObj.setCollect(jo3.getString("collect"));
                z_YangMaoInfoObj.setUsername(jo3.getString("username"));
                z_YangMaoInfoObj.setPrice(jo3.getString("price"));
                z_YangMaoInfoObj.setContent(jo3.getString("content"));
                z_YangMaoInfoObj.setSell_id(jo3.getString("sell_id"));
                z_YangMaoInfoObj.setFenx_url(jo3.getString("fenx_url"));
                z_YangMaoInfoObj.setCollect_status(jo3.getInt("collect_status"));
                // review_num is read straight from the record here, whereas the product detail
                // parser takes it from a nested review_one object.
                z_YangMaoInfoObj.setReview_num(jo3.getInt("review_num"));
                // Logs deal_status at info level under the tag setDeal_status before storing it;
                // if the key is missing, the exception comes from this log call.
                Log.i("setDeal_status","" + jo3.getString("deal_status"));
                z_YangMaoInfoObj.setDeal_status(jo3.getString("deal_status"));
                z_YangMaoInfoObj.setUser_id(jo3.getString("user_id"));

                // photo_all is parsed before images1 to images4, so a failure in the gallery also
                // leaves those four fields unset.
                JSONArray jsonArray2 = jo3.getJSONArray("photo_all");
                for (int j = 0; j < jsonArray2.length(); j++) {
                    JSONObject jo4 = jsonArray2.getJSONObject(j);
                    photo_alls.add(jo4.getString("img"));
                }

                z_YangMaoInfoObj.setPhoto_alls(photo_alls);


                // Read last; a missing key here still leaves the gallery and every earlier field
                // filled on the returned object.
                z_YangMaoInfoObj.setImages1(jo3.getString("images1"));
                z_YangMaoInfoObj.setImages2(jo3.getString("images2"));
                z_YangMaoInfoObj.setImages3(jo3.getString("images3"));
                z_YangMaoInfoObj.setImages4(jo3.getString("images4"));

                return z_YangMaoInfoObj;

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return z_YangMaoInfoObj;

    }


    /************************************************/
    //收藏

    public static Z_LoveShouCang parseLoveBtn(String jsonString) {

        // Starts null but is replaced before any parsing, so the null is never returned.
        Z_LoveShouCang z_LoveShouCang = null;

        try {

            z_LoveShouCang = new Z_LoveShouCang();

            JSONObject jo1 = new JSONObject(jsonString);
            z_LoveShouCang.setRet_code(jo1.getString("ret_code"));
            z_LoveShouCang.setRet_msg(jo1.getString("ret_msg"));
            z_LoveShouCang.setMsg(jo1.getString("msg"));


            String ret_code = jo1.getString("ret_code");

            // On success status is read as an int from the first data element; on any other code
            // status is never set and keeps the entity's own default.
            if (ret_code.equals("1")) {

                JSONArray jsonArray = jo1.getJSONArray("data");


                JSONObject jo3 = jsonArray.getJSONObject(0);
                z_LoveShouCang.setStatus(jo3.getInt("status"));


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return z_LoveShouCang;

    }



    /************************************************/
    //评论、私信、取消收藏

    public static Z_MainObj parseCommBtn(String jsonString) {

        Z_MainObj z_Loves = null;

        try {

            // The declared type is Z_MainObj but the instance built is a Z_LoveShouCang, which
            // therefore extends Z_MainObj; only the three header fields are filled and status is
            // never read.
            z_Loves = new Z_LoveShouCang();

            JSONObject jo1 = new JSONObject(jsonString);
            z_Loves.setRet_code(jo1.getString("ret_code"));
            z_Loves.setRet_msg(jo1.getString("ret_msg"));
            z_Loves.setMsg(jo1.getString("msg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return z_Loves;

    }


    /************************************************/
    //我要卖买评论列表
    public static Z_YmCommObj parseYMComm(String jsonString) {

        // Returned with only its header when ret_code is not "1" or when parsing fails before the
        // list is attached.
        Z_YmCommObj z_YmCommObj = null;

        ArrayList<Z_YmCommItemObj> z_YmCommItemObjs = new ArrayList<>();

        try {

            z_YmCommObj = new Z_YmCommObj();

            JSONObject jo1 = new JSONObject(jsonString);
            z_YmCommObj.setRet_code(jo1.getString("ret_code"));
            z_YmCommObj.setRet_msg(jo1.getString("ret_msg"));
            z_YmCommObj.setMsg(jo1.getString("msg"));

            String ret_code = jo1.getString("ret_code");

            // Same paging layout as the other lists; each entry needs name, content, images and
            // time, all as strings.
            if (ret_code.equals("1")) {

                JSONObject jo5 = jo1.getJSONObject("data");

                z_YmCommObj.setPage_no(jo5.getString("page_no"));
                z_YmCommObj.setTotal_page(jo5.getInt("total_page"));

                JSONArray jsonArray = jo5.getJSONArray("msg");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo3 = jsonArray.getJSONObject(i);
                    Z_YmCommItemObj z_YmCommItemObj = new Z_YmCommItemObj();

                    z_YmCommItemObj.setName(jo3.getString("name"));
                    z_YmCommItemObj.setContent(jo3.getString("content"));
                    z_YmCommItemObj.setImages(jo3.getString("images"));
                    z_YmCommItemObj.setTime(jo3.getString("time"));

                    z_YmCommItemObjs.add(z_YmCommItemObj);
                }

                z_YmCommObj.setZ_YmCommItemObjs(z_YmCommItemObjs);

                return z_YmCommObj;

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return z_YmCommObj;

    }


    /************************************************/
    //发送私信

    public static Z_SendMsgObj parseSendMsg(String jsonString) {

        Z_SendMsgObj z_Loves = null;


        try {

            z_Loves = new Z_SendMsgObj();

            JSONObject jo1 = new JSONObject(jsonString);
            z_Loves.setRet_code(jo1.getString("ret_code"));
            z_Loves.setRet_msg(jo1.getString("ret_msg"));
            z_Loves.setMsg(jo1.getString("msg"));


            String ret_code = jo1.getString("ret_code");

            if (ret_code.equals("1")) {

                // Here data is an object whose msg string goes into msg2, kept apart from the
                // top-level msg already set.
                JSONObject jo5 = jo1.getJSONObject("data");

                z_Loves.setMsg2(jo5.getString("msg"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return z_Loves;

    }


    /************************************************/
    //获取会话
    public static Z_ChatObj parseChatMsg(String jsonString) {

        Z_ChatObj z_ChatObj = null;

        ArrayList<Z_ChatItemObj> z_ChatItemObjs = new ArrayList<>();

        try {

            z_ChatObj = new Z_ChatObj();

            JSONObject jo1 = new JSONObject(jsonString);
            z_ChatObj.setRet_code(jo1.getString("ret_code"));
            z_ChatObj.setRet_msg(jo1.getString("ret_msg"));
            z_ChatObj.setMsg(jo1.getString("msg"));

            String ret_code = jo1.getString("ret_code");

            if (ret_code.equals("1")) {

                // Paged conversation: page_no and total_page come from data, and the messages from
                // data.msg.
                JSONObject jo5 = jo1.getJSONObject("data");

                z_ChatObj.setPage_no(jo5.getString("page_no"));
                z_ChatObj.setTotal_page(jo5.getInt("total_page"));

                JSONArray jsonArray = jo5.getJSONArray("msg");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo3 = jsonArray.getJSONObject(i);
                    Z_ChatItemObj z_ChatItemObj = new Z_ChatItemObj();

                    // This paged form does not read to_id; only parseChatMsgtTimer below copies
                    // it.
                    z_ChatItemObj.setId(jo3.getString("id"));
                    z_ChatItemObj.setUser_id(jo3.getString("user_id"));
                    z_ChatItemObj.setSend_image(jo3.getString("send_image"));
                    z_ChatItemObj.setSend_cn_name(jo3.getString("send_cn_name"));
                    z_ChatItemObj.setReceive_image(jo3.getString("receive_image"));
                    z_ChatItemObj.setReceive_cn_name(jo3.getString("receive_cn_name"));
                    z_ChatItemObj.setMs_send_date(jo3.getString("ms_send_date"));
                    z_ChatItemObj.setMs_text(jo3.getString("ms_text"));

                    z_ChatItemObjs.add(z_ChatItemObj);

                }

                z_ChatObj.setZ_ChatItemObjs(z_ChatItemObjs);

                return z_ChatObj;

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return z_ChatObj;

    }


    /**
     * Parses the same chat item fields as parseChatMsg plus to_id, but here data is a plain array
     * with no paging, so page_no and total_page are never set. If any message lacks a key, the
     * header stays filled but no list is attached.
     */
    public static Z_ChatObj parseChatMsgtTimer(String jsonString) {

        Z_ChatObj z_ChatObj = null;

        ArrayList<Z_ChatItemObj> z_ChatItemObjs = new ArrayList<>();

        try {

            z_ChatObj = new Z_ChatObj();

            JSONObject jo1 = new JSONObject(jsonString);
            z_ChatObj.setRet_code(jo1.getString("ret_code"));
            z_ChatObj.setRet_msg(jo1.getString("ret_msg"));
            z_ChatObj.setMsg(jo1.getString("msg"));

            String ret_code = jo1.getString("ret_code");

            if (ret_code.equals("1")) {

                // data must be an array here; a reply in the paged object shape makes getJSONArray
                // throw, just as an array reply makes parseChatMsg fail.
                JSONArray jsonArray = jo1.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo3 = jsonArray.getJSONObject(i);
                    Z_ChatItemObj z_ChatItemObj = new Z_ChatItemObj();

                    z_ChatItemObj.setId(jo3.getString("id"));
                    z_ChatItemObj.setUser_id(jo3.getString("user_id"));
                    z_ChatItemObj.setTo_id(jo3.getString("to_id"));
                    z_ChatItemObj.setSend_image(jo3.getString("send_image"));
                    z_ChatItemObj.setSend_cn_name(jo3.getString("send_cn_name"));
                    z_ChatItemObj.setReceive_image(jo3.getString("receive_image"));
                    z_ChatItemObj.setReceive_cn_name(jo3.getString("receive_cn_name"));
                    z_ChatItemObj.setMs_send_date(jo3.getString("ms_send_date"));
                    z_ChatItemObj.setMs_text(jo3.getString("ms_text"));

                    // Messages keep the server's array order; no sorting or duplicate check is
                    // done.
                    z_ChatItemObjs.add(z_ChatItemObj);

                }

                z_ChatObj.setZ_ChatItemObjs(z_ChatItemObjs);

                return z_ChatObj;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return z_ChatObj;

    }


    /************************************************/
    //咨询推荐图片

    public static Z_ZxHomeImage parseZXHomeImg(String jsonString) {

        Z_ZxHomeImage z_ZxHomeImage = null;

        ArrayList<Z_ZxHomeItemImage> zxHomeItemImages = new ArrayList<>();

        try {

            // Non-null from here on, so a failed parse still returns an image holder whose list
            // was never set.
            z_ZxHomeImage = new Z_ZxHomeImage();

            JSONObject jo1 = new JSONObject(jsonString);
            z_ZxHomeImage.setRet_code(jo1.getString("ret_code"));
            z_ZxHomeImage.setRet_msg(jo1.getString("ret_msg"));
            z_ZxHomeImage.setMsg(jo1.getString("msg"));

            String ret_code = jo1.getString("ret_code");

            if (ret_code.equals("1")) {

                JSONArray jsonArray = jo1.getJSONArray("data");

                // Example: data [{"image":"p.png","product_id":"7"}] yields one entry linking that
                // image to product 7; both keys are read as strings and are required.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    Z_ZxHomeItemImage z_ZxHomeItemImage = new Z_ZxHomeItemImage();
                    JSONObject jo3 = jsonArray.getJSONObject(i);

                    z_ZxHomeItemImage.setImage(jo3.getString("image"));
                    z_ZxHomeItemImage.setProduct_id(jo3.getString("product_id"));

                    zxHomeItemImages.add(z_ZxHomeItemImage);
                }

                // An empty data array still gets an empty list here, unlike the failure paths,
                // where no list is set at all.
                z_ZxHomeImage.setZxHomeItemImages(zxHomeItemImages);

                return z_ZxHomeImage;

            }

        } catch (JSONException e) {
            // As in every parser here, only JSONException is swallowed; any other exception
            // reaches the caller.
            e.printStackTrace();
        }

        return z_ZxHomeImage;

    }


}
