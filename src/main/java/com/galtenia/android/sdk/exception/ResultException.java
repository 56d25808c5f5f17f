package com.galtenia.android.sdk.exception;

import com.galtenia.android.network.exception.HttpException;

/**
 * 业务处理中出现的异常
 */
public class ResultException extends HttpException {

}
