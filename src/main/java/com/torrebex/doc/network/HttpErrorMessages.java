/*
 * Maps an HTTP status code to a message for the user. A code without a case, for example 404,
 * falls to the default, which includes the number.
 */
package com.torrebex.doc.network;

public class HttpErrorMessages {

    /**
     * 根据HttpCode获取对应的错误信息
     * @param code HttpCode
     * @return 错误信息
     */
    public static String getErrorMessage(int code){
        return switch (code) {
            case 200 -> "请求成功";
            case 405 -> "接口不支持";
            case 401 -> "用户认证失败，请重新登陆";
            case 419 -> "登陆失败";
            case 500 -> "服务器报错，code：500";
            case 429 -> "您的请求过于频繁，请稍后重试";
            default -> "请求失败,code=" + code;
        };
    }

}
