package com.zalvabex.kuaileshua.net.request;

/**
 * A signed request with no fields of its own.
 */
public class BaseRequestData extends BaseRequest {
}
