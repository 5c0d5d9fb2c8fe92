/*
 * Wraps the account service's HTTP API: each account call starts from the common fields of
 * getRegisterMap, adds its own fields, signs them, sends them through HttpConnectionUtils and
 * parses the JSON reply. Replies carry a "result" of "succ" or "fail"; on failure the server's
 * "reason" is returned, except codes "-1" to "-8", which isErrorData turns into one generic
 * message. Login and Activation store the reply's "info" in the shared static AppContext.userId,
 * which saveInfomation later sends as "uid", so one of them has to succeed first. The last two
 * methods post sign-up forms to other hosts without the common fields or signature.
 */
package com.ralsanex.specialhouse.http;

import android.content.Context;

import com.ralsanex.specialhouse.activity.AppContext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterParser {
    
    
    /**
     * Base address that each account endpoint appends its own query string to.
     */
    private static final String SERVER_ADD = "http://account.usercenter.example/";
    /**
     * 保存个人信息接口
     * @param mContext
     * @param email 邮箱
     * @param niceName 昵称
     * @param sexCode 性别
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     * @throws NoConnectionException 
     */
    public static String saveInfomation(Context mContext,String email,String niceName,String sexCode) throws ClientProtocolException, IOException, JSONException, NoConnectionException{
        String url = SERVER_ADD+"?mod=api_upduserinfo&is_client=1";
        // Starting from the common fields means the signature covers the partner, time stamp and
        // client address as well as the profile fields.
        HashMap<String, String> map = getRegisterMap();
        map.put("uid", AppContext.userId);
        
        map.put("email", email);
        map.put("nickname", niceName);
        map.put("sex", sexCode);
        
        List<NameValuePair> params = getPairs(map);
        
        String result = HttpConnectionUtils.postResponse(mContext,params, url);
        JSONObject jsonObject = new JSONObject(result);
        // Only an exact "succ" counts as success. getString throws JSONException if the reply
        // lacks "result", or lacks "reason" on the failure branch.
        if(jsonObject.getString("result").equals("succ")){
            return "succ";
        }else{
            if(isErrorData(jsonObject.getString("reason"))){
                return "请求数据有误";
            }else
                return jsonObject.getString("reason");
        }
    }
    /**
     * 激活
     * @param mContext
     * @param userName 用户名
     * @param authCode 认证校验码
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     * @throws NoConnectionException 
     */
    public static String Activation(Context mContext,String userName,String authCode,boolean isbaoming) throws ClientProtocolException, IOException, JSONException, NoConnectionException{
        String url = SERVER_ADD+"?mod=api_clientactive&is_client=1";
        HashMap<String, String> map = getRegisterMap();
        map.put("username", userName);
        map.put("auth_code", authCode);
        // The flag is always sent, as "1" or "0", so it is always part of the signed text.
        if(isbaoming){
            map.put("isbaoming", "1");
        }else
            map.put("isbaoming", "0");
        List<NameValuePair> params = getPairs(map);
        
        String result = HttpConnectionUtils.postResponse(mContext,params, url);
        JSONObject jsonObject = new JSONObject(result);
        String s;//返回箱
        
        if(jsonObject.getString("result").equals("succ")){
            // The reply's "info" becomes the session user id that saveInfomation later sends as
            // "uid".
            AppContext.userId = jsonObject.getString("info");
            s = "succ";
        }else{
            if(isErrorData(jsonObject.getString("reason"))){
                s = "请求数据有误";
            }else
                s = jsonObject.getString("reason") ;
        }
        
        return s;
    }
    
    /**
     * 注册
     * @param mContext
     * @param userName 用户名
     * @param passWord 密码
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     * @throws NoConnectionException 
     */
    public static String register(Context mContext,String userName,String passWord) throws ClientProtocolException, IOException, JSONException, NoConnectionException{
        String Url = SERVER_ADD+"?mod=api_clientreg&is_client=1";
        HashMap<String, String> map = getRegisterMap();
        
        map.put("username",userName);
        map.put("password", passWord);
        
        List<NameValuePair> params = getPairs(map);
        
        String result = HttpConnectionUtils.postResponse(mContext,params, Url);
        JSONObject jsonObject = new JSONObject(result);
        String string ;//返回箱
        // This tests for "fail" rather than "succ", so any other result value is reported as
        // success.
        if(jsonObject.getString("result").equals("fail")){
            string = jsonObject.getString("reason");
            if(isErrorData(string)){
                string = "请求数据有误";
            }
        }
        else{
            string = "succ";
        }
        return string;
    }
    
    /**
     * 登录
     * @param mContext
     * @param userName 用户名
     * @param passWord 密码
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     * @throws NoConnectionException 
     */
    public static String login(Context mContext,String userName,String passWord) throws ClientProtocolException, IOException, JSONException, NoConnectionException{
        String Url = SERVER_ADD+"?mod=api_login&is_client=1";
        
        HashMap<String, String> map = getRegisterMap();
        map.put("user_name",userName);
        map.put("user_password", passWord);
        
        List<NameValuePair> params = getPairs(map);
        
        String result = HttpConnectionUtils.postResponse(mContext,params, Url);
        JSONObject jsonObject = new JSONObject(result);
        String string ;//返回箱
        if(jsonObject.getString("result").equals("fail")){
            string = jsonObject.getString("reason");
            if(isErrorData(string)){
                string = "请求数据有误";
            }
        }
        else{
            // As in Activation, a successful login overwrites AppContext.userId with the reply's
            // "info".
            AppContext.userId = jsonObject.getString("info");
            string = "succ";
        }
        return string;
    }
    /**
     * 获取用户信息
     * @param userid  用户ID
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     * @throws NoConnectionException 
     */
    public static JSONObject getInfomation(Context mContext,String userid) throws ClientProtocolException, IOException, JSONException, NoConnectionException{
        // Signs the fields the same way getPairs does, but sends them as a query string on a GET
        // instead of a form body.
        String Url = SERVER_ADD+"/?mod=api_getuserinfobyuid&is_client=1";
        
        HashMap<String, String> map = getRegisterMap();
        map.put("uid",userid);
        /************************sign start***********************/
        List<String> keys = new ArrayList<String>();
        for(String k:map.keySet()) {
            keys.add(k);
        }
        Collections.sort(keys);
        
        StringBuffer sb = new StringBuffer("");
        for(String key:keys) {
            // Both branches append the same text, so every pair starts with "&" and the buffer can
            // go straight after "is_client=1" in the URL. Example: keys data_type and uid give
            // "&data_type=json&uid=7".
            if(sb.toString().equals("")){
                sb.append("&").append(key).append("=").append(map.get(key));
            }else
                sb.append("&").append(key).append("=").append(map.get(key));
        }
        // substring(1) drops the leading "&", so the hashed text matches what getPairs signs:
        // "data_type=json&uid=7" plus the salt.
        String md5String= MD5.getMD5(sb.toString().substring(1)+"YOUR_SIGN_SALT");
        // The sign pair is added after hashing, so it is never part of the signed text.
        sb.append("&").append("sign").append("=").append(md5String);
        /************************sign end ***********************/
        
        Url = Url + sb.toString();
        // The parsed reply is returned as is; unlike the other account calls, "result" is not
        // checked here.
        String jsonString = HttpConnectionUtils.sendGetRequestForString(mContext,Url);
        JSONObject jsonObject = new JSONObject(jsonString);
        return jsonObject;
    }
    /**
     * True only for the exact strings "-1" through "-8"; any other code, such as "-9" or "1",
     * returns false.
     */
    public static boolean isErrorData(String failCode){
        if(failCode.equals("-1")||failCode.equals("-2")||failCode.equals("-3")||failCode.equals("-4")||failCode.equals("-5")||failCode.equals("-6")||failCode.equals("-7")||failCode.equals("-8"))
            return true;
        else
            return false;
    }
    /**
     * Sorting the keys makes the signed text independent of HashMap iteration order. For {uid=7,
     * data_type=json} the hash input is "data_type=json&uid=7" followed by the salt. The returned
     * list holds the sorted fields plus a final "sign" pair.
     */
    public static List<NameValuePair> getPairs(HashMap<String, String> map){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        /************************sign start***********************/
        List<String> keys = new ArrayList<String>();
        for(String k:map.keySet()) {
            keys.add(k);
        }
        Collections.sort(keys);
        
        StringBuffer sb = new StringBuffer("");
        for(String key:keys) {
            // Only the first pair is written without a leading "&".
            if(sb.toString().equals("")){
                sb.append(key).append("=").append(map.get(key));
            }else
                sb.append("&").append(key).append("=").append(map.get(key));
            params.add(new BasicNameValuePair(key,map.get(key)));
        }
        // The salt follows the last value directly, with no separator.
        sb.append("YOUR_SIGN_SALT");
        params.add(new BasicNameValuePair("sign",MD5.getMD5(sb.toString())));
        /************************sign end ***********************/
        return params;
    }
    
    /**
     * Returns a new map on each call, so callers can add fields without affecting other requests.
     * time_stamp is whole seconds since the epoch, and ip_addr is null when getLocalIpAddress
     * finds no address.
     */
    public static HashMap<String, String> getRegisterMap(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("encrypt_method", "md5");
        map.put("data_type", "json");
        map.put("time_stamp", (System.currentTimeMillis()/1000)+"");
        map.put("partner", "YOUR_PARTNER_ID");
        map.put("version", "1.0");
        map.put("ip_addr", getLocalIpAddress());
        return map;
    }
    
    /**
     * 获取本地IP地址
     * @return
     */
    public static String getLocalIpAddress() {     
        try {     
            // Returns the first non-loopback IPv4 address in interface enumeration order and skips
            // IPv6 addresses. It returns null if there is no such address or if listing the
            // interfaces throws SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()&&InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {        
        }     
        return null;
    }
    
    
 
     /**
     * 预约看房
     * @param name
     * @param phone
     * @return
     * @throws NoConnectionException 
     */
    public static int visitActivation(Context mContext, String name, String phone,String city) throws NoConnectionException {
        // The query string always sets city=bj; the city argument only adds a signup_city form
        // field when it is neither null nor empty.
        String url = "http://signup.usercenter.example/?city=bj&selectType=&act=jp_kft_sigup&is_client=1";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("signup_name", name));
        params.add(new BasicNameValuePair("signup_phone", phone));
        if(city!=null&&!city.equals("")){
        params.add(new BasicNameValuePair("signup_city", city));
        }
        String s ;
        // Transport failures become codes -10 for a protocol error and -20 for other I/O instead
        // of throwing, while NoConnectionException from postResponse still propagates. A body that
        // is not a bare integer makes parseInt throw NumberFormatException.
        try {
            s = HttpConnectionUtils.postResponse(mContext,params, url);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return -10;
        } catch (IOException e) {
            e.printStackTrace();
            return -20;
        }
        return Integer.parseInt(s);
    }
    /**
     * 报名
     * @param name
     * @param phone
     * @param IdCard 身份证
     * @param projectId 楼盘id
     * @return
     * @throws IOException 
     * @throws JSONException 
     */
    public static JSONObject activation(String name,String phone,String IdCard,int projectId) throws IOException, JSONException{
        //返回json实例
        JSONObject object = null;
        // The project and callback parameters go in the query string: project_id is fixed, and the
        // caller's projectId is sent as aid.
        StringBuffer buffer =new StringBuffer("http://www.usercenter.example/?mod=signup&is_client=1");
        // The personal data goes URL-encoded in the form body, not in the address.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", phone));
        params.add(new BasicNameValuePair("identityid", IdCard));
        params.add(new BasicNameValuePair("real_name", name));
        params.add(new BasicNameValuePair("email", ""));
        buffer.append("&project_id=403");
        buffer.append("&aid=").append(projectId);
        buffer.append("&redirect=1&callback=jQuery16105786989876998988_1346814541623");
        HttpPost request = new HttpPost(buffer.toString());
        request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        // Uses its own DefaultHttpClient instead of HttpConnectionUtils, and shuts its connection
        // manager down on both status branches.
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response;
        response = httpClient.execute(request);
        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
            String jsonString = EntityUtils.toString(response.getEntity());
            httpClient.getConnectionManager().shutdown();
            // Any text around the JSON object, such as a callback wrapper, is dropped by cutting
            // from the first "{" to the last "}". A body with no "{" raises JSONException.
            if(jsonString.indexOf("{") < 0)
                throw new JSONException("no object in " + jsonString);
            jsonString = jsonString.substring(jsonString.indexOf("{"), jsonString.lastIndexOf("}")+1);
            object = new JSONObject(jsonString);
            return object;
        }else{
            httpClient.getConnectionManager().shutdown();
            return object;
        }
        
    }
}
