package com.evvitor.aibaopos.http;

/**
 * 外卖接口（请求方式同 VersionRequest）
 */
public class TakeoutRequest {
}
