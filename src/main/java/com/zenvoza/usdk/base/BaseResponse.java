/*
 * A success flag and message with no logic of their own; parsers or callers such as tokenVerify
 * fill them in.
 */
package com.zenvoza.usdk.base;

/**
 * 
 * 响应基类：是否成功与响应信息
 * 
 */
public class BaseResponse {
    private boolean success;
    private String respMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }
}
