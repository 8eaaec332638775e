package com.mivoria.z1.baiduai.exception;

/**
 * 请求出错：错误码和错误信息
 */
public class UnitError extends Exception {

    private final int errorCode;

    public UnitError(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
