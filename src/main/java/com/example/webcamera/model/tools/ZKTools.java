/*
 * Static helpers for the app: a real-person verification flow that fetches a verify token over
 * HTTP, runs RPVerify with it, reports the result to the server and then calls returnData in
 * MainActivity's web view; reading assets/video.json into one string; downloading an image with
 * Glide into picture.jpg in the app's external files directory; hiding the system bars; and three
 * learning-record requests (sign-in, progress, leaving) that end the VideoActivity when the server
 * answers "-99". Network replies arrive in OkGo callbacks. srrzMsg, isPass, verifyToken and
 * pictureUrl are static state shared between calls, so savePicture must run before
 * saveToSystemGallery has a directory to write to.
 */
package com.example.webcamera.model.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.webcamera.model.utils.ToastUtil;
import com.example.webcamera.model.utils.UnicodeUtil;
import com.example.webcamera.ui.activity.MainActivity;
import com.example.webcamera.ui.activity.VideoActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  利用工具类可以写的业务类
 *      1. 人脸识别认证
 *      2. 获取assets下的Json文件
 *      3. 利用Glide流转化成Bitmap，将网络图片保存下本
 *      4. 将我们保存的Bitmap保存到本地
 */

public class ZKTools {

    // 图片文件名
    public static String pictureName = "picture.jpg";

    // 图片存储地址
    public static File pictureUrl;

    // 返回的参数
    private static String srrzMsg;
    /**
     * Set to "1" after AUDIT_PASS and "0" after AUDIT_FAIL or AUDIT_NOT; any other result leaves
     * the value from the previous verification, or null on the first.
     */
    private static String isPass;
    /**
     * Starts empty and is replaced by the msg field of a status "99" reply in
     * realPeopleCertification.
     */
    private static String verifyToken = "";


    /**
     *  实人实名认证
     *  参数说明
     *      Context context 上下文
     *      String accessToken 用户的Token
     */

    public static void realPeopleCertification(final Context context, String accessToken){


        // The access token travels as a request parameter here, next to a fixed tokenType of "1".
        Map<String,String> params = new HashMap<>();
        params.put("tokenType", "1");
        params.put("accessToken",accessToken);

        OkGo.get(Host.url("http://api.example/api/v1/onlineLearn/learn/app/getAliAppToken")).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // Status "99" means success, and the token is carried in the msg field itself;
                    // any other status shows msg to the user.
                    if (status.equals("99")){
                        verifyToken = jsonObject.getString("msg");
                        AlCertification(context,verifyToken);
                    }else {
                        ToastUtil.showLongToast(msg);
                    }
                } catch (JSONException e) {
                    // getString throws when status or msg is absent, so a malformed reply lands
                    // here and shows the failure toast.
                    e.printStackTrace();
                    ToastUtil.showLongToast("获取verifyToken失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network or HTTP failures give the same toast as a malformed reply.
                super.onError(call, response, e);
                ToastUtil.showLongToast("获取verifyToken失败");
            }
        });
    }

    /** 实名认证
     *
     * @param context   上下文context
     * @param verifyToken   认证Token
     */
    public static void AlCertification(final Context context, final String verifyToken){
        // Starts verification with the token; onFinish receives the result, a code and a message.
        RPVerify.start(context, verifyToken, new RPEventListener() {
            @Override
            public void onFinish(RPResult audit, String code, String msg) {
                Log.e("srrz",audit + "-----" + code);
                // All three handled results build the same text and differ only in isPass; for
                // example msg "ok" with code "1" gives "msg=ok---code=1".
                if (audit == RPResult.AUDIT_PASS){
                    srrzMsg = "msg" + "=" + msg + "---" + "code" + "=" + code;
                    isPass = "1";
                }else if (audit == RPResult.AUDIT_FAIL){
                    srrzMsg = "msg" + "=" + msg + "---" + "code" + "=" + code;
                    isPass = "0";
                }else if (audit == RPResult.AUDIT_NOT){
                    srrzMsg = "msg" + "=" + msg + "---" + "code" + "=" + code;
                    isPass = "0";
                }
                // Runs for every result, including ones not matched above, which then send the
                // srrzMsg and isPass left by the last verification.
                returnMsg(verifyToken,isPass,srrzMsg,code);
            }
        });
    }


    /**
     *  上报认证结果，成功后把结果码回传给网页
     * @param token     认证Token
     * @param isPass    是否通过
     * @param msg       认证信息
     * @param code      认证结果码
     */
    public static void returnMsg(String token, String isPass, String msg, final String code){
        // Token, pass flag and message go to the server as form parameters of a POST.
        Map<String,String> params = new HashMap<>();
        params.put("token",token);
        params.put("isPass",isPass);
        params.put("msg",msg);

        OkGo.post(Host.url("http://api.example/api/v1/onlineLearnlearn/app/pushUserRealNameAuthMsg"))
                .params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if (status.equals("99")){
                        // The value is unused, but getString still throws when msg is missing, so
                        // such a reply never reaches the page call below.
                        jsonObject.getString("msg");
                        // The code is placed between single quotes, so code "1" runs
                        // javascript:returnData('1'); MainActivity.myWeb must already exist when
                        // the reply arrives.
                        MainActivity.myWeb.evaluateJavascript("javascript:returnData('" + code + "')",null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A failed report is only logged; the page is not told.
                Log.e("shirenrenzheng", "srrz请求失败");
            }
        });

    }



    /**
     * 获取本地的Json文件 字符串 进行解析
     * @param context   上下文
     * @return  返回Json字符串
     * @throws Exception    抛出异常
     */
    public static String getAssets(Context context) throws Exception {

        // Reads assets/video.json as UTF-8; an absent asset throws to the caller.
        AssetManager assetManager = context.getAssets();
        InputStreamReader inputStreamReader = new InputStreamReader(
                assetManager.open("video.json"), "UTF-8");

        BufferedReader bufferedReader = new BufferedReader(
                inputStreamReader);
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // readLine drops line breaks, so lines are joined with nothing between them; JSON
            // still parses, but text spanning lines loses its breaks.
            stringBuilder.append(line);
        }
        bufferedReader.close();
        inputStreamReader.close();

        return stringBuilder.toString();
    }


        /**
         * 保存图片 上传的图片加载进来
         *
         * @param imageurl 图片地址
         */
        public static void savePicture(Context context,String imageurl) {

            // 将网络图片下载存入应用的外部文件目录
            pictureUrl = context.getExternalFilesDir(null);

            // Clearing Glide's memory cache first makes the image load again instead of coming
            // from memory; clearMemory must be called on the main thread.
            Glide.get(context).clearMemory();
            // The bitmap is handed to saveToSystemGallery only when it is ready, so a failed load
            // writes no file.
            Glide.with(context).asBitmap().load(imageurl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    saveToSystemGallery(resource);
                }

                // Nothing is kept from the bitmap after it is saved, so clearing needs no cleanup.
                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });

        }

        /**
         * @param bmp 保存图片的sd卡中
         */
        public static void saveToSystemGallery(Bitmap bmp) {
            // Always writes pictureUrl/picture.jpg, replacing any earlier image; pictureUrl is set
            // only in savePicture.
            File file = new File(pictureUrl, pictureName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // JPEG at quality 100; try-with-resources closes the stream even when compress or
                // flush throws.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * 隐藏状态栏和导航栏
         * @param activity
         */
    public static void hindNavigationBar(Activity activity) {
        int currentSdkVersion = Build.VERSION.SDK_INT;
        // Below API 16 the window FLAG_FULLSCREEN only hides the status bar; later versions use
        // system UI flags on the decor view.
        if (currentSdkVersion < 16) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏全屏
        } else {
            View decorView = activity.getWindow()
                    .getDecorView();
            // The LAYOUT flags let content extend under the bars, and HIDE_NAVIGATION with
            // FULLSCREEN hides them; without an immersive flag a touch brings the bars back and
            // clears these flags.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    // hideNavigationBar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     *  签到后才能进行课程的学习
     * @param curriculumId  课程ID
     * @param fragmentId    章节Id
     * @param accessToken   用户Token
     */
    public  static void doSigin(String curriculumId, String fragmentId, String accessToken, final VideoActivity context){
        // Here the access token goes in a header, unlike realPeopleCertification, which sends it
        // as a parameter.
        HttpHeaders headers = new HttpHeaders();
        headers.put("accessToken",accessToken);

        Map<String,String> params = new HashMap<>();
        params.put("curriculumId",curriculumId);
        params.put("fragmentId",fragmentId);
        params.put("singinType","1");

        OkGo.get(Host.url("http://api.example/api/v1/onlineLearn/learn/userSignin/manage/doSigin"))
                .headers(headers).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // Every status shows the decoded msg as a toast, and only "-99" also closes
                    // the video screen.
                    if (status.equals("99")){
                        Toast.makeText(context, UnicodeUtil.unicodeToString(msg),Toast.LENGTH_LONG).show();
                    }else if(status.equals("-99")) {
                        Toast.makeText(context,UnicodeUtil.unicodeToString(msg),Toast.LENGTH_LONG).show();
                        context.finish();
                    } else {
                        Toast.makeText(context,UnicodeUtil.unicodeToString(msg),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Failures show a generic toast but leave the screen open.
                Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
            }
        });

    }

        /**
         *   课程的学习记录
         * @param curriculumId  课程ID
         * @param fragmentId    章节Id
         * @param accessToken   用户Token
         * @param position  进度
         */
        public static void cerfificateList(String curriculumId, String fragmentId,
                                           String accessToken, String position, final VideoActivity context){

            // Same header-based token as doSigin.
            HttpHeaders headers = new HttpHeaders();
            headers.put("accessToken",accessToken);

            Map<String,String> params = new HashMap<>();
            params.put("curriculumId",curriculumId);
            params.put("fragmentId",fragmentId);
            // position must be "minutes:seconds": "12:05" becomes 12*60+5 = 725, and "01:02:03"
            // uses only its first two parts, giving 62. Without a colon this throws
            // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException, in both
            // cases before any request is sent.
            String minutes = position.split(":")[0];
            String seconds = position.split(":")[1];
            // 换算成时间位置保存到服务器
            int position1 = Integer.parseInt(minutes) * 60 + Integer.parseInt(seconds);
            // 保存时间
            params.put("position",position1 + "");

            OkGo.get(Host.url("http://api.example/api/v1/onlineLearn/learn/userFragment/manage/cerfificateList"))
                    .headers(headers).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        // Only "-99" has an effect, showing msg and finishing the screen; success
                        // and other statuses stay silent.
                        if (status.equals("99")){

                        }else if(status.equals("-99")) {
                            Toast.makeText(context,UnicodeUtil.unicodeToString(msg),Toast.LENGTH_LONG).show();
                            context.finish();
                        } else {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Failures are neither shown nor logged here.
                    super.onError(call, response, e);
                }
            });

        }


        /**
         *   退出当前页面调用的接口
         * @param curriculumId  课程ID
         * @param fragmentId    章节Id
         * @param accessToken   用户Token
         */
        public static void backDone(String curriculumId, String fragmentId,
                                           String accessToken, final VideoActivity context){

            HttpHeaders headers = new HttpHeaders();
            headers.put("accessToken",accessToken);

            Map<String,String> params = new HashMap<>();
            params.put("curriculumId",curriculumId);
            params.put("fragmentId",fragmentId);

            // Sent as a POST, while doSigin and cerfificateList use GET.
            OkGo.post(Host.url("http://api.example/api/v1/onlineLearn/learn/userFragment/manage/backDone"))
                    .headers(headers).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        // Handled as in doSigin, except that success shows nothing.
                        if (status.equals("99")){

                        }else if(status.equals("-99")){
                            Toast.makeText(context,UnicodeUtil.unicodeToString(msg),Toast.LENGTH_LONG).show();
                            context.finish();
                        }else {
                            Toast.makeText(context,UnicodeUtil.unicodeToString(msg),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                }
            });

        }

}
