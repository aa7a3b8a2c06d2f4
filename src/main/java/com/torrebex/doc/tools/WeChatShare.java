/*
 * init must run before shareMiniProgram, because it creates the API object kept in the static
 * field and registers the app id. shareMiniProgram wraps a mini-program object in a media message
 * with the given title and description and sends it to a single chat.
 */
package com.torrebex.doc.tools;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a report as a WeChat mini-program card.
 */
public class WeChatShare {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
    private static IWXAPI api;

    public static void init(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static void shareMiniProgram(String title, String description, String webpageUrl,
                                           String orderId, String patientName, String dateSample) {
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = webpageUrl;
        program.userName = MINI_PROGRAM_ID;
        // The report page receives the three values as query parameters: orderId "A1", name "N"
        // and date "D" give "pages/report/report?order_id=A1&name=N&date=D".
        program.path = "pages/report/report?order_id=" + orderId + "&name=" + patientName + "&date=" + dateSample;
        WXMediaMessage message = new WXMediaMessage(program);
        message.title = title;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string includes the current time in milliseconds, so requests sent in
        // different milliseconds get different strings.
        req.transaction = "report" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
